package edu.ucla.loni.inspect.frame;

/**
 *  This interface is a listener class for notification of
 *  a change in the status of a frame.
 */
public interface FrameListener {
	/**
	 * Notification method when a frame is visible.
	 */
	public void frameVisibled() ;
}
