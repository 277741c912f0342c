/*
 * Converts between an SQL header object (databases, each holding insert, insert-select, update and
 * select statements) and an IIOMetadataNode DOM tree whose root is named
 * "edu_ucla_loni_sql99_1.0". The toTree side walks header, database, statement, clause and
 * condition in turn, choosing a builder by each object's runtime type. The toSQLHeader side walks
 * the same shape back, choosing a reader by each node's name. Table and column names are stored as
 * element names and literal values as attributes, so both directions rely on the same fixed node
 * names such as "set", "where", "equal" or "columnLike". Conditions nest through "and"/"or" nodes,
 * and subqueries nest through the select-carrying condition nodes.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.sql.BetweenCondition;
import edu.ucla.loni.sql.ColumnExpressionCondition;
import edu.ucla.loni.sql.Database;
import edu.ucla.loni.sql.FromClause;
import edu.ucla.loni.sql.GroupByClause;
import edu.ucla.loni.sql.HavingClause;
import edu.ucla.loni.sql.InCondition;
import edu.ucla.loni.sql.Insert;
import edu.ucla.loni.sql.InsertSelect;
import edu.ucla.loni.sql.IsNullCondition;
import edu.ucla.loni.sql.LogicCondition;
import edu.ucla.loni.sql.OrderByClause;
import edu.ucla.loni.sql.SQLCondition;
import edu.ucla.loni.sql.SQLHeader;
import edu.ucla.loni.sql.SQLStatement;
import edu.ucla.loni.sql.Select;
import edu.ucla.loni.sql.SelectClause;
import edu.ucla.loni.sql.TableSelectCondition;
import edu.ucla.loni.sql.Update;
import edu.ucla.loni.sql.ValueExpressionCondition;
import edu.ucla.loni.sql.WhereClause;

import java.util.ArrayList;
import java.util.Iterator;

import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A class of static methods for converting SQL headers to and from DOM trees.
 */
public class SQLMetadataConversions {

    /**
     * The constructor is private and every member is static, so the class is never instantiated.
     */
    private SQLMetadataConversions() {}

/////////////////////////////  To Tree  /////////////////////////////

    /**
     * Convert an SQLHeader to a tree.
     */
    public static Node toTree(SQLHeader header) {
        // This root name must match the name that toSQLHeader passes to _verifyName, or trees
        // built here will be rejected when read back.
        IIOMetadataNode root = 
          new IIOMetadataNode("edu_ucla_loni_sql99_1.0");
        // A null header gives a root with no children, which toSQLHeader reads back as a header
        // with an empty database array.
        if (header != null) {
            Database[] databases = header.getDatabases();
            for (int databaseLoop = 0; databaseLoop < databases.length; databaseLoop++) {
                Database tempDatabase = databases[databaseLoop];
                // The database name becomes the element name itself rather than an attribute, and
                // toSQLHeader recovers it with getNodeName.
                IIOMetadataNode databaseNode = new IIOMetadataNode(tempDatabase.getDatabaseName());
                root.appendChild(databaseNode);
                databaseNode.setAttribute("userName", tempDatabase.getUserName());
                databaseNode.setAttribute("password", tempDatabase.getPasswd());
                SQLStatement[] statements = tempDatabase.getStatements();
                // The statement nodes keep the array order, and toSQLHeader rebuilds its statement
                // array in that same order.
                for (int statNum = 0; statNum < statements.length; statNum++) {
                    // A statement whose type matches none of the four branches adds no child, so
                    // it is absent after a round trip.
                    if (statements[statNum] instanceof Insert) {
                        databaseNode.appendChild(toInsertTree((Insert) statements[statNum]));
                    } else if (statements[statNum] instanceof InsertSelect) {
                        databaseNode.appendChild(toInsertSelectTree((InsertSelect) statements[statNum]));
                    } else if (statements[statNum] instanceof Update) {
                        databaseNode.appendChild(toUpdateTree((Update) statements[statNum]));
                    } else if (statements[statNum] instanceof Select) {
                        databaseNode.appendChild(toSelectTree((Select) statements[statNum]));
                    }
                }
            }
        }
        return root;
    }

    /**
     * Builds an "insert" node with one "set" child that carries column/value pairs, plus a
     * tableName attribute. toInsert reverses this.
     */
    public static IIOMetadataNode toInsertTree(Insert insert) {
        IIOMetadataNode insertNode = new IIOMetadataNode("insert");
        // add set information
        insertNode.appendChild(toSetTree(insert));
        insertNode.setAttribute("tableName", insert.getTableName());
        return insertNode;
    }

    /**
     * The "set" child lists only the target column names, with no value attributes, and the nested
     * "select" supplies the values. toInsertSelect pairs the two lists by position, so their order
     * matters.
     */
    public static IIOMetadataNode toInsertSelectTree(InsertSelect insertSelect) {
        IIOMetadataNode insertSelectNode = new IIOMetadataNode("insertSelect");
        // add setNames information
        insertSelectNode.appendChild(toColumnListTree(insertSelect.getColumnNames()));
        // add select information
        insertSelectNode.appendChild(toSelectTree(insertSelect.getSelectStatement()));
        insertSelectNode.setAttribute("tableName", insertSelect.getTableName());
        return insertSelectNode;
    }

