/*
 * Splits a DICOM time string of the form hhmmss.frac into its parts, as a flow processor. The
 * single Output Format property fixes which outputs exist when the processor is constructed:
 * either four Integer nodes (hour, minutes, seconds, milliseconds) or one Long node holding total
 * milliseconds. generateOutputValues reads the same property again to decide which of those nodes
 * to fill, so the option strings must match in the constructor, that method and
 * _getDefaultProperties. Trailing fields that are absent count as zero.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class DicomTimeParser extends Processor {
   private static String DESC =
      "Parses a DICOM time string.";

   private static String TIME_NAME =
      "DICOM Time String"; 
   private static String TIME_DESC =
      "String in the format hhmmss.frac.";

   private static String HOUR_NAME =
      "Hour";
   private static String HOUR_DESC =
      "Hour (0-23) parsed from the time string.";

   private static String MINUTE_NAME =
      "Minutes";
   private static String MINUTE_DESC =
      "Minutes (0-59) parsed from the time string.";

   private static String SECOND_NAME =
      "Seconds";
   private static String SECOND_DESC =
      "Seconds (0-59) parsed from the time string.";

   private static String MILLI_NAME =
      "Milliseconds";
   private static String MILLI_DESC =
      "Milliseconds (0-999) parsed from the time string.";

   private static String TOTAL_NAME =
      "Time";
   private static String TOTAL_DESC =
      "Total number of milliseconds.";

   private static String PROP_NAME =
      "Output Format";
   private static String PROP_DESC =
      "Format for the parsed output.";


   //////////////////////////
   //      Processor       //
   //////////////////////////


   public DicomTimeParser( String name ) {
      this( name, _getDefaultProperties() );
   }

   public DicomTimeParser( String name, ProcessorProperty[] properties ) {
      super( name, DESC );

      // Set up the properties for this processor.

      ProcessorProperty[] defaultProperties = _getDefaultProperties();
      // Properties are registered before anything else because the format read next decides which
      // output nodes get created.
      _addProperties( defaultProperties, properties );

      // Set up the inputs and outputs for this processor.  

      String format = ( String ) _getPropertyValue( PROP_NAME );

      Class type = ( stringClass == null ?
                     ( stringClass = classForName( "java.lang.String" ) ) :
                     stringClass );

      _addInputNode( new InputNode( TIME_NAME, TIME_DESC, type ) );

      // Only this exact string selects the four split outputs; any other value builds the single
      // Time output.
      if ( format.equals( "Hour/Minutes/Seconds/Milli" ) ) {
         
         type = ( integerClass == null ?
                  ( integerClass = classForName( "java.lang.Integer" ) ) :
                  integerClass );

         _addOutputNode( new OutputNode( HOUR_NAME, HOUR_DESC, type ) );
         _addOutputNode( new OutputNode( MINUTE_NAME, MINUTE_DESC, type ) );
         _addOutputNode( new OutputNode( SECOND_NAME, SECOND_DESC, type ) );
         _addOutputNode( new OutputNode( MILLI_NAME, MILLI_DESC, type ) );
      }
      else {
         type = ( longClass == null ?
                  ( longClass = classForName( "java.lang.Long" ) ) :
                  longClass );

         _addOutputNode( new OutputNode( TOTAL_NAME, TOTAL_DESC, type ) );
      }
   }
   
   public void generateOutputValues() throws ProcessingException {
      try {
         // Set up the default and parse for actual values.
      
         String time = ( String ) _getInputValue( TIME_NAME, "" );
         time = time.trim();
         // A missing input defaults to "", so both a missing and an all-blank string end here with
         // no output set.
         if ( time.length() == 0 ) {
            return;
         }
      
         // Hour always takes the first two characters, so a one-character string makes substring
         // throw, which surfaces as ProcessingException. "123" gives hour 12 and ignores the
         // trailing 3, since minutes need length 4.
         int hour = Integer.parseInt( time.substring( 0, 2 ) );
         int minutes = 0;
         if ( time.length() >= 4 ) {
            minutes = Integer.parseInt( time.substring( 2, 4 ) );
         }
         int seconds = 0;
         if ( time.length() >= 6 ) {
            seconds = Integer.parseInt( time.substring( 4, 6 ) );
         }
         int millis = 0;
         // Milliseconds need a '.' at index 6 plus at least one character after it. "hhmmss."
         // alone fails the length check and keeps millis at 0.
         if ( time.length() >= 8 &&
              time.substring( 6, 7 ).equals( "." ) ) {

            // Prefixing "0" turns ".25" into "0.25" so it parses as a decimal; rint then rounds to
            // the nearest millisecond, so ".1236" gives 124.
            String frac = "0" + time.substring( 6, time.length() );
            double dFrac = Double.parseDouble( frac );
            millis = ( int ) Math.rint( 1000 * dFrac );
         }

         // Set up the outputs.

         String format = ( String ) _getPropertyValue( PROP_NAME );
         if ( format.equals( "Hour/Minutes/Seconds/Milli" ) ) {
            _setOutputValue( HOUR_NAME, new Integer( hour ) );
            _setOutputValue( MINUTE_NAME, new Integer( minutes ) );
            _setOutputValue( SECOND_NAME, new Integer( seconds ) );
            _setOutputValue( MILLI_NAME, new Integer( millis ) );
         }
         else {
            // Summed in int before widening to long; even 99 hours is about 356 million and fits.
            // "134502.25" gives 46,800,000 + 2,700,000 + 2,000 + 250 = 49,502,250.
            long t =
               hour * 60 * 60 * 1000 +
               minutes * 60 * 1000 +
               seconds * 1000 +
               millis;

            _setOutputValue( TOTAL_NAME, new Long( t ) );
         }
      }
      catch( Exception e ) {

         String msg = "Unable to generate output values for \"" +
            this + "\".";
         throw new ProcessingException( msg, e );
      }
   }


   //////////////////////////
   //  Constants / Methods //
   //////////////////////////


   private static ProcessorProperty[] _getDefaultProperties() {
      ProcessorProperty[] properties = new ProcessorProperty[ 1 ];

      Vector optionSet = new Vector();
      optionSet.add( "Hour/Minutes/Seconds/Milli" );
      optionSet.add( "Time" );

      SetRestriction r = new SetRestriction( PROP_NAME, PROP_DESC, optionSet );
      // The split format is the default, so a processor built with the single-argument constructor
      // gets the four Integer outputs.
      properties[ 0 ] = new ProcessorProperty( PROP_NAME, PROP_DESC,
                                               "Hour/Minutes/Seconds/Milli", r );
      return properties;
   }

   

   //for lazy class loading.
   static Class stringClass;
   static Class integerClass;
   static Class longClass;

   /**
    * Finds the class that has the passed name.  This method is used
    * for lazy class loading.
    * @param className Name of the class to find
    * @throws NoClassDefFoundError If the class could not be found.
    */

   static Class classForName( String className ) {
      try {
         return Class.forName( className );
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
   }
}
