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
 * Static conversions between SQLHeader objects and IIOMetadataNode trees. The tag names written by
 * the to...Tree methods must match those read by the parsing methods.
 */
public class SQLMetadataConversions {

    /**
     * All methods are static, so no instance is ever created.
     */
    private SQLMetadataConversions() {}
    
    /*             
       Utility method that converts the entire SQLHeader object into
       a DOM tree Node that can be used by IIOMetadata classes.
     */    
    public static Node toTree(SQLHeader sqlHeader) {
        // This must equal the name checked in toSQLHeader, which rejects any root with a different
        // name.
        String rootName = "edu_ucla_loni_sql99_1.0";
        IIOMetadataNode root = new IIOMetadataNode(rootName);
        
        if (sqlHeader != null) {
            Database[] databases = sqlHeader.getDatabases();
            for (int i = 0; i < databases.length; i++) {    //for all databases in the header
                Database database = databases[i];
                // The database name becomes the element's tag name; toSQLHeader recovers it from
                // the node name.
                IIOMetadataNode databaseNode = new IIOMetadataNode(database.getDatabaseName());
                root.appendChild(databaseNode);
                databaseNode.setAttribute("userName", database.getUserName());
                databaseNode.setAttribute("password", database.getPasswd());
                
                SQLStatement[] statements = database.getStatements();
                // Statements of any type other than these four add no node to the database
                // element.
                for (int j = 0; j < statements.length; j++){    //for all statements of this database
                    if (statements[j] instanceof Insert){           //insert
                        IIOMetadataNode insertNode = toInsertTree((Insert) statements[j]);
                        databaseNode.appendChild(insertNode);
                    }
                    
                    else if (statements[j] instanceof InsertSelect){   //insert select
                        
                        IIOMetadataNode insertSelectNode = toInsertSelectTree((InsertSelect) statements[j]);
                        databaseNode.appendChild(insertSelectNode);
                    }
                    
                    else if (statements[j] instanceof Update){  //update
                        IIOMetadataNode updateNode = toUpdateTree((Update) statements[j]);
                        databaseNode.appendChild(updateNode);
                    }
                    
                    else if (statements[j] instanceof Select){  //select
                        IIOMetadataNode selectNode = toSelectTree((Select) statements[j]);
                        databaseNode.appendChild(selectNode);
                    }
                }
            }
        }
        
        return root;
    }
    
    /* Utility method that converts the given Insert java object to
       a DOM tree that can be used by IIOMetadata.
    */
    public static IIOMetadataNode toInsertTree(Insert insert){
        IIOMetadataNode insertNode = new IIOMetadataNode("insert");
        // toInsert requires both this set child and the tableName attribute.
        insertNode.appendChild(toSetTree(insert));
        insertNode.setAttribute("tableName",insert.getTableName());
        return insertNode;
    }
    
    /* Utility method that converts the given InsertSelect java object to
       a DOM tree that can be used by IIOMetadata.
    */
    public static IIOMetadataNode toInsertSelectTree(InsertSelect insert){
        IIOMetadataNode insertNode = new IIOMetadataNode("insertSelect");
        // This list is tagged "set" so that toInsertSelect can find it with the same "set" lookup
        // used for Insert and Update. Unlike those, its children carry no value attribute.
        insertNode.appendChild(toColumnListTree(insert.getColumnNames()));
        insertNode.appendChild(toSelectTree(insert.getSelectStatement()));
        insertNode.setAttribute("tableName",insert.getTableName());
        return insertNode;
    }
    
    /* Utility method that converts the given Update java object to
       a DOM tree that can be used by IIOMetadata.
    */
    public static IIOMetadataNode toUpdateTree(Update update){
        IIOMetadataNode updateNode = new IIOMetadataNode("update");
        updateNode.appendChild(toSetTree(update));
        updateNode.setAttribute("tableName",update.getTableName());
        
        // The where clause is optional. toUpdate builds an Update without one when no where child
        // is present.
        if (update.getWhereClause()!=null)
            updateNode.appendChild(toWhereClauseTree(update.getWhereClause()));
        
        return updateNode;
    }
    
    /* Utility method that converts the given Select java object to
       a DOM tree that can be used by IIOMetadata.
    */
    public static IIOMetadataNode toSelectTree(Select select){
        IIOMetadataNode selectNode = new IIOMetadataNode("select");
        
        // The select clause and the from clause are always emitted, because toSelect throws
        // IIOInvalidTreeException when either one is absent.
        selectNode.appendChild(toSelectClauseTree(select.getSelectClause()));
        selectNode.appendChild(toFromClauseTree(select.getFromClause()));
        
        // Each of these clauses is optional, and toSelect looks each one up by the same tag name
        // written here.
        if (select.getWhereClause()!=null)
            selectNode.appendChild(toWhereClauseTree(select.getWhereClause()));
        
        if (select.getGroupByClause()!=null)
            selectNode.appendChild(toGroupByClauseTree(select.getGroupByClause()));
        
        if (select.getHavingClause()!=null)
            selectNode.appendChild(toHavingClauseTree(select.getHavingClause()));
        
        if (select.getOrderByClause()!=null)
            selectNode.appendChild(toOrderByClauseTree(select.getOrderByClause()));
        
        return selectNode;
    }
        
    //utility method that generates the set node for insert and update
    public static IIOMetadataNode toSetTree(SQLStatement statement){
        Iterator cols;
        String value;

        // Only Insert or Update may be passed here. Any other statement type reaches the Update
        // cast and fails.
        if (statement instanceof Insert) cols = ((Insert) statement).getColumnNames();
        else cols = ((Update)statement).getColumnNames();
        
        IIOMetadataNode setNode = new IIOMetadataNode("set");
        
        // Children appear in the order the column iterator yields them. Each child carries its
        // value in a "value" attribute, which toInsert and toUpdate require on every child of the
        // set node.
        while (cols.hasNext()) {
            String columnName = (String) cols.next();
            if (statement instanceof Insert) value = ((Insert) statement).getValue(columnName);
            else value = ((Update)statement).getValue(columnName);
            
            IIOMetadataNode columnNode = new IIOMetadataNode(columnName);
            columnNode.setAttribute("value", value);
            setNode.appendChild(columnNode);
        }

        return setNode;
    }
    
