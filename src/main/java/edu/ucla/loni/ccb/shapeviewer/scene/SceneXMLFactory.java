/*
 * Builds a SceneData from scene XML. readXMLScene parses the text with nanoxml and reads an
 * optional rotation point from the root scene element. It then walks the root's children in
 * document order: each colormap child becomes an IColorMap through ColorMapFactory, each transform
 * child becomes the scene Transform3D, and each shape child becomes a LoadParameter that is added
 * to the scene with an opened input stream. The InputStream overload only gathers the stream into
 * a string and delegates. Missing required attributes, bad colour values, bad colour maps and
 * unreadable shape files raise InvalidSceneException.
 */
package edu.ucla.loni.ccb.shapeviewer.scene;

import edu.ucla.loni.ccb.applications.OSFileUtilities;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapFactory;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapXMLException;
import edu.ucla.loni.ccb.shapeviewer.FileUtilities;
import edu.ucla.loni.ccb.shapeviewer.LoadParameter;
import edu.ucla.loni.ccb.shapeviewer.LoggerManager;
import edu.ucla.loni.ccb.shapeviewer.gui.GUIUTIL;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;

import javax.media.j3d.Transform3D;

import nanoxml.XMLElement;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

public class SceneXMLFactory
{

    public static final String XML_COLORMAP_VERSION_ELEMENT_NAME = "version";

    public static final String XML_VERSION = "2.0"; // Version number

    // Element names

    public static final String XML_SCENE_ELEMENT_NAME = "scene";

    public static final String XML_SCENE_COLORMAP_ELEMENT_NAME = "colormap";

    public static final String XML_SCENE_SHAPE_ELEMENT_NAME = "shape";

    public static final String XML_SCENE_TRANSFORM_ELEMENT_NAME = "transform";

    // Element name attributes
    public static final String XML_SCENE_NAME_ATTRIBUTE = "name";

    public static final String XML_SCENE_TYPE_ATTRIBUTE = "type";

    public static final String XML_FILENAME_ATTRIBUTE = "filename";

    public static final String XML_INDEX_ATTRIBUTE = "index";

    public static final String XML_GRIDUCF_ATTRIBUTE = "griducf";

    public static final String XML_COLORRGB_ATTRIBUTE = "colorrgb";

    public static final String XML_ROTATIONPOINT_ATTRIBUTE = "rotationpoint";

    public static final String XML_SHAPE_ATTRIBUTEELEMENT_NAME = "attribute";

    public static final String XML_SHAPE_DATA_ATTRIBUTE_NAME_ATTRIBUTE =
            "name";

    public static final String XML_SHAPE_ATTRIBUTEELEMENT_COLORMAP_ATTRIBUTE =
            "colormap";

    public static final String
            XML_SHAPE_ATTRIBUTEELEMENT_CURRENTSET_ATTRIBUTE =
                    "currentSet";

    /**
     * readXMLScene treats its input as XML only when the very first character equals this, so text
     * with leading whitespace returns an empty scene.
     */
    public static final String LESS_THAN = "<";

    public static final String GREATER_THAN = ">";

    public static final String XML_BEGIN_CLAUSE = "<";

    public static final String XML_END_CLAUSE = "/>";

    public static final String EQUALS_QUOTE = "=\"";

    public static final String QUOTE = "\"";

    public static final String EMPTY = "";

    public static final String SPACE = " ";

    public static final String COMMA = ",";

    public static final Logger LOGGER =
            LoggerManager.getLogger(SceneXMLFactory.class);

