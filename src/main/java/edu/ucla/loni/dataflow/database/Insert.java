/*
 * Builds a dataflow processor that writes one insert statement to a database. The chosen insert
 * format yields a default insert tree, which is paired with a DatabaseTree in a
 * SingleSourceDataTree; that data tree's input nodes become the processor's inputs, and the
 * format's result tree supplies its outputs. At run time generateOutputValues copies the input
 * values into a fresh data tree. It then passes that tree and the connection values to
 * DatabaseAccessor.write and publishes the first result row as outputs.
 */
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
 * Inserts the values of its insert tree into the database of its database
 * tree, like Update does with an update tree.
 */
public class Insert extends TreeProcessor {

    private static String DESC = "Inserts data into a database.";
    private static String PROP_NAME = "Insert Format";
    private static String PROP_DESC = "Format used to insert data.";

    private DatabaseTree _databaseTree;
    private MetadataTree _insertTree;
    public Insert(String name) {
        this(name, _getDefaultProperties());
    }
    public Insert(String name, ProcessorProperty[] properties) {
        this(name, _createInsertTree(properties));
    }
    public Insert(String name, MetadataTree insertTree) {
        // The superclass gets its own data tree, and the fields below come from a second one built
        // the same way, so both hold the same node names and structure.
        super(name, DESC, _createDataTree(insertTree), true);
        SingleSourceDataTree dataTree = _createDataTree(insertTree);
        _databaseTree = (DatabaseTree)dataTree.getSourceTree();
        // _createDataTree wraps the insert tree in a TextTree, so this cast holds and the text
        // metadata is the insert tree that was passed in.
        _insertTree = ((TextTree)dataTree.getData()).getTextMetadata();
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String pName = PROP_NAME;  String pDesc = PROP_DESC;
        Object value = _insertTree.getName();
        properties[0] = new ProcessorProperty(pName, pDesc, value);
        // The property records the insert format that was actually used, taken from the tree name.
        // A placeholder tree therefore shows its placeholder name here.
        this._addProperties(_getDefaultProperties(), properties);
        // Each input of the combined data tree becomes a processor input under the data tree's
        // unique name. generateOutputValues reads values back by those same names, so the two
        // loops must name nodes the same way.
        Enumeration enu = dataTree.getInputNodes();
        while (enu.hasMoreElements()) {
            TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
            OutputNode outputNode = treeInputNode.getOutputNode();
            name = dataTree.getUniqueName(treeInputNode);
            String desc = outputNode.getDescription();
           
            // An array-of-trees output needs a TreeInputNode holding a clone of its tree module so
            // that connections keep their structure; any other output maps to a plain InputNode of
            // the same value type.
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
        // The outputs are fixed here from the format's result element. A placeholder result tree
        // adds no outputs at all.
        MetadataTree resultTree = _createResultTree(_insertTree);
        enu = resultTree.getOutputNodes();
        while (enu.hasMoreElements()) {
            this._addOutputNode((OutputNode)enu.nextElement());
        }
    }
    public MetadataTree getSqlInsertTree() {
        return (MetadataTree)_insertTree.clone();
    }
    public void generateOutputValues()
    throws ProcessingException {
        try {
            // A new data tree is built on each call, so values set during one run stay out of the
            // held trees and do not carry into the next run.
            SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                    _databaseTree, new TextTree(_insertTree));
            Enumeration enu = dataTree.getInputNodes();
            while (enu.hasMoreElements()) {
                TreeInputNode treeInputNode = (TreeInputNode)enu.nextElement();
                String name = dataTree.getUniqueName(treeInputNode);
                // An unconnected or unset input is passed on as InputNode.EMPTY_VALUE instead of
                // being skipped.
                Object value = _getInputValue(name, InputNode.EMPTY_VALUE);
                treeInputNode.setValue(value);
            }
            String url = _databaseTree.getUrl();
            String userName = _databaseTree.getUserName();
            String password = _databaseTree.getPassword();
            String driverClass = _databaseTree.getDriverClass();
            MetadataTree[] results =  DatabaseAccessor.write(dataTree.getData(),
                                      url, userName, password, driverClass);
            // Only the first result row is published. When the write returns no rows, no output
            // values are set by this call.
            if (results.length > 0) {
                enu = results[0].getOutputNodes();
                while (enu.hasMoreElements()) {
                    OutputNode outputNode = (OutputNode)enu.nextElement();
                    _setOutputValue(outputNode.getName(), outputNode.getValue());
                }
            }
       } catch (Exception e) {
           // Any failure, including the IOException that DatabaseAccessor.write throws when no
           // writer serves the format, surfaces here as a ProcessingException with the cause
           // attached.
           String msg = "Unable to generate output values for \""+this+"\".";
           throw new ProcessingException(msg, e);
       }
    }
    private static SingleSourceDataTree _createDataTree(
                                             MetadataTree insertTree){
        // A null tree fails here with a clear message, before the TextTree or the data tree is
        // built.
        if (insertTree == null) {
            String msg = "A null Metadata Tree is not allowed.";
            throw new NullPointerException(msg);
        }
        TextTree textTree = new TextTree(insertTree);
        String desc = "Database to insert into.";
        DatabaseTree databaseTree = new DatabaseTree(
                                 "Insert", DESC, "Database", desc);
        SingleSourceDataTree dataTree = new SingleSourceDataTree(
                                              databaseTree, textTree);
        return dataTree;
    }
    private static MetadataTree _createResultTree(MetadataTree insertTree) {
        // getUpdateResultTree returns null when no writer serves the tree's format or the tree is
        // not a valid statement, and the placeholder below covers both cases.
        MetadataTree rTree = DatabaseAccessor.getUpdateResultTree(insertTree);
        if (rTree != null) {
            return rTree;
        }
        String name = "NO RESULTS";
        String desc = "Unable to find a supported result format.";
        return new MetadataTree(name, desc);
    }
    private static MetadataTree _createInsertTree(ProcessorProperty[] props) {
        // Only the first property is read, and only when its value is a String. An empty array,
        // such as the one returned when no insert formats exist, falls through to the placeholder
        // tree.
        if ((props.length > 0) && (props[0].getValue() instanceof String)) {
            String name = (String)props[0].getValue();
            MetadataTree defaultTree = DatabaseAccessor
                                       .getDefaultInsertTree(name);
            if (defaultTree != null) return defaultTree;
        }
        // No writer serves this placeholder name, so a processor built on it has no outputs and
        // fails when run.
        String name =  "NO AVAILABLE INSERT";
        String desc = "Unable to find a supported database update.";
        return new MetadataTree(name, desc);
    }
    private static ProcessorProperty[] _getDefaultProperties() {
        ProcessorProperty[] properties = new ProcessorProperty[1];
        String[] formatNames = DatabaseAccessor
                               .getInsertMetadataFormatNames();
        // With no insert formats registered, the processor gets no properties and its constructor
        // falls back to the placeholder insert tree.
        if (formatNames.length == 0) {
            return new ProcessorProperty[0];
        }
        Vector optionSet = new Vector();
        for (int i=0; i<formatNames.length; i++) {
            optionSet.add(formatNames[i]);
        }
        String name = "Available Insert Formats";
        String desc = "Names of the formats available to insert data.";
        SetRestriction restriction = new SetRestriction(name, desc, optionSet);
        name = PROP_NAME;  desc = PROP_DESC;
        // The property starts at the first format found. For example, with two registered insert
        // formats the restriction allows both and the default is the first.
        Object value = formatNames[0];
        properties[0] = new ProcessorProperty(name, desc, value, restriction);
        return properties;
    }
}
