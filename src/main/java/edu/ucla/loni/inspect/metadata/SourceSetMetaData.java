package edu.ucla.loni.inspect.metadata;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;

/**
 * The metadata of one source set (one column of the inspector), with the
 * type of the source it was read from.
 */
public class SourceSetMetaData extends MetaData {

    /**
     * Both fields are set only in the constructor and have no setters.
     */
    private SourceSet _sourceSet;
    private String _sourceType;

    /**
     * Creates empty metadata for the given source set.
     *
     * @param sourceSet the source set the metadata was read from (may be null)
     * @param sourceType the type (format) of the source
     */
    public SourceSetMetaData(SourceSet sourceSet, String sourceType) {
	// A null source set is stored as given, and getSourceSet() returns it as null.
	_sourceSet = sourceSet;
	_sourceType = sourceType;
    }

    public SourceSet getSourceSet() {
	return _sourceSet;
    }

    public String getSourceType() {
	return _sourceType;
    }
}
