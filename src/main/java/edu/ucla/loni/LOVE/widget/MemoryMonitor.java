/*
 * Displays a live graph of Java heap use. Surface.start() launches one low-priority daemon thread
 * that, until stop(), samples the runtime's total and free memory each second into a rolling
 * history of used/total fractions and requests a repaint. paintComponent draws those fractions as
 * a yellow line over a grid.
 */
package edu.ucla.loni.LOVE.widget;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Heap monitor: a graph of the used Java heap, redrawn once a second by the thread of its
 * surface while it is started.
 */
public class MemoryMonitor extends JPanel
{
	public Surface surf;

	public MemoryMonitor()
	{
		super(new BorderLayout());
		surf = new Surface();
		add(surf, BorderLayout.CENTER);
	}

	/**
	 * The graph. start() begins sampling the heap, stop() ends it.
	 */
	public class Surface extends JComponent implements Runnable
	{
		private Thread _thread;
		private long _sleep = 1000;
		/**
		 * Holds one fraction per sample; the 120 slots cover the last two minutes at the default
		 * one-second interval.
		 */
		private float[] _history = new float[120];
		private int _count = 0;
		private long _total;
		private long _used;

		public Surface()
		{
			setPreferredSize(new Dimension(200, 120));
		}

		public synchronized void start()
		{
			if (_thread == null) {
				_thread = new Thread(this, "MemoryMonitor");
				_thread.setDaemon(true);
				_thread.setPriority(Thread.MIN_PRIORITY);
				_thread.start();
			}
		}

		public synchronized void stop()
		{
			// Clearing _thread ends run's loop at its next check, and notifyAll cuts short the
			// current wait so that check happens without waiting the full second.
			_thread = null;
			notifyAll();
		}

		public void run()
		{
			Thread me = Thread.currentThread();
			while (_thread == me) {
				sample();
				repaint();
				synchronized (this) {
					try {
						wait(_sleep);
					} catch (InterruptedException e) {
						break;
					}
				}
			}
		}

		/** Records the current heap use. */
		public void sample()
		{
			Runtime r = Runtime.getRuntime();
			_total = r.totalMemory();
			_used = _total - r.freeMemory();
			// Once the history is full, the oldest fraction is dropped by shifting the rest left
			// one slot, so the newest always lands at the end.
			if (_count == _history.length) {
				System.arraycopy(_history, 1, _history, 0, _history.length - 1);
				_count--;
			}
			_history[_count++] = _total == 0 ? 0f : (float) _used / _total;
		}

		public long getUsed()
		{
			return _used;
		}

		public long getTotal()
		{
			return _total;
		}

		public void paintComponent(Graphics g)
		{
			int w = getWidth(), h = getHeight();
			g.setColor(Color.black);
			g.fillRect(0, 0, w, h);
			g.setColor(Color.green);
			g.drawString((_total >> 10) + "K allocated", 4, 14);
			g.drawString((_used >> 10) + "K used", 4, h - 4);
			int top = 20, bottom = h - 18, gh = bottom - top;
			g.setColor(new Color(46, 139, 87));
			for (int y = top; y <= bottom; y += gh / 5 + 1)
				g.drawLine(0, y, w, y);
			g.setColor(Color.yellow);
			for (int i = 1; i < _count; i++) {
				// Each sample spans a 1/120 share of the width; with w = 200, sample 60 ends at x
				// = 100.
				int x0 = (i - 1) * w / _history.length, x1 = i * w / _history.length;
				g.drawLine(x0, bottom - (int) (_history[i - 1] * gh),
						   x1, bottom - (int) (_history[i] * gh));
			}
		}
	}
}
