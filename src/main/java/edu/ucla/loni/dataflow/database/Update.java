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
 * An Update generates data in a User defined Database Tree described by a User
 * defined Update Tree
 */
public class Update extends TreeProcessor {

    // DEFINE CONSTANTS //

    private static String DESC = "Updates data in a database.";
    private static String PROP_NAME = "Update Format";
    private static String PROP_DESC = "Format used to update data.";

    // TREE VARIABLES //

    private DatabaseTree _databaseTree;
    private MetadataTree _updateTree;

    // FUNCTIONS //

    /**
     * Constructs a Update Processor with a default Update Tree
     * @param name Name of this Processor
     */
    public Update(String name) {
        this(name, _getDefaultProperties());
    }

    /**
     * Constructs a Update Processor with a default Update Format from the
     * Database Accessor
     * @param name Name of this Processor
     * @param properties Properties listing the updating format
     */
    public Update(String name, ProcessorProperty[] properties) {
        this(name, _createUpdateTree(properties));
    }

    /**
     * Constructs a Update Processor with a specific Update Tree
     * @param name Name of this Processor
     * @param updateTree MetadataTree that describes the updating format
     */
    public Update(String name, MetadataTree updateTree) {
        // As in Query, the superclass gets its own data tree and this constructor keeps the
        // database and update trees from a second one built from the same argument.
        super(name, DESC, _createDataTree(updateTree), true);
        SingleSourceDataTree dataTree = _createDataTree(updateTree);
        _databaseTree = (DatabaseTree)dataTree.getSourceTree();
        _updateTree = ((TextTree)dataTree.getData()).getTextMetadata();

        // Create update tree property
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String pName = PROP_NAME;  String pDesc = PROP_DESC;
        Object value = _updateTree.getName();
        properties[0] = new ProcessorProperty(pName, pDesc, value);
        // The format property holds the name of the update tree in use, added together with the
        // default properties and their set restriction.
        this._addProperties(_getDefaultProperties(), properties);

        // Set up input nodes
        Enumeration enu = dataTree.getInputNodes();
        while (enu.hasMoreElements()) {
            TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
            OutputNode outputNode = treeInputNode.getOutputNode();

            // Input values are read back in generateOutputValues by this unique name, so naming
            // here and there must match.
            name = dataTree.getUniqueName(treeInputNode);
            String desc = outputNode.getDescription();
           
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

        // Set up result tree output
        MetadataTree resultTree = _createResultTree(_updateTree);
        // The output nodes of the result tree become this processor's outputs directly, so
        // generateOutputValues sets values by those node names; the placeholder result tree gives
        // its own nodes, if any.
        enu = resultTree.getOutputNodes();
        while (enu.hasMoreElements()) {
            this._addOutputNode((OutputNode)enu.nextElement());
        }
    }

    /**
     * Returns the MetadataTree describing the SQL update format
     * @return Metadata Tree describing the SQL update format
     */
    public MetadataTree getSqlUpdateTree() {
        // A clone is returned so callers cannot change the tree used for updates.
        return (MetadataTree)_updateTree.clone();
    }

    /** Updates the database and sets the result values as output values
     * @exception ProcessingException Thrown on processing failure.
     */
    public void generateOutputValues()
    throws ProcessingException {

        // Update the database
        try {
            // A fresh data tree per run keeps input values from earlier runs off the nodes being
            // filled.
            SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                    _databaseTree, new TextTree(_updateTree));

            // Set values for input nodes
            Enumeration enu = dataTree.getInputNodes();
            while (enu.hasMoreElements()) {
                TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
                String name = dataTree.getUniqueName(treeInputNode);
                // Missing inputs take InputNode.EMPTY_VALUE rather than null.
                Object value = _getInputValue(name, InputNode.EMPTY_VALUE);
                treeInputNode.setValue(value);
            }

            // Load database access information
            String url = _databaseTree.getUrl();
            String userName = _databaseTree.getUserName();
            String password = _databaseTree.getPassword();
            String driverClass = _databaseTree.getDriverClass();

            // Perform update
            MetadataTree[] results =  DatabaseAccessor.write(dataTree.getData(),
                                      url, userName, password, driverClass);

            // Set values for output nodes (result trees)
            if (results.length > 0) {
                enu = results[0].getOutputNodes();
                while (enu.hasMoreElements()) {
                    OutputNode outputNode = (OutputNode)enu.nextElement();
                    // Output values are matched by node name, so result tree node names must equal
                    // the names added in the constructor.
                    _setOutputValue(outputNode.getName(), outputNode.getValue());
                }
            }

       // Handle Exceptions
       } catch (Exception e) {
           // Any failure in building the tree, reading inputs or writing is wrapped in a
           // ProcessingException naming this processor.
           String msg = "Unable to generate output values for \""+this+"\".";
           throw new ProcessingException(msg, e);
       }
    }

