/*
 * Panel for drawing and editing a colour-map curve as a chain of control points. Vertical value
 * maps to y with the editor's maximum at the top, and the horizontal value 0–1 maps to x. The two
 * pixel-to-value factors are first set during the first paint and are recomputed on resize or
 * range change. Mouse presses select a point, double-clicks add or remove one, and drags move the
 * selected point between its neighbours. A popup trigger opens a ControlPointEditor, and every
 * edit repaints the panel and notifies the registered editor through mObservable.
 */
package edu.ucla.loni.ccb.shapetools.colormap.gui;

import edu.ucla.loni.ccb.shapetools.colormap.impl.ControlPoint;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * This class is reasonably free of external dependencies, and is *not* meant to be
 * an entire editor.
 */
public class RGBSelecter extends JPanel {

    /**
     * Each control point is drawn as a W-by-W square whose top-left corner is its coordinate; HW
     * offsets that to the square's centre for lines and dragging.
     */
    public static final int HW = 2; // half width
    public static final int W = 4; // width

    public static final float HORIZONTAL_MIN = 0.0f;
    public static final float HORIZONTAL_MAX = 1.0f;

    public final ControlPointScalarColorMapEditor mColorMapEditor;
    /**
     * Kept sorted with Collections.sort after additions and first layout; the clamping methods
     * treat index neighbours as the bounds.
     */
    public List<ControlPoint> mControlPoints = new ArrayList<ControlPoint>();

    /**
     * When true, a change in value range recomputes each point's values from its unchanged pixel
     * position.
     */
    private boolean _scaleControlPoints = true;

    private ControlPoint _selectedControlPoint;

    /**
     * Panel area less W in each direction, so a square placed at its far edge still fits inside
     * the panel.
     */
    private Rectangle _mInbounds;
    /**
     * Zero until the first paint; componentResized returns early while it is zero.
     */
    private int _oldwidth;
    private int _oldheight;
    /**
     * Value units per pixel, vertically and horizontally.
     */
    private float _mV_Converter;
    private float _mH_Converter;

    /**
     * java.util.Observable only delivers to observers after setChanged, so the override sets it
     * first and every notifyObservers call reaches them.
     */
    Observable mObservable = new Observable() {
        public void notifyObservers(Object arg) {
            setChanged();
            super.notifyObservers(arg);
        };
    };

    private ControlPointEditor mControlPointEditor;

    public RGBSelecter(ControlPointScalarColorMapEditor editor,
            boolean adjustValues) {
        _scaleControlPoints = adjustValues;
        mColorMapEditor = editor;
        this.addObserver(editor);

        setBackground(Color.white);
        setPreferredSize(new Dimension(75, 50));

        addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // The popup trigger is checked on both press and release because Swing platforms
                // differ on which of the two events reports it.
                if (e.isPopupTrigger()) {
                    doPopup(_getContainingRectangle(e.getPoint()));
                } else {
                    // Clears the old selection first, so a press on empty space leaves nothing
                    // selected.
                    setSelected(_selectedControlPoint, false);
                    setSelected(_getContainingRectangle(e.getPoint()),
                            true);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    doPopup(_getContainingRectangle(e.getPoint()));
                }
            }

