/*
 * Drop-down button for the colour-map dialog, offering control-point editing, loading, saving as
 * XML or image, renaming and reversing the map. The menu is built from the dialog and connector
 * passed to the constructor. It is built on the first request and then reused, and MenuButton
 * shows or hides it on each mouse press.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.original.LoadAction;
import edu.ucla.loni.ccb.shapetools.colormap.original.OLD_ColorMapDialog;
import edu.ucla.loni.ccb.shapetools.colormap.original.OLD_ControlPointColorMapAction;
import edu.ucla.loni.ccb.shapetools.colormap.original.OLD_ControlPointScalarColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.original.ReNameAction;
import edu.ucla.loni.ccb.shapetools.colormap.original.SaveColorMapAsImageAction;
import edu.ucla.loni.ccb.shapetools.colormap.original.SaveColorMapAsXMLAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class EditButton extends MenuButton {
    OLD_ColorMapDialog _colorMapDialog;
    ColorMapConnector _colorMapConnector;
    private static final long serialVersionUID = 1L;
    JPopupMenu mPopup;

    public EditButton(String label, OLD_ColorMapDialog dialog, ColorMapConnector connector) {
        super(label);
        _colorMapDialog = dialog;
        _colorMapConnector = connector;
    }

    @Override
    protected JPopupMenu createPopupMenu() {
        // Builds the menu once and then returns the same instance. MenuButton decides whether to
        // show or hide by asking this instance whether it is visible, so a new menu on each press
        // would never report visible and a second press could not close it.
        if (mPopup == null) {
            mPopup = doCreatePopupMenu();
        }
        return mPopup;
    }

    private JPopupMenu doCreatePopupMenu() {
        JPopupMenu file = new JPopupMenu();
        file.add(new OLD_ControlPointColorMapAction(_colorMapDialog));
        file.add(new LoadAction(_colorMapDialog, _colorMapConnector));
        file.add(new SaveColorMapAsXMLAction(_colorMapDialog, _colorMapConnector));
        file.add(new SaveColorMapAsImageAction(_colorMapDialog));
        file.addSeparator();
        file.add(new ReNameAction(_colorMapDialog));
        JMenuItem reverseItem = file.add("Reverse");
        reverseItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Reverse acts only when the dialog's current scalar editor is the control-point
                // kind; for any other editor the item does nothing.
                ColorMapEditor editor = _colorMapDialog.getScalarAttributeColorMapEditor();
                if (editor instanceof OLD_ControlPointScalarColorMapEditor) {
                    OLD_ControlPointScalarColorMapEditor cpscme = (OLD_ControlPointScalarColorMapEditor) editor;
                    cpscme.reverseColormap();
                }
            }
        });
        return file;
    }
}
