/*
 * Runs SQL select queries described by metadata in the edu_ucla_loni_sql_select_1.0 tree format
 * and turns each returned row into an SqlResultMetadata. read checks the format and has
 * SqlStatementEncoder turn the tree into SQL. It binds every attribute value found in the tree as
 * a positional string parameter, then maps each result column by position onto the attributes that
 * getResultElement derives from the select node's children before its from child. Inherited
 * helpers supply the connection and release it, on both the success and the failure path.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.DatabaseReader;
import edu.ucla.loni.databaseio.ResultMetadataDtdAttribute;
import edu.ucla.loni.databaseio.ResultMetadataDtdElement;
import edu.ucla.loni.metadataio.Metadata;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttribute;
import edu.ucla.loni.metadataio.dtd.MetadataDtdAttributeSet;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Performs the SQL queries using the JDBC database connection and the
 * SQL select statement.
 *
 */
public class SqlDatabaseReader extends DatabaseReader {


    /**
     * Constructs an <code>SqlDatabaseReader</code> that will
     * interact with the SQL database.
     */
    public SqlDatabaseReader(SqlDatabaseReaderSpi originatingProvider) {
        super(originatingProvider);
    }

    /**
     * Gives callers a blank select metadata object to fill in before passing it to read.
     */
    public Metadata getEmptySelectMetadata() {
        return new SqlSelectMetadata();
    }

    /**
     * Constructs a default DTD attribute result element for the
     * metadata.
     *
     */
    public ResultMetadataDtdElement getResultElement(
                                Metadata metadata) {

        // Only the select format is read, and a null tree is rejected as unsupported.
        Node rootNode = metadata.getAsTree("edu_ucla_loni_sql_select_1.0");
        if (rootNode == null) {
            String msg = "Unsupported query metadata format.";
            throw new IllegalArgumentException(msg);
        }

        // Make sure we have a select statement.
        Node selectNode = rootNode.getFirstChild();
        // The select element must be the very first child of the root, and a first child with any
        // other name is rejected too.
        if ((selectNode == null) ||
            !"select".equals(selectNode.getNodeName())) {
            String msg = "No select statement found.";
            throw new IllegalArgumentException(msg);
        }

        // Find the attributes.
        MetadataDtdAttributeSet resultSet = null;
        boolean foundFrom = false;
        NodeList childNodes = selectNode.getChildNodes();
        // Every child before the first from child becomes one string result attribute named after
        // that child, in document order. The loop stops at from, so later children are ignored:
        // for example, children a, b, from, c give attributes a and b.
        for (int i = 0; i < childNodes.getLength() && !foundFrom; i++) {
            Node childNode = childNodes.item(i);
            String childName = childNode.getNodeName();
            if ("from".equals(childName)) {
                foundFrom = true;
            } else {
                String fixedName = childNode.getNodeName();
                String desc = new StringBuffer().append(
                               "Query result for:  ").append(
                                fixedName).append(".").toString();
                int dataType = MetadataDtdAttribute.STRING_VALUE_TYPE;
                ResultMetadataDtdAttribute resultAttribute =
                    new ResultMetadataDtdAttribute(
                    fixedName, desc, dataType);
                // The set is created from the first attribute. It therefore stays null when from
                // is the first child or the select has no children at all.
                if (resultSet == null) {
                    resultSet = new MetadataDtdAttributeSet(resultAttribute);
                } else {
                    resultSet.addAttribute(resultAttribute);
                }
            }
        }

        // Set the results.
        String fixedName = "edu_ucla_loni_sql_select_result_1.0";
        String desc = "SQL select result format.";
        // A select with no columns before from yields an element built without an attribute set.
        if (resultSet == null) {
            return new ResultMetadataDtdElement(fixedName, desc);
        } else {
            return new ResultMetadataDtdElement(fixedName, desc, resultSet);
        }
    }

