package edu.ucla.loni.dataflow.database;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.dataflow.translate.SingleSourceDataTree;
import edu.ucla.loni.dataflow.translate.text.TextTree;
import edu.ucla.loni.dataflow.util.TreeProcessor;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Enumeration;
import java.util.Vector;

/**
 * A Query generates a user defined Result Tree from a given Database Tree that
 * represents a database and a user defined Query Tree that indicates the format
 * of the query
 *
 */
public class Query extends TreeProcessor {

    // DEFINE CONSTANTS //

    private static String DESC = "Performs a query on a database.";
    private static String TREE_NAME = "Result Tree Array";
    private static String TREE_DESC = "Array of result trees.";
    private static String PROP_NAME = "Query Format";
    private static String PROP_DESC = "Format used to make the query.";

    // TREE VARIABLES //

    private DatabaseTree _databaseTree;
    private MetadataTree _selectTree;

    // FUNCTIONS //

    /**
     * Constructs a Query Processor with a default Query Tree
     * @param name Name of this Processor
     */
    public Query(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructs a Query Processor with a default Query Format from the
     * Database Accessor
     * @param name Name of this Processor
     * @param properties Properties listing the selection format
     */
    public Query(String name, ProcessorProperty[] properties) {
        this(name, _createSelectTree(properties));
    }

    /**
     * Constructs a Query Processor with a specific Query Tree
     * @param name Name of this Processor
     * @param selectTree MetadataTree that describes the query format
     */
    public Query(String name, MetadataTree selectTree) {
        // The superclass receives its own data tree and this constructor builds a second, separate
        // one from the same tree, so the database tree and select tree kept here are not the
        // objects held by the superclass.
        super(name, DESC, _createDataTree(selectTree), true);
        SingleSourceDataTree dataTree = _createDataTree(selectTree);
        _databaseTree = (DatabaseTree)dataTree.getSourceTree();
        // The stored select tree comes from the text tree rather than the argument, and its name
        // becomes the value of the query format property below.
        _selectTree = ((TextTree)dataTree.getData()).getTextMetadata();

        // Create select tree property
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String pName = PROP_NAME;  String pDesc = PROP_DESC;
        Object value = _selectTree.getName();
        properties[0] = new ProcessorProperty(pName, pDesc, value);
        // Default properties are passed together with the one built from this tree, so the
        // property shows the format actually in use, which may differ from the first available
        // format.
        this._addProperties(_getDefaultProperties(), properties);

        // Set up input nodes
        Enumeration enu = dataTree.getInputNodes();
        while (enu.hasMoreElements()) {
            TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
            OutputNode outputNode = treeInputNode.getOutputNode();

            // The input node takes the unique name from the data tree, and generateOutputValues
            // looks up input values by this same name, so the two must stay in step.
            name = dataTree.getUniqueName(treeInputNode);
            String desc = outputNode.getDescription();
           
            // Tree array outputs get a tree input node built on a fresh clone of their tree
            // module; any other output becomes a plain input node of the same type.
            if (outputNode instanceof TreeArrayOutputNode) {
                TreeArrayOutputNode treeOutputNode =
                       (TreeArrayOutputNode)outputNode;
                TreeModule tree = treeOutputNode.createTreeModuleClone();
                this._addInputNode(new TreeInputNode(name, desc, tree));
            } else {
                Class type = outputNode.getType();
                this._addInputNode(new InputNode(name, desc, type));
            }
        }

        // Set up result tree
        MetadataTree resultTree = _createResultTree(_selectTree);
        // The single output is an array of result trees under TREE_NAME, which is the name
        // generateOutputValues sets.
        OutputNode outputNode = new TreeArrayOutputNode(
                                TREE_NAME, TREE_DESC, resultTree);
        this._addOutputNode(outputNode);
    }

    /**
     * Returns the MetadataTree describing the SQL query format
     * @return Metadata Tree describing the SQL query format
     */
    public MetadataTree getSqlSelectTree() {
        // A clone is returned so callers cannot change the tree this processor queries with.
        return (MetadataTree)_selectTree.clone();
    }

    /** Queries the database and sets the result trees as output values
     * @exception ProcessingException Thrown on processing failure.
     */
    public void generateOutputValues()
    throws ProcessingException {

        // Query the database
        try {
            // A new data tree is built on each run from the stored database and select trees, so
            // input values from one run are set on fresh nodes rather than on nodes left from an
            // earlier run.
            SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                   _databaseTree, new TextTree(_selectTree));

            // Set values for input nodes
            Enumeration enu = dataTree.getInputNodes();
            while (enu.hasMoreElements()) {
                TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
                String name = dataTree.getUniqueName(treeInputNode);
                // Unconnected or unset inputs take InputNode.EMPTY_VALUE rather than null.
                Object value = _getInputValue(name, InputNode.EMPTY_VALUE);
                treeInputNode.setValue(value);
            }

            // Load database access information
            String url = _databaseTree.getUrl();
            String userName = _databaseTree.getUserName();
            String password = _databaseTree.getPassword();
            String driverClass = _databaseTree.getDriverClass();

            // Perform query
            MetadataTree[] results =  DatabaseAccessor.readData(
                dataTree.getData(), url, userName, password, driverClass);

            // Set values for output nodes (result trees)
            _setOutputValue(TREE_NAME, results);

       // Handle Exceptions
       } catch (Exception e) {
           String msg = "Unable to generate output values for \""+this+"\".";
           throw new ProcessingException(msg, e);
       }
    }