    //utility method that generates the columnList node for insertSelect
    public static IIOMetadataNode toColumnListTree(String[] columnNames){
        IIOMetadataNode columnListNode = new IIOMetadataNode("set");        
        for (int i=0; i<columnNames.length; i++)
            columnListNode.appendChild(new IIOMetadataNode(columnNames[i]));
        return columnListNode;
    }
    
    //utility method that generates the selectClause node
    public static IIOMetadataNode toSelectClauseTree(SelectClause selectClause){
        IIOMetadataNode selectClauseNode = new IIOMetadataNode("selectClause");
        
        // The distinct attribute is written only when it is true. toSelectClause treats a missing
        // attribute, or any value other than "true", as false.
        if (selectClause.isDistinct())
            selectClauseNode.setAttribute("distinct", "true");        
        String[] columnNames = selectClause.getColumnNames();
        for (int i=0; i<columnNames.length; i++)
            selectClauseNode.appendChild(new IIOMetadataNode(columnNames[i]));
        return selectClauseNode;
    }
    
    //utility method that generates the fromClause node
    public static IIOMetadataNode toFromClauseTree(FromClause fromClause){
        IIOMetadataNode fromClauseNode = new IIOMetadataNode("from");        
        String[] tableNames = fromClause.getTableNames();
        for (int i=0; i<tableNames.length; i++)
            fromClauseNode.appendChild(new IIOMetadataNode(tableNames[i]));
        return fromClauseNode;
    }
    
    //utility method that generates the whereClause node
    public static IIOMetadataNode toWhereClauseTree(WhereClause whereClause){
            
        IIOMetadataNode whereClauseNode = new IIOMetadataNode("where");
        SQLCondition condition = whereClause.getCondition();
            
        // A condition of a type not listed here adds no child. toWhereClause reads only the first
        // child of the where node, so that node must end up with exactly one condition child.
        if (condition instanceof LogicCondition)
            whereClauseNode.appendChild(toLogicTree((LogicCondition) condition));

        else if (condition instanceof ColumnExpressionCondition)
            whereClauseNode.appendChild(toColumnExpressionTree((ColumnExpressionCondition) condition));

        else if (condition instanceof ValueExpressionCondition)
            whereClauseNode.appendChild(toValueExpressionTree((ValueExpressionCondition) condition));

        else if (condition instanceof IsNullCondition)
            whereClauseNode.appendChild(toIsNullTree((IsNullCondition) condition));

        else if (condition instanceof BetweenCondition)
            whereClauseNode.appendChild(toBetweenTree((BetweenCondition) condition));

        else if (condition instanceof InCondition)
            whereClauseNode.appendChild(toInTree((InCondition) condition));

        else if (condition instanceof TableSelectCondition)
            whereClauseNode.appendChild(toTableSelectTree((TableSelectCondition) condition));
        
        return whereClauseNode;
    }
    
    
    //utility method that generates the groupByClause node
    public static IIOMetadataNode toGroupByClauseTree(GroupByClause clause){
        IIOMetadataNode groupByClauseNode = new IIOMetadataNode("groupBy");        
        String[] columnNames = clause.getColumnNames();
        for (int i=0; i<columnNames.length; i++)
            groupByClauseNode.appendChild(new IIOMetadataNode(columnNames[i]));
        return groupByClauseNode;
    }
    
    //utility method that generates the havingClause node
    public static IIOMetadataNode toHavingClauseTree(HavingClause havingClause){
            
        IIOMetadataNode havingClauseNode = new IIOMetadataNode("having");
        SQLCondition condition = havingClause.getCondition();
            
        // Same dispatch as toWhereClauseTree. toHavingClause likewise reads only the first child.
        if (condition instanceof LogicCondition)
            havingClauseNode.appendChild(toLogicTree((LogicCondition) condition));

        else if (condition instanceof ColumnExpressionCondition)
            havingClauseNode.appendChild(toColumnExpressionTree((ColumnExpressionCondition) condition));

        else if (condition instanceof ValueExpressionCondition)
            havingClauseNode.appendChild(toValueExpressionTree((ValueExpressionCondition) condition));

        else if (condition instanceof IsNullCondition)
            havingClauseNode.appendChild(toIsNullTree((IsNullCondition) condition));

        else if (condition instanceof BetweenCondition)
            havingClauseNode.appendChild(toBetweenTree((BetweenCondition) condition));

        else if (condition instanceof InCondition)
            havingClauseNode.appendChild(toInTree((InCondition) condition));

        else if (condition instanceof TableSelectCondition)
            havingClauseNode.appendChild(toTableSelectTree((TableSelectCondition) condition));
        
        return havingClauseNode;
    }
    
    //utility method that generates the orderByClause node
    public static IIOMetadataNode toOrderByClauseTree(OrderByClause clause){
        IIOMetadataNode orderByClauseNode = new IIOMetadataNode("orderBy");        
        String[] columnNames = clause.getColumnNames();
        for (int i=0; i<columnNames.length; i++)
            orderByClauseNode.appendChild(new IIOMetadataNode(columnNames[i]));
        return orderByClauseNode;
    }
    
