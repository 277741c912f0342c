/*
 * A label whose text is recomputed from the runtime's memory figures, once at construction and
 * then on a Swing timer. The timer runs only while the label is part of a displayed hierarchy.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * A label showing the Java memory in use and available, refreshed every two seconds while shown.
 */
public class MemoryStatus extends JLabel
{
	private static final long serialVersionUID = 1L;

	private final Timer _timer = new Timer(2000, new ActionListener()
	{
		public void actionPerformed(ActionEvent e)
		{
			update();
		}
	});

	public MemoryStatus()
	{
		update();
	}

	public void addNotify()
	{
		super.addNotify();
		_timer.start();
	}

	public void removeNotify()
	{
		_timer.stop();
		super.removeNotify();
	}

	public void update()
	{
		Runtime rt = Runtime.getRuntime();
		// Shifting right by 20 divides by 1,048,576 and rounds down to whole megabytes, so
		// 3,500,000 bytes shows as 3 MB.
		long used = (rt.totalMemory() - rt.freeMemory()) >> 20;
		setText("Memory: " + used + " MB used of " + (rt.maxMemory() >> 20) + " MB");
	}
}
