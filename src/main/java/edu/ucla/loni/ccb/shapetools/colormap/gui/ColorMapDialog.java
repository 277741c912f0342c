package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapLabel;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.ColorMapXmlParser;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.impl.SingleColorChooserEditor;
import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPointColorMap;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;

/**
 * A ColorMapDialog is a JDialog that can edit and manage color maps.
 *
 * <p>The dialog is composed of a north section (a ComboBox of ColorMaps and an Action Menu), and
 * an east section (the ColorMapConnector). The frame's center region is used to display the current
 * ColorMapEditor.
 * @see edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector
 */
public class ColorMapDialog extends JDialog implements ActionListener
{
    /**
     * Resolved by getResource relative to this class's package.
     */
    public static final String DOWN_ICON = "down.gif";
    public static final int NOT_FOUND = -1;
    // File filter patterns for the browser.
    public static final String FILE_NAME_EXTENSIONS = "*.xml|*.colormap";

    /**
     * Must differ from every menu action string, since actionPerformed dispatches on the command
     * text alone.
     */
    private static final String COLORMAP_MENU_COMMAND = "ColorMapMenuCommand";

    // Model
    private ColorMapManager _manager;
    private ColorMapLabel _currentMapLabel;
    private ColorMapEditor _currentEditor;

    // Views
    private JComboBox _colorMapMenu;
    private ColorMapConnector _colorMapConnector;

    private static final long serialVersionUID = 1L;

    // Editor shown when the current map has no editor of its own.
    private ColorMapEditor _defaultColorEditor;

    /**
     * Each string is both the menu item text and its action command, so renaming one changes the
     * dispatch key too.
     */
    private String DELETE_ACTION = "Delete";
    private String NEW_ACTION = "New";
    private String LOAD_ACTION = "Load";
    private String SAVE_AS_ACTION = "Save As";
    private String SAVE_AS_IMAGE_ACTION = "Save As Image";
    private String RENAME_ACTION = "Rename";

    /**
     * Constructor to create the frame.
     * @param subtitle a string to describe the context in which this is used. It is currently unused.
     * @param manager the manager holding the color maps
     * @param connector is used in this constructor. If it is null then an IllegalArgumentException will
     * be thrown.
     */
    public ColorMapDialog(String subtitle, ColorMapManager manager, ColorMapConnector connector)
    {
        super();

        // Replaced in _colorMapGUIPanel; only that later combo box is laid out and has this dialog
        // as listener.
        _colorMapMenu = new JComboBox();

        _manager = manager;
        _defaultColorEditor = new SingleColorChooserEditor(connector);

        // A non-null connector is required; error() and info() then report through it.
        if(connector == null)
        {
            throw new IllegalArgumentException("ColorMapConnector may not be null.");
        }
        _colorMapConnector = connector;

        setLayout(new BorderLayout());

        // Layout the color map colormap chooser and the action menu.
        JPanel colorMapGui =  _colorMapGUIPanel();
        getContentPane().add(colorMapGui, BorderLayout.NORTH);

        // Put a connector here.
        JPanel east = new JPanel(new BorderLayout());
        east.add(Box.createVerticalGlue(), BorderLayout.NORTH);
        east.add(_colorMapConnector, BorderLayout.CENTER);
        getContentPane().add(east, BorderLayout.EAST);

        // The editor goes in the center. Use the default editor if
        // there is no current colormap.
        IColorMap currentMap = _manager.getCurrentMap();
        // _currentMapLabel stays null here, which Save As, Delete and Rename check before acting.
        if(currentMap == null)
        {
            setColorMapEditor(_defaultColorEditor);
        }
        else
        {
            _currentMapLabel = _manager.getCurrentMapLabel();
            setCurrentMap(_currentMapLabel);
        }

        setTitle("Color Map Editor");
        setSize(760, 600);
    }

