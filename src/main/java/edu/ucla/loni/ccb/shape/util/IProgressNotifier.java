package edu.ucla.loni.ccb.shape.util;

/**
 * Receives the progress (0 to 100 percent) of a long task, such as reading
 * or writing a shape.
 */
public interface IProgressNotifier
{
    /**
     * The value is a whole percent from 0 to 100, not a fraction.
     */
    public void setProgress(int progress);
}
