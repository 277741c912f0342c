/*
 * Splits a date string laid out as YYYYMMDD into numeric parts and emits them either as separate
 * Year, Month and Day integers or as a single millisecond timestamp. The "Output Format" property
 * chooses between "Year/Month/Day" and "Time". At construction it decides which output nodes
 * exist, and generateOutputValues reads the same property again to decide which outputs to set, so
 * both compare against the same exact string. Any value other than "Year/Month/Day" selects the
 * timestamp branch in both places.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.GregorianCalendar;
import java.util.Vector;

/** Parses DICOM date strings.
 */
public class DicomDateParser extends Processor
{
	////////////////// constants
	
	private static String DESC = "Parses a DICOM date string.";
	
	private static String DATE_NAME = "DICOM Date String";
	private static String DATE_DESC = "String in the format YYYYMMDD.";
	
	private static String YEAR_NAME = "Year";
	private static String YEAR_DESC = "Year parsed from the date string.";
	
	private static String MONTH_NAME = "Month";
	private static String MONTH_DESC =
		"Month (1-12) parsed from the date string.";
	
	private static String DAY_NAME = "Day";
	private static String DAY_DESC = "Day (1-31) parsed from the date string.";
	
	private static String TIME_NAME = "Time";
	private static String TIME_DESC =
		"Number of milliseconds since January 1, 1970.";
	
	private static String PROP_NAME = "Output Format";
	private static String PROP_DESC = "Format for the parsed output.";
	
	////////////////// properties
	
	public DicomDateParser(String nickname)
	{
		this(nickname, _getDefaultProperties());
	}
	
	public DicomDateParser(String nickname, ProcessorProperty[] properties)
	{
		super(nickname, DESC);
		_addProperties(_getDefaultProperties(), properties);
	
		String outFormat = (String)_getPropertyValue(PROP_NAME);
		
		_addInputNode( new InputNode(DATE_NAME, DATE_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String"))));
	
		// Only this exact string selects the three integer outputs; every other value gets the
		// single Long output.
		if( outFormat.equals("Year/Month/Day") )
		{
			_addOutputNode( new OutputNode(YEAR_NAME, YEAR_DESC,
				(integerClass != null) ? integerClass :
					(integerClass = classForName("java.lang.Integer"))));

			_addOutputNode( new OutputNode(MONTH_NAME, MONTH_DESC,
				(integerClass != null) ? integerClass :
					(integerClass = classForName("java.lang.Integer"))));

			_addOutputNode( new OutputNode(DAY_NAME, DAY_DESC,
				(integerClass != null) ? integerClass :
					(integerClass = classForName("java.lang.Integer"))));
		}
		else
		{
			_addOutputNode( new OutputNode(TIME_NAME, TIME_DESC,
				(longClass != null) ? longClass :
					(longClass = classForName("java.lang.Long"))));
		}
	}
	
	////////////////// generation
	
	public void generateOutputValues( ) throws ProcessingException
	{
		try
		{
			// A missing input becomes the empty string, which is too short after trimming, so
			// nothing is set.
			String dateString = (String)_getInputValue(DATE_NAME, "");
				
			// Trimming first keeps surrounding spaces from counting toward the length or shifting
			// the fixed field positions.
			dateString = dateString.trim();
				
			// Strings shorter than eight characters after trimming set no output at all. Otherwise
			// only the first eight characters are read, as fixed slices: "20040315" gives year
			// 2004, month 3 and day 15, and anything after the eighth character is ignored. A
			// non-digit in any slice makes parseInt throw, which is rethrown as a
			// ProcessingException.
			if( dateString.length() < 8 )
			{
				// too short to hold a date, no output
			}
			else
			{
				/* parse date */
			
				int year = Integer.parseInt(dateString.substring(0, 4));
				int month = Integer.parseInt(dateString.substring(4, 6));
				int day = Integer.parseInt(dateString.substring(6, 8));
					
				String outFormat = (String)_getPropertyValue(PROP_NAME);
					
				if( outFormat.equals("Year/Month/Day") )
				{
					_setOutputValue(YEAR_NAME, new Integer(year));
					_setOutputValue(MONTH_NAME, new Integer(month));
					_setOutputValue(DAY_NAME, new Integer(day));
				}
				else
				{
					GregorianCalendar cal;
						
					// GregorianCalendar counts months from 0, hence month - 1. The calendar uses
					// the default time zone and midnight, so the same string gives different
					// timestamps in different zones. Because the calendar is lenient by default,
					// an out-of-range month or day rolls over instead of failing.
					cal = new GregorianCalendar(year, month - 1, day);
						
					// Milliseconds since the epoch, boxed as a Long to match the type declared on
					// the Time output node.
					long time = cal.getTimeInMillis();
						
					_setOutputValue(TIME_NAME, new Long(time));
				}
			}
		}
		catch( Exception ex )
		{
			throw new ProcessingException(
				"Unable to generate output values for \"" + this + "\".", ex);
		}
	}
	
	///////////////// helper functions
	
	private static ProcessorProperty[] _getDefaultProperties( )
	{
		ProcessorProperty[] props;
		
		props = new ProcessorProperty[1];
		
		Vector setVector = new Vector();
		
		setVector.add("Year/Month/Day");
		setVector.add("Time");
		
		// Built from the two format strings that the constructor and generateOutputValues compare
		// against.
		SetRestriction setRes = new SetRestriction(PROP_NAME, PROP_DESC,
			setVector);
		
		props[0] = new ProcessorProperty(PROP_NAME, PROP_DESC,
			"Year/Month/Day", setRes);
		
		return props;
	}

 	////////////////// Static Class Handles
	
	static Class stringClass;
	static Class integerClass;
	static Class longClass;
	
	///////////////// helper functions
	
	static Class classForName( String name )
	{
		try
		{
			return Class.forName(name);
		}
		catch( ClassNotFoundException ex )
		{
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