    //utility method that generates the logic node
    public static IIOMetadataNode toLogicTree(LogicCondition logicCondition){
        // The operator string is used directly as the tag name. toSQLCondition reads back only
        // "and" and "or", so other operator spellings cannot be reconstructed.
        IIOMetadataNode logicNode = new IIOMetadataNode(logicCondition.getOperator());
            
        SQLCondition condition = logicCondition.getFirstCondition();
        // The loop runs exactly twice and appends one child per pass. The reassignment below is
        // inside the loop body and runs after whichever branch matched, so the first pass converts
        // the first operand and the second pass converts the second. The logic node therefore gets
        // two children in operand order, which toSQLCondition reads back as first child and last
        // child.
        for (int i=0; i<2; i++){
                        
            if (condition instanceof LogicCondition)
                logicNode.appendChild(toLogicTree((LogicCondition) condition));
            
            else if (condition instanceof ColumnExpressionCondition)
                logicNode.appendChild(toColumnExpressionTree((ColumnExpressionCondition) condition));
            
            else if (condition instanceof ValueExpressionCondition)
                logicNode.appendChild(toValueExpressionTree((ValueExpressionCondition) condition));
            
            else if (condition instanceof IsNullCondition)
                logicNode.appendChild(toIsNullTree((IsNullCondition) condition));
            
            else if (condition instanceof BetweenCondition)
                logicNode.appendChild(toBetweenTree((BetweenCondition) condition));

            else if (condition instanceof InCondition)
                logicNode.appendChild(toInTree((InCondition) condition));

            else if (condition instanceof TableSelectCondition)
                logicNode.appendChild(toTableSelectTree((TableSelectCondition) condition));
               
                condition = logicCondition.getSecondCondition();
            }
        return logicNode;
    }
    
    //utility method that generate the columnExpressionCondition node
    public static IIOMetadataNode toColumnExpressionTree(ColumnExpressionCondition condition){
        
        // These tag names must stay in step with the names toSQLCondition accepts and
        // toColumnExpressionCondition maps back to operators. Any operator not matched here falls
        // through to columnLike.
        String operName;
        
        //convert the operator to a string which can be used as the TagName of the node
        if ("=".equals(condition.getOperator()))
            operName = "columnEqual";
        else if ("!=".equals(condition.getOperator()))
            operName = "columnNotEqual";
        else if (">".equals(condition.getOperator()))
            operName = "columnGreaterThan";
        else if (">=".equals(condition.getOperator()))
            operName = "columnGreaterThanEqual";
        else if ("<".equals(condition.getOperator()))
            operName = "columnLessThan";
        else if ("<=".equals(condition.getOperator()))
            operName = "columnLessThanEqual";
        else
            operName = "columnLike";

            IIOMetadataNode expressionNode = new IIOMetadataNode(operName);
            expressionNode.setAttribute("columnName1",condition.getColumnName1());  //extract the left column
            expressionNode.setAttribute("columnName2",condition.getColumnName2());  //extract the right column

        return expressionNode;
    }
    
    //utility method that generates the valueExpressionCondition node
    public static IIOMetadataNode toValueExpressionTree(ValueExpressionCondition condition){
        
        // These tag names must stay in step with the names toSQLCondition dispatches and
        // toValueExpressionCondition maps back. Any operator not matched here falls through to
        // like.
        String operName;
        
        //convert the operator to a string which can be used as TagName
        if ("=".equals(condition.getOperator()))
            operName = "equal";
        else if ("!=".equals(condition.getOperator()))
            operName = "notEqual";
        else if (">".equals(condition.getOperator()))
            operName = "greaterThan";
        else if (">=".equals(condition.getOperator()))
            operName = "greaterThanEqual";
        else if ("<".equals(condition.getOperator()))
            operName = "lessThan";
        else if ("<=".equals(condition.getOperator()))
            operName = "lessThanEqual";
        else
            operName = "like";

            IIOMetadataNode expressionNode = new IIOMetadataNode(operName);
            expressionNode.setAttribute("columnName",condition.getColumnName());    //extract the column name
            expressionNode.setAttribute("value",condition.getValue());              //extract the value

        return expressionNode;
    }
    
    //utility method that generates the isNull node
    public static IIOMetadataNode toIsNullTree(IsNullCondition condition){
        IIOMetadataNode isNullNode = new IIOMetadataNode("isNull");
        isNullNode.setAttribute("columnName",condition.getColumnName());
        // The not attribute is written only for the negated form and is read back by _isNegated.
        if ("is not null".equals(condition.getOperator()))
            isNullNode.setAttribute("not","true");
        return isNullNode;
    }
    
    //utility method that generates the between node
    public static IIOMetadataNode toBetweenTree(BetweenCondition condition){
        IIOMetadataNode betweenNode = new IIOMetadataNode("between");
            betweenNode.setAttribute("columnName",condition.getColumnName());       //extract the column name
            betweenNode.setAttribute("lowerValue",condition.getLowerValue());       //extract the lower value
            betweenNode.setAttribute("upperValue",condition.getUpperValue());       //extract the upper value
            // An operator beginning with "not", for example "not between", marks the node as
            // negated.
            if (condition.getOperator().startsWith("not")) 
                betweenNode.setAttribute("not","true");
        return betweenNode;
    }
    
    //utility method that generates the in node
    public static IIOMetadataNode toInTree(InCondition condition){
        IIOMetadataNode inNode = new IIOMetadataNode("in");
            inNode.setAttribute("columnName",condition.getColumnName());     //extract the column name
            IIOMetadataNode valueNode;
            // An operator beginning with "not", for example "not in", marks the node as negated.
            if (condition.getOperator().startsWith("not"))
                inNode.setAttribute("not","true");
            String[] values = condition.getValues();

            for (int i=0; i<values.length; i++){                            //extract the set of values
                // Each value becomes its own "has" child. toSQLCondition reads only the value
                // attribute of each child and does not check the tag name.
                valueNode = new IIOMetadataNode("has");
                valueNode.setAttribute("value",values[i]);
                inNode.appendChild(valueNode);
            }
        return inNode;
    }
    
