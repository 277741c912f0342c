/*
 * Draws a small marker component whose tracked center point is kept at the middle of its bounds,
 * in one of three crosshair styles or a circle style. Each move places the component so the center
 * sits at half its size, and an optional range check rejects moves outside the set bounds. For the
 * circle style, updateDataForCircleCursor clips the circle's bounding square to the image, records
 * which sides overflow and cuts that region out. paintComponent then calls _drawCircleCursor,
 * which has paintWithThreeColor recolour the region by intensity against two limits and lays it
 * translucently over the circle. Limit setters and circle updates raise flags so recolouring runs
 * only when needed.
 */
package edu.ucla.loni.LOVE.widget;

import edu.ucla.loni.LOVE.LOVE;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.Icon;
import javax.swing.JLabel;

/**
 * Cursor2D - A two dimensional cursor with 3 styles width.
 *
 */
public class Cursor2D extends JLabel {
    /**
     * @uml.property  name="NONE"
     */
    public static final int NONE=-1; 
    /**
     * @uml.property  name="NORMAL"
     */
    public static final int NORMAL=0;
    /**
     * @uml.property  name="THICK"
     */
    public static final int THICK=1;
    /**
     * @uml.property  name="BLACK"
     */
    public static final int BLACK=2;  // Special case

    /**
     * @uml.property  name="TOTAL_STYLES"
     */
    public static final int TOTAL_STYLES=3;
    /**
     * @uml.property  name="CIRCLE"
     */
    public static final int CIRCLE=4;

    // location for circle cursor
    /**
     * @uml.property  name="ALLOUTBOUNDARY"
     */
    public static final int ALLOUTBOUNDARY=10;
    /**
     * @uml.property  name="LUDOUTBOUNDARY"
     */
    public static final int LUDOUTBOUNDARY=11;
    /**
     * @uml.property  name="LRUOUTBOUNDARY"
     */
    public static final int LRUOUTBOUNDARY=12;
    /**
     * @uml.property  name="RUDOUTBOUNDARY"
     */
    public static final int RUDOUTBOUNDARY=13;
    /**
     * @uml.property  name="LRDOUTBOUNDARY"
     */
    public static final int LRDOUTBOUNDARY=14;
    /**
     * @uml.property  name="LUOUTBOUNDARY"
     */
    public static final int LUOUTBOUNDARY=15;
    /**
     * @uml.property  name="RUOUTBOUNDARY"
     */
    public static final int RUOUTBOUNDARY=16;
    /**
     * @uml.property  name="RDOUTBOUNDARY"
     */
    public static final int RDOUTBOUNDARY=17;
    /**
     * @uml.property  name="LDOUTBOUNDARY"
     */
    public static final int LDOUTBOUNDARY=18;
    /**
     * @uml.property  name="LOUTBOUNDARY"
     */
    public static final int LOUTBOUNDARY=19;
    /**
     * @uml.property  name="UOUTBOUNDARY"
     */
    public static final int UOUTBOUNDARY=20;
    /**
     * @uml.property  name="ROUTBOUNDARY"
     */
    public static final int ROUTBOUNDARY=21;
    /**
     * @uml.property  name="DOUTBOUNDARY"
     */
    public static final int DOUTBOUNDARY=22;
    /**
     * @uml.property  name="INSIDEBOUNDARY"
     */
    public static final int INSIDEBOUNDARY=23;
    /**
     * @uml.property  name="UDOUTBOUNDARY"
     */
    public static final int UDOUTBOUNDARY=24;



