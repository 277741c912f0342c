package org.pelnebex.jviewbox.viewport.annotation;

import java.awt.Shape;
import java.awt.geom.AffineTransform;

/**
 * Shape annotation which adjusts its position to the
 * transformed image being viewed but does not get rescaled.
 * 
 * Does not perform any normalization, completely relies on transform for
 * the adjustment.
 */
public class StaticAnnotationShape extends AnnotationShape
{
    /**
     * Previously used transform, part of an optimization against a
     * re-paint sequence which happens without a transform change.
     */
    private AffineTransform _lastUsedTransform;

    /**
     * Previously transformed shape, part of optimization.
     */
    private Shape _lastTransformedShape;

    /**
     * Shape that was last transformed, part of optimization.
     */
    private Shape _lastShapeToTransform;

    /**
     * Constructor.
     * 
     * @param shape Complete shape of the annotation.
     */
    public StaticAnnotationShape(Shape shape)
    {
        super(shape);
    }

    // See AnnotationShape._getTransormedShape(AffineTransform, AffineTransform)
    @Override
    protected Shape _getTransformedShape(AffineTransform transform, AffineTransform vpTransform)
    {
        // Only the second transform is applied to the shape; the first is ignored
        AffineTransform identityTransform = vpTransform;

        // Cache optimization: recompute only when the shape or the transform changed
        if(_lastTransformedShape == null
            || _lastShapeToTransform != _shape
            || _lastUsedTransform == null
            || !_lastUsedTransform.equals(identityTransform))
        {
            // The transform is cloned before it is cached, so later changes to the caller's object
            // cannot leave a stale match in equals.
            _lastTransformedShape = identityTransform.createTransformedShape(_shape);
            _lastUsedTransform = (AffineTransform) identityTransform.clone();
            _lastShapeToTransform = _shape;
        }

        return _lastTransformedShape;
    }
    
    // See AnnotationShape._clearTransformedShapeCache()
    protected void _clearTransformedShapeCache()
    {
        // Setting all three fields to null forces the next call to rebuild the transformed shape.
        _lastUsedTransform = null;
        _lastTransformedShape = null;
        _lastShapeToTransform = null;
    }
}
