/*
 * Adapts the boxes of one VolumeManager to a six-column Swing table, one row per box, showing its
 * display flag, name, center coordinates and a sample marker. The constructor registers the model
 * as a BoxListener, so box add, modify and remove events turn into table change events, with rows
 * found by box name. As a mouse listener on the table or its header, it changes the active volume,
 * toggles display of all boxes, or starts sample generation on a background thread. Display state
 * lives in the ViewStateManager for the same VolumeManager and is read and written by the cell
 * methods and the click handling alike.
 */
package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.IceNetwork;
import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.BoxListener;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class BoxTableModel extends AbstractTableModel
    implements BoxListener, MouseListener {

    ///////////////////////////////////////////////////////////////
    ///                   public methods                    /////
    public BoxTableModel(VolumeManager manager) {
        super();
        _manager = manager;
        // Registering here means the model receives box events as soon as it is built, for as long
        // as the manager keeps it.
        _manager.addBoxListener(this);
    }

    public int getRowCount() {
        return _manager.getNumberOfBoxes();
    }

    public int getColumnCount() {
        return 6;
    } 

    public String getColumnName(int columnIndex) {
        if (columnIndex == 0) {
            return "Active";
        }
        if (columnIndex == 1) {
            return "Name";
        }
        if (columnIndex == 2) {
            return "Ctr X";
        }
        if (columnIndex == 3) {
            return "Ctr Y";
        }
        if (columnIndex == 4) {
            return "Ctr Z";
        }
        return "Sample";
    }

    public Class getColumnClass(int columnIndex) {
        // The center columns hold Integers, even where a box without a rectangle shows "-". The
        // other column classes come from the first row, so this needs at least one box.
        if (columnIndex >= 2 && columnIndex <= 4) {
            return Integer.class;
        }
        return getValueAt(0, columnIndex).getClass();
    }


    public boolean isCellEditable(int rowIndex, int columnIndex) {
        // The name column is always editable, and the other columns only when the box has a
        // rectangle. The sample column is never editable, so for a box with a rectangle, column 3
        // gives true and column 5 gives false.
        Box box = _manager.getBox(rowIndex);
        Rectangle3d rect = box.getRect();
        if (rect == null && columnIndex != 1) {
            return false;
        }
        if (columnIndex == 5) {
            return false;
        }

        return true;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Box box = _manager.getBox(rowIndex);
        // get if it's active
        if (columnIndex == 0) {
            ViewStateManager sManager = ViewStateManager.getManager(_manager);
            return new Boolean(sManager.isBoxDisplayed(box.getName()));
        }
        // get box's name
        if (columnIndex == 1) {
            return box.getName();
        }
        
        // Boxes without a rectangle show "-" in every column from 2 to 5.
        Rectangle3d rect = box.getRect();
        if (rect == null) {
            return "-";
        }
        Point3d ctr = box.getCenter();
        // get x,y,z values
        if (columnIndex == 2) {
            return new Integer(ctr.x);
        }
        if (columnIndex == 3) {
            return new Integer(ctr.y);
        }
        if (columnIndex == 4) {
            return new Integer(ctr.z);
        }

        // The sample column repeats the display flag as text, "+" when the box is displayed.
        ViewStateManager sManager = ViewStateManager.getManager(_manager);
        if (sManager.isBoxDisplayed(box.getName())) {
            return "+";
        }
        return "-";

    }

    public void setValueAt(Object newValue, int rowIndex, int columnIndex) {
        Box box = _manager.getBox(rowIndex);
        // set if it's visible
        if (columnIndex == 0) {
            // The Boolean cast holds because column 0 reports the class of the Boolean built in
            // getValueAt.
            boolean isDisplayed = ((Boolean)newValue).booleanValue();
            ViewStateManager sManager = ViewStateManager.getManager(_manager);
            sManager.setBoxDisplayed(box.getName(), isDisplayed);
            // Switching a box on also moves the cross sections to its center, but only if it has a
            // rectangle to take a center from.
            if (box.getRect() != null && isDisplayed) {
                 _manager.setCrossSections(box.getCenter());
            }
            // Only the display column fires a row update here.
            fireTableRowsUpdated(rowIndex, rowIndex);
            return;
        }

        if (columnIndex == 1) {
            box.setName((String)newValue);
            return;
        }
        
        Point3d ctr = box.getCenter();
        
        Rectangle3d rect = box.getRect();
        if (rect == null) {
            return;
        }

        // The Integer cast relies on getColumnClass reporting Integer for columns 2 to 4.
        int value = ((Integer)newValue).intValue();
        // set x,y,z values
        if (columnIndex == 2) {
            ctr.x = value;
            box.setCenter(ctr);
        } else if (columnIndex == 3) {
            ctr.y = value;
            box.setCenter(ctr);
        } else { 
            ctr.z = value;
            box.setCenter(ctr);
        }
        IceEngine.getEngine().setActiveVolume(_manager.getName());
    }

    public void mouseClicked(MouseEvent e) {
        ViewStateManager stateManager = ViewStateManager.getManager(_manager);
        if (e.getSource() instanceof JTable) {
            JTable table = (JTable)e.getSource();
            int rowIndex = table.rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 for a click below the last row, which is ignored.
            if (rowIndex > -1) {
                // make this volume active
                IceEngine.getEngine().setActiveVolume(_manager.getName());
                int columnIndex = table.columnAtPoint(e.getPoint());
                if (columnIndex == 5) {
                    // generate samples
                    Vector boxes = new Vector();
                    boxes.add(_manager.getBox(rowIndex));
                    _generateSamples(boxes);

                }
            }
            return;
        }

        // Any source other than a JTable is treated as the header, so this listener must only be
        // added to a JTable or its JTableHeader.
        JTableHeader header = (JTableHeader)e.getSource();
        TableColumnModel columnModel = header.getColumnModel();
        int viewColumn = columnModel.getColumnIndexAtX(e.getX());
        // The header gives a view index, which is mapped to the model index before it is compared
        // with the sample and display columns.
        int column = columnModel.getColumn(viewColumn).getModelIndex();
        if (column == 5) {
            // generate samples
            Vector boxes = new Vector();
            for (int i=0; i<_manager.getNumberOfBoxes(); i++) {
                boxes.add(_manager.getBox(i));
            }
            _generateSamples(boxes);
            return;
        }
        if (column != 0) {
            return;
        }

        // a flag to tell if all boxes should be toggle
        boolean boxIsDisplayed = false;
        int numberOfBoxes = _manager.getNumberOfBoxes();
        for (int i=0; i<numberOfBoxes; i++) {
            Box box = _manager.getBox(i);
            if (stateManager.isBoxDisplayed(box.getName())) {
                boxIsDisplayed = true;
            }
        }
        for (int i=0; i<numberOfBoxes; i++) {
            Box box = _manager.getBox(i);
            if (box.getRect() != null) {
                stateManager.setBoxDisplayed(box.getName(),!boxIsDisplayed);
            }
        }
    }

    public void mousePressed(MouseEvent e) {}

    public void mouseReleased(MouseEvent e) {}

    public void mouseEntered(MouseEvent e) {}

    public void mouseExited(MouseEvent e) {}

    public void boxIsAdded(Box box) {
        String name = box.getName();

        // The row is found by name, so when names repeat, the first match gets the insert event.
        // If no box has the name, nothing is fired.
        for (int i=0; i<_manager.getNumberOfBoxes(); i++) {
            if (_manager.getBox(i).getName().equals(name)) {
                fireTableRowsInserted(i, i);
                return;
            }
        }
    }

    public void boxIsModified(Box oldBox, Box newBox) {
        String newName = newBox.getName();

        // The search uses the new name, so a renamed box is still found by its current name.
        for (int i=0; i<_manager.getNumberOfBoxes(); i++) {
            if (_manager.getBox(i).getName().equals(newName)) {
                 fireTableRowsUpdated(i, i);
                 return;
            }
        }
    }

    public void boxIsRemoved(Box box) {
        // I don't know exactly which one is removed.. so fire everything
        // changed
        fireTableDataChanged();
    }    

    ///////////////////////////////////////////////////////////////
    ///                   private methods                   /////
    private void _generateSamples(Vector boxes) {
         // Each guard below returns without any work: no active path, a trained path, a path with
         // no networkers, no displayed box among those given, or no network.
         ViewStateManager stateManager = ViewStateManager.getManager(_manager);
         String pathName = IceEngine.getEngine().getActivePath();
         if (pathName == null) {
             return;
         }

         final MainPath activePath = IceEngine.getEngine().getPath(pathName);
         if (activePath.isTrained()) {
              return;
         }
         if (Networker.getNetworkers(activePath).length == 0) {
             return;
         }
         // The volume is made active before the boxes are filtered, so this happens even when no
         // box turns out to be displayed.
         IceEngine.getEngine().setActiveVolume(_manager.getName());
         Vector displayedBoxes = new Vector();
         Iterator iter = boxes.iterator();
         while (iter.hasNext()) {
             Box box = (Box)iter.next();
             // Boxes that are not displayed are left out, so a header click samples only the boxes
             // that are currently shown.
             if (stateManager.isBoxDisplayed(box.getName())) {
                 displayedBoxes.add(box);
             }
         }

         if (displayedBoxes.isEmpty()) {
             return;
         }

         IceNetwork iceNetwork = IceNetwork.getNetwork();
         if (iceNetwork == null) {
              return;
         }

         // The filtered boxes are copied into an array, which the worker thread then reads.
         Box[] b = (Box[])displayedBoxes.toArray(new Box[0]);
         SampleListener listener = iceNetwork.getSampleListener(pathName);
         // Sample generation runs on its own thread so that the mouse handler returns at once. The
         // path, array and listener are captured as they stand at the time of the click.
         Thread t = new Thread(new Runnable() {
           public void run() {
               IceEngine.generateSamples(b, _manager, activePath, listener);
           }
        });
        t.start();
    }

    /**
     * Set only by the constructor and shared by every method, it supplies the rows, box lookups,
     * volume name and state-manager key.
     */
    private VolumeManager _manager;
}