    /**
     * Handle the selection events from the ColorMapLabel combobox.
     * @param event an ActionEvent caught from the JComboBox which contains
     * the selected ColorMaps, and the JMenuItems for the various actions.
     */
    public void actionPerformed(ActionEvent event)
    {
        String cmd = event.getActionCommand();
        if(cmd.equals(COLORMAP_MENU_COMMAND))
        {
            _handleColorMapMenuSelection(event);
        }
        else if(cmd.equals(DELETE_ACTION))
        {
            _deleteMap();
        }
        else if(cmd.equals(NEW_ACTION))
        {
            _newMap();
        }
        else if(cmd.equals(LOAD_ACTION))
        {
            _readFrom();
        }
        else if(cmd.equals(SAVE_AS_ACTION))
        {
            _saveAs();
        }
        else if(cmd.equals(SAVE_AS_IMAGE_ACTION))
        {
            _saveAsImage();
        }
        else if(cmd.equals(RENAME_ACTION))
        {
            _rename();
        }
        else
        {
            error("Unhandled Action=" + event.getActionCommand());
        }
    }

    /**
     * Set the panel with the selected editor.
     * @param mapEditor a ColorMapEditor
     */
    public void setColorMapEditor(ColorMapEditor mapEditor)
    {
        // Relies on the content pane being a JPanel, as the default JRootPane content pane is.
        JPanel contentPane = (JPanel)getContentPane();

        // BorderLayout does not remove the old CENTER child, so it is removed first; validate() is
        // needed after changing children at runtime.
        if(_currentEditor != null)
        {
            contentPane.remove(_currentEditor);
        }
        contentPane.add(mapEditor, BorderLayout.CENTER);
        _currentEditor = mapEditor;
        validate();
        repaint();
    }

    public ColorMapConnector getColorMapConnector()
    {
        return _colorMapConnector;
    }

    /**
     * Adds the colormap to the head of the list of colormaps.
     * @param colorMap to add
     */
    public void addColorMap(ColorMapLabel colorMap)
    {
        // Newest labels go first; duplicates are not checked.
        _colorMapMenu.insertItemAt(colorMap, 0);
    }

    /**
     * Removes a colormap from the list of colormaps.
     * @param colorMap to remove
     */
    public void removeColorMap(ColorMapLabel colorMap)
    {
        int index = findIndexOf(colorMap);
        if(index != NOT_FOUND)
        {
            DefaultComboBoxModel model = (DefaultComboBoxModel)_colorMapMenu.getModel();
            // removeElement drops the first element equal to the label; the index check only
            // confirms presence.
            model.removeElement(colorMap);
        }
    }

    /**
     * Replaces a colormap in the list, keeping its position.
     * @param colorMap to replace
     * @param replacementMap to insert in its place
     */
    public void replaceColorMap(ColorMapLabel colorMap, ColorMapLabel replacementMap)
    {
        int index = findIndexOf(colorMap);
        if(index != NOT_FOUND)
        {
            DefaultComboBoxModel model = (DefaultComboBoxModel)_colorMapMenu.getModel();
            // Inserting before removing keeps the old position. If the two labels are equal, the
            // newly inserted one is removed and the old object stays.
            model.insertElementAt(replacementMap, index);
            model.removeElement(colorMap);
        }
    }

    public void error(String msg)
    {
        if(_colorMapConnector != null)
        {
            _colorMapConnector.error(msg);
        }
        else
        {
            _manager.error(msg);
        }
    }

    /**
     * Find the index of a ColorMapLabel in the list of values.
     * @param colorMap the target object
     * @return the index of the label in the combo box, or -1 if not found.
     */
    public int findIndexOf(ColorMapLabel colorMap)
    {
        // Every item must be a ColorMapLabel or the cast fails; comparison uses equals and the
        // first match wins.
        int index = NOT_FOUND;
        int numItems = _colorMapMenu.getItemCount();
        for(int checkThisIndex = 0; checkThisIndex < numItems; checkThisIndex++)
        {
            ColorMapLabel thisLabel = (ColorMapLabel)_colorMapMenu.getItemAt(checkThisIndex);
            if(thisLabel.equals(colorMap))
            {
                index = checkThisIndex;
                break;
            }
        }
        return index;
    }

