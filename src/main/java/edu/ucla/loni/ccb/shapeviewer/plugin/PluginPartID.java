package edu.ucla.loni.ccb.shapeviewer.plugin;

/**
 * PluginPartID is an id class for plugin id's and plugin part id's. Two ids
 * are equal when their string values are equal; equals takes a parameter of
 * type Object.
 */
public class PluginPartID {

	// fields

	private String _id;

	// constructors

	public PluginPartID(String id) {
		// Copies the string; a null id throws NullPointerException here.
		_id = new String(id);
	}

	public PluginPartID(PluginPartID id) {
		_id = new String(id.toString());
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof PluginPartID)) {
			return false;
		}

		String objString = ((PluginPartID) obj).toString();
		// Comparison is case-sensitive, so "Axes" and "axes" are different ids.
		return _id.equals(objString);
	}

	public int hashCode() {
		return _id.hashCode();
	}

	public String toString() {
		return new String(_id);
	}

}
