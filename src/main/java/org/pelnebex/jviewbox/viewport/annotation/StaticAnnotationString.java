package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Map;

/**
 * Annotation representing a simple string which adjusts its position to the
 * transformed image being viewed but does not get rescaled.
 */
public class StaticAnnotationString extends AnnotationString
{
    /**
     * Constructor.
     * 
     * @param paintedText Text to paint.
     * @param insertionPoint Point at which to paint.
     */
    public StaticAnnotationString(String paintedText, Point2D insertionPoint)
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
    public StaticAnnotationString(String paintedText, Point2D insertionPoint, Font font)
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
    public StaticAnnotationString(String paintedText, Point2D insertionPoint, AlignMode mode)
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
    public StaticAnnotationString(String paintedText, Point2D insertionPoint, Font font, AlignMode mode)
    {
        super(paintedText, insertionPoint, font, mode);
    }

    /**
     * Paints the string according to the current transform, however the scale and
     * rotation changes are inhibited.
     * 
     * See Annotation.paint(Graphics2D, AffineTransform, AffineTransform, AffineTransform)
     */
    public void paint(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
    {
        // imTransform is used in place of the full transform, so the string follows the image
        // position without taking on the full image scaling.
        AffineTransform stringTransform = (AffineTransform) imTransform.clone();
        stringTransform.preConcatenate(vpTransform);

        // Point of insertion (typically NW corner)
        Rectangle2D originalBounds = _getOriginalBounds(g);
        Point2D originalInsertionPt = _getAnchorPoint(originalBounds);

        // The outline offset is meant in device pixels, so the scale of the
        // transform is compensated by inverting the scale factor.
        Point2D unscale = new Point2D.Double(1.0 / stringTransform.getScaleX(), 1.0 / stringTransform.getScaleY());

        Map renderingHints = _prepareGraphics2D(g);

        AffineTransform toBeRestored = g.getTransform();
        g.transform(stringTransform);

        String text = getString();

        Color backgroundColor = getBackgroundColor();
        if (backgroundColor != null)
        {
            g.setColor(backgroundColor);
            
            // The background copy is drawn first so the foreground text covers it and only the
            // outline edge shows.
            g.drawString(
                text,
                (float)(originalInsertionPt.getX() + unscale.getX()),
                (float)(originalInsertionPt.getY() + unscale.getY()));
            if (isDoubleOutliningEnabled())
            {
                g.drawString(
                    text,
                    (float)(originalInsertionPt.getX() - unscale.getX()),
                    (float)(originalInsertionPt.getY() - unscale.getY()));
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

        // The original transform is put back before the hints are restored, so g is left as the
        // caller set it.
        g.setTransform(toBeRestored);

        _restoreGraphics2D(g, renderingHints);
    }

    /**
     * Obtains bounds of the string according to the current transform, however the scale and
     * rotations changes are inhibited.
     *
     * See Annotation.getBounds(Graphics2D, AffineTransform, AffineTransform, AffineTransform)
     */
    public Rectangle getBounds(Graphics2D g, AffineTransform transform, AffineTransform imTransform, AffineTransform vpTransform)
    {
        AffineTransform vpTransformTotal = (AffineTransform) imTransform.clone();
        vpTransformTotal.preConcatenate(vpTransform);

        Rectangle2D originalBounds = _getOriginalBounds(g);
        Point2D originalInsertionPt = _getAnchorPoint(originalBounds);

        // This mirrors paint: the bounds use the same imTransform-based transform so that the two
        // stay consistent.
        vpTransformTotal.translate(originalInsertionPt.getX(), originalInsertionPt.getY());

        return vpTransformTotal.createTransformedShape(originalBounds).getBounds();
    }
}
