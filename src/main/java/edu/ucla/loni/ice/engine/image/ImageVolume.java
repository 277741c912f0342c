package edu.ucla.loni.ice.engine.image;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.AreaAveragingScaleFilter;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.FilteredImageSource;
import java.awt.image.IndexColorModel;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Holds a 3-D volume as 8-bit single-band XY slices (one per Z), with XZ and ZY views derived from
 * them on demand.
 */
public class ImageVolume {

  private static final int RESAMPLE_FAST = 0;
  private static final int RESAMPLE_AVG_AREA = 1;
  /**
   * Only createResampledVolume reads this; no code shown ever changes it from area averaging.
   */
  private int _resamplingAlgorithm = RESAMPLE_AVG_AREA;

  private WritableRaster[] _xySlices;
  /**
   * The XZ and ZY caches are built once from _xySlices and never refreshed, so _xySlices must not
   * change after the first getXZslice or getZYslice call.
   */
  private WritableRaster[] _xzSlices;
  private WritableRaster[] _zySlices;

  private PointTransformer _pointTransformer;

  /**
   * Creates an image volume composed of the specified set of Z-slices.
   */
  public ImageVolume (BufferedImage[] xyImages, Dimension3d newDims,
                      double xSpacing, double ySpacing, double zSpacing) {
    /*
     * Step 1:  Resize the XY-images to their final size.
     * Step 2:  Resize the XZ slices.  Can ignore YZ slices, since they are
     *    just rotated XZ slices.
     *    
     * In both steps, keep in mind that the final size will typically be
     * smaller than the initial size, i.e., images will be shrunk down.
     */

    // resize loaded images to match new ICE space resolution
    Dimension3d newImageDims = (Dimension3d) newDims.clone();
    // Scales the physical extent by the voxel spacing, e.g. 256 pixels at spacing 0.5 gives an
    // image 128 wide inside a raster of newDims.width.
    newImageDims.width = (int) Math.ceil(xSpacing * xyImages[0].getWidth());
    newImageDims.height = (int) Math.ceil(ySpacing * xyImages[0].getHeight());
    newImageDims.length = (int) Math.ceil(zSpacing * xyImages.length);

    double max = _getMaximum(xyImages);
    _xySlices = new WritableRaster[xyImages.length];
    for (int i = 0; i < xyImages.length; i++) {
      WritableRaster normRaster = _normalizeToByteData(xyImages[i], max);
      // The image is scaled to newImageDims and centred in a raster of newDims, so any spare
      // border stays zero.
      _xySlices[i] = _resize(normRaster, newImageDims.width, newImageDims.height,
                             newDims.width, newDims.height);
    } // for:  each XY-slice

    // Resize the XZ slices in the volume.
    WritableRaster[] xzSlices = _getXZslices(_xySlices);
    // Each XZ slice is already newDims.width wide after the XY step, so only its Z extent changes
    // here.
    for (int i = 0; i < xzSlices.length; i++) {
      xzSlices[i] = _resize(xzSlices[i], newDims.width, newImageDims.length, 
                            newDims.width, newDims.length);
    } // for:  each XZ-slice

    // Create new XY-slices from the resized XZ-slices.
    _xySlices = _getXZslices(xzSlices);

    // Create point translator between image volume and ICE coordinate spaces.
    Dimension3d voxelDim = new Dimension3d(xyImages[0].getWidth(),
                                           xyImages[0].getHeight(),
                                           xyImages.length);
    // The transformer is built from the original voxel counts, not the resized ones, so it maps
    // source voxel indices into ICE space.
    _pointTransformer = new PointTransformer(newDims, voxelDim,
                                             xSpacing, ySpacing, zSpacing);
  } // ImageVolume (BufferedImage[], Dimension3d, double, double, double)


