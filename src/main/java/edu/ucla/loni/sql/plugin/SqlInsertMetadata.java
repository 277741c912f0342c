package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.Metadata;

import org.w3c.dom.Node;

/**
 *  This class represents the metadata object for the insert statement.
 *
 */
public class SqlInsertMetadata extends Metadata {

	// instance data members
	private Node _tree;

	//-------------------------------------------------------------------------

	/**
	 *  Instantiates a new default <code>SqlInsertMetadata</code>.
	 */
	public SqlInsertMetadata() {
		// The DTD is built once per instance. The tree stays null until setFromTree is called.
		super(SqlDtd.getInsertDtd());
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
        // Only the insert format name is accepted. A null name also fails here, because equals is
        // called on the constant.
        if (!SqlDtd.INSERT_FORMAT.equals(metadataFormatName)) {
            String msg =
                new StringBuffer().append("Unsupported metadata format:  ")
					.append(metadataFormatName)
					.toString();
            throw new IllegalArgumentException(msg);
        }
		// Returns null if setFromTree has never been called.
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
        if (!SqlDtd.INSERT_FORMAT.equals(metadataFormatName)) {
            String msg =
                new StringBuffer().append("Unsupported metadata format:  ")
					.append(metadataFormatName)
					.toString();
            throw new IllegalArgumentException(msg);
        }

		// encode values
        SqlStatementEncoder.encodeInsertStatement(root);

		// set instance value
		_tree = root;
	}
}