    /**
     * Current radius in pixels: originalRadius times zoomFactor, truncated toward zero. A CIRCLE
     * component is 2*radius+1 pixels square, so 20 gives 41.
     */
    private int radius = 20;
    /**
     * Unscaled radius, kept so each new zoom factor is applied to it rather than to an already
     * scaled radius.
     */
    private int originalRadius = 20;
    /**
     * @uml.property  name="zoomFactor"
     */
    private double zoomFactor;
    /**
     * @uml.property  name="widthOfImage"
     */
    private int widthOfImage=0;
    /**
     * @uml.property  name="brainView"
     */
    private Character brainView = new Character('C');
    /**
     * @uml.property  name="drawCircle"
     */
    private boolean drawCircle = false;
    /**
     * @uml.property  name="circleMoved"
     */
    private boolean circleMoved=false;
    /**
     * @uml.property  name="verticalBarMoved"
     */
    private boolean verticalBarMoved=false;
    /**
     * @uml.property  name="bf"
     */
    private BufferedImage bf;
    /**
     * @uml.property  name="bs"
     */
    private BufferedImage bs;
    /**
     * @uml.property  name="threeColorImage"
     */
    private BufferedImage threeColorImage;
    /**
     * @uml.property  name="upperLimit"
     */
    private int upperLimit = 85;
    /**
     * @uml.property  name="lowerLimit"
     */
    private int lowerLimit = 65;
    /**
     * @uml.property  name="circleSelected"
     */
    private boolean circleSelected=false;
    /**
     * @uml.property  name="heightBigImage"
     */
    private int heightBigImage;
    /**
     * @uml.property  name="widthBigImage"
     */
    private int widthBigImage;
    /**
     * @uml.property  name="heightSubImage"
     */
    private int heightSubImage;
    /**
     * @uml.property  name="widthSubImage"
     */
    private int widthSubImage;
    /**
     * @uml.property  name="circleLocation"
     */
    private int circleLocation=INSIDEBOUNDARY;
    /**
     * Left, top, width and height of the image region under the circle, clipped to the image by
     * updateDataForCircleCursor. xR and yR also size threeColorImage and bound the recolouring
     * loop.
     */
    int x1, y1, xR, yR;
    /**
     * @uml.property  name="mainImage"
     */
    private Image mainImage;

    /**
     * Opacity of the circle overlay. It starts at 0.5, is stepped by changeAlpha, and stays within
     * the 0 to 1 range that AlphaComposite.getInstance accepts.
     */
    private float alpha = 0.5f;

    /**
     * @uml.property  name="_cursorStyle"
     */
    protected int _cursorStyle;
    /**
     * @uml.property  name="_centerX"
     */
    protected int _centerX;
    /**
     * @uml.property  name="_centerY"
     */
    protected int _centerY;
    /**
     * @uml.property  name="_sizeX"
     */
    protected int _sizeX;
    /**
     * @uml.property  name="_sizeY"
     */
    protected int _sizeY;
    /**
     * @uml.property  name="_maxX"
     */
    protected int _maxX;
    /**
     * @uml.property  name="_maxY"
     */
    protected int _maxY;
    /**
     * @uml.property  name="_minX"
     */
    protected int _minX;
    /**
     * @uml.property  name="_minY"
     */
    protected int _minY;

    public Cursor2D() {
        this(NORMAL);
    }

    public Cursor2D(int style) {
        this(style,0,0);
    }

    /**
     * The style is applied before setRange. setCursorStyle places the component without a range
     * check, so the 0..512 range only governs later checked moves such as _shift.
     */
    public Cursor2D(int style,int x,int y) {
        _centerX=x;
        _centerY=y;
        setOpaque(false);
        setToolTipText("Drag me!");
        setCursor(new Cursor(Cursor.HAND_CURSOR));

        setCursorStyle(style);
        setRange(0,512,0,512);
    }

