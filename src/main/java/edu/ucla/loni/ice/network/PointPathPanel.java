package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.path.PathListener;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import javax.swing.JPanel;

/**
 * The class <code>PointPathPanel</code> defines the user interface
 * for dealing with an IceEngine PointPath object.
 *
 */
public abstract class PointPathPanel extends JPanel
                                             implements PathListener {


	// PRIVATE MEMBERS ====================================================

	private PointPath _path;


	// PUBLIC INTERFACE ===================================================

	public PointPathPanel(PointPath pointPath) {

		_path = pointPath;
		// disconnect must be called later to undo this registration.
		_path.addPathListener(this);

	} // PointPathPanel constructor


	public void disconnect() {

		// Only removes the registration made in the constructor.
		_path.removePathListener(this);

	} // disconnect


	// PathListener INTERFACE =============================================

	public void pathHasChanged(PointPath pointPath) {

	} // pathHasChanged


	/**
	 * These are empty defaults; subclasses override whichever events they need.
	 */
	public void pointIsAdvanced(PointPath pointPath,
	                            Point3d inputPoint,
	                            Point3d outputPoint) {

	} // pointIsAdvanced


} // PointPathPanel
