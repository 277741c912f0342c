package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.IdentityPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * The class <code>MainPathView</code> defines the graphical
 * view of a MainPath in a PointPathPanel.
 *
 */
public class MainPathView extends InOutPathView {


	// PRIVATE MEMBERS =============================================

	private InOutPathView _centralView;


	// PUBLIC INTERFACE ============================================

	/**
	 * Creates a graphical view of the given MainPath located in the
	 * given IceNetworkEditPanel.
	 * @param mainPath -- the IceEngine MainPath object to be viewed
	 * @param refreshListener -- object to be notified when the graphical
	 *         view needs to be refreshed.
	 * @param editPanel -- the IceNetworkEditPanel in which the graphical
	 *         view is located.
	 */
	public MainPathView(MainPath mainPath,
	                    RefreshViewListener refreshListener,
			    IceNetworkEditPanel editPanel) {

		// The MainPath is passed as the viewed path with no panel of its own, so the base class is
		// left to supply one.
		super(mainPath, null, refreshListener, editPanel);
		// Both the input and the delete action are locked, so the main path itself can never be
		// removed from the editor.
		this.setInputIsFixed(true);
		this.getInOutPathPanel().setDeleteIsEnabled(false);

		InOutPath centralPath = mainPath.getCentralPath();
		if (centralPath != null) {
			// Without a central path this view draws itself through the base class.
			_centralView = this._createView(centralPath);
		}

	} // MainPathView constructor


	public void disconnect() {
		// The central view is disconnected too, so that it stops listening to its own path.
		super.disconnect();
		if (_centralView != null) {
			_centralView.disconnect();
		}
	}


	public MainPath getMainPath() {
		return (MainPath) this.getPointPath();
	}


	public void select() {
		// Selection goes to the central view when there is one, since that is the view actually
		// drawn.
		if (_centralView != null) {
			_centralView.select();
		}
		else {
			super.select();
		}
	}


	// THESE METHODS POSSIBLY MODIFY THE NETWORK STRUCTURE ~~~~~~~~~~~

	public void deleteChild(InOutPath childPath) {

		MainPath mainPath = this.getMainPath();

		// delete central path    ->    set central path to null
		if (mainPath.getCentralPath() == childPath) {
			// A path that is not the current central path is ignored.
			mainPath.setCentralPath(null);
		}

	} // deleteChild


	public void replace(InOutPath newInOutPath) {

		MainPath mainPath = this.getMainPath();
		// Replacing the main path swaps only its central path; the MainPath object stays the same.
		mainPath.setCentralPath(newInOutPath);

	} // replace


	public void replaceChild(InOutPath newInOutPath, InOutPath currentInOutPath) {

		MainPath mainPath = this.getMainPath();

		// replace central path    ->    set central path to other path
		if (mainPath.getCentralPath() == currentInOutPath) {
			mainPath.setCentralPath(newInOutPath);
		}

	} // replaceChild


	public void insertBefore(InOutPath newInOutPath) {

		// output of other path    ->    input of this path
		InOutPath[] inOutPaths = new InOutPath[2];
		inOutPaths[0] = newInOutPath;
		// The IdentityPath stands in for this path's place after the new path; any existing
		// central path is dropped, not chained.
		inOutPaths[1] = new IdentityPath();
		ChainedPath newChainedPath = new ChainedPath(inOutPaths);

		MainPath mainPath = this.getMainPath();
		mainPath.setCentralPath(newChainedPath);

	} // insertBefore


	public void insertBeforeChild(InOutPath newInOutPath,
	                              InOutPath currentInOutPath) {

		MainPath mainPath = this.getMainPath();

		// output of other path    ->    input of this path
		if (mainPath.getCentralPath() == currentInOutPath) {
			InOutPath[] inOutPaths = new InOutPath[2];
			inOutPaths[0] = newInOutPath;
			inOutPaths[1] = currentInOutPath;
			ChainedPath newChainedPath = new ChainedPath(inOutPaths);

			// replace current path with chained
			this.replaceChild(newChainedPath, currentInOutPath);
		}

	} // insertBeforeChild


