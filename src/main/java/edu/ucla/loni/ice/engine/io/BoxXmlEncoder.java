package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.io.xml.XmlEncoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;

import java.io.FileOutputStream;
import java.io.IOException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/* This class writes a set of boxes to an XML file.
 */
public class BoxXmlEncoder extends XmlEncoder {

    // -----------------------------------------------------------------------------------------
    /* This is the class constructor.  It creates a new encoder object that can be used to
     * write boxes to XML files.
     *
     * @param errorListener A reference to an XmlErrorListener that will handle errors that occur
     *                      during encoding.
     */
    public BoxXmlEncoder(XmlErrorListener errorListener) {
        super(errorListener);
    }

    // -----------------------------------------------------------------------------------------
    /* Writes the given boxes, along with the dimensions of their volume, to the given file.
     */
    public void writeBoxes(Box[] boxes, Dimension3d dim, String fileName) throws IOException {
        // get the empty document and the top element
        Document doc = _createXmlDocument("ice");
        Element mainElement = doc.getDocumentElement();
        // The version attribute is written but never checked by the decoder.
        mainElement.setAttribute("version", "1.0");

        // put in the box sets
        Element boxesElement = doc.createElement("boxes");
        mainElement.appendChild(boxesElement);
        // These three attributes are what the decoder compares against the expected volume size,
        // so their names must stay in step with it.
        boxesElement.setAttribute("volumeWidth", dim.width + "");
        boxesElement.setAttribute("volumeHeight", dim.height + "");
        boxesElement.setAttribute("volumeLength", dim.length + "");

        // loop through the box sets
        for (int i = 0; i < boxes.length; i++) {
            // put in the box, setting the name
            Element boxElement = doc.createElement("box");
            boxesElement.appendChild(boxElement);
            boxElement.setAttribute("name", boxes[i].getName());
            Rectangle3d rect = boxes[i].getRect();

            // put in the box's rectangle
            if (rect != null) {
                Element re = doc.createElement("rect3d");
                boxElement.appendChild(re);
                re.setAttribute("x", rect.x + "");
                re.setAttribute("y", rect.y + "");
                re.setAttribute("z", rect.z + "");
                re.setAttribute("width", rect.width + "");
                re.setAttribute("height", rect.height + "");
                re.setAttribute("length", rect.length + "");
            }
        }

        // get the output stream
        FileOutputStream outputStream;
        // The file is opened only after the whole document is built, so a failure while building
        // leaves any existing file untouched.
        try {
            outputStream = new FileOutputStream(fileName);
        } catch (IOException e) {
            // The listener hears about the failure and the caller still gets the exception.
            _errorListener.writeError(e);
            throw e;
        }

        // output the results
        mainElement.normalize();
        _writeXmlDocument(doc, "ice.dtd", outputStream);
    }
    
}