    //utility method that generates the TableSelect(exists, unique, any, all) node
    public static IIOMetadataNode toTableSelectTree(TableSelectCondition condition){
            String operName;
            
            //convert the operator string to a valid TagName
            if (condition.getOperator().endsWith("exists"))
                operName = "exists";
            else if (condition.getOperator().endsWith("unique"))
                operName = "unique";
            else if (condition.getOperator().endsWith("all"))
                operName = "all";
            else
                operName = "any";
        
            IIOMetadataNode tableSelectNode = new IIOMetadataNode(operName);
            // The subquery is written as a "select" child, which toSQLCondition looks up by that
            // name.
            tableSelectNode.appendChild(toSelectTree(condition.getSelect()));   //extract select
            
            if (condition.getOperator().startsWith("not")) 
                tableSelectNode.setAttribute("not","true");
        return tableSelectNode;
    }
    
    /**
     * Converts a DOM tree to a SQLHeader using these conversion rules:
     * <ul>
     * <li> The root of the tree must be named <samp>"edu_ucla_loni_sql99_1.0"</samp></li>
     * <li> Root must contain one or more Database object which follow the rules below.</li>
     * </ul>
     *
     * <br>
     * <b> Database </b>
     * <ul>
     * <li> The child of the Database node is just the node that contains the Statement node(s).</li>
     * <li> username and password can be specified in the attributes (optional).</li>
     * <li> Database node must contain one or more Statement node(s).</li>
     * </ul>
     *
     * <br>
     * <b> Statement </b>
     * <ul>
     * <li> The underlying object type of the Statement node is specified by the node name.</li>
     * <li> The child of the Statement node has different format as follows: <br>
     *      <ul>
     *      <li> Insert </li>
     *           <ul>
     *           <li> Insert node contains one Set child.</li>
     *           <li> Set child contains a list of &lt TagName / value attribute &gt Column nodes.</li>
     *           </ul>
     *
     *      <li> InsertSelect</li>
     *           <ul>                    
     *           <li> InsertSelect node contains one Set child.</li>
     *           <li> Set child contains a list of &lt TagName &gt Column nodes.</li>
     *           <li> InsertSelect node contains one Select node.</li>
     *           </ul>
     *
     *      <li> Update </li>
     *           <ul>
     *           <li> Update node contains one Set child with a list of  &lt TagName / value attribute &gt Column nodes</li>
     *           <li> Update node may contains a Where child (optional).</li>
     *           </ul>
     *
     *      <li> Select</li>
     *           <ul>
     *           <li> Select node may contain SelectClause, FromClause, WhereClause, 
     *                GroupByClause, HavingClause and OrderByClause.</li>
     *           </ul>
     *       </ul>
     * </ul>
     *
     * <br>
     * <b> Attributes </b>
     * <ul>
     * <li> userName and password can be specified for each Databases (optional).</li>
     * <li> tableName, value and distinct can be specified for each SQLStatements (optional).</li>
     * </ul>
     *
     * <br>
     * <b> SelectClause </b>
     * <ul>
     * <li> SelectClause contains all the columnNames as child.</li>
     * <li> The children's order represents the selection order from the database.</li>
     * </ul>
     
     * <br>
     * <b> FromClause </b>
     * <ul>
     * <li> FromClause contains all the tableNames as child.</li>
     * </ul>
     *
     * <br>
     * <b> WhereClause </b>
     * <ul>
     * <li> WhereClause contains one child node of the type Condition.
     *      The actual classes/types for conditions are specified by the TagName. The following shows all the possible values for TagName and
     *      the attributes that can be associated with these TagNames.</li> <br>
     *      <ul>
     *      <li> and / or : contains two child Condition nodes.</li>
     *      <li> columnEqual / columnNotEqual / columnGreaterThan / columnGreaterThanEqual / columnLessThan / columnLessThanEqual / columnLike:
     *            contains no child.
     *            attrubutes: String columnName1 and columnName2.</li>
     *      <li> equal / notEqual / greaterThan / greaterThanEqual / lessThan/ lessThanEqual / like:
     *            contains no child.
     *            attributes: String columnName and value.</li>
     *      <li> isNull: contains no child.
     *            attributes: String columnName and boolean not.</li>
     *      <li> between: contains no child.
     *            attributes: String columnName and boolean not, String lowerValue and upperValue.</li>
     *      <li> in: attribute columnName, optional attributes: not.
     *            contains at least one child.
     *            Each of its childern is of TagName has with the String attribute value </li>
     *      <li> exists / unique / all / any </li>
     *           <ul>
     *           <li> contains one child Select node.</li>
     *           <li> optional attribute    : not.</li>
     *           </ul>
     *      </ul>
     * </ul>
     *
     * <br>
     * <b> GroupByClause </b>
     * <ul>
     * <li> GroupByClause contains all the columnNames as child.</li>
     * <li> The children's order represents the Grouping order from the database.</li>
     * </ul>
     *
     * <br>
     * <b> HavingClause </b>
     * <ul>
     * <li> HavingClause contains one child node of the type Condition.
     *      The actual classes/types for conditions are specified by the TagName. The following shows all the possible values for TagName and
     *      the attributes that can be associated with these TagNames.</li> <br>
     *      <ul>
     *      <li> and / or : contains two child Condition nodes.</li>
     *      <li> columnEqual / columnNotEqual / columnGreaterThan / columnGreaterThanEqual / columnLessThan / columnLessThanEqual / columnLike:
     *            contains no child.
     *            attrubutes: String columnName1 and columnName2.</li>
     *      <li> equal / notEqual / greaterThan / greaterThanEqual / lessThan/ lessThanEqual / like:
     *            contains no child.
     *            attributes: String columnName and value.</li>
     *      <li> isNull: contains no child.
     *            attributes: String columnName and boolean not.</li>
     *      <li> between: contains no child.
     *            attributes: String columnName and boolean not, String lowerValue and upperValue.</li>
     *      <li> in: attribute columnName, optional attributes: not.
     *            contains at least one child.
     *            Each of its childern is of TagName has with the String attribute value </li>
     *      <li> exists / unique / all / any </li>
     *           <ul>
     *           <li> contains one child Select node.</li>
     *           <li> optional attribute    : not.</li>
     *           </ul>
     *      </ul>
     * </ul>
     *
     * <br>
     * <b> OrderByClause </b>
     * <ul>
     * <li> OrderByClause contains all the columnNames as child.</li>
     * <li> The children's order represents the Ordering order from the database.</li>
     * </ul>
     */
    
