package edu.ucla.loni.flow.xml;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorFactory;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.RegExRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

//==============================================================================
/**
 * Tools for creating Flow core objects (Module, Node, Restriction) from XML
 * <code>Document</code> <code>Nodes</code>.
 *
 */
public class FlowDecoder
{

    /** Test if a Node is a Processor */
    public static boolean isProcessor(Node node)
    {
        return isNamed(node, "processor");
    }

    /** Test if a Node is a Processor Property */
    public static boolean isProcessorProperty(Node node)
    {
        return isNamed(node, "property");
    }

    /** Test if a Node is a MacroModule */
    public static boolean isMacroModule(Node node)
    {
        // A loop element counts as a macro, so _fillMacroModule also creates loops as nested
        // macros.
        if (isLoopModule(node))
            return true;
        return isNamed(node, "macro");
    }

    /** Test if a Node is a LoopModule */
    public static boolean isLoopModule(Node node)
    {
        return isNamed(node, "loop");
    }

    /** Test if a Node is a Restriction */
    public static boolean isRestriction(Node node)
    {
        return  isRangeRestriction(node) ||
        isRegExpRestriction(node)  ||
        isSetRestriction(node);
    }

    /** Test if a Node is a RangeRestriction */
    public static boolean isRangeRestriction(Node node)
    {
        return isNamed(node, "rangeRestriction");
    }

    /** Test if a Node is a RegExpRestriction */
    public static boolean isRegExpRestriction(Node node)
    {
        return isNamed(node, "regExpRestriction");
    }

    /** Test if a Node is a SetRestriction */
    public static boolean isSetRestriction(Node node)
    {
        return isNamed(node, "setRestriction");
    }

    /** Test if a Node is a ModuleConnection */
    public static boolean isModuleConnection(Node node)
    {
        return isNamed(node, "connection");
    }

    /** Test if the Node is the OutputNodeModule of a ModuleConnection */
    public static boolean isModuleConnectionOutputNodeModule(Node node)
    {
        return isNamed(node, "outputNodeModule");
    }

    /** Test if the Node is the InputNodeModule of a ModuleConnection */
    public static boolean isModuleConnectionInputNodeModule(Node node)
    {
        return isNamed(node, "inputNodeModule");
    }

    /** Test if the Node is the designated output node of a MacroModule */
    public static boolean isMacroModuleOutputNode(Node node)
    {
        return isNamed(node, "output");
    }

    /** Test if the Node is an option of a SetRestriction */
    public static boolean isSetRestrictionOption(Node node)
    {
        return isNamed(node, "option");
    }

