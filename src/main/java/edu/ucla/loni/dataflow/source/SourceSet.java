package edu.ucla.loni.dataflow.source;

import java.io.IOException;
import java.net.URI;

import javax.imageio.stream.ImageInputStream;

/**
 * A SourceSet represents a list of files of the same characteristic
 * (e.g., dimension), source/modality (e.g., experiment), and source group.
 * <p>
 * This abstract class will be extended to handle different types of source
 * sets (e.g., <code>ImageSourceSet</code>, <code>BlobSourceSet</code>, etc.).
 * <p>
 * An example of usage:
 * <pre>
 * 	SourceSet set = //create desired source set;
 *
 * 	//To construct a source name and per-assigned source id:
 * 	String name = "CE_Curr";
 * 	String id = "group33-4";
 * 	set.setSourceName(name);
 * 	set.setGroupId(id);
 *
 * 	//Getting the URIs of this source set:
 * 	URI[] uris = set.getURIs();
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
public abstract class SourceSet
{
	/**
	 * Both fields start null until set, and SourceGroup compares them with null-aware equality.
	 */
	private String _sourceName;
	private String _groupId;

	protected SourceSet()
	{
	}

	/**
	 * Gets the URIs within this source set.
	 */
	public abstract URI[] getURIs();

	/**
	 * Gets the input streams within this source set.
	 */
	public abstract ImageInputStream[] getInputStreams() throws IOException;

	/**
	 * Gets the source name of this set.
	 */
	public String getSourceName()
	{
		return _sourceName;
	}

	/**
	 * Sets the source name of this set.
	 *
	 * @param sourceName the source name.
	 */
	public void setSourceName(String sourceName)
	{
		_sourceName = sourceName;
	}

	/**
	 * Gets the group id of this source set.
	 */
	public String getGroupId()
	{
		return _groupId;
	}

	/**
	 * Sets the group id of this source set.
	 * Sets the group id that the source set assigned to itself as a source.
	 *
	 * @param groupId the group id assigned to the source set (source).
	 */
	public void setGroupId(String groupId)
	{
		// Must equal the group's id before addSourceSet, which rejects any mismatch; changing it
		// afterwards is not checked again.
		_groupId = groupId;
	}
}