    /**
     * Reconstructs a  {@link SQLHeader} object from a DOM ({@link Node}) tree
     * using the rules defined in the
     * {@link #toTree(SQLHeader) }
     * method.
     *
     * @param root A DOM {@link Node} representing the root of a SQL99 metadata object tree.
     *
     * @return A {@link SQLHeader} object built from the tree.
     * 
     * @exception IllegalArgumentException Throws if <code>root</code> is <code>null</code>.
     * @exception IIOInvalidTreeException Throws if <code>root</code> is named illegally or if any children of it are not named according to the rules defined in the {@link #toTree(SQLHeader) } method. 
     */
    public static SQLHeader toSQLHeader(Node root) throws IIOInvalidTreeException{
        // The same root name that toTree writes. _verifyName throws IllegalArgumentException for a
        // null root and IIOInvalidTreeException for a wrong name.
        String rootName = "edu_ucla_loni_sql99_1.0";
        _verifyName(root, rootName);    //verify root

        /* construct SQLHeader */
        NodeList databaseNodes = root.getChildNodes();  //get all the database nodes from the root
        // Every child of the root is treated as a database, and the array is sized to the full
        // child count.
        Database[] databases = new Database[databaseNodes.getLength()];
        
        for (int i=0; i<databaseNodes.getLength(); i++){    //for all databases
            Node databaseNode = databaseNodes.item(i);
            String databaseName = databaseNode.getNodeName();   //current database name
            databaseNode.getAttributes();
        
            NodeList statementNodes = databaseNode.getChildNodes(); //get all the statements from the current database
            SQLStatement[] statements = new SQLStatement[statementNodes.getLength()];

            // Each slot j corresponds to child j. Any unrecognised statement name throws, so on
            // return every slot in statements is filled.
            for (int j=0; j<statementNodes.getLength(); j++){   //for all the statements of this database
                Node statementNode = statementNodes.item(j);
                String statementName = statementNode.getNodeName();
                
                /* insert
                 */
                if (statementName.equals("insert")){
                    statements[j] = toInsert(statementNode);
                }
                
                /* inserSelect
                 */
                else if (statementName.equals("insertSelect")){
                    statements[j] = toInsertSelect(statementNode);
                }

                /* update
                 */
                else if (statementName.equals("update")){
                    statements[j] = toUpdate(statementNode);
                }
                
                /* select
                 */
                else if (statementName.equals("select")){
                    statements[j] = toSelect(statementNode);
                }

                else throw new IIOInvalidTreeException("Invalid node name!", root);
            }

            // The userName and password attributes written by toTree are read back here; a
            // missing attribute gives null.
            Node userNameNode = databaseNode.getAttributes().getNamedItem("userName");
            Node passwordNode = databaseNode.getAttributes().getNamedItem("password");
            databases[i] = new Database(databaseName,
                    userNameNode == null ? null : userNameNode.getNodeValue(),
                    passwordNode == null ? null : passwordNode.getNodeValue(), statements);
        }
        return new SQLHeader(databases);
    }
    
    //reconstrucet Insert statement from a DOM tree node
    public static SQLStatement toInsert(Node insertNode) throws IIOInvalidTreeException{

        /* insertNode without set clause in invalid */
        Node setNode = _getNamedChild(insertNode, "set");
        // The lookup returns the first "set" child. Any later duplicates are ignored.
        if (setNode==null) throw new IIOInvalidTreeException("Child node of Insert must be set", insertNode);

        // Requires a tableName attribute on the insert node.
        String tableName = insertNode.getAttributes().getNamedItem("tableName").getNodeValue();    //get value of the required attribute

        _getNamedChild(insertNode, "select");

        NodeList mappingNodes = setNode.getChildNodes();                   //gget set node from the insert node
        Insert insert  = new Insert(tableName);    //create an insert instance and init it with the current retrieved insert from the DOM tree ndoe

        for (int k=0; k<mappingNodes.getLength(); k++){     //for all columnName-Value map assign to the current insert
            Node columnNode = mappingNodes.item(k);
            String columnName = columnNode.getNodeName();
            // Every column child must carry a value attribute.
            String value = columnNode.getAttributes().getNamedItem("value").getNodeValue();
            insert.addColumnValue(columnName, value);
        }

        return insert;
    }

