package edu.ucla.loni.minc.plugin;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageOutputStream;

import ucar.ma2.Array;
import ucar.ma2.InvalidRangeException;
import ucar.nc2.NetcdfFileWriteable;

/*******************************************************************************
 * MincImageWriter is a minimal implementation of an {@link
 * javax.imageio.ImageWriter}. It is designed to write images in the MINC format
 * to an {@link ImageOutputStream} given the {@link MincMetadata} describing
 * the images to be written.
 * In addition, the MINC writer only accepts gray <code>BufferedImages</code>
 * with bytes or shorts per pixel or their normal-wrapping {@link Raster} and
 * {@link RenderedImage} equivalents as image input sources.
 * <P>
 ******************************************************************************/
public class MincImageWriter
  extends ImageWriter
{

/**
 * The NetcdfFileWriteable which provides a low-level mechanism for writing
 * MINC images.
 */
  private NetcdfFileWriteable _stream;

/** The number of images written to the output already. */
  private int _numberOfImagesWritten;

/**
 **************************************************************************
 * Instantiates the MincImageWriter with its provider (aka the MincImageWriterSpi).
 * <P>
 *
 * @param provider the {@link MincImageWriterSpi} that is
 *        instantiating this MincImageWriter.
 *
 * @exception IllegalArgumentException if the providing ImageWriterSpi is not a
 *            MincImageWriterSpi.
 **************************************************************************
 */
  public MincImageWriter(ImageWriterSpi provider)
  {
    super(provider);

    // Only a MincImageWriterSpi may create this writer. The check follows super() because Java
    // requires the superclass constructor call first.
    if (!(provider instanceof MincImageWriterSpi))
      throw new IllegalArgumentException(
        "Originating provider must an MINC Image Writer SPI.");
  }

/**
 **************************************************************************
 * Returns the default {@link MincMetadata} for the MincImageWriter.
 * <P>
 *
 * @param param the {@link ImageWriteParam} which will be used to write
 *        the image (presently unused).
 *
 * @return the default {@link MincMetadata}.
 **************************************************************************
 */
  public IIOMetadata getDefaultStreamMetadata(
    ImageWriteParam param)
  {
    // The default is a new MincMetadata with no input stream behind it.
    return new MincMetadata(null);
  }

/**
 **************************************************************************
 * Returns the default image metadata which for the MINC is
 * always
 * <code>null</code>.
 * <P>
 *
 * @param imageType the {@link ImageTypeSpecifier} which
 *        determines the type of the image to be written
 *        (presently unused).
 * @param param the {@link ImageWriteParam} which will be
 *        used to write the image, or
 *        <code>null</code> (presently unused).
 *
 * @return the default image metadata, which is
 *         <code>null</code>.
 **************************************************************************
 */
  public IIOMetadata getDefaultImageMetadata(
    ImageTypeSpecifier imageType,
    ImageWriteParam param)
  {
    return null;
  }

/**
 **************************************************************************
 * Converts an {@link IIOMetadata} to a {@link MincMetadata}. If the given
 * metadata is an instance of the MincMetadata class, it is simply returned.
 * Otherwise, a
 * <code>null</code> is returned.
 * <P>
 *
 * @param inData an instance of an IIOMetadata that may be of
 *        an appropriate type. If null, a null is returned.
 * @param param the {@link ImageWriteParam} which will be
 *        used to write the image (presently unused).
 *
 * @return the given {@link MincMetadata}, or a
 *         <code> null</code>.
 **************************************************************************
 */
  public IIOMetadata convertStreamMetadata(
    IIOMetadata inData,
    ImageWriteParam param)
  {
    // If the inData is already a MincMetadata object, simply return it.
    if (inData instanceof MincMetadata)
      return inData;

    // Return null since we don't know how to convert any other metadata
    // format.
    return null;
  }

  /**
   * No image metadata is supported, so this conversion always yields null, matching
   * getDefaultImageMetadata.
   */
  public IIOMetadata convertImageMetadata(
    IIOMetadata inData,
    ImageTypeSpecifier imageType,
    ImageWriteParam param)
  {
    return null;
  }

/**
 **************************************************************************
 * Returns
 * <code>true</code> to indicate that Rasters can be written directly.
 **************************************************************************
 */
  public boolean canWriteRasters()
  {
    // Rasters are accepted because writeToSequence uses the IIOImage's raster directly when one is
    // present.
    return true;
  }

  public void write(
    IIOMetadata streamMetadata,
    IIOImage image,
    ImageWriteParam param)
    throws IOException
  {
    // A single write is a complete sequence of one. The header is created, one slice is written at
    // index 0 and the stream is flushed. A sequence already in progress is replaced, since
    // prepareWriteSequence overwrites the stream.
    prepareWriteSequence(streamMetadata);
    writeToSequence(image, param);
    endWriteSequence();
  }

/**
 **************************************************************************
 * Returns
 * <code>true</code> to indicate that the MincImageWriter class supports the use
 * of the sequence writing methods (prepareWriteSequence(), writeToSequence(),
 * and endWriteSequence()).
 **************************************************************************
 */
  public boolean canWriteSequence()
  {
    return true;
  }

/**
 **************************************************************************
 * Constructs a NetcdfFileWriteable based on the MINC stream metadata. The
 * streamMetadata must be an instance of the MincMetadata class in order to be
 * converted into a valid NetcdfFileWriteable directly.
 * <P>
 *
 * @param streamMetadata the {@link MincMetadata} describing
 *        the image stream to be written.
 *
 * @exception IOException if an error occurs writing the stream metadata.
 * @exception IllegalArgumentException if either the stream metadata is null,
 *            not an instance of MincMetadata, or it cannot be converted into
 *            an appropriate NetcdfFileWriteable.
 **************************************************************************
 */
  public void prepareWriteSequence(IIOMetadata streamMetadata)
    throws IOException
  {

    // Convert the given stream metadata into a MincMetadata object.
    IIOMetadata convertedStreamMetadata =
      convertStreamMetadata(streamMetadata, null);

    // Only MincMetadata survives conversion. Any other metadata, or null, is rejected here.
    if (convertedStreamMetadata == null)
      throw new IllegalArgumentException(
        "Unable to convert the stream metadata for " +
        "encoding.");

    // Construct the NetcdfFileWriteable object from the MINC metadata tree
    // (on a temporary file) in order to apply its write methods.
    try
    {
      // The header is built from the native tree. The format name must be the one both MINC SPIs
      // register.
      _stream =
        MincMetadataConversions.toNetcdfStream(
        convertedStreamMetadata.getAsTree(
        "edu_ucla_loni_minc_1.0"));
    }
    catch (Exception e)
    {
      // Any failure while building the stream, checked or unchecked, is reported as a bad
      // argument.
      throw new IllegalArgumentException(
        "Unable to construct a NetCDF STream from the metadata.");
    }

    // Write out the stream metadata header information to the appropriate
    // output stream.
    _getOutputStream();
    _stream.create();

    // Set the number of images written to 0, as of yet nothing has been
    // written to the output stream position.
    _numberOfImagesWritten = 0;
  }

/**
 **************************************************************************
 * Writes a single image to the output which has already been prepared using
 * the prepareWriteSequence() method. The image must have a byte or unsigned
 * short data buffer.
 * <P>
 *
 * @param image the {@link IIOImage} to be written to the output.
 * @param param the {@link ImageWriteParam} which describes conversion 
 *        parameters that can be used (presently unused).
 *
 * @exception IOException if an error occurs while writing the image.
 * @exception IllegalArgumentException if the given image is null or its
 *            data buffer holds neither bytes nor unsigned shorts.
 * @exception IllegalStateException if prepareWriteSequence()
 *            has not been called or endWriteSequence() has already
 *            been called before any invocations of writeToSequence().
 **************************************************************************
 */
  public void writeToSequence(IIOImage image, ImageWriteParam param)
    throws IOException
  {
    // Ensure that the sequence has been prepared.
    if (_stream == null)
      throw new IllegalStateException(
        "The image sequence has not been prepared.");

    // This check comes after the prepare check, so an unprepared writer reports
    // IllegalStateException even for a null image.
    if (image == null)
      throw new IllegalArgumentException("Cannot write a null image.");

    // Use the image's raster, or the data of the rendered image if there is
    // no raster.
    Raster rasterDest;
    // A raster held by the IIOImage takes precedence. Otherwise getData() on the rendered image
    // supplies a Raster covering the whole image; for a BufferedImage this is a copy.
    Raster sourceRaster = image.getRaster();

    if (sourceRaster == null)
    {
      RenderedImage renderedImage = image.getRenderedImage();

      if (renderedImage instanceof BufferedImage)
        ((BufferedImage) renderedImage).getRaster();

      sourceRaster = renderedImage.getData();
    }
    rasterDest = sourceRaster;

    // Call all progress listeners to indicate that the image writing has
    // begun.
    processImageStarted(_numberOfImagesWritten);

    // Get the input image's data buffer to check the image type.
    DataBuffer imageBuffer = rasterDest.getDataBuffer();

    // Wrap the data buffer in a NetCDF array and write it as the next slice
    // of the image variable.
    if (imageBuffer instanceof DataBufferByte)
    {
      // The backing array is written as is, so the raster must span its whole buffer with no
      // offset. For example, a 256 by 256 slice must be backed by exactly 65536 bytes.
      byte[] byteArray = ((DataBufferByte) imageBuffer).getData();
      // The shape is one slice of height rows by width columns, rows first, matching a slice of
      // the rank-3 image variable.
      int[] size = new int[]
        { 1, rasterDest.getHeight(), rasterDest.getWidth() };
      Array byteArrayToWrite = Array.factory(byte.class, size, byteArray);
      // The slice goes to position _numberOfImagesWritten along the first dimension, so images are
      // stored in the order written. The third image written lands at offsets {2, 0, 0}.
      int[] offsets = new int[] { _numberOfImagesWritten, 0, 0 };
      _write(offsets, byteArrayToWrite);
    }

    else if (imageBuffer instanceof DataBufferUShort)
    {
      // Unsigned 16-bit samples come back as Java shorts with the same bits. Values above 32767
      // look negative in this array, but their bits are passed on unchanged.
      short[] ushortArray = ((DataBufferUShort) imageBuffer).getData();
      int[] size = new int[]
        { 1, rasterDest.getHeight(), rasterDest.getWidth() };
      Array shortArrayToWrite = Array.factory(short.class, size, ushortArray);
      int[] offsets = new int[] { _numberOfImagesWritten, 0, 0 };
      _write(offsets, shortArrayToWrite);
    }

    else
      throw new IllegalArgumentException("Unable to write the IIOImage.");

    // Increment the number of images written already.
    _numberOfImagesWritten++;

    // Call all of the listeners to the image writer that writing has been
    // aborted or
    // that the image complete has been called.
    if (abortRequested())
      processWriteAborted();
    else
      processImageComplete();
  }

/**
 **************************************************************************
 * Completes the writing of a sequence of images begun with
 * prepareWriteSequence(). The stream writeable is flushed and the entire
 * writing is marked as complete.
 * <P>
 *
 * @exception IOException if an error occurs writing to the output.
 * @exception IllegalStateException if prepareWriteSequence() has not been
 *            called.
 **************************************************************************
 */
  public void endWriteSequence()
    throws IOException
  {
    // Ensure that the sequence has been prepared.
    if (_stream == null)
      throw new IllegalStateException(
        "The image sequence has not been prepared.");

    // Finish the write sequence by closing the NetCDF file and copying it to the output.
    // The NetCDF file is written to a temporary file, then copied to the
    // output.
    _stream.close();
    java.io.File file = new java.io.File(_stream.getLocation());
    byte[] bytes = java.nio.file.Files.readAllBytes(file.toPath());
    _getOutputStream().write(bytes);
    _getOutputStream().flush();
    file.delete();

    // Mark the stream to null since the writing of this series has
    // completed.
    _stream = null;
  }

/**
 **************************************************************************
 * Returns the {@link ImageOutputStream} set as the output.
 * <P>
 *
 * @return the ImageOutputStream to which to write the MINC image data.
 *
 * @exception IllegalStateException if no output has been set.
 **************************************************************************
 */
  private ImageOutputStream _getOutputStream()
  {
    // The output must be an ImageOutputStream; any other output set on the writer fails here with
    // ClassCastException.
    if (output == null)
      throw new IllegalStateException("No output has been set.");

    return (ImageOutputStream) output;
  }

  /** Writes the slice into the image variable at the offsets. */
  private void _write(int[] offsets, Array slice)
    throws IOException
  {
    try
    {
      _stream.write("image", offsets, slice);
    }
    catch (InvalidRangeException e)
    {
      throw new IOException(e.getMessage());
    }
  }

}