  /**
   * Same as the spacing constructor with unit spacing, except that each slice is stretched to fill
   * newDims with no centring.
   */
  public ImageVolume (BufferedImage[] xyImages, Dimension3d newDims) {
    /*
     * Step 1:  Resize the XY-images to their final size.
     * Step 2:  Resize the XZ slices.  Can ignore YZ slices, since they are
     *    just rotated XZ slices.
     *    
     * In both steps, keep in mind that the final size will typically be
     * smaller than the initial size, i.e., images will be shrunk down.
     */

    // Resize the images in the volume.
    double max = _getMaximum(xyImages);
    _xySlices = new WritableRaster[xyImages.length];
    for (int i = 0; i < xyImages.length; i++) {
      WritableRaster normRaster = _normalizeToByteData(xyImages[i], max);
      _xySlices[i] = _resize(normRaster, newDims.width, newDims.height);
    } // for:  each XY-slice

    // Resize the XZ slices in the volume.
    WritableRaster[] xzSlices = _getXZslices(_xySlices);
    for (int i = 0; i < xzSlices.length; i++) {
      xzSlices[i] = _resize(xzSlices[i], newDims.width, newDims.length);
    } // for:  each XZ-slice

    // Create new XY-slices from the resized XZ-slices.
    _xySlices = _getXZslices(xzSlices);

    // Create point translator between image volume and ICE coordinate spaces.
    Dimension3d voxelDim = new Dimension3d(xyImages[0].getWidth(),
                                           xyImages[0].getHeight(),
                                           xyImages.length);
    _pointTransformer = new PointTransformer(newDims, voxelDim, 1.0, 1.0, 1.0);
  } // ImageVolume (BufferedImage[], Dimension3d)
  

  /**
   * Creates an image volume composed of the specified set of Z-slices.
   * @param xyzData Image data organized as consecutive XY-slices.  First
   *   values in include all XY image data for Z = 0, then XY image data for
   *   Z = 1, etc.
   */
  public ImageVolume (byte[] xyzData, Dimension3d dims) {

    // The byte array is taken as is, with no normalisation; the product overflows int for very
    // large dimensions.
    if (xyzData.length != (dims.width * dims.height * dims.length)) {
      String msg = "Image data size is inconsistent with dimensions";
      throw new IllegalArgumentException(msg);
    } // if:  image data and dimensions don't match

    _xySlices = new WritableRaster[dims.length];
    for (int z = 0; z < dims.length; z++) {
      _xySlices[z] = _createByteRaster(dims.width, dims.height);
      DataBuffer xyBuffer = _xySlices[z].getDataBuffer();
      byte[] xyData = ((DataBufferByte) xyBuffer).getData();
      int xySize = dims.width * dims.height;
      // Slice z starts at offset z*width*height, e.g. a 4x3 slice size puts z=2 at offset 24.
      System.arraycopy(xyzData, z * xySize, xyData, 0, xySize);
    } // for:  each Z-slice

    // No resizing takes place, so ICE and voxel spaces coincide.
    _pointTransformer = new PointTransformer(dims, dims, 1.0, 1.0, 1.0);
  } // ImageVolume (byte[], Dimension3d)


  /**
   * Leaves _pointTransformer null; getPointTransformer on a resampled volume returns null.
   */
  private ImageVolume (WritableRaster[] xySlices) {
    _xySlices = xySlices;
  } // ImageVolume ([])


  /**
   * All three getters read slice 0, so they assume at least one slice and equal slice sizes.
   */
  public int getWidth () {return _xySlices[0].getWidth();}
  public int getHeight () {return _xySlices[0].getHeight();}
  public int getLength () {return _xySlices.length;}
  public Dimension3d getDimensions () {
    return new Dimension3d(getWidth(), getHeight(), getLength());
  } // getDimensions ()

  public PointTransformer getPointTransformer () {
    return _pointTransformer;
  } // getPointTransformer ()

  /**
   * Returns the raster's own backing array, so writes change the volume; they are not seen by
   * XZ/ZY caches already built.
   */
  public byte[] getXYslice (int z) {
    DataBuffer buffer = _xySlices[z].getDataBuffer();
    return ((DataBufferByte) buffer).getData();
  } // getXYslice (int)

  public byte[] getXZslice (int y) {
    if (_xzSlices == null) {
      // Built on first use and then cached.
      _xzSlices = _getXZslices(_xySlices);  // lazy instantiation
    } // if:  no XZ slices already created
    DataBuffer buffer = _xzSlices[y].getDataBuffer();
    return ((DataBufferByte) buffer).getData();
  } // getXZslice (int)

  public byte[] getZYslice (int x) {
    if (_zySlices == null) {
      _zySlices = _getZYslices(_xySlices);
    } // if:  no ZY slices already created
    DataBuffer buffer = _zySlices[x].getDataBuffer();
    return ((DataBufferByte) buffer).getData();
  } // getZYslice (int)


