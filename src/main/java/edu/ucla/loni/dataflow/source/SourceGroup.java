package edu.ucla.loni.dataflow.source;

import java.net.URI;
import java.util.Enumeration;
import java.util.Vector;

/**
 * A group of source sets, all of which lie within the same group.
 * <p>
 * A source group is a group of source sets.
 * A source set (<code>SourceSet</code>) is a list of files of the
 * same characteristic (e.g., dimension), source (e.g., experiment), and group.
 * <p>
 * An example of usage:
 * <pre>
 * 	//To construct a source group:
 * 	String id = "group2";
 * 	SourceGroup group = new SourceGroup(id);
 *
 * 	//Adding a source set to this group. Presumably more source sets are added,
 * 	//but we will keep the example as simple as possible.
 * 	SourceSet set = //create desired source set with group id "group2";
 *
 * 	group.addSourceSet(set);
 *
 * 	//Getting the URIs of this group (ordered by the order source sets were added).
 * 	URI[] uris = group.getURIs();
 *
 * 	//Now, do something with these URIs. In this case, we will
 * 	//just print them out to the screen.
 * 	for (int i = 0; i &lt; uris.length; i++)
 * 	{
 * 		URI uri = uris[i];
 * 		System.out.println(uri);	//or do something else with them
 * 	}
 * </pre>
 */
public class SourceGroup
{
	/**
	 * Source sets in insertion order; every one has a group id equal to _groupId, enforced by
	 * addSourceSet.
	 */
	private Vector _sourceSets;
	private String _groupId;

	public SourceGroup(String groupId)
	{
		_groupId = groupId;
		_sourceSets = new Vector();
	}

	/**
	 * Gets the group id of this source group.
	 */
	public String getGroupId()
	{
		return _groupId;
	}

	/**
	 * Gets the distinct source names of the source sets within this group.
	 */
	public String[] getSourceNames()
	{
		// Keeps first-seen order; a null source name can be included once.
		Vector sourceNames = new Vector();

		// Get a string array of source names in this set.
		Enumeration enu = getSourceSets();
		while (enu.hasMoreElements())
		{
			SourceSet sourceSet = (SourceSet)enu.nextElement();

			String sourceName = sourceSet.getSourceName();
			if (!sourceNames.contains(sourceName))
			{
				sourceNames.addElement(sourceName);
			}
		}

		// An empty group gives an empty array, never null.
		return (String[])sourceNames.toArray(new String[0]);
	}

	/**
	 * Gets if a source has multiple occurrences within this source group.
	 * For example, suppose a group contains two of the same sources but done
	 * on different days (e.g., <code>File 1</code> and <code>File 3</code> do
	 * the source experiment, but for Monday and Wednesday.)
	 *
	 * @param sourceName the source name of the set to see if
	 * it has multiple occurrence or not.
	 */
	public boolean hasMultipleOccurrences(String sourceName)
	{
		// Stops at the second match, so the count never goes past 2. A null sourceName matches
		// sets whose name is also null.
		int numberOfOccurrences = 0;

		//Count the number of occurrences with this source name.
		//If the number of occurrences is ever greater than 1, then we stop
		//to return true.
		Enumeration enu = getSourceSets();
		while (enu.hasMoreElements())
		{
			SourceSet sourceSet = (SourceSet)enu.nextElement();

			if (_areEqual(sourceName, sourceSet.getSourceName()))
			{
				//Only if it is greater than 1 do we return true.
				if (++numberOfOccurrences > 1) return true;
			}
		}

		return false;
	}

	/**
	 * Gets the URIs within this source group.
	 */
	public URI[] getURIs()
	{
		// Sets are visited in insertion order, so for sets A with two URIs and B with one the
		// result is A0, A1, B0.
		Vector uris = new Vector();

		//Combine all URIs from all source sets into a single list.
		//Neglects to check if any duplicates exist.
		Enumeration enu = getSourceSets();
		while (enu.hasMoreElements())
		{
			SourceSet sourceSet = (SourceSet)enu.nextElement();

			URI[] setUris = sourceSet.getURIs();
			for (int i = 0; i < setUris.length; i++)
			{
				uris.add(setUris[i]);
			}
		}

		return (URI[])uris.toArray(new URI[0]);
	}

	/**
	 * Adds a source set of the same characteristic, source,
	 * and group to this group.
	 * <p>
	 * The id of the source set must match the id of the group.
	 * In other words, 
	 * {@link SourceSet#getGroupId() sourceSet.getGroupId()}
	 * must equal this group's id
	 * (a group's id may not change after construction).
	 *
	 * @param sourceSet the source set to add to this group.
	 *
	 * @exception IllegalArgumentException if the source
	 * set does not match the group's id.
	 */
	public void addSourceSet(SourceSet sourceSet)
	{
		// Both ids null count as equal, so a group built with a null id only accepts sets with a
		// null id.
		String groupId = sourceSet.getGroupId();
		if (!_areEqual(groupId, _groupId))
		{
			String msg =
				"Source Set group id ("+groupId+") must match "+
				"the Source Group's ("+_groupId+").";
			throw new IllegalArgumentException(msg);
		}

		_sourceSets.addElement(sourceSet);
	}

	/**
	 * Gets an enumeration of the source sets within this group.
	 */
	public Enumeration getSourceSets()
	{
		return _sourceSets.elements();
	}

	/////////////////////
	// Private methods //
	/////////////////////

	private boolean _areEqual(String s1, String s2)
	{
		// Null-tolerant equality: two nulls are equal, and null never equals a non-null string.
		if (s1 == null && s2 == null) return true;
		else if (s1 == null && s2 != null) return false;
		else return s1.equals(s2);
	}
}