    /**
     * Creates a SingleSourceDataTree for the given SQL Update Format Tree
     * @param updateTree MetadataTree of the SQL Update Format
     * @return DataTree for the SQL update query
     */
    private static SingleSourceDataTree _createDataTree(
                                             MetadataTree updateTree){

        // Check Arguments
        if (updateTree == null) {
            // The null check runs inside the super call, so a null tree fails before any
            // superclass construction.
            String msg = "A null Metadata Tree is not allowed.";
            throw new NullPointerException(msg);
        }

        // Create data tree
        TextTree textTree = new TextTree(updateTree);
        String desc = "Database to update.";
        DatabaseTree databaseTree = new DatabaseTree(
                                 "Update", DESC, "Database", desc);
        SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                              databaseTree, textTree);

        // Return the created data tree
        return dataTree;
    }

    /**
     * Creates a Tree describing the results of the given SQL update tree
     * returns a tree indicating no results if none are found
     * @param updateTree MetadataTree describing the update query
     * @return MetadataTree describing the resulting data
     */
    private static MetadataTree _createResultTree(MetadataTree updateTree) {
        // When no result format is known for the update tree, a placeholder tree is used instead.
        MetadataTree rTree = DatabaseAccessor.getUpdateResultTree(updateTree);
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
     * @param props Properties describing the update format
     * @return MetadataTree for the given update properties
     */
    private static MetadataTree _createUpdateTree(ProcessorProperty[] props) {
        // Create a tree if the properties are available
        if ((props.length > 0) && (props[0].getValue() instanceof String)) {
            String name = (String)props[0].getValue();
            MetadataTree defaultTree = DatabaseAccessor
                                       .getDefaultUpdateTree(name);
            if (defaultTree != null) return defaultTree;
        }

        // If no tree is found, return default error tree
        String name =  "NO AVAILABLE UPDATE";
        String desc = "Unable to find a supported database update.";
        return new MetadataTree(name, desc);
    }

    /**
     * Returns the default properties for the database update
     * @return Array of default properties for the database update
     */
    private static ProcessorProperty[] _getDefaultProperties() {
        // Create properties
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String[] formatNames = DatabaseAccessor
                               .getUpdateMetadataFormatNames();
        // An empty array here makes the single argument constructor fall back to the placeholder
        // update tree.
        if (formatNames.length == 0) {
            return new ProcessorProperty[0];
        }
        Vector optionSet = new Vector();
        for (int i=0; i<formatNames.length; i++) {
            optionSet.add(formatNames[i]);
        }
        String name = "Available Update Formats";
        String desc = "Names of the formats available to update data.";
        SetRestriction restriction = new SetRestriction(name, desc, optionSet);
        name = PROP_NAME;  desc = PROP_DESC;
        // The first available format is the default, and the set restriction allows only the
        // listed names.
        Object value = formatNames[0];
        properties[0] = new ProcessorProperty(name, desc, value, restriction);
        return properties;
    }
}
