/*
 * Executes SQL insert or update statements described by metadata in the
 * edu_ucla_loni_sql_insert_1.0 or edu_ucla_loni_sql_update_1.0 tree formats. _getFormatName picks
 * the format, and _createStatement encodes the tree through SqlStatementEncoder and binds every
 * attribute value in it as a positional string parameter. writeData or write then executes the
 * statement. writeData returns only the affected row count, while write wraps the count, plus the
 * first generated key for inserts, in an SqlResultMetadata shaped by getResultElement. Each call
 * gets its own connection through inherited helpers and closes it before returning or throwing.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.DatabaseWriter;
import edu.ucla.loni.databaseio.ResultMetadataDtdAttribute;
import edu.ucla.loni.databaseio.ResultMetadataDtdElement;
import edu.ucla.loni.metadataio.Metadata;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttributeSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Performs the SQL commands to write to the database using the JDBC
 * database connection and the SQL insert and update statements.
 *
 */
public class SqlDatabaseWriter extends DatabaseWriter {

    /**
     * Constructs an <code>SqlDatabaseWriter</code> that will
     * interact with the SQL database.
     */
    public SqlDatabaseWriter(SqlDatabaseWriterSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Blank insert metadata for callers to fill in before calling write or writeData.
     */
    public Metadata getEmptyInsertMetadata() {
        return new SqlInsertMetadata();
    }

    public Metadata getEmptyUpdateMetadata() {
        return new SqlUpdateMetadata();
    }

    /**
     * Constructs a default DTD attribute result element for the
     * metadata.
     *
     */
    public ResultMetadataDtdElement getResultElement(
                                Metadata metadata) {

        // Insert and update are told apart only by which supported name comes first in the
        // metadata's own format list.
        String metadataFormatName = _getFormatName(metadata);
        if (metadataFormatName == null) {
            String msg = "Unsupported insert/update metadata format.";
            throw new IllegalArgumentException(msg);
        }

        // Set the row count result.
        String name = "number_of_updated_rows";
        // Every result carries the affected row count as an integer attribute, and write fills it
        // from executeUpdate.
        String desc = "Number of rows updated by the database write.";
        int dataType = MetadataDtdAttribute.INTEGER_VALUE_TYPE;
        ResultMetadataDtdAttribute rowNumberAttribute = 
            new ResultMetadataDtdAttribute(name, desc, dataType);
        MetadataDtdAttributeSet resultSet =
            new MetadataDtdAttributeSet(rowNumberAttribute);

        // Add the SQL-insert-only result.
        if (metadataFormatName.equals("edu_ucla_loni_sql_insert_1.0")) {
            name = "auto_generated_key";
            desc = "Key automatically generated from the insert.";
            dataType = MetadataDtdAttribute.STRING_VALUE_TYPE;
            resultSet.addAttribute(new ResultMetadataDtdAttribute(
                name, desc, dataType));
        }

        // The update names are the default and are replaced for inserts, so metadata listing both
        // formats is named after whichever one _getFormatName finds first.
        name = "edu_ucla_loni_sql_update_result_1.0";
        desc = "SQL update result format.";
        if (metadataFormatName.equals("edu_ucla_loni_sql_insert_1.0")) {
            name = "edu_ucla_loni_sql_insert_result_1.0";
            desc = "SQL insert result format.";
        }
        return new ResultMetadataDtdElement(name, desc, resultSet);
    }

    /**
     * Writes the data into the database.
     *
     */
    public int writeData(Metadata metadata)
                                throws SQLException {

        // Like write, but it builds no result metadata and never reads generated keys. For inserts
        // the statement is still prepared to return them.
        Connection connection = _getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = _createStatement(connection, metadata);
            int resultCount = stmt.executeUpdate();

            _closeStatement(stmt);
            _closeConnection(connection);
            return resultCount;

        } catch (Exception e) {
            _closeStatement(stmt);
            _closeConnection(connection);

            String msg = "Unable to write using the SQL statement.";
            SQLException se = new SQLException(msg);
            se.initCause(e);
            throw se;
        }
    }

