package edu.ucla.loni.ccb.shapeviewer.plugin.impl.histogram.plot;

import java.awt.image.BufferedImage;

/**
 * 
 * Interface that represents the basic plot functionalities. It's recommended that when using
 * implementations of this interface, an extended version of the interface should be used for
 * type safety. This is recommended because plots would need different information for drawing.
 *  
 */
public interface Plot {

    /**
     * Draws the plot.
     * @param width width of the image to be drawn, in pixels
     * @param height height of the image to be drawn, in pixels
     * @return java.awt.image.BufferedImage returns an image containing the drawn plot
     * @throws PlotDrawingException if there is any error while drawing the png or if any of the input parameters are incorrect.
     */
    BufferedImage draw(int width, int height) throws PlotDrawingException;
    

    
}
