package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * 
 * <p>Given a name String, this class will append a user supplied 
 * string "prefix", followed by a sequence number starting at a start index
 * value and incrementing by a specific value.</p>
 * <p>For example, with the parameters "prefix", "001" and "2":</p>
 * 
 * <p><tt>file111.ext</tt> will become <tt>file111.ext</tt><b>prefix</b>001</p>
 * <p><tt>file112.ext</tt> will become <tt>file112.ext</tt><b>prefix</b>003</p>
 * 
 * <p> A sequence number is an integer followed by possible zeros in front of it,
 * if necessary.</p>
 * <p> For example, 1 might look like 001 or 00001 if we wanted to use more 
 * place holders for digits.</p>
 * 
 *
 */
public class AppendSequencedPrefix extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public AppendSequencedPrefix() {	}
	
	/**
	 * Three parameters, in order: the prefix text, the start index and the increment.
	 */
	@Override
	public int numParameters() 
	{
		return 3;
	}
	
	/**
	 * Sets the prefix text, the start sequence number and the incremental value
	 * from an input string array.
	 * The sequence number is an integer with or without any preceeding 0's so that
	 * it should be equaled to a place value of a digit 1 with some preceeding 0's if
	 * the user has previously provided some preceeding 0's with their start index.
	 */
	@Override
	public void set(String[] parameters)
	{
		// This throws IllegalArgumentException unless exactly three parameters are given.
		_checkArguments(parameters);
		_prefix = parameters[0];
		_index = parameters[1];
		// The increment is parsed before the index, so a bad increment throws
		// NumberFormatException before the index is processed.
		_inc =  Integer.parseInt(parameters[2]);
		
		// This fixes the digit width from the start index as written, e.g. "001" keeps three
		// digits.
		_processIndex();
	}
	
	@Override
	public String apply(String filePath) throws IllegalArgumentException
	{
		String newFileName = null;
		if (_index.length() > _indexMax){
			throw new IllegalArgumentException("Initial place holder for digits are too small.");
		}
		// The current index is used before it is advanced, so the first name gets the start index
		// itself.
		newFileName = filePath + _prefix + _index;
		
		if (_verbose)
		{
			System.out.println( filePath + " -> " + newFileName);
		}
		
		// increase the sequence index for each usage
		_incIndex();
		
		return newFileName;
	}
	
	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		
		buffer.append( "AppendSequence " + 
					   _prefix + " " +
					   _index + " " +
					   _inc);

		return buffer.toString();
	}
	
	/**
	 * Process the index and determine the number of digits and the integer
	 * value without any preceeding 0's of the supplied index argument.
	 */
	private void _processIndex() throws NumberFormatException
	{
		// The width includes leading zeros: "007" gives width 3 and value 7.
		int size = _index.length();
		
		// the maximum number of digits including any preceeding 0's
		_indexMax = size;
	
		// determined if the integer index has 0 preceeding digits
		char value;
		int indexFirstNumber = 0;
		
		// For an all-zero index such as "000", the loop stops on the last character, so the value
		// parsed is "0".
		for (int i = 0; i < size; ++i)
		{
			value =	_index.charAt( i );
			
			// determine the index in the string where the int value starts
			indexFirstNumber = i;
			
			if (value != '0')
			{
				break;
			}
		}
		
		// An empty index gives an empty substring here, which fails to parse and is rethrown
		// below.
		String subString = _index.substring( indexFirstNumber );
		
		try
		{
			// store the intial integer value for starting the calculations
			Integer number = new Integer(subString);

			_intValue = number;

		} catch (NumberFormatException nfe)
		{
			// rethrow the error with the invalid index in the message
			throw new NumberFormatException("Invalid index " + _index);
		}
	}
	
	/**
	 * Increment the index by the predetermined value, but avoid turning a smalller index place holder
	 * index into a larger one by incrementing the index.
	 * 
	 * @param inc	the increment to apply
	 * @throws IllegalArgumentException not thrown here; a number needing more digits than indexMax is kept unpadded and rejected by apply
	 */
	private void _incIndex(int inc) throws IllegalArgumentException
	{
		// add the increment value to the start index number.
		_intValue = _intValue + inc;
		
		// continue the incremental sequence
		String newIntString = "" + _intValue;
		// Worked example: width 3, value 7, increment 2 gives "009", then "011", then "013".
		int numberLength = newIntString.length();
		
		// attempt to keep the number of place holders at a minimum of indexMax
		// add preceeding 0's to match indexMax size
		if (numberLength <= _indexMax){
			// Pads with leading zeros back up to the start width, so the width never shrinks.
			for (int i=0; i<(_indexMax - numberLength); ++i){
				newIntString = "0" + newIntString;
			}
		}
		
		// reset the value
		_index = newIntString;
	}
	
	/**
	 * Increment the index by the configured increment value
	 */
	private void _incIndex() throws IllegalArgumentException
	{
		_incIndex(_inc);
	}
	
	/** Value to use when incrementing the value */
	private int _inc = 1;
	/* Supplied prefix String to use as a prefix to the assigned incremental value */
	private String _prefix = null;
	/* index string value used to keep track of the name sequence */
	private String _index = null;
	/* the current value of the incremental index */
	private int _intValue;
	/* the maximum number of digits */
	public int _indexMax;
}