  /**
   * Creates an image volume containing only the indicated portion of this
   * image volume.
   */
  public ImageVolume createResampledVolume (Dimension3d newSize,
                                      Dimension3d newVoxelSize,
                                      Point3d origin) {
    if ((newSize.width <= 0) || (newSize.height <= 0) || (newSize.length <= 0)) {
      String msg = "Non-positive size:  " + newSize;
      throw new IllegalArgumentException(msg);
    } // if:  size does not contain ony positive values
    if (newVoxelSize.width <= 0 || newVoxelSize.height <= 0 || newVoxelSize.length <= 0) {
      String msg = "Non-positive voxel size:  " + newVoxelSize;
      throw new IllegalArgumentException(msg);
    } // if:  voxel size does not contain ony positive values

    // Slices are first taken at full source resolution in Z, e.g. 10 output slices of voxel length
    // 3 read 30 source slices; Z is reduced afterwards.
    int zLength = newVoxelSize.length * newSize.length;
    WritableRaster[] xySlices = new WritableRaster[zLength];
    for (int z = 0; z < zLength; z++) {
      // Source slices outside the volume become all-zero rasters.
      if ((z + origin.z < 0) || (z + origin.z >= getLength())) {
        xySlices[z] = _createByteRaster(newSize.width, newSize.height);
      } else if (_resamplingAlgorithm == RESAMPLE_FAST) {
        AffineTransform transform = new AffineTransform();
        double scaleX = 1.0 / newVoxelSize.width;
        double scaleY = 1.0 / newVoxelSize.height;
        transform.scale(scaleX, scaleY);
        // The translate is applied before the scale, so origin is in source pixels.
        transform.translate(-origin.x, -origin.y);
        AffineTransformOp operator = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
        xySlices[z] = _createByteRaster(newSize.width, newSize.height);
        operator.filter(_xySlices[z + origin.z], xySlices[z]);
      } else {
        int x = origin.x, y = origin.y;
        // The source window is newVoxelSize*newSize pixels, e.g. 4 x 64 = 256.
        int w = newVoxelSize.width * newSize.width;
        int h = newVoxelSize.height * newSize.height;
        Rectangle bounds = new Rectangle(x, y, w, h);
        Dimension newDim = new Dimension(newSize.width, newSize.height);
        xySlices[z] = _resizeAvgArea(_xySlices[z + origin.z], bounds, newDim);
      } // if-else:  fast resampling
    } // for:  each slice in image volume

    // Z is reduced on the transposed XZ slices, which are already newSize.width wide, so only
    // their height shrinks from zLength to newSize.length.
    WritableRaster[] xzSlices = _getXZslices(xySlices);
    for (int i = 0; i < xzSlices.length; i++) {
        if (_resamplingAlgorithm == RESAMPLE_FAST) {
            xzSlices[i] = _resize(xzSlices[i], newSize.width, newSize.length);
        } // if:  fast resampling
        else {
            // The whole XZ slice is the source window, so no clipping takes place.
            Rectangle bounds = new Rectangle(xzSlices[i].getWidth(), 
                                             xzSlices[i].getHeight());
            Dimension newDim = new Dimension(newSize.width, newSize.length);
            xzSlices[i] = _resizeAvgArea(xzSlices[i], bounds, newDim);
            
        } // if-else:  fast resampling
    } // for:  each XZ-slice
    xySlices = _getXZslices(xzSlices);
    return new ImageVolume(xySlices);
  } // createResampledVolume ()


