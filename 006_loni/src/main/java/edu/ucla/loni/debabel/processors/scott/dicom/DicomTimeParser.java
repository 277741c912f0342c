package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

/**
 * Parses a DICOM time string.
 *
 * Valid input is a string in the format hhmmss.frac where h,m,s,f=0..9.
 * then outputs result as seen in SetRestriction passed in.
 */
public class DicomTimeParser extends Processor {
	private static String DESC = "Parses a DICOM time string.";

	private static String TIME_NAME = "DICOM Time String";
	private static String TIME_DESC = "String in the format hhmmss.frac.";
	private static String HOUR_NAME = "Hour";
	private static String HOUR_DESC = "Hour (0-23) parsed from the time string.";
	private static String MINUTE_NAME = "Minutes";
	private static String MINUTE_DESC = "Minutes (0-59) parsed from the time string.";
	private static String SECOND_NAME = "Seconds";
	private static String SECOND_DESC = "Seconds (0-59) parsed from the time string.";
	private static String MILLI_NAME = "Milliseconds";
	private static String MILLI_DESC = "Milliseconds (0-999) parsed from the time string.";
	private static String TOTAL_NAME = "Time";
	private static String TOTAL_DESC = "Total number of milliseconds.";
	private static String PROP_NAME = "Output Format";
	private static String PROP_DESC = "Format for the parsed output.";

	/**
	 * Creates a new DICOM time parser.
	 *
	 * @param name - Name of the DICOM time parser.
	 */
	public DicomTimeParser(String name) {
		this(name, _getDefaultProperties());
	}

	/**
	 * Creates a new DICOM time parser. Configuration values are passed in
	 * properties.
	 *
	 * @param name       - Name of the DICOM time parser.
	 * @param properties - Properties for the DICOM time parser.
	 */
	public DicomTimeParser(String name, ProcessorProperty[] properties) {
		super(name, DESC);

		// Get the defaults for the given properties.
		_addProperties(_getDefaultProperties(), properties);

		// Create input nodes.
		String val = (String) _getPropertyValue(PROP_NAME);
		Class classType = String.class;
		_addInputNode(new InputNode(TIME_NAME, TIME_DESC, classType));

		// Create output nodes
		if (val.equals("Hour/Minutes/Seconds/Milli")) {
			classType = Integer.class;
			_addOutputNode(new OutputNode(HOUR_NAME,HOUR_DESC,classType));
			_addOutputNode(new OutputNode(MINUTE_NAME,MINUTE_DESC,classType));
			_addOutputNode(new OutputNode(SECOND_NAME,SECOND_DESC,classType));
			_addOutputNode(new OutputNode(MILLI_NAME,MILLI_DESC,classType));
		} else {
			classType = Long.class;
			_addOutputNode(new OutputNode(TOTAL_NAME,TOTAL_DESC,classType));
		}
	}

	/**
	 * Generates the processor's output values, as described under
	 * generateOutputValues in the parent class.
	 *
	 * @throws ProcessingException on processing error.
	 */
	public void generateOutputValues() throws ProcessingException {
		try {
			String input = ((String)_getInputValue(TIME_NAME,"")).trim();
			// Blank or whitespace-only input sets no output values at all rather than failing.
			if (input.length() == 0) {
				return;
			}

			// Clock hour (required).
			int hour = Integer.parseInt(input.substring(0,2));

			// Minute (optional).
			int minute = 0;
			// Shorter inputs keep the default of 0, so "14" means 14:00:00.000. A three-character
			// input ignores its third character.
			if (input.length() >= 4) {
				minute = Integer.parseInt(input.substring(2,4));
			}

			// Second (optional).
			int second = 0;
			if (input.length() >= 6) {
				second = Integer.parseInt(input.substring(4,6));
			}

			// Millisecond (optional).
			int millisecond = 0;
			// A fraction is read only when the seconds field is complete and followed by a dot; at
			// least one digit must follow it. Otherwise milliseconds stay 0.
			if ((input.length() >= 8) &&
			    (input.substring(6,7).equals("."))) {
				// Prefixing "0" turns ".frac" into a decimal like "0.123456", so any number of
				// fraction digits is accepted and rounded to whole milliseconds; ".9996" rounds up
				// to 1000.
				String frac = "0" + input.substring(6,input.length());
				millisecond = (int)Math.rint(1000d*Double.parseDouble(frac));
			}

			// Set the output value.
			String outputProp = (String)_getPropertyValue(PROP_NAME);
			// The property is read again here, so it must match the value used in the constructor,
			// where the output nodes were created for exactly one of the two formats.
			if (outputProp.equals("Hour/Minutes/Seconds/Milli")) {
				_setOutputValue(HOUR_NAME,new Integer(hour));
				_setOutputValue(MINUTE_NAME,new Integer(minute));
				_setOutputValue(SECOND_NAME,new Integer(second));
				_setOutputValue(MILLI_NAME,new Integer(millisecond));
			} else {
				// Example: "143025.5" gives 14*3600000 + 30*60000 + 25*1000 + 500 = 52225500 ms.
				// The sum is computed in int arithmetic and only widened to long on assignment;
				// with two-digit fields it stays well under Integer.MAX_VALUE.
				long total = (hour*60*60*1000) + (minute*60*1000)
									 + (second*1000) + millisecond;
				_setOutputValue(TOTAL_NAME,new Long(total));
			}
		} catch (Exception ex) {
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg,ex);
		}
	}

	/**
	 * Gets the default properties for the DICOM time parser.
	 *
	 * @return Array of default properties.
	 */
	private static ProcessorProperty[] _getDefaultProperties() {
		ProcessorProperty[] properties = new ProcessorProperty[1];

		Vector values = new Vector();
		values.add("Hour/Minutes/Seconds/Milli");
		values.add("Time");
		String name = PROP_NAME;
		String desc = PROP_DESC;
		SetRestriction restriction = new SetRestriction(name,desc,values);
		properties[0] = new ProcessorProperty(name,desc,"Hour/Minutes/Seconds/Milli",
																					restriction);

		return properties;
	}
}
