/*
 * Starts the ICE program the ways a user would: its main method opening the launcher window, its
 * command line with bad arguments, and the translate dialog closed from its title bar. The window
 * tests find buttons and frames by searching the showing windows, and point the preferences root
 * property at a temporary folder.
 */
package edu.ucla.loni.ice;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.IceEngineTest;
import edu.ucla.loni.ice.engine.util.RunnersTest;
import edu.ucla.loni.ice.util.TranslateDialog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program's start: the launcher window (needs a display) and the command line forms.
 */
public class ItsCloseEnufTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Searches depth-first for the first button with exactly this text; text must not be null.
	 */
	static AbstractButton button(Container c, String text)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
			if (k instanceof Container)
			{
				AbstractButton b = button((Container) k, text);
				if (b != null) return b;
			}
		}
		return null;
	}

	/**
	 * Returns the first showing frame of the given class, or null.
	 */
	static Frame showing(Class type)
	{
		for (Frame f : Frame.getFrames())
			if (type.isInstance(f) && f.isShowing()) return f;
		return null;
	}

	@Test
	public void launcherOpensTheNetworkWindow() throws Exception
	{
		// The engine is initialized once per JVM, by whichever test reaches this first.
		if (!IceEngine.isInitialized()) IceEngine.initialize(IceEngineTest.SPACE);
		System.setProperty("java.util.prefs.userRoot", tmp.getRoot().getPath());
		ItsCloseEnuf.main(new String[0]);
		final Frame launcher = showing(ItsCloseEnuf.class);
		assertNotNull(launcher);
		assertNotNull(button(launcher, "Viewer"));
		assertNotNull(button(launcher, "Translate"));
		SwingUtilities.invokeAndWait(new Runnable() {
			// The click runs on the event thread, and the network frame is looked for once the
			// click returns.
			public void run() { button(launcher, "Network").doClick(); }
		});
		Frame network = showing(IceNetwork.class);
		assertNotNull(network);
		network.dispose();
		launcher.dispose();
	}

	@Test
	public void wrongArgumentsPrintTheThreeUsages() throws Exception
	{
		String out = RunnersTest.run(ItsCloseEnuf.class, "-image", "v.nii");
		// The printed output is the failure message, so a miss shows what was printed.
		assertTrue(out, out.contains("Run trained networks:") && out.contains("Create image volume samples:")
			&& out.contains("Translate image files to NIFTI:"));
	}

	@Test
	public void translateDialogClosedByItsCloseBoxGivesNoDirectory() throws Exception
	{
		System.setProperty("java.util.prefs.userRoot", tmp.getRoot().getPath());
		// Polls every 50 ms for a showing TranslateDialog and posts one WINDOW_CLOSING event to
		// it, as the close box would. It is started before the dialog is built, so it is already
		// watching when the dialog appears.
		new Thread(new Runnable() {
			public void run() {
				for (;;)
				{
					for (Window w : Window.getWindows())
						if (w instanceof TranslateDialog && w.isShowing())
						{
							Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
							return;
						}
					try { Thread.sleep(50); } catch (InterruptedException e) { return; }
				}
			}
		}).start();
		// Closing by the window event must leave no selected directory.
		assertNull(new TranslateDialog(null).getSelectedDirectory());
	}
}
