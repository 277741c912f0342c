package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.ChainedPath;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.util.Iterator;
import java.util.Vector;

/**
 * A chained path view provides a visual representation of a
 * <code>ChainedPath</code> object.
 *
 */
public class ChainedPathView extends InOutPathView {
    /**
     * The views of the paths that make up a chained path.
     */
    private java.util.Vector _views;

    /**
     * Constructs a <code>ChainedPathView</code> object from a
     * <code>ChainedPath</code> paths and views.
     *
     * @param path
     *            The path that corresponds to a view
     * @param parentView
     *            The parent view
     */
    public ChainedPathView(ChainedPath path, InOutPathView parentView) {
        super(path, parentView);

        // Create the vector of views
        this._views = new Vector<>(path.getNumberOfPaths());
        for (int i = 0; i < path.getNumberOfPaths(); i++) {
            this._views.add(this._createView(path.getPath(i)));
        }
        // Only the first child may inherit a fixed input, so states are set after all views exist.
        this._resetChildViewStates();
    }

    /**
     * Removes a view of this chained path view and the associated path.
     */
    public void disconnect() {
        // Disconnect the child views
        Iterator iter = this._views.iterator();
        // Children are disconnected before this view so none stay attached to a parent that is
        // gone.
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();
            view.disconnect();
        }