    /**
     * The "set" child is always the first child and the "where" child, when present, comes after
     * it. toUpdate depends on "set" being first.
     */
    public static IIOMetadataNode toUpdateTree(Update update) {
        IIOMetadataNode updateNode = new IIOMetadataNode("update");
        // add set information
        updateNode.appendChild(toSetTree(update));
        updateNode.setAttribute("tableName", update.getTableName());
        WhereClause where = update.getWhereClause();
        if (where != null) {
            IIOMetadataNode whereNode = toWhereClauseTree(where);
            updateNode.appendChild(whereNode);
        }
        return updateNode;
    }

    /**
     * The select clause and from clause are always written. The where, groupBy, having and orderBy
     * clauses are written only when non-null, in that fixed order. Readers look clauses up by
     * name, taking the first match.
     */
    public static IIOMetadataNode toSelectTree(Select select) {
        IIOMetadataNode selectNode = new IIOMetadataNode("select");
        SelectClause sc = select.getSelectClause();
        IIOMetadataNode selectClauseNode = toSelectClauseTree(sc);
        selectNode.appendChild(selectClauseNode);
        FromClause fc = select.getFromClause();
        IIOMetadataNode fromClauseNode = toFromClauseTree(fc);
        selectNode.appendChild(fromClauseNode);
        if (select.getWhereClause() != null) {
            WhereClause wc = select.getWhereClause();
            IIOMetadataNode whereClauseNode = toWhereClauseTree(wc);
            selectNode.appendChild(whereClauseNode);
        }
        if (select.getGroupByClause() != null) {
            GroupByClause gbc = select.getGroupByClause();
            IIOMetadataNode groupByClauseNode = toGroupByClauseTree(gbc);
            selectNode.appendChild(groupByClauseNode);
        }
        if (select.getHavingClause() != null) {
            HavingClause hc = select.getHavingClause();
            IIOMetadataNode havingClauseNode = toHavingClauseTree(hc);
            selectNode.appendChild(havingClauseNode);
        }
        if (select.getOrderByClause() != null) {
            OrderByClause obc = select.getOrderByClause();
            IIOMetadataNode orderByClauseNode = toOrderByClauseTree(obc);
            selectNode.appendChild(orderByClauseNode);
        }
        return selectNode;
    }

    /**
     * The argument must be an Insert or an Update. Any other type goes down the else branch and
     * its cast to Update throws ClassCastException.
     */
    public static IIOMetadataNode toSetTree(SQLStatement update) {
        Iterator iterator;
        if (update instanceof Insert) {
            iterator = ((Insert) update).getColumnNames();
        } else {
            iterator = ((Update) update).getColumnNames();
        }
        IIOMetadataNode setNode = new IIOMetadataNode("set");
        // Each column becomes a child element named after the column, with the value held in a
        // "value" attribute. For example, id→"7" and name→"x" give set/id[value=7] and
        // set/name[value=x], in the iterator's order.
        while (iterator.hasNext()) {
            String columnName = (String) iterator.next();
            String value; 
            if (update instanceof Insert) {
                value = ((Insert) update).getValue(columnName);
            } else {
                value = ((Update) update).getValue(columnName);
            }
            IIOMetadataNode codeNode = new IIOMetadataNode(columnName);
            codeNode.setAttribute("value", value);
            setNode.appendChild(codeNode);
        }
        return setNode;
    }

    /**
     * Each name becomes an empty child element. The parent node name is "set", the same as in
     * toSetTree, but with no value attributes.
     */
    public static IIOMetadataNode toColumnListTree(String[] codeNames) {
        IIOMetadataNode setNamesNode = new IIOMetadataNode("set");
        for (int loop = 0; loop < codeNames.length; loop++) {
            IIOMetadataNode tempNode = new IIOMetadataNode(codeNames[loop]);
            setNamesNode.appendChild(tempNode);
        }
        return setNamesNode;
    }

    /**
     * The "distinct" attribute is written only when true, and toSelectClause treats an absent
     * attribute as false.
     */
    public static IIOMetadataNode toSelectClauseTree(SelectClause selectClause) {
        IIOMetadataNode selectClauseNode = new IIOMetadataNode("selectClause");
        // Leaving the attribute out for a non-distinct clause keeps such trees free of a "false"
        // value that the reader would ignore anyway.
        if (selectClause.isDistinct()) {
            selectClauseNode.setAttribute("distinct", "true");
        }
        String[] columnNames = selectClause.getColumnNames();
        // Column names become element names, in clause order, and toSelectClause reads them back
        // in child order.
        for (int loop = 0; loop < columnNames.length; loop++) {
            IIOMetadataNode tempNode = new IIOMetadataNode(columnNames[loop]);
            selectClauseNode.appendChild(tempNode);
        }
        return selectClauseNode;
    }

    /**
     * Table names become child element names of a "from" node, in array order.
     */
    public static IIOMetadataNode toFromClauseTree(FromClause fromClause) {
        IIOMetadataNode fromClauseNode = new IIOMetadataNode("from");
        String[] tableNames = fromClause.getTableNames();
        for (int loop = 0; loop < tableNames.length; loop++) {
            IIOMetadataNode tempNode = new IIOMetadataNode(tableNames[loop]);
            fromClauseNode.appendChild(tempNode);
        }
        return fromClauseNode;
    }

