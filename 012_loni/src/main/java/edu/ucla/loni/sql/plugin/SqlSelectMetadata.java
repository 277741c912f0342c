package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.Metadata;

import org.w3c.dom.Node;

/**
 * This is the class for SQL SELECT metadata.
 */
public class SqlSelectMetadata extends Metadata
{
    /**
     * Constructs an instance of <code>SqlSelectMetadata</code>.
     */
    public SqlSelectMetadata()
    {
        super(SqlDtd.getSelectDtd());
    }

    /**
     * Returns a DOM tree representation of this metadata.
     */
    public Node getAsTree(String sFormat)
    {
        if (SqlDtd.SELECT_FORMAT.equals(sFormat)) {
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
        if (SqlDtd.SELECT_FORMAT.equals(sFormat)) {
            // encode statement
            SqlStatementEncoder.encodeSelectStatement(hNode);
            _tree = hNode;
        }
        else {
            throw new IllegalArgumentException("Unsupported metadata format:  " + sFormat);
        }
    }

    // the metadata tree
    private Node _tree;
}
