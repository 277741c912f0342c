/*
 * Keeps a dialog showing the layer manager's tabbed control panel, listening to that manager and
 * rebuilding its content whenever a layer is added or removed. When the manager offers no panel,
 * the dialog is emptied and hidden.
 */
package edu.ucla.loni.LOVE;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * Dialog showing the control panel of a layer manager; it is rebuilt
 * whenever a layer is added or removed.
 */

public class LayerControlPanel extends JDialog implements PropertyChangeListener {
  private LayerManager _layerManager;

  public LayerControlPanel(LayerManager layerManager, JFrame parent) {
    super((Frame)null, "Layer Controls");
    _layerManager = layerManager;
    // Registering before the first _setContent means every later layer change triggers a rebuild.
    _layerManager.addPropertyChangeListener(this);
    _setContent();
  }

  public void propertyChange(PropertyChangeEvent evt) {
    String propertyName = evt.getPropertyName();
    // Only AddLayer or RemoveLayer events from this dialog's own manager count; any other property
    // leaves the content as it is.
    if (evt.getSource() == _layerManager) {
      if (propertyName.equals("AddLayer") || propertyName.equals("RemoveLayer")) {
	_setContent();
	return;
      }
    }
  }

  private void _setContent() {
    JTabbedPane pane = _layerManager.getControlPanel();
    if (pane != null) {
      JPanel panel = new JPanel();
      panel.add(pane);
      setContentPane(panel);
      // Packs to the new panel's preferred size and then locks that size.
      pack();
      setResizable(false);
    } else {
      JPanel panel = new JPanel();
      setContentPane(panel);
      pack();
      setResizable(false);
      hide();
    }
  }
}
