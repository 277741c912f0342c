/*
 * Draws a fixed path as three boxed labels for X, Y and Z, placed side by side with COORD_PAD
 * between them. It also reports their total size and the horizontal center of each box as a
 * stride. A pinned axis shows "X=value", a free axis shows the last output coordinate if one
 * exists, and otherwise only the axis letter is shown. Size, strides and paint all measure with
 * the Graphics2D's current font, so they agree with one another for the same context.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.network.path.FixedPath;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;

public class FixedPathView extends PointPathView {

    private static int INNER_PAD = 2;
    private static int COORD_PAD = 6;


    public FixedPathView(FixedPath path, FixedPathPanel fixedPanel) {
        super(path, fixedPanel);
    }


    /**
     * Protected so subclasses can attach an OutputPanel instead of a FixedPathPanel.
     */
    protected FixedPathView(FixedPath path, OutputPanel outputPanel) {
        super(path, outputPanel);
    }


    public FixedPath getFixedPath() { return (FixedPath) getPointPath(); }


    public Dimension getSize(Graphics2D g2d) {
        Dimension xSize = _getCoordSize(g2d, _getTextX());
        Dimension ySize = _getCoordSize(g2d, _getTextY());
        Dimension zSize = _getCoordSize(g2d, _getTextZ());

        // The three widths plus two gaps, with the height of the tallest box. For example, widths
        // 20, 30 and 25 with a COORD_PAD of 6 give 87.
        int width = xSize.width + ySize.width + zSize.width + 2*COORD_PAD;
        int height = Math.max(xSize.height, ySize.height);
        height = Math.max(height, zSize.height);
        return new Dimension(width, height); }


    public int getXStride(Graphics2D g2d) {
        return _getCoordSize(g2d, _getTextX()).width/2; }


    public int getYStride(Graphics2D g2d) {
        Dimension xSize = _getCoordSize(g2d, _getTextX());
        Dimension ySize = _getCoordSize(g2d, _getTextY());
        // Center of the Y box. With the widths above, this is 20 + 6 + 15 = 41.
        return xSize.width + COORD_PAD + ySize.width/2; }


    public int getZStride(Graphics2D g2d) {
        Dimension xSize = _getCoordSize(g2d, _getTextX());
        Dimension ySize = _getCoordSize(g2d, _getTextY());
        Dimension zSize = _getCoordSize(g2d, _getTextZ());
        // Center of the Z box. With the widths above, this is 20 + 30 + 12 + 12 = 74, since
        // integer division gives 25/2 = 12.
        return xSize.width + ySize.width + 2*COORD_PAD + zSize.width/2; }


    public void paint(Graphics2D g2d, Point upperLeftPt) {
        int xWidth = _getCoordSize(g2d, _getTextX()).width;
        int yWidth = _getCoordSize(g2d, _getTextY()).width;
        Point pt = (Point) upperLeftPt.clone();

        _paint(g2d, pt, _getTextX()); pt.x += xWidth + COORD_PAD;
        _paint(g2d, pt, _getTextY()); pt.x += yWidth + COORD_PAD;
        _paint(g2d, pt, _getTextZ());
    }


    protected String _getTextX() {
        String text = "X";
        Point3d point = getFixedPath().getLastOutputPoint();
        Integer fixedX = getFixedPath().getFixedX();
        // A pinned value takes precedence over the last output point.
        if (fixedX != null) text += "=" + fixedX;
        else if (point != null) text = point.x + "";
        return text;
    }


    protected String _getTextY() {
        String text = "Y";
        Point3d point = getFixedPath().getLastOutputPoint();
        Integer fixedY = getFixedPath().getFixedY();
        if (fixedY != null) text += "=" + fixedY;
        else if (point != null) text = point.y + "";
        return text;
    }


    protected String _getTextZ() {
        String text = "Z";
        Point3d point = getFixedPath().getLastOutputPoint();
        Integer fixedZ = getFixedPath().getFixedZ();
        if (fixedZ != null) text += "=" + fixedZ;
        else if (point != null) text = point.z + "";
        return text;
    }


    private void _paint(Graphics2D g2d, Point upperLeftPt, String text) {
        Color currentColor = g2d.getColor();

        // White fill, then black text and border. The caller's color is restored afterwards.
        Rectangle bounds =
            new Rectangle(upperLeftPt, _getCoordSize(g2d, text));

        g2d.setColor(Color.white);
        g2d.fill(bounds);

        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        Rectangle textBounds = fm.getStringBounds(text, g2d).getBounds();

        g2d.setColor(Color.black);
        // Subtracting the negative bounds y aligns the text top with the box top, indented by
        // INNER_PAD.
        g2d.drawString(text, upperLeftPt.x + INNER_PAD, upperLeftPt.y - textBounds.y);
        g2d.draw(bounds);
        g2d.setColor(currentColor);
    }


    private Dimension _getCoordSize(Graphics2D g2d, String text) {
        FontMetrics fm = g2d.getFontMetrics(g2d.getFont());
        Rectangle textBounds = fm.getStringBounds(text, g2d).getBounds();
        // The same sizing rule is used for painting, so each drawn box matches what getSize and
        // the strides measured.
        textBounds.width += 2*INNER_PAD;
        return textBounds.getSize();
    }
}
