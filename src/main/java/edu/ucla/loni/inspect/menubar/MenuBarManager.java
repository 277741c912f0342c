package edu.ucla.loni.inspect.menubar;

import java.util.Iterator;
import java.util.Vector;

/**
 ** This is the manager managing listeners of menubar.
 **/
public class MenuBarManager {

    /**
     ** Vector which manages the menubar listeners.
     **/
    private Vector _menuBarListeners;
    /**
     ** Constructor for creating a MenuBarManager.
     **/
    public MenuBarManager() {
        _menuBarListeners = new Vector();
    }
    /**
     ** Method which adds MenuBarListeners to the Vector.
     ** @param l MenuBarListener
     **/
    public void addMenuBarListener(MenuBarListener l) {
        // A listener that is already registered, by equals, is not added a second time.
        if (_menuBarListeners.contains(l) == false) {
            _menuBarListeners.addElement(l);
        }
    }
    /**
     ** This method is called when loading files is chosen on the menubar.
     **/
    public void loadFiles() {
        // Each menu action is forwarded to every listener in the order they registered.
        // Registering a listener from inside a callback makes the iterator throw
        // ConcurrentModificationException.
        Iterator itr = _menuBarListeners.iterator();
        while( itr.hasNext() ) {
            MenuBarListener l = (MenuBarListener)itr.next();
            l.loadFiles();
        }
    }
    /**
     ** This method is called when exitInspector is clicked on the menubar.
     **/
    public void exitInspector() {
        Iterator itr = _menuBarListeners.iterator();
        while (itr.hasNext()) {
            MenuBarListener l = (MenuBarListener)itr.next();
            l.exitInspector();
        }
    }
    /**
     ** This method is called when newWindow is clicked on the menubar.
     **/
    public void newWindow() {
        Iterator itr = _menuBarListeners.iterator();
        while (itr.hasNext()) {
            MenuBarListener l = (MenuBarListener)itr.next();
            l.newWindow();
        }
    }
    /**
     ** This method is called when addColumn is clicked on the menubar.
     **/
    public void addColumn() {
        Iterator itr = _menuBarListeners.iterator();
        while (itr.hasNext()) {
            MenuBarListener l = (MenuBarListener)itr.next();
            l.addColumn();
        }
    }
}
