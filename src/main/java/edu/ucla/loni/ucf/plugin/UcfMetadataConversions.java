/*
 * Converts Ucf headers and contour sets to and from the DOM trees that Image I/O metadata uses.
 * toUcf and toUcfContourSet first check the root element's name. They then read string attributes
 * from the root's first child and parse them into the numbers their constructors need. Any lookup
 * or parse failure is rewrapped as IIOInvalidTreeException, which carries the root. The toTree
 * overloads build the matching trees, and toMetadata merges a contour-set tree into a new metadata
 * object; the class holds no state.
 */
package edu.ucla.loni.ucf.plugin;

import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class UcfMetadataConversions
{
    /**
     * Private, so the class is used only through its static methods.
     */
    private UcfMetadataConversions() {}

    /**
     * Expects the shape that toTree(Ucf) writes: a root named with the native format name, whose
     * first child holds width, height, levels and the six range attributes.
     */
    public static Ucf toUcf(Node root)
    throws IIOInvalidTreeException
    {
        if (root == null) {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }

        String expectedName = UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME;

        if (!root.getNodeName().equals(expectedName)) {
            throw new IIOInvalidTreeException("Root node must be named \""
                                              + expectedName + "\".",
                                              root);
        }

        // Only the first child is read, and later siblings are ignored. If the root has no
        // children, child is null, and the resulting NullPointerException is caught below and
        // reported as an invalid tree.
        Node child = root.getFirstChild();
        Ucf whole = null;
        try {
            NamedNodeMap attrs = child.getAttributes();
            // A missing attribute makes getNamedItem return null, and a non-numeric value makes
            // the parse call throw; both cases reach the catch.
            int width = Integer.parseInt
                (attrs.getNamedItem(UcfMetadataFormat.WIDTH).getNodeValue());
            int height = Integer.parseInt
                (attrs.getNamedItem(UcfMetadataFormat.HEIGHT).getNodeValue());
            int levels = Integer.parseInt
                (attrs.getNamedItem(UcfMetadataFormat.LEVELS).getNodeValue());
            float xmin = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.XMIN).getNodeValue());
            float xmax = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.XMAX).getNodeValue());
            float ymin = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.YMIN).getNodeValue());
            float ymax = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.YMAX).getNodeValue());
            float zmin = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.ZMIN).getNodeValue());
            float zmax = Float.parseFloat
                (attrs.getNamedItem(UcfMetadataFormat.ZMAX).getNodeValue());
            whole = new Ucf(width, height, levels, xmin, xmax, ymin, ymax, zmin, zmax);
        }
        catch (Exception e) {
            // Catching Exception turns every failure above into the checked exception that Image
            // I/O uses, with the first exception kept as the cause.
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into a Ucf.", e, root);
        }
        return whole;
    }

    public static UcfContourSet toUcfContourSet(Node root)
    throws IIOInvalidTreeException
    {
        if (root == null) {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }

        // This name must match the one toTree(UcfContourSet) writes and the contour-set name that
        // UcfReaderSpi registers.
        String expectedName = "edu_ucla_loni_ucf_contour_set_1.0";

        if (!root.getNodeName().equals(expectedName)) {
            throw new IIOInvalidTreeException("Root node must be named \""
                                              + expectedName + "\".",
                                              root);
        }

        Node child = root.getFirstChild();
        UcfContourSet ucfContourSet = null;
        try {
            NamedNodeMap attrs = child.getAttributes();

            // The level number is a float, so an attribute value of "3.0" gives 3.0f.
            float level_number = Float.parseFloat
                (attrs.getNamedItem("level_number").getNodeValue());
            ucfContourSet = new UcfContourSet(level_number);
        }
        catch (Exception e) {
            throw new IIOInvalidTreeException("Cannot convert the DOM Node into a UcfContourSet ",
                                              e, root);
        }
        return ucfContourSet;
    }

    /**
     * Wraps one header element in a root named with the native format name; the levels attribute
     * takes the Ucf's contour-set count.
     */
    public static Node toTree (Ucf whole)
    {
        IIOMetadataNode tree = new IIOMetadataNode(UcfMetadataFormat.NATIVE_METADATA_FORMAT_NAME);
        tree.appendChild(_toTree (UcfMetadataFormat.UCF_HEADER_NAME, whole.getWidth(),
                                  whole.getHeight(), whole.getNumberOfContourSets(),
                                  whole.getXmin(), whole.getXmax(), whole.getYmin(),
                                  whole.getYmax(), whole.getZmin(), whole.getZmax()));
        return tree;
    }

    public static Node toTree (UcfContourSet contourSet)
    {
        IIOMetadataNode tree = new IIOMetadataNode ("edu_ucla_loni_ucf_contour_set_1.0");
        IIOMetadataNode contour_set =
            new IIOMetadataNode("contour_set");
        // Float.toString writes 2.5 as "2.5" and 3 as "3.0", and toUcfContourSet reads both back
        // with Float.parseFloat.
        contour_set.setAttribute("level_number",
                                 new Float(contourSet.getLevelNumber()).toString());
        tree.appendChild(contour_set);
        return tree;
    }

    public static Node toTree (DataBuffer contour)
    {
        // Returns an empty root with no attributes and no children; nothing from the buffer is
        // written into it.
        return new IIOMetadataNode ("edu_ucla_loni_ucf_contour_1.0");
    }

    /**
     * Uses the same attribute-name constants that toUcf looks up, so toUcf can read back a tree
     * built by toTree(Ucf).
     */
    private static Node _toTree (String name, int width,
                                 int height, int levels,
                                 float xmin, float xmax,
                                 float ymin, float ymax,
                                 float zmin, float zmax)
    {
        IIOMetadataNode child = new IIOMetadataNode(name);
        child.setAttribute(UcfMetadataFormat.WIDTH, new Integer(width).toString());
        child.setAttribute(UcfMetadataFormat.HEIGHT, new Integer(height).toString());
        child.setAttribute(UcfMetadataFormat.LEVELS, new Integer(levels).toString());
        child.setAttribute(UcfMetadataFormat.XMIN, new Float(xmin).toString());
        child.setAttribute(UcfMetadataFormat.XMAX, new Float(xmax).toString());
        child.setAttribute(UcfMetadataFormat.YMIN, new Float(ymin).toString());
        child.setAttribute(UcfMetadataFormat.YMAX, new Float(ymax).toString());
        child.setAttribute(UcfMetadataFormat.ZMIN, new Float(zmin).toString());
        child.setAttribute(UcfMetadataFormat.ZMAX, new Float(zmax).toString());
        return child;
    }

    public static IIOMetadata toMetadata(UcfContourSet contourSet)
    throws IIOInvalidTreeException
    {
        IIOMetadata metadata = new UcfContourSetMetadata();
        // The format name passed here is the same one toTree(UcfContourSet) gives its root, so the
        // tree is merged under the contour-set format.
        metadata.mergeTree ("edu_ucla_loni_ucf_contour_set_1.0",
                            (IIOMetadataNode)(toTree(contourSet)));
        return metadata;
    }
}
