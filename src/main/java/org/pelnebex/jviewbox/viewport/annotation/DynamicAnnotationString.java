package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Annotation representing a simple string which adjusts its position to the
 * transformed image being viewed.
 */
public class DynamicAnnotationString extends AnnotationString
{
    /**
     * Constructor.
     * 
     * @param paintedText Text to paint.
     * @param insertionPoint Point at which to paint.
     */
    public DynamicAnnotationString(String paintedText, Point2D insertionPoint)
    {
        super(paintedText, insertionPoint);
    }

    /**
     * Constructor.
     * 
     * @param paintedText Text to paint.
     * @param insertionPoint Point at which to paint.
     * @param font Font to paint.
     */
    public DynamicAnnotationString(String paintedText, Point2D insertionPoint, Font font)
    {
        super(paintedText, insertionPoint, font);
    }

    /**
     * Constructor.
     * 
     * @param paintedText Text to paint.
     * @param insertionPoint Point at which to paint.
     * @param mode Alignment mode (NW, NE, SW, SE).
     */
    public DynamicAnnotationString(String paintedText, Point2D insertionPoint, AlignMode mode)
    {
        super(paintedText, insertionPoint, mode);
    }

    /**
     * Constructor.
     * 
     * @param paintedText Text to paint.
     * @param insertionPoint Point at which to paint.
     * @param font Font to paint.
     * @param mode Alignment mode (NW, NE, SW, SE).
     */
    public DynamicAnnotationString(String paintedText, Point2D insertionPoint, Font font, AlignMode mode)
    {
        super(paintedText, insertionPoint, font, mode);
    }

    /**
     * Paints the string according to the current transform.
     * 
     * See Annotation.paint(Graphics2D, AffineTransform, AffineTransform, AffineTransform)
     */
    public void paint(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
    {
        // The clone keeps the caller's transform unchanged; imTransform is not used here, so the
        // string follows the full viewing transform and is scaled with the image.
        AffineTransform stringTransform = (AffineTransform) transform.clone();
        stringTransform.preConcatenate(vpTransform);

        // Point of insertion (typically NW corner)
        Rectangle2D originalBounds = _getOriginalBounds(g);
        Point2D originalInsertionPt = _getAnchorPoint(originalBounds);
        
        // These two points are mapped back through the inverse so that a one device pixel step,
        // (0,0) to (1,1), is expressed in string coordinates.
        Point2D normalX = new Point2D.Double(0, 0);
        Point2D normalY = new Point2D.Double(1, 1);
        
        try
        {
            normalX = stringTransform.inverseTransform(normalX, normalX);
            normalY = stringTransform.inverseTransform(normalY, normalY);
        }
        catch(NoninvertibleTransformException e)
        {
            // Should never happen for our purposes anywhere near sanely
            // But just in case, just let the uncertain transform work
        }
        
        // With a scale of 2, for example, the difference comes out as (0.5, 0.5), so the outline
        // stays one device pixel from the text at any zoom.
        Point2D normalXY = new Point2D.Double(normalY.getX() - normalX.getX(), normalY.getY() - normalX.getY());

        // Rendering hints are saved here and restored at the end, so the caller's Graphics2D is
        // left as it was.
        Map renderingHints = _prepareGraphics2D(g);

        // The graphics transform is saved before it is changed and put back before the hints are
        // restored, so later painting on g is not shifted.
        AffineTransform toBeRestored = g.getTransform();
        g.transform(stringTransform);

        String text = getString();

        Color backgroundColor = getBackgroundColor();
        if (backgroundColor != null)
        {
            g.setColor(backgroundColor);
            
            // The background copy is drawn before the foreground text so that the text stays on
            // top and the background shows as an outline.
            g.drawString(
                text,
                (float)(originalInsertionPt.getX() + normalXY.getX()),
                (float)(originalInsertionPt.getY() + normalXY.getY()));
            // Double outlining adds a second copy at the opposite offset, giving an outline on
            // both sides.
            if (isDoubleOutliningEnabled())
            {
                g.drawString(
                    text,
                    (float)(originalInsertionPt.getX() - normalXY.getX()),
                    (float)(originalInsertionPt.getY() - normalXY.getY()));
            }
        }

        Color color = getForegroundColor();
        if (color != null)
        {
            g.setColor(color);
            
            g.drawString(
                text,
                (float)originalInsertionPt.getX(),
                (float)originalInsertionPt.getY());
        }

        g.setTransform(toBeRestored);

        _restoreGraphics2D(g, renderingHints);
    }

    /**
     * Obtains bounds of the string according to the current transform.
     *
     * See Annotation.getBounds(Graphics2D, AffineTransform, AffineTransform, AffineTransform)
     */
    public Rectangle getBounds(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
    {
        AffineTransform vpTransformTotal = (AffineTransform) transform.clone();
        vpTransformTotal.preConcatenate(vpTransform);

        Rectangle2D originalBounds = _getOriginalBounds(g);
        Point2D originalInsertionPt = _getAnchorPoint(originalBounds);

        // translate is post-concatenated, so the anchor offset is scaled like the text; the result
        // matches where paint draws it.
        vpTransformTotal.translate(originalInsertionPt.getX(), originalInsertionPt.getY());

        return vpTransformTotal.createTransformedShape(originalBounds).getBounds();
    }
}
