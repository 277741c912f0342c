package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.GregorianCalendar;
import java.util.Vector;

/**
 * This processor reads a date string (written in the DICOM format
 * YYYYMMDD) and parses it into either numerical information (year,
 * month, day) or a time in milliseconds.
 */

public class DicomDateParser extends Processor {
   private static String DESC =
      "Parses a DICOM date string.";

   private static String DATE_NAME =
      "DICOM Date String"; 
   private static String DATE_DESC =
      "String in the format YYYYMMDD.";

   private static String YEAR_NAME =
      "Year";
   private static String YEAR_DESC =
      "Year parsed from the date string.";

   private static String MONTH_NAME =
      "Month";
   private static String MONTH_DESC =
      "Month (1-12) parsed from the date string.";

   private static String DAY_NAME =
      "Day";
   private static String DAY_DESC =
      "Day (1-31) parsed from the date string.";

   private static String TIME_NAME =
      "Time";
   private static String TIME_DESC =
      "Number of milliseconds since January 1, 1970.";

   private static String PROP_NAME =
      "Output Format";
   private static String PROP_DESC =
      "Format for the parsed output.";


   //////////////////////////
   //      Processor       //
   //////////////////////////


   public DicomDateParser( String name ) {
      this( name, _getDefaultProperties() );
   }

   /**
    * Node layout is fixed here from the "Output Format" property, so changing that property after
    * construction does not change the nodes; a new instance is needed.
    */
   public DicomDateParser( String name, ProcessorProperty[] properties ) {
      super( name, DESC );

      // Set up the properties for this processor.

      ProcessorProperty[] defaultProperties = _getDefaultProperties();
      // The property must be registered before it is read below, or the format lookup would have
      // no value to return.
      _addProperties( defaultProperties, properties );
      
      // Set up the inputs and outputs for this processor.  

      String format = ( String ) _getPropertyValue( PROP_NAME );

      // The String class is looked up once and cached in a static field; later instances reuse it.
      Class type = ( stringClass == null ?
                     ( stringClass = classForName( "java.lang.String" ) ) :
                     stringClass );

      _addInputNode( new InputNode( DATE_NAME, DATE_DESC, type ) );

      // Any value other than "Year/Month/Day" falls through to the single Time output, so this
      // string must match the option in _getDefaultProperties exactly.
      if ( format.equals( "Year/Month/Day" ) ) {
         
         type = ( integerClass == null ?
                  ( integerClass = classForName( "java.lang.Integer" ) ) :
                  integerClass );

         _addOutputNode( new OutputNode( YEAR_NAME, YEAR_DESC, type ) );
         _addOutputNode( new OutputNode( MONTH_NAME, MONTH_DESC, type ) );
         _addOutputNode( new OutputNode( DAY_NAME, DAY_DESC, type ) );
      }
      else {
         type = ( longClass == null ?
                  ( longClass = classForName( "java.lang.Long" ) ) :
                  longClass );

         _addOutputNode( new OutputNode( TIME_NAME, TIME_DESC, type ) );
      }
   }
      
   public void generateOutputValues() throws ProcessingException {
      try {
         // Read the input, defaulting to an empty string.
      
         String date = ( String ) _getInputValue( DATE_NAME, "" );
         date = date.trim();
         // Inputs shorter than eight characters leave every output unset rather than failing;
         // longer input is accepted and characters after the eighth are ignored.
         if ( date.length() < 8 ) {
            return;
         }
      
         // Parse the date string.

         int year = Integer.parseInt( date.substring( 0, 4 ) );
         // Digits are not range checked, so "20241399" parses to month 13 and day 99 without error
         // in Year/Month/Day mode.
         int month = Integer.parseInt( date.substring( 4, 6 ) );
         int day = Integer.parseInt( date.substring( 6, 8 ) );

         // Set up the outputs.

         String format = ( String ) _getPropertyValue( PROP_NAME );
         if ( format.equals( "Year/Month/Day" ) ) {
            _setOutputValue( YEAR_NAME, new Integer( year ) );
            _setOutputValue( MONTH_NAME, new Integer( month ) );
            _setOutputValue( DAY_NAME, new Integer( day ) );
         }
         else {
            // NOTE: Calendar.JANUARY == 0.
            GregorianCalendar cal = new GregorianCalendar( year, month - 1, day );
            long time = cal.getTimeInMillis();
            _setOutputValue( TIME_NAME, new Long( time ) );
         }
      }
      catch( Exception e ) {

         String msg = "Unable to generate output values for \"" +
            this + "\".";
         // Any parse failure, including non-digit characters, is wrapped so callers only see
         // ProcessingException.
         throw new ProcessingException( msg, e );
      }
   }


   //////////////////////////
   //  Constants / Methods //
   //////////////////////////


   private static ProcessorProperty[] _getDefaultProperties() {
      // The single property restricts the output format to the two listed options, defaulting to
      // separate year, month and day values.
      ProcessorProperty[] properties = new ProcessorProperty[ 1 ];

      Vector optionSet = new Vector();
      optionSet.add( "Year/Month/Day" );
      optionSet.add( "Time" );

      SetRestriction r = new SetRestriction( PROP_NAME, PROP_DESC, optionSet );
      properties[ 0 ] = new ProcessorProperty( PROP_NAME, PROP_DESC,
                                               "Year/Month/Day", r );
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
