// Plain stand-in for LOVE's Java 3D volume and surface renderer (Brain3D), which is not in the
// sources: a renderer is not rebuilt. It reads the same arguments as LOVE (the volume files and
// the -seg name the layer manager needs) and lists in its pane what the 3-D view would show.
package edu.ucla.loni.Virtual3D;

import edu.ucla.loni.LOVE.LayerManager;

import java.awt.BorderLayout;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Brain3D extends JPanel
{
	private int _numOfVolume;
	private String _volumeForThreeColorMap = "MRI";

	public Brain3D(String[] args, LayerManager layerManager)
	{
		super(new BorderLayout());
		Vector shown = new Vector();
		for (int i = 0; i < args.length; i++) {
			String arg = args[i];
			if (arg.equals("-seg") && i + 1 < args.length)
				_volumeForThreeColorMap = args[++i];
			else if (arg.equals("-subsample"))
				i += 9;
			else if (arg.equals("-lws") || arg.equals("-dxf")) {
				while (i + 1 < args.length && !args[i + 1].startsWith("-"))
					shown.add(arg.substring(1).toUpperCase() + " object: " + args[++i]);
			}
			else if (arg.startsWith("-")) {
				if (!arg.equals("-noargs") && i + 1 < args.length)
					i++;
			}
			else if (arg.indexOf(".img") > 0 || arg.indexOf(".mnc") > 0) {
				_numOfVolume++;
				shown.add("volume: " + arg);
			}
		}
		add(new JLabel("3-D view (Java 3D renderer not included)"), BorderLayout.NORTH);
		add(new JScrollPane(new JList(shown)), BorderLayout.CENTER);
	}

	public int getNumOfVolume()
	{
		return _numOfVolume;
	}

	public String getVolumeForThreeColorMap()
	{
		return _volumeForThreeColorMap;
	}
}
