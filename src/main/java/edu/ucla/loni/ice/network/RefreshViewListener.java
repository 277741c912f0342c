package edu.ucla.loni.ice.network;

/**
 * The interface <code>RefreshViewListener</code> tells
 * a graphical view of a PointPathView when a graphical view
 * needs to be refreshed.
 *
 */
public interface RefreshViewListener {


	// PUBLIC INTERFACE ========================================================

	/**
	 * Refreshes the view based on advancement of the network.
	 */
	public void refreshView();


} // RefreshViewListener
