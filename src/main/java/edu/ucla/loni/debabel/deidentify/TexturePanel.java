package edu.ucla.loni.debabel.deidentify;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

/**
 * A container which places an image as the background.
 */
public class TexturePanel extends JPanel
{
  private BufferedImage _image;

  /**
   * Constructs an instance that holds the given image as the background.
   *
   * @param image  the background image
   */
  public TexturePanel(BufferedImage image)
  {
    _image = image;
  }//end constructor(BufferedImage)

  /**
   * Paints the components within the container.
   *
   * @param g  the graphics object to use
   */
  protected void paintComponent(Graphics g)
  {
    super.paintComponent(g);

    // Use a rectangle with the size of the image.
    Rectangle r = new Rectangle(_image.getWidth(), _image.getHeight());
    // Anchoring the paint at (0,0) with the image's own size tiles the image from the top-left
    // corner of the panel, repeating it in both directions.
    TexturePaint paint = new TexturePaint(_image, r);
    Graphics2D g2d = (Graphics2D) g;
    g2d.setPaint(paint);

    // Paint the whole panel with the texture paint object.
    Dimension size = getSize();
    // Filling the whole panel paints over the background that super.paintComponent drew.
    g2d.fillRect(0, 0, size.width, size.height);
  }//end paintComponent(Graphics)
}//end class TexturePanel