    //reconstruct InsertSelect statement from a DOM tree node
    public static SQLStatement toInsertSelect(Node insertNode) throws IIOInvalidTreeException{

        /* insertNode without set clause in invalid */
        Node setNode = _getNamedChild(insertNode, "set");
        if (setNode==null) throw new IIOInvalidTreeException("Child node of Insert must be set", insertNode);

        String tableName = insertNode.getAttributes().getNamedItem("tableName").getNodeValue();    //get value of the required attribute

        // A select child is required; toSelect is called on whatever this lookup returns.
        Node selectNode = _getNamedChild(insertNode, "select");

        NodeList columnNodes = setNode.getChildNodes();                   //gget set node from the insert node        
        String[] columnNames = new String[columnNodes.getLength()];

        // The select is rebuilt first because its clauses and distinct flag are passed into the
        // InsertSelect, and its column list drives the positional mapping below.
        Select select = toSelect(selectNode);
        InsertSelect insertSelect = new InsertSelect(tableName,   select.getFromClause(),
                select.getWhereClause(), select.getGroupByClause(),
                select.getHavingClause(), select.getOrderByClause(),
                select.getSelectClause().isDistinct());

            
        String[] columns = select.getSelectClause().getColumnNames();

        // Columns are paired by position: the k-th child of the set node becomes the target of the
        // k-th selected column. For example, set children a, b and select columns x, y give a←x
        // and b←y. The set node must not have more children than the select clause has columns, or
        // the columns lookup runs past the array.
        for (int k=0; k<columnNodes.getLength(); k++)     //map each target column to the selected column at the same position
                insertSelect.addColumnName(columnNodes.item(k).getNodeName(), columns[k]);
            
        return insertSelect;
    }
    
    //reconstruct Update statement from a DOM tree node
    public static Update toUpdate(Node updateNode) throws IIOInvalidTreeException{
        
        /* updateNode without set clause is invalid */
        Node setNode = _getNamedChild(updateNode, "set");
        if (setNode==null) throw new IIOInvalidTreeException("Child node of Update must be set", updateNode);

        // Requires a tableName attribute on the update node.
        String tableName = updateNode.getAttributes().getNamedItem("tableName").getNodeValue();

        Node whereNode = _getNamedChild(updateNode, "where");    //gget the where node
        Update update; //create the update instance
        if (whereNode!=null){
            // The where clause is reconstructed before the Update is created, because it is passed
            // to the constructor.
            WhereClause where = toWhereClause(whereNode);//reconstruct the where clause
            update = new Update(tableName, where);
        }
        else
            update = new Update(tableName);
            
        NodeList mappingNodes = setNode.getChildNodes();              //get the column nodes of the set node
        for (int k=0; k<mappingNodes.getLength(); k++){     //for all columnName-Value maps defied for the current update
            Node columnNode = mappingNodes.item(k);
            String columnName = columnNode.getNodeName();
            // Every column child must carry a value attribute.
            String value = columnNode.getAttributes().getNamedItem("value").getNodeValue();
            update.addColumnValue(columnName, value);
        }
        
        return update;
    }
    
    //reconstruct Select statement from a DOM tree node
    public static Select toSelect(Node selectNode) throws IIOInvalidTreeException{
        
        /* selectNode without the required select clause is invalid */
        Node selectClauseNode = _getNamedChild(selectNode, "selectClause");
        // The select clause and the from clause are mandatory; all other clauses may be absent and
        // are left null.
        if (selectClauseNode==null) throw new IIOInvalidTreeException("Select Clause must be specified.", selectNode);
        SelectClause selectClause = toSelectClause(selectClauseNode);

        /* selectNode without the required from clause is invalid */
        Node fromClauseNode = _getNamedChild(selectNode, "from");
        if (fromClauseNode==null) throw new IIOInvalidTreeException("From Clause must be specified.", selectNode);
        FromClause fromClause = toFromClause(fromClauseNode);

        Node whereClauseNode = _getNamedChild(selectNode, "where");
        WhereClause whereClause = null;
        if (whereClauseNode!=null) whereClause = toWhereClause(whereClauseNode);

        Node groupByClauseNode = _getNamedChild(selectNode, "groupBy");
        GroupByClause groupByClause = null;
        if (groupByClauseNode!=null) groupByClause = toGroupByClause(groupByClauseNode);

        Node havingClauseNode = _getNamedChild(selectNode, "having");
        HavingClause havingClause = null;
        if (havingClauseNode!=null) havingClause = toHavingClause(havingClauseNode);

        Node orderByClauseNode = _getNamedChild(selectNode, "orderBy");
        OrderByClause orderByClause = null;
        if (orderByClauseNode!=null) orderByClause = toOrderByClause(orderByClauseNode);
            
        return new Select(selectClause, fromClause, whereClause, groupByClause, havingClause, orderByClause);
    }

    //reconstruct SelectClause from a DOM tree node
    public static SelectClause toSelectClause(Node selectClauseNode) throws IIOInvalidTreeException{
        
        NodeList columnNodes = selectClauseNode.getChildNodes();

        String[] columnNames = new String[columnNodes.getLength()];
            boolean distinct = false;
            if (selectClauseNode.getAttributes().getNamedItem("distinct") !=null){
                if (selectClauseNode.getAttributes().getNamedItem("distinct").getNodeValue().equals("true"))
                    distinct = true;
            }
        SelectClause selectClause = new SelectClause(distinct);
        // Column order follows child order, which is the selection order.
        for (int i=0; i<columnNodes.getLength(); i++)
            selectClause.addColumnName(columnNodes.item(i).getNodeName());

        return selectClause;
    }

    //reconstruct FromClause from a DOM tree node
    public static FromClause toFromClause(Node fromClauseNode) throws IIOInvalidTreeException{

        NodeList tableNodes = fromClauseNode.getChildNodes();
        String[] tableNames = new String[tableNodes.getLength()];

        for (int i=0; i<tableNodes.getLength(); i++)
            tableNames[i]= tableNodes.item(i).getNodeName();
        return new FromClause(tableNames);
    }
    
    //reconstruct WhereClause from a DOM tree node
    public static WhereClause toWhereClause(Node whereClauseNode) throws IIOInvalidTreeException{
        
        // Only the first child is converted; any further children are ignored.
        SQLCondition condition = toSQLCondition(whereClauseNode.getFirstChild());
        return new WhereClause(condition);
    }
    
