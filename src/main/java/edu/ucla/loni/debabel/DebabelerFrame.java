/*
 * Builds the main editing window: a scrollable canvas showing one macro module view sits above a
 * control panel, with a tool bar and a menu bar around them. The constructor needs a fixed order,
 * because the canvas and its scroll pane must exist before the tool bar wires buttons to them and
 * applies colors. Commands from tool buttons and some menu items go straight to the canvas; the
 * rest come to actionPerformed, which switches views, requests deletions, opens or closes frames,
 * or forwards the command to the shared FrameEventHandler. That handler and the PropertyManager
 * call back through the notification methods, which rebuild the Views and Delete menus from three
 * item-to-view maps, append messages to the control panel, repaint the canvas or reapply display
 * properties.
 */
package edu.ucla.loni.debabel;

import edu.ucla.loni.dataflow.view.GroupAssignmentView;
import edu.ucla.loni.dataflow.view.SourceIdentificationView;
import edu.ucla.loni.dataflow.view.TranslationView;
import edu.ucla.loni.debabel.dialogs.AboutDialog;
import edu.ucla.loni.debabel.dialogs.FileSelector;
import edu.ucla.loni.debabel.dialogs.NewSourceSelector;
import edu.ucla.loni.debabel.dialogs.SourceSelector;
import edu.ucla.loni.debabel.dialogs.input.DebabelerXmlFileSelector;
import edu.ucla.loni.debabel.dialogs.input.InputFileSelector;
import edu.ucla.loni.debabel.dialogs.module.MacroModuleViewInfoEditor;
import edu.ucla.loni.debabel.dialogs.properties.PropertyEditor;
import edu.ucla.loni.debabel.dialogs.tree.SourceTreeInfoEditor;
import edu.ucla.loni.debabel.events.FrameEventHandler;
import edu.ucla.loni.debabel.events.FrameEventListener;
import edu.ucla.loni.debabel.events.PropertyManager;
import edu.ucla.loni.debabel.events.edit.MacroModuleViewInfo;
import edu.ucla.loni.debabel.events.edit.SourceTreeInfo;
import edu.ucla.loni.inspect.debabel.events.engine.SourceFileManager;
import edu.ucla.loni.debabel.events.notify.EventNotifiable;
import edu.ucla.loni.debabel.events.notify.MenuEvent;
import edu.ucla.loni.debabel.events.notify.MenuNotifiable;
import edu.ucla.loni.debabel.events.notify.MessageNotifiable;
import edu.ucla.loni.debabel.events.notify.StateNotifiable;
import edu.ucla.loni.flow.view.MacroModuleView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;

/**
 * Serves as its own Comparator so _addItemsToMenu can sort menu items by their text, and
 * implements the notification interfaces so the singleton handlers can call back into this frame.
 */
