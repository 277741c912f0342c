package edu.ucla.loni.dataflow.source;

/**
 * An exception that is thrown when there are problems
 * with identifying a source, and it looks like a source was
 * possibly found but incorrectly identified.
 * <p>
 * As an example, this exception is thrown if a misidentification
 * occurs.  For example, by checking a restriction,
 * it looks as if <code>CE_curr</code> was found, but in actuality,
 * <code>CE</code> was found.  In this case, the incorrect
 * would return <code>CE_curr</code>, and a call to <code>getSourceName()</code>
 * should return <code>CE</code> or <code>null</code> but not <code>CE_curr</code>.
 * <p>
 * Currently, to check if a misidentification occurred
 * or not, one should retrieve the node name tree
 * {@link SourceIdentification#getSourceNameTree()},
 * get the source name restriction from the tree
 * {@link SourceNameTree#getSourceNameRestriction()},
 * and get the last checked source name from the restriction
 * {@link SourceNameRestriction#getLastCheckedSourceName()}
 * as shown:
 * <pre>
 * 	SourceNameTree srcNameTree = identification.getSourceNameTree();
 * 	SourceNameRestriction snr =
 * 	srcNameTree.getSourceNameRestriction();
 *
 * 	String checkedName = snr.getLastCheckedSourceName();
 * 	if (checkedName != null)
 * 	{
 * 		print ("There is a chance that a misidentification occurred.");
 * 		print ("The incorrect name identified was "+checkedName+").");
 * 	}
 * </pre>
 */
public class SourceMisidentifyException extends SourceIdentityException
{
	//incorrect name we guessed
	private String _misidentifiedName;

	/**
	 * A constructor that takes in a message
	 * and the misidentified name.
	 */
	public SourceMisidentifyException(String message, String misidentifiedName)
	{
		super(message);
		// May be null; this class does not check it.
		_misidentifiedName = misidentifiedName;
	}

	/**
	 * A constructor that takes in a message, misidentified name, and a cause.
	 */
	public SourceMisidentifyException(String message, String misidentifiedName,
		Throwable cause)
	{
		// The cause is usually the exception thrown during the identification run.
		super(message, cause);
		_misidentifiedName = misidentifiedName;
	}

	/**
	 * Returns the misidentified source name that was checked with a restriction.
	 */
	public String getMisidentifiedName()
	{
		// This is the last name a restriction checked, and not necessarily the right source name.
		return _misidentifiedName;
	}
}
