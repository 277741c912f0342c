/*
 * Builds parameterized SQL INSERT, UPDATE and SELECT strings from DOM trees. Every value becomes a
 * "?" placeholder, so only table and column names taken from node names appear in the text. Each
 * public method checks the root's name, then walks a fixed layout of first children and next
 * siblings. Before appending a table or column name, each method validates it with
 * FixedSqlName.isValidSqlName. WHERE and HAVING conditions come from the recursive _addClause, and
 * column lists come from _addColumnNames or from attribute names. All methods are static and each
 * call builds its own StringBuffer, so no state is shared between calls.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.metadataio.InvalidTreeException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class SqlStatementEncoder {
    /**
     *  This class has no instances.
     */
    private SqlStatementEncoder() {
        // DO NOTHING.
    }

    /**
     *  Return an SQL INSERT statement.
     *
     *  @param root  A valid <code>insert</code> <code>Node</code>.
     */
    public static String encodeInsertStatement(Node root) {
        // This root-name check sits outside the try, so a wrong format is thrown unwrapped, while
        // later failures are wrapped with the root and a cause.
        if(!"edu_ucla_loni_sql_insert_1.0".equals(root.getNodeName())) {
            String message =
                "Insert statement is not in a supported format:  " +
                root.getNodeName();
            throw new InvalidTreeException(message, root);
        }

        StringBuffer resultString = new StringBuffer();
        resultString.append("INSERT INTO ");

        try {
            // Expected layout: root, then insert, then into, then the table node as into's first
            // child. A "values" node follows as into's next sibling, and its attribute names are
            // the column names.
            Node insert = root.getFirstChild();

            if((insert == null) ||
               !("insert".equals(insert.getNodeName()))) {
                throw new InvalidTreeException("No 'insert' statement.",
                                               insert);
            }

            Node into = insert.getFirstChild();

            if((into == null) || !("into".equals(into.getNodeName()))) {
                throw new InvalidTreeException("No 'into' clause.", into);
            }

            Node table = into.getFirstChild();

            if((table == null) ||
               !FixedSqlName.isValidSqlName(table.getNodeName())) {
                throw new InvalidTreeException("Not a valid table name:  " +
                                               table.getNodeName(), table);
            }

            resultString.append(table.getNodeName() + " (");

            // values is into's sibling, not its child, so a values node nested inside into is not
            // found.
            Node values = into.getNextSibling();

            if((values == null) ||
               !("values".equals(values.getNodeName()))) {
                throw new InvalidTreeException("No 'values' clause.", values);
            }

            // Both loops below walk this same map, so the column names and the "?" placeholders
            // match one for one. For example, attributes a and b give "INSERT INTO t (a, b) VALUES
            // (?, ?)".
            NamedNodeMap attributes = values.getAttributes();

            // A null map leaves both lists empty, which gives "INSERT INTO t () VALUES ()".
            if(attributes != null) {
                for(int i = 0; i < attributes.getLength(); i++) {
                    Node column = attributes.item(i);

                    SqlStatementEncoder._validateColumnName(column);

                    resultString.append(column.getNodeName());

                    if(i < (attributes.getLength()-1)) {
                        resultString.append(", ");
                    }
                }
            }
            
            resultString.append(") VALUES (");

            if(attributes != null) {
                for(int i = 0; i < attributes.getLength(); i++) {
                    resultString.append("?");

                    if(i < (attributes.getLength()-1)) {
                        resultString.append(", ");
                    }
                }
            }

            resultString.append(")");
        } catch(Exception e) {
            // The catch also receives the InvalidTreeExceptions thrown inside the try, so those
            // arrive wrapped once more with the root as context.
            String message =
                "Could not create an INSERT statement from the Node \"" +
                root.getNodeName() + "\".";

            throw new InvalidTreeException(message, root, e);
        }

        return resultString.toString();
    }

    /**
     *  Return an SQL UPDATE statement.
     *
     *  @param root  A valid <code>update</code> <code>Node</code>.
     */
    public static String encodeUpdateStatement(Node root) {
        if(!"edu_ucla_loni_sql_update_1.0".equals(root.getNodeName())) {
            String message =
                "Update statement is not in a supported format:  " +
                root.getNodeName();
            throw new InvalidTreeException(message, root);
        }

        StringBuffer resultString = new StringBuffer();
        resultString.append("UPDATE ");

        try {
            // Expected layout: root, then update, then the table node as update's first child. A
            // "set" node follows as the table's next sibling, and an optional "where" node follows
            // set.
            Node update = root.getFirstChild();

            if((update == null) ||
               !("update".equals(update.getNodeName()))) {
                throw new InvalidTreeException("No 'update' statement.",
                                               update);
            }

            Node table = update.getFirstChild();

            if((table == null) ||
               !FixedSqlName.isValidSqlName(table.getNodeName())) {
                throw new InvalidTreeException("Not a valid table name:  " +
                                               table.getNodeName(), table);
            }

            resultString.append(table.getNodeName() + " SET ");

            Node set = table.getNextSibling();

            if((set == null) || !("set".equals(set.getNodeName()))) {
                throw new InvalidTreeException("No 'set' statement.", update);
            }

            NamedNodeMap attributes = set.getAttributes();

            if(attributes != null) {
                for(int i = 0; i < attributes.getLength(); i++) {
                    Node column = attributes.item(i);

                    SqlStatementEncoder._validateColumnName(column);

                    // Each attribute name becomes an assignment; attributes a and b give "UPDATE t
                    // SET a = ?, b = ?".
                    resultString.append(column.getNodeName() + " = ?");

                    if(i < (attributes.getLength()-1)) {
                        resultString.append(", ");
                    }
                }
            }

            // WHERE is added only when set's very next sibling is named "where"; otherwise the
            // statement has no condition.
            Node where = set.getNextSibling();

            if((where != null) && ("where".equals(where.getNodeName()))) {
                resultString.append(" WHERE ");

                // Only where's first child is used as the condition tree; use and/or nodes to
                // combine several tests.
                SqlStatementEncoder._addClause(resultString,
                                               where.getFirstChild());
            }
        } catch(Exception e) {
            String message =
                "Could not create an UPDATE statement from the Node \"" +
                root.getNodeName() + "\".";

            throw new InvalidTreeException(message, root, e);
        }
        
        return resultString.toString();
    }

    /**
     *  Return an SQL SELECT statement.
     *
     *  @param root  A valid <code>select</code> <code>Node</code>.
     */
    public static String encodeSelectStatement(Node root) {
        if(!"edu_ucla_loni_sql_select_1.0".equals(root.getNodeName())) {
            String message =
                "Select statement is not in a supported format:  " +
                root.getNodeName();
            throw new InvalidTreeException(message, root);
        }

        StringBuffer resultString = new StringBuffer();
        resultString.append("SELECT ");

        try {
            Node select = root.getFirstChild();

            if((select == null) ||
               !("select".equals(select.getNodeName()))) {
                throw new InvalidTreeException("No 'select' statement.",
                                               select);
            }

            // The children of select that come before "from" are the selected columns. The from
            // node's first child is the table, an optional where node follows it, and groupBy and
            // orderBy may appear anywhere among select's children.
            NodeList selectNodes = select.getChildNodes();

            int indexOfFrom = -1;

            // The loop does not stop at the first match, so if several "from" nodes exist, the
            // last one is used.
            for(int i = 0; i < selectNodes.getLength(); i++) {
                if("from".equals(selectNodes.item(i).getNodeName())) {
                    indexOfFrom = i;
                }
            }

            if(indexOfFrom == -1) {
                throw new InvalidTreeException("No 'from' clause.", select);
            }

            // For example, children [a, b, from] give indexOfFrom 2, so the output reads "SELECT
            // a, b".
            SqlStatementEncoder._addColumnNames(resultString, select,
                                                indexOfFrom);

            Node table = selectNodes.item(indexOfFrom).getFirstChild();

            if((table == null) ||
               !FixedSqlName.isValidSqlName(table.getNodeName())) {
                throw new InvalidTreeException("Not a valid table name:  " +
                                               table.getNodeName(), table);
            }

            resultString.append(" FROM " + table.getNodeName());

            // Only the sibling right after from can supply the WHERE clause.
            Node where = selectNodes.item(indexOfFrom).getNextSibling();

            if((where != null) && ("where".equals(where.getNodeName()))) {
                resultString.append(" WHERE ");

                SqlStatementEncoder._addClause(resultString,
                                               where.getFirstChild());
            }

            // groupBy and orderBy are emitted in the order they appear among select's children,
            // and each one uses all of its own children as column names.
            for(int i = 0; i < selectNodes.getLength(); i++) {
                if("groupBy".equals(selectNodes.item(i).getNodeName())) {
                    Node groupBy = selectNodes.item(i);

                    resultString.append(" GROUP BY ");

                    SqlStatementEncoder._addColumnNames(resultString, groupBy,
                                                        -1);

                    // HAVING is produced only when a having node directly follows groupBy.
                    Node having = groupBy.getNextSibling();

                    if((having != null) &&
                       ("having".equals(having.getNodeName()))) {
                        resultString.append(" HAVING ");

                        SqlStatementEncoder._addClause(resultString,
                                                       having.getFirstChild());
                    }
                }

                if("orderBy".equals(selectNodes.item(i).getNodeName())) {
                    Node orderBy = selectNodes.item(i);

                    resultString.append(" ORDER BY ");

                    SqlStatementEncoder._addColumnNames(resultString, orderBy,
                                                        -1);
                }
            }
        } catch(Exception e) {
            String message =
                "Could not create an SELECT statement from the Node \"" +
                root.getNodeName() + "\".";

            throw new InvalidTreeException(message, root, e);
        }
        
        return resultString.toString();
    }

    /**
     *  Add a WHERE or HAVING clause to an SQL statement.
     *
     *  @param resultString  The result <code>StringBuffer</code>.
     *  @param clause  The clause <code>Node</code>.
     */
    private static void _addClause(StringBuffer resultString, Node clause) {
        try {
            // The node name decides the form: and/or nodes combine two sub-clauses, and any other
            // name is read as a column with a comparison.
            String clauseType = clause.getNodeName();

            if("and".equals(clauseType) ||
               "or".equals(clauseType)) {
                resultString.append("( ");

                // Only the first and last children are used, so any middle children of an and/or
                // node are ignored. For example, and(x, y) gives "( x = ? AND y IS NULL )" when y
                // has an isNull child.
                SqlStatementEncoder._addClause(resultString,
                                               clause.getFirstChild());

                if("and".equals(clauseType)) {
                    resultString.append(" AND ");
                } else {
                    resultString.append(" OR ");
                }

                SqlStatementEncoder._addClause(resultString,
                                               clause.getLastChild());

                resultString.append(" )");
                return;
            }

            // For a non-combining node, the node name itself is the column, so it goes through the
            // same validation as other column names.
            SqlStatementEncoder._validateColumnName(clause);

            resultString.append(clauseType);

            // isNull and isNotNull are signalled by the first child's name and are checked before
            // any attributes are read.
            Node comparison = clause.getFirstChild();

            if((comparison != null) &&
               "isNull".equals(comparison.getNodeName())) {
                resultString.append(" IS NULL");
                return;
            }

            if((comparison != null) &&
               "isNotNull".equals(comparison.getNodeName())) {
                resultString.append(" IS NOT NULL");
                return;
            }

            NamedNodeMap attributes = clause.getAttributes();

            // The name of the first attribute picks the operator, and attribute values are never
            // read. For example, an age node with a lessThan attribute gives "age < ?".
            String comparisonType = attributes.item(0).getNodeName();

            if("equalTo".equals(comparisonType)) {
                resultString.append(" = ?");
                return;
            }

            if("notEqualTo".equals(comparisonType)) {
                resultString.append(" <> ?");
                return;
            }

            if("lessThan".equals(comparisonType)) {
                resultString.append(" < ?");
                return;
            }

            if("lessThanOrEqualTo".equals(comparisonType)) {
                resultString.append(" <= ?");
                return;
            }

            if("greaterThan".equals(comparisonType)) {
                resultString.append(" > ?");
                return;
            }

            if("greaterThanOrEqualTo".equals(comparisonType)) {
                resultString.append(" >= ?");
                return;
            }

            if("like".equals(comparisonType)) {
                resultString.append(" LIKE ?");
                return;
            }

            if("notLike".equals(comparisonType)) {
                resultString.append(" NOT LIKE ?");
                return;
            }

            // Range tests need a second attribute named "and", as in between plus and, which gives
            // "age BETWEEN ? AND ?". This is read only after all the single-operator names fail to
            // match.
            String and = attributes.item(1).getNodeName();

            if("between".equals(comparisonType) &&
               "and".equals(and)) {
                resultString.append(" BETWEEN ? AND ?");
                return;
            }

            if("notBetween".equals(comparisonType) &&
               "and".equals(and)) {
                resultString.append(" NOT BETWEEN ? AND ?");
                return;
            }

            // This is thrown inside the try, so the catch below wraps it again with the same node
            // as context.
            String message =
                "Unable to recognize the SQL clause:  " + clauseType;

            throw new InvalidTreeException(message, clause);
        } catch(Exception e) {
            String message =
                "Could not create an SQL clause from the Node \"" +
                clause.getNodeName() + "\".";

            throw new InvalidTreeException(message, clause, e);
        }
    }

    /**
     *  Add a list of comma-separated column names to an SQL statement.
     *
     *  @param resultString  The result <code>StringBuffer</code>.
     *  @param tree  The tree <code>Node</code>.
     *  @param endIndex  The number of leading child <code>Node</code>s to
     *                   use, or a negative value to use all of them.
     */
    private static void _addColumnNames(StringBuffer resultString, Node tree,
                                        int endIndex) {
        // Each child's node name is a column; children are validated and appended in document
        // order and separated by ", ".
        NodeList children = tree.getChildNodes();

        // A negative endIndex means all children, so groupBy and orderBy pass -1, while SELECT
        // passes the index of from.
        if(endIndex < 0) {
            endIndex = children.getLength();
        }

        for(int i = 0; i < endIndex; i++) {
            Node column = children.item(i);

            SqlStatementEncoder._validateColumnName(column);

            resultString.append(column.getNodeName());

            if(i < (endIndex-1)) {
                resultString.append(", ");
            }
        }
    }

    /**
     *  Validate a column name.
     *
     *  @param column  The column name <code>Node</code>.
     */
    private static void _validateColumnName(Node column) {
        // Table names and column names share the same FixedSqlName rule.
        String columnName = column.getNodeName();

        if(!FixedSqlName.isValidSqlName(columnName)) {
            throw new InvalidTreeException("Not a valid column name:  " +
                                           columnName, column);
        }
    }
}
