/*
 * Builds and serves a single main window for choosing the active volume and for viewing and
 * editing main paths. A combo box at the top mirrors the engine's volume list both ways: its
 * selection sets the engine's active volume, and the engine's volume events update it. The
 * engine's path events swap the sample training panel shown in the lower IceNetworkPanel and the
 * path drawn in the scrollable IceNetworkViewPanel, where a mouse click selects a path. Window
 * moves and resizes are saved through PreferenceManager, and resizes also change the view's
 * minimum width.
 */
package edu.ucla.loni.ice;

import edu.ucla.loni.ice.engine.ActivePathListener;
import edu.ucla.loni.ice.engine.ActiveVolumeListener;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.network.IceNetworkViewPanel;
import edu.ucla.loni.ice.network.RefreshViewListener;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class IceNetwork extends JFrame implements ActionListener,
  ActivePathListener, ActiveVolumeListener, ChangeListener, ComponentListener,
  MouseListener, RefreshViewListener
{
  /**
   * Stays null until getNetwork is called once the engine is initialized.
   */
  private static IceNetwork _network;

                // Preconditions:  IceEngine.isInitialized() == true.
  public static IceNetwork getNetwork()
  {
    // Before the engine is initialized this returns null and builds nothing, so a later call can
    // still create the window.
    if ((_network == null) && (IceEngine.isInitialized() == true))
    {
      Dimension3d iceSpace = IceEngine.getEngine().getIceSpace();
      _network = new IceNetwork(iceSpace);
    }
    return _network;
  }
  //
  // End of static members.
  //


  private IceNetworkPanel     _networkPanel;
  private IceNetworkViewPanel _viewPanel;
  private JScrollPane         _scrollPane;
  private JComboBox           _volumeComboBox;


  private IceNetwork(Dimension3d mainPathSpace)
  {
    getContentPane().setLayout(new BorderLayout());
    addComponentListener(this);
    // The title shows the main path space; width 256, height 256 and length 128 give "It's Close
    // Enuf:  [256, 256, 128]".
    String title = new StringBuffer().append("It's Close Enuf:  [").append(
      mainPathSpace.width).append(", ").append(mainPathSpace.height).append(
      ", ").append(mainPathSpace.length).append("]").toString();
    setTitle(title);

    // The combo box is created here, before this frame registers as a volume listener below, so
    // volume callbacks always find it.
    JPanel controlPanel = _createControlPanel();
    getContentPane().add(controlPanel, BorderLayout.NORTH);

    _networkPanel = new IceNetworkPanel(mainPathSpace, this);
    getContentPane().add(_networkPanel, BorderLayout.SOUTH);

    IceNetworkMenuBar menuBar = new IceNetworkMenuBar(this, _networkPanel);
    setJMenuBar(menuBar);

    _viewPanel = new IceNetworkViewPanel();
    _viewPanel.addMouseListener(this);
    _scrollPane = new JScrollPane(_viewPanel);
    getContentPane().add(_scrollPane, BorderLayout.CENTER);

    IceEngine.getEngine().addPathListener(menuBar);
    IceEngine.getEngine().addPathListener(this);
    IceEngine.getEngine().addVolumeListener(this);

    // pack lays out the components first, then the saved bounds replace the packed size. The
    // view's minimum width starts at the full frame width until a resize sets it to the viewport
    // width.
    pack();
    setBounds(PreferenceManager.getLastIceNetworkBounds());
    _viewPanel.setMinWidth(getWidth());
    _viewPanel.refreshView();
  }

  public String getManagedLocation()
  {
    return _networkPanel.getManagedLocation();
  }

  public SampleListener getSampleListener(String name)
  {
    // Besides returning the listener, this also brings that sample's training panel into view.
    SampleListener listener = _networkPanel.getSampleListener(name);
    _networkPanel.showSampleTrainingPanel(name, true);
    return listener;
  }

  // implements RefreshViewListener:  BEGIN.
  public void refreshView()
  {
    _viewPanel.refreshView();
  }
  //
  // implements RefreshViewListener:  END.
  //

  // implements ActionListener:  BEGIN.
  public void actionPerformed(ActionEvent e)
  {
    // Only the volume combo box is handled; events from other sources are ignored.
    if (e.getSource() == _volumeComboBox)
    {
      String activeName = (String)_volumeComboBox.getSelectedItem();
      IceEngine.getEngine().setActiveVolume(activeName);
    }
  }
  //
  // implements ActionListener:  END.
  //

  // implements ChangeListener:  BEGIN.
  public void stateChanged(ChangeEvent e)
  {
    // Re-reads the engine's active path and handles it as a fresh activation.
    String activePath = IceEngine.getEngine().getActivePath();
    mainPathIsActive(activePath);
  }
  //
  // implements ChangeListener:  END.
  //

  // implements ActivePathListener:  BEGIN.
  public void mainPathIsAdded(String name, MainPath path) {}

  public void mainPathIsRenamed(String oldName, String newName)
  {
    _networkPanel.renameSampleTrainingPanel(oldName, newName);
  }

  public void mainPathIsRemoved(String name)
  {
    IceEngine engine = IceEngine.getEngine();

    // The view is detached from any path before the removed path's panel goes.
    _viewPanel.setMainPath(null, this, _networkPanel.getEditPanel());
    _networkPanel.removeSampleTrainingPanel(name);
    // The view is refreshed here only when no paths remain; otherwise this method leaves it as is.
    if (engine.getNumberOfPaths() == 0)
      _viewPanel.refreshView();
  }

  /**
   * Shows the named path's training panel, hands its MainPath and the edit panel to the view, and
   * repaints it. The content pane is then revalidated so the swapped panel is laid out.
   */
  public void mainPathIsActive(String name)
  {
    MainPath mainPath = _networkPanel.showSampleTrainingPanel(name, false);
    _viewPanel.setMainPath(mainPath, this, _networkPanel.getEditPanel());
    _viewPanel.refreshView();
    getContentPane().validate();
  }
  //
  // implements ActivePathListener:  END.
  //

  // implements ActiveVolumeListener:  BEGIN.
  public void volumeIsAdded(String name)
  {
    _volumeComboBox.addItem(name);
  }

  public void volumeIsRemoved(String name)
  {
    _volumeComboBox.removeItem(name);
  }

  public void volumeIsActive(String name)
  {
    _volumeComboBox.setSelectedItem(name);
  }
  //
  // implements ActiveVolumeListener:  END.
  //

  // implements MouseListener:  BEGIN.
  public void mouseClicked(MouseEvent e)
  {
    // A click asks the view to select whichever path lies under the pointer.
    _viewPanel.selectPathAt(e.getPoint());
  }

  public void mousePressed(MouseEvent e) {}

  public void mouseReleased(MouseEvent e) {}

  public void mouseEntered(MouseEvent e) {}

  public void mouseExited(MouseEvent e) {}
  //
  // implements MouseListener:  END.
  //

  // implements ComponentListener:  BEGIN.
  public void componentResized(ComponentEvent e)
  {
    // Bounds are saved on every resize and move, so the window can be restored from
    // PreferenceManager at the same place and size.
    PreferenceManager.setLastIceNetworkBounds(getBounds());
    // Using the viewport's inner width keeps the view at least as wide as the visible area after
    // resizing.
    _viewPanel.setMinWidth(_scrollPane.getViewportBorderBounds().width);
    refreshView();
  }

  public void componentMoved(ComponentEvent e)
  {
    PreferenceManager.setLastIceNetworkBounds(getBounds());
  }

  public void componentShown(ComponentEvent e) {}

  public void componentHidden(ComponentEvent e) {}
  //
  // implements ComponentListener:  END.
  //

  private JPanel _createControlPanel()
  {
    JPanel controlPanel = new JPanel(new BorderLayout());

    // Seeded with the volumes that exist now; later changes arrive through volumeIsAdded and
    // volumeIsRemoved.
    String[] volumeNames = IceEngine.getEngine().getVolumeNames();
    _volumeComboBox = new JComboBox(volumeNames);
    _volumeComboBox.addActionListener(this);
    controlPanel.add(_volumeComboBox, BorderLayout.NORTH);

    return controlPanel;
  }
}
