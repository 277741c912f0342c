package edu.ucla.loni.inspect.column;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and XML files.
 */
public class XmlFileFilter extends FileFilter {

    public boolean accept(File file) {
        // Case is ignored, so "SCAN.XML" is listed. Directories stay listed so the user can browse
        // into them.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".xml");
    }

    public String getDescription() {
        return "XML files (*.xml)";
    }
}