    /**
     * Records the style even when it is unknown, then resizes and recenters for it: 21 pixels
     * square for NORMAL and BLACK, 41 for THICK, 2*radius+1 for CIRCLE. Recentering reuses the
     * stored center, so the marker stays on the same point when its size changes.
     */
    public void setCursorStyle(int style) {
        _cursorStyle=style;
        switch(style) {
        // NONE keeps the previous size and position, and paintComponent draws nothing for it.
        case NONE:
            repaint();
            break;
        case CIRCLE:
            _sizeX=2*radius+1;
            _sizeY=2*radius+1;
            setSize(_sizeX, _sizeY);
            _setCenterLocation(_centerX,_centerY,false);
            circleSelected=true;
            repaint();
            break;
        case NORMAL:
        case BLACK:
            _sizeX=21;
            _sizeY=21;
            setSize(_sizeX, _sizeY);
            _setCenterLocation(_centerX,_centerY,false);
            repaint();
            break;

        case THICK:
            _sizeX=41;
            _sizeY=41;
            setSize(_sizeX, _sizeY);
            _setCenterLocation(_centerX,_centerY,false);
            repaint();
            break;

        default:
            // An unknown style leaves size and position unchanged, and paintComponent logs it
            // again on each paint.
            System.err.println("Unknown cursor style: " +  _cursorStyle);
            break;
        }
    }

    public int getCursorStyle() {
        return _cursorStyle;
    }

    /**
     * A relative move with an optional range check. A move that would put the center outside the
     * range is dropped whole, not clamped.
     */
    protected void _shift(int x,int y,boolean needCheck) {
        _setCenterLocation(_centerX+x,_centerY+y,needCheck);
    }

    /**
     * The top-left corner goes to the center minus half the size, using integer division. A
     * 21-pixel cursor centered at (100,50) sits at (90,40), which puts the drawn cross center at
     * (10,10) inside it. With needCheck false the range is ignored.
     */
    protected void _setCenterLocation(int x,int y,boolean needCheck) {
        if (_checkRange(x,y) || !needCheck) {
            _centerX=x;
            _centerY=y;
            setLocation(_centerX-_sizeX/2, _centerY-_sizeY/2);
        }
    }

    /**
     * Public moves skip the range check, so callers may place the center anywhere.
     */
    public void setCenterLocations(int x,int y) {
        _setCenterLocation(x,y,false);
    }

    public int getXLocation() {
        return _centerX;
    }

    public int getYLocation() {
        return _centerY;
    }


    /**
     * The bounds are inclusive, since _checkRange compares with >= and <=.
     */
    public void setRange(int minX,int maxX,int minY,int maxY) {
        _minX=minX;
        _minY=minY;
        _maxX=maxX;
        _maxY=maxY;
    }

    public void setRange(Component component) {
        Dimension d=component.getSize();

        // Width and height minus one give the last pixel, so a 512 by 512 component allows centers
        // 0 to 511.
        setRange(0, (int)d.getWidth()-1,0, (int)d.getHeight()-1);
    }

    public void setRange(Icon icon) {
        setRange(0, icon.getIconWidth()-1,0, icon.getIconHeight()-1);
    }

    public void setRange(Rectangle r) {
        // Rectangle.getMaxX and getMaxY return x+width and y+height, and both are used as
        // inclusive limits.
        setRange((int)r.getMinX(),(int)r.getMaxX(),(int)r.getMinY(),(int)r.getMaxY());
    }

    /**
     * Prints the range and center to standard output. Only Max X and Center X are labelled; the
     * other lines follow in the order maxY, minX, minY, centerY.
     */
    public void outParameter() {
        System.out.println("Cursor2D.java");
        System.out.println("Max X:" + _maxX);
        System.out.println(_maxY);
        System.out.println(_minX);
        System.out.println(_minY);
        System.out.println("Center X:" + _centerX);
        System.out.println(_centerY);
    }