public class DebabelerFrame extends JFrame
                            implements ActionListener, Comparator,
                                       EventNotifiable, FrameEventListener,
                                       MenuNotifiable,
                                       MessageNotifiable, StateNotifiable {
     
  /**
   * The canvas is the only holder of the current view and receives the zoom, edit, copy and paste
   * commands directly.
   */
  private MacroModuleViewCanvas _canvas;
  /**
   * Receives every message shown by this frame, and is registered with each view that is set on
   * the canvas.
   */
  private ControlPanel _control;

  private JSplitPane _splitPane;
  private JScrollPane _canvasScrollPane;

  /**
   * Titled "Views"; holds mapping items, sorted into Groups and Translations submenus, then a
   * separator and a flat list of macro items.
   */
  private JMenu _macroMenu;
  private JMenu _deleteMappingMenu;
  /**
   * Keys are JMenuItem instances compared by identity, so a lookup only matches the exact item
   * created by _createItemMap. The view map and the delete map are built from the same options,
   * but each gets its own items.
   */
  private LinkedHashMap _menuToMapping = new LinkedHashMap();
  private LinkedHashMap _deleteMenuToMapping = new LinkedHashMap();
  /**
   * Filled from "Update Macro Menu" options; kept across tree-mapping updates because
   * setMenuOptions replaces only the maps of the event it receives.
   */
  private LinkedHashMap _menuToMacro = new LinkedHashMap();

  private JToolBar _toolBar;
  /**
   * Holds nine buttons whose widths are equalized in the constructor; _setColorAndFontProperties
   * also iterates over it.
   */
  private JButton[] _toolButtons;

  public DebabelerFrame() {
    // _initialize must run first, because the tool bar adds _canvas as a listener and
    // _setColorAndFontProperties uses _canvasScrollPane.
    _initialize();
    _initializeToolBar();
    _initializeMenuBar();
    // Starting with no view leaves the canvas empty and sets the title to the display name alone.
    setMacroModuleView(null);

    FrameEventHandler handler = FrameEventHandler.getInstance();
    String eventName = "Update Macro Menu";
    // The two menu-update names are the ones setMenuOptions distinguishes, and "Refresh Frame
    // Displays" is handled in eventHasOccurred.
    handler.register(eventName, this);
    eventName = "Update Tree Mapping Menu";
    handler.register(eventName, this); 
    eventName = "Status Message";
    handler.register(eventName, this);
    eventName = "Macro State Change";
    handler.register(eventName, this);
    eventName = "Refresh Frame Displays";
    handler.register(eventName, this);

    PropertyManager manager = PropertyManager.getInstance();
    eventName = "Update Display";
    // On "Update Display" the colors and fonts are reapplied, so property edits reach frames that
    // are already open.
    manager.register(eventName, this);
    String propertyName = "Initial size of a Debabeler frame.";
    Dimension size = manager.getDimensionProperty(propertyName);
    // Packing lays out the components, so the button sizes read below are real sizes rather than
    // zero.
    pack(); 
    setSize(size);

    propertyName = "Initial height (in pixels) of the control panel.";
    int controlHeight = manager.getIntegerProperty(propertyName);
    // Leaves controlHeight pixels below the divider for the control panel, e.g. a split pane 600
    // high and a property of 150 put the divider at 450.
    _splitPane.setDividerLocation(_splitPane.getHeight()-controlHeight);

    // Make all tool buttons the same size.
    int maxWidth = 0;
    Dimension buttonSize;
    // First pass finds the widest button as laid out by the preceding pack.
    for (int i=0; i<_toolButtons.length; i++) {
      buttonSize = _toolButtons[i].getSize();
      if (buttonSize.width > maxWidth) {
        maxWidth = buttonSize.width;
      }
    }
    int deltaWidth;
    Insets textMargin;
    int top;
    int bottom;
    int left;
    int right;
    for (int i=0; i<_toolButtons.length; i++) {
      deltaWidth = maxWidth - _toolButtons[i].getSize().width;
      textMargin = _toolButtons[i].getMargin();
      top = textMargin.top;
      bottom = textMargin.bottom;
      // Extra width is split between the two side margins, with the odd pixel on the right: a
      // shortfall of 7 adds 3 on the left and 4 on the right, so the label stays centered.
      left = textMargin.left + deltaWidth/2;
      right = textMargin.right + (deltaWidth-deltaWidth/2);
      _toolButtons[i].setMargin(new Insets(top, left, bottom, right));
    }

    // Lays the frame out again so the widened button margins take effect.
    pack();
  }

  // Frame Values Modifiers
  
  public void setMacroModuleView(MacroModuleView macroModuleView) {
    // The canvas is updated before the title, so getMacroModuleView already reflects the new view.
    // The title uses the form "name:  view name", with two spaces.
    _canvas.setMacroModuleView(macroModuleView);
    String title = Debabeler.DISPLAY_NAME;
    if (macroModuleView != null) {
      setTitle(title+":  "+macroModuleView.getDisplayName());
      // Registers the control panel with the view each time it is shown.
      macroModuleView.register(_control);
    } else {
      setTitle(title);
    }
  }
  
  public MacroModuleView getMacroModuleView() {
    return _canvas.getMacroModuleView();
  }
  
  /**
   * This method and the two that follow only delegate to the control panel.
   */
  public void setMessage(String message) {
    _control.setMessage(message);
  }

  public void appendMessage(String message) {
    _control.appendMessage(message);
  }
  
  public void appendStandardErrorMessage(String generalErrorMessage,
                                         String[] specificCauseMessages) {
    _control.appendStandardErrorMessage(generalErrorMessage,
                                        specificCauseMessages);
  }

  public File selectFile(int fileType,
                         String description, boolean selectForReading,
                         String propertyName) {
    FileSelector selector = new FileSelector(this, description,
                                             selectForReading, propertyName);
    // Any fileType other than XML_FILE or JAR_FILE falls through to a selector that accepts any
    // file.
    if (fileType == XML_FILE) {
      return selector.getSelectedXmlFile();
    } else if (fileType == JAR_FILE) {
      return selector.getSelectedJarFile();
    } else {
      return selector.getAnySelectedFile();
    }
  }
  
  public boolean selectInputFiles(int fileType,
                                  String description,
                                  SourceFileManager manager,
                                  String propertyName) {
    // Only the XML path reports cancellation. Every other file type returns true, whatever the
    // user did in the InputFileSelector.
    if (fileType == XML_FILE) {
      DebabelerXmlFileSelector selector =
        new DebabelerXmlFileSelector(description, this, manager, propertyName);
      return !selector.wasCanceled();
    } else {
      new InputFileSelector(description, this, manager, propertyName);
      return true;
    }
  }
  
  public String[] selectSourceGroup(String description, String message,
                                    Vector sourceGroups,
                                    String[] lastSelectedGroup) {
    SourceSelector selector = new SourceSelector(description, this, message);
    // Each element of sourceGroups must be a String[], or the cast throws ClassCastException. The
    // previous group is preselected before the selector's result is read.
    Enumeration enu = sourceGroups.elements();
    while (enu.hasMoreElements()) { 
      selector.addSelection((String[])enu.nextElement());
    }
    selector.setSelection(lastSelectedGroup);
    return selector.getSelection();
  }
 
  public void displayGeneralInfo(String description) {
    // Both dialogs are built with this frame as owner and return nothing to the caller.
    new AboutDialog(description, this);
  }

  public void editProperties(String description) {
    new PropertyEditor(description, this);
  }

  public SourceTreeInfo editSourceTreeInfo(String description,
                                           SourceTreeInfo info) {
    // Returns whatever the editor reports for the given info.
    SourceTreeInfoEditor editor = new SourceTreeInfoEditor(description, this,
                                                           info);
    return editor.getSourceTreeInfo();
  }

  public MacroModuleViewInfo editMacroModuleViewInfo(String description,
                                                     MacroModuleViewInfo info) {
    MacroModuleViewInfoEditor editor =
      new MacroModuleViewInfoEditor(description, this, info);
    return editor.getMacroModuleViewInfo();
  }
  
  /* Returns -2 to read from an XML file, -3 to read from a representative
   * file, otherwise the selected index into data trees (-1 if none).
   */
  public int selectNewSource(String description, int sourceNumber,
                             boolean isInputSource, TranslationView[]
                             translationViews) {
    NewSourceSelector selector =
      new NewSourceSelector(description, this, sourceNumber,
                            isInputSource, translationViews);
    // The checks run in a fixed order: the XML file choice wins over the representative file,
    // which wins over a data tree index, and an index of -1 becomes NO_SOURCE.
    if (selector.readFromXmlFile()) {
      return USE_XML_FILE;
    } else if (selector.readFromRepresentativeFile()) {
      return USE_REPRESENTATIVE_FILE;
    } else {
      int i = selector.getSelectedDataTreeIndex();
      if (i != -1) {
        return i;
      } else {
        return NO_SOURCE;
      }
    }
  }

  // EventNotifiable Interface

  public void eventHasOccurred(String eventName) {
    // Any other event name is ignored here.
    if ("Update Display".equals(eventName)) {
      _setColorAndFontProperties();
    } else if ("Refresh Frame Displays".equals(eventName)) {
      _canvas.refresh();
    }
  }

  // MenuNotifiable Interface

  public void setMenuOptions(String eventName, Object[] options) {
    // Both dynamic menus are cleared and rebuilt from all three maps on every call, so an update
    // to one kind of view keeps the items of the other kind. An unrecognised event name simply
    // rebuilds the menus from the existing maps.
    _macroMenu.removeAll();
    _deleteMappingMenu.removeAll();

    if ("Update Tree Mapping Menu".equals(eventName)) {
      // Two maps come from the same options; the delete map skips SourceIdentificationView, so
      // such views can be opened from Views but not deleted from the menu.
      _menuToMapping = _createItemMap(options, true);
      _deleteMenuToMapping = _createItemMap(options, false);
    } else if ("Update Macro Menu".equals(eventName)) {
      _menuToMacro = _createItemMap(options, false);
    }

    // Mapping items go into Groups and Translations submenus, while macro items follow a separator
    // as a flat sorted list.
    _addItemsToMenu(_macroMenu, _menuToMapping, true);
    _addItemsToMenu(_deleteMappingMenu, _deleteMenuToMapping, true);
    if (_menuToMacro.size() > 0) {
      _macroMenu.addSeparator();
    }
    _addItemsToMenu(_macroMenu, _menuToMacro, false);

    // If the shown view is in neither map, it is cleared so the frame stops showing a view that is
    // no longer listed. With no view shown, this test also passes and only resets the title.
    if (!_menuToMapping.values().contains(getMacroModuleView()) &&
        !_menuToMacro.values().contains(getMacroModuleView())) {
       setMacroModuleView(null);
    }
  }

  // MessageNotifiable Interface

  public void messagesGenerated(String eventName, String[] messages) {
    for (int i=0; i<messages.length; i++) {
      // Adds a newline after each message, so each appears on its own line.
      appendMessage(messages[i]+"\n"); 
    }
  }
  
  public void errorMessagesGenerated(String eventName, String[] messages,
                                     String[] errorMessages) {
    // Only the first entry of messages is used as the general message, so an empty array throws
    // ArrayIndexOutOfBoundsException.
    appendStandardErrorMessage(messages[0], errorMessages);
  }

  // StateNotifiable Interface

  public void stateHasChanged(String eventName, MacroModuleView view) {
    // Repaints whichever view is shown, whatever view the event names.
    _canvas.repaint();
  }

  // ActionListener Interface

  public void actionPerformed(ActionEvent e) {  
    String command = e.getActionCommand();

    // A menu item is first looked up in the view maps and then in the delete map; any hit ends
    // handling. Items found in no map fall through to command dispatch by their label.
    if (e.getSource() instanceof JMenuItem) {
      Object macroValue = _menuToMapping.get((JMenuItem)e.getSource());
      if (macroValue == null) {
        macroValue = _menuToMacro.get((JMenuItem)e.getSource());
      }
      if (macroValue != null) {
        MacroModuleView macroModuleView = (MacroModuleView)macroValue;
        DebabelerFrameManager manager=DebabelerFrameManager.getInstance();
        // A view that the manager reports as already displayed is brought to the front instead of
        // being set on this canvas.
        if (!manager.isDisplayed(macroModuleView)) {
          setMacroModuleView(macroModuleView);
        } else {
          manager.bringToFront(macroModuleView);
        }
        return;
      } else {
        macroValue = _deleteMenuToMapping.get((JMenuItem)e.getSource());
        if (macroValue != null) {
          // A deletion is requested by wrapping the chosen view in a one-element options array and
          // notifying "Delete".
          Object[] options = new Object[1];
          options[0] = macroValue;
          MenuEvent menuEvent = new MenuEvent(options);
          FrameEventHandler handler = FrameEventHandler.getInstance();
          handler.notify("Delete", menuEvent);
          return;
        }
      }
    }
    
    // Only opening and closing frames are handled here. Other labels, such as "Debabel" or "Save
    // Mappings ...", go to the handler together with this frame.
    if (command.equals("Open New Frame")) {
      DebabelerFrameManager manager=DebabelerFrameManager.getInstance();
      DebabelerFrame newFrame = manager.createDebabelerFrame();
      newFrame.setVisible(true);
    } else if (command.equals("Close This Frame")) {
      // Disposes only this window.
      dispose();
    } else {
      FrameEventHandler handler = FrameEventHandler.getInstance();
      handler.handleEvent(command, this);
    }
  }

  // Comparator Interface

  public int compare(Object o1, Object o2) {
    JMenuItem item1 = (JMenuItem)o1;
    JMenuItem item2 = (JMenuItem)o2;
    // Plain String comparison is case-sensitive, so "Zeta" sorts before "alpha". Non-JMenuItem
    // arguments throw ClassCastException.
    return item1.getText().compareTo(item2.getText());
  }
   
  private void _initialize() {
    
    getContentPane().setLayout(new BorderLayout());

    _canvas = new MacroModuleViewCanvas(this);
    _canvasScrollPane = new JScrollPane(_canvas);
    
    _control = new ControlPanel(this);

    // Canvas on top and control panel below; a resize weight of 1.0 gives all extra height to the
    // canvas.
    _splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                                _canvasScrollPane, _control);
    _splitPane.setResizeWeight(1.0);
    getContentPane().add(_splitPane, BorderLayout.CENTER);
  }

  private void _initializeToolBar() {

    _toolBar = new JToolBar();
    // Each button keeps its label as its action command, so the canvas sees the same strings as
    // from the matching Edit menu items.
    _toolButtons = new JButton[9];

    _toolButtons[0] = new JButton("Zoom In");
    _toolButtons[0].addActionListener(_canvas);
    _toolButtons[0].setToolTipText("Zoom in.");
    _toolButtons[0].setFocusPainted(false);
    _toolButtons[0].setMnemonic('I');
    _toolBar.add(_toolButtons[0]); 

    _toolButtons[1] = new JButton("Zoom Out");
    _toolButtons[1].addActionListener(_canvas);
    _toolButtons[1].setToolTipText("Zoom out.");
    _toolButtons[1].setFocusPainted(false);
    _toolButtons[1].setMnemonic('O');
    // Index 5 underlines the capital O of "Out" rather than the first o of "Zoom".
    _toolButtons[1].setDisplayedMnemonicIndex(5);
    _toolBar.add(_toolButtons[1]); 
    
    _toolBar.addSeparator();
    
    _toolButtons[2] = new JButton("New ...");
    _toolButtons[2].addActionListener(_canvas);
    _toolButtons[2].setToolTipText("Create a new processor.");
    _toolButtons[2].setFocusPainted(false);
    _toolButtons[2].setMnemonic('N');
    _toolBar.add(_toolButtons[2]); 

    _toolButtons[3] = new JButton("New Macro ...");
    _toolButtons[3].addActionListener(_canvas);
    _toolButtons[3].setToolTipText("Create a new macro module.");
    _toolButtons[3].setFocusPainted(false);
    _toolButtons[3].setMnemonic('M');
    _toolBar.add(_toolButtons[3]); 

    _toolButtons[4] = new JButton("Edit ...");
    _toolButtons[4].addActionListener(_canvas);
    _toolButtons[4].setToolTipText("Edit the selected module.");
    _toolButtons[4].setFocusPainted(false);
    _toolButtons[4].setMnemonic('E');
    _toolBar.add(_toolButtons[4]); 

    _toolButtons[5] = new JButton("Expand");
    _toolButtons[5].addActionListener(_canvas);
    _toolButtons[5].setToolTipText("Expand the selection.");
    _toolButtons[5].setFocusPainted(false);
    _toolButtons[5].setMnemonic('X');
    _toolBar.add(_toolButtons[5]); 

    _toolBar.addSeparator();
    
    _toolButtons[6] = new JButton("Remove");
    _toolButtons[6].addActionListener(_canvas);
    _toolButtons[6].setToolTipText("Remove the selected modules and/or " +
                                   "connections.");
    _toolButtons[6].setFocusPainted(false);
    _toolButtons[6].setMnemonic('R');
    _toolBar.add(_toolButtons[6]); 

    _toolButtons[7] = new JButton("Copy");
    _toolButtons[7].addActionListener(_canvas);
    _toolButtons[7].setToolTipText("Copy the selected modules.");
    _toolButtons[7].setFocusPainted(false);
    _toolButtons[7].setMnemonic('C');
    _toolBar.add(_toolButtons[7]); 

    _toolButtons[8] = new JButton("Paste");
    _toolButtons[8].addActionListener(_canvas);
    _toolButtons[8].setToolTipText("Paste the selected modules.");
    _toolButtons[8].setFocusPainted(false);
    _toolButtons[8].setMnemonic('P');
    _toolBar.add(_toolButtons[8]); 

    // Must follow button creation, because the method colors every entry of _toolButtons.
    _setColorAndFontProperties();
    
    PropertyManager manager = PropertyManager.getInstance();
    String propertyName = 
      "If true, the tool bar is oriented horizontally.";
    // The orientation property also chooses the border position: north when horizontal, west
    // otherwise.
    if (manager.getBooleanProperty(propertyName)) {
      _toolBar.setOrientation(JToolBar.HORIZONTAL);
      getContentPane().add(_toolBar, BorderLayout.NORTH);
    } else {
      _toolBar.setOrientation(JToolBar.VERTICAL);
      getContentPane().add(_toolBar, BorderLayout.WEST);
    }
  }
  
  private void _initializeMenuBar() {
    JMenuBar menuBar = new JMenuBar();
    GridBagConstraints constraints = new GridBagConstraints();
    GridBagLayout gridLayout = new GridBagLayout();
    // A GridBagLayout places the menus in columns 0 to 4. The constraints object is reused, so a
    // field set for one menu stays set for the menus added after it.
    menuBar.setLayout(gridLayout);

    // File Menu
    JMenu fileMenu = new JMenu("File");     
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    gridLayout.setConstraints(fileMenu, constraints);    
    menuBar.add(fileMenu);

    // File items report to this frame, and their labels become the commands dispatched in
    // actionPerformed.
    JMenuItem item = new JMenuItem("Load Mappings ...");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Load Properties ...");
    item.addActionListener(this);
    fileMenu.add(item);

    fileMenu.addSeparator();
    
    item = new JMenuItem("Select Input Files ...");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Select Output Sources ...");
    item.addActionListener(this);
    fileMenu.add(item);

    fileMenu.addSeparator();

    item = new JMenuItem("Save Mappings ...");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Save Properties ...");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Save as Executable Jar File ...");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Save as Debablet ...");
    item.addActionListener(this);
    fileMenu.add(item);

    fileMenu.addSeparator();

    item = new JMenuItem("Open New Frame");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Close This Frame");
    item.addActionListener(this);
    fileMenu.add(item);

    item = new JMenuItem("Exit Debabeler");
    item.addActionListener(this);
    fileMenu.add(item);

    // Edit Menu
    JMenu editMenu = new JMenu("Edit");
    constraints.gridx = 1;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    gridLayout.setConstraints(editMenu, constraints);    
    menuBar.add(editMenu);

    // Left empty here; setMenuOptions fills it with one item per deletable view.
    _deleteMappingMenu = new JMenu("Delete");
    editMenu.add(_deleteMappingMenu);

    editMenu.addSeparator();

    // These labels match the tool button commands, so the canvas handles menu and button the same
    // way.
    item = new JMenuItem("Zoom In");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("Zoom Out");
    item.addActionListener(_canvas);
    editMenu.add(item);

    editMenu.addSeparator();

    item = new JMenuItem("New ...");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("New Macro ...");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("New Group Assignment ...");
    // Goes to this frame rather than the canvas, so the label is forwarded to FrameEventHandler.
    item.addActionListener(this);
    editMenu.add(item);

    item = new JMenuItem("New Translation ...");
    item.addActionListener(this);
    editMenu.add(item);

    item = new JMenuItem("Edit ...");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("Expand");
    item.addActionListener(_canvas);
    editMenu.add(item);

    editMenu.addSeparator();

    item = new JMenuItem("Remove");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("Copy");
    item.addActionListener(_canvas);
    editMenu.add(item);

    item = new JMenuItem("Paste");
    item.addActionListener(_canvas);
    editMenu.add(item);

    editMenu.addSeparator();

    item = new JMenuItem("Properties ...");
    item.addActionListener(this);
    editMenu.add(item);

    // Run Menu
    JMenu runMenu = new JMenu("Run");
    constraints.gridx = 2;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    gridLayout.setConstraints(runMenu, constraints);    
    menuBar.add(runMenu);

    item = new JMenuItem("Debabel");
    item.addActionListener(this);
    runMenu.add(item);

    runMenu.addSeparator();

    item = new JMenuItem("Identify");
    item.addActionListener(this);
    runMenu.add(item);

    item = new JMenuItem("Group");
    item.addActionListener(this);
    runMenu.add(item);

    item = new JMenuItem("Translate");
    item.addActionListener(this);
    runMenu.add(item);

    // Macros Menu
    _macroMenu = new JMenu("Views");
    constraints.gridx = 3;
    constraints.gridy = 0;
    constraints.weightx = 0.0;
    gridLayout.setConstraints(_macroMenu, constraints);    
    menuBar.add(_macroMenu); 
    
    // About Menu
    JMenu aboutMenu = new JMenu("About");
    constraints.gridx = 4;
    constraints.gridy = 0;
    // The only nonzero weight, so About takes all spare width and, anchored east, sits at the
    // right edge.
    constraints.weightx = 0.5;
    constraints.anchor = GridBagConstraints.EAST;
    gridLayout.setConstraints(aboutMenu, constraints);    
    menuBar.add(aboutMenu);

    item = new JMenuItem("About the Debabeler ...");
    item.addActionListener(this);
    aboutMenu.add(item);

    setJMenuBar(menuBar);
  }

  /**
   * Reads four properties: the canvas viewport background, the background and foreground for
   * frame, tool bar and buttons, and a font applied only to the buttons.
   */
  private void _setColorAndFontProperties() {
    PropertyManager manager = PropertyManager.getInstance();
    String propertyName = 
      "Background color of the canvas that displays modules.";
    Color cColor = manager.getColorProperty(propertyName);
    _canvasScrollPane.getViewport().setBackground(cColor);

    propertyName = "Background color.";
    Color bColor = manager.getColorProperty(propertyName);
    setBackground(bColor);
    _toolBar.setBackground(bColor);
    for (int i=0; i<_toolButtons.length; i++) {
      _toolButtons[i].setBackground(bColor);
    }

    propertyName = "Foreground color.";
    Color fColor = manager.getColorProperty(propertyName);
    setForeground(fColor);
    _toolBar.setForeground(fColor);
    for (int i=0; i<_toolButtons.length; i++) {
      _toolButtons[i].setForeground(fColor);
    }

    propertyName = "Font used to display text.";
    Font font = manager.getFontProperty(propertyName);
    for (int i=0; i<_toolButtons.length; i++) {
      _toolButtons[i].setFont(font);
    }
  }

  private LinkedHashMap _createItemMap(Object[] macroViews,
                                       boolean includeSourceIdentification) {
    // Makes one new listening item per view, so duplicate views get separate entries. Every option
    // must be a MacroModuleView; when the flag is false, SourceIdentificationView entries are
    // skipped.
    LinkedHashMap map = new LinkedHashMap();
    MacroModuleView view;
    JMenuItem item;
    for (int i=0; i<macroViews.length; i++) {
      view = (MacroModuleView)macroViews[i];
      if (includeSourceIdentification ||
          !(view instanceof SourceIdentificationView)) {
        item = new JMenuItem(view.getDisplayName());
        item.addActionListener(this);
        map.put(item, view);
      }
    }
    return map;
  }
    
  private void _addItemsToMenu(JMenu menu, LinkedHashMap map,
                               boolean useSubmenus) {
    // New submenus are made on every call; the empty Groups and Translations menus are still
    // attached whenever useSubmenus is true.
    JMenu groupMenu = new JMenu("Groups");
    JMenu transMenu = new JMenu("Translations");
    JMenu transMenu2 = new JMenu("Translations(2)");
    if (useSubmenus) {
      menu.add(groupMenu);
      menu.add(transMenu);
      // The second translations submenu is attached further down, right after "Translations",
      // only when there are more than 40 translations.
    }

    // Copies the keys so they can be sorted by label using this frame's compare.
    Vector items = new Vector();
    Iterator iter = map.keySet().iterator();
    while (iter.hasNext()) {
      items.add(iter.next());
    }
    Collections.sort(items, this);

    JMenuItem item;
    MacroModuleView view;
    // Counts translation items: the first 40 go to Translations and the rest to Translations(2),
    // e.g. 45 gives 40 and 5.
    int count=0;
    iter = items.iterator();
    while (iter.hasNext()) {
      item = (JMenuItem)iter.next();
      view = (MacroModuleView)map.get(item);
      // Without submenus, every item is added flat in sorted order, whatever its view type.
      if (!useSubmenus) {
        menu.add(item);
      } else if (view instanceof GroupAssignmentView) {
        groupMenu.add(item); 
      } else if (view instanceof TranslationView) {
        if (count < 40) {
          transMenu.add(item);
        } else {
          transMenu2.add(item);
        }
        count++;
      } else {
        menu.add(item);
      }
    }
    // The overflow submenu goes right after Translations in the popup; with exactly 40
    // translations, count is not above 40 and it is never added.
    if (useSubmenus && count > 40) {
      menu.insert(transMenu2,
                  menu.getPopupMenu().getComponentIndex(transMenu)+1);
    }
  }

}
