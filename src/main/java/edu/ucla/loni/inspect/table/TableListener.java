package edu.ucla.loni.inspect.table;

import java.awt.event.MouseEvent;

/**
 ** The interface for being notified of actions on a table.
 **/
public interface TableListener {

    /**
     ** This method will be called when the right mouse button is clicked
     ** on a table.
     **/
    public void rightMouseButtonClicked(MouseEvent e);
}
