package edu.ucla.loni.debabel;

import edu.ucla.loni.debabel.events.FrameEventHandler;
import edu.ucla.loni.flow.view.MacroModuleView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.JFrame;

/**
 * Creates the Debabeler windows and keeps track of them.  The program ends
 * when the last window is closed (Swing ends when no window is left).
 */
public class DebabelerFrameManager
{
  /**
   * The one shared instance; the private constructor keeps it the only one.
   */
  private static DebabelerFrameManager _manager = new DebabelerFrameManager();

  private Vector _frames = new Vector();

  public static DebabelerFrameManager getInstance()
  {
    return _manager;
  }

  private DebabelerFrameManager()
  {
  }

  /** Creates a window that shows the current mappings and input files. */
  public DebabelerFrame createDebabelerFrame()
  {
    final DebabelerFrame frame = new DebabelerFrame();
    // DISPOSE_ON_CLOSE makes Swing send windowClosed. With the JFrame default of HIDE_ON_CLOSE
    // that event never comes, so the frame would stay in the list.
    frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    frame.addWindowListener(new WindowAdapter() {
        public void windowClosed(WindowEvent e)
        {
          _frames.remove(frame);
        }
      });
    _frames.add(frame);
    FrameEventHandler.getInstance().handleEvent("Open New Frame", frame);
    return frame;
  }

  /** Returns the windows that are open. */
  public DebabelerFrame[] getDebabelerFrames()
  {
    // The returned array is a copy of the list, so changing it doesn't change the tracked frames.
    return (DebabelerFrame[])_frames.toArray(
      new DebabelerFrame[_frames.size()]);
  }

  public boolean isDisplayed(MacroModuleView view)
  {
    return _getFrame(view) != null;
  }

  public void bringToFront(MacroModuleView view)
  {
    DebabelerFrame frame = _getFrame(view);
    if (frame != null) {
      frame.toFront();
    }
  }

  /**
   * A null view matches no frame, so isDisplayed(null) is false.
   */
  private DebabelerFrame _getFrame(MacroModuleView view)
  {
    for (int i = 0; i < _frames.size(); i++) {
      DebabelerFrame frame = (DebabelerFrame)_frames.elementAt(i);
      if (view != null && frame.getMacroModuleView() == view) {
        return frame;
      }
    }
    return null;
  }
}
