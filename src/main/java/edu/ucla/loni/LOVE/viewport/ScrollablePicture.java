package edu.ucla.loni.LOVE.viewport;

import edu.ucla.loni.LOVE.LOVE;
import edu.ucla.loni.LOVE.LayerManager;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

/**
 * ScrollablePicture is used to display an image on a
 * JViewport and keep track of a highlight line drawn around the
 * perimeter of the displayed picture.
 */
public class ScrollablePicture extends JLabel
  implements Scrollable, KeyListener
{
  private int maxUnitIncrement = 1;
  private SliceViewPanel _parent;
  private BufferedImage _offScreenImage;
  private Graphics2D _offScreenGraphics;
  boolean _isHighlighted;

  // Free drawing data.
  private Polygon        poly;
  private Polygon        poly2;
  private Area           originalArea;
  private Area           editArea;
  private Area           addedArea;
  private Area           subtractedArea;
  private Area           intersectionArea;
  private Area           resultArea;
  private Area           histogramDataArea;
  private Area           axialArea;
  private Area           coronalArea;
  private Area           sagittalArea;
  private int            frameWidth;
  private int            frameHeight;
  private Graphics2D     g2;
  private boolean        drawPoly = false;
  private boolean        editPoly = false;
  private boolean        editting = false;
  private BufferedImage  bf;
  private BufferedImage  bfTemp;
  private BufferedImage  bfAxial;
  private BufferedImage  bfCoronal;
  private BufferedImage  bfSagittal;
  private Rectangle      rectangle;
  private boolean        drawThreeColor = false;
  private int            brainView = -1; // -1 = none, 1 = axial,
                                         // 2 = coronal, 3 = sagittal
  private LayerManager   _layerManager;
  private double         zoomMultiple;
  private int            lowerLimit = 20;
  private int            upperLimit = 50;
  private float          alpha = 0.5f;
  private Area           undoArea;
  private Polygon        undoPoly;
  private Polygon        undoPoly2;
  private boolean        imageNeedUpdate = true;
  private boolean        freeDrawing = false;
  private static int     drawingState = 0;
  private static double  areaOfImage;
  private static double  areaOfImage2;


  /**
   * Create a ScrollablePicture from the specified Imageicon and
   * specify the value to be returned by getMaxUnitIncrement.
   */
  public ScrollablePicture(ImageIcon image, int maxUnitIncrement,
                           SliceViewPanel parent)
  {
    super(image);

    this.maxUnitIncrement = maxUnitIncrement;
    _parent = parent;
    _isHighlighted = false;
    this.addKeyListener(this);

    poly = new Polygon();

  }

  public ScrollablePicture(ImageIcon image, int unitIncrement)
  {
    this(image, unitIncrement, null);
    poly = new Polygon();
  }

  public Dimension getPreferredScrollableViewportSize()
  {
    return getPreferredSize();
  }

  /**
   * Set the icon when the component is managed by an
   * ScrollablePane.
   */
  public void setIcon(Icon icon)
  {
    // See superclass.
    super.setIcon(icon);

    if (icon != null)
    {
      // Create an image to be used for displaying highlighting. This
      // image is the same size as the icon and the highlighting is
      // done by drawing into the image using XOR. This way the
      // highlighting that is drawn over non-highlighted regions
      // shows up, and the highlighting that is drawn over
      // highlighted regions can be undrawn to turn them
      // non-highlighted.
      _offScreenImage =
        new BufferedImage(icon.getIconWidth(),
                          icon.getIconHeight(),
                          BufferedImage.TYPE_INT_RGB);
      _offScreenGraphics = _offScreenImage.createGraphics();
      icon.paintIcon(null, _offScreenGraphics, 0, 0);
      _offScreenGraphics.setColor(Color.black);
      _offScreenGraphics.setXORMode(Color.white);

      _isHighlighted = false;
    }
    else
    {
      _offScreenImage = null;
      _offScreenGraphics = null;
    }
  }

  /**
   * Components that display logical rows or columns should compute
   * the scroll increment that will completely expose one new row
   * or column, depending on the value of orientation. Ideally,
   * components should handle a partially exposed row or column by
   * returning the distance required to completely expose the item.
   */
  public int getScrollableUnitIncrement(Rectangle visibleRect,
                                        int orientation,
                                        int direction)
  {
    int currentPosition = 0;

    if (orientation == SwingConstants.HORIZONTAL)
    {
      currentPosition = visibleRect.x;
    }
    else
    {
      currentPosition = visibleRect.y;
    }

    if (direction < 0)
    {
      int newPosition = currentPosition -
        (currentPosition / maxUnitIncrement) * maxUnitIncrement;

      // When scrolling back from a position that is already aligned, a full unit is returned;
      // otherwise the step goes back only to the previous multiple. With a unit of 10 at position
      // 25, the step is 5.
      return (newPosition == 0) ? maxUnitIncrement : newPosition;
    }
    else
    {
      // Scrolling forward moves to the next multiple of the unit. With a unit of 10 at position
      // 25, the step is 5; at position 30, it is 10.
      return ((currentPosition / maxUnitIncrement) + 1) * maxUnitIncrement
        - currentPosition;
    }
  }

  /**
   * Return visibleRect.width - maxUnitIncrement or
   * visibleRect.height - maxUnitIncrement depending on the
   * orientation.
   */
  public int getScrollableBlockIncrement(Rectangle visibleRect,
                                         int orientation,
                                         int direction)
  {

    if (orientation == SwingConstants.HORIZONTAL)
    {
      // One unit of the previous view stays visible after a block scroll.
      return visibleRect.width - maxUnitIncrement;
    }
    else
    {
      return visibleRect.height - maxUnitIncrement;
    }
  }

  /**
   * Return false to indicate that the width of the viewport does not
   * determine the width of the table. Unless the preferredSize.width
   * for the table is smaller than the viewports width we won't
   * automatically get lines wide enough to fill the viewport.
   *
   * @see Scrollable#getScrollableTracksViewportWidth
   */
  public boolean getScrollableTracksViewportWidth()
  {
    return false;
  }

  /**
   * Return false to indicate that the width of the viewport does not
   * determine the height of the table.
   *
   * @see Scrollable#getScrollableTracksViewportHeight
   */
  public boolean getScrollableTracksViewportHeight()
  {
    return false;
  }

  /**
   * Set the maximum unit increment.
   */
  public void setMaxUnitIncrement(int pixels)
  {
    maxUnitIncrement = pixels;
  }

  /**
   * Return the following:
   * <ul>
   * <li>the tool tip created by the SliceViewPanel if mouse is over
   *     the image.
   * <li>the tool tip set by calling <tt>setTooltipText</tt> on this
   *     JLabel.
   * </ul>
   */
  public String getToolTipText(MouseEvent e)
  {
    String toolTip = null;

    if ( _parent != null)
    {
      toolTip = _parent.getToolTipText(e);

      // This expects the parent's tool tip to be non-null; an empty string falls back to this
      // label's own tool tip.
      if ( ! toolTip.equals(""))
      {
        return toolTip;
      }
    }
    return this.getToolTipText();
  }

  /**
   * Return the SliceViewPanel this ScrollablePicture is contained in
   * or null if not contained in one yet.
   */
  public SliceViewPanel getSliceViewPanel()
  {
    return _parent;
  }

  public Graphics2D getOffScreenGraphics()
  {
    return _offScreenGraphics;
  }

  public void paintComponent(Graphics g)
  {
    // Request focus so key strokes reach this component.
    this.requestFocusInWindow();
    // The off-screen image is drawn on top of the icon, and the highlighting and lines drawn into
    // it cover the whole picture.
    super.paintComponent(g);

    if (_offScreenImage != null)
    {
      g.drawImage(_offScreenImage, 0, 0, null);
    }

    g2 = (Graphics2D)g;

    if (drawThreeColor)
    {
      if (brainView == 1)
      {
        // The view image is fetched and recoloured only when imageNeedUpdate is set, so repaints
        // between limit, zoom or fill changes reuse the already coloured bf.
        if (imageNeedUpdate)
        {
          // The previous image is kept in bfTemp before it is replaced.
          bfTemp = bf;
          // Obtain the image of the current view.
          bf = (BufferedImage)
            _layerManager.getAxialImage(zoomMultiple);

          // Re-paints the three colored image.
          reDraw(g, 1);
          imageNeedUpdate = false;
        }
      }
      else if (brainView == 2)
      {
        if (imageNeedUpdate)
        {
          bfTemp = bf;
          // Obtain the image of the current view.
          bf = (BufferedImage)
            _layerManager.getCoronalImage(zoomMultiple);

          // Re-paints the three colored image.
          reDraw(g, 2);
          imageNeedUpdate = false;
        }
      }
      else if (brainView == 3)
      {
        if (imageNeedUpdate)
        {
          bfTemp = bf;
          // Obtain the image of the current view.
          bf = (BufferedImage)
            _layerManager.getSagittalImage(zoomMultiple);

          // Re-paints the three colored image.
          reDraw(g, 3);
          imageNeedUpdate = false;
        }
      }
      // Sets the composite for alpha blending.
      g2.setComposite(makeComposite(alpha));

      // Draws the image.
      g2.drawImage(bf, 0, 0, this);
    }

    else
    {
      // MOUSE_DRAG, moving polygon.
      if (!drawPoly)
      {
        // MOUSE_DRAG, already moved polygon.
        if (editting)
        {
          g2.setColor(Color.YELLOW);
          g2.draw(resultArea);
          if (poly2 != null)
          {
            g.setColor(Color.WHITE);
            g.drawPolygon(poly2);
          }
        }
        // MOUSE_DRAG, not yet moved.
        else
        {
          if (poly != null)
          {
            g.setColor(Color.YELLOW);
            g.drawPolygon(poly);
          }
          if (poly2 != null)
          {
            g.setColor(Color.WHITE);
            g.drawPolygon(poly2);
          }
        }
      }
      // MOUSE_RELEASE, drawing of the final image.
      else if (drawPoly)
      {
        g2.setColor(Color.YELLOW);
        g2.draw(resultArea);
      }
    } // End of else if (drawThreeColor).
  } // End of paintComponent().

  /**
   * Change the colors in the resulting area.
   */
  private void reDraw(Graphics g, int brainView)
  {
    int newRGB = 0;
    int numOfPixel = 0;

    // Obtain the rectangular bounds of the resultArea for the active
    // brain view.
    rectangle = resultArea.getBounds();

    // Loops over all pixels of the resultArea and change the colors
    // accordingly.
    for (int i = (int)rectangle.getY();
         i < (int)rectangle.getY() + (int)rectangle.getHeight();
         i++)
    {
      for ( int j = (int)rectangle.getX();
            j < (int)rectangle.getX() + (int)rectangle.getWidth();
            j++)
      {
        // If the pixel point lies within the resultArea, convert it
        // to a three color value.
        if (resultArea.contains(j, i))
        {
          numOfPixel++;

          // Get the RGB color to operate.
          int originalRGB = bf.getRGB(j, i);

          // Construct an new RGB color from the pixel value.
          Color color = new Color(originalRGB, true);
          originalRGB = color.getRGB();

          // Calculate intensity value from the RGB value.
          int intensity = convertToIntensity(originalRGB);

          // The three bands split at lowerLimit and upperLimit. If lowerLimit is above upperLimit
          // the middle band is empty, and values between the two fall into the top band.
          if (intensity < lowerLimit)
          {
            // Pixels below lowerLimit become opaque green, the middle band becomes opaque blue,
            // and values at or above upperLimit become opaque red.
            newRGB = 0xFF00FF00;
          }
          else if ( (intensity >= lowerLimit) && (intensity < upperLimit) )
          {
            newRGB = 0xFF0000FF;
          }
          else if (intensity >= upperLimit)
          {
            newRGB = 0xFFFF0000;
          }

          // Paint the pixel in a three color format.
          g.setColor(new Color(newRGB, true));

          // Set the pixel color in the image.
          bf.setRGB(j, i, newRGB);
        } // End of if(resultArea.contains(j, i))
      } // End of loop over x coordinates.
    } // End of loop over y coordinates.

    // Obtain step sizes according to the corresponding brain view.
    double xStep = 0.0;
    double yStep = 0.0;

    // Each view pairs two of the three voxel step sizes: axial uses X and Y, coronal uses X and Z,
    // and sagittal uses Y and Z. A brainView outside 1 to 3 leaves both steps at zero, so both
    // areas come out zero.
    if (brainView == 1)
    {
      xStep = LOVE.getInstance().getLayerManager().getXStep();
      yStep = LOVE.getInstance().getLayerManager().getYStep();
    }
    else if (brainView == 2)
    {
      xStep = LOVE.getInstance().getLayerManager().getXStep();
      yStep = LOVE.getInstance().getLayerManager().getZStep();
    }
    else if (brainView == 3)
    {
      xStep = LOVE.getInstance().getLayerManager().getYStep();
      yStep = LOVE.getInstance().getLayerManager().getZStep();
    }

    // Calculation of free drawn ROI area.
    areaOfImage = (numOfPixel * xStep * yStep) / (zoomMultiple*zoomMultiple);
    // The second estimate measures the outline's polygon area, not its pixels; getAreaOfImage
    // returns this value, not the pixel count.
    areaOfImage2 = getArea(new GeneralPath(resultArea));
    areaOfImage2 = (areaOfImage2 * xStep * yStep) / (zoomMultiple*zoomMultiple);

  } // End of reDraw().

  private double getArea(GeneralPath path)
  {
    double[] x = new double[2];
    double[] y = new double[2];
    PathIterator pi = path.getPathIterator(null);
    int n;
    // The shoelace loop uses only the first point of each path segment, so curved segments count
    // as straight edges from start point to start point; Area paths made from polygons are all
    // straight lines, which keeps this exact for them.
    int i = 0;
    double[] pt = new double[2];
    while (!pi.isDone())
    {
      // The coordinate arrays start at two entries and double when full, so a path with n points
      // costs about log2(n) copies.
      if (i == x.length)
      {
        // Double the arrays
        double[] tx = new double[x.length * 2];
        double[] ty = new double[tx.length];
        for (int j = 0; j < i; j++)
        {
          tx[j] = x[j];
          ty[j] = y[j];
        }
        x = tx;
        y = ty;
      }
      // The SEG_CLOSE segment carries no coordinates, so pt still holds the previous point and
      // that point is stored twice; a repeated point adds zero to the shoelace sum.
      pi.currentSegment(pt);
      x[i] = pt[0];
      y[i] = pt[1];
      i++;
      pi.next();
    }
    n = i;
    double area = 0;

    // Walk around the paths using the shoelace method to calculate
    // the area if less-than-zero then we are rotating clockwise and
    // area is negative
    for (i = 0; i < n; i++)
    {
      // Area is (x0 * y1) - (x1 * y0)
      int j = (i + 1) % n;
      area += (x[i] * y[j]) - (x[j] * y[i]);
    }

    // A path made of several sub-paths is summed as one ring, so separate pieces or holes can
    // cancel or combine rather than add their areas.
    if (area < 0)
    {
      // We were walking clockwise use absolute value
      area = -area;
    }

    return area / 2;
  } // End of getArea().

  /**
   * Return the area of the free drawn region computed by the last
   * three color redraw.
   */
  public static double getAreaOfImage()
  {
    return areaOfImage2;
  }

  /**
   * Draw a line into the off-screen image.
   */
  public void drawLine(int x1, int y1, int x2, int y2)
  {
    _offScreenGraphics.drawLine(x1, y1, x2, y2);
  }

  /**
   * Specify whether the ScrollablePicture should be highlighted.
   */
  public void setHighlighted(boolean isHighlighted)
  {
    boolean oldHighlighted = _isHighlighted;
    float lineWidth = 2;

    _isHighlighted = isHighlighted;

    // The border is drawn only when the state actually changes. Because the off-screen graphics
    // use XOR mode, drawing the same rectangle a second time removes it.
    if (_isHighlighted != oldHighlighted)
    {
      int w = getWidth();
      int h = getHeight();
      Graphics2D g = _offScreenGraphics;
      Color oldColor = g.getColor();
      g.setColor(Color.red);

      // Get the oldStroke so we can restore it later.
      Stroke oldStroke = g.getStroke();
      // Set a new Stroke that has the lineWidth we want.
      g.setStroke(new BasicStroke(lineWidth));
      // Have to determine how much of the rectangle will be inside of
      // the line to be drawn.
      // Just use 1/2 of the line width for now.
      int half = (int) lineWidth/2;
      g.drawRect(half, half, w - half - 1, h - half - 1);
      // Restore the oldStroke.
      g.setStroke(oldStroke);
      g.setColor(oldColor);

      repaint();
    }
  }

  /**
   * For refresh the displayed image.
   */
  public void refresh()
  {
      _parent.updateImage();
  }

  public void addDrawingPoints(int _x, int _y)
  {
    if (!drawPoly)
    {
      if (editPoly)
      {
        // Edit points go into poly2, which may have been cleared to null, while the first outline
        // collects points in poly. Points are ignored once the shape is final.
        if (poly2 == null)
          poly2 = new Polygon();
        poly2.addPoint(_x, _y);
      }
      else
        poly.addPoint(_x, _y);
    }
    repaint();
  }

  /*
   * Erase the free drawing and reset the drawing flags.
   */
  public void cleanFreeDrawing()
  {
    drawPoly = false;
    editPoly = false;
    editting = false;
    drawThreeColor = false;
    poly = new Polygon();
    poly2 = new Polygon();
    repaint();
  }

  public void startDrawing()
  {
    poly = new Polygon();
    poly2 = new Polygon();
    undoPoly = new Polygon();
    undoPoly2 = new Polygon();
  }

  public void endDrawing()
  {
    poly = new Polygon();
    poly2 = new Polygon();
    undoPoly = new Polygon();
    undoPoly2 = new Polygon();
    resultArea = new Area();
    drawPoly = false;
    editPoly = false;
    editting = false;
    drawThreeColor = false;
  }

  // runEMMixtureModel() is called from keyPressed(KeyEvent e).
  public void runEMMixtureModel()
  {
    if (drawThreeColor)
    {
      LOVE.getHistogramGUI().getHistogramDrawing().
        runEMMixtureModel(true);

      LOVE.getHistogramGUI().setKernalDensityPlot();
    }
  }

  /*
   * edit the current drawing shape.
   */
  public void editDrawing()
  {
    // Once an edit has been applied, the next edit outline starts empty.
    if (editting)
      poly2 = new Polygon();
    drawThreeColor = false;
    drawPoly = false;
    editPoly = true;
  }

  public void undoDrawing()
  {
    if (editPoly)
    {
      poly2 = new Polygon();
    }
  }

  public void redoDrawing()
  {
  }

  public void chooseShape(int xP, int yP)
  {
    if (!editting)
    {
      // The first choice starts all three candidate areas from the original outline in poly; later
      // choices start from the current result, so edits build on each other.
      originalArea = new Area(poly);
      addedArea = new Area(poly);
      intersectionArea = new Area(poly);
      subtractedArea = new Area(poly);
      editting = true;
    }
    // do complected area operation.
    else
    {
      addedArea = (Area) resultArea.clone();
      intersectionArea = (Area) resultArea.clone();
      subtractedArea = (Area) resultArea.clone();
    }
    editArea = new Area(poly2);
    addedArea.add(editArea);
    intersectionArea.intersect(editArea);
    // The intersection is removed from the outline, leaving the part of the outline that lies
    // outside the edit shape.
    subtractedArea.subtract(intersectionArea);

    // The click point chooses the result: inside the remainder keeps the remainder, inside the
    // overlap keeps the overlap, and anywhere else keeps the union. fillWithThreeColor passes (-1,
    // -1), which normally ends up with the union.
    if (subtractedArea.contains(xP, yP))
      resultArea = subtractedArea;

    else if (intersectionArea.contains(xP, yP))
      resultArea = intersectionArea;
    else resultArea = addedArea;

    updateHistogramData();

    drawPoly = true;
    editPoly = false;
    repaint();
  }

  public void updateHistogramData()
  {
    // If the histogram window does not exist yet, the exception is caught and only a message is
    // printed, so drawing can still continue without it.
    try
    {
      if (brainView == 1)
      {
        LOVE.getHistogramGUI().getHistogramDrawing().
          setResultArea(resultArea, zoomMultiple, 1);
      }
      else if (brainView == 2)
      {
        LOVE.getHistogramGUI().getHistogramDrawing().
          setResultArea(resultArea, zoomMultiple, 2);
      }
      else if (brainView == 3)
      {
        LOVE.getHistogramGUI().getHistogramDrawing().
          setResultArea(resultArea, zoomMultiple, 3);
      }
    }
    catch (Exception ex)
    {
      System.out.println("ScrollablePicture::chooseShape::" +
                         "the histogram has not been created");
    }
  }

  public void changeAlpha()
  {
    // Alpha goes up by 0.03 on each press and returns to 0 once it passes 0.9, so a press gives
    // 0.03, 0.06 and so on.
    if (alpha > 0.9f)
      alpha = 0;
    else
      alpha += 0.03f;
    repaint();
  }

  /** Helper method to create convenient alpha composites. */
  private AlphaComposite makeComposite(float alpha)
  {
    // Private method. No need for argument checking.
    int type = AlphaComposite.SRC_OVER;
    return (AlphaComposite.getInstance(type, alpha));
  }

  /*
   * These 4 methods are used for three color algorithm.
   */

  public void setImageForFreeDrawing(Image image,
                                     LayerManager layerManager,
                                     double zoom,
                                     int view)
  {
    _layerManager = layerManager;
    zoomMultiple = zoom;
    brainView = view;
  }

  public void setLowerLimit(int left)
  {
    lowerLimit = left;
    imageNeedUpdate = true;
    this.repaint();
  }

  public void setUpperLimit(int right)
  {
    upperLimit = right;
    imageNeedUpdate = true;
    this.repaint();
  }

  public void fillWithThreeColor()
  {
    if ( freeDrawing )
    {
      // The first fill takes the drawn outline as the result by making a choice with no click
      // point.
      if ( !editting )
        chooseShape(-1, -1);
      rectangle = resultArea.getBounds();
      // Set true to make the image need to be redrawn.
      drawThreeColor = true;

      imageNeedUpdate = true;
      repaint();
    }
  }

  /**
   * This method converts the red, green and blue intensity value
   * combination to an intensity value.
   *
   * This algorithm implements a simple average method to compute
   * intensity. The output intensity value ranges from 0 to 255.
   * @param  rgbValue  the combined value of red, green and blue
   *                   color combination of a pixel.
   */
  private int convertToIntensity(int rgbValue)
  {
    // Obtain the color values for red,
    // green and blue values.
    int r = (rgbValue & 0xff0000)>>16;
    int g = (rgbValue & 0xff00)>>8;
    int b = rgbValue & 0xff;

    // Simply average the RGB values.
    int gray = ( r + g + b) / 3;

    // Average method based on Max - Min.
    int max, min;

    if ( (r>g) && (r>b) )
    {
      max = r;
      min = Math.min(g,b);
    }
    else if (g>b)
    {
      max = g;
      min = Math.min(r,b);
    }
    else
    {
      max = b;
      min = Math.min(r,g);
    }
    int intensity = Math.round(((float)max/255)*100);

    return gray;
  }

  public void setFreeDrawing(boolean enabled)
  {
    freeDrawing = enabled;
  }

  /**
   * Handle the free drawing tool short keys.
   */
  public void keyPressed(KeyEvent e)
  {
    int keyCode = e.getKeyCode();

    String keyString = "key code = " + keyCode +
      " (" + KeyEvent.getKeyText(keyCode) + ")";

    if ( freeDrawing )
    {
      // 't' inserts a tabular view of free drawn ROI.
      if ( keyCode == KeyEvent.VK_T )
      {
        LOVE.getHistogramGUI().getHistogramDrawing().
          setRightClikcedMouseLocation();
      }
      // Only if the '3' key is pressed.
      else if ( keyCode == KeyEvent.VK_3 )
      {
        // Reset the tool when the drawing state is 2.
        if ( drawingState == 2 )
          LOVE.getInstance().resetTool("Normal");

        // Three color painting is implemented.
        fillWithThreeColor();
      }
      // '=' is ignored here.
      else if ( (keyCode == KeyEvent.VK_EQUALS) ||
                (keyCode == KeyEvent.VK_3) )
      {
        ;
      }
      // 'e' erase all the free drawn ROIs.
      else if ( keyCode == KeyEvent.VK_E )
      {
        cleanFreeDrawing();
      }
      // 'a'.
      else if ( keyCode == KeyEvent.VK_A )
      {
        changeAlpha();
      }
      // 'r' runs EMMixtureModel.
      else if ( keyCode == KeyEvent.VK_R )
      {
        runEMMixtureModel();
      }
      else if ( keyCode == KeyEvent.VK_H )
      {
        helpTable();
      }
      // 's'.
      else if ( keyCode == KeyEvent.VK_S )
      {
        // Save image.
        saveFreeDrawingImage();
      }
    }
  }

  /**
   * Save the free drawn image to a file.
   */
  void saveFreeDrawingImage()
  {
    JFileChooser saveFileChooser = new JFileChooser();
    int returnVal = saveFileChooser.showSaveDialog(this);
    if (returnVal == JFileChooser.APPROVE_OPTION)
    {
      File file = saveFileChooser.getSelectedFile();

      // Get the file extensions.
      String ext = null;
      String fileName = file.getName();
      String path = file.getPath();
      int i = fileName.lastIndexOf('.');

      if (i > 0 && i < fileName.length()-1)
      {
        ext = fileName.substring(i+1).toLowerCase();
      }

      Iterator writers = ImageIO.getImageWritersByFormatName("png");
      ImageWriter writer = (ImageWriter) writers.next();
      // The image is always written as PNG, and ".png" is added even when the name already has an
      // extension.
      path = path + ".png";
      File f = new File(path);
      try
      {
        ImageOutputStream ios = ImageIO.createImageOutputStream(f);
        writer.setOutput(ios);
        // This saves bf, the recoloured view image, so nothing is saved before the first
        // three-colour fill.
        writer.write(bf);
        ios.close();
      }
      catch (IOException ex)
      {
        ex.printStackTrace();
      }
    }
  }

  //*****************************************************************

  public void keyTyped(KeyEvent e)
  {
    ; // Do nothing.
  }

  public void keyReleased(KeyEvent e)
  {
    ; // Do nothing.
  }

  //*****************************************************************

  /**
   * Insert a table of the free drawing tool short keys.
   */
  void helpTable()
  {

    Object[] title = {"Key", "Function"};

    DefaultTableModel model = new DefaultTableModel();

    JTable table = new JTable(model);

    for (int i = 0; i < title.length; i++)
    {
      model.addColumn(title[i]);
    }

    Object[] keyA =  {"                '\tA'", "Transparency is updated"};
    Object[] keyE =  {"                '\tE'", "The free drawn image is "
        + "erased"};
    Object[] keyH =  {"                '\tH'", "Help"};
    Object[] keyR =  {"                '\tR'", "Run EMMixture Model"};
    Object[] keyS =  {"                '\tS'", "Save images"};
    Object[] keyT =  {"                '\tT'", "Construct a table"};
    Object[] key3 =  {"                '\t3'", "Paint selected region with"
        + " three colors"};

    model.addRow(keyA);
    model.addRow(keyE);
    model.addRow(keyH);
    model.addRow(keyR);
    model.addRow(keyS);
    model.addRow(keyT);
    model.addRow(key3);

    table.setPreferredScrollableViewportSize(new Dimension(500, 200));

    JScrollPane scrollPane = new JScrollPane(table);

    JFrame.setDefaultLookAndFeelDecorated(true);
    JFrame frame = new JFrame("Volume Data");

    table.setOpaque(true);

    frame.setContentPane(scrollPane);

    frame.pack();
    frame.setVisible(true);
    frame.show();
  } // End of helpTable().

  /**
   * Update the free drawn ROI when the zoom multiple changes, so it
   * is scaled together with the image.
   */
  public void setZoomMultiple(double zoom)
  {
    // Update the image.
    imageNeedUpdate = true;

    // Calculate the current ratio of zoom factor.
    double zFactor = zoom / zoomMultiple;

    zoomMultiple = zoom;
    AffineTransform af = new AffineTransform();
    af.scale(zFactor, zFactor);

    // resultArea stays null until a shape is chosen, so there is nothing to scale before that.
    if ( resultArea != null )
    {
      resultArea = resultArea.createTransformedArea(af);
    }

    // Update current resultArea to the histogram structure.
    updateHistogramData();

    repaint();
  }

  /**
   * Set the drawing state
   */
  public void setDrawingState(int newState)
  {
    drawingState = newState;
  }

  /**
   * Make this component focusable again so the user can keep
   * typing key commands without having to click on the image.
   */
  public void updateFocus()
  {
    this.setFocusable(true);
    this.resetKeyboardActions();
    this.repaint();
  }

} // End of class ScrollablePicture.