    //reconstruct GroupByClause from a DOM tree node
    public static GroupByClause toGroupByClause(Node groupByClauseNode) throws IIOInvalidTreeException{

        NodeList columnNodes = groupByClauseNode.getChildNodes();
        String[] columnNames = new String[columnNodes.getLength()];
        
        for (int i=0; i<columnNodes.getLength(); i++)
                columnNames[i]= columnNodes.item(i).getNodeName();
        return new GroupByClause(columnNames);
    }
    
    //reconstruct HavingClause from a DOM tree node
    public static HavingClause toHavingClause(Node havingClauseNode) throws IIOInvalidTreeException{
        
        // Only the first child is converted; any further children are ignored.
        SQLCondition condition = toSQLCondition(havingClauseNode.getFirstChild());
        return new HavingClause(condition);
    }
    
    //reconstruct OrderByClause from a DOM tree node
    public static OrderByClause toOrderByClause(Node orderByClauseNode) throws IIOInvalidTreeException{
        
        NodeList columnNodes = orderByClauseNode.getChildNodes();
        String[] columnNames = new String[columnNodes.getLength()];
        
        for (int i=0; i<columnNodes.getLength(); i++)
                columnNames[i]= columnNodes.item(i).getNodeName();
        return new OrderByClause(columnNames);
    }
    
    /**
     * Dispatches on the tag name to rebuild one condition, recursing for and/or operands and for
     * subquery selects. Unknown names throw IIOInvalidTreeException.
     */
    public static SQLCondition toSQLCondition(Node sqlConditionNode) throws IIOInvalidTreeException{
        
        SQLCondition condition;

        String conditionName = sqlConditionNode.getNodeName();
        
        /* logic condition
         */
        if (conditionName.equals("and") || conditionName.equals("or")){
            
            NodeList conditionNodes = sqlConditionNode.getChildNodes();      //get all the child nodes
            // An and/or node must have exactly two children. The first child becomes the left
            // operand and the last child the right operand, matching the order toLogicTree writes
            // them.
            if (conditionNodes.getLength()!=2)
                throw new IIOInvalidTreeException("Logic condition has 2 operands", sqlConditionNode);
            SQLCondition condition1 = toSQLCondition(sqlConditionNode.getFirstChild());
            SQLCondition condition2 = toSQLCondition(sqlConditionNode.getLastChild());
            condition = new LogicCondition(conditionName, condition1, condition2);
        }

        /* value expression condition
         */
        else if (conditionName.equals("greaterThan") || conditionName.equals("greaterThanEqual") ||
                conditionName.equals("lessThan") || conditionName.equals("lessThanEqual") ||
                conditionName.equals("equal") || conditionName.equals("notEqual") ||
                conditionName.equals("like")){
            condition = toValueExpressionCondition(sqlConditionNode);
        }

        /* column expression condition
         */
        else if (conditionName.equals("columnGreaterThan") || conditionName.equals("columnGreaterThanEqual") ||
                conditionName.equals("columnLessThan") || conditionName.equals("columnLessThanEqual") ||
                conditionName.equals("columnEqual") || conditionName.equals("columnNotEqual") ||
                conditionName.equals("columnLike")){
            condition = toColumnExpressionCondition(sqlConditionNode);
        }

        /* isNull condition
         */
        else if (conditionName.equals("isNull")){
            String columnName = sqlConditionNode.getAttributes().getNamedItem("columnName").getNodeValue(); //column name
            // Negation comes only from a not attribute whose value is exactly "true".
            condition = new IsNullCondition(columnName, _isNegated(sqlConditionNode));
        }
    
        /* between condition
         */
        else if (conditionName.equals("between")){
            String columnName = sqlConditionNode.getAttributes().getNamedItem("columnName").getNodeValue();             //column name
            // The lower and upper bounds are taken from separate attributes and passed in that
            // order.
            String value1 = sqlConditionNode.getAttributes().getNamedItem("lowerValue").getNodeValue();  //lower bound
            String value2 = sqlConditionNode.getAttributes().getNamedItem("upperValue").getNodeValue();  //upper bound
            condition = new BetweenCondition(columnName, value1, value2, _isNegated(sqlConditionNode));
        }

        /* in Condition
         */
        else if (conditionName.equals("in")){
            String columnName = sqlConditionNode.getAttributes().getNamedItem("columnName").getNodeValue();
            NodeList valueNodes = sqlConditionNode.getChildNodes();     //gget all the value childern
            // One value per child, kept in child order.
            String[] values = new String[valueNodes.getLength()];
            
            for (int i=0; i<valueNodes.getLength(); i++){               //for all children of this "in" node
                // Every child of an in node must carry a value attribute.
                values[i] = valueNodes.item(i).getAttributes().getNamedItem("value").getNodeValue();
            }
            condition = new InCondition(columnName, values,_isNegated(sqlConditionNode));
        }

        /* table select condition
         * exists / not exists / unqiue / not unique / any / not any / all / not all
         */
        else if (conditionName.equals("exists") || conditionName.equals("unique") ||
                conditionName.equals("any") || conditionName.equals("all")){
            // A select child is required under exists, unique, any and all.
            Node selectNode = _getNamedChild(sqlConditionNode, "select");    //get the select from this node
            Select select = toSelect(selectNode);
            // The tag name, without any "not", is passed as the operator; negation is passed
            // separately.
            condition = new TableSelectCondition(conditionName, select, _isNegated(sqlConditionNode));
        }
        else throw new IIOInvalidTreeException("Not a valid condition node: " + conditionName, sqlConditionNode);

        return condition;
    }
    
