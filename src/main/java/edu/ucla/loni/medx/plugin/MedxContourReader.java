/*
 * Reads MedX contours from an ImageInputStream as one contour set. The first call that needs data
 * parses the whole input through TreePostscriptReader, keeping the volume dimensions as a
 * MedxContourStream and each points dictionary as a DataBufferFloat with one bank per coordinate;
 * later calls reuse that cache until setInput clears it. Set index 0 is the only one accepted, and
 * contour and set metadata are always null.
 */
package edu.ucla.loni.medx.plugin;

import edu.ucla.loni.contourio.ContourReader;
import edu.ucla.loni.contourio.spi.ContourReaderSpi;
import edu.ucla.loni.medx.MedxContourStream;
import edu.ucla.loni.medx.parser.TreePostscriptReader;

import java.awt.image.DataBuffer;
import java.awt.image.DataBufferFloat;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Reads the .roi text of MedxContourWriter: an optional
 * <code>&lt;&lt; /VolumeDimensions [ d0 d1 d2 ] &gt;&gt;</code> dictionary and one
 * <code>&lt;&lt; /Points [ [ x y z ] ... ] &gt;&gt;</code> dictionary per contour.  All contours
 * belong to one contour set.
 */
public class MedxContourReader extends ContourReader
{
  /**
   * Volume dimensions from the input; stays null when the input has no /VolumeDimensions
   * dictionary.
   */
  private MedxContourStream _header;
  /**
   * Parsed contours in input order, each a DataBufferFloat; null until the first parse.
   */
  private Vector _contours;

  public MedxContourReader(ContourReaderSpi originatingProvider)
  {
    super(originatingProvider);
  }

  public void setInput(Object input, boolean seekForwardOnly, boolean ignoreMetadata)
  {
    super.setInput(input, seekForwardOnly, ignoreMetadata);
    // Both caches are cleared so that the next query parses the new input.
    _contours = null;
    _header = null;
  }

  public int getNumberOfContourSets(boolean allowSearch) throws IOException
  {
    // The format has no set structure, so the answer is 1 without reading the input.
    return 1;
  }

  public int getNumberOfContours(boolean allowSearch, int setIndex) throws IOException
  {
    _checkSetIndex(setIndex);
    return _getContours().size();
  }

  public IIOMetadata getStreamMetadata() throws IOException
  {
    // Parsing is forced first because _header is filled only while parsing.
    _getContours();
    return (_header == null) ? null : new MedxContourStreamMetadata(_header);
  }

  public IIOMetadata getContourSetMetadata(int setIndex) throws IOException
  {
    _checkSetIndex(setIndex);
    return null;
  }

  public IIOMetadata getContourMetadata(int setIndex, int contourIndex) throws IOException
  {
    _checkSetIndex(setIndex);
    return null;
  }

  public DataBuffer getContour(int setIndex, int contourIndex) throws IOException
  {
    _checkSetIndex(setIndex);
    // An out-of-range contour index throws from Vector.elementAt.
    return (DataBuffer)_getContours().elementAt(contourIndex);
  }

  private void _checkSetIndex(int setIndex)
  {
    // Any index other than 0 throws, including negative ones.
    if (setIndex != 0) {
      throw new IndexOutOfBoundsException("There is only contour set 0.");
    }
  }

  /**
   * Parses the whole input once into the header and the contours.
   */
  private Vector _getContours() throws IOException
  {
    // The parse runs once per input; later calls return the same Vector.
    if (_contours != null) {
      return _contours;
    }
    if (_input == null) {
      throw new IllegalStateException("No input has been set.");
    }

    // The tree's first child is the document node; its children are the dictionaries, each with
    // its array as first child.
    Node document = new TreePostscriptReader((ImageInputStream)_input).getTree().getFirstChild();
    Vector contours = new Vector();
    for (Node dict = document.getFirstChild(); dict != null; dict = dict.getNextSibling()) {
      // The text attribute holds the dictionary's key, such as "/Points", and is trimmed before
      // comparing.
      String name = ((Element)dict).getAttribute(TreePostscriptReader.TEXT_ATTRIBUTE).trim();
      Node array = dict.getFirstChild();
      if (array == null) {
        throw new IOException("No array in the dictionary \"" + name + "\".");
      }

      if (name.equals("/VolumeDimensions")) {
        float[] dims = _getValues(array);
        // Exactly three numbers are needed; two or four throw.
        if (dims.length != 3) {
          throw new IOException("3 volume dimensions are required.");
        }
        // Values are parsed as floats and cast to int, so 256.0 becomes 256 and 12.7 becomes 12.
        _header = new MedxContourStream((int)dims[0], (int)dims[1], (int)dims[2]);
      }
      else if (name.equals("/Points")) {
        Vector points = new Vector();
        for (Node point = array.getFirstChild(); point != null; point = point.getNextSibling()) {
          points.add(_getValues(point));
        }
        // The first point fixes the bank count; for points [1 2 3] and [4 5 6] the buffer has 3
        // banks of 2 elements, and bank b holds coordinate b of every point. An empty /Points
        // gives a buffer with 0 banks.
        int banks = points.isEmpty() ? 0 : ((float[])points.get(0)).length;
        DataBufferFloat contour = new DataBufferFloat(points.size(), banks);
        for (int i = 0; i < points.size(); i++) {
          float[] values = (float[])points.get(i);
          // Every point must have as many numbers as the first, or the whole parse fails.
          if (values.length != banks) {
            throw new IOException("Points of a contour must have the same size.");
          }
          for (int b = 0; b < banks; b++) {
            contour.setElemFloat(b, i, values[b]);
          }
        }
        contours.add(contour);
      }
      else {
        // Any other dictionary key stops parsing with an IOException.
        throw new IOException("Unknown dictionary \"" + name + "\".");
      }
    }

    // The cache is set only after the loop ends, so a failing parse leaves _contours null and the
    // next call parses again.
    _contours = contours;
    return _contours;
  }

  /** The numbers of a postscript array node. */
  private static float[] _getValues(Node array) throws IOException
  {
    // The array node's text is split on whitespace, so empty text gives an empty array.
    String text = ((Element)array).getAttribute(TreePostscriptReader.TEXT_ATTRIBUTE);
    StringTokenizer tokens = new StringTokenizer(text);
    float[] values = new float[tokens.countTokens()];
    try {
      for (int i = 0; i < values.length; i++) {
        values[i] = Float.parseFloat(tokens.nextToken());
      }
    }
    catch (NumberFormatException e) {
      // The token that failed is not named; the message carries the array's whole text.
      throw new IOException("Not a number in \"" + text + "\".");
    }
    return values;
  }
}