  /**
   * Resamples the indicated portion of the input image using an area-
   * averaging algorithm to create a new image of the desired size.  The new
   * image must have 8 bits/pixel and be in byte-band order.
   */
  private WritableRaster _resizeAvgArea (WritableRaster raster,
                                         Rectangle bounds,
                                         Dimension newSize) {
    // A grey ramp palette keeps each index equal to its grey level, so averaged colours map back
    // to the same byte values.
    byte[] map = new byte[256];
    for (int i = 0; i < 256; i++) {
      map[i] = (byte) i;
    } // for:  each element in map
    IndexColorModel icm = new IndexColorModel(8, map.length, map, map, map);
    BufferedImage image = new BufferedImage(icm, raster, false, new Hashtable());

    // Extract portion of image that will be rescaled.
    Rectangle subBnds = (Rectangle) bounds.clone();
    int offsetX = 0, offsetY = 0;
    if (bounds.x < 0) {
        subBnds.x = 0;
        // A negative x both moves the start to 0 and shortens the width by the part lying off the
        // raster.
        subBnds.width += bounds.x;  // x can be negative --> might shrink bounds
        offsetX = -bounds.x;
    } // if:  out-of-bounds in X-direction: left side
    if (bounds.y < 0) {
        subBnds.y = 0;
        subBnds.height += bounds.y;// y can be negative --> might shrink bounds
        offsetY = -bounds.y;
    } // if:  out-of-bounds in Y-direction: top side
    if (subBnds.x + subBnds.width > raster.getWidth()) {
      subBnds.width = raster.getWidth() - subBnds.x;
    } // if:  out-of-bounds in X-direction: right side
    if (subBnds.y + subBnds.height > raster.getHeight()) {
      subBnds.height = raster.getHeight() - subBnds.y;
    } // if:  out-of-bounds in Y-direction: bottom side
    BufferedImage subImage = image.getSubimage(subBnds.x, subBnds.y,
                                               subBnds.width, subBnds.height);

    // Use filter to rescale desired portion of image.
    float oldWidth = bounds.width, oldHeight = bounds.height;
    // The output scale comes from the full, unclipped bounds, e.g. 100 of 200 pixels into 50 gives
    // 25.
    int newWidth = Math.round (subBnds.width * newSize.width / oldWidth);
    int newHeight = Math.round (subBnds.height * newSize.height / oldHeight);
    AreaAveragingScaleFilter filter = 
      new AreaAveragingScaleFilter(newWidth, newHeight);
    FilteredImageSource fis = new FilteredImageSource(subImage.getSource(),
                                                      filter);
    Image rescaledImage = Toolkit.getDefaultToolkit().createImage(fis);

    // Create new image of necessary size and draw resized image onto it.
    WritableRaster newRaster = _createByteRaster(newSize.width, newSize.height);
    BufferedImage newImage = new BufferedImage(icm, newRaster, false, new Hashtable());
    // The clipped-off leading part, scaled the same way, becomes the draw offset, e.g. offsetX 40
    // of 200 into 50 gives 10.
    int newOffsetX = Math.round (offsetX * newSize.width / oldWidth);
    int newOffsetY = Math.round (offsetY * newSize.height / oldHeight);
    Graphics2D g2d = newImage.createGraphics();
    // A null observer relies on the filtered image being drawn completely in this call.
    g2d.drawImage(rescaledImage, newOffsetX, newOffsetY, null);
    return newRaster;
  } // _resizeAvgArea ()


