package edu.ucla.loni.inspect.table;

/**
 ** The interface for being notified that the selected rows changed.
 **/
public interface RowListener {

    /**
     ** This method will be called when the selected rows are updated.
     **/
    public void selectedRowUpdated();
}
