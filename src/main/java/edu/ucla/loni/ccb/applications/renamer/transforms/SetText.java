package edu.ucla.loni.ccb.applications.renamer.transforms;

/**
 * <p> Using the default constuctor, this class sets the name to null.
 * Else, it sets the current name to the "text" value.</p>
 * <p>setText(Text)</p>
 *
 */
public class SetText extends StringTransform 
{
	/**
	 * Default constructor
	 */
	public SetText() {	}

	@Override
	public String apply(String filePath) 
	{
		String set = (_text != null) ? _text : "";

		if (_verbose)
		{
			System.out.println( "Set " + filePath + " -> " + set);
		}
		
		return _text;
	}

	@Override
	public int numParameters()
	{
		return 1;
	}

	@Override
	public void set(String[] parameters)
	{
		// This throws IllegalArgumentException unless exactly one parameter is given.
		_checkArguments(parameters);
		
		_text = parameters[0];
	}

	public String toString()
	{
		return "Set " + _text;
	}

	private String _text = null;

}
