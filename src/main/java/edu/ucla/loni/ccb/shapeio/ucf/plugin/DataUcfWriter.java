package edu.ucla.loni.ccb.shapeio.ucf.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.geometry.InappropriateGeometryException;
import edu.ucla.loni.ccb.shapeio.ShapeAsciiWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ucf.Ucf;
import edu.ucla.loni.ucf.UcfContourSet;

import java.awt.image.DataBuffer;
import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Ucf contour writer: writes a Ucf, or a contour shape with all its vertex
 * data attributes, as Ucf text to any output of the writer's data writer.
 */
public class DataUcfWriter extends ShapeAsciiWriter {

  public DataUcfWriter(ShapeWriterSpi originatingProvider) {
    super(originatingProvider);
  }

  /** Writes the shape with every array attribute of its vertices as a data column. */
  public void write(Shape shape) throws IOException {
    // Only array attributes of the vertex attribute set become data columns, in the order
    // getIdsAsVector returns them.
    Vector ids = shape.getVertices().getAttributeSet().getIdsAsVector(IArrayAttribute.class);
    String[] dataAttributes = (String[]) ids.toArray(new String[ids.size()]);
    try {
      UcfIO.write(shape, _dataWriter, dataAttributes);
    } catch (InappropriateGeometryException ige) {
      // The geometry exception is rethrown as an IOException carrying only its message, so callers
      // see a single exception type.
      throw new IOException(ige.getMessage());
    }
  }

  /** Writes the comment lines, the header, each contour set and the end tag, a tag or value a line. */
  public void write(Ucf ucf) throws IOException {
    checkOutput();
    StringBuffer comments = ucf.getComments();
    if (comments != null) {
      // The tokenizer treats '\r' and '\n' as separate delimiters, so blank comment lines are
      // dropped. Each kept line gets the comment prefix unless it already starts with it.
      StringTokenizer lines = new StringTokenizer(comments.toString(), "\r\n");
      while (lines.hasMoreTokens()) {
        String line = lines.nextToken();
        writeLine((line.startsWith(Ucf.COMMENT) ? line : Ucf.COMMENT + line) + _newline);
      }
    }
    writeLine(ucf.toHeaderString());
    for (int set = 0; set < ucf.getNumberOfContourSets(); set++) {
      UcfContourSet contourSet = ucf.getUcfContourSet(set);
      writeLine(contourSet.toHeaderString(_formatter));
      for (int loop = 0; loop < contourSet.size(); loop++) {
        DataBuffer contour = ucf.getContour(set, loop);
        StringBuffer text = new StringBuffer();
        // Each contour is written as the point-number tag, the point count, the contour-data tag,
        // and then one line per point.
        text.append(_newline + Ucf.POINT_NUMBER + _newline + contour.getSize() + _newline + Ucf.CONTOUR_DATA);
        for (int i = 0; i < contour.getSize(); i++) {
          text.append(_newline);
          // Each bank is one column. For example, 3 banks write three formatted values on the
          // point's line, joined by DELIMITER.
          for (int bank = 0; bank < contour.getNumBanks(); bank++) {
            if (bank > 0) {
              text.append(Ucf.DELIMITER);
            }
            text.append(_formatter.format(contour.getElemFloat(bank, i)));
          }
        }
        writeLine(text.toString());
      }
      // The end-of-level tag closes a contour set after all of its contours.
      writeLine(_newline + Ucf.END_OF_LEVEL);
    }
    writeLine(_newline + Ucf.END + _newline);
  }
}