  /**
   * Finds the largest sample over all images; the data type of image 0 decides the branch for all
   * of them.
   */
  private double _getMaximum (BufferedImage[] images) {
    DataBuffer buffer = images[0].getRaster().getDataBuffer();
    int dataType = buffer.getDataType();
    if ((dataType == DataBuffer.TYPE_BYTE) ||
        (dataType == DataBuffer.TYPE_INT) ||
        (dataType == DataBuffer.TYPE_SHORT) ||
        (dataType == DataBuffer.TYPE_USHORT)) {
      // Using "int" avoids having to deal with unsigned values.
      int max = Integer.MIN_VALUE;
      for (int j = 0; j < images.length; j++) {
        buffer = images[j].getRaster().getDataBuffer();
        for (int i = 0; i < buffer.getSize(); i++) {
          if (max < buffer.getElem(i)) {
            max = buffer.getElem(i);
          } // if:  new max value
        } // for:  each pixel in image
      } // for:  each image in volume
      return max;
    } // if:  image stored in an integer data type
    else {
      // Double.MIN_VALUE is the smallest positive double, so an all-non-positive volume returns
      // that tiny value, not its true maximum.
      double max = Double.MIN_VALUE;
      for (int j = 0; j < images.length; j++) {
        buffer = images[j].getRaster().getDataBuffer();
        for (int i = 0; i < buffer.getSize(); i++) {
          if (max < buffer.getElemDouble(i)) {
            max = buffer.getElemDouble(i);
          } // if:  new max value
        } // for:  each pixel in image
      } // for:  each image in volume
      return max;
    } // if-else:  image stored in some other data type
  } // _getMaximum ()

  
  /**
   * Scales samples linearly so that maxValue maps to 255. If the maximum is not positive the
   * raster stays all zero. Indexing assumes one sample per pixel in width*height order.
   */
  private WritableRaster _normalizeToByteData (BufferedImage image,
                                               double maxValue) {
    DataBuffer buffer = image.getRaster().getDataBuffer();
    int dataType = buffer.getDataType();
    int width = image.getWidth();
    int height = image.getHeight();

    WritableRaster byteRaster = _createByteRaster(width, height);

    DataBufferByte byteBuffer = (DataBufferByte) byteRaster.getDataBuffer();
    byte[] normData = byteBuffer.getData();
    if ((dataType == DataBuffer.TYPE_BYTE) ||
        (dataType == DataBuffer.TYPE_INT) ||
        (dataType == DataBuffer.TYPE_SHORT) ||
        (dataType == DataBuffer.TYPE_USHORT)) {
      int max = (int) maxValue;
      if (max > 0) {
        for (int i = 0; i < buffer.getSize(); i++) {
          // The integer product 255*value can overflow for TYPE_INT samples above roughly 8.4
          // million.
          normData[i] = (byte) (255 * buffer.getElem(i) / max);
        } // for:  each pixel in image
      } // if:  non-zero max value
    } // if:  image stored in an integer data type
    else {
      if (maxValue > 0) {
        for (int i = 0; i < buffer.getSize(); i++) {
          normData[i] = (byte) (255 * buffer.getElemDouble(i) / maxValue);
        } // for:  each pixel in image
      } // if:  non-zero max value
    } // if-else:  image stored in some other data type
    return byteRaster;
  } // _normalizeToByteData ()


  /**
   * Resizes the input image so that it centered in a raster of a particular size.
   * @param raster Existing raster.
   * @param newImageWidth New width of image in slice.
   * @param newImageHeight New height of image in slice.
   * @param newRasterWidth New width of newly-created image raster.
   * @param newRasterHeight New height of newly-created image raster.
   */
  private WritableRaster _resize (WritableRaster raster,
                                  int newImageWidth, int newImageHeight,
                                  int newRasterWidth, int newRasterHeight) {
    int width = raster.getWidth(), height = raster.getHeight();
    if ((width == newImageWidth) && (height == newImageHeight) && 
        (width == newRasterWidth) && (height == newRasterHeight)) {
      return raster;
    } // if:  no resampling need:

    // Resize image to desired dimensions.
    double scaleX = ((double) newImageWidth) / ((double) width);
    double scaleY = ((double) newImageHeight) / ((double) height);
    AffineTransform transform = new AffineTransform();
    transform.setToScale(scaleX, scaleY);
    // The shift is in pre-scale units, so it becomes half the padding after scaling, e.g. a raster
    // 100 wide holding an image 80 wide gives 10 on each side.
    double dX = (newRasterWidth - newImageWidth) / (2.0 * scaleX);
    double dY = (newRasterHeight - newImageHeight) / (2.0 * scaleY);
    transform.translate(dX, dY);
    AffineTransformOp operator = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    WritableRaster newRaster = raster.createCompatibleWritableRaster(newRasterWidth, newRasterHeight);
    operator.filter(raster, newRaster);
    return newRaster;
  } // _resize ()


  /**
   * Resizes the raster so that it meets the new dimensions.
   */
  private WritableRaster _resize (WritableRaster raster, int newWidth, int newHeight) {
    int width = raster.getWidth(), height = raster.getHeight();
    // Returns the same raster when the size already matches, so callers may share it.
    if ((width == newWidth) && (height == newHeight)) return raster;

    // Resize image to desired dimensions.
    double scaleX = ((double) newWidth) / ((double) width);
    double scaleY = ((double) newHeight) / ((double) height);
    AffineTransform transform = new AffineTransform();
    transform.setToScale(scaleX, scaleY);
    AffineTransformOp operator = new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
    WritableRaster newRaster = operator.filter(raster, null);
    // Nearest-neighbour filtering rounds the destination bounds, which can miss the target by a
    // pixel; this fails loudly rather than returning a wrong size.
    if ((newRaster.getWidth() != newWidth) || (newRaster.getHeight() != newHeight)) {
      String msg = "Resize raster failure:\nOriginal dim (" +
                    width + ", " + height + ")\n" +
                    "Target dim (" + newWidth + ", " + newHeight +")\n" +
      "Rescaled dim (" +
        newRaster.getWidth() + ", " + newRaster.getHeight() + ")\n";
      throw new UnsupportedOperationException(msg);
    } // if:  desired size not generated.

    return newRaster;
  } // _resize ()


