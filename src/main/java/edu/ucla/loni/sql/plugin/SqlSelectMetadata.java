package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.Metadata;

import org.w3c.dom.Node;

/**
 *  This class represents the metadata objects for the select statement.
 *
 */
public class SqlSelectMetadata extends Metadata {

	// instance data members
	private Node _tree;

	//-------------------------------------------------------------------------

    /**
     *  Creates a new default <code>SqlSelectMetadata</code> object.
     */
	public SqlSelectMetadata() {
		super(SqlDtd.getSelectDtd());
	}

	//-------------------------------------------------------------------------
	// inherited methods
	//-------------------------------------------------------------------------

	/**
	 *  The inherited method.
	 *
	 *  @param metadataFormatName The inherited parameter.
	 */
	public Node getAsTree(String metadataFormatName) {
        // Only the select format name is accepted, and a null name is rejected as well.
        if (!SqlDtd.SELECT_FORMAT.equals(metadataFormatName)) {
            String msg =
                new StringBuffer().append("Unsupported metadata format:  ")
					.append(metadataFormatName)
					.toString();
            throw new IllegalArgumentException(msg);
        }
		// Returns null until a tree has been set.
		return _tree;
	}

	/**
	 *  The inherited method.
	 *
	 *  @return The inherited default return value.
	 */
	public boolean isReadOnly() {
		return false;
	}

	/**
	 *  The inherited method.
	 *
	 *  @param metadataFormatName The inherited parameter.
	 *  @param root The inherited parameter.
	 */
	public void setFromTree(String metadataFormatName, Node root) {

		// check for valid format name
        if (!SqlDtd.SELECT_FORMAT.equals(metadataFormatName)) {
            String msg =
                new StringBuffer().append("Unsupported metadata format:  ")
					.append(metadataFormatName)
					.toString();
            throw new IllegalArgumentException(msg);
        }

		// encode values
        SqlStatementEncoder.encodeSelectStatement(root);

		// set instance value
		_tree = root;
	}
}
