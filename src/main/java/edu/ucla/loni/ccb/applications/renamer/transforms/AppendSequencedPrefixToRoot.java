package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * 
 * <p>Given a name String, this class will append a sequence before the
 * file extension.</p>
 * <p>For example:</p>
 * <pre>AppendSequencedPrefixToRoot("prefix", "001");</pre>
 * 
 * <p><tt>file.ext</tt> will become <tt>file</tt><b>prefix</b>001<tt>.ext</tt></p>
 * 
 * <p>A sequence usually has the format of: prefix + "sequence number".</p>
 * <p>For example, prefix == "seq" and sequence number = 00000002. The resulting
 * filename for file.ext will become fileseq00000002.ext.</p>
 * 
 *
 */
public class AppendSequencedPrefixToRoot extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public AppendSequencedPrefixToRoot() {	}
	
	/**
	 * Constructs an AppendSequencedPrefixToRoot with a String prefix and a 
	 * sequence index number supplied as a String, appended just before the file 
	 * extension e.g. file.ext -> fileprefix1.ext...
	 * 
	 * @param prefix			Default text to use just before file extension
	 * @param index				The sequence number
	 */
	public AppendSequencedPrefixToRoot(	String	prefix,
										String	index) throws NumberFormatException
	{
		// All constructors set the fields before calling _processIndex, which reads _index.
		_prefix = prefix;
		_index = index;
		_inc = 1;
		_processIndex();
		// The start index is kept unchanged for toString, while _index moves forward with each
		// apply.
		_beginSequence = _index;
	}
	
	/**
	 * Constructs an AppendSequencedPrefixToRoot with a String prefix and a 
	 * sequence index number supplied as a String, appended just after a file's name
	 * but before the file extension e.g. file.ext -> fileprefix1.ext...
	 * 
	 * @param prefix			Default text to use just before file extension
	 * @param index				The sequence number
	 * @param beforeExtension	unused
	 */
	public AppendSequencedPrefixToRoot(	String	prefix,
										String	index,
										boolean	beforeExtension) throws NumberFormatException
	{
		_prefix = prefix;
		_index = index;
		_inc = 1;
		_processIndex();
		_beginSequence = _index;
	}
	
	/**
	 * Construct an AppendSequenceRoot which appends the sequence after the
	 * file name but before the extension.  The sequence increases by the
	 * specifed increment.
	 * If the incremental value is negative, a IllegalArgumentException is
	 * thrown.
	 * 
	 * @param prefix			prefix to use in a sequence
	 * @param index				starting sequence number as a text string
	 * @param inc				the increment value between sequence numbers
	 * 							default == 1
	 * <p>For example, AppendSequenceRoot("hello", "000001"):</p>
	 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file<b>hello000001</b>.ext</tt>
	 * <p>For example, AppendSequenceRoot("hello", "000001", 3):</p>
	 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file<b>hello000001</b>.ext</tt>
	 * <b>File:</b><tt>file2.ext -> </tt><b>Change to:</b><tt>file2<b>hello000004</b>.ext</tt>
	 * <b>File:</b><tt>file3.ext -> </tt><b>Change to:</b><tt>file3<b>hello000007</b>.ext</tt>
	 */
	public AppendSequencedPrefixToRoot(	String	prefix,
									String	index,
									int		inc) 
									throws IllegalArgumentException, NumberFormatException
	{
		_prefix = prefix;
		_index = index;
		_inc = inc;
		// This check runs before _processIndex, so a negative increment throws even if the index
		// is also invalid.
		if ( _inc < 0 )
		{
			throw new IllegalArgumentException("Negative increment numbers are not allowed");
		}
		_processIndex();
		_beginSequence = _index;
	}
	
	/**
	 * Construct an AppendSequenceRoot which appends the sequence after the
	 * file name but before the extension.  The sequence increases by the
	 * specifed increment.
	 * If the incremental value is negative, a IllegalArgumentException is
	 * thrown.
	 * 
	 * @param prefix			prefix to use in a sequence
	 * @param index				starting sequence number as a text string
	 * @param inc				the increment value between sequence numbers
	 * 							default == 1
	 * @param beforeExtension	unused
	 * 
	 * <p>For example, AppendSequenceRoot("hello", "00001"):</p>
	 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file<b>hello00001</b>.ext</tt>
	 * <p>For example, AppendSequenceRoot("hello", "00001", 2, false):</p>
	 * <b>File:</b><tt>file.ext -> </tt><b>Change to:</b><tt>file<b>hello00001</b>.ext</tt>
	 * <b>File:</b><tt>file2.ext -> </tt><b>Change to:</b><tt>file2<b>hello00003</b>.ext</tt>
	 * <b>File:</b><tt>file3.ext -> </tt><b>Change to:</b><tt>file3<b>hello00005</b>.ext</tt>
	 */
	public AppendSequencedPrefixToRoot(	String	prefix,
										String	index,
										int		inc,
										boolean	beforeExtension)
										throws IllegalArgumentException, NumberFormatException
	{
		_prefix = prefix;
		_index = index;
		_inc = inc;
		if ( _inc < 0 )
		{
			throw new IllegalArgumentException("Negative  increment numbers are not allowed");
		}
		_processIndex();
		_beginSequence = _index;
	}
	
	
	@Override
	public int numParameters() 
	{
		// Three parameters, in order: the prefix text, the start index and the increment.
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
		// Unlike the constructors, set does not reject a negative increment.
		_inc =  Integer.parseInt(parameters[2]);
		
		_processIndex();
		// The start index is recorded again so that toString shows the new starting point.
		_beginSequence = _index;
	}
	
	/**
	 * Set the value that increments the sequence
	 * 
	 * @param inc			a non-negative int to change the step increment size
	 * @throws IllegalArgumentException
	 */
	public void setInc(int inc)
	{
		if ( inc < 0)
		{
			throw new IllegalArgumentException("Negative  increment numbers are not allowed");
		}
		// This shifts the pending index by the change in step. For example, pending "001" with
		// step 1, then setInc(3), gives "003". It throws if the shifted value outgrows the width.
		_incIndex( inc - _inc);
		_inc = inc;
	}
	
	@Override
	public String apply(String name) throws IllegalArgumentException
	{
		if (("" + _intValue).length() > _indexMax)
		{
			throw new IllegalArgumentException("Initial place holder for digits are too small.");
		}
		String newFileName = name;
		// The last '.' anywhere in the string is used, so in "a.b/file" the split falls inside the
		// directory part.
		int index = name.lastIndexOf( EXTENSION_SEPARATOR );
		
		// A dot at position 0, as in ".ext", is not treated as an extension, so the sequence goes
		// at the end.
		if (index > 0)
		{
			String fileExt = name.substring(index+1, name.length());
			String root = name.substring(0, index);
			
			newFileName = root + _prefix + _index + 
							EXTENSION_SEPARATOR +
							fileExt;	
		}
		else
		{
			newFileName = name + _prefix + _index;
		}
		
		if (_verbose)
		{
			System.out.println( name + " -> " + newFileName);
		}
		
		// increase the sequence index for each usage; a sequence that outgrows the width
		// is reported by the next apply
		try
		{
			_incIndex();
		} catch (IllegalArgumentException iae)
		{
		}
		
		return newFileName;
	}
	
	public String toString()
	{
		// This shows the start index, not the current one.
		return "AppendSequenceRoot " + _prefix + _beginSequence + ".ext";
	}
	
	/**
	 * Process the index and determine the number of digits and the integer
	 * value without any preceeding 0's of the supplied index argument.
	 */
	private void _processIndex() throws NumberFormatException
	{
		// The width includes leading zeros: "00042" gives width 5 and value 42.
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
	 * @throws IllegalArgumentException If the new number needs more digits than indexMax
	 */
	private void _incIndex(int inc) throws IllegalArgumentException
	{
		// add the increment value to the start index number.
		_intValue = _intValue + inc;
		
		// continue the incremental sequence
		String newIntString = "" + _intValue;
		// Worked example: width 5, value 1, increment 2 gives "00003", then "00005".
		int numberLength = newIntString.length();
		
		// attempt to keep the number of place holders at a minimum of indexMax
		if (numberLength > _indexMax){
			// The sequence may not grow wider than the start index: from "9", adding 1 throws.
			throw new IllegalArgumentException("Initial place holder for digits are too small.");
		}
		// add preceeding 0's to match indexMax size
		else{
			// Pads with leading zeros back up to the start width.
			for (int i=0; i<(_indexMax - numberLength); ++i){
				newIntString = "0" + newIntString;
			}
		}
		
		// reset the value
		_index = newIntString;
	}
	
	/**
	 * Increment the index by the default value
	 */
	private void _incIndex() throws IllegalArgumentException
	{
		_incIndex(_inc);
	}
	
	private int _inc = 1;
	private String _beginSequence = "";
	private String _prefix = null;
	private String _index = null;
	private int _intValue;
	public int _indexMax;
}