    /**
     * Parses scene XML text. When the text does not begin with '<', nothing is parsed and the
     * returned SceneData keeps a null transform and rotation point with nothing added to it. A
     * root element other than scene, in any letter case, raises InvalidSceneException.
     */
    public static SceneData readXMLScene(
            String xml,
            File file_directory,
            boolean translateFilePathSeparator)
            throws IOException, InvalidSceneException
    {
        SceneData sceneData = new SceneData();
        sceneData.setSceneTransform(null);
        sceneData.setRotationPoint(null);

        if (xml.startsWith(LESS_THAN))
        {
            // Entity references are unescaped over the whole text before parsing, so the parser
            // sees the resulting characters rather than the references.
            xml = StringEscapeUtils.unescapeXml(xml);

            // case is kept, as the colour map XML handed on to ColorMapFactory is read case-sensitively
            XMLElement xml_element = new XMLElement(new java.util.Hashtable(), false, false);
            xml_element.parseString(xml);
            String name = xml_element.getName();

            if (name.equalsIgnoreCase(XML_SCENE_ELEMENT_NAME))
            {
                // Rotation point.

                String rotationPointString =
                        xml_element
                                .getStringAttribute(XML_ROTATIONPOINT_ATTRIBUTE);

                if (rotationPointString != null)
                {
                    LOGGER.debug("setRotationPoint: " + rotationPointString);
                    // The attribute text goes to GUIUTIL.a2fs with an expected count of 3, and its
                    // result becomes the rotation point.
                    sceneData.setRotationPoint(GUIUTIL.a2fs(
                            rotationPointString,
                            3));
                }

                // Color Maps and Shapes...

                Enumeration sub_elements = xml_element.enumerateChildren();

                // Children with any other name are ignored. Every colormap child is added, while a
                // later valid transform child overwrites the scene transform set by an earlier
                // one.
                while (sub_elements.hasMoreElements())
                {
                    XMLElement sub_element =
                            (XMLElement) sub_elements.nextElement();
                    String sub_element_name = sub_element.getName();

                    // Color Map...

                    if (sub_element_name
                            .equalsIgnoreCase(XML_SCENE_COLORMAP_ELEMENT_NAME))
                    {
                        try
                        {
                            // The child is serialised back to XML text with toString and parsed a
                            // second time by ColorMapFactory.
                            IColorMap tmpColorMap =
                                    ColorMapFactory.create(sub_element
                                            .toString());
                            sceneData.addColorMap(tmpColorMap);
                        }
                        catch (ColorMapXMLException cmex)
                        {
                            // A colour map error aborts the whole scene, so colour maps and shapes
                            // already added are discarded along with the local sceneData.
                            throw new InvalidSceneException(
                                    "Invalid Scene XML element \"" + name
                                            + "\" Error:"
                                            + cmex.getLocalizedMessage());
                        }
                    }

                    // Scene Transform...
                    else if (sub_element_name
                            .equalsIgnoreCase(XML_SCENE_TRANSFORM_ELEMENT_NAME))
                    {
                        _parseTransformElement(sub_element, sceneData);
                    }

                    // Shape...

                    else if (sub_element_name
                            .equalsIgnoreCase(XML_SCENE_SHAPE_ELEMENT_NAME))
                    {
                        _parseShapeElement(
                                sub_element,
                                sceneData,
                                file_directory,
                                translateFilePathSeparator);
                    }
                }
            }
            else
            {
                throw new InvalidSceneException("Invalid Scene XML element \""
                        + name + "\"");
            }
        }

        return sceneData;
    }

    /**
     * Reads the element's text as a 4x4 matrix for the whole scene. The content is trimmed and
     * split on runs of spaces, and only exactly 16 tokens are used, in the row-major order
     * Transform3D takes; '1 0 0 0 0 1 0 0 0 0 1 0 0 0 0 1' gives the identity. Any other count is
     * silently ignored and the scene transform stays as it was. Tabs and line breaks are not
     * separators, so values placed on separate lines fuse into fewer tokens.
     */
    private static void _parseTransformElement(
            XMLElement transform,
            SceneData sceneData)
    {
        // Get content:

        String transformParameterString = transform.getContent().trim();

        // Split based upon white space:

        String delims = "[ ]+";

        String[] parameters = transformParameterString.split(delims);

        int numParams = parameters.length;

        if (numParams == 16)
        {
            float[] floatParameters = new float[numParams];

            for (int i = 0; i < numParams; i++)
            {
                // A token that is not a number throws NumberFormatException, which is unchecked
                // and propagates out of readXMLScene instead of becoming InvalidSceneException.
                floatParameters[i] = Float.parseFloat(parameters[i]);
            }

            sceneData.setSceneTransform(new Transform3D(floatParameters));
        }
    }

