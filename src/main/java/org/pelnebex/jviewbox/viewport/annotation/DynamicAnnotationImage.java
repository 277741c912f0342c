package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Image;
import java.awt.Point;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Image annotation which adjusts its position to the transformed image
 * being viewed.
 */
public class DynamicAnnotationImage extends AnnotationImage
{
    /**
     * Constructor.
     * 
     * @param image Image to use.
     * @param location Point of insertion.
     */
    public DynamicAnnotationImage(Image image, Point2D location)
    {
        super(image, location);
    }

    /**
     * Constructor with location set to zero.
     * 
     * @param image Image to use.
     */
    public DynamicAnnotationImage(Image image)
    {
        this(image, new Point());
    }

    // See Annotation._getTransform(AffineTransform, AffineTransform, AffineTransform)
    @Override
    protected AffineTransform _getTransform(AffineTransform transform, AffineTransform vpTransform, AffineTransform offset)
    {
        // The clone keeps the caller's transform unchanged; preConcatenate applies offset after
        // transform, so offset acts in the already transformed space.
        AffineTransform imageTransform = (AffineTransform) transform.clone();
        imageTransform.preConcatenate(offset);

        Point2D insertionPoint = getLocation();
        // translate is post-concatenated, so the insertion point is given in the annotation's own
        // coordinates and is scaled with the rest of the transform.
        imageTransform.translate(insertionPoint.getX(), insertionPoint.getY());

        return imageTransform;
    }
}
