package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.io.xml.XmlDecoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/* This class reads a set of boxes from an XML file.
 */
public class BoxXmlDecoder extends XmlDecoder {

    // -----------------------------------------------------------------------------------------
    /* This is the class constructor.  It creates a new decoder object that can be used to
     * read boxes from XML files.
     *
     * @param errorListener A reference to an XmlErrorListener that will handle errors that occur
     *                      during decoding.
     */
    public BoxXmlDecoder(XmlErrorListener errorListener) {
        super(errorListener);
    }

    // -----------------------------------------------------------------------------------------
    /* Reads the boxes stored in the given file, checking that they were defined in a volume of
     * the given dimensions.
     */
    public Box[] readBoxes(Dimension3d dim, String fileName) throws IOException {
        // get an input stream
        FileInputStream inputStream;
        // The failure goes to the listener before being rethrown, so callers see the error twice:
        // once reported and once as an exception.
        try {
            inputStream = new FileInputStream(fileName);
        } catch (IOException e) {
            _errorListener.readError(e);
            throw e;
        }

        // create the top-level document from the input stream and parse the DOM tree
        Document doc = _getXmlDocument(inputStream, "ice.dtd");

        // get the document element (the top of the DOM tree)
        Element mainElement = doc.getDocumentElement();

        // get the box sets
        NodeList boxesNodes = mainElement.getElementsByTagName("boxes");
        // Only the first "boxes" element is read; any later ones are ignored, and a document with
        // none leaves this null.
        Element boxesNode = (Element)boxesNodes.item(0);

        // check for dimension agreement
        int width = _parseInt(boxesNode, "volumeWidth");
        int height = _parseInt(boxesNode, "volumeHeight");
        int length = _parseInt(boxesNode, "volumeLength");
        Dimension3d volDim = new Dimension3d(width, height, length);
        // A file saved for a volume of another size is rejected outright rather than having its
        // boxes clipped or rescaled.
        if (!volDim.equals(dim)) {
            String msg = "File contains boxes defined in a differently-sized image volume.";
            throw new IllegalStateException(msg);
        }

        // get the current box set
        Vector boxes = new Vector();
        NodeList boxNodes = boxesNode.getElementsByTagName("box");
        for (int i = 0; i < boxNodes.getLength(); i++) {
            // Boxes come back in document order, and an empty "boxes" element yields an empty
            // array rather than null.
            boxes.add(_decodeBox((Element)boxNodes.item(i)));
        }

        return ((Box[]) boxes.toArray(new Box[0]));
    }

    // -----------------------------------------------------------------------------------------
    
    private Box _decodeBox(Element node) throws IOException {
        NamedNodeMap attrs = node.getAttributes();
        String name = attrs.getNamedItem("name").getNodeValue();
        NodeList rectNodes = node.getElementsByTagName("rect3d");
        // A box with no rect3d, or with more than one, is decoded as a box with a name only.
        if ((rectNodes != null) && (rectNodes.getLength() == 1)) {
            Rectangle3d rect = _decodeRect(rectNodes.item(0));
            return new Box(name, rect);
        }
        return new Box(name);
    }
    
    /**
     * All six attributes are read as whole numbers, so the rectangle has integer voxel bounds.
     */
    private Rectangle3d _decodeRect(Node node) throws IOException {
        int x = _parseInt(node, "x");
        int y = _parseInt(node, "y");
        int z = _parseInt(node, "z");
        int width = _parseInt(node, "width");
        int height = _parseInt(node, "height");
        int length = _parseInt(node, "length");
        return new Rectangle3d(x, y, z, width, height, length);
    }
    
}
