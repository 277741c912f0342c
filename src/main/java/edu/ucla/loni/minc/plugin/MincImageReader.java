package edu.ucla.loni.minc.plugin;

import edu.ucla.loni.imageio.Utilities;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.NetcdfFile;
import ucar.nc2.Variable;

/*******************************************************************************
 * MincImageReader is a minimal implementation of an {@link
 * javax.imageio.ImageReader}. It reads the slices of the MINC image variable
 * into gray <code>BufferedImage</code>s with bytes or shorts per pixel.
 * <P>
 ******************************************************************************/
public class MincImageReader extends ImageReader
{
/** The {@link NetcdfFile} that provides low-level access to the MINC file. */
  private NetcdfFile _netcdfFile;

/**
 ******************************************************
 * Instantiates a MincImageReader with its provider.
 * <P>
 *
 * @param provider the {@link ImageReaderSpi} that is
 *        instantiating this MincImageReader.
 *
 * @exception IllegalArgumentException if the providing ImageReaderSpi is not a
 *            MincImageReaderSpi.
 ******************************************************
 */
  public MincImageReader(ImageReaderSpi provider)
  {
    super(provider);

    // Only a MincImageReaderSpi may create this reader. The check comes after super() because Java
    // requires the superclass constructor call first.
    if (!(provider instanceof MincImageReaderSpi))
      throw new IllegalArgumentException(
        "Originating provider must be a MINC Image Reader SPI.");
  }

/**
 ******************************************************
 * Overridden to set the input source. The underlying
 * {@link NetcdfFile} is discarded so that it is
 * lazily constructed again from the new source.
 * <P>
 *
 * @param source The Object to use as an input source,
 *        typically a {@link javax.imageio.stream.ImageInputStream}.
 * @param allowSearch A boolean specifying whether or not
 *        forward-only reading is required.
 * @param ignoreMetadata A boolean specifying whether or
 *        not metadata should be ignored.
 ******************************************************
 */
  public void setInput(
    Object source,
    boolean allowSearch,
    boolean ignoreMetadata) {
    super.setInput(source, allowSearch, ignoreMetadata);

    // Set the NetcdfFile to null to force re-polling of the
    // new source.
    _netcdfFile = null;
  }

/**
 ******************************************************
 * Returns the number of images read from the input
 * <P>
 *
 * @return the number of images present in the input
 *         source.
 *
 * @exception IOException if an error occurs reading the
 *            MINC header contained in the input source.
 ******************************************************
 */
  public int getNumImages(boolean allowSearch)
    throws IOException {
    // Each call builds a fresh MincMetadata over the cached stream, so the count is looked up
    // again every time. A result of -1 means the header did not give a count.
    int numImages = (new MincMetadata(_getNetcdfParams())).getNumberOfImages();

    if (numImages == -1)
      throw new IOException("Unable to determine the number of images.");

    return numImages;
  }

/**
 ******************************************************
 * Returns the width of the gven image.
 * <P>
 *
 * @param imageIndex the index of the image to be
 *        queried.
 *
 * @return the width of the queried image.
 *
 * @exception IOException if an error occurs reading the
 *            MINC header contained in the input source.
 ******************************************************
 */
  public int getWidth(int imageIndex)
    throws IOException {
    // The index is validated first, but the width comes from the header alone. Every image index
    // reports the same width.
    _checkImageIndex(imageIndex);
    int imageWidth = (new MincMetadata(_getNetcdfParams())).getImageWidth();

    if (imageWidth == -1)
      throw new IOException("Unable to determine the image width.");

    return imageWidth;
  }

/**
 ******************************************************
 * Returns the height of the gven image.
 * <P>
 *
 * @param imageIndex the index of the image to be
 *        queried.
 *
 * @return the height of the queried image.
 *
 * @exception IOException if an error occurs reading the
 *            MINC header contained in the input source.
 ******************************************************
 */
  public int getHeight(int imageIndex)
    throws IOException {
    // As with the width, every valid index gets the same height from the header.
    _checkImageIndex(imageIndex);
    int imageHeight = (new MincMetadata(_getNetcdfParams())).getImageHeight();

    if (imageHeight == -1)
      throw new IOException("Unable to determine the image height.");

    return imageHeight;
  }

/**
 ******************************************************
 * Returns the iterator over the ImageTypeSpecifiers
 * denoting the valid Java image types for the gven
 * image.  Specifically, gray images with bytes or
 * shorts per pixel are valid.
 * <P>
 *
 * @param imageIndex the index of the image to be
 *        queried.
 *
 * @return an {@link Iterator} containing the valid
 *         image type specifiers.
 *
 * @exception IOException if an error occurs reading the
 *            MINC header or the image metadata
 *            contained in the input source.
 ******************************************************
 */
  public Iterator getImageTypes(int imageIndex)
    throws IOException {
    _checkImageIndex(imageIndex);
    MincMetadata metadata = new MincMetadata(_getNetcdfParams());
    // Only 8 or 16 bits per pixel are accepted below. Any other depth is an IOException rather
    // than an empty iterator.
    int bitsPerPixel = metadata.getBitsPerPixel();
    int imageWidth = getWidth(imageIndex);
    int imageHeight = getHeight(imageIndex);

    // Make sure that there are either byte or shorts per pixel
    if ( (bitsPerPixel != 8) && (bitsPerPixel != 16))
      throw new IOException("Unable to recognize the image type.");

    // Exactly one type is offered: a single-band gray type with the image's size and depth.
    ArrayList imageTypeList = new ArrayList(1);
    imageTypeList.add(Utilities.getGrayImageType(
      imageWidth, imageHeight, bitsPerPixel));
    return imageTypeList.iterator();
  }

/**
 ******************************************************
 * Returns a {@link MincMetadata} instance giving access
 * to the MINC stream metadata.
 * <P>
 *
 * @return a {@link MincMetadata} object giving access
 *         to the stream metadata.
 *
 * @exception IOException if an error occurs reading the
 *            MINC header contained in the input source.
 ******************************************************
 */
  public IIOMetadata getStreamMetadata()
    throws IOException {
    // A new metadata object is returned on every call, each wrapping the same cached stream.
    return new MincMetadata(_getNetcdfParams());
  }

/**
 ******************************************************
 * Returns the metadata associated with the given image.
 * <P>
 *
 * @param imageIndex the index of the image to be
 *        queried.
 *
 * @return the image metadata, which is always
 *         <code>null</code>.
 *
 * @exception IOException if an error occurs reading the
 *            image metadata.
 ******************************************************
 */
  public IIOMetadata getImageMetadata(int imageIndex)
    throws IOException {
    return null;
  }

/**
 ****************************************************
 * Reads the image indicated by the index into
 * <code>BufferedImage</code>.
 * <P>
 *
 * @param imageIndex the index of the image to be
 *        queried.
 * @param param the {@link ImageReadParam} detailing
 *        the details of how to read the image.
 *
 * @return the newly read BufferedImage.
 *
 * @exception IOException if an error occurs reading the
 *            MINC image.
 * @exception IndexOutOfBoundsException if there are not
 *            imageIndex+1 images available from the
 *            input source.
 ****************************************************
 */
  public BufferedImage read(int imageIndex, ImageReadParam param)
    throws IOException {
    // These calls also validate the index, so an out-of-range index throws before listeners are
    // told the read started.
    int width = getWidth(imageIndex);
    int height = getHeight(imageIndex);

    // Call the listeners to indicate that the image read has begun.
    processImageStarted(imageIndex);

    // Get the correct destination image.
    BufferedImage image = getDestination(
      null, getImageTypes(0), width, height);
    DataBuffer imageBuffer = image.getRaster().getDataBuffer();

    // Get a pointer to the main image variable.
     Variable imageVariable =
      _getNetcdfParams().findVariable("image");

    // Read the slice.
    Array sliceArray;
    try {
      sliceArray = imageVariable.slice(0, imageIndex).read();
    }
    catch (InvalidRangeException e) {
      throw new IOException(e.getMessage());
    }

    WritableRaster imageRaster = image.getRaster();
    BufferedImage outputImage;

    // The destination buffer type decides how the slice storage is cast. A byte buffer expects
    // byte storage and anything else expects short storage, so the image variable's element type
    // must match the depth reported by getImageTypes.
    if (imageBuffer.getDataType() == DataBuffer.TYPE_BYTE)
    {
      // Get the flat array to read in
      byte[] arrayPixels = (byte[]) sliceArray.getStorage();
      outputImage = Utilities.getGrayByteImage(arrayPixels, imageRaster);
    }

    else
    {
      // Get the flat array to read in
      short[] arrayPixels = (short[]) sliceArray.getStorage();
      outputImage = Utilities.getGrayUshortImage(arrayPixels, imageRaster);
    }

    // Call the listeners with whether or not the read was aborted.
    if (abortRequested())
      processReadAborted();
    else
      processImageComplete();

    return outputImage;
  }

/**
 **************************************************************************
 * Checks to make sure that the given image index is valid.
 * <P>
 *
 * @param imageIndex the index of the image to be checked.
 *
 * @exception IndexOutOfBoundsException if the given image
 *            index is not valid.
 **************************************************************************
 */
  private void _checkImageIndex(int imageIndex)
    throws IOException {
    int numImages = getNumImages(false);

    // The count is read from the header on each call. An index equal to the count is already out
    // of range.
    if (imageIndex >= numImages)
    {
      String error = ("Image index of " + imageIndex + " >= the total number " +
        "of images (" + getNumImages(false) + ")");
      throw new IndexOutOfBoundsException(error);
    }
  }

/**
 **************************************************************************
 * Returns the {@link NetcdfFile} associated with the read input.
 * <P>
 *
 * @return the in-memory NetcdfFile of the MINC file.
 *
 * @exception IOException if an error occurs reading the MINC header
 *            contained in the input or an acceptable MINC image variable does
 *            not exist.
 **************************************************************************
 */
  private NetcdfFile _getNetcdfParams()
    throws IOException {
    // The stream is built once per input and reused until setInput clears it.
    if (_netcdfFile == null)
    {
      if (input == null)
        throw new IllegalStateException("No input source has been set.");

      // The input is cast to ImageInputStream, so a source of any other type fails here with
      // ClassCastException.
      _netcdfFile = _open((ImageInputStream) input);

      // Cache all of the non-image variables.
      for (Iterator iter = _netcdfFile.getVariables().iterator(); iter.hasNext();)
      {
        // Every variable except the image data is cached up front. The image itself is left to be
        // read one slice at a time in read().
        String varName = ((Variable) iter.next()).getName();

        if (!"image".equals(varName))
          _netcdfFile.findVariable(varName).setCaching(true);
      }

      Variable imageVariable =
        _netcdfFile.findVariable("image");
      
      // The image variable must exist and have rank 3. read() slices it along the first dimension,
      // one slice per image index.
      if (imageVariable == null)
        throw new IOException("Cannot find the MINC image variable.");

      if (imageVariable.getRank() != 3)
        throw new IOException(
          "MINC image variable has " + imageVariable.getRank() +
          " dimensions; it should have 3.");
    }

    return _netcdfFile;
  }

  /**
   * Reads the whole stream from its start and opens it as an in-memory
   * NetCDF file.
   */
  private static NetcdfFile _open(ImageInputStream stream)
    throws IOException {
    stream.seek(0);
    java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
    byte[] b = new byte[8192];
    for (int n; (n = stream.read(b)) > 0;)
      bytes.write(b, 0, n);
    return NetcdfFile.openInMemory("minc", bytes.toByteArray());
  }
}
