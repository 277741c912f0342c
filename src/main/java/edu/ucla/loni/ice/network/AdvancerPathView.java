package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.ActiveNetworkerManager;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.path.FixedPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;

/**
 * Provides a graphical representation of an <code>AdvancerPath</code> object.
 *
 */
public class AdvancerPathView extends InOutPathView {
    /**
     * The view that draws the advancer.
     */
    private NetworkerView _networkerView;

    /**
     * Constructs a <code>AdvancerPathView</code> with specified parameters.
     *
     * @param path
     *            Advancer path corresponding to a view
     * @param parentView
     *            Parent view
     */
    public AdvancerPathView(AdvancerPath path, InOutPathView parentView) {
        super(path, parentView);
        this._networkerView = new NetworkerView(path.getAdvancer());
    }

    /**
     * Gets the path that corresponds to a view.
     *
     * @return The path corresponding to a view
     */
    public AdvancerPath getAdvancerPath() {
        return (AdvancerPath) getPointPath();
    }

    /**
     * Displays the inside of the advancer.
     *
     * @param g2d
     *            Graphics environment for 2D displays
     * @param upperLeftInOutPt
     *            Upper left corner without the connectors drawn
     */
    protected void _inOutPaint(Graphics2D g2d, Point upperLeftInOutPt) {
        // Size is taken before painting so the connector points below match the drawn networker.
        Dimension size = this._networkerView.getSize(g2d);
        Point pt = (Point) upperLeftInOutPt.clone();
        // The networker is drawn one connector height below the top, leaving room for the input
        // connections above it.
        pt.y += CONNECT_HEIGHT;

        this._networkerView.paint(g2d, pt);

        // Draw the input connections
        Point inputX = this._getConnectorX(g2d, upperLeftInOutPt, true);
        Point inputY = this._getConnectorY(g2d, upperLeftInOutPt, true);
        Point inputZ = this._getConnectorZ(g2d, upperLeftInOutPt, true);

        g2d.setColor(Color.black);
        Point[] pts = new Point[3];

        // Input X attaches at the left edge, Y at the middle and Z at the right edge of the
        // networker's top.
        pts[0] = (Point) pt.clone();
        this._drawConnection(g2d, inputX, pts[0]);

        // With a width of 40, Y lands 20 pixels right of the left edge; odd widths round down.
        pts[1] = new Point(pts[0].x + (size.width / 2), pts[0].y);
        this._drawConnection(g2d, inputY, pts[1]);

        pts[2] = new Point(pts[0].x + size.width, pts[0].y);
        this._drawConnection(g2d, inputZ, pts[2]);

        // The same three points are shifted to the bottom edge so outputs attach there; they must
        // be reused after the input lines are drawn.
        for (int i = 0; i < 3; i++) {
            pts[i].y += size.height;
        }

        // Draw the output connections
        Point outputX = this._getConnectorX(g2d, upperLeftInOutPt, false);
        Point outputY = this._getConnectorY(g2d, upperLeftInOutPt, false);
        Point outputZ = this._getConnectorZ(g2d, upperLeftInOutPt, false);

        this._drawConnection(g2d, outputX, pts[0]);
        this._drawConnection(g2d, outputY, pts[1]);
        this._drawConnection(g2d, outputZ, pts[2]);
    }

    /**
     * Calculates the inside size of the networker.
     *
     * @param g2d
     *            Graphics environment for 2D displays
     * @return Networker's inside size
     */
    protected Dimension _getInOutSize(Graphics2D g2d) {

        Dimension viewSize = this._networkerView.getSize(g2d);
        // One connector height above for inputs and one below for outputs, matching the offset
        // used in _inOutPaint.
        viewSize.height += 2 * CONNECT_HEIGHT;

        return viewSize;
    }

    /**
     * To provide a selection action for an <code>AdvancerPathView</code>
     * object.
     */
    protected void _select() {
        FixedPath in = this.getInputView().getFixedPath();
        FixedPath out = this.getOutputView().getFixedPath();
        Advancer advancer = this.getAdvancerPath().getAdvancer();
        // The fixed input and output views are passed so the active networker knows the endpoints
        // of this path.
        ActiveNetworkerManager.getManager().setActiveNetworker(advancer, in, out);
    }
}