    /**
     * Writes the metadata into the database.
     *
     * @throws SQLException Thrown if the writing could not be performed.
     */
    public Metadata[] write( Metadata metadata)
                                throws SQLException {


        Connection connection = _getConnection();
        PreparedStatement stmt = null;

        try {
            stmt = _createStatement(connection, metadata);
            int resultCount = stmt.executeUpdate();

            // Create the result.
            String count = Integer.toString(resultCount);
            ResultMetadataDtdElement resultElement =
                                         getResultElement(metadata);
            SqlResultMetadata rMetadata =
                new SqlResultMetadata(resultElement);
            rMetadata.setResult(
                "number_of_updated_rows", count);

            // Set the generated key result, if any.
            if ("edu_ucla_loni_sql_insert_1.0".equals(
                                         _getFormatName(metadata))) {
                ResultSet result = stmt.getGeneratedKeys();
                // Only the first column of the first generated row is kept. If the driver returns
                // no rows, auto_generated_key is left unset.
                if (result.next()) {
                    rMetadata.setResult(
                        "auto_generated_key",
                        result.getString(1));
                }

                _closeResultSet(result);
            }
            // The generated-key result set is closed before the statement, and the statement
            // before the connection.
            _closeStatement(stmt);
            _closeConnection(connection);

            return new Metadata[] { rMetadata };

        } catch (Exception e) {
            // stmt is still null if _createStatement failed, and it is passed to the close helper
            // as is.
            _closeStatement(stmt);
            _closeConnection(connection);

            String msg = "Unable to write using the SQL statement.";
            SQLException se = new SQLException(msg);
            se.initCause(e);
            throw se;
        }
    }

// Private Methods

    /**
     * Creates an prepared statement given the connection. The type of
     * statement to create, either insert or update, is determined by
     * the metadata given.
     *
     */
    private PreparedStatement _createStatement(
            Connection connection, Metadata metadata)
            throws SQLException {

        // For unsupported metadata this is null, and the calls below then throw. Both callers wrap
        // that exception in an SQLException.
        String metadataFormatName = _getFormatName(metadata);
        Node metaNode = metadata.getAsTree(metadataFormatName);
        String sqlStatement;
        // Only inserts ask the driver to return generated keys; updates keep NO_GENERATED_KEYS.
        int generatedKeys = Statement.NO_GENERATED_KEYS;
        if (metadataFormatName.equals("edu_ucla_loni_sql_insert_1.0")) {
            sqlStatement = SqlStatementEncoder.encodeInsertStatement(
                                                    metaNode);
            generatedKeys = Statement.RETURN_GENERATED_KEYS;
        } else {
            sqlStatement = SqlStatementEncoder.encodeUpdateStatement(
                                                    metaNode);
        }
        PreparedStatement stmt =
            connection.prepareStatement(sqlStatement, generatedKeys);

        // Fill in the columns.
        Iterator iter = _getAttributeValues(metaNode).iterator();
        int index = 1;
        while (iter.hasNext()) {
            String columnValue = (String) iter.next();
            if (columnValue == null) {
                stmt.setString(index, "");
            } else {
                stmt.setString(index, columnValue);
            }
            index++;
        }
        return stmt;
    }

    /**
     * Returns a vector of attribute values starting from the node given.
     *
     */
    private Vector _getAttributeValues(Node node) {
        // The walk adds a node's own attribute values first, then recurses into each child in
        // order. The resulting list is the parameter order that _createStatement binds.
        Vector values = new Vector();

        // Grab this node's attribute values.
        NamedNodeMap attributes = node.getAttributes();
        // Text and other non-element nodes have no attribute map, but their children are still
        // visited.
        if (attributes != null) {
            for (int i = 0; i < attributes.getLength(); i++) {
                values.add(attributes.item(i).getNodeValue());
            }
        }

        // Grab the children's attribute values.
        NodeList childNodes = node.getChildNodes();
        for (int i = 0; i < childNodes.getLength(); i++) {
            Vector childValues = _getAttributeValues(
                                          childNodes.item(i));
            values.addAll(childValues);
        }

        return values;
    }

    /**
     * Returns the format name of the metadata given or null if the
     * format is not supported.
     *
     */
    private String _getFormatName(Metadata metadata) {
        String[] formatNames = metadata.getMetadataFormatNames();
        // Returns the first supported name in the metadata's format list, so list order decides
        // between insert and update when both appear.
        for (int i = 0; i < formatNames.length; i++) {
            if ("edu_ucla_loni_sql_insert_1.0".equals(formatNames[i]) ||
                "edu_ucla_loni_sql_update_1.0".equals(formatNames[i])) {

                return formatNames[i];
            }
        }
        return null;
    }
}