	public void insertAfter(InOutPath newInOutPath) {

		// output of this path    ->    input of other path
		InOutPath[] inOutPaths = new InOutPath[2];
		// The IdentityPath stands in for this path's place before the new path, the mirror of
		// insertBefore.
		inOutPaths[0] = new IdentityPath();
		inOutPaths[1] = newInOutPath;
		ChainedPath newChainedPath = new ChainedPath(inOutPaths);

		MainPath mainPath = this.getMainPath();
		mainPath.setCentralPath(newChainedPath);

	} // insertAfter


	public void insertAfterChild(InOutPath newInOutPath,
	                             InOutPath currentInOutPath) {

		MainPath mainPath = this.getMainPath();

		// output of this path    ->    input of other path
		if (mainPath.getCentralPath() == currentInOutPath) {
			// clear the central path before chaining it
			mainPath.setCentralPath(null);
			InOutPath[] inOutPaths = new InOutPath[2];
			inOutPaths[0] = currentInOutPath;
			inOutPaths[1] = newInOutPath;
			ChainedPath newChainedPath = new ChainedPath(inOutPaths);

			mainPath.setCentralPath(newChainedPath);
		}

	} // insertAfterChild


	// NOTIFICATION METHODS THAT MAY MODIFY THE VIEWS ~~~~~~~~~~~~~~~~~

	public void pathHasChanged(PointPath pointPath) {

		// The central view is rebuilt only when the central path object itself has changed,
		// compared by reference.
		InOutPath newCentralPath = this.getMainPath().getCentralPath();
		InOutPath oldCentralPath = null;
		if (_centralView != null) {
			oldCentralPath = _centralView.getInOutPath();
		}

		// replace the central view if the central path has changed
		if (newCentralPath != oldCentralPath) {
			if (_centralView != null) {
				InOutPathView currentView = _centralView;
				// The field is cleared before disconnect, so any callback raised while
				// disconnecting sees no central view.
				_centralView = null;
				currentView.disconnect();
			}
			if (newCentralPath != null) {
				_centralView = this._createView(newCentralPath);
			}
		}

		// The base class is notified last, after the central view has been rebuilt.
		super.pathHasChanged(pointPath);

	} // pathHasChanged



	// ABSTRACT METHOD IMPLEMENTATIONS =============================


	public Dimension getSize(Graphics2D g2d) {

		if (_centralView != null) {
			return _centralView.getSize(g2d);
		}
		else {
			return super.getSize(g2d);
		}

	} // getSize(Graphics2D)


	public InOutPathView getViewAt(Graphics2D g2d,
	                               Point upperLeftPt,
				       Point pt) {

		if (_centralView != null) {
			return _centralView.getViewAt(g2d, upperLeftPt, pt);
		}
		else {
			return super.getViewAt(g2d, upperLeftPt, pt);
		}

	} // getViewAt


	public void paint(Graphics2D g2d, Point upperLeftPt) {

		if (_centralView != null) {
			_centralView.paint(g2d, upperLeftPt);
		}
		else {
			super.paint(g2d, upperLeftPt);
		}

	} // paint(Graphics2D, Point)



	// PRIVATE METHODS =============================================

	private InOutPathView _createView(InOutPath child) {
		// A new child view inherits this view's selection, so replacing the central path does not
		// drop the highlight.
		InOutPathView currentView = InOutPathViewFactory.createView(child, this);
		if (this.isSelected()) {
			currentView.select();
		}
		currentView.setInputIsFixed(true);
		// IdentityPath placeholders cannot be deleted, while every other child path can.
		currentView.setIsDeletable((! (child instanceof IdentityPath)));
		return currentView;
	}


} // MainPathView
