/*
 * Opens a frame holding a single slice view of a layer manager in the chosen orientation, with a
 * PelriniaViewerToolBar above it, and creates a layer control dialog for the same manager. The
 * bar's layer control button fires showLayerControlAction, which shows that dialog through
 * showLayerControl.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.utility.Utilities;
import edu.ucla.loni.LOVE.viewport.AxialViewPanel;
import edu.ucla.loni.LOVE.viewport.CoronalViewPanel;
import edu.ucla.loni.LOVE.viewport.SagittalViewPanel;
import edu.ucla.loni.LOVE.viewport.SliceViewPanel;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class PelriniaViewer extends JFrame{
  private LayerManager _layerManager;

  private JDialog _layerControl;

  public PelriniaViewer(LayerManager layer, int orientation) {
    super();
    LONIToolBar toolBar = new PelriniaViewerToolBar(this);
    SliceViewPanel viewPanel;
    // 0 = axial, 1 = sagittal, 2 = coronal; panels are shown at actual size
    switch(orientation) {
      case 0:
	viewPanel = new AxialViewPanel(layer, 1);
	break;
      case 1:
	viewPanel = new SagittalViewPanel(layer, 1);
	break;
      case 2:
	viewPanel = new CoronalViewPanel(layer, 1);
	break;
      default:
	viewPanel = null;
	System.out.println("wrong orientation for Pelrinia viewer");
	// An unknown orientation returns before any content or layer control dialog is built.
	return;
    }

    // no cursor
    viewPanel.setCursorStyle(-1);
    // Registering the panel lets the bar's tools act on it, for example setting their cursor on
    // its viewport when a tool is activated.
    toolBar.addMonitoredPanel(viewPanel);

    JPanel contentPane = new JPanel();
    contentPane.setLayout(new java.awt.BorderLayout());
    contentPane.add(viewPanel, BorderLayout.CENTER);
    contentPane.add(toolBar, BorderLayout.NORTH);
    setContentPane(contentPane);
    setSize(900, 600);

    // The frame is shown before the layer control dialog exists; that dialog stays hidden until
    // showLayerControl(true).
    this.setVisible( true);

    _layerControl = new LayerControlPanel(layer, this);
  }

  public PelriniaViewer(Vector dataSet) {
  }

	//********************** Actions ********************************
  public Action showLayerControlAction
    = new AbstractAction("Show Layer Control", Utilities.getResourceAsIcon("images/Layer24.gif")) {
    public void actionPerformed(ActionEvent e) {
      showLayerControl(true);
    }
  };

  public void showLayerControl(boolean isVisible) {
    // True shows the dialog and false hides it; both act on the one dialog made in the
    // constructor.
    if (isVisible) {
      _layerControl.show();
    }
    else				// when not visible.
      _layerControl.hide();
  }
}
