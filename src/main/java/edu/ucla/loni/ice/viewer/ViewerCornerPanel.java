package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.engine.ActivePathListener;
import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.CrossSectionListener;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.viewer.util.SpinnerCellEditor;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

/**
 * Corner panel holding the tool bar, the cross section spinners and the box table; it also serves
 * as the mouse and resize listener for the viewport panels.
 */
public class ViewerCornerPanel extends JPanel
  implements ActionListener, ActivePathListener, ChangeListener, ComponentListener,
             CrossSectionListener, ListSelectionListener, MouseListener, MouseMotionListener {

  /**
   * These strings are both the button labels and the action commands compared in actionPerformed
   * and the mouse handlers.
   */
  private static String PAN = "Pan";
  private static String CHANGE_SLICE = "Change Slice";
  private static String MOVE_BOX = "Move Box";
  private static String NEW_BOX = "New Box";
  private static String REMOVE_BOX = "Remove Box";

  /**
   * The manager that provides access to update this viewport.
   */
  private ViewportGridManager _gridManager;
  /**
   * The manager providing access to volumes and boxes.
   */
  private VolumeManager _volumeManager;

  /**
   * The currently selected tool button.
   */
  private String _activeToolButton;
  /**
   * The anchor point when dragging the mouse.
   */
  private Point _anchor;
  /**
   * The anchor pan that is initialized when the mouse is pressed.
   */
  private Dimension3d _anchorPan;

  /**
   * The x-cross spinner widget.
   */
  private JSpinner _xCrossSpinner;
  /**
   * The y-cross spinner widget.
   */
  private JSpinner _yCrossSpinner;
  /**
   * The z-cross spinner widget.
   */
  private JSpinner _zCrossSpinner;
  /**
   * The box table widget to show and enable adding new boxes.
   */
  private JTable _boxTable;

  /**
   * The remove box button.  This is enabled when a box is selected.
   */
  private JButton _removeBoxButton;

  /**
   * The move box toggle button.  This is enabled when a box is
   * selected.
   */
  private JToggleButton _moveBoxButton;


  public ViewerCornerPanel(ViewportGridManager gridManager,
                           VolumeManager volumeManager) {
    setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

    _gridManager = gridManager;
    _volumeManager = volumeManager;
    // Matches the slice button that is created selected in the tool bar.
    _activeToolButton = CHANGE_SLICE;

    // Add tool bar with cross section spinners.
    JPanel toolPanel = new JPanel(new BorderLayout());
    toolPanel.add(_getToolBar(), BorderLayout.WEST);
    Point3d pt = _volumeManager.getCrossSectionPoint();
    Dimension3d dims = _volumeManager.getVolumeDimensions();
    toolPanel.add(_getCrossSectionPanel(pt, dims), BorderLayout.EAST);
    add(toolPanel);

    // Add table with button to enable adding and removing of boxes.
    add(_getBoxPanel());
  }

  public Box getSelectedBox() {
    int boxIndex = _boxTable.getSelectedRow();
    if (boxIndex == -1) {
      return null;
    } else {
      // Table rows are taken to match the volume manager's box indices one to one.
      return _volumeManager.getBox(boxIndex);
    }
  }

  public void clearSelectedBoxes() {
    _boxTable.clearSelection();
  }

  public void crossSectionsHaveChanged(Point3d point) {
    // Listeners are detached while the values are set so this update does not call
    // setCrossSections again and loop back.
    _xCrossSpinner.removeChangeListener(this);
    _yCrossSpinner.removeChangeListener(this);
    _zCrossSpinner.removeChangeListener(this);

    _xCrossSpinner.setValue(new Integer(point.x));
    _yCrossSpinner.setValue(new Integer(point.y));
    _zCrossSpinner.setValue(new Integer(point.z));

    _xCrossSpinner.addChangeListener(this);
    _yCrossSpinner.addChangeListener(this);
    _zCrossSpinner.addChangeListener(this);
  }

  // Force the table to update when the first path is added.  If not
  // forced then the number of columns is not updated in the table and
  // that can lead to several errors.
  public void mainPathIsAdded(String name, MainPath path) {
    // Only the change from zero to one path alters the column count, so the table is refreshed
    // only then.
    if (IceEngine.getEngine().getNumberOfPaths() == 1) {
      TableModelEvent event = new TableModelEvent(_boxTable.getModel());
      _boxTable.tableChanged(event);
    }
  }

  // Unused method from the interface ActivePathListener.
  public void mainPathIsRenamed(String oldName, String newName) {
  }

  // Force the table to update when the last path is removed.  If not
  // forced then the number of columns is not updated in the table and
  // that can lead to several errors.
  public void mainPathIsRemoved(String name) {
    if (IceEngine.getEngine().getNumberOfPaths() == 0) {
      TableModelEvent event = new TableModelEvent(_boxTable.getModel());
      _boxTable.tableChanged(event);
    }
  }

  // Unused method from the interface ActivePathListener.
  public void mainPathIsActive(String name) {
  }

  public void actionPerformed(ActionEvent e) {
    String command = e.getActionCommand();
    if (command.equals(NEW_BOX)) {
      int boxIndex = 0;
      boolean boxIsAdded = false;
      // Tries "Box 1", "Box 2" and so on until the volume manager accepts a name, so each new box
      // gets the lowest free number.
      while (!boxIsAdded) {
        boxIndex++;
        boxIsAdded = _volumeManager.addBox(new Box("Box "+boxIndex));
      }
    } else if (command.equals(REMOVE_BOX)) {
      int rowIndex = _boxTable.getSelectedRow();
      if (rowIndex != -1) {
        _volumeManager.removeBox(rowIndex);
      }
    } else {
      // Any other command is a tool button label and becomes the active tool.
      _activeToolButton = command;
    }
  }

  public void stateChanged(ChangeEvent e) {
    int x = ((Number)_xCrossSpinner.getValue()).intValue();
    int y = ((Number)_yCrossSpinner.getValue()).intValue();
    int z = ((Number)_zCrossSpinner.getValue()).intValue();
    
    _volumeManager.setCrossSections(new Point3d(x, y, z));
  }

  // Unused methods of the MouseListener.
  public void mouseClicked(MouseEvent e) {
  }

  public void mousePressed(MouseEvent e) {
    _anchor = e.getPoint();
    // The pan at press time is the base that mouseDragged offsets from.
    _anchorPan = _gridManager.getPan();

    int boxIndex = _boxTable.getSelectedRow();
    // Moving a box needs a selected box; without one the press does nothing.
    if (MOVE_BOX.equals(_activeToolButton) && (boxIndex == -1)) {
      return;
    }

    if (CHANGE_SLICE.equals(_activeToolButton) ||
        MOVE_BOX.equals(_activeToolButton)) {
      Rectangle bounds = e.getComponent().getBounds();
      Point3d crossPt = _volumeManager.getCrossSectionPoint();
      // The panel at the origin shows the XZ view, the top-right panel shows ZY and the
      // bottom-left panel shows XY; the untouched axis keeps its current value.
      if ((bounds.x == 0) && (bounds.y == 0)) {
        Point imgPt = _gridManager.toXzImageSpace(e.getPoint());
        crossPt.x = ImageBlockEditor.getNumberOfBlocks(imgPt.x);
        crossPt.z = ImageBlockEditor.getNumberOfBlocks(imgPt.y);
      } else if (bounds.y == 0) {
        Point imgPt = _gridManager.toZyImageSpace(e.getPoint());
        crossPt.z = ImageBlockEditor.getNumberOfBlocks(imgPt.x);
        crossPt.y = ImageBlockEditor.getNumberOfBlocks(imgPt.y);
      } else if (bounds.x == 0) {
        Point imgPt = _gridManager.toXyImageSpace(e.getPoint());
        crossPt.x = ImageBlockEditor.getNumberOfBlocks(imgPt.x);
        crossPt.y = ImageBlockEditor.getNumberOfBlocks(imgPt.y);
      }
      // Set the cross sections before centring the box so the box moves to the new point.
      _volumeManager.setCrossSections(crossPt);

      // When moving a box, center the selected box on the new point.
      if (MOVE_BOX.equals(_activeToolButton)) {
        Box box = _volumeManager.getBox(boxIndex);
        box.setCenter(crossPt);
      } else {
        // Remove the selected box too.
        _boxTable.clearSelection();
      }
    }
  }

  public void mouseReleased(MouseEvent e) {
  }

  // Unused methods of the MouseListener.
  public void mouseEntered(MouseEvent e) {
  }

  public void mouseExited(MouseEvent e) {
  }

  public void mouseDragged(MouseEvent e) {
    if (PAN.equals(_activeToolButton)) {
      Rectangle bounds = e.getComponent().getBounds();
      int panX = _anchorPan.width;
      int panY = _anchorPan.height;
      int panZ = _anchorPan.length;
      double scale = _gridManager.getScale();
      int panIncr = ViewStateManager.getPanIncrement(scale);
      if ((bounds.x == 0) && (bounds.y == 0)) {
        // Integer division snaps the drag to whole pan steps, e.g. with a step of 6 a drag of 14
        // pixels pans by 12.
        panX += panIncr * ((e.getX()-_anchor.x) / panIncr);
        panZ += panIncr * ((e.getY()-_anchor.y) / panIncr);
      } else if (bounds.x == 0) {
        panX += panIncr * ((e.getX()-_anchor.x) / panIncr);
        panY += panIncr * ((e.getY()-_anchor.y) / panIncr);
      } else if (bounds.y == 0) {
        panY += panIncr * ((e.getX()-_anchor.x) / panIncr);
        panZ += panIncr * ((e.getY()-_anchor.y) / panIncr);
      }
      _gridManager.setPan(new Dimension3d(panX, panY, panZ));
    }
  }

  // Unused method of the MouseMotionListener.
  public void mouseMoved(MouseEvent e) {
  }

  public void componentResized(ComponentEvent e) {
    // Reapply the current scale after a resize.
    _gridManager.setScale(_gridManager.getScale());
  }

  public void componentMoved(ComponentEvent e) {
  }

  public void componentShown(ComponentEvent e) {
  }

  public void componentHidden(ComponentEvent e) {
  }

  public void valueChanged(ListSelectionEvent e) {
    // Only the final selection event is handled.
    if (e.getValueIsAdjusting()) {
      // Ignore, as the delayed update will be handled eventually.
      return;
    }

    // Update the remove and move buttons to only be active when a box
    // is selected.
    ListSelectionModel model = (ListSelectionModel)e.getSource();
    int selectedRow = model.getMinSelectionIndex();
    if (selectedRow == -1) {
      _removeBoxButton.setEnabled(false);
      _moveBoxButton.setEnabled(false);
    } else {
      _removeBoxButton.setEnabled(true);
      _moveBoxButton.setEnabled(true);
    }

    if (selectedRow == -1) {
      return;
    }

    Box box = _volumeManager.getBox(selectedRow);
    ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);
    // Selecting a displayed, placed box moves the cross sections to its centre.
    if (box.getRect() != null) {
      if (sManager.isBoxDisplayed(box.getName())) {
        _volumeManager.setCrossSections(box.getCenter());
      }
    } else {
      // Place a box without a position at the current cross section.
      Point3d csPoint = _volumeManager.getCrossSectionPoint();
      // A box without a position is placed at the current cross section with size 9 and then
      // shown; setBoxDisplayed takes effect because boxIsAdded already made an entry for its name.
      box.setRect(csPoint, new Dimension3d(9, 9, 9));
      sManager.setBoxDisplayed(box.getName(), true);
    }
  }

  /**
   * Returns the panel containing the box table and add/remove
   * buttons.
   */
  private JPanel _getBoxPanel() {
    JPanel boxPanel = new JPanel();
    boxPanel.setLayout(new BoxLayout(boxPanel, BoxLayout.Y_AXIS));

    // Setup the table of boxes.
    BoxTableModel model = new BoxTableModel(_volumeManager);
    _boxTable = new JTable(model);
    JScrollPane scrollPane = new JScrollPane(_boxTable);
    boxPanel.add(scrollPane);

    // Add mouse listener to handle rename and remove boxes.
    _boxTable.addMouseListener(model);

    // Add mouse listener to the table header to setup action
    // listeners.
    _boxTable.getTableHeader().addMouseListener(model);

    _boxTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    _boxTable.getSelectionModel().addListSelectionListener(this);

    // Update coordinate cell editors to use the spinner.
    Dimension3d dim = _volumeManager.getVolumeDimensions();
    // Columns 2 to 4 hold the X, Y and Z coordinates; each editor is limited to 0 through
    // dimension minus one.
    TableColumn xColumn = _boxTable.getColumnModel().getColumn(2);
    xColumn.setCellEditor(new SpinnerCellEditor(0, dim.width-1, 1));
    TableColumn yColumn = _boxTable.getColumnModel().getColumn(3);
    yColumn.setCellEditor(new SpinnerCellEditor(0, dim.height-1, 1));
    TableColumn zColumn = _boxTable.getColumnModel().getColumn(4);
    zColumn.setCellEditor(new SpinnerCellEditor(0, dim.length-1, 1));

    // Render the Show column cells like the table header.
    TableColumn showColumn = _boxTable.getColumnModel().getColumn(5);
    showColumn.setCellRenderer(_boxTable.getTableHeader().getDefaultRenderer());

    // Add buttons to enable adding and removing boxes.
    JPanel buttonPanel = new JPanel();
    boxPanel.add(buttonPanel);
    JButton newButton = new JButton(NEW_BOX);
    newButton.setFocusPainted(false);
    newButton.addActionListener(this);
    buttonPanel.add(newButton);
    _removeBoxButton = new JButton(REMOVE_BOX);
    _removeBoxButton.setFocusPainted(false);
    _removeBoxButton.setEnabled(false);
    _removeBoxButton.addActionListener(this);
    buttonPanel.add(_removeBoxButton);

    return boxPanel;
  }


  /**
   * Returns the volume location spinners.
   */
  private JPanel _getCrossSectionPanel(Point3d crossPt, Dimension3d volDims) {
    // Panel with cross section spinners.
    JPanel crossPanel = new  JPanel();

    JLabel xLabel = new JLabel(" X:");
    crossPanel.add(xLabel);
    // The spinner upper bound is the dimension minus one, the same as the table editors allow.
    SpinnerNumberModel xModel = new SpinnerNumberModel(crossPt.x,
                                                       0, volDims.width-1, 1);
    _xCrossSpinner = new JSpinner(xModel);
    _xCrossSpinner.addChangeListener(this);
    crossPanel.add(_xCrossSpinner);

    JLabel yLabel = new JLabel(" Y:");
    crossPanel.add(yLabel);
    SpinnerNumberModel yModel = new SpinnerNumberModel(crossPt.y,
                                                       0, volDims.height-1, 1);
    _yCrossSpinner = new JSpinner(yModel);
    _yCrossSpinner.addChangeListener(this);
    crossPanel.add(_yCrossSpinner);

    JLabel zLabel = new JLabel(" Z:");
    crossPanel.add(zLabel);
    SpinnerNumberModel zModel = new SpinnerNumberModel(crossPt.z,
                                                       0, volDims.length-1, 1);
    _zCrossSpinner = new JSpinner(zModel);
    _zCrossSpinner.addChangeListener(this);
    crossPanel.add(_zCrossSpinner);

    return crossPanel;
  }

  /**
   * Returns the pointer selection toolbar.
   */
  private JToolBar _getToolBar() {
    JToolBar toolBar = new JToolBar(JToolBar.HORIZONTAL);
    toolBar.setFloatable(false);

    ButtonGroup group = new ButtonGroup();
    JToggleButton sliceButton = new JToggleButton(CHANGE_SLICE, true);
    sliceButton.setFocusPainted(false);
    sliceButton.addActionListener(this);
    toolBar.add(sliceButton);
    group.add(sliceButton);
    // Both toggle buttons are created selected, but the button group leaves only one of them
    // selected.
    JToggleButton panButton = new JToggleButton(PAN, true);
    panButton.setFocusPainted(false);
    panButton.addActionListener(this);
    toolBar.add(panButton);
    group.add(panButton);

    _moveBoxButton = new JToggleButton(MOVE_BOX);
    _moveBoxButton.setFocusPainted(false);
    _moveBoxButton.setEnabled(false);
    _moveBoxButton.addActionListener(this);
    toolBar.add(_moveBoxButton);
    group.add(_moveBoxButton);

    return toolBar;
  }

}