    public Metadata[] read(Metadata metadata) throws SQLException {

        // The connection is obtained before the try block, so a failure here reaches the caller
        // unwrapped.
        Connection connection = _getConnection();
        PreparedStatement stmt = null;
        ResultSet result = null;
        try {

            // Make sure an SQL select format is supported.
            boolean hasSelect = false;
            String[] formatNames = metadata.getMetadataFormatNames();
            // The select format may sit anywhere in the format name list; scanning on after a
            // match leaves the result unchanged.
            for (int i = 0; i < formatNames.length; i++) {
                if ("edu_ucla_loni_sql_select_1.0".equals(formatNames[i])) {
                    hasSelect = true;
                }
            }
            if (!hasSelect) {
                String msg = "Unsupported metadata format.";
                // This is thrown inside the try, so the caller receives it wrapped in an
                // SQLException rather than as an IllegalArgumentException.
                throw new IllegalArgumentException(msg);
            }

            // Create the statement that will get the data.
            Node node = metadata.getAsTree("edu_ucla_loni_sql_select_1.0");
            String sqlStatement = SqlStatementEncoder.encodeSelectStatement(
                                                              node);
            stmt = connection.prepareStatement(sqlStatement);
            // Parameters are bound by position in the order _getAttributeValues returns them, so
            // that order has to line up with the placeholders in the encoded statement. Null
            // attribute values are bound as empty strings.
            Iterator iter = _getAttributeValues(node).iterator();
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

            // Execute the statement and create the result metadata objects.
            result = stmt.executeQuery();
            // The result element is derived from the same select node, so its attribute order
            // follows the selected columns: the first attribute reads column 1, the second column
            // 2, and so on.
            ResultMetadataDtdElement resultElement =
                                         getResultElement(metadata);
            Vector rMetadatas = new Vector();
            while (result.next()) {
                SqlResultMetadata rMetadata =
                    new SqlResultMetadata(resultElement);
                rMetadatas.add(rMetadata);
                Enumeration resultAttributes =
                                resultElement.getResultAttributes();
                int index1 = 1;
                while (resultAttributes.hasMoreElements()) {
                    ResultMetadataDtdAttribute attribute =
                        (ResultMetadataDtdAttribute)
                        resultAttributes.nextElement();
                    String name = attribute.getFixedName();
                    // Every value is read with getString, whatever the column type, which matches
                    // the string type declared in getResultElement.
                    String value = result.getString(index1);
                    rMetadata.setResult(name, value);
                    index1++;
                }
            }

            // Resources are closed in reverse order of opening, result set first and connection
            // last. The catch block repeats this with whatever was opened before the failure; stmt
            // or result may still be null there and are passed as they are.
            _closeResultSet(result);
            _closeStatement(stmt);
            _closeConnection(connection);

            // A query with no rows gives an empty array, and the array's runtime type is
            // SqlResultMetadata[].
            return (Metadata[]) rMetadatas.toArray(new SqlResultMetadata[0]);

        } catch (Exception e) {
            _closeResultSet(result);
            _closeStatement(stmt);
            _closeConnection(connection);

            // Any exception, including the format check's IllegalArgumentException and any cast or
            // DOM error, is rethrown as an SQLException with the original as its cause.
            String msg = "Unable to query using the SQL statement.";
            SQLException se = new SQLException(msg);
            se.initCause(e);
            throw se;
        }
    }

// Private Methods

    /**
     * Returns a vector of attribute values starting from the node given.
     *
     */
    private Vector _getAttributeValues(Node node) {
        // Collects attribute values depth first: this node's attributes in NamedNodeMap order,
        // then each child's values in child order. For example, a root with x="1" whose child has
        // y="2" gives ["1", "2"].
        Vector values = new Vector();

        // Grab this node's attribute values.
        NamedNodeMap attributes = node.getAttributes();
        // Non-element nodes such as text return null attributes and add nothing, but their
        // children are still walked.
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
}
