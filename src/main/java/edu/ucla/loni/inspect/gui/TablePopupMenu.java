package edu.ucla.loni.inspect.gui;

import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.PopupMenu;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 *  This class assign pop-up menu when right click by mouse.
 */
public class TablePopupMenu extends PopupMenu {
    /**
     * Action command of the copy menu item.
     */
    public static final String COPY_ACTION = "copy";

    /**
     * Private constants for title of menus.
     */
    private static final String _COPY_NAME = "Copy";
    
    private MenuItem _copyMenuItem;
    
    private MenuShortcut _copyShortCut;
    
    private ActionListener _listener;
    
    public TablePopupMenu(ActionListener l) {
        _listener = l;
        
        // An AWT MenuShortcut adds the platform's menu shortcut modifier, so this is Ctrl+C on
        // most systems.
        _copyShortCut = new MenuShortcut(KeyEvent.VK_C);
        
        _copyMenuItem = new MenuItem(_COPY_NAME, _copyShortCut);
        // The given listener receives COPY_ACTION as the command, which lets it tell this item
        // apart from its other event sources.
        _copyMenuItem.addActionListener(_listener);
        _copyMenuItem.setActionCommand(COPY_ACTION);
    
        add(_copyMenuItem);
        
    }
    

}
