/*
 * Renders one axis-aligned slice of a 3D volume into an ARGB image, where each voxel becomes a
 * BLOCK_SIZE-square block of pixels on a grid with one-pixel gaps. The constructor sizes the image
 * from the volume, draws once, then registers for view-state events. Cross-section moves and
 * view-state changes both end in _redraw. _redraw clears the buffer, paints gray voxels with
 * cross-hair or mask colouring, then overlays the highlight, boxes, input grid and sample points
 * in that order, so later layers overwrite earlier ones. All layers write straight into the
 * image's int array, through _fill for solid blocks and _draw for outlines. Y and X slices flip
 * the vertical axis so z grows upward, and the X slice also puts y on the horizontal axis.
 */
package edu.ucla.loni.ice.viewer;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.CrossSectionListener;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.network.Grid;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

public class ImageBlockEditor
  implements CrossSectionListener, ViewStateListener {

  /** Constant for the X cross-section. */
  public static int X_CROSS_SECTION = 0;

  /** Constant for the Y cross-section. */
  public static int Y_CROSS_SECTION = 1;

  /** Constant for the Z cross-section. */
  public static int Z_CROSS_SECTION = 2;

  /** The size of a volume data block that is displayed. */
  private static final int BLOCK_SIZE = 2;

  /** The image that displays the data blocks and boxes. */
  private BufferedImage _image;

  /** The source of the 3D volume data. */
  private VolumeManager _volumeManager;

  /** The mask 3D volume data. */
  private MaskVolume _mask;

  /**
   * Grid whose cells are outlined in red; while null, or while _gridCenter is null, no input grid
   * is drawn.
   */
  private Grid _inputGrid;

  /**
   * Grid whose points are drawn as orange outlines; drawing needs _gridCenter as well.
   */
  private Grid _sampleGrid;

  /**
   * Volume point that both grids are centred on.
   */
  private Point3d _gridCenter;

  /**
   * 3D region whose slice is tinted red on redraw; null draws nothing.
   */
  private Rectangle3d _highlight;

  /** The cross-section this object displays. */
  private int _crossSection;

  /** The last cross-section Point3d used in displaying the image. */
  private Point3d _lastCrossSectionPoint;

  /**
   * Creates a new <code>ImageBlockEditor</code>.
   *
   * @param volumeManager - the source of the 3D volume data.
   * @param crossSection - the cross-section this object displays.
   */
  public ImageBlockEditor(VolumeManager volumeManager, int crossSection) {
    _volumeManager = volumeManager;
    _crossSection = crossSection;

    // One gap pixel before each block plus one trailing pixel, e.g. a volume width of 10 gives 10
    // * 2 + 11 = 31 pixels, with block i starting at pixel 1 + 3i.
    int width = getBlockWidth() * BLOCK_SIZE + (getBlockWidth() + 1);
    int height = getBlockHeight() * BLOCK_SIZE + (getBlockHeight() + 1);
    int type = BufferedImage.TYPE_INT_ARGB;
    _image = new BufferedImage(width, height, type);

    // Until setMask is called, this mask matches the volume dimensions and has no points set.
    _mask = new MaskVolume(_volumeManager.getVolumeDimensions());

    // Records the point and draws the first slice before the listener is registered.
    crossSectionsHaveChanged(_volumeManager.getCrossSectionPoint());

    ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);
    sManager.addStateListener(this);
  }

  /**
   * Inverse of the image sizing: a 31-pixel distance gives 31 / 3 = 10 blocks.
   */
  public static int getNumberOfBlocks(int imgDist) {
    return (imgDist / (BLOCK_SIZE + 1));
  }

  /**
   * Returns the image that displays the data blocks and boxes.
   *
   * @return the image that displays the data blocks and boxes.
   */
  public BufferedImage getImage() {
    return _image;
  }

  /**
   * Accepts a mask only with the same dimensions as the current one; it does not redraw, so a
   * refresh is needed to show it.
   */
  public void setMask(MaskVolume mask) {
    if (!_mask.getDimensions().equals(mask.getDimensions())) {
      String msg = "Mask dimensions are not equal to volume dimensions.";
      throw new IllegalArgumentException(msg);
    }

    _mask = mask;
  }

  /**
   * Grids are stored without a redraw; they appear on the next refresh or cross-section change.
   */
  public void setGrids(Grid inputGrid, Grid sampleGrid, Point3d gridCenter) {
    _inputGrid = inputGrid;
    _sampleGrid = sampleGrid;
    _gridCenter = gridCenter;
  }

  public void setNoGrids() {
    setGrids(null, null, null);
  }

  public void setHighlight(Rectangle3d highlight) {
    _highlight = highlight;
  }

  /**
   * Z and Y slices show x horizontally, so they use the volume width; the X slice shows y
   * horizontally, so it uses the volume height.
   */
  public int getBlockWidth() {
    if ((_crossSection == Z_CROSS_SECTION) || (_crossSection == Y_CROSS_SECTION)) {
      return _volumeManager.getVolumeWidth();
    } else {
      return _volumeManager.getVolumeHeight();
    }
  }

  /**
   * Only the Z slice shows y vertically; Y and X slices show z vertically and so use the volume
   * length.
   */
  public int getBlockHeight() {
    if (_crossSection == Z_CROSS_SECTION) {
      return _volumeManager.getVolumeHeight();
    } else {
      return _volumeManager.getVolumeLength();
    }
  }

  public void crossHairsAreDisplayed(boolean displayCrossHairs) {
    refresh();
  }

  public void coordinateLinesAreDisplayed(boolean displayCoordinateLines) {
    // NOTE - coordinate lines never appear on the image block views
  }

  public void maskIsDisplayed(boolean displayMask) {
    refresh();
  }

  public void pixelSpacingIsDisplayed(boolean displaySpacing) {
    refresh();
  }

  public void inputGridsCanBeDisplayed(boolean canDisplayInputGrids) {
    refresh();
  }

  public void samplePointsCanBeDisplayed(boolean canDisplaySamplePoints) {
    refresh();
  }

  public void displayedBoxesHaveChanged() {
    refresh();
  }

  /**
   * Stores a copy so that later changes to the caller's point object cannot make the next
   * comparison falsely equal and suppress a redraw.
   */
  public void crossSectionsHaveChanged(Point3d point) {

    /** The update only occurs when the cross-section point is changed. */
    if (point.equals(_lastCrossSectionPoint)) {
      return;
    }

    _lastCrossSectionPoint = (Point3d)point.clone();

    _redraw(point);
  }

  /**
   * Redraws regardless of whether the point changed, and leaves _lastCrossSectionPoint as it is.
   */
  public void refresh() {
    _redraw(_volumeManager.getCrossSectionPoint());
  }

  private void _redraw(Point3d point) {

    ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);

    int width = getBlockWidth();
    int height = getBlockHeight();
    boolean hasSpacing = sManager.displayPixelSpacing();

    // Writes go straight to the raster's backing array, one packed ARGB int per pixel, indexed x +
    // width * y.
    DataBufferInt db = (DataBufferInt)_image.getRaster().getDataBuffer();
    int data[] = db.getData();
    // Zero is transparent, so every pixel not filled below, including the gaps, stays clear.
    for (int i = 0; i < data.length; i++) {
      data[i] = 0;
    }

    // The clone keeps the fixed slice coordinate (z for the Z slice), while the loop overwrites
    // the other two.
    Point3d imagePt = (Point3d)point.clone();

    for (int yBlock = 0; yBlock < height; yBlock++) {
      for (int xBlock = 0; xBlock < width; xBlock++) {

        boolean onCrossHairs = false;

        if (_crossSection == Z_CROSS_SECTION) {
          imagePt.x = xBlock;
          imagePt.y = yBlock;
          if ((imagePt.x == point.x) || (imagePt.y == point.y)) {
            onCrossHairs = true;
          }
        }
        else if (_crossSection == Y_CROSS_SECTION) {
          imagePt.x = xBlock;
          // Image row 0 is the top, so z is flipped: with height 5, row 0 shows z = 4.
          imagePt.z = height - 1 - yBlock;
          if ((imagePt.x == point.x) || (imagePt.z == point.z)) {
            onCrossHairs = true;
          }
        }
        else if (_crossSection == X_CROSS_SECTION) {
          imagePt.z = height - 1 - yBlock;
          imagePt.y = xBlock;
          if ((imagePt.z == point.z) || (imagePt.y == point.y)) {
            onCrossHairs = true;
          }
        }

        // Equal channels give a gray level from the voxel's byte value.
        byte r = _volumeManager.getVolumeData(imagePt);
        byte g = r;
        byte b = r;

        // Cross-hair blocks are drawn purple and take precedence over the mask tint.
        if (sManager.displayCrossHairs() && onCrossHairs) {
          r = 64;
          g = 0;
          b = 64;
        }

        // display mask only where no cross-hair is drawn
        else if (sManager.displayMask() && _mask.isMaskPoint(imagePt)) {
          // Red and green lose a third while blue is kept, e.g. a value of 90 gives 60, 60, 90, a
          // blue tint.
          r -= r / 3;
          g -= g / 3;
        }

        _fill(xBlock, yBlock, r, g, b, data, hasSpacing);
      }
    }

    // Boxes are drawn after the highlight, so they cover it where they overlap; grid outlines go
    // on top of both.
    _drawHighlight(data, point);
    _drawBoxes(data, point);

    if (sManager.displayInputGrids()) {
      _drawInputGrid(data, point);
    }

    if (sManager.displaySamplePoints()) {
      _drawSampleGrid(data, point);
    }
  }

  /**
   * Repaints the slice of each displayed box with a green tint, block by block.
   */
  private void _drawBoxes(int[] data, Point3d point) {

    ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);

    boolean hasSpacing = sManager.displayPixelSpacing();
    int height = getBlockHeight();
    // Bounds are in the slice's intersection coordinates before any axis swap, which for the X
    // slice are (z, y), hence length by height.
    Rectangle blckBounds = (_crossSection == X_CROSS_SECTION)
        ? new Rectangle(getBlockHeight(), getBlockWidth())
        : new Rectangle(getBlockWidth(), getBlockHeight());
    int numberOfBoxes = _volumeManager.getNumberOfBoxes();

    for (int n = 0; n < numberOfBoxes; n++) {

      Box box = _volumeManager.getBox(n);

      Rectangle3d boxRect = box.getRect();
      Rectangle rect = null;

      if ((_crossSection == Z_CROSS_SECTION) && (boxRect != null)) {
        rect = boxRect.getIntersectionWithZ(point.z);
      }
      else if ((_crossSection == Y_CROSS_SECTION) && (boxRect != null)) {
        rect = boxRect.getIntersectionWithY(point.y);
      }
      else if ((_crossSection == X_CROSS_SECTION) && (boxRect != null)) {
        rect = boxRect.getIntersectionWithX(point.x);
      }

      if (rect != null) {
        // Clipping to the volume keeps every later _fill inside the image buffer.
        rect = blckBounds.intersection(rect);
        if (rect.isEmpty()) {
          rect = null;
        }
      }

      String boxName = box.getName();

      // tint the box's cross-section green
      if (sManager.isBoxDisplayed(boxName) && (rect != null)) {

        Point3d imagePt = (Point3d)point.clone();

        for (int j = rect.y; j < rect.y + rect.height; j++) {
          for (int i = rect.x; i < rect.x + rect.width; i++) {

            int locX = i;
            int locY = j;

            if (_crossSection == Z_CROSS_SECTION) {
              imagePt.x = i;
              imagePt.y = j;
            }
            else if (_crossSection == Y_CROSS_SECTION) {
              imagePt.x = i;
              imagePt.z = j;
              // z is flipped to the image row, as in _redraw.
              locY = height - 1 - j;
            }
            else if (_crossSection == X_CROSS_SECTION) {
              imagePt.z = i;
              imagePt.y = j;
              locX = j;
              // For the X slice, y becomes the column and the flipped z becomes the row.
              locY = height - 1 - i;
            }

            byte r = _volumeManager.getVolumeData(imagePt);
            byte g = r;
            byte b = r;

            // Green is raised into 128..255 while red and blue keep the voxel value, e.g. 100
            // becomes 100, 178, 100.
            g = (byte)((g & 0xFF) / 2 + 128);

            _fill(locX, locY, r, g, b, data, hasSpacing);
          }
        }
      }
    }
  }

  /**
   * Tints the highlight region's slice red, whatever the view-state flags are.
   */
  private void _drawHighlight(int[] data, Point3d point) {

    if (_highlight == null) {
      return;
    }

    ViewStateManager sManager = ViewStateManager.getManager(_volumeManager);

    boolean hasSpacing = sManager.displayPixelSpacing();
    int height = getBlockHeight();
    Rectangle interRect = null;

    if (_crossSection == Z_CROSS_SECTION) {
      interRect = _highlight.getIntersectionWithZ(point.z);
    }
    else if (_crossSection == Y_CROSS_SECTION) {
      interRect = _highlight.getIntersectionWithY(point.y);
    }
    else if (_crossSection == X_CROSS_SECTION) {
      interRect = _highlight.getIntersectionWithX(point.x);
    }

    if (interRect == null) {
      return;
    }

    Rectangle blckBounds = (_crossSection == X_CROSS_SECTION)
        ? new Rectangle(getBlockHeight(), getBlockWidth())
        : new Rectangle(getBlockWidth(), getBlockHeight());

    interRect = blckBounds.intersection(interRect);
    if (interRect.isEmpty()) {
      return;
    }

    Point3d imagePt = (Point3d)point.clone();

    // now fill each point in the rectange in the image
    for (int j = interRect.y; j < interRect.y + interRect.height; j++) {
      for (int i = interRect.x; i < interRect.x + interRect.width; i++) {

        int locX = i;
        int locY = j;

        if (_crossSection == Z_CROSS_SECTION) {
          imagePt.x = i;
          imagePt.y = j;
        }
        else if (_crossSection == Y_CROSS_SECTION) {
          imagePt.x = i;
          imagePt.z = j;
          locY = height - 1 - j;
        }
        else if (_crossSection == X_CROSS_SECTION) {
          imagePt.z = i;
          imagePt.y = j;
          locX = j;
          locY = height - 1 - i;
        }

        byte r = _volumeManager.getVolumeData(imagePt);
        byte g = r;
        byte b = r;

        // Red is raised into 128..255, e.g. 100 becomes 178, 100, 100.
        r = (byte)((r & 0xFF) / 2 + 128);

        _fill(locX, locY, r, g, b, data, hasSpacing);
      }
    }
  }

  /**
   * Outlines in red each whole grid cell that falls in the slice through the input grid's bounds.
   */
  private void _drawInputGrid(int[] data, Point3d point) {

    if (_inputGrid == null) {
      return;
    }
    if (_gridCenter == null) {
      return;
    }

    Rectangle3d gridRect = _inputGrid.getBounds(_gridCenter);
    Rectangle interRect = null;

    if (_crossSection == Z_CROSS_SECTION) {
      interRect = gridRect.getIntersectionWithZ(point.z);
    }
    else if (_crossSection == Y_CROSS_SECTION) {
      interRect = gridRect.getIntersectionWithY(point.y);
    }
    else if (_crossSection == X_CROSS_SECTION) {
      interRect = gridRect.getIntersectionWithX(point.x);
    }

    if (interRect == null) {
      return;
    }

    Dimension3d cellSize = _inputGrid.getGridCellSize();
    int dWidth = cellSize.width;
    int dHeight = cellSize.height;

    int height = getBlockHeight();

    if (_crossSection == Y_CROSS_SECTION) {
      // Flips the rectangle by its centre row, e.g. height 20, y 4 and height 6 give centre 7,
      // flipped to 12, top 10, so rows 10..15 show z 9..4.
      int ctrY = interRect.y + interRect.height / 2;
      ctrY = height - 1 - ctrY;
      interRect.y = ctrY - (interRect.height - 1) / 2;
      dHeight = cellSize.length;
    }
    else if (_crossSection == X_CROSS_SECTION) {

      // Swaps axes for the X slice: old y becomes the column and old x (z) is flipped into rows,
      // then width and height swap.
      int oldX = interRect.x;
      int oldY = interRect.y;
      interRect.x = oldY;
      int ctrX = oldX + interRect.width / 2;
      ctrX = height - 1 - ctrX;
      interRect.y = ctrX - (interRect.width - 1) / 2;

      int temp = interRect.width;
      interRect.width = interRect.height;
      interRect.height = temp;

      dHeight = cellSize.length;
      dWidth = cellSize.height;
    }

    int gridColor = Color.red.getRGB();
    int x, y;
    // Integer division drops any partial cell at the far edge; a cell size of zero would throw
    // ArithmeticException.
    int nX = interRect.width / dWidth;
    int nY = interRect.height / dHeight;

    for (int j = 0; j < nY; j++) {
      for (int i = 0; i < nX; i++) {
        x = interRect.x + (i * dWidth);
        y = interRect.y + (j * dHeight);
        _draw(new Rectangle(x, y, dWidth, dHeight), gridColor, data);
      }
    }
  }

  /**
   * Draws the sample points only when the slice lies exactly on one of the sample grid's layers
   * along the slice axis.
   */
  private void _drawSampleGrid(int[] data, Point3d point) {

    if (_sampleGrid == null) {
      return;
    }
    if (_gridCenter == null) {
      return;
    }

    boolean isOnCross = false;
    Dimension3d gridSize = _sampleGrid.getGridSize();
    Dimension3d cellSize = _sampleGrid.getGridCellSize();

    if (_crossSection == Z_CROSS_SECTION) {
      // Layers are the centre plus or minus whole cell steps, e.g. a grid length of 5, cell length
      // of 3 and centre z of 10 give layers 4, 7, 10, 13 and 16.
      for (int i = -gridSize.length / 2; i <= gridSize.length / 2; i++) {
        if (point.z == _gridCenter.z + (i * cellSize.length)) {
          isOnCross = true;
          break;
        }
      }
    }
    else if (_crossSection == Y_CROSS_SECTION) {
      for (int i = -gridSize.height / 2; i <= gridSize.height / 2; i++) {
        if (point.y == _gridCenter.y + (i * cellSize.height)) {
          isOnCross = true;
          break;
        }
      }
    }
    else if (_crossSection == X_CROSS_SECTION) {
      for (int i = -gridSize.width / 2; i <= gridSize.width / 2; i++) {
        if (point.x == _gridCenter.x + (i * cellSize.width)) {
          isOnCross = true;
          break;
        }
      }
    }

    // A slice between layers shows no sample points.
    if (!isOnCross) {
      return;
    }

    // opaque orange
    int gridColor = 0xFFFF8000;
    int x, y, z;
    int height = getBlockHeight();

    if (_crossSection == Z_CROSS_SECTION) {
      for (int j = -gridSize.height / 2; j <= gridSize.height / 2; j++) {
        for (int i = -gridSize.width / 2; i <= gridSize.width / 2; i++) {
          x = _gridCenter.x + (i * cellSize.width);
          y = _gridCenter.y + (j * cellSize.height);
          // Each point becomes a 1x1 rectangle, which _draw outlines around that single block.
          _draw(new Rectangle(x, y, 1, 1), gridColor, data);
        }
      }
    }
    else if (_crossSection == Y_CROSS_SECTION) {
      for (int j = -gridSize.length / 2; j <= gridSize.length / 2; j++) {
        for (int i = -gridSize.width / 2; i <= gridSize.width / 2; i++) {
          x = _gridCenter.x + (i * cellSize.width);
          z = _gridCenter.z + (j * cellSize.length);
          z = height - 1 - z;
          _draw(new Rectangle(x, z, 1, 1), gridColor, data);
        }
      }
    }
    else if (_crossSection == X_CROSS_SECTION) {
      for (int j = -gridSize.height / 2; j <= gridSize.height / 2; j++) {
        for (int i = -gridSize.length / 2; i <= gridSize.length / 2; i++) {
          z = _gridCenter.z + (i * cellSize.length);
          y = _gridCenter.y + (j * cellSize.height);
          // Same axis mapping as the other X-slice drawing: y becomes the column and the flipped z
          // becomes the row.
          x = y;
          y = height - 1 - z;
          _draw(new Rectangle(x, y, 1, 1), gridColor, data);
        }
      }
    }
  }

  /**
   * Fills a volume data point in the image with a solid color.
   *
   * @param xLoc - the I-axis coordinate of the data point.
   * @param yLoc - the J-axis coordinate of the data point.
   * @param red - the red component of the color to display.
   * @param green - the green component of the color to display.
   * @param blue - the blue component of the color to display.
   * @param data - the display buffer that will contain the filled data point.
   * @param hasSpacing - if <code>true</code> a gap is left between blocks.
   */
  private void _fill(int xLoc, int yLoc,
      byte red, byte green, byte blue, int data[], boolean hasSpacing) {

    // the alpha channel is set a 0xFF
    int color = (0xFF000000 +
          ((red << 16) & 0x00FF0000) +
          ((green << 8) & 0x0000FF00) +
          ((blue << 0) & 0x000000FF));
    // Skips the leading gap pixel, so block i starts at pixel 1 + 3i.
    int xStart = 1 + (xLoc * (BLOCK_SIZE + 1));
    int yStart = 1 + (yLoc * (BLOCK_SIZE + 1));
    int space = 1;

    // With spacing shown, the block covers only BLOCK_SIZE pixels and the gap stays clear;
    // otherwise it spreads one pixel right and down into the gap.
    if (hasSpacing) {
      space = 0;
    }

    int imageWidth = _image.getWidth();
    for (int y = yStart; y < yStart + BLOCK_SIZE + space; y++) {
      for (int x = xStart; x < xStart + BLOCK_SIZE + space; x++) {
        // No bounds check is made here; the shown callers keep block coordinates inside the volume
        // grid.
        data[x + imageWidth * y] = color;
      }
    }

  }

  /**
   * Draws a one-pixel outline along the gap lines around a rectangle of blocks, clipped to the
   * block grid.
   */
  private void _draw(Rectangle rect, int color, int[] data) {

    if (rect == null) {
      return;
    }

    // Clips in display coordinates, so callers must already have swapped or flipped axes for Y and
    // X slices.
    Rectangle blckBounds = new Rectangle(getBlockWidth(), getBlockHeight());
    rect = blckBounds.intersection(rect);
    if (rect.isEmpty()) {
      return;
    }

    // Gap lines sit at multiples of 3, e.g. block 2 has its outline from pixel 6 to 9 around its
    // fill at 7..8.
    int rX = rect.x * (BLOCK_SIZE + 1);
    int rY = rect.y * (BLOCK_SIZE + 1);
    int rWidth = rect.width * (BLOCK_SIZE + 1);
    int rHeight = rect.height * (BLOCK_SIZE + 1);

    int imageWidth = _image.getWidth();
    // Edges are inclusive, so a rectangle reaching the last block of a width-10 volume ends at
    // pixel 30, the image's last column.
    for (int x = rX; x <= rX + rWidth; x++) {
      data[x + (imageWidth * rY)] = color;
      data[x + (imageWidth * (rY + rHeight))] = color;
    }
    for (int y = rY; y <= rY + rHeight; y++) {
      data[rX + (imageWidth * y)] = color;
      data[rX + rWidth + (imageWidth * y)] = color;
    }
  }
}