    //utility method that generate a value expression condition
    public static ValueExpressionCondition toValueExpressionCondition(Node sqlConditionNode){
        
        String conditionName = sqlConditionNode.getNodeName();
        String operator = null;
        
        // The operator stays null for any name not listed here. toSQLCondition dispatches only
        // these seven names, so it is always set on that path.
        if (conditionName.equals("greaterThan")) operator = ">";
        else if (conditionName.equals("greaterThanEqual")) operator = ">=";
        else if (conditionName.equals("lessThan")) operator = "<";
        else if (conditionName.equals("lessThanEqual")) operator = "<=";
        else if (conditionName.equals("equal")) operator = "=";
        else if (conditionName.equals("notEqual")) operator = "!=";
        else if (conditionName.equals("like")) operator = "like";

        String columnName = sqlConditionNode.getAttributes().getNamedItem("columnName").getNodeValue();
        String value = sqlConditionNode.getAttributes().getNamedItem("value").getNodeValue();
        return new  ValueExpressionCondition(operator, columnName, value);
    }

    //utility method that generate a column expression condition
    public static ColumnExpressionCondition toColumnExpressionCondition(Node sqlConditionNode){
        String conditionName = sqlConditionNode.getNodeName();
        String operator = null;
        // The operator stays null for any name not listed here. toSQLCondition dispatches only
        // these seven names, so it is always set on that path.
        if (conditionName.equals("columnGreaterThan")) operator = ">";
        else if (conditionName.equals("columnGreaterThanEqual")) operator = ">=";
        else if (conditionName.equals("columnLessThan")) operator = "<";
        else if (conditionName.equals("columnLessThanEqual")) operator = "<=";
        else if (conditionName.equals("columnEqual")) operator = "=";
        else if (conditionName.equals("columnNotEqual")) operator = "!=";
        else if (conditionName.equals("columnLike")) operator = "like";
        String columnName1 = sqlConditionNode.getAttributes().getNamedItem("columnName1").getNodeValue();
        String columnName2 = sqlConditionNode.getAttributes().getNamedItem("columnName2").getNodeValue();
        return new  ColumnExpressionCondition(operator, columnName1, columnName2);
    }
    
    /* Returns the "not" boolean flag for the given node
     */
    private static boolean _isNegated(Node node){
        boolean not = false;
        // The node is negated only when the attribute is present and equals "true" exactly. A
        // missing attribute, or any other value, means not negated.
        if (node.getAttributes().getNamedItem("not") !=null){
            if (node.getAttributes().getNamedItem("not").getNodeValue().equals("true"))
                not = true;
        }
        return not;
    }                
    
    /* Methods used to navigate through the tree.
     */
    
    private static void _verifyName(Node root, String name)
    throws IIOInvalidTreeException {
        if (root == null) {
            String msg = "A null root Node is not allowed.";
            throw new IllegalArgumentException(msg);
        }
        if (!root.getNodeName().equals(name)) {
            String msg = "Root node must be named "
                    + "\"" + name + "\"" + ".";
            throw new IIOInvalidTreeException(msg, root);
        }
    }

    /**
     * Returns each distinct child name once, in first-seen order; a repeated name is kept only at
     * its first position.
     */
    private static ArrayList _getChildNames(Node root) {
        ArrayList names = new ArrayList();
        NodeList nodeList = root.getChildNodes();
        for (int i = 0; i < nodeList.getLength(); i++) {
            String name = nodeList.item(i).getNodeName();
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    /**
     * Returns the first child with the given name, or null when there is none. Callers that
     * require the child must check for null themselves.
     */
    private static Node _getNamedChild(Node root, String name) {
        NodeList nodes = root.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeName().equals(name))
                return nodes.item(i);
        }
        return null;
    }

    private static Object _toValue(String stringValue, Class type) {
        // The String class is looked up once and cached in stringClass for later calls.
        if (type == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
            return stringValue;
        
        else if (type == Character.TYPE) {
            // The string is read as a numeric character code, not as a literal character. For
            // example, "65" gives the char whose code is 65.
            char value = (char)Integer.parseInt(stringValue);
            return new Character(value);
        }
        else if (type == Byte.TYPE) 
            return Byte.valueOf(stringValue);
        else if (type == Short.TYPE) 
            return Short.valueOf(stringValue);
        else if (type == Integer.TYPE) 
            return Integer.valueOf(stringValue);
        else if (type == Double.TYPE) 
            return Double.valueOf(stringValue);
        else if (type == Float.TYPE) 
             return Float.valueOf(stringValue);
        else{
            String msg = "Unable to parse a string of type "
            + "\"" + type.getName() + "\"" + ".";
            return new NumberFormatException(msg);
        }    
    }

    /**
     * String maps to "string"; every other class maps to its getName(), for example int gives
     * "int". For the names _toClass accepts, this is the inverse of _toClass.
     */
    private static String _toString(Class c) {
        if(c == (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass))
            return "string";
        else
            return c.getName();
    }

    /**
     * Accepts only the listed names and throws IllegalArgumentException for any other name.
     */
    private static Class _toClass(String name) {
        if (name.equals("string"))
            return (stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass);
        else if (name.equals("byte"))
            return Byte.TYPE;
        else if (name.equals("char"))
            return Character.TYPE;
        else if (name.equals("double"))
            return Double.TYPE;
        else if (name.equals("float"))
            return Float.TYPE;
        else if (name.equals("int"))
            return Integer.TYPE;
        else if (name.equals("long"))
            return Long.TYPE;
        else if (name.equals("short"))
            return Short.TYPE;
        else {
            String msg = "Cannot convert "
                   + "\"" + name + "\" into a Class.";
            throw new IllegalArgumentException(msg);
       }
    }

    /**
     * Lazily filled by the helpers above on first use.
     */
    static Class stringClass;

    /**
     * A missing class is rethrown as NoClassDefFoundError, so callers see no checked exception.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
