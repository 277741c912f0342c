/*
 * Contract for slice providers in three planes: the get methods return an image for a slice index
 * and time point, while the draw methods paint straight into a Graphics2D through a
 * world-to-screen transform at a world slice position.
 */
package edu.ucla.loni.LOVE.volume;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

public interface SliceView
{
    // interfaces to request images
    Image getAxialImage(int slice, int timeSlice);
    Image getCoronalImage(int slice, int timeSlice);
    Image getSagittalImage(int slice, int timeSlice);
    
    void drawAxialImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceNum);
    void drawCoronalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceNum);
    void drawSagittalImage(AffineTransform world2ScreenXform, Graphics2D g, double sliceNum);
}