            public void mouseClicked(MouseEvent e) {
                if (e.getClickCount() != 2)
                    return;
                Point p = e.getPoint();
                ControlPoint r = _getContainingRectangle(p);
                if (r == null) {
                    // no control point here -- add one.
                    modifyLocation(p);
                    addControlPoint(p);
                } else {
                    mControlPoints.remove(r);
                    // Drops the selection reference so a later drag cannot move a point no longer
                    // in the list.
                    if (r == _selectedControlPoint)
                        _selectedControlPoint = null;
                }
                controlPointsChanged();
            }
        });

        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e) {
                if (_selectedControlPoint == null)
                    return;
                Point p = e.getPoint();
                // Shifts by HW so the square's centre, not its corner, follows the cursor.
                p.x -= HW;
                p.y -= HW;
                modifyLocation(p);
                _selectedControlPoint.setLocation(p);
                // Clamps the pixel position between the neighbouring points and the panel, then
                // recomputes the point's values from that position with the current scale.
                ensureReasonableCoordinate(_selectedControlPoint);
                _selectedControlPoint.adjustValues(mColorMapEditor
                        .getMaxValue(), HORIZONTAL_MIN, _mV_Converter,
                        _mH_Converter);
                controlPointsChanged();
            }

            public void mouseMoved(MouseEvent e) {
                Point p = e.getPoint();
                ControlPoint r = _getContainingRectangle(p);
                if (r != null) {
                    setToolTipText(toolTipText(r));
                    ToolTipManager.sharedInstance().mouseEntered(e);
                } else
                    setToolTipText(null);
            };

            private String toolTipText(ControlPoint r) {
                return "[v=" + r.getVerticalValue() + ", h=" +
                        r.getHorizontalValue() + "]";
            };
        });
    }

    /**
     * Keeps the vertical value between those of the neighbouring control
     * points and the horizontal value between 0 and 1.
     */
    public void ensureReasonableValue(ControlPoint cp) {
        float minV = mColorMapEditor.getMinValue();
        float maxV = mColorMapEditor.getMaxValue();
        float minH = HORIZONTAL_MIN;
        float maxH = HORIZONTAL_MAX;

        if (mControlPoints.size() != 1) {
            ControlPoint controlRect = null;
            final int i = mControlPoints.indexOf(cp);
            if (i != 0) { // If this is not the first ControlPoint
                controlRect = mControlPoints.get(i - 1);
                maxV = controlRect.getVerticalValue();
            }
            if (i != mControlPoints.size() - 1) { // If this is not the last
                // ControlPoint
                controlRect = mControlPoints.get(i + 1);
                minV = controlRect.getVerticalValue();
            }
        }
        if (cp.getHorizontalValue() < minH)
            cp.setHorizontalValue(minH);
        if (cp.getVerticalValue() < minV)
            cp.setVerticalValue(minV);
        if (cp.getHorizontalValue() > maxH)
            cp.setHorizontalValue(maxH);
        if (cp.getVerticalValue() > maxV)
            cp.setVerticalValue(maxV);
    }

    /**
     * Makes sure that y's are non-decreasing as i increases and less than
     * getHeight, and also greater than or equal to 0
     */
    private void ensureReasonableCoordinate(ControlPoint cp) {
        int minY = _mInbounds.y;
        int maxY = _mInbounds.y + _mInbounds.height;
        int minX = _mInbounds.x;
        int maxX = _mInbounds.x + _mInbounds.width;

        if (mControlPoints.size() != 1) {
            ControlPoint controlRect = null;
            final int i = mControlPoints.indexOf(cp);
            if (i != 0) { // If this is not the first ControlPoint
                controlRect = mControlPoints.get(i - 1);
                minY = controlRect.getYCoord();
            }
            if (i != mControlPoints.size() - 1) { // If this is not the last
                // ControlPoint
                controlRect = mControlPoints.get(i + 1);
                maxY = controlRect.getYCoord();
            }
        }
        if (cp.getXCoord() < minX)
            cp.setXCoord(minX);
        if (cp.getYCoord() < minY)
            cp.setYCoord(minY);
        if (cp.getXCoord() > maxX)
            cp.setXCoord(maxX);
        if (cp.getYCoord() > maxY)
            cp.setYCoord(maxY);
    }

    private void doPopup(ControlPoint point) {
        if (point == null)
            return;
        // Built on first use and reused afterwards. The cast requires this panel to sit inside a
        // JDialog, otherwise it throws ClassCastException.
        if (mControlPointEditor == null) {
            mControlPointEditor = new ControlPointEditor(this,
                    (JDialog) SwingUtilities.getRoot(this),
                    "Edit Control Point", false);
            mControlPointEditor.setTextOnButton1("Update");
            mControlPointEditor.pack();
        }
        mControlPointEditor.setControlPoint(point);
        mControlPointEditor.setVisible(true);
    }

    public float mvConverter() {
        return _mV_Converter;
    }

    public float mHConverter() {
        return _mH_Converter;
    }

    public void addControlPoint(Point point) {
        // Values are derived from the clamped pixel position before the point is inserted in
        // sorted order.
        ControlPoint point2 = new ControlPoint(point);
        point2.adjustValues(mColorMapEditor.getMaxValue(),
                HORIZONTAL_MIN, _mV_Converter, _mH_Converter);
        mControlPoints.add(point2);
        Collections.sort(mControlPoints);
    }

    int verticalValue2Y(float value) {
        // Example: maximum 10, factor 0.2, value 6 gives (10 − 6) / 0.2 = 20.
        return (int) ((mColorMapEditor.getMaxValue() - value) / _mV_Converter);
    }

    public float y2VerticalValue(int y) {
        // Inverse of verticalValue2Y: y 20 with maximum 10 and factor 0.2 gives 10 − 4 = 6.
        return mColorMapEditor.getMaxValue() - _mV_Converter
                * y;
    }

    public float x2HorizontalValue(int x) {
        // Example: width 104 gives a factor of 1/100, so x 25 maps to 0.25.
        return HORIZONTAL_MIN + x * _mH_Converter;
    }

    public int horizontalValue2X(float v) {
        return (int) ((v - HORIZONTAL_MIN) / _mH_Converter);
    }

    public void componentResized() {
        float w = this.getWidth();
        float h = this.getHeight();
        // Zero or negative sizes fall back to the last recorded size.
        if (this.getWidth() <= 0)
            w = _oldwidth;
        if (this.getHeight() <= 0)
            h = _oldheight;
        if (_oldwidth == 0)
            return; // component has not been painted yet.
        _updateInbounds();
        updateScales();
        // On a width or height change, every point keeps its values and gets new pixel coordinates
        // under the new scale.
        if (_oldwidth != this.getWidth()) {
            final int I = mControlPoints.size();
            for (int i = 0; i < I; i++) {
                ControlPoint t = mControlPoints.get(i);
                t.adjustCoordinate(mColorMapEditor.getMaxValue(),
                        HORIZONTAL_MIN, _mV_Converter, _mH_Converter);
            }
            _oldwidth = (int) (w);
        }
        if (_oldheight != this.getHeight()) {
            final int I = mControlPoints.size();
            for (int i = 0; i < I; i++) {
                ControlPoint t = mControlPoints.get(i);
                t.adjustCoordinate(mColorMapEditor.getMaxValue(),
                        HORIZONTAL_MIN, _mV_Converter, _mH_Converter);
            }
            _oldheight = (int) (h);
        }
        this.repaint();
    }

    void updateScales() {
        int width = getWidth();
        int height = getHeight();
        if (this.getWidth() <= 0)
            width = _oldwidth;
        if (this.getHeight() <= 0)
            height = _oldheight;
        // Example: range 0–10 and height 54 give 10 / (54 − 4) = 0.2 per pixel; the width factor
        // is built the same way from the 0–1 range.
        _mV_Converter = (mColorMapEditor
                .getMaxValue() - mColorMapEditor.getMinValue())
                / (height - RGBSelecter.W);
        _mH_Converter = (HORIZONTAL_MAX - HORIZONTAL_MIN)
                / (width - RGBSelecter.W);
    }

    void valueRangeChanged() {
        updateScales();
        // Otherwise the stored values stay unchanged, and only the conversions reflect the new
        // range.
        if (_scaleControlPoints) {
            final int I = mControlPoints.size();
            for (int i = 0; i < I; i++) {
                ControlPoint t = mControlPoints.get(i);
                t.adjustValues(mColorMapEditor
                        .getMaxValue(), HORIZONTAL_MIN,
                        _mV_Converter, _mH_Converter);
            }
        }
    }

    public int getNumControlPoints() {
        return mControlPoints.size();
    }

    public Float getMinControlPointValue() {
        // Returns null when there are no points; otherwise the smallest vertical value.
        Float minValue = Float.MAX_VALUE;
        if (mControlPoints.size() > 0) {
            ControlPoint t = mControlPoints.get(0);
            minValue = t.getVerticalValue();
            for (int i = 1; i < mControlPoints.size(); i++) {
                t = mControlPoints.get(i);
                if (minValue > t.getVerticalValue()) {
                    minValue = t.getVerticalValue();
                }
            }
        } else {
            minValue = null;
        }
        return minValue;
    }

    public Float getMaxControlPointValue() {
        // Returns null when there are no points; the starting value is replaced by the first
        // point's value before any comparison.
        Float maxValue = Float.MIN_VALUE;
        if (mControlPoints.size() > 0) {
            ControlPoint t = mControlPoints.get(0);
            maxValue = t.getVerticalValue();
            for (int i = 1; i < mControlPoints.size(); i++) {
                t = mControlPoints.get(i);
                if (maxValue < t.getVerticalValue()) {
                    maxValue = t.getVerticalValue();
                }
            }
        } else {
            maxValue = null;
        }
        return maxValue;
    }

    public void addObserver(Observer observer) {
        mObservable.addObserver(observer);
    }

    void _updateInbounds() {
        _mInbounds = new Rectangle(0, 0, this.getWidth() - RGBSelecter.W, this
                .getHeight()
                - RGBSelecter.W);
    }

    void initializeOldWidth() {
        // Runs its body once, on the first paint, because the real size is only known after
        // layout.
        if (_oldwidth == 0) {
            _oldwidth = getWidth();
            _oldheight = getHeight();
            _updateInbounds();
            updateScales();
        }
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        initializeOldWidth();
        // draw lines as specified by control points.
        if (mControlPoints.size() == 0 || getWidth() == 0)
            return;
        g.setColor(getForeground());
        ControlPoint tmp = mControlPoints.get(0);
        // An x of −1 on the first point triggers a full recompute: every point gets pixel
        // coordinates from its values, the list is re-sorted, and painting restarts.
        if (tmp.getXCoord() == -1) {
            updateScales();
            final int I = mControlPoints.size();
            for (int i = 0; i < I; i++) {
                ControlPoint t = mControlPoints.get(i);
                t.adjustCoordinate(mColorMapEditor.getMaxValue(),
                        HORIZONTAL_MIN, _mV_Converter, _mH_Converter);
            }
            Collections.sort(mControlPoints);
            paintComponent(g);
            return;
        }
        // The curve runs from the top edge down to the first centre, through each later centre,
        // then straight down to the bottom edge, so it spans the whole height.
        int x2 = tmp.getXCoord() + HW;
        int y2 = tmp.getYCoord() + HW;
        // draw a line from the top of colormap editing window to the first
        // control point.
        int x1 = x2;
        int y1 = 0;
        g.drawLine(x1, y1, x2, y2);
        paintControlPoint(g, tmp);
        final int I = mControlPoints.size();
        for (int i = 1; i < I; i++) {
            x1 = x2;
            y1 = y2;
            tmp = mControlPoints.get(i);
            x2 = tmp.getXCoord() + HW;
            y2 = tmp.getYCoord() + HW;
            g.drawLine(x1, y1, x2, y2);
            paintControlPoint(g, tmp);
        }
        // draw the remaining part of a line.
        g.drawLine(x2, y2, x2, getHeight());
    }

    public void paintControlPoint(Graphics g, ControlPoint p) {
        g.drawRect(p.getXCoord(), p.getYCoord(), RGBSelecter.W,
                RGBSelecter.W);
        // Selected points are filled; others show only the outline.
        if (p.getMSelected())
            g.fillRect(p.getXCoord(), p.getYCoord(), RGBSelecter.W,
                    RGBSelecter.W);
    }

    public void controlPointsChanged() {
        this.repaint();
        // Observers receive null as the argument; they learn only that something changed.
        mObservable.notifyObservers(null);
    }

    private ControlPoint _getContainingRectangle(Point p) {
        // Returns the first point in list order whose square contains p, so where squares overlap
        // the earlier point wins.
        for (Iterator<ControlPoint> iter = mControlPoints.iterator(); iter
                .hasNext();) {
            ControlPoint cp = iter.next();
            if (new Rectangle(cp.getXCoord(), cp.getYCoord(),
                    RGBSelecter.W, RGBSelecter.W).contains(p))
                return cp;
        }
        return null;
    }

    private void setSelected(ControlPoint r, boolean b) {
        if (r == null)
            return;
        r.setSelected(b);
        // Selecting a point deselects the previous one. Deselecting clears the reference only if r
        // was the current selection.
        if (b) {
            if (_selectedControlPoint != null)
                _selectedControlPoint.setSelected(false);
            _selectedControlPoint = r;
        } else if (r == _selectedControlPoint) {

            _selectedControlPoint = null;

        }
        repaint();
    }

    /**
     * Clamps the point in place into the panel area, so callers see the changed coordinates.
     */
    private void modifyLocation(Point point) {
        if (point.x < _mInbounds.x)
            point.x = _mInbounds.x;
        if (point.x > _mInbounds.x + _mInbounds.width)
            point.x = _mInbounds.x + _mInbounds.width;
        if (point.y < _mInbounds.y)
            point.y = _mInbounds.y;
        if (point.y > _mInbounds.y + _mInbounds.height)
            point.y = _mInbounds.y + _mInbounds.height;

    }

}
