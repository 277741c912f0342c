package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.StringTokenizer;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JRadioButtonMenuItem;

import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;

/**
 * The shape viewer's user interface helpers: those of the colour map GUIUTIL (layout, icons,
 * messages, float parsing) plus menu items, double parsing and formatting of number arrays, and
 * the shape file prompt.
 */
public class GUIUTIL extends edu.ucla.loni.ccb.shapetools.colormap.gui.GUIUTIL
{
	/**
	 * @return the icon of that name from the viewer's images (beside this class), or null
	 */
	public static ImageIcon getIcon(String name)
	{
		// A name without a leading slash is resolved relative to this class's package.
		URL url = GUIUTIL.class.getResource(name);
		return url == null ? null : new ImageIcon(url);
	}

	/**
	 * @return the numbers of the array, separated by single spaces
	 */
	public static String fs2a(float[] values)
	{
		StringBuffer text = new StringBuffer();
		// A null or empty array gives an empty string. For example, {1.0f, 2.5f} gives "1.0 2.5".
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (i > 0)
			{
				text.append(' ');
			}
			text.append(values[i]);
		}
		return text.toString();
	}

	/**
	 * Same format as fs2a, for doubles.
	 */
	public static String ds2a(double[] values)
	{
		StringBuffer text = new StringBuffer();
		for (int i = 0; values != null && i < values.length; i++)
		{
			if (i > 0)
			{
				text.append(' ');
			}
			text.append(values[i]);
		}
		return text.toString();
	}

	/**
	 * Reads n doubles separated by spaces or commas.
	 *
	 * @throws IllegalArgumentException when the text holds another count of numbers
	 */
	public static double[] a2ds(String text, int n)
	{
		// Tabs and line breaks also separate numbers. Runs of separators make no empty tokens, so
		// "1, 2" holds two numbers.
		StringTokenizer tokens = new StringTokenizer(text, " ,\t\n\r");
		if (tokens.countTokens() != n)
		{
			throw new IllegalArgumentException("Expected " + n + " numbers in \"" + text + "\"");
		}
		double[] values = new double[n];
		for (int i = 0; i < n; i++)
		{
			// A token that is not a number throws NumberFormatException, which is itself an
			// IllegalArgumentException.
			values[i] = Double.parseDouble(tokens.nextToken());
		}
		return values;
	}

	public static JRadioButtonMenuItem addRadioButtonMenuItem(JMenu menu, String text, ButtonGroup group,
			ActionListener listener)
	{
		JRadioButtonMenuItem item = new JRadioButtonMenuItem(text);
		// The action command is the item's text, so a shared listener tells items apart by their
		// label.
		item.setActionCommand(text);
		item.addActionListener(listener);
		group.add(item);
		menu.add(item);
		return item;
	}

	public static JCheckBoxMenuItem addJCheckBoxMenuItem(JMenu menu, String text, ActionListener listener)
	{
		JCheckBoxMenuItem item = new JCheckBoxMenuItem(text);
		item.setActionCommand(text);
		item.addActionListener(listener);
		menu.add(item);
		return item;
	}

	/**
	 * Asks for a file to write, starting in a directory with a suggested name.
	 *
	 * @return the chosen file, or null when the user cancelled
	 */
	public static File getShapeFileFromPrompt(String title, File directory, File suggested)
	{
		JFileChooser chooser = new JFileChooser(directory);
		chooser.setDialogTitle(title);
		if (suggested != null)
		{
			chooser.setSelectedFile(suggested);
		}
		// The dialog is parented on the viewer frame, not on the caller's window.
		int choice = chooser.showSaveDialog(ShapeViewerApplet.getFrame());
		return (choice == JFileChooser.APPROVE_OPTION) ? chooser.getSelectedFile() : null;
	}
}
