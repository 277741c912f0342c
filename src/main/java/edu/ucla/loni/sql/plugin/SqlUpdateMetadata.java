package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.Metadata;

import org.w3c.dom.Node;

/**
 * Holds one UPDATE statement tree in the edu_ucla_loni_sql_update_1.0 format.
 */
public class SqlUpdateMetadata extends Metadata {
    /**
     *  Construct an empty SQL UPDATE statement metadata object.
     */
    public SqlUpdateMetadata() {
        super(SqlDtd.getUpdateDtd());
    }

    /**
     *  Return an SQL UPDATE statement metadata tree.
     *
     *  @param formatName  Must be "edu_ucla_loni_sql_update_1.0".
     */
    public Node getAsTree(String formatName) {
        if(!"edu_ucla_loni_sql_update_1.0".equals(formatName)) {
            throw new IllegalArgumentException("Unsupported metadata format:  " +
                                               formatName);
        }

        // Returns the stored node itself, which is null until setFromTree succeeds.
        return _tree;
    }

    /**
     *  @return  <code>false</code>, since this metadata can be modified.
     */
    public boolean isReadOnly() {
        return false;
    }
 
    /**
     *  Set a metadata object from an SQL UPDATE statement metadata tree.
     *
     *  @param formatName  Must be "edu_ucla_loni_sql_update_1.0".
     */
     public void setFromTree(String formatName, Node root) {
        if(!"edu_ucla_loni_sql_update_1.0".equals(formatName)) {
            throw new IllegalArgumentException("Unsupported metadata format:  " +
                                               formatName);
        }

        // Encoding serves only as validation and its text is discarded. An invalid tree throws
        // before _tree is assigned, so the previous tree stays.
        SqlStatementEncoder.encodeUpdateStatement(root);

        _tree = root;
    }

    /**
     *  The internal tree structure.
     */
    private Node _tree = null;
}
