/*
 * A compact row with a drop-down list of loaded file names and an X button. Picking a name asks
 * the cache's file menu manager to notify its listeners, and pressing X tells the column manager
 * to drop the column of the selected file. Both routes go through one actionPerformed keyed on
 * action commands, and any exception they throw is passed to the shared exception manager.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.column.ColumnManager;
import edu.ucla.loni.inspect.column.FileMenuManager;
import edu.ucla.loni.inspect.gui.ExceptionManager;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;

public class FileChangerPanel extends Box implements ActionListener
{
    public static final String _CLOSE_BUTTON_NAME = "X";

    private JButton _closeButton;
    private DefaultComboBoxModel _fileMenuModel;
    private FileMenuBox _fileMenu;
    
    private MetaDataCache _cache;

    
    public FileChangerPanel(MetaDataCache cache)
    {
        super(BoxLayout.X_AXIS);
        _cache = cache;
        // Making the preferred and maximum sizes equal fixes the row at 100 by 18, and 18 matches
        // the combo box's minimum height.
        Dimension size = new Dimension(100, 18);
        setPreferredSize(size);
        setMaximumSize(size);
        _fileMenuModel = new DefaultComboBoxModel();
        _fileMenu = new FileMenuBox(_fileMenuModel);
        _fileMenu.setMinimumSize(new Dimension(0, 18));
        // A custom UI replaces the default combo box look.
        _fileMenu.setUI(new LargerComboBoxUI());
        _fileMenu.addActionListener(this);
        _fileMenu.setActionCommand("change");

        _closeButton = new JButton(_CLOSE_BUTTON_NAME);
        _closeButton.setFont(new Font("SansSerif", Font.BOLD, 11));
        _closeButton.setMargin(new Insets(2, 4, 2, 4));
        _closeButton.addActionListener(this);
        _closeButton.setActionCommand("delete");

        add(_fileMenu);
        add(_closeButton);
    }


    public void addFile(String fileName, boolean selected)
    {
        _fileMenu.addItem(fileName);
        if(selected)
        {
            // JComboBox.setSelectedItem fires an action event carrying the command change, so
            // selecting the added file here notifies the file menu listeners in the same way as a
            // user's pick.
            _fileMenu.setSelectedItem(fileName);
        }
    }


    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        try
        {
            if (command.equals("change"))
            {
                FileMenuManager fileMenuManager = _cache.getFileMenuManager();
                fileMenuManager.notifyListener();
            }
            else if (command.equals("delete"))
            {
                // Deletion targets whatever name is selected at the moment X is pressed.
                String selectedFileName = (String)_fileMenu.getSelectedItem();
                ColumnManager manager = _cache.getColumnManager();
                manager.columnDeleted(selectedFileName);
            }
        }
        catch (Exception e)
        {
            ExceptionManager.handleException(e);
        }
    }
    
    /**
     * After this call the combo box shows the given model, and the model built in the constructor
     * is no longer displayed.
     */
    public void setFileMenuModel(DefaultComboBoxModel fileMenuModel)
    {
        _fileMenu.setModel(fileMenuModel);
    }
    
    public String getSelectedFileName()
    {
      return (String)_fileMenu.getSelectedItem();
    }
    public void setEnableCloseButton(boolean enable)
    {
        _closeButton.setEnabled(enable);
    }   
}