    public void info(String msg)
    {
        if(_colorMapConnector != null)
        {
            _colorMapConnector.info(msg);
        }
        else
        {
            _manager.info(msg);
        }
    }

    //
    // Setters
    //
    public void setCurrentMap(ColorMapLabel label)
    {
        // An unknown label only reports an error; the current label and editor are left as they
        // were.
        if(_manager.hasMap(label))
        {
            _currentMapLabel = label;
            // Selecting the item fires the combo box action event, which reaches
            // _handleColorMapMenuSelection and the manager.
            _colorMapMenu.setSelectedItem(label);
            ColorMapEditor editor = _manager.getColorMapEditor(label);
            // A map without its own editor is shown in the default single-color editor.
            if(editor != null)
            {
                setColorMapEditor(editor);
            }
            else{
                setColorMapEditor(_defaultColorEditor);
            }
        }
        else
        {
            error("Can't find color map with label: \"" + label + "\"");
        }
    }

    /**
     * This panel contains a label, a combo box of color maps and the
     * Action menu.
     * @return a JPanel with the menu.
     */
    private JPanel _colorMapGUIPanel()
    {
        JPanel menuPanel = new JPanel(new FlowLayout());

        Border blackline = BorderFactory.createLineBorder(Color.black);
        menuPanel.setBorder(blackline);

        JLabel guiPanelLabel = new JLabel("Color Maps");
        menuPanel.add(guiPanelLabel);

        _colorMapMenu = _createColorMapMenu();
        menuPanel.add(_colorMapMenu);

        JPanel actionPanel = _createColorActionPanel();
        menuPanel.add(actionPanel);

        return menuPanel;

    }

    /**
     * Create an empty ColorMap ComboBox which is populated elsewhere.
     *
     * The list has a selection listener.
     * @return a non-populated JComboBox
     */
    private JComboBox _createColorMapMenu()
    {
        JComboBox colorMapComboBox = new JComboBox();
        DefaultComboBoxModel dataModel = new DefaultComboBoxModel();

        colorMapComboBox.setModel(dataModel);
        colorMapComboBox.setActionCommand(COLORMAP_MENU_COMMAND);
        colorMapComboBox.addActionListener(this);

        return colorMapComboBox;

    }

    /**
     * Create a menubar for the actions. The root menu shows an
     * ImageIcon with an image of a down arrow when it can be loaded.
     * Each sub menu item is a text name.
     * @return a JPanel with a JMenuBar containing the actions menu.
     */
    private JPanel _createColorActionPanel()
    {
	JPanel actionMenuPanel = new JPanel();

	Icon icon = null;
	// getResource returns null for a missing icon and ImageIcon then throws NullPointerException;
	// the menu is then shown with text only.
	try
	{
	    icon = new ImageIcon(ColorMapDialog.class.getResource(DOWN_ICON));
	}
	catch(NullPointerException npe)
	{
	    _manager.error("ColorMap Actions Menu Icon \"" + DOWN_ICON + "\" not found.");
	}

	// Add a Menu for Editing the ColorMaps
	JMenuBar menuBar = new JMenuBar();
	Border menuBorder = BorderFactory.createRaisedBevelBorder();
	menuBar.setBorder(menuBorder);

	JMenu actionsMenu = new JMenu("Color Map Actions");
	// If an icon file image was loaded, then use it.

	if(icon != null)
	{
           actionsMenu.setIcon(icon);
	}

        // Items appear in this order; each command equals its text.
        _addMenuItem(NEW_ACTION, NEW_ACTION, actionsMenu);
        _addMenuItem(LOAD_ACTION, LOAD_ACTION, actionsMenu);
        _addMenuItem(SAVE_AS_ACTION, SAVE_AS_ACTION, actionsMenu);
        _addMenuItem(SAVE_AS_IMAGE_ACTION, SAVE_AS_IMAGE_ACTION, actionsMenu);
        _addMenuItem(RENAME_ACTION, RENAME_ACTION, actionsMenu);
        _addMenuItem(DELETE_ACTION, DELETE_ACTION, actionsMenu);

	menuBar.add(actionsMenu);
	actionMenuPanel.add(menuBar);

	return actionMenuPanel;
    }