        super.disconnect();
    }

    /**
     * Gets path that corresponds to this view.
     *
     * @return The path that corresponds to this view
     */
    public ChainedPath getChainedPath() {
        return (ChainedPath) this.getPointPath();
    }

    /**
     * See <code>InOutPathView#getInputView</code>.
     */
    public FixedPathView getInputView() {
        // Throws if the chain has no children; the chain is expected to hold at least two paths.
        InOutPathView firstView = (InOutPathView) this._views.firstElement();
        return firstView.getInputView();
    }

    /**
     * See <code>InOutPathView#getOutputView</code>.
     */
    public FixedPathView getOutputView() {
        // The chain's output is the output of its last child.
        InOutPathView lastView = (InOutPathView) this._views.lastElement();
        return lastView.getOutputView();
    }

    /**
     * Specifies if the inputs are fixed. Only the first child view takes
     * over this setting.
     *
     * @param inputIsFixed
     *            Boolean value specified
     */
    public void setInputIsFixed(boolean inputIsFixed) {
        super.setInputIsFixed(inputIsFixed);
        // Child states must be recomputed because only the first child carries the fixed-input
        // setting.
        this._resetChildViewStates();
    }

    /**
     * Deletes a specified path from the chained path view if a match is found.
     * If only two paths exist, the chained path is replaced by the other one.
     *
     * @param inOutPath
     *            Path to delete
     */
    public void deleteChild(InOutPath inOutPath) {
        ChainedPath path = this.getChainedPath();

        // Find the child index
        int childIndex = -1;
        // Matching is by identity, not equals, so an equal but distinct path is not found.
        for (int i = 0; i < path.getNumberOfPaths() && childIndex == -1; i++) {
            if (inOutPath == path.getPath(i)) {
                childIndex = i;
            }
        }
        if (childIndex == -1) {
            return;
        }

        // Create the new path
        if (path.getNumberOfPaths() > 2) {
            path.removePath(inOutPath);
        } else { // If only two paths exist, replace the chained with the other
                 // path
            int otherChildIndex = 0;
            // With exactly two paths, a chain of one is not kept; the remaining path replaces this
            // whole chained path.
            if (childIndex == 0) {
                otherChildIndex = 1;
            }
            this.replace(path.getPath(otherChildIndex));
        }
    }

    /**
     * See <code>InOutPathView#replaceChild</code>.
     */
    public void replaceChild(InOutPath newInOutPath, InOutPath currentInOutPath) {
        ChainedPath path = this.getChainedPath();
        for (int i = 0; i < path.getNumberOfPaths(); i++) {
            if (currentInOutPath == path.getPath(i)) {
                // Every slot holding the same instance is replaced, not just the first.
                path.setPath(newInOutPath, i);
            }
        }
    }

    /**
     * Adds a path before the current path. No match checking is done.
     *
     * @param inOutPath
     *            Path to add
     */
    public void insertBefore(InOutPath inOutPath) {
        ChainedPath path = this.getChainedPath();
        // Index 0 makes the new path the first child, so it receives the chain's input.
        path.addPath(inOutPath, 0);
    }

    /**
     * Adds a path before a specified path. If not match is found, no action is
     * taken.
     *
     * @param newInOutPath
     *            Path to add
     * @param currentInOutPath
     *            Corresponding path to match
     */
    public void insertBeforeChild(InOutPath newInOutPath, InOutPath currentInOutPath) {
        ChainedPath path = this.getChainedPath();
        for (int i = 0; i < path.getNumberOfPaths(); i++) {
            if (currentInOutPath == path.getPath(i)) {
                // Stops at the first match so the path is inserted only once.
                path.addPath(newInOutPath, i);
                return;
            }
        }
    }

    /**
     * Adds a specified path after a current path
     *
     * @param inOutPath
     *            Path to add
     */
    public void insertAfter(InOutPath inOutPath) {
        ChainedPath path = this.getChainedPath();
        // Index equal to the count appends at the end.
        path.addPath(inOutPath, path.getNumberOfPaths());
    }

    /**
     * Adds a path after a specified path. If no match is found no action is
     * taken.
     *
     * @param newInOutPath
     *            The path to add
     * @param currentInOutPath
     *            The corresponding path to match
     */
    public void insertAfterChild(InOutPath newInOutPath, InOutPath currentInOutPath) {
        ChainedPath path = this.getChainedPath();
        for (int i = 0; i < path.getNumberOfPaths(); i++) {
            if (currentInOutPath == path.getPath(i)) {
                // Inserting at i + 1 places the new path right after the match.
                path.addPath(newInOutPath, i + 1);
                return;
            }
        }
    }

    /**
     * Rebuilds the chained path and creates the views from the set of paths.
     * Previous views that don't correspond to these paths are disconnected.
     *
     * @param path
     *            Path object that has changed
     */
    public void pathHasChanged(PointPath path) {
        ChainedPath chainedPath = this.getChainedPath();

        // Existing views are reused for paths that are still present, keeping their state such as
        // selection.
        Vector newViews = new Vector<>(chainedPath.getNumberOfPaths());
        for (int i = 0; i < chainedPath.getNumberOfPaths(); i++) {
            newViews.add(this._getView(chainedPath.getPath(i)));
        }

        // Create new views where needed
        InOutPathView lastNewView = null;
        for (int i = 0; i < chainedPath.getNumberOfPaths(); i++) {
            if (newViews.get(i) == null) {
                // If several views are new, only the last one created is remembered as the
                // selection target.
                lastNewView = this._createView(chainedPath.getPath(i));
                newViews.set(i, lastNewView);
            }
        }

        // Remove views that are no longer part of this chained path
        Iterator iter = this._views.iterator();
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();
            if (!newViews.contains(view)) {
                // A removed selected view hands its selection to a newly created view, if any was
                // made.
                if (view.isSelected() && lastNewView != null) {
                    lastNewView.select();
                }
                view.disconnect();
            }
        }

        // Reset child views
        this._views = newViews;
        // Indexes changed, so the fixed-input flag must move to whatever is now first.
        this._resetChildViewStates();

        // The parent is notified only after the child views are consistent.
        super.pathHasChanged(path);
    }

    /**
     * Calculates and returns the size of the chained path view by taking
     * connectors into account (See <code>InOutPathView#getInOutSize</code>).
     *
     * @param g2d
     *            Graphics environment for 2D displays
     * @return Size of the chained path view.
     */
    protected Dimension _getInOutSize(Graphics2D g2d) {
        // Determine the height
        int heightSum = 0;
        int maxWidth = 0;
        Iterator iter = this._views.iterator();
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();

            Dimension viewSize = view.getSize(g2d);
            heightSum += viewSize.height;
            if (maxWidth < viewSize.width) {
                maxWidth = viewSize.width;
            }
        }
        // The height sum includes the shared input node along with the
        // adjoining
        // intermedia and the shared output node along with the adjoining
        // intermediate node. We must take these into account.
        heightSum -= this.getInputView().getSize(g2d).height;
        heightSum -= this.getOutputView().getSize(g2d).height;

        // One connector gap per pair of neighbours; three children give two gaps.
        int height = heightSum + (this._views.size() - 1) * CONNECT_HEIGHT;

        return new Dimension(maxWidth, height);
    }

    /**
     * Performs a brute force pass through each of its children to see if the
     * queried point lies inside of the view.
     *
     * @param g2d
     *            Graphics environment for 2D displays
     * @param upperLeftInOutPt
     *            Upper left point
     * @param point
     *            The point to query
     * @return The view corresponding to the query point, otherwise
     *         <code>null</code> if there is no match
     */
    protected InOutPathView _getViewAt(Graphics2D g2d, Point upperLeftInOutPt, Point point) {
        Point upLeftPt = (Point) upperLeftInOutPt.clone();
        // Children are laid out from above the in-out area so the first child's input node
        // overlaps this view's input node.
        upLeftPt.y -= this.getInputView().getSize(g2d).height;

        Dimension size = this.getSize(g2d);

        Iterator iter = this._views.iterator();
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();
            Dimension viewSize = view.getSize(g2d);

            // Each child is centred horizontally; for a width of 100 and a child of 60 the offset
            // is 20.
            int offsetX = (size.width - viewSize.width) / 2;

            Point pt = new Point(upLeftPt.x + offsetX, upLeftPt.y);
            InOutPathView atView = view.getViewAt(g2d, pt, point);
            if (atView != null) {
                return atView;
            }
            // This advance must match _inOutPaint exactly or hit testing will disagree with what
            // is drawn.
            upLeftPt.y += view.getSize(g2d).height + CONNECT_HEIGHT;
        }

        // If no child is hit, the chain's own area is tested.
        return super._getViewAt(g2d, upperLeftInOutPt, point);
    }

    /**
     * Draws the sub-networks contained within and connects the corresponding
     * inputs and outputs.
     *
     * @param g2d
     *            Graphics environment for 2D displays
     * @param upperLeftInOutPt
     *            Upper left corner
     */
    protected void _inOutPaint(Graphics2D g2d, Point upperLeftInOutPt) {
        // The layout here must stay identical to _getViewAt.
        Point upLeftPt = (Point) upperLeftInOutPt.clone();
        upLeftPt.y -= this.getInputView().getSize(g2d).height;

        Dimension size = this.getSize(g2d);

        InOutPathView lastView = null;
        Point lastPt = null;
        Iterator iter = this._views.iterator();
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();
            Dimension viewSize = view.getSize(g2d);

            int offsetX = (size.width - viewSize.width) / 2;

            Point pt = new Point(upLeftPt.x + offsetX, upLeftPt.y);
            view.paint(g2d, pt);

            if (lastView != null) {
                // Setup x connection
                Point p1 = lastView.getConnectorX(g2d, lastPt, false);
                Point p2 = view.getConnectorX(g2d, pt, true);
                this._drawConnection(g2d, p1, p2);
                // Setup y connection
                p1 = lastView.getConnectorY(g2d, lastPt, false);
                p2 = view.getConnectorY(g2d, pt, true);
                this._drawConnection(g2d, p1, p2);
                // Setup z connection
                p1 = lastView.getConnectorZ(g2d, lastPt, false);
                p2 = view.getConnectorZ(g2d, pt, true);
                this._drawConnection(g2d, p1, p2);
            }
            // Set the last point to be the current point before the upper
            // bound is adjusted
            lastPt = (Point) pt.clone();

            // Set the misc. conditions
            lastView = view;
            upLeftPt.y += view.getSize(g2d).height + CONNECT_HEIGHT;
        }
    }

    /**
     * Determines if an input path exists as a child to a chained path.
     *
     * @param path
     *            The input path to determine
     * @return The corresponding path view of the chained path, otherwise
     *         <code>null</code>
     */
    protected InOutPathView _getView(InOutPath path) {
        Iterator iter = this._views.iterator();
        while (iter.hasNext()) {
            InOutPathView view = (InOutPathView) iter.next();
            // Matching is by identity, as in deleteChild.
            if (view.getInOutPath() == path) {
                return view;
            }
        }
        return null;
    }

    /**
     * "Initializes" a child view. If a conflict of interest exists between
     * views it can be resolved here.
     */
    private void _resetChildViewStates() {
        for (int i = 0; i < this._views.size(); i++) {
            InOutPathView view = (InOutPathView) this._views.get(i);
            // Only the first child gets the fixed input, and only if this chain's input is fixed.
            view.setInputIsFixed(i == 0 && this.inputIsFixed());
            // Every child is deletable; deleting one may collapse the chain in deleteChild.
            view.setIsDeletable(true);
        }
    }

    /**
     * Instantiates an in-out path view object from a path, with this view as
     * its parent.
     *
     * @param path
     *            The input path to create a view of
     * @return The created path view
     */
    private InOutPathView _createView(InOutPath path) {
        // The factory picks the view class for the path type and sets this view as parent.
        return InOutPathViewFactory.createView(path, this);
    }
}
