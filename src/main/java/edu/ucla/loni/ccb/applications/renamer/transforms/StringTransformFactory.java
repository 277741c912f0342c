/*
 * Maps a transform kind to a new, unconfigured transform object, then configures it with the given
 * parameter strings through set and returns it ready for apply. Kinds without a branch, such as
 * SEQUENCE_INCREMENT, get a NoChange after a warning on standard error.
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

public class StringTransformFactory 
{

	public static StringTransform createTransform(StringTransfromEnum name,
								  	   		   String[] values)
		throws IllegalArgumentException	{
	
		StringTransform transform = null;
		
		// A null kind throws NullPointerException here, since equals is called on it.
		if ( name.equals( StringTransfromEnum.REPLACE_EXTENSION ) ){
			transform = new ReplaceExtension();
		}
		else if (name.equals(StringTransfromEnum.MOVE_TO_NEW_DIRECTORY)){
			transform = new MoveToNewDirectory();
		}
		else if (name.equals(StringTransfromEnum.APPEND_SEQUENCE)){
			transform = new AppendSequencedPrefix();
		}
		else if (name.equals(StringTransfromEnum.APPEND_SEQUENCE_AFTER_FILENAME)){
			transform = new AppendSequencedPrefixToRoot();
		}
		else if (name.equals(StringTransfromEnum.APPEND_TEXT)){
			transform = new AppendText();
		}
		else if (name.equals(StringTransfromEnum.APPEND_TEXT_AFTER_FILENAME)){
			transform = new AppendTextRoot();
		}
		else if (name.equals(StringTransfromEnum.PREPEND_TEXT)){
			transform = new PrependText();
		}
		else if (name.equals(StringTransfromEnum.PREPEND_TEXT_BEFORE_FILENAME)){
			transform = new PrependTextRoot();
		}
		else if (name.equals(StringTransfromEnum.REPLACE_ALL)){
			transform = new ReplaceAll();
		}
		else if (name.equals(StringTransfromEnum.SET_TEXT)){
			transform = new SetText();
		}
		// unrecognized string, the transform was not found.
		else { 
			System.err.println( "Unrecognized Transform Type. Null Transform substituted" );
			transform = new NoChange();
		}
		
		// check number of arguments against numArgument parameter
		int numArgs = transform.numParameters();
		if (numArgs != values.length){
			new IllegalArgumentException("Wrong number of parameters: " + 
					values.length + "\n" + name + " transfrom requires " + 
					numArgs + " arguments");
		}
		// Set is where parameter counts are enforced: transforms that call _checkArguments throw
		// IllegalArgumentException on a mismatch, for example two values for AppendText, while
		// NoChange accepts any array.
		transform.set(values);
		
		return transform;
		
	}
	
}