  /**
   * Generates image volume slices that bisect the original XY-slices at
   * specified Y-positions.
   */
  private WritableRaster[] _getXZslices (WritableRaster[] xySlices) {
    int width = xySlices[0].getWidth();
    int height = xySlices[0].getHeight();
    int length = xySlices.length;

    WritableRaster[] xzSlices = new WritableRaster[height];
    for (int i = 0; i < height; i++) {
      xzSlices[i] = xySlices[0].createCompatibleWritableRaster(width, length);
      DataBuffer xzBuffer = xzSlices[i].getDataBuffer();
      byte[] xzData = ((DataBufferByte) xzBuffer).getData();
      for (int j = 0; j < length; j++) {
        DataBuffer xyBuffer = xySlices[j].getDataBuffer();
        byte[] xyData = ((DataBufferByte) xyBuffer).getData();
        System.arraycopy(xyData, i * width, xzData, j * width, width);
      } // for:  each slice in original dataset
    } // for:  each row in original dataset
    return xzSlices;
  } // _getXZslices ()


  /**
   * Generates image volume slices that bisect the original XY-slices at
   * specified X-positions.  Since a ZY-slice simply is an XZ-slice that has
   * been rotated 90 degrees, this routine just creates an XZ-slice and rotates
   * it the proper amount.
   */
  private WritableRaster[] _getZYslices (WritableRaster[] xySlices) {
    int width = xySlices[0].getWidth();
    int height = xySlices[0].getHeight();
    int length = xySlices.length;

    // Create rotated XY-slices.
    AffineTransformOp operator = _getRotationOperator(1, width, height);
    WritableRaster[] rotatedSlices = new WritableRaster[length];
    for (int i = 0; i < length; i++) {
      rotatedSlices[i] = operator.filter(xySlices[i], null);
    } // for:  i, each original slice

    // Rotate XZ-slices to produce ZY-slices.
    WritableRaster[] zySlices = _getXZslices(rotatedSlices);
    // Three quarter turns rotate each height x length slice back, giving Z along one axis and Y
    // along the other.
    operator = _getRotationOperator(3, height, length);
    for (int i = 0; i < width; i++) {
      zySlices[i] = operator.filter(zySlices[i], null);
    } // for:  i, each XZ-slice

    return zySlices;
  } // _getZYslices ()
  
  /**
   * Rotates by rots quarter turns about the centre; for odd counts the result is re-centred with
   * swapped axes so it lands in the height x width box.
   */
  private static AffineTransformOp _getRotationOperator (int rots,
                                                         int width, int height) {
    double pivotX = width / 2.0;
    double pivotY = height / 2.0;
    AffineTransform transform = new AffineTransform();
    if ((rots % 2) == 0) {
      transform.translate(pivotX, pivotY);
    } else {
      transform.translate(pivotY, pivotX);
    } // if-else:  even/odd rotations
    double theta = Math.toRadians(90 * rots);
    transform.rotate(theta);
    transform.translate(-1 * pivotX, -1 * pivotY);

    return new AffineTransformOp(transform, AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
  } // _getRotationOperator ()


  /**
   * A single-band, byte-per-pixel, row-major raster with no padding, so the data array index is
   * y*width+x; every accessor here casts to DataBufferByte on this layout.
   */
  private static WritableRaster _createByteRaster (int width, int height) {
    DataBufferByte dataBuffer = new DataBufferByte(width * height);
    SampleModel sm = new PixelInterleavedSampleModel(DataBuffer.TYPE_BYTE,
                                 width, height, 1, width, new int[] {0});
    return Raster.createWritableRaster(sm, dataBuffer, null);
  } // _createByteRaster ()

} // class ImageVolume
