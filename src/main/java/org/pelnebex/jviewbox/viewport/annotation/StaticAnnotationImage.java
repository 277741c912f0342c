package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Image annotation which adjusts its position to the transformed image
 * being viewed but does not get rescaled.
 */
public class StaticAnnotationImage extends AnnotationImage
{
    /**
     * Constructor.
     * 
     * @param image Image to use.
     * @param location Point of insertion.
     */
    public StaticAnnotationImage(Image image, Point2D location)
    {
        super(image, location);
    }

    /**
     * Constructor with location set to zero.
     * 
     * @param image Image to use.
     */
    public StaticAnnotationImage(Image image)
    {
        this(image, new Point());
    }

    // See Annotation._getTransform(AffineTransform, AffineTransform, AffineTransform)
    @Override
    protected AffineTransform _getTransform(AffineTransform baseTransform, AffineTransform graphicsTransform, AffineTransform fullTransform)
    {
        // The clone keeps the caller's transform unchanged; the first argument is not used, so
        // only the graphics and full transforms position the image.
        AffineTransform imageTransform = (AffineTransform) graphicsTransform.clone();
        imageTransform.preConcatenate(fullTransform);

        Point2D insertionPoint = getLocation();
        // The location is translated after combining, so it is measured in the coordinates of the
        // combined transform.
        imageTransform.translate(insertionPoint.getX(), insertionPoint.getY());

        return imageTransform;
    }
}
