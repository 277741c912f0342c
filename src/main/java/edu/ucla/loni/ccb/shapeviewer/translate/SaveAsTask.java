package edu.ucla.loni.ccb.shapeviewer.translate;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataWriter;
import edu.ucla.loni.ccb.shapeio.ShapeWriter;
import edu.ucla.loni.ccb.shapeio.spi.ShapeWriterSpi;
import edu.ucla.loni.ccb.shapetranslations.IShapeWriterPreparer;
import edu.ucla.loni.ccb.shapetranslations.ShapePreparerException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Runnable task to perform the operation of saving a shape to a different
 * output format using modules from ShapePlugins and its counterpart
 * ShapeTranslations.
 *
 */
public class SaveAsTask implements Runnable
{
   private Shape _shape;
   private File _destinationFile;
   private String _format;

   private DataWriter _dataWriter;
   private IShapeWriterPreparer _preparer;
   private ShapeWriter _writer;

   private Logger _log;

   private boolean _successful = false;

   private StringBuffer _errors = new StringBuffer("");

   /**
    * Constructor for saving a shape in another format.
    *
    * @param shape
    * @param destination
    * @param format
    * @param spi
    * @param dataWriter
    * @param log
    * @throws IOException
    * @throws ShapePreparerException
    */
   public SaveAsTask(Shape shape, File destination, String format, ShapeWriterSpi spi, DataWriter dataWriter, Logger log) 
            throws IOException, ShapePreparerException
   {
      this._shape = shape;
      this._destinationFile = destination;
      this._format = format;
      this._dataWriter = dataWriter;
      // A fresh preparer and writer are made for each task, so running tasks share no writer
      // state.
      this._preparer = spi.createPreparerInstance();
      this._writer = spi.createWriterInstance();
      this._log = log;
   }

   /**
    * Returns any accumulated errors during the operation of saving current
    * shape to output.
    *
    * @return Printable error messages.
    */
   public String getErrors()
   {
      return this._errors.toString();
   }

   /**
    * Returns true if shape is successfully saved to in output format.
    *
    * @return Successful save.
    */
   public boolean getSuccess()
   {
      return this._successful;
   }

   /*****************
    * Runnable methods
    */
   public void run()
   {
      try {
         // The shape is prepared in place before writing, so the in-memory shape itself may
         // change.
         this._preparer.prepare(_shape);

         this._writer.setOutput(_dataWriter);
         this._writer.write(this._shape);
         this._dataWriter.flush();
         // The data writer is not closed if a step above throws, and a RuntimeException skips both
         // the catch blocks and the error text.
         this._dataWriter.close();

         _log.info("Saved current shape as a(n) " + _format + " in file: " + _destinationFile);
         
         // This flag is set only after the close succeeds, so the finally block logs exactly the
         // failed runs.
         _successful = true;

      }
      catch(ShapePreparerException spe) {
                    
         this._errors.append(spe.getMessage());
         
      }         
      catch(IOException ioe) {
                    
         this._errors.append(ioe.getMessage());
      }         

      finally {

         if (!this._successful) {
            this._log.error(this._errors.toString());
         }
      }
   }
}
