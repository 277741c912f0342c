package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.Metadata;

import org.w3c.dom.Node;

/**
 * This is the class for SQL INSERT metadata.
 */
public class SqlInsertMetadata extends Metadata
{
    /**
     * Constructs an instance of <code>SqlInsertMetadata</code>.
     */
    public SqlInsertMetadata()
    {
        // Each instance builds its own new INSERT DTD.
        super(SqlDtd.getInsertDtd());
    }

    /**
     * Returns a DOM tree representation of this metadata.
     */
    public Node getAsTree(String sFormat)
    {
        if (SqlDtd.INSERT_FORMAT.equals(sFormat)) {
            // Returns null until setFromTree has been called.
            return _tree;
        }
        else {
            throw new IllegalArgumentException("Unsupported metadata format:  " + sFormat);
        }
    }

    /**
     * Returns <code>false</code>.
     */
    public boolean isReadOnly()
    {
        return false;
    }

    /**
     * Sets the metadata content using a DOM tree representation.
     */
    public void setFromTree(String sFormat, Node hNode)
    {
        if (SqlDtd.INSERT_FORMAT.equals(sFormat)) {
            // encode statement
            SqlStatementEncoder.encodeInsertStatement(hNode);
            _tree = hNode;
        }
        else {
            throw new IllegalArgumentException("Unsupported metadata format:  " + sFormat);
        }
    }

    // the metadata tree
    private Node _tree;
}