    private void _addMenuItem(String menuText, String actionCommand, JMenu menu)
    {
        JMenuItem menuItem = new JMenuItem(menuText);
        menuItem.setActionCommand(actionCommand);
        menuItem.addActionListener(this);
        menu.add(menuItem);
    }

    /**
     * Handle a selection event from the ColorMapLabel combobox.
     * @param event an ActionEvent caught from the JComboBox which contains
     * the selected ColorMaps, and the JMenuItems for the various actions.
     */
    private void _handleColorMapMenuSelection(ActionEvent event)
    {
        // A failed switch is reported but the combo box selection is not reverted.
        ColorMapLabel selectedLabel = (ColorMapLabel)_colorMapMenu.getSelectedItem();
        try
        {
            _manager.setCurrentMap(selectedLabel);
        }
        catch(ColorMapException cme)
        {
            _manager.error("Invalid color map selected:" + selectedLabel);
        }
    }

    /**
     * Save to an external location, a VFS.
     */
    private void _saveAs()
    {
        // Saves the label this dialog last set, not necessarily the manager's current label.
        ColorMapLabel mapToSave = _currentMapLabel;
        if(mapToSave == null)
        {
            JOptionPane.showMessageDialog(this, "No map was selected",
                                          "Error" , JOptionPane.ERROR_MESSAGE);
        }
        else if(! _manager.hasMap(mapToSave))
        {
            JOptionPane.showMessageDialog(this, "Selected map \"" + mapToSave +
                                          "\" could not be found.",
                                          "Error" , JOptionPane.ERROR_MESSAGE);
        }
        else
        {
            VFSBrowser chooser = new VFSBrowser();
            chooser.setFileFilter(FILE_NAME_EXTENSIONS);
            if(chooser.showSaveDialog(_colorMapConnector) == JFileChooser.APPROVE_OPTION)
            {
                try
                {
                    OutputStream outputStream = chooser.getOutputStream();
                    File file = new File(chooser.getSelectedFileName());
                    // The saved map takes the file's base name, e.g. "heat.colormap" becomes
                    // "heat".
                    final String[] extensionsToRemove = new String[]{".xml", ".colormap"};
                    String colormapName = _stripFilenameExtensions(file.getName(),
                                                                   extensionsToRemove);
                    _manager.saveAs(mapToSave, colormapName, outputStream);
                    outputStream.close();
                }
                catch(IOException e)
                {
                    // Report the I/O error in the Connector and to the user.
                    _colorMapConnector.error(e.getLocalizedMessage());
                    // getMessage() may be null, giving an empty dialog body.
                    JOptionPane.showMessageDialog(this, e.getMessage(),
                                                  "Write Error" , JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void _deleteMap()
    {
        if(_currentMapLabel != null)
        {
            int result;
            try
            {

                // The label deleted and the name shown come from the manager's current map;
                // _currentMapLabel only decides whether Delete is allowed.
                ColorMapLabel currentLabel = _manager.getCurrentMapLabel();
                String currentName = _manager.getCurrentMap().getName();
                String deleteTitle = "Delete Color Map";
                result = JOptionPane.showConfirmDialog(this, "Delete Map: " + currentName + " ? ",
                                                       deleteTitle, JOptionPane.YES_NO_OPTION);
                // Choosing No or closing the dialog keeps the map.
                if(result == JOptionPane.YES_OPTION)
                {
                    _manager.delete(currentLabel);
                }
            }
            catch(ColorMapException cme)
            {
                error("ColorMap deletion error: " + cme.getMessage());
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "No current color map to delete.",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void _newMap()
    {
        String newMapName = "ControlPointColorMap Name...";
        // Cancel returns null and does nothing; an empty name is accepted as entered.
        newMapName = JOptionPane.showInputDialog(this,
                                                 "Name of new Color Map", newMapName);
        if(newMapName != null)
        {
            ColorMapLabel newLabel = new ColorMapLabel(newMapName);
            try
            {
                IColorMap newMap = new ControlPointColorMap(newMapName);
                // The map must be added before it can become current; any ColorMapException from
                // either call is reported as a name clash.
                _manager.add(newLabel, newMap);
                _manager.setCurrentMap(newLabel);
            }
            catch(ColorMapException cme)
            {

                String msg = "ColorMap name \"" + newMapName +
                    "\" is already in use. Please try a different name";
                String dialogTitle = "Error creating new ColorMap";
                JOptionPane.showMessageDialog(this, msg,
                                              dialogTitle, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    // Ask for a new name for the current color map.
    private void _rename()
    {
        if(_currentMapLabel != null)
        {
            try
            {
                IColorMap current = _manager.getMap(_currentMapLabel);
                String oldname = current.getName();
                // Cancel returns null and keeps the old name; an empty string is passed on
                // unchanged.
                String name = JOptionPane.showInputDialog(this,
                                                          "New Name of the Color Map", oldname);
                if(name != null)
                {
                    _manager.renameMap(_currentMapLabel, name);
                }
            }

            catch(ColorMapException cme)
            {
                error("ColorMap Renaming error: " + cme.getMessage());
            } //catch
        } //if
        else
        {
            JOptionPane.showMessageDialog(this, "No current to rename is selected",
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Read from an external location, a VFS.
     */
    private void _readFrom()
    {
        VFSBrowser chooser = new VFSBrowser();
        chooser.setFileFilter(FILE_NAME_EXTENSIONS);
        if(chooser.showOpenDialog(_colorMapConnector) == JFileChooser.APPROVE_OPTION)
        {
            try
            {
                InputStream inputStream = chooser.getInputStream();
                // The name stored in the file becomes the new label; failures from parsing or
                // adding show the exception message.
                IColorMap map = ColorMapXmlParser.createFromInputStream(inputStream);
                ColorMapLabel label = new ColorMapLabel(map.getName());
                _manager.add(label, map);
                _manager.setCurrentMap(label);
            }
            catch(ColorMapException cme)
            {
                JOptionPane.showMessageDialog(this, cme.getMessage(), "ColorMap Error",
                                              JOptionPane.ERROR_MESSAGE);
            }
            catch(IOException e)
            {
                // Report the I/O error in the Connector and to the user.
                _colorMapConnector.error(e.getLocalizedMessage());
                JOptionPane.showMessageDialog(this, e.getMessage(), "Read Error" ,
                                              JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Save out the current map as a JPG Image.
     */
    private void _saveAsImage()
    {
        if(_currentEditor != null)
        {
            try
            {
                // A null stream skips the save without a message.
                OutputStream imageOS = GUIUTIL.getJPGFileOutputStream();
                if(imageOS != null)
                {
                    BufferedImage colorMapImage = _currentEditor.getImage();
                    GUIUTIL.saveImgToJPEG(imageOS, colorMapImage);
                }
            }
            catch(IOException ioe)
            {
                error("Unable to write color map image: " + ioe.getMessage());
            }
        }
        else
        {
            JOptionPane.showMessageDialog(this, "No ColorMap editor is selected.",
                                          "ColorMap Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Remove the extensions from a filename.
     * @param filename the name to strip of extensions
     * @param extensions a non-null array of extensions
     * @return a String of the filename, with extensions removed.
     */
    private String _stripFilenameExtensions(String filename, String[] extensions)
    {
        // Each extension is tested against the original name, so only one is removed:
        // "a.xml.colormap" becomes "a.xml".
        String stripped = new String(filename);
        for(String e : extensions)
        {
            if(filename.endsWith(e))
            {
                // indexOf finds the first occurrence, so a repeated extension cuts there:
                // "x.xml.xml" becomes "x".
                int indexOfExtension = filename.indexOf(e);
                stripped = filename.substring(0, indexOfExtension);
            }
        }
        return stripped;
    }
}
