package edu.ucla.loni.ccb.shapeio;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;

import java.io.IOException;

/**
 * Base of the parsers that build a shape from the data of a DataReader.
 */
public abstract class ShapeParser
{
    /**
     * Set through setDataReader; subclasses parse from it in read().
     */
    protected DataReader _dataReader;
    protected Shape _shape;
    protected IProgressNotifier _progress;

    /** @return the shape parsed from the data reader */
    public abstract Shape read() throws IOException;

    public void setDataReader(DataReader dataReader)
    {
        _dataReader = dataReader;
    }

    public DataReader getDataReader()
    {
        return _dataReader;
    }

    public void setProgressNotifier(IProgressNotifier progress)
    {
        _progress = progress;
    }

    /** Passes the progress (0-100) on to the progress notifier, if any. */
    public void setProgress(int progress)
    {
        // With no notifier set, progress is dropped, so parsers can report it without checking.
        if (_progress != null)
        {
            _progress.setProgress(progress);
        }
    }
}
