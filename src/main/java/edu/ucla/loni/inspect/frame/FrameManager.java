package edu.ucla.loni.inspect.frame;

import java.util.Iterator;
import java.util.Vector;

/**
 *  This class manages all the actions of the <code>FrameListener</code>
 */
public class FrameManager {
	/**
	 * A list object holding listeners which want to be
	 * notified of some changes in MetaDataCache.
	 */
	private Vector _frameListeners = new Vector();
	
	/**
	 * Add the given listener for receiving notifications of some changes
	 * in MetaDataCache.
	 * 
	 * @param l the FrameListener
	 */
	public void addFrameListener( FrameListener l) {
		// A duplicate registration is ignored, so each listener is told at most once per call to
		// frameIsVisible.
		if ( !_frameListeners.contains(l) ) _frameListeners.add(l);
	}
	
	/**
	 * Go through all the listener and notify a change in status.
	 * When the frame is set to be visible, this method will be called
	 * to notify the change of visibility.
	 */
	public void frameIsVisible() {
		FrameListener l;
		
		// Listeners run one after another, in the order they were registered, on the calling
		// thread.
		Iterator itr = _frameListeners.iterator();
		
		while (itr.hasNext()) {
			l = (FrameListener)itr.next();
			l.frameVisibled();
		}
	}
}
