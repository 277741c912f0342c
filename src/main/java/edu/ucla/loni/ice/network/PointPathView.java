package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.path.PathListener;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * The class <code>PointPathView</code> defines the graphical
 * view of a PointPath in a PointPathPanel.
 *
 */
public abstract class PointPathView implements PathListener {


	// PRIVATE MEMBERS =============================================

	// PointPath being viewed
	private PointPath _path;

	// panel in which the view is located
	private PointPathPanel _panel;

	// object to be notified when the graphical view needs to be refreshed.
	protected static RefreshViewListener _refreshListener;


	// PUBLIC INTERFACE ============================================

	/**
	 * Creates a graphical view of the given PointPath located in the
	 * given PointPathPanel object.
	 * @param path -- the IceEngine PointPath to be viewed
	 * @param panel -- the panel in which to view the Path
	 */
	protected PointPathView(PointPath path, PointPathPanel panel) {
		// This reuses whichever listener the last construction stored, since the field is static.
		this(path, panel, _refreshListener);
	}


	/**
	 * Creates a graphical view of the given PointPath located in the
	 * given PointPathPanel object.
	 * @param path -- the IceEngine PointPath to be viewed
	 * @param panel -- the panel in which to view the Path
	 * @param refreshListener -- object to be notified when the graphical
	 *         view needs to be refreshed.
	 */
	protected PointPathView(PointPath path,
	                        PointPathPanel panel,
				RefreshViewListener refreshListener) {

		_path = path;
		_panel = panel;
		// The field is static, so the listener set here replaces the one used by every existing
		// view.
		_refreshListener = refreshListener;
		_path.addPathListener(this);

	} // PointPathView constructor


	/**
	 * This method must be called when the view is no longer needed.
	 */
	public void disconnect() {

		_path.removePathListener(this);
		// Disconnecting the view also disconnects its panel, so a panel should not be shared
		// between views that are disconnected separately.
		_panel.disconnect();

	} // disconnect


	/**
	 * Returns the IceEngine PointPath being viewed.
	 */
	public PointPath getPointPath() {
		return _path;
	}


	/**
	 * Returns the PointPathPanel in which this view is located.
	 */
	public PointPathPanel getPointPathPanel() {
		return _panel;
	}


	/**
	 * Returns the size of this view.
	 * @param g2d -- a Java graphics, used for the bounds
	 *         of drawn strings.
	 * @return the size of this view.
	 */
	abstract public Dimension getSize(Graphics2D g2d);


	/**
	 * Paints this view with the upper-left corner at the
	 * specified location.
	 * @param g2d -- a Java Graphics2d in which to paint
	 *         this graphical view
	 * @param upperLeftPt -- the location of the upper-left corner of
	 *         this graphical view
	 */
	abstract public void paint(Graphics2D g2d, Point upperLeftPt);



	// PathListener INTERFACE METHODS IMPLEMENTATION ===============

	/**
	 * When the network structure is changed, the network panel
	 * must be notified.
	 */
	public void pathHasChanged(PointPath ignored) {
		// The listener may be null, in which case no refresh happens.
		if (_refreshListener != null) {
			_refreshListener.refreshView();
		}
	}


	/**
	 * This method is called when the network is advanced so
	 * that the views can be updated to show advancement.
	 * The default implementation notifies the network panel
	 * that the view needs to be refreshed.
	 */
	public void pointIsAdvanced(PointPath ignored1,
			            Point3d ignored2,
				    Point3d ignored3) {
		if (_refreshListener != null) {
			_refreshListener.refreshView();
		}
	}


} // PointPathView
