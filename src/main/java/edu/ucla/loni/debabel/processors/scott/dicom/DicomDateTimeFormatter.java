/*
 * Converts a millisecond timestamp into a DICOM date string of the form YYYYMMDD and a time string
 * of the form hhmmss.fff. A GregorianCalendar in the default time zone breaks the timestamp into
 * fields. Each field is zero-padded by hand, and then both strings are set as outputs. The node
 * has no properties, so the constructor that takes them ignores its argument.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Date;
import java.util.GregorianCalendar;

/** Translates date/time into DICOM date and time strings.
 */
public class DicomDateTimeFormatter extends Processor
{
	////////////////// constants
	
	private static String DESC = "Formats date/time into DICOM date and time strings.";
	
	private static String DATETIME_NAME = "Date/Time";
	private static String DATETIME_DESC =
		"Number of milliseconds since January 1, 1970.";
	
	private static String DATE_NAME = "DICOM Date String";
	private static String DATE_DESC = "String in the format YYYYMMDD.";
	
	private static String TIME_NAME = "DICOM Time String";
	private static String TIME_DESC = "String in the format hhmmss.frac.";
	
	///////////////// flow constr
	
	public DicomDateTimeFormatter(String nickname)
	{
		super(nickname, DESC);
		
		_addInputNode( new InputNode(DATETIME_NAME, DATETIME_DESC,
			(longClass != null) ? longClass :
				(longClass = classForName("java.lang.Long"))));
	
		_addOutputNode( new OutputNode(DATE_NAME, DATE_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String"))));
		
		_addOutputNode( new OutputNode(TIME_NAME, TIME_DESC,
			(stringClass != null) ? stringClass :
				(stringClass = classForName("java.lang.String"))));
	}
	
	public DicomDateTimeFormatter(String nickname, ProcessorProperty[] properties)
	{
		// The given properties are discarded, because the node layout is fixed.
		this(nickname);
	}
	
	////////////////// generation
	
	public void generateOutputValues( ) throws ProcessingException
	{
		try
		{
			Long dateTime = (Long)_getInputValue(DATETIME_NAME, null);
			
			// A null timestamp returns early and sets neither output.
			if( dateTime == null )
				return;
			
			long time = dateTime.longValue();
			GregorianCalendar cal;
			int year, month, day;
			int hour, min, sec, mils;
			String dateString, timeString;
			
			// The default time zone and locale determine the fields, so one timestamp can format
			// differently on different machines.
			cal = new GregorianCalendar();
			cal.setTime(new Date(time));
			
			year = cal.get(GregorianCalendar.YEAR);
			// Calendar months run from 0, so 1 is added to give 1 to 12.
			month = cal.get(GregorianCalendar.MONTH) + 1;
			day = cal.get(GregorianCalendar.DATE);
			
			hour = cal.get(GregorianCalendar.HOUR_OF_DAY);
			min = cal.get(GregorianCalendar.MINUTE);
			sec = cal.get(GregorianCalendar.SECOND);
			mils = cal.get(GregorianCalendar.MILLISECOND);
			
			dateString = "" + year;
			
			// Padding only adds zeros: year 987 becomes "0987", while a year past 9999 keeps all
			// of its digits.
			while( dateString.length() < 4 )
				dateString = "0" + dateString;
			
			if( month < 10 )
				dateString = dateString + "0" + month;
			else
				dateString = dateString + month;
			
			if( day < 10 )
				dateString = dateString + "0" + day;
			else
				dateString = dateString + day;
			
			timeString = "";
			
			// Uses the 24-hour field, so 9:05:07 in the evening becomes "210507".
			if( hour < 10 )
				timeString = timeString + "0" + hour;
			else
				timeString = timeString + hour;
			
			if( min < 10 )
				timeString = timeString + "0" + min;
			else
				timeString = timeString + min;
				
			if( sec < 10 )
				timeString = timeString + "0" + sec;
			else
				timeString = timeString + sec;
			
			// Milliseconds are padded to three digits: 5 gives ".005", 42 gives ".042" and 123
			// gives ".123".
			if( mils < 10 )
				timeString = timeString + ".00" + mils;
			else if( mils < 100 )
				timeString = timeString + ".0" + mils;
			else
				timeString = timeString + "." + mils;
			
			_setOutputValue(DATE_NAME, dateString);
			_setOutputValue(TIME_NAME, timeString);
		}
		catch( Exception ex )
		{
			throw new ProcessingException(
				"Unable to generate output values for \"" + this + "\".", ex);
		}
	}
	
 	////////////////// Static Class Handles
	
	static Class longClass;
	static Class stringClass;
	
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