    /**
     * Each style paints in the component's own coordinates, whose center lies at half the size set
     * by setCursorStyle.
     */
    public void paintComponent(Graphics g) {
        switch(_cursorStyle) {
        case CIRCLE:
            // drawCircle stays false until updateDataForCircleCursor or setDrawCirlce sets it.
            // Until then only a plain outline of diameter 2*radius is drawn, which fits the
            // 2*radius+1 pixel component.
            if (drawCircle) {
                _drawCircleCursor(g);
            }
            else {
                g.drawOval(0,0,2*radius,2*radius);
            }
            break;

        case NORMAL:
            // NORMAL and BLACK share _drawNormalCursor and differ only in the colour set here.
            g.setColor(Color.white);
            _drawNormalCursor(g);
            break;

        case THICK: {
            Graphics2D g2d = (Graphics2D)g;
            // Save Stroke and Paint
            Stroke oldStroke = g2d.getStroke();
            Paint oldPaint = g2d.getPaint();
            // Four 4-pixel-wide arms in the 41-pixel square run from each edge to 14, or from 26
            // to the far edge, leaving a 12-pixel gap around the center (20,20). The stroke and
            // paint are restored afterwards so later drawing with g is not affected.
            g2d.setStroke(new BasicStroke(4.0f));

            g2d.setPaint(new GradientPaint(20.0f, 0.0f, Color.blue, 20.0f, 14.0f, Color.yellow , true));
            g2d.drawLine(20, 0, 20, 14);
            g2d.setPaint(new GradientPaint(20.0f, 26.0f, Color.yellow, 20.0f, 40.0f, Color.blue , true));
            g2d.drawLine(20, 26, 20, 40);
            g2d.setPaint(new GradientPaint(0.0f, 20.0f, Color.red, 14.0f, 20.0f, Color.cyan , true));
            g2d.drawLine(0, 20, 14, 20);
            g2d.setPaint(new GradientPaint(26.0f, 20.0f, Color.cyan, 40.0f, 20.0f, Color.red , true));
            g2d.drawLine(26, 20, 40, 20);

            g2d.setStroke(oldStroke);
            g2d.setPaint(oldPaint);
            break;
        }
        case BLACK:
            g.setColor(Color.black);
            _drawNormalCursor(g);
            break;
        case NONE:
            break;
        default:
            System.err.println("Don't know cursor style: " +  _cursorStyle);
            break;
        }
    }

