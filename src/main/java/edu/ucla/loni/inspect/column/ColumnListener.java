/*
 * Callbacks that ColumnManager invokes when a column is added or deleted.
 */
package edu.ucla.loni.inspect.column;

public interface ColumnListener
{
    public void columnAdded();
    public void columnDeleted(String fileFormat);
}
