/*
 * Registers the ASCII OFF shape reader plugin, giving the framework its vendor, version, format
 * names, "off" suffix, MIME type, accepted input types and an empty list of writer SPIs, plus an
 * OffFormatProperties instance. canDecodeInput probes a source without consuming it. It wraps the
 * source in the inherited _dataReader and marks it. It then skips leading lines that hold a '#'
 * and tests the first remaining line against the parser's OFF identifier pattern. Finally it
 * resets the reader, so a reader made by createReaderInstance starts from the beginning.
 */
package edu.ucla.loni.ccb.shapeio.off.plugin;

import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.off.parser.OffAsciiShapeParser;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.stream.ImageInputStream;

public class OffAsciiShapeReaderSpi
   extends ShapeReaderSpi
{
   /**
    * Upper bound on characters read per line while probing; it is public and not final, so
    * changing it alters every later probe.
    */
   public static int MAX_CHARS_LINE = 80;

   private static String _vendorName = "Laboratory of Neuro Imaging (LONI)";
   private static String _version = "1.1";
   private static String[] _formatNames =
   {
      "off",
      "OFF",
      FileTypes.GEOMVIEW_OFF
   };
   private static String[] _fileSuffixes =
   {
      "off"
   };
   private static String[] _mimeTypes =
   {
      "surface/off"
   };

   private static String _reader = OffAsciiShapeReader.class.getName();
   private static Class[] _inputTypes =
   {
      InputStream.class,
      ImageInputStream.class,
      DataReader.class
   };
   private static String[] _writerSpis = new String[0];

   public OffAsciiShapeReaderSpi()
   {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
            _reader, _inputTypes, _writerSpis, new OffFormatProperties());
   }

   @Override
   public boolean canDecodeInput(Object source) throws IOException
   {
      String[] offObjPatterns = {
         OffAsciiShapeParser.OFF_FILE_IDENTIFIER
      };

      // A null source is an error, while a source of an unsupported type simply answers false
      // below.
      if (source == null)
      {
         String msg = "Cannot have a null source.";
         throw new IllegalArgumentException(msg);
      }
      if (!_isAllowedInput(source))
      {
         return false;
      }
      _dataReader = ShapeIO.getDataReader(source);
      // The mark is what lets reset() rewind to this point once the probe has read ahead.
      _dataReader.mark();

      boolean valid = false;

      // make sure that we have the format id
      Pattern offCommentPattern = Pattern
         .compile("\\s*#");
      String offObjData = _dataReader.readLine(MAX_CHARS_LINE);
      Matcher offCommentMatcher = offCommentPattern.matcher(offObjData);
      // skip leading lines that contain a "#" comment
      boolean commentMatched = offCommentMatcher.find();
      // find() matches a '#' anywhere in the line, not only at its start, so a line such as "3 4 #
      // note" is skipped too.
      while (commentMatched)
      {
         offObjData = _dataReader.readLine(MAX_CHARS_LINE);
         offCommentMatcher = offCommentPattern.matcher(offObjData);
         commentMatched = offCommentMatcher.find();
      }

      Pattern offObjPattern = null;
      Matcher offObjMatch = null;
      int patternIndex = 0;
      // Stops at the first pattern that matches; with the single identifier listed above, this is
      // one check.
      while (patternIndex < offObjPatterns.length && (!valid))
      {
         offObjPattern = Pattern.compile(offObjPatterns[patternIndex]);
         offObjMatch = offObjPattern.matcher(offObjData);
         valid = offObjMatch.find();
         patternIndex++;
      }
      // Rewinds even when the check fails, so the stream is left where it was for other plugins or
      // the reader.
      _dataReader.reset();
      return valid;
   }

   @Override
   public String getDescription(Locale locale)
   {
      return "off shape reader";
   }

   @Override
   public ShapeReader createReaderInstance()
   {
      return new OffAsciiShapeReader(this);
   }

}
