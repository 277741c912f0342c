package edu.ucla.loni.inspect.gui.value;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter showing directories and CSV files.
 */
public class CsvFileFilter extends FileFilter {

    public boolean accept(File file) {
        // Directories stay visible so the user can navigate. The extension test ignores case, so
        // "A.CSV" is accepted.
        return file.isDirectory() || file.getName().toLowerCase().endsWith(".csv");
    }

    public String getDescription() {
        return "CSV files (*.csv)";
    }
}
