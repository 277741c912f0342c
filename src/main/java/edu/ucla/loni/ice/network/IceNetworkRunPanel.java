/*
 * Shows one Run button; a click looks up the engine's active volume and active path by name, and
 * only when all four lookups yield non-null values does it clear that path and advance it over the
 * volume.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.MainPath;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
  * A panel that allows the user to advance an image.
  *
  */
public class IceNetworkRunPanel extends JPanel implements ActionListener
{
  private static String RUN = "Run";

  /**
    * Constructs a run panel for the ice network.
    */
  public IceNetworkRunPanel()
  {
    super();

    setLayout(new BorderLayout());

    JButton runButton = new JButton(RUN);
    runButton.setFocusPainted(false);
    // The panel listens to its own button, so each click lands in actionPerformed.
    runButton.addActionListener(this);

    JPanel runPanel = new JPanel();
    runPanel.add(runButton);

    // The inner FlowLayout panel keeps the button at its preferred size while NORTH pins it to the
    // top.
    add(runPanel, BorderLayout.NORTH);
  }

  public void actionPerformed(ActionEvent e)
  {
    IceEngine engine;
    VolumeManager activeVolume;
    String activeVolumeName;
    MainPath activePath;
    String activePathName;

    /* - Obtain active path. - */
    engine = IceEngine.getEngine();
    activeVolumeName = engine.getActiveVolume();

    // Each lookup returns quietly on null, so a click with no active volume or path does nothing.
    if(activeVolumeName == null)
      return;

    activeVolume = engine.getVolume(activeVolumeName);

    if(activeVolume == null)
      return;

    activePathName = engine.getActivePath();

    if(activePathName == null)
      return;

    activePath = engine.getPath(activePathName);

    if(activePath == null)
      return;

    /* - Run. - */
    activePath.clear();
    activePath.advance(activeVolume);
  }

}