    /**
     * Turns one shape element into a LoadParameter and adds it to sceneData together with an
     * opened input stream. The filename and index attributes are required; griducf, colorrgb,
     * transform and attribute children are optional.
     */
    private static void _parseShapeElement(
            XMLElement shapeElement,
            SceneData sceneData,
            File shapeDirectory,
            boolean translateShapeFilePathSeparator)
            throws FileNotFoundException, IOException, InvalidSceneException
    {
        String source = shapeElement.getStringAttribute(XML_FILENAME_ATTRIBUTE);

        if (source != null)
        {
            if (translateShapeFilePathSeparator)
            {
                source = OSFileUtilities.toLocalFileSeparator(source);
            }

            File sourceFile = new File(source);

            // A relative name is joined to the scene directory only when that directory exists.
            // For example, filename 'shapes/a.ucf' with directory '/data/scene' becomes
            // '/data/scene/shapes/a.ucf'. A directory that does not exist raises IOException
            // unless its path is empty, in which case the name stays relative. Absolute names, and
            // any name when the directory is null, are used unchanged.
            if (!sourceFile.isAbsolute() && shapeDirectory != null)
            {
                // Resolve a relative file name against the scene directory.

                if (shapeDirectory.exists())
                {
                    sourceFile = new File(shapeDirectory, source);
                    source = sourceFile.getAbsolutePath();
                }
                else if (!shapeDirectory.toString().equals(EMPTY))
                {
                    throw new IOException(
                            "FileSystem error: cannot find directory \""
                                    + shapeDirectory + "\"");
                }
            }

            String index = shapeElement.getStringAttribute(XML_INDEX_ATTRIBUTE);

            LOGGER.debug("Scene file index = " + index + " shape source = "
                    + source);
            if (index != null)
            {
                // The index attribute's text becomes the shape's label.
                String label = index;
                LoadParameter loadParameter =
                        new LoadParameter(source, label);

                // Grid UCF flag (optional)

                boolean gridUcf = false;

                String gridUcfString =
                        shapeElement.getStringAttribute(XML_GRIDUCF_ATTRIBUTE);

                if (gridUcfString != null)
                {
                    // Boolean.parseBoolean yields true only for 'true' in any letter case; any
                    // other text sets the flag false.
                    gridUcf = Boolean.parseBoolean(gridUcfString);
                    loadParameter.setGridUcf(gridUcf);
                }

                // Color

                String colorString =
                        shapeElement.getStringAttribute(XML_COLORRGB_ATTRIBUTE);

                if (colorString != null)
                {
                    try
                    {
                        // The value is parsed as a signed decimal int whose top byte is alpha.
                        // '-16776961' (0xFF0000FF) gives opaque blue, while '255' gives fully
                        // transparent blue. Hex text, or a value above Integer.MAX_VALUE such as
                        // 4278190335, fails to parse and becomes InvalidSceneException.
                        Color color = new Color(Integer.parseInt(colorString),
                                true);
                        loadParameter.mColor = color;
                    }
                    catch (NumberFormatException e)
                    {
                        throw new InvalidSceneException(
                                "Invalid color integer: " + colorString);
                    }
                }

                // The text goes to GUIUTIL.a2ds with an expected count of 16, and a null result
                // leaves mMatrix as it was.
                String transformString =
                        shapeElement.getStringAttribute("transform");

                if (transformString != null)
                {
                    transformString.trim();
                    double[] transform = GUIUTIL.a2ds(transformString, 16);

                    if (transform != null)
                    {
                        loadParameter.mMatrix = transform;
                    }
                }

                // Look for attributes:

                Enumeration attribute_elements = shapeElement.enumerateChildren();

                // Only children named attribute are read, and each needs both name and colormap or
                // it is skipped. Each accepted pair is put into mAttrMap. The last child whose
                // currentSet is true in any case becomes mAttribute, and a missing currentSet
                // counts as false.
                while (attribute_elements.hasMoreElements())
                {
                    XMLElement attribute_element =
                            (XMLElement) attribute_elements.nextElement();
                    String labelName = attribute_element.getName();

                    if (labelName
                            .equalsIgnoreCase(
                                    XML_SHAPE_ATTRIBUTEELEMENT_NAME))
                    {
                        String attribColorMap =
                                attribute_element
                                        .getStringAttribute(
                                                XML_SHAPE_ATTRIBUTEELEMENT_COLORMAP_ATTRIBUTE);

                        String attribCurrentSet =
                                attribute_element
                                        .getStringAttribute(XML_SHAPE_ATTRIBUTEELEMENT_CURRENTSET_ATTRIBUTE);

                        String attribName =
                                attribute_element
                                        .getStringAttribute(XML_SHAPE_DATA_ATTRIBUTE_NAME_ATTRIBUTE);
                        if (attribName != null && attribColorMap != null)
                        {
                            loadParameter.mAttrMap.put(attribName, attribColorMap);
                            if (Boolean.parseBoolean(attribCurrentSet))
                            {
                                loadParameter.mAttribute = attribName;
                            }
                        }
                    }
                }

                try
                {
                    // The shape is opened here, so failing to open it fails the whole scene. Only
                    // FileNotFoundException is converted to InvalidSceneException; other
                    // IOExceptions propagate unchanged.
                    InputStream is = FileUtilities.string2InputStream(source);
                    LOGGER.debug("InputStream = " + is
                            + " Add LoadParameter to scene data: "
                            + loadParameter.toString());
                    sceneData.add(is, loadParameter);
                }
                catch (FileNotFoundException fnfe)
                {
                    LOGGER.debug("_parseShapeElement:: FileNotFound: "
                            + fnfe.getLocalizedMessage());
                    throw new InvalidSceneException(
                            ("Cannot read scene file shape from: \"" + source + "\""));
                }
            }
            else
            {
                // sourceFile is the resolved path when the directory existed; otherwise it is the
                // name as written.
                throw new InvalidSceneException(
                        "No index attribute found for shape \"" + sourceFile
                                + "\"");
            }
        }
        else
        {
            throw new InvalidSceneException(
                    "No filename attribute found in scene file");
        }
    }

    /**
     * Reads the stream as text in the platform default charset and appends the platform line
     * separator after every line, so the original line endings are replaced. The String overload
     * then parses the whole text. The caller keeps ownership of the stream, which is read to its
     * end and not closed here.
     */
    public static SceneData readXMLScene(
            InputStream inputStream,
            File fileDirectory,
            boolean translateFilePathSeparator)
            throws IOException, InvalidSceneException
    {
        BufferedReader reader =
                new BufferedReader(new InputStreamReader(inputStream));

        StringBuilder xml = new StringBuilder();
        String line = null;

        while ((line = reader.readLine()) != null)
        {
            xml.append(line);
            xml.append(System.getProperty("line.separator"));
        }

        return readXMLScene(
                xml.toString(),
                fileDirectory,
                translateFilePathSeparator);
    }
}
