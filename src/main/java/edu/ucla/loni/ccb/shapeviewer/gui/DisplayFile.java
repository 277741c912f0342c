/*
 * Reads a whole text file into a read-only text area inside a scroll pane. It opens that area in a
 * new, packed and visible frame, which it returns to the caller.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Shows a text file (such as the log) in a window.
 */
public final class DisplayFile
{
	private DisplayFile()
	{
	}

	public static JFrame display(String filename, String title)
	{
		JTextArea text = new JTextArea(30, 80);
		text.setEditable(false);
		// A null name, a missing file and a read error all still open the window. In each case the
		// window shows the reason instead of the file's text.
		if (filename == null || !new File(filename).exists())
		{
			text.setText("No file " + filename);
		}
		else
		{
			try
			{
				FileReader in = new FileReader(filename);
				text.read(in, filename);
				in.close();
			}
			catch (IOException e)
			{
				text.setText("Cannot read " + filename + ": " + e.getLocalizedMessage());
			}
		}
		JFrame frame = new JFrame(title);
		frame.getContentPane().add(new JScrollPane(text));
		frame.pack();
		frame.setVisible(true);
		return frame;
	}
}
