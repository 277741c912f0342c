package edu.ucla.loni.ice.util;

import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.xml.sax.SAXParseException;

/**
 * This class showes an error dialog to the user, so it needs access to a
 * JFrame parent.
 */

public class ErrorHandler implements XmlErrorListener
{
    private JFrame _parent;

    public ErrorHandler(JFrame parent)
    {
        _parent = parent;
    }
    
    /**
     * Errors from parsing, reading and writing all lead here, and each shows a modal dialog on the
     * parent.
     */
    public void showErrorDialog(String message, Exception e)
    {
        // This could be SAXException, IOException, or other
        String msg = message + ":  " + e.getMessage();
        JOptionPane.showMessageDialog(_parent, msg,
            "Error", JOptionPane.ERROR_MESSAGE);
    }

    public void warning(SAXParseException e)
    {
        showErrorDialog("XML Parse Warning", e);
    }

    public void error(SAXParseException e)
    {
        showErrorDialog("XML Parse Error", e);
    }

    /**
     * Fatal parse errors share the same title as ordinary ones.
     */
    public void fatalError(SAXParseException e)
    {
        showErrorDialog("XML Parse Error", e);
    }

    public void readError(Exception e)
    {
        showErrorDialog("XML Read Error", e);
    }

    public void writeError(Exception e)
    {
        showErrorDialog("XML Write Error", e);
    }
}