    /**
     * Creates a SingleSourceDataTree for the given SQL Query Format Tree
     * @param selectTree MetadataTree of the SQL Query Format
     * @return DataTree for the SQL select query
     */
    private static SingleSourceDataTree _createDataTree(
                                            MetadataTree selectTree) {

        // Check Arguments
        if (selectTree == null) {
            // A null tree fails here, before the superclass is constructed, because this is called
            // inside the super call.
            String msg = "A null Metadata Tree is not allowed.";
            throw new NullPointerException(msg);
        }

        // Create data tree
        TextTree textTree = new TextTree(selectTree);
        String desc = "Database to query.";
        DatabaseTree databaseTree = new DatabaseTree(
                                  "Query", DESC, "Database", desc);
        SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                            databaseTree, textTree);

        // Return the created data tree
        return dataTree;
    }

    /**
     * Creates a Tree describing the results of the given SQL select query tree
     * returns a tree indicating no results if none are found
     * @param selectTree MetadataTree describing the select query
     * @return MetadataTree describing the resulting data
     */
    private static MetadataTree _createResultTree(MetadataTree selectTree) {
        // When the accessor has no result format for the select tree, a placeholder tree stands in
        // so the output node still has a tree.
        MetadataTree rTree = DatabaseAccessor.getSelectResultTree(selectTree);
        if (rTree != null) {
            return rTree;
        }

        // If no tree is found, return default error tree
        String name = "NO RESULTS";
        String desc = "Unable to find a supported result format.";
        return new MetadataTree(name, desc);
    }

    /**
     * Returns the MetadataTree setup for the given properties
     * @param props Properties describing the select format
     * @return MetadataTree for the given query properties
     */
    private static MetadataTree _createSelectTree(ProcessorProperty[] props) {
        // Create a tree if the properties are available
        if ((props.length > 0) && (props[0].getValue() instanceof String)) {
            String name = (String)props[0].getValue();
            MetadataTree defaultTree = DatabaseAccessor
                                       .getDefaultSelectTree(name);
            if (defaultTree != null) return defaultTree;
        }

        // If no tree is found, return default error tree
        String name = "NO AVAILABLE QUERY";
        String desc = "Unable to find a supported database query.";
        return new MetadataTree(name, desc);
    }

    /**
     * Returns the default properties for the database query
     * @return Array of default properties for the database query
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        // Create properties
        ProcessorProperty[] properties = new ProcessorProperty[1];
        // With no formats available an empty array is returned, so the single argument constructor
        // then builds the placeholder select tree.
        String[] formatNames = DatabaseAccessor.getSelectMetadataFormatNames();
        if (formatNames.length == 0) {
            return new ProcessorProperty[0];
        }
        Vector optionSet = new Vector();
        for (int i=0; i<formatNames.length; i++) {
            optionSet.add(formatNames[i]);
        }
        String name = "Available Query Formats";
        String desc = "Names of the formats available for querying.";
        SetRestriction restriction = new SetRestriction(name, desc, optionSet);
        name = PROP_NAME;  desc = PROP_DESC;
        // The first available format is the default, and the set restriction limits the property
        // to the listed names.
        Object value = formatNames[0];
        properties[0] = new ProcessorProperty(name, desc, value, restriction);
        return properties;
    }
}