    /**
     * This draws the translucent overlay from the three-colour image. bs must already have been
     * built by updateDataForCircleCursor, or the first line here throws a NullPointerException.
     */
    private void _drawCircleCursor(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        heightSubImage = bs.getHeight();
        widthSubImage = bs.getWidth();
        // Recolouring happens before the texture is built, so a move or limit change since the
        // last paint shows in this frame.
        paintWithThreeColor();

        TexturePaint paint;

        // Each anchor rectangle has the same size as threeColorImage, so the image is tiled
        // unscaled and only its offset changes; the fill shape sets which part of the component is
        // covered. LUDOUTBOUNDARY, LRUOUTBOUNDARY, RUDOUTBOUNDARY and LRDOUTBOUNDARY have no case,
        // reach default and draw nothing.
        switch(circleLocation) {
        // When every side overflows, the region is the whole image and a rectangle rather than an
        // ellipse is filled.
        case ALLOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Rectangle2D.Double(0, 0,
                                           xR, yR));
            break;

        case INSIDEBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, 0,
                                         xR, yR));
            break;

        // The anchor offset radius-_centerX equals how far the circle reaches past the image's
        // left edge, which is where image column 0 lies in component coordinates. Centered at x=5
        // with radius 20, the component starts at -15, so column 0 is at 15. The same holds
        // vertically.
        case LUOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(radius-_centerX, radius-_centerY,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(_centerX-radius, _centerY-radius,
                                         2*radius, 2*radius));
            break;
        // Only the left edge overflows, so only X is shifted. The clipped region starts at the
        // circle's top, which matches component row 0.
        case LOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(radius-_centerX, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(_centerX-radius, 0,
                                         2*radius, 2*radius));
            break;

        // Overflow at the right or bottom clips only the far end of the region, so it still starts
        // at the component's top-left corner and needs no offset.
        case RDOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, 0,
                                         2*radius, 2*radius));
            break;

        case LDOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(radius-_centerX, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(_centerX-radius, 0,
                                         2*radius, 2*radius));
            break;

        // Overflow at the top needs a vertical offset only, for the same reason as the
        // radius-_centerY offset in the left-and-up case.
        case RUOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, radius-_centerY,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, _centerY-radius,
                                         2*radius, 2*radius));
            break;

        case UOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, radius-_centerY,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, _centerY-radius,
                                         2*radius, 2*radius));
            break;

        case ROUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, 0,
                                         2*radius, 2*radius));
            break;

        case DOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, 0,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, 0,
                                         2*radius, 2*radius));
            break;

        // Top and bottom both overflow, so the region spans the image's full height, offset down
        // by how far the circle passes the top.
        case UDOUTBOUNDARY:
            paint = new TexturePaint(threeColorImage,
                                     new Rectangle2D.Double(0, radius-_centerY,
                                                            xR, yR));
            g2.setComposite(makeComposite(alpha));
            g2.setPaint(paint);
            g2.fill(new Ellipse2D.Double(0, _centerY-radius,
                                         2*radius, 2*radius));
            break;

        default:
            break;
        }
    }

    /**
     * Four 8-pixel arms in the 21-pixel square run inward from each edge to 7 or from 13, leaving
     * a gap around the center pixel (10,10).
     */
    private void _drawNormalCursor(Graphics g) {
        g.drawLine(10,0,10,7);
        g.drawLine(10,20,10,13);
        g.drawLine(0,10,7,10);
        g.drawLine(20,10,13,10);
    }

    /**
     * Inclusive on all four sides. It is consulted only when _setCenterLocation is asked to check.
     */
    protected boolean _checkRange(int x,int y) {
        return x>=_minX && x<=_maxX && y>=_minY && y<=_maxY;
    }

    /**
     * zoomFactor is 0.0 until setZoomFactor or resetCircleCursor sets it, so before that any
     * radius becomes 0 and the component 1 pixel square. Otherwise, r=25 at zoom 1.5 gives 37.5,
     * truncated to 37, and a 75-pixel component.
     */
    public void setRadius(int r) {
        originalRadius = r;
        radius = (int) (originalRadius * zoomFactor);
        _sizeX = 2 * radius + 1;
        _sizeY = 2 * radius + 1;
        setSize(_sizeX,_sizeY);
        _setCenterLocation(_centerX,_centerY,false);
        repaint();
    }

    /**
     * A multiplier of 0 keeps the previous zoom and radius and only re-applies size and position.
     * Unlike setRadius, this neither repaints nor rebuilds the clipped region, so
     * updateDataForCircleCursor must run again for the overlay to match the new radius.
     */
    public void resetCircleCursor(double zoomMultiplier) {
        if (zoomMultiplier != 0) {
            zoomFactor = zoomMultiplier;
            radius = (int) (originalRadius * zoomFactor);
        }

        _sizeX = 2 * radius + 1;
        _sizeY = 2 * radius + 1;
        setSize(_sizeX,_sizeY);
        _setCenterLocation(_centerX,_centerY,false);
    }

    /**
     * Snapshots the current center and radius into the clipped region, so it must run after those
     * are final for this position. The image must be a BufferedImage or the cast throws
     * ClassCastException. The cursor style is left unchanged, and the overlay shows only while the
     * style is CIRCLE.
     */
    public void updateDataForCircleCursor(Character viewOfBrain, Image image) {
        brainView = viewOfBrain;
        mainImage = image;
        bf = (BufferedImage)image;
        heightBigImage = bf.getHeight();
        widthBigImage = bf.getWidth();

        // Starts from the circle's full bounding square, then clips it side by side.
        x1 = _centerX - radius;
        y1 = _centerY - radius;
        xR = 2*radius;
        yR = 2*radius;
        // each side adds a distinct weight, so the sum identifies which sides are out of the image
        int numOfOutBound = 0;

        if (_centerX - radius < 0) {
            x1 = 0;
            // Clipping at the left keeps the part from column 0 to the square's right edge: center
            // 5 with radius 20 gives a width of 25.
            xR = _centerX + radius;
            numOfOutBound += 51;
        }
        if (_centerY - radius < 0) {
            y1 = 0;
            yR = _centerY + radius;
            numOfOutBound += 2;
        }
        // The strict > lets the square end exactly at the image edge. A center at width minus
        // radius gives x1+xR equal to the width, which is still inside.
        if (_centerX + radius > widthBigImage) {
            // The width left inside the image, so x1 + xR equals widthBigImage.
            xR = radius + widthBigImage - _centerX;
            numOfOutBound += 13;
        }

        if (_centerY + radius > heightBigImage) {
            yR = radius + heightBigImage - _centerY;
            numOfOutBound += 17;
        }

        // Only the sums 70, 66, 32, 81, 64 and 19 and anything above 81 get special handling here;
        // every other mix of out-of-bounds sides keeps the per-side values set just above. With
        // weights left 51, up 2, right 13 and down 17, left+up+down is 51+2+17 = 70 and all four
        // sides is 51+2+13+17 = 83.
        if (numOfOutBound == 70) { // left, up and down
            // Opposite sides overflowing together need these overrides, because the per-side steps
            // combine wrongly. With height 100, center 50 and radius 60, the down step leaves yR =
            // 60+100-50 = 110, taller than the image, so the span is reset to the full 100.
            x1 = 0;
            y1 = 0;
            xR = _centerX + radius;
            yR = heightBigImage;
            System.out.println("Cursor2D::updateDataForCircleCursor::70");
        }
        else if (numOfOutBound == 66) { // left, up and right
            x1 = 0;
            y1 = 0;
            xR = widthBigImage;
            yR = _centerY + radius;
            System.out.println("Cursor2D::updateDataForCircleCursor::66");
        }
        else if (numOfOutBound == 32) { // up, right and down
            x1 = _centerX - radius;
            y1 = 0;
            xR = radius + widthBigImage - _centerX;
            yR = heightBigImage;
            System.out.println("Cursor2D::updateDataForCircleCursor::32");
        }
        else if (numOfOutBound == 81) { // left, right and down
            x1 = 0;
            y1 = _centerY - radius;
            xR = widthBigImage;
            yR = radius + heightBigImage - _centerY;
            System.out.println("Cursor2D::updateDataForCircleCursor::81");
        }
        else if (numOfOutBound == 64) { // left and right
            // Left and right only: the row span stays the full 2*radius, since neither vertical
            // side overflows.
            x1 = 0;
            y1 = _centerY - radius;
            xR = widthBigImage;
            yR = 2*radius;
        }
        else if (numOfOutBound == 19) { // up and down
            x1 = _centerX - radius;
            y1 = 0;
            xR = 2*radius;
            yR = heightBigImage;
            System.out.println("Cursor2D::updateDataForCircleCursor::19");
        }
        else if (numOfOutBound > 81) { // all sides
            // Only all four sides sum past 81 (to 83), so the region becomes the whole image.
            x1 = 0;
            y1 = 0;
            xR = widthBigImage;
            yR = heightBigImage;
            System.out.println("All Out Of Boundary");
        }

        // The location is worked out again from the side tests themselves rather than from the
        // sum. Order matters: each three-side test and the up-down test must come before the
        // corner tests that would also match it.
        if (numOfOutBound > 81) {
            circleLocation = ALLOUTBOUNDARY;
        }
        else {
            // Left, up and down overflow with the right side inside; the weight sum for this mix
            // is 70.
            if (_centerX-radius < 0 && _centerY-radius < 0 && _centerY+radius > heightBigImage && _centerX+radius <= widthBigImage ) {
                circleLocation = LUDOUTBOUNDARY;
                System.out.println("66");
            }
            else if (_centerX-radius < 0 && _centerY-radius < 0 && _centerX+radius > widthBigImage && _centerY+radius <= heightBigImage ) {
                circleLocation = LRUOUTBOUNDARY;
                System.out.println("70");
            }
            else if (_centerY-radius < 0 && _centerX+radius > widthBigImage && _centerY+radius > heightBigImage && _centerX-radius >= 0) {
                circleLocation = RUDOUTBOUNDARY;
                System.out.println("32");
            }
            else if (_centerX+radius > widthBigImage && _centerY+radius > heightBigImage && _centerX-radius < 0 && _centerY-radius >= 0) {
                circleLocation = LRDOUTBOUNDARY;
                System.out.println("81");
            }
            else if (_centerY-radius < 0 && _centerY+radius > heightBigImage &&  _centerX-radius >= 0 && _centerX+radius <= widthBigImage) {
                circleLocation = UDOUTBOUNDARY;
            }
            else if (_centerX-radius < 0 && _centerY-radius < 0) { // left up
                circleLocation = LUOUTBOUNDARY;
            }
            else if (_centerX+radius > widthBigImage && _centerY-radius < 0) { // right up
                circleLocation = RUOUTBOUNDARY;
            }
            else if (_centerX+radius > widthBigImage && _centerY+radius > heightBigImage) { // right down
                circleLocation = RDOUTBOUNDARY;
            }
            else if (_centerX-radius < 0 && _centerY+radius > heightBigImage) { // left down
                circleLocation = LDOUTBOUNDARY;
            }
            else if (_centerX-radius < 0) { // left physical boundary

                // Left and right overflowing together, with neither vertical side out, also lands
                // here because no earlier test matches it. That mix is therefore labelled
                // LOUTBOUNDARY.
                circleLocation = LOUTBOUNDARY;
            }
            else if (_centerY-radius < 0) { // upper physical boundary
                circleLocation = UOUTBOUNDARY;
            }
            else if (_centerX+radius > widthBigImage) { // right physical boundary
                circleLocation = ROUTBOUNDARY;
            }
            else if (_centerY+radius > heightBigImage) { // down physical boundary
                circleLocation = DOUTBOUNDARY;
            }
            else {
                // Nothing overflows, so the region is the full bounding square at (x1, y1).
                circleLocation = INSIDEBOUNDARY;
            }
        }

        numOfOutBound = 0;
        bs = bf.getSubimage(0, 0, widthBigImage, heightBigImage);

        // x1, y1, xR and yR must lie inside bf here, or getSubimage throws a
        // RasterFormatException. The clamping above keeps them there.
        bs = bf.getSubimage(x1, y1, xR, yR);
        // A fresh ARGB image the same size as bs receives the recoloured pixels, so the indices in
        // paintWithThreeColor stay inside both images.
        threeColorImage = new BufferedImage(xR, yR, BufferedImage.TYPE_INT_ARGB);

        heightSubImage = bs.getHeight();
        widthSubImage = bs.getWidth();
        // drawCircle enables the overlay in paintComponent, and circleMoved makes the next paint
        // recolour the new region.
        drawCircle = true;
        circleMoved=true;

        repaint();
    }

    /**
     * Runs on every circle paint but recolours only after a move or a limit change. It then clears
     * both flags, so unchanged frames reuse threeColorImage.
     */
    private void paintWithThreeColor() {
        try {
            // Both limits are reloaded from the histogram's two marker positions on each call,
            // replacing any values set through setLowerLimit or setUpperLimit. If the lookup
            // throws ArithmeticException, the previous limits are kept.
            lowerLimit = LOVE.getHistogramGUI().getHistogramDrawing().getLocationOfL1InHistogram();
            upperLimit = LOVE.getHistogramGUI().getHistogramDrawing().getLocationOfL2InHistogram();
        }
        catch(ArithmeticException artE) {


        }

        if(circleMoved||verticalBarMoved) {
            int newRGB=0;
            for(int i=0;
                i<yR;
                i++) {
                for(int j=0;
                    j<xR;
                    j++) {
                    // The pixels are read from bs, which shares its raster with bf, and written to
                    // threeColorImage, so the image is left as it is and every recolouring reads
                    // the original pixels.
                    int originalRGB = bs.getRGB(j, i);

                    Color color=new Color(originalRGB,true);
                    originalRGB=color.getRGB();
                    int intensity=convertToIntensity(originalRGB);
                    // Intensity below lowerLimit paints opaque green, from lowerLimit up to but
                    // not including upperLimit blue, and upperLimit or more red. The three tests
                    // cover every intensity, so newRGB is always set; with the defaults 65 and 85,
                    // intensity 74 is blue. If lowerLimit exceeds upperLimit the blue band is
                    // empty and anything at or above lowerLimit goes red.
                    if(intensity < lowerLimit) {
                        newRGB = 0xff000000 | 0x00ff00;
                    } else if(intensity >= lowerLimit && intensity < upperLimit) {
                        newRGB = 0xff000000 | 0x0000ff;
                    } else if(intensity >= upperLimit) {
                        newRGB = 0xff000000 | 0xff0000;
                    }

                    threeColorImage.setRGB(j, i, newRGB);
                }
            }
            circleMoved=false;
            verticalBarMoved=false;
        }
    }

    /**
     * Returns the plain mean of red, green and blue, using integer division and ignoring alpha, in
     * the range 0 to 255. For example, 0x804020 gives (128+64+32)/3 = 74.
     */
    private int convertToIntensity(int rgbValue) {
        int R = (rgbValue & 0xff0000) >> 16;
        int G = (rgbValue & 0xff00) >> 8;
        int B = (rgbValue & 0xff);
        int Y = (R+G+B)/3;
        int MAX,MIN,VALUE;

        if( R > G && R > B ) {
            MAX = R;
            MIN = G > B ? B : G;
            VALUE = MAX;
        }
        else if( G > B ) {
            MAX = G;
            MIN = R > B ? B : R;
            VALUE = MAX;
        }
        else {
            MAX = B;
            MIN = R > G ? G : R;
            VALUE = MAX;
        }

        VALUE = Math.round((float)VALUE/255*100);
        return Y;
    }


    /**
     * Rescales radius from originalRadius but leaves the component size, location and clipped
     * region as they are. setRadius, resetCircleCursor or setCursorStyle(CIRCLE) apply the new
     * size.
     */
    public void setZoomFactor(double zoomMultiplier) {
        zoomFactor = zoomMultiplier;
        radius = (int) (originalRadius * zoomFactor);
    }

    public void setImageView(Image img) {
        // Only bf changes. bs and threeColorImage keep the region cut by the last
        // updateDataForCircleCursor, which also replaces bf from its own argument.
        bf = (BufferedImage) img;
    }

    /**
     * Raises the flag so the next paint recolours. paintWithThreeColor first reloads both limits
     * from the histogram unless that lookup throws ArithmeticException.
     */
    public void setUpperLimit(int uLimit) {
        upperLimit = uLimit;
        verticalBarMoved=true;
        repaint();
    }

    /**
     * Same as setUpperLimit, for the lower bound of the blue band.
     */
    public void setLowerLimit(int lLimit) {
        lowerLimit = lLimit;
        verticalBarMoved=true;
        repaint();
    }

    public int getUpperLimit() {
        return upperLimit;
    }

    public int getLowerLimit() {
        return lowerLimit;
    }

    /**
     * SRC_OVER blends the overlay over what is already painted, weighted by alpha.
     */
    private AlphaComposite makeComposite(float alpha) {
        int type = AlphaComposite.SRC_OVER;
        return(AlphaComposite.getInstance(type, alpha));
    }

    /**
     * Each call adds 0.03 and wraps to 0 once alpha exceeds 0.9. From the starting 0.5, fourteen
     * calls reach about 0.92 and the fifteenth resets it, so a fully opaque overlay is never
     * reached.
     */
    public void changeAlpha() {  // change transparency
        if (alpha>0.9f )
            alpha=0.0f;
        else
            alpha=alpha+0.03f;
        repaint();
    }

    /**
     * With false, a CIRCLE cursor paints only its outline.
     */
    public void setDrawCirlce(boolean dc) {
        drawCircle = dc;
    }

    /**
     * @uml.property  name="brainView"
     */
    public Character getBrainView() {
        // Returns the view character last passed to updateDataForCircleCursor, or 'C' before any
        // call.
        return brainView;
    }
}