    /**
     * Picks the condition builder by the condition's runtime type. A condition of none of the
     * seven listed types leaves the "where" node with no child.
     */
    public static IIOMetadataNode toWhereClauseTree(WhereClause whereClause) {
        IIOMetadataNode whereClauseNode = new IIOMetadataNode("where");
        SQLCondition condition = whereClause.getCondition();
        if (condition instanceof LogicCondition) {
            IIOMetadataNode tempNode = toLogicTree((LogicCondition) condition);
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof ColumnExpressionCondition) {
            IIOMetadataNode tempNode = ((toColumnExpressionTree((ColumnExpressionCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof ValueExpressionCondition) {
            IIOMetadataNode tempNode = ((toValueExpressionTree((ValueExpressionCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof IsNullCondition) {
            IIOMetadataNode tempNode = ((toIsNullTree((IsNullCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof BetweenCondition) {
            IIOMetadataNode tempNode = ((toBetweenTree((BetweenCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof InCondition) {
            IIOMetadataNode tempNode = ((toInTree((InCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        } else if (condition instanceof TableSelectCondition) {
            IIOMetadataNode tempNode = ((toTableSelectTree((TableSelectCondition) condition)));
            whereClauseNode.appendChild(tempNode);
        }
        return whereClauseNode;
    }

    /**
     * Group-by columns become empty child elements in array order, and toGroupByClause reads them
     * back by child order.
     */
    public static IIOMetadataNode toGroupByClauseTree(GroupByClause groupByClause) {
        IIOMetadataNode groupByClauseNode = new IIOMetadataNode("groupBy");
        String[] columnNames = groupByClause.getColumnNames();
        for (int loop = 0; loop < columnNames.length; loop++) {
            IIOMetadataNode tempNode = new IIOMetadataNode(columnNames[loop]);
            groupByClauseNode.appendChild(tempNode);
        }
        return groupByClauseNode;
    }

    /**
     * Uses the same seven-way type dispatch as toWhereClauseTree but under a "having" node.
     * toHavingClause reads only the first child.
     */
    public static IIOMetadataNode toHavingClauseTree(HavingClause havingClause) {
        IIOMetadataNode havingClauseNode = new IIOMetadataNode("having");
        SQLCondition condition = havingClause.getCondition();
        if (condition instanceof LogicCondition) {
            IIOMetadataNode tempNode = toLogicTree((LogicCondition) condition);
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof ColumnExpressionCondition) {
            IIOMetadataNode tempNode = ((toColumnExpressionTree((ColumnExpressionCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof ValueExpressionCondition) {
            IIOMetadataNode tempNode = ((toValueExpressionTree((ValueExpressionCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof IsNullCondition) {
            IIOMetadataNode tempNode = ((toIsNullTree((IsNullCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof BetweenCondition) {
            IIOMetadataNode tempNode = ((toBetweenTree((BetweenCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof InCondition) {
            IIOMetadataNode tempNode = ((toInTree((InCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        } else if (condition instanceof TableSelectCondition) {
            IIOMetadataNode tempNode = ((toTableSelectTree((TableSelectCondition) condition)));
            havingClauseNode.appendChild(tempNode);
        }
        return havingClauseNode;
    }

    /**
     * Order-by columns become child element names, and toOrderByClause reads them back in the same
     * order.
     */
    public static IIOMetadataNode toOrderByClauseTree(OrderByClause orderByClause) {
        IIOMetadataNode orderByClauseNode = new IIOMetadataNode("orderBy");
        String[] columnNames = orderByClause.getColumnNames();
        for (int loop = 0; loop < columnNames.length; loop++) {
            IIOMetadataNode tempNode = new IIOMetadataNode(columnNames[loop]);
            orderByClauseNode.appendChild(tempNode);
        }
        return orderByClauseNode;
    }

    /**
     * Produces a node named by the logic operator with exactly two children, the first condition
     * and then the second. For example, a=1 and (b>2 or c is null) becomes and(equal[a,1],
     * or(greaterThan[b,2], isNull[c])). toSQLCondition requires exactly two children on
     * "and"/"or".
     */
    public static IIOMetadataNode toLogicTree(LogicCondition condition) {
        IIOMetadataNode root = new IIOMetadataNode(condition.getOperator());
        SQLCondition soleChild = condition.getFirstCondition();
        // The loop runs twice over one shared dispatch. A child of a type not listed in the
        // dispatch is skipped, which leaves fewer than two children.
        for (int i = 0; i < 2; i++) {
            if (soleChild instanceof LogicCondition) {
                IIOMetadataNode temp = toLogicTree((LogicCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof ColumnExpressionCondition) {
                IIOMetadataNode temp = toColumnExpressionTree((ColumnExpressionCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof ValueExpressionCondition) {
                IIOMetadataNode temp = toValueExpressionTree((ValueExpressionCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof IsNullCondition) {
                IIOMetadataNode temp = toIsNullTree((IsNullCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof BetweenCondition) {
                IIOMetadataNode temp = toBetweenTree((BetweenCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof InCondition) {
                IIOMetadataNode temp = toInTree((InCondition) soleChild);
                root.appendChild(temp);
            } else if (soleChild instanceof TableSelectCondition) {
                IIOMetadataNode temp = toTableSelectTree((TableSelectCondition) soleChild);
                root.appendChild(temp);
            }
            // This line switches the loop variable to the second operand after the first pass.
            // After the second pass the reassigned value is not used.
            soleChild = condition.getSecondCondition();
        }
        return root;
    }

    /**
     * Turns the comparison operator into a node name with a "column" prefix. Any operator outside
     * the six listed, "like" included, becomes "columnLike". These names must match those tested
     * in toSQLCondition and toColumnExpressionCondition.
     */
    public static IIOMetadataNode toColumnExpressionTree(ColumnExpressionCondition condition) {
        String operator;
        if ("=".equals(condition.getOperator())) {
            operator = "columnEqual";
        } else if ("!=".equals(condition.getOperator())) {
            operator = "columnNotEqual";
        } else if (">".equals(condition.getOperator())) {
            operator = "columnGreaterThan";
        } else if (">=".equals(condition.getOperator())) {
            operator = "columnGreaterThanEqual";
        } else if ("<".equals(condition.getOperator())) {
            operator = "columnLessThan";
        } else if ("<=".equals(condition.getOperator())) {
            operator = "columnLessThanEqual";
        } else {
            operator = "columnLike";
        }
        // Both column names go into attributes, so a column-to-column test has no child nodes.
        IIOMetadataNode root = new IIOMetadataNode(operator);
        root.setAttribute("columnName1", condition.getColumnName1());
        root.setAttribute("columnName2", condition.getColumnName2());
        return root;
    }

    /**
     * Uses the same operator mapping as toColumnExpressionTree but without the "column" prefix.
     * The readers use the different names to tell a column compared with a literal from two
     * columns compared with each other.
     */
    public static IIOMetadataNode toValueExpressionTree(ValueExpressionCondition condition) {
        String operator;
        if ("=".equals(condition.getOperator())) {
            operator = "equal";
        } else if ("!=".equals(condition.getOperator())) {
            operator = "notEqual";
        } else if (">".equals(condition.getOperator())) {
            operator = "greaterThan";
        } else if (">=".equals(condition.getOperator())) {
            operator = "greaterThanEqual";
        } else if ("<".equals(condition.getOperator())) {
            operator = "lessThan";
        } else if ("<=".equals(condition.getOperator())) {
            operator = "lessThanEqual";
        } else {
            operator = "like";
        }
        // The literal is stored as a "value" attribute next to "columnName".
        // toValueExpressionCondition needs both attributes to be present.
        IIOMetadataNode root = new IIOMetadataNode(operator);
        root.setAttribute("columnName", condition.getColumnName());
        root.setAttribute("value", condition.getValue());
        return root;
    }

    public static IIOMetadataNode toIsNullTree(IsNullCondition condition) {
        IIOMetadataNode root = new IIOMetadataNode("isNull");
        root.setAttribute("columnName", condition.getColumnName());
        // The operator must equal exactly "is not null" for negation to be set. Any other operator
        // gives a plain isNull node, which _isNegated reads back as not negated.
        if ("is not null".equals(condition.getOperator())) {
            root.setAttribute("not", "true");
        }
        return root;
    }

    public static IIOMetadataNode toBetweenTree(BetweenCondition condition) {
        IIOMetadataNode root = new IIOMetadataNode("between");
        root.setAttribute("columnName", condition.getColumnName());
        root.setAttribute("lowerValue", condition.getLowerValue());
        root.setAttribute("upperValue", condition.getUpperValue());
        // Negation is found by prefix, so an operator such as "not between" sets not="true".
        if (condition.getOperator().startsWith("not")) {
            root.setAttribute("not", "true");
        }
        return root;
    }

    public static IIOMetadataNode toInTree(InCondition condition) {
        IIOMetadataNode root = new IIOMetadataNode("in");
        root.setAttribute("columnName", condition.getColumnName());
        // Like the between case, a leading "not", as in "not in", marks the node negated.
        if (condition.getOperator().startsWith("not")) {
            root.setAttribute("not", "true");
        }
        String[] values = condition.getValues();
        // Each value becomes a "has" child with a "value" attribute. For example, in ("a","b")
        // gives two has nodes. The reader takes the value attribute of every child regardless of
        // its name.
        for (int i = 0; i < values.length; i++) {
            IIOMetadataNode tempNode = new IIOMetadataNode("has");
            tempNode.setAttribute("value", values[i]);
            root.appendChild(tempNode);
        }
        return root;
    }

    public static IIOMetadataNode toTableSelectTree(TableSelectCondition condition) {
        String operator;
        // The node name is chosen by suffix, so "not exists" becomes "exists" with not="true". An
        // operator ending in none of exists, unique or all becomes "any".
        if (condition.getOperator().endsWith("exists")) {
            operator = "exists";
        } else if (condition.getOperator().endsWith("unique")) {
            operator = "unique";
        } else if (condition.getOperator().endsWith("all")) {
            operator = "all";
        } else {
            operator = "any";
        }
        IIOMetadataNode root = new IIOMetadataNode(operator);
        // The subquery is the only child, and toSQLCondition finds it by the name "select".
        root.appendChild(toSelectTree(condition.getSelect()));
        if (condition.getOperator().startsWith("not")) {
            root.setAttribute("not", "true");
        }
        return root;
    }
    
/////////////////////////////  To SQL  /////////////////////////////

    /**
     * Convert a tree to an SQLHeader.
     */
    public static SQLHeader toSQLHeader(Node root) throws IIOInvalidTreeException {
        // A null root throws IllegalArgumentException, while a root with the wrong name throws
        // IIOInvalidTreeException.
        _verifyName(root, "edu_ucla_loni_sql99_1.0");
        NodeList databases = root.getChildNodes();
        // Every child of the root is treated as a database, and the array is sized to the number
        // of children.
        Database[] databaseArray = new Database[databases.getLength()];
        for (int databaseLoop = 0; databaseLoop < databases.getLength(); databaseLoop++) {
            Node databaseNode = databases.item(databaseLoop);
            String databaseName = databaseNode.getNodeName();
            // The attribute map fetched here is not kept. The attributes are read again after the
            // statements.
            databaseNode.getAttributes();
            NodeList statements = databaseNode.getChildNodes();
            // Every child of a database node must be one of the four statement names. Any other
            // name aborts the whole conversion with IIOInvalidTreeException on the root.
            SQLStatement[] statementArray =  new SQLStatement[statements.getLength()];
            for (int statNum = 0; statNum < statements.getLength(); statNum++) {
                Node statement = statements.item(statNum);
                String statementName = statement.getNodeName();
                if (statementName.equals("insert")) {
                    statementArray[statNum] = toInsert(statement);
                } else if (statementName.equals("insertSelect")) {
                    statementArray[statNum] = toInsertSelect(statement);
                } else if (statementName.equals("update")) {
                    statementArray[statNum] = toUpdate(statement);
                } else if (statementName.equals("select")) {
                    statementArray[statNum] = toSelect(statement);
                } else {throw new IIOInvalidTreeException("Invalid node name!", root);}
            }
            // The userName and password attributes written by toTree are read back here; a
            // missing attribute gives null.
            Node userNameNode = databaseNode.getAttributes().getNamedItem("userName");
            Node passwordNode = databaseNode.getAttributes().getNamedItem("password");
            databaseArray[databaseLoop] = new Database(databaseName,
                    userNameNode == null ? null : userNameNode.getNodeValue(),
                    passwordNode == null ? null : passwordNode.getNodeValue(), statementArray);
        }
        return new SQLHeader(databaseArray);
    }

    /**
     * Needs a "set" child and a "tableName" attribute. getNamedItem returns null for a missing
     * attribute, so a missing tableName ends in NullPointerException rather than
     * IIOInvalidTreeException.
     */
    public static SQLStatement toInsert(Node root) throws IIOInvalidTreeException {
        Node setNode = _getNamedChild(root, "set");
        if (setNode == null) {
            throw new IIOInvalidTreeException("Child node of Insert must be " +
                                              "set", root);
        }
        String tableName = root.getAttributes().getNamedItem("tableName").getNodeValue();
        Node selectNode = _getNamedChild(root, "select");
        NodeList columns = setNode.getChildNodes();
        Insert update = new Insert(tableName);
        // Each child of "set" gives a column name from its element name and a value from its
        // "value" attribute. A child without that attribute throws NullPointerException.
        for (int columnLoop = 0; columnLoop < columns.getLength(); columnLoop++) {
            Node columnNode = columns.item(columnLoop);
            update.addColumnValue(columnNode.getNodeName(), columnNode.getAttributes().getNamedItem("value").getNodeValue());
        }
        return update;
    }

    /**
     * Reads the target column names from "set" and the source query from "select", then pairs them
     * by position.
     */
    public static SQLStatement toInsertSelect(Node root) throws IIOInvalidTreeException {
        Node setNamesNode = _getNamedChild(root, "set");
        if (setNamesNode == null) { throw new IIOInvalidTreeException("Child node of Insert must be set", root); }
        String tableName = root.getAttributes().getNamedItem("tableName").getNodeValue();
        Node selectNode = _getNamedChild(root, "select");
        NodeList setNames = setNamesNode.getChildNodes();
        String[] codeNames = new String[setNames.getLength()];
        // The parsed Select is split into its clauses and distinct flag for the InsertSelect
        // constructor. Its selected column names are used only for the pairing below.
        Select select = toSelect(selectNode);
        InsertSelect insertSelect = new InsertSelect(tableName, select.getFromClause(), select.getWhereClause(), select.getGroupByClause(), select.getHavingClause(), select.getOrderByClause(), select.getSelectClause().isDistinct());
        String[] columnNames = select.getSelectClause().getColumnNames();
        // The i-th set name is paired with the i-th selected column. For example, set [a,b] with
        // select [x,y] gives (a,x) and (b,y). More set names than selected columns throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < setNames.getLength(); i++) {
            insertSelect.addColumnName(setNames.item(i).getNodeName(), columnNames[i]);
        }
        return insertSelect;
    }

    /**
     * Requires a "set" child and a "tableName" attribute, while "where" is optional and decides
     * which Update constructor is used.
     */
    public static Update toUpdate(Node root) throws IIOInvalidTreeException {
        Node setNode = _getNamedChild(root, "set");
        if (setNode == null) {
            throw new IIOInvalidTreeException("Child node of Update must be " +
                                              "set", root);
        }
        String tableName = root.getAttributes().getNamedItem("tableName").getNodeValue();
        Node whereNode = _getNamedChild(root, "where");
        Update update;
        if (whereNode != null) {
            WhereClause where = toWhereClause(whereNode);
            update = new Update(tableName, where);
        } else {
            update = new Update(tableName);
        }
        // The values are read from the root's first child. toUpdateTree always writes "set" first,
        // so for its output this is the set node.
        setNode = root.getFirstChild();
        NodeList setCodes = setNode.getChildNodes();
        for (int counter = 0; counter < setCodes.getLength(); counter++) {
            Node entry = setCodes.item(counter);
            update.addColumnValue(entry.getNodeName(), entry.getAttributes().getNamedItem("value").getNodeValue());
        }
        return update;
    }

    /**
     * The selectClause and from children are required, and the four other clauses are optional.
     * Each is found by name, taking the first match, so the order of children does not matter
     * here.
     */
    public static Select toSelect(Node root) throws IIOInvalidTreeException {
        Node selectClauseNode = _getNamedChild(root, "selectClause");
        if (selectClauseNode == null) { throw new IIOInvalidTreeException("Select Clause must be specified.", root); }
        SelectClause sc = toSelectClause(selectClauseNode);
        Node fromClauseNode = _getNamedChild(root, "from");
        if (fromClauseNode == null) { throw new IIOInvalidTreeException("From Clause must be specified.", fromClauseNode); }
        FromClause fc = toFromClause(fromClauseNode);
        Node whereClauseNode = _getNamedChild(root, "where");
        WhereClause wc = null;
        if (whereClauseNode != null) {
            wc = toWhereClause(whereClauseNode);
        }
        Node groupByClauseNode = _getNamedChild(root, "groupBy");
        GroupByClause gbc = null;
        if (groupByClauseNode != null) {
            gbc = toGroupByClause(groupByClauseNode);
        }
        Node havingClauseNode = _getNamedChild(root, "having");
        HavingClause hc = null;
        if (havingClauseNode != null) {
            hc = toHavingClause(havingClauseNode);
        }
        Node orderByClauseNode = _getNamedChild(root, "orderBy");
        OrderByClause obc = null;
        if (orderByClauseNode != null) {
            obc = toOrderByClause(orderByClauseNode);
        }
        return new Select(sc, fc, wc, gbc, hc, obc);
    }

    /**
     * The "distinct" flag becomes true only when the attribute exists and equals exactly "true".
     * Any other value, or no attribute, gives false.
     */
    public static SelectClause toSelectClause(Node selectClause) throws IIOInvalidTreeException {
        NodeList selectNodes = selectClause.getChildNodes();
        String[] columnNames = new String[selectNodes.getLength()];
        boolean isDistinct = false;
        if (selectClause.getAttributes().getNamedItem("distinct") != null) {
            if (selectClause.getAttributes().getNamedItem("distinct").getNodeValue().equals("true")) {
                isDistinct = true;
            }
        }
        SelectClause sc = new SelectClause(isDistinct);
        // Column names come from child element names, added in child order.
        for (int i = 0; i < selectNodes.getLength(); i++) {
            sc.addColumnName(selectNodes.item(i).getNodeName());
        }
        return sc;
    }

    /**
     * Table names are the element names of the children, kept in order. An empty "from" gives an
     * empty array.
     */
    public static FromClause toFromClause(Node fromClause) throws IIOInvalidTreeException {
        NodeList fromNodes = fromClause.getChildNodes();
        String[] tableNames = new String[fromNodes.getLength()];
        for (int i = 0; i < fromNodes.getLength(); i++) {
            tableNames[i] = fromNodes.item(i).getNodeName();
        }
        return new FromClause(tableNames);
    }

    /**
     * Only the first child is read, which matches the single condition child that
     * toWhereClauseTree writes.
     */
    public static WhereClause toWhereClause(Node root) throws IIOInvalidTreeException {
        Node soleChild = root.getFirstChild();
        SQLCondition condition = toSQLCondition(soleChild);
        return new WhereClause(condition);
    }

    /**
     * Group-by column names are the child element names, in child order.
     */
    public static GroupByClause toGroupByClause(Node orderByClause) throws IIOInvalidTreeException {
        NodeList groupByNodes = orderByClause.getChildNodes();
        String[] columnNames = new String[groupByNodes.getLength()];
        for (int i = 0; i < groupByNodes.getLength(); i++) {
            columnNames[i] = groupByNodes.item(i).getNodeName();
        }
        return new GroupByClause(columnNames);
    }

    /**
     * As with where, only the first child is taken as the condition.
     */
    public static HavingClause toHavingClause(Node root) throws IIOInvalidTreeException {
        Node soleChild = root.getFirstChild();
        SQLCondition condition = toSQLCondition(soleChild);
        return new HavingClause(condition);
    }

    /**
     * Order-by column names are the child element names, in child order.
     */
    public static OrderByClause toOrderByClause(Node orderByClause) throws IIOInvalidTreeException {
        NodeList orderByNodes = orderByClause.getChildNodes();
        String[] columnNames = new String[orderByNodes.getLength()];
        for (int i = 0; i < orderByNodes.getLength(); i++) {
            columnNames[i] = orderByNodes.item(i).getNodeName();
        }
        return new OrderByClause(columnNames);
    }

    /**
     * Recursive reader that chooses the condition kind by node name, mirroring the builders. An
     * unknown name throws IIOInvalidTreeException carrying that name.
     */
    public static SQLCondition toSQLCondition(Node root) throws IIOInvalidTreeException {
        String rootName = root.getNodeName();
        if (rootName.equals("and") || rootName.equals("or")) {
            // An "and"/"or" node must have exactly two children. The first and last child become
            // the two operands, so with two children there is no overlap.
            if (root.getChildNodes().getLength() != 2) {
                throw new IIOInvalidTreeException("Logic condition has 2 operands", root);
            }
            Node soleChild = root.getFirstChild();
            SQLCondition firstCondition = toSQLCondition(soleChild);
            soleChild = root.getLastChild();
            SQLCondition secondCondition = toSQLCondition(soleChild);
            return new LogicCondition(rootName, firstCondition, secondCondition);
        } else if (rootName.equals("greaterThan") || rootName.equals("greaterThanEqual") || rootName.equals("lessThan") || rootName.equals("lessThanEqual") || rootName.equals("equal") || rootName.equals("notEqual") || rootName.equals("like")) {
            return toValueExpressionCondition(root);
        } else if (rootName.equals("columnGreaterThan") || rootName.equals("columnGreaterThanEqual") || rootName.equals("columnLessThan") || rootName.equals("columnLessThanEqual") || rootName.equals("columnEqual") || rootName.equals("columnNotEqual") || rootName.equals("columnLike")) {
            return toColumnExpressionCondition(root);
        } else if (rootName.equals("isNull")) {
            // An isNull node needs a "columnName" attribute. Negation comes only from a not="true"
            // attribute.
            String columnName = root.getAttributes().getNamedItem("columnName").getNodeValue();
            return new IsNullCondition(columnName, _isNegated(root));
        } else if (rootName.equals("between")) {
            // All three attributes are required, and a missing one throws NullPointerException.
            String columnName = root.getAttributes().getNamedItem("columnName").getNodeValue();
            String lowerValue = root.getAttributes().getNamedItem("lowerValue").getNodeValue();
            String upperValue = root.getAttributes().getNamedItem("upperValue").getNodeValue();
            return new BetweenCondition(columnName, lowerValue, upperValue, _isNegated(root));
        } else if (rootName.equals("in")) {
            String columnName = root.getAttributes().getNamedItem("columnName").getNodeValue();
            NodeList values = root.getChildNodes();
            String[] valueList = new String[values.getLength()];
            // Every child is read for its "value" attribute regardless of its element name. For
            // example, two "has" children with values a and b give the list {a, b}.
            for (int test = 0; test < values.getLength(); test++) {
                valueList[test] = values.item(test).getAttributes().getNamedItem("value").getNodeValue();
            }
            return new InCondition(columnName, valueList, _isNegated(root));
        } else if (rootName.equals("exists") || rootName.equals("unique") || rootName.equals("any") || rootName.equals("all")) {
            // The subquery is the first child named "select". The node name is kept as the
            // operator, and negation is passed separately.
            Select select = toSelect(_getNamedChild(root, "select"));
            return new TableSelectCondition(rootName, select, _isNegated(root));
        } else {throw new IIOInvalidTreeException("Not a valid condition node: " + rootName, root);}
    }

    /**
     * Turns a node name back into its operator symbol, the reverse of toValueExpressionTree. A
     * name not listed leaves the operator null, but toSQLCondition calls this only for listed
     * names.
     */
    public static ValueExpressionCondition toValueExpressionCondition(Node root) {
        String rootName = root.getNodeName();
        String operator = null;
        if (rootName.equals("greaterThan")) {operator = ">";
        } else if (rootName.equals("greaterThanEqual")) {operator = ">=";
        } else if (rootName.equals("lessThan")) {operator = "<";
        } else if (rootName.equals("lessThanEqual")) {operator = "<=";
        } else if (rootName.equals("equal")) {operator = "=";
        } else if (rootName.equals("notEqual")) {operator = "!=";
        } else if (rootName.equals("like")) {operator = "like";
        }
        String columnName = root.getAttributes().getNamedItem("columnName").getNodeValue();
        String value = root.getAttributes().getNamedItem("value").getNodeValue();
        return new ValueExpressionCondition(operator, columnName, value);
    }
    
    /**
     * Reverse of toColumnExpressionTree's mapping. It is reached from toSQLCondition only for the
     * seven column-prefixed names.
     */
    public static ColumnExpressionCondition toColumnExpressionCondition(Node root) {
        String rootName = root.getNodeName();
        String operator = null;
        if (rootName.equals("columnGreaterThan")) {operator = ">";
        } else if (rootName.equals("columnGreaterThanEqual")) {operator = ">=";
        } else if (rootName.equals("columnLessThan")) {operator = "<";
        } else if (rootName.equals("columnLessThanEqual")) {operator = "<=";
        } else if (rootName.equals("columnEqual")) {operator = "=";
        } else if (rootName.equals("columnNotEqual")) {operator = "!=";
        } else if (rootName.equals("columnLike")) {operator = "like";
        }
        String columnName1 = root.getAttributes().getNamedItem("columnName1").getNodeValue();
        String columnName2 = root.getAttributes().getNamedItem("columnName2").getNodeValue();
        return new ColumnExpressionCondition(operator, columnName1, columnName2);
    }

/////////////////////////////  Private Methods  /////////////////////////////

    private static boolean _isNegated(Node root) {
        // Returns true only when a "not" attribute exists and equals exactly "true". Absent or
        // other values, such as "yes", give false.
        boolean isNegated = false;
        if (root.getAttributes().getNamedItem("not") != null) {
            if (root.getAttributes().getNamedItem("not").getNodeValue().equals("true")){
                isNegated = true;
            }
        }
        return isNegated;
    }
    
    /**
     * A null root throws the unchecked IllegalArgumentException instead of
     * IIOInvalidTreeException, so callers catching only the checked exception will not catch it.
     */
    private static void _verifyName(Node root, String name) throws IIOInvalidTreeException {
        if (root == null) {
            throw new IllegalArgumentException("A null root Node is not allowed.");
        }

        if (!root.getNodeName().equals(name)) {
            String message = "Root node must be named \"" + name + "\".";
            throw new IIOInvalidTreeException(message, root);
        }
    }

    /**
     * Collects the distinct child names in first-seen order. The contains check makes the cost
     * grow with the square of the child count.
     */
    private static ArrayList _getChildNames(Node root) {
        ArrayList childNames = new ArrayList();

        // Find all unique child names
        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            String childName = child.getNodeName();
            if (!childNames.contains(childName)) {
                childNames.add(childName);
            }
        }
    
        return childNames;
    }

    /**
     * Returns the first child whose name matches, or null. Callers that need the child check for
     * null themselves, and duplicate names after the first are ignored.
     */
    private static Node _getNamedChild(Node root, String childName) {
        NodeList children = root.getChildNodes();

        for (int i = 0; i < children.getLength(); i++) {
            Node child = children.item(i);
            if (child.getNodeName().equals(childName)) {
                return children.item(i);
            }
        }
        return null;
    }
    
    /**
     * Turns a string into a value of the given type. A String passes through unchanged, a char is
     * parsed as an integer code (so "65" gives 'A'), and the other listed primitives use their
     * valueOf parsers. Any other type reaches the final branch.
     */
    private static Object _toValue(String valueString, Class valueType) {
        if(valueType == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
            return valueString;
        } else if(valueType == Character.TYPE) {
            char v = (char)Integer.parseInt(valueString);
            return new Character(v);
        } else if(valueType == Byte.TYPE) {
            return Byte.valueOf(valueString);
        } else if(valueType == Short.TYPE) {
            return Short.valueOf(valueString);
        } else if(valueType == Integer.TYPE) {
            return Integer.valueOf(valueString);
        } else if(valueType == Double.TYPE) {
            return Double.valueOf(valueString);
        } else if(valueType == Float.TYPE) {
            return Float.valueOf(valueString);
        } else {
            String className = valueType.getName();
            return new NumberFormatException("Unable to parse a string of type \""+
                                            className + "\".");
        }
    }

    private static String _toString(Class valueType) {
        // The String class is named "string", and any other class uses Class.getName, which gives
        // "int" or "double" for primitives. This matches the names that _toClass accepts.
        if(valueType == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass)) {
            return "string";
        } else {
            return valueType.getName();
        }
    }

    /**
     * Reverse of _toString for "string" and the primitive names. An unknown name throws
     * IllegalArgumentException with that name in the message.
     */
    private static Class _toClass(String valueString) {
        if(valueString.equals("string")) {
            return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
        } else if(valueString.equals("byte")) {
            return Byte.TYPE;
        } else if(valueString.equals("char")) {
            return Character.TYPE;
        } else if(valueString.equals("double")) {
            return Double.TYPE;
        } else if(valueString.equals("float")) {
            return Float.TYPE;
        } else if(valueString.equals("int")) {
            return Integer.TYPE;
        } else if(valueString.equals("long")) {
            return Long.TYPE;
        } else if(valueString.equals("short")) {
            return Short.TYPE;
        } else {
            throw new IllegalArgumentException("Cannot convert \""+
                                               valueString+"\" into a Class.");
        }
    }

    /**
     * Cached String class shared by _toValue, _toString and _toClass, filled in by classForName on
     * first use.
     */
    static Class stringClass;
    
    /**
     * Equivalent to Class.forName(className), except that
     * {@code NoClassDefFoundError} is thrown instead of
     * {@code ClassNotFoundException} if the class is not found.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
