/*
 * Registers the ASCII OFF shape writer plugin, with the same format names as the reader, "off" and
 * "OFF" suffixes, a MIME type, the output targets it accepts and an OffFormatProperties instance.
 * It names OffAsciiShapeReaderSpi as its matching reader. createWriterInstance returns a new
 * OffAsciiShapeWriter bound to this SPI on each call.
 */
package edu.ucla.loni.ccb.shapeio.off.plugin;

import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;

import java.io.OutputStream;
import java.util.Locale;

import javax.imageio.stream.ImageOutputStream;

public class OffAsciiShapeWriterSpi
   extends ShapeWriterSpi
{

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
      "off",
      "OFF"
   };
   private static String[] _mimeTypes =
   {
      "shape/off"
   };

   private static String _writer = OffAsciiShapeWriter.class.getName();
   private static Class[] _outputTypes =
   {
      DataWriter.class,
      OutputStream.class,
      ImageOutputStream.class
   };
   /**
    * Pairs this writer with the reader SPI by class name rather than by direct reference.
    */
   private static String[] _readSpis =
   {
      OffAsciiShapeReaderSpi.class.getName()
   };

   public OffAsciiShapeWriterSpi()
   {
      super(_vendorName, _version, _formatNames, _fileSuffixes, _mimeTypes,
            _writer, _outputTypes, _readSpis, new OffFormatProperties());
   }

   @Override
   public String getDescription(Locale locale)
   {
      return "Off shape writer";
   }

   @Override
   public ShapeWriter createWriterInstance()
   {
      // Each call yields a separate writer, so writers share no state through this SPI.
      return new OffAsciiShapeWriter(this);
   }

}