    /**
     * Creates a Processor from an XML Node.
     *
     * @param node the XML Node to decode
     *
     */
    public Processor createProcessor(Node node)
    {
        if (!isProcessor(node)) {
            String msg = new StringBuffer()
                         .append("The Node \"")
                         .append(node.getNodeName())
                         .append("\" does not ")
                         .append("represent a Processor.")
                         .toString();
            throw new DecodingException(msg);
        }

        // Initialised before the try so the error message can name the class. It stays empty when
        // the failure happens before the "class" attribute is read.
        String className = "";

        try {
            NamedNodeMap attributes = node.getAttributes();

            // A missing "name" or "class" attribute gives null here, and the dereference throws;
            // this is reported as a DecodingException below.
            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();

            Node classNode = attributes.getNamedItem("class");
            className = classNode.getNodeValue();

            ProcessorFactory factory = new ProcessorFactory(name, className);

            NodeList childNodes = node.getChildNodes();
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node childNode = childNodes.item(i);
                // Only "property" children are read, in document order, and each needs "name",
                // "class" and "value" attributes. Other children, including text nodes, are
                // ignored.
                if (isProcessorProperty(childNode)) {
                    attributes = childNode.getAttributes();

                    String attributeName = "name";
                    Node attributeNode = attributes.getNamedItem(attributeName);
                    String propertyName = attributeNode.getNodeValue();


                    Object value = _createPrimitiveObject(childNode);
                     factory.setPropertyValue(propertyName, value);
              }
            }

            return factory.createProcessor();
        } catch (Exception e) {
            String msg = new StringBuffer()
                         .append("Unable to create the Processor \"")
                         .append(className)
                         .append("\" ")
                         .append("from the Node.")
                         .toString();
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a Restriction from an XML Node.
     *
     * @param node the XML Node to decode
     *
     */
    public Restriction createRestriction(Node node)
    {
        if (!isRestriction(node)) {
            String msg = new StringBuffer()
                         .append("The Node \"")
                         .append(node.getNodeName())
                         .append("\" does not ")
                         .append("represent a Restriction.")
                         .toString();
            throw new DecodingException(msg);
        }

        try
        {
            NamedNodeMap attributes = node.getAttributes();

            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();

            // "description" is required like "name"; without it the restriction is rejected.
            Node descNode = attributes.getNamedItem("description");
            String desc = descNode.getNodeValue();

            if (isRangeRestriction(node)) {
                String attributeName = "lowerBound";
                Node attributeNode = attributes.getNamedItem(attributeName);
                String lowerBoundString = attributeNode.getNodeValue();
                // Bounds parse as doubles, so "1e3" gives 1000.0. A missing or non-numeric bound
                // aborts with a DecodingException, and the order of the two bounds is not checked
                // here.
                double lowerBound = Double.parseDouble(lowerBoundString);

                attributeName = "upperBound";
                attributeNode = attributes.getNamedItem(attributeName);
                String upperBoundString = attributeNode.getNodeValue();
                double upperBound = Double.parseDouble(upperBoundString);

                return new RangeRestriction(name, desc, lowerBound, upperBound);
            } else if (isRegExpRestriction(node)) {
                String attributeName = "expression";
                Node attributeNode = attributes.getNamedItem(attributeName);
                String expression = attributeNode.getNodeValue();

                return new RegExRestriction(name, desc, expression);
            } else if (isSetRestriction(node)) {
                Vector options = new Vector();
                NodeList childNodes = node.getChildNodes();
                for (int i = 0; i < childNodes.getLength(); ++i) {
                    Node childNode = childNodes.item(i);
                    if (isSetRestrictionOption(childNode)) {

                        // Options keep document order and duplicates. Each option is built from
                        // its "class" and "value" attributes, the same way as a property value.
                        options.addElement(_createPrimitiveObject(childNode));

                     }
                }
                return new SetRestriction(name, desc, options);
            } else {
                String msg = "Unable to create the Restriction \"" + name + "\".";
                throw new DecodingException(msg);
            }
        } catch (Exception e)  {
            String msg = "Unable to create a Restriction from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a MacroModule from an XML Node.
     *
     * @param node the XML Node to decode
     *
     */
    public MacroModule createMacroModule(Node node)
    {
        if (!isMacroModule(node)) {
            String msg = new StringBuffer()
                         .append("The Node \"")
                         .append(node.getNodeName())
                         .append("\" does not ")
                         .append("represent a Macro Module.")
                         .toString();
            throw new DecodingException(msg);
        }

        try
        {
            NamedNodeMap attributes = node.getAttributes();

            Node nameNode = attributes.getNamedItem("name");
            String name = nameNode.getNodeValue();

            Node descNode = attributes.getNamedItem("description");
            String desc = descNode.getNodeValue();

            MacroModule macroModule;
            // The loop test must run first because isMacroModule is also true for loop nodes.
            // LoopModule is chosen for "loop" and MacroModule otherwise.
            if (isLoopModule(node))
                macroModule = new LoopModule(name, desc);
            else
                macroModule = new MacroModule(name, desc);

            _fillMacroModule(node, macroModule);

            return macroModule;
        } catch (Exception e)  {
            String msg = "Unable to create a Macro Module from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a ModuleConnection from an XML Node and a reference MacroModule.
     *
     * @param node the XML Node to decode
     * @param macro the reference MacroModule
     *
     */
    public ModuleConnection createModuleConnection(Node node, MacroModule macro)
    {
        if (!isModuleConnection(node)) {
            String msg = new StringBuffer()
                         .append("The Node \"")
                         .append(node.getNodeName())
                         .append("\" does not ")
                         .append("represent a Module Connection.")
                         .toString();
            throw new DecodingException(msg);
        }

        try
        {
            NamedNodeMap attributes = node.getAttributes();

            String attributeName = "name";
            String name = attributes.getNamedItem(attributeName).getNodeValue();

            attributeName = "description";
            String desc = attributes.getNamedItem(attributeName).getNodeValue();

            attributeName = "outputNodeName";
            Node attributeNode = attributes.getNamedItem(attributeName);
            String outputNodeName = attributeNode.getNodeValue();

            attributeName = "inputNodeName";
            attributeNode = attributes.getNamedItem(attributeName);
            String inputNodeName = attributeNode.getNodeValue();

            // The first two children are taken by position. Child 0 must be the outputNodeModule
            // element and child 1 the inputNodeModule element. A whitespace text node before them
            // shifts the positions, and a text node has no attributes, so the lookup fails and the
            // connection is rejected.
            Node childNode = node.getChildNodes().item(0);
            Module outputNodeModule = _getSubModule(childNode, macro, true);
            // If the chain does not resolve, outputNodeModule is null and this lookup throws,
            // which rejects the connection.
            OutputNode outputNode = _getOutputNode(outputNodeModule,
                                                   outputNodeName);
            childNode = node.getChildNodes().item(1);
            Module inputNodeModule = _getSubModule(childNode, macro, true);
            InputNode inputNode = _getInputNode(inputNodeModule,
                                                inputNodeName);

            // The chain is resolved a second time without deep search. The nodes above belong to
            // the innermost module the chain names, but the connection records the module directly
            // inside this macro. For a chain A > B, the nodes come from B and the connection
            // stores A.
            childNode = node.getChildNodes().item(0);
            outputNodeModule = _getSubModule(childNode, macro, false);
            childNode = node.getChildNodes().item(1);
            inputNodeModule = _getSubModule(childNode, macro, false);

            return new ModuleConnection(name, desc,
                                        outputNode, outputNodeModule,
                                        inputNode, inputNodeModule);
        } catch (Exception e)  {
            String msg = "Unable to create a Module Connection from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Tests if the name of the <code>Node</code> equals the supplied
     * <code>String</code>. <code>name</code> is not case sensitive; thus
     * a "RangeRestriction" is equal to a "rangerestriction".
     *
     * @param node the <code>Node</code>
     * @param name the name of the <code>Node</code> that the
     * <code>Node</code> is tested for.
     * @return true if and only if the <code>String</code> equals the name
     * of the <code>Node</code>.
     *
     */
    public static boolean isNamed(Node node, String name)
    {
        // Node names compare ignoring case, so "Processor" and "PROCESSOR" both match. A null
        // node, as item() returns past the end, never matches.
        if (node == null)
            return false;
        return (node.getNodeName().equalsIgnoreCase(name));
    }

    /**
     * Fills a MacroModule with all appropriate data extracted from an XML
     * <code>Node</code>.
     *
     * @param node the XML Node that represents the MacroModule
     * @param macroModule the MacroModule to be filled
     *
     */
    protected void _fillMacroModule(Node node, MacroModule macroModule)
    {
        try
        {
            // fill macroModule with its Modules
            NodeList childNodes = node.getChildNodes();
            // Sub-modules are added first because the designated output nodes and connections
            // below look them up by name. Nested macros are filled recursively through
            // createMacroModule.
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node childNode = childNodes.item(i);
                if (isProcessor(childNode))
                    macroModule.addModule(createProcessor(childNode));
                else if (isMacroModule(childNode))
                    macroModule.addModule(createMacroModule(childNode));
            }

            Vector designatedOutputNodes = new Vector();
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node childNode = childNodes.item(i);
                if (isMacroModuleOutputNode(childNode)) {
                    designatedOutputNodes.addElement(
                        _getOutputNode(childNode, macroModule));
                }
            }
            // With no "output" children, setOutputNodes is not called and the macro keeps whatever
            // output nodes it already has.
            if (designatedOutputNodes.size() > 0) {
                macroModule.setOutputNodes(designatedOutputNodes);
            }

            // finally, fill macroModule with the ModuleConnections
            for (int i = 0; i < childNodes.getLength(); ++i) {
                Node childNode = childNodes.item(i);
                if (isModuleConnection(childNode)) {
                    // A connection that fails to decode is dropped and the rest of the macro still
                    // loads. A failing processor, sub-macro or output node instead aborts the
                    // whole fill.
                    try  {
                        ModuleConnection mc =
                        createModuleConnection(childNode, macroModule);

                        macroModule.addConnection(mc);
                   } catch (Exception e) {
                      // connections that cannot be created are skipped
                   }
                }
            }
        } catch (Exception e)  {
            String msg = "Unable to fill the Macro Module \"" +
                                macroModule + "\" from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Finds an <code>OutputNode</code> for a designated output node of
     * a <code>MacroModule</code>; throws a DecodingException, if none can
     * be found.
     *
     * @param node the XML node that represents the designated output node of
     * the MacroModule
     * @param macro the reference MacroModule, which must have already modules
     * encapsulated, or the designated output node cannot be found
     * @return the <code>OutputNode</code>
     */
    protected OutputNode _getOutputNode(Node node, MacroModule macro)
    {
        if (!isMacroModuleOutputNode(node)) {
            String msg = new StringBuffer()
                         .append("The Node \"")
                         .append(node.getNodeName())
                         .append("\" does not ")
                         .append("represent a designated Output Node of ")
                         .append("a Macro Module.")
                         .toString();
        }
        try {
            NamedNodeMap attributes = node.getAttributes();

            String attributeName = "nodeName";
            // "nodeName" is matched exactly, case-sensitively, against the output nodes of the
            // module found by deep search through the child chain.
            String nodeName = attributes.getNamedItem(attributeName).getNodeValue();

            // find the real output node
            Node childNode = node.getChildNodes().item(0);
            Module outputNodeModule = _getSubModule(childNode, macro, true);

            for (Enumeration elements = outputNodeModule.getOutputNodes();
                 elements.hasMoreElements();)
            {
                OutputNode outputNode = (OutputNode) elements.nextElement();
                if (outputNode.getName().equals(nodeName))
                    return outputNode;
            }
            String msg = new StringBuffer()
                         .append("Cannot find the Output Node \"")
                         .append(nodeName)
                         .append("\" in ")
                         .append("the Macro Module \"")
                         .append(macro)
                         .append("\".")
                         .toString();
            throw new DecodingException(msg);
        } catch (Exception e)  {
            String msg = new StringBuffer()
                         .append("Unable to determine an Output Node ")
                         .append("for the Macro Module \"")
                         .append(macro)
                         .append("\".")
                         .toString();
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a primitive online Object from an XML Node.
     *
     * @param node the XML Node that represents a primitive online Object
     * @return the primitive online Object; a DecodingException is thrown,
     * if it cannot be created.
     *
     */
    protected Object _createPrimitiveObject(Node node)
    {
        try
        {
            NamedNodeMap attributes = node.getAttributes();

            String attributeName = "class";
            Node attributeNode = attributes.getNamedItem(attributeName);
            String className = attributeNode.getNodeValue();

            attributeName = "value";
            attributeNode = attributes.getNamedItem(attributeName);
            String valueString = attributeNode.getNodeValue();

            // The "class" attribute must be a fully qualified name, such as "java.lang.Integer".
            Class clazz = Class.forName(className);

            // A Class value cannot be built from a String constructor, so the value is read as a
            // class name and that class is returned.
            if (clazz == Class.class)
                return Class.forName(valueString);

            if (clazz == String.class) {
                // ensure that String values can hold the newline character
                valueString = valueString.replaceAll("\\\\n", "\n");
              }
            Class[] parameters = {String.class};
            // Any other class needs a constructor taking one String. For example,
            // class="java.lang.Integer" value="42" yields Integer 42, while a class without such a
            // constructor fails with a DecodingException.
            Constructor constructor = clazz.getDeclaredConstructor(parameters);
            Object[] arguments = {valueString};
            return constructor.newInstance(arguments);

        } catch (Exception e)  {
            String msg = "Unable to create a primitive Object from the Node.";
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Gets a sub-Module from a Node; returns null, if it cannot be found.
     * "Sub-Module" in this context means either the MacroModule itself,
     * or any of its sub-Modules, sub-sub-Modules, ...
     *
     * @param node the XML Node that represents a sub-Module
     * @param module the reference Module, which to start the search for the
     * sub-Module
     * @param bDeepSearch if deep search is true, then the search for a Module
     * will only stop if either the last module of a chain of names has been
     * found or none of the modules in the chain has been found.
     * @return the Module or null, if it cannot be found
     *
     */
    protected Module _getSubModule(Node node, Module module, boolean bDeepSearch)
    {
        try {
            // This also ends a deep search, so a chain that names a child below a module that is
            // not a MacroModule yields null.
            if (!(module instanceof MacroModule))
                return null;

            MacroModule macro = (MacroModule) module;

            NamedNodeMap attributes = node.getAttributes();

            String attributeName = "name";
            String moduleName = attributes.getNamedItem(attributeName).getNodeValue();

            for (Enumeration elements = macro.getModules();
                 elements.hasMoreElements();)
            {
                Module subModule = (Module) elements.nextElement();
                // Names compare exactly and case-sensitively, and the first sub-module with that
                // name wins. Only the first child node continues the chain, so it must be the
                // nested module element, not whitespace.
                if (subModule.getName().equals(moduleName)) {
                    Node childNode = node.getChildNodes().item(0);
                    // With deep search the recursion follows the chain to its last name. Without
                    // it, the first match inside this macro is returned even when the chain
                    // continues. For a chain A > B under macro M, deep search returns B and
                    // shallow search returns A.
                    if (bDeepSearch && childNode != null)
                        return _getSubModule(childNode, subModule, bDeepSearch);
                    return subModule;
                }
            }
        } catch (Exception e)  {
            String msg = new StringBuffer()
                         .append("Unable to find a subModule ")
                         .append("in the Module \"")
                         .append(module)
                         .append("\".")
                         .toString();
            throw new DecodingException(msg, e);
        }
        // Reached when no sub-module carries the name; a missing "name" attribute throws instead.
        return null;
    }

    /**
     * Finds an InputNode for a given name; returns null, if it cannot be found.
     *
     * @return the InputNode or null, if it cannot be found
     *
     */
    protected InputNode _getInputNode(Module module, String inputNodeName)
    {
        for (Enumeration elements = module.getInputNodes();
        elements.hasMoreElements();)
        {
            InputNode inputNode = (InputNode) elements.nextElement();
            // The match is exact and case-sensitive, and the first node with the name is returned.
            if (inputNode.getName().equals(inputNodeName))
                return inputNode;
        }
        return null;
    }

    /**
     * Finds an OutputNode for a given name; returns null, if it cannot be found.
     *
     * @return the OutputNode or null, if it cannot be found
     *
     */
    protected OutputNode _getOutputNode(Module module, String outputNodeName)
    {
        for (Enumeration elements = module.getOutputNodes();
        elements.hasMoreElements();)
        {
            OutputNode outputNode = (OutputNode) elements.nextElement();
            // The match is exact and case-sensitive, and the first node with the name is returned.
            if (outputNode.getName().equals(outputNodeName))
                return outputNode;
        }
        return null;
    }
} // class FlowDecoder

//==============================================================================
