/*
 * Models the identified source as a tree module with one String-typed input node whose allowed
 * values are a set held by a SourceNameRestriction. addSourceName and removeSourceName edit that
 * set by taking the current options, changing them and installing a fresh restriction with the
 * same name and description. clone copies the set into a new tree, and getSourceNameValue reads
 * the current value from the node's output node.
 */
package edu.ucla.loni.dataflow.identify;

import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Vector;

public class SourceNameTree extends TreeModule
{
    private TreeInputNode _sourceNameInputNode;

    public SourceNameTree()
    {
        super("Source"
             , "Source that is identified.");

        String name = "Source Name";
        String dsc = "Name of the source that is identified.";
        Class valueType = (stringClass == null ? (stringClass = loadClass("java.lang.String")) : stringClass);
        _sourceNameInputNode =
            new TreeInputNode(name, dsc
                             , valueType);
        // The node starts with an empty set of allowed names; callers fill it through
        // addSourceName.
        _addInputNode(_sourceNameInputNode, null);
        name = "Allowed Source Names";
        dsc = "Names of the sources that are allowed.";
        SetRestriction restriction =
            new SourceNameRestriction(name, dsc
                               , new Vector());
        _sourceNameInputNode.setRestriction(restriction);
    }

    public void addSourceName(String sourceName)
    {
        SetRestriction restriction = (SetRestriction) _sourceNameInputNode.getRestriction();
        String name = restriction.getName();
        String dsc = restriction.getDescription();
        Vector options = restriction.getOptions();
        // Duplicates are ignored, so each name appears at most once in the set and no new
        // restriction is installed for them.
        if (options.contains(sourceName))
            return;
        options.addElement(sourceName);
        SetRestriction newRestriction = new SourceNameRestriction(name, dsc, options);
        _sourceNameInputNode.setRestriction(newRestriction);
    }

    public boolean removeSourceName(String sourceName)
    {
        SetRestriction restriction = (SetRestriction) _sourceNameInputNode.getRestriction();
        String name = restriction.getName();
        String dsc = restriction.getDescription();
        Vector options = restriction.getOptions();
        // A new restriction is installed even when the name was absent; the return value tells
        // whether anything was removed.
        boolean wasRemoved = options.remove(sourceName);
        SetRestriction newRestriction = new SourceNameRestriction(name, dsc, options);
        _sourceNameInputNode.setRestriction(newRestriction);
        return wasRemoved;
    }

    public SourceNameRestriction getSourceNameRestriction()
    {
        return (SourceNameRestriction) _sourceNameInputNode.getRestriction();
    }

    public String getSourceNameValue()
    {
        OutputNode outputNode = _sourceNameInputNode.getOutputNode();
        Object outputValue = outputNode.getValue();
        // Any non-String value, including null, gives null.
        if (outputValue instanceof String)
            return (String)outputValue;
        return null;
    }

    // METHODS OF THE Object CLASS
    public Object clone()
    {
        SourceNameTree tree =
            new SourceNameTree();

        SetRestriction restriction = (SetRestriction) _sourceNameInputNode.getRestriction();
        String name = restriction.getName();
        String dsc = restriction.getDescription();
        // The options are copied with Vector.clone so the new restriction gets its own Vector
        // rather than sharing this tree's; only the allowed names are carried over, not the
        // current value.
        Vector options = (Vector) restriction.getOptions().clone();
        SetRestriction newRestriction = new SourceNameRestriction(name, dsc, options);

        // The source-name node that the constructor adds is taken as the first input node of the
        // new tree.
        InputNode newInputNode = (InputNode) tree.getInputNodes().nextElement();
        newInputNode.setRestriction(newRestriction);

        return tree;
    }
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    static Class stringClass;
}
