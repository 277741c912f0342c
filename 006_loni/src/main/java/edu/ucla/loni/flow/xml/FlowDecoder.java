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

/**
 * FlowDecoder is an utility class to help parse portions of a Flow XML
 * representation. It provides methods to determine if certain Nodes represent
 * Flow elements, as well as methods to create primitive objects from these
 * Nodes.
 */
public class FlowDecoder {

    /**
     * Returns true if the Node represents a Processor.
     * 
     * @param node The Node to test.
     */

    public static boolean isProcessor(Node node) {
        return isNamed(node, "processor");
    }

    /**
     * Returns true if the Node represents a Processor Property.
     * 
     * @param node The Node to test.
     */

    public static boolean isProcessorProperty(Node node) {
        return isNamed(node, "property");
    }

    /**
     * Returns true if the Node represents a Macro Module.
     * 
     * @param node The Node to test.
     */

    public static boolean isMacroModule(Node node) {
        // Loop elements count as macro elements. Every caller that accepts a macro, including
        // createMacroModule and the module pass of _fillMacroModule, therefore also accepts a
        // loop.
        if (isLoopModule(node)) { return true; }
        return isNamed(node, "macro");
    }

    /**
     * Returns true if the Node represents a Loop Module.
     * 
     * @param node The Node to test.
     */

    public static boolean isLoopModule(Node node) {
        return isNamed(node, "loop");
    }

    /**
     * Returns true if the Node represents a Restriction.
     * 
     * @param node The Node to test.
     */

    public static boolean isRestriction(Node node) {
        // Only the three restriction element names pass, so any other name makes createRestriction
        // throw before any attribute is read.
        return (isRangeRestriction(node) || isRegExpRestriction(node) || isSetRestriction(node));
    }

    /**
     * Returns true if the Node represents a Range Restriction.
     * 
     * @param node The Node to test.
     */

    public static boolean isRangeRestriction(Node node) {
        return isNamed(node, "rangeRestriction");
    }

    /**
     * Returns true if the Node represents a Regular Expression Restriction.
     * 
     * @param node The Node to test.
     */

    public static boolean isRegExpRestriction(Node node) {
        return isNamed(node, "regExpRestriction");
    }

    /**
     * Returns true if the Node represents a Set Restriction.
     * 
     * @param node The Node to test.
     */

    public static boolean isSetRestriction(Node node) {
        return isNamed(node, "setRestriction");
    }

    /**
     * Returns true if the Node represents a Module Connection.
     * 
     * @param node The Node to test.
     */

    public static boolean isModuleConnection(Node node) {
        return isNamed(node, "connection");
    }

    /**
     * Returns true if the Node represents a Module Connection's Output Node
     * Module.
     * 
     * @param node The Node to test.
     */

    public static boolean isModuleConnectionOutputNodeModule(Node node) {
        return isNamed(node, "outputNodeModule");
    }

    /**
     * Returns true if the Node represents a Module Connection's Input Node
     * Module.
     * 
     * @param node The Node to test.
     */

    public static boolean isModuleConnectionInputNodeModule(Node node) {
        return isNamed(node, "inputNodeModule");
    }

    /**
     * Returns true if the Node represents a Macro Module's designated Output
     * Node.
     * 
     * @param node The Node to test.
     */

    public static boolean isMacroModuleOutputNode(Node node) {
        return isNamed(node, "output");
    }

    /**
     * Returns true if the Node represents a Set Restriction's option.
     * 
     * @param node The Node to test.
     */

    public static boolean isSetRestrictionOption(Node node) {
        return isNamed(node, "option");
    }

    /**
     * Creates a Processor from an XML Node of the format: <br>
     * <br>
     * &lt;processor name="My Processor" class="myPackage.MyProcessor"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;property name="My Property"
     * class="java.lang.Class" value="myPackage.myProcessor.MyProperty"&gt;<br>
     * &lt;/processor&gt;
     * 
     * @param node The Node containing the information required to create the
     *        Processor.
     * @return A Processor created from the Node.
     * @throws DecodingException Exception thrown if the Processor cannot be
     *         created from the Node.
     * @see edu.ucla.loni.flow.process.Processor
     * @see edu.ucla.loni.flow.process.ProcessorProperty
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isProcessor(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isProcessorProperty(Node)
     * @see edu.ucla.loni.flow.process.ProcessorFactory
     */

    public Processor createProcessor(Node node) {
        String msg = null;

        if (!isProcessor(node)) {
            msg =
                    ("The Node \"" + node.getNodeName() + "\" does not "
                            + "represent a Processor.");
            throw new DecodingException(msg);
        }

        // Set before the try so the failure message can name the class once it has been read. A
        // failure before the class attribute is read reports an empty name.
        String className = "";

        try {
            /* determine the Processor's name and type */
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            // getNamedItem returns null for an absent attribute. A missing name or class attribute
            // therefore ends in a NullPointerException, which the catch below wraps in a
            // DecodingException.
            Node attributeNode = attributes.getNamedItem(attributeName);
            String name = attributeNode.getNodeValue();
            attributeName = "class";
            attributeNode = attributes.getNamedItem(attributeName);
            className = attributeNode.getNodeValue();
            ProcessorFactory factory = new ProcessorFactory(name, className);

            /* determine the Processor's values */
            Node childNode = null;
            NodeList childNodes = node.getChildNodes();
            // Only property children are used; text nodes and other elements are ignored. A
            // repeated property name reaches the factory once per occurrence, in document order.
            for (int i = 0; i < childNodes.getLength(); i++) {
                childNode = childNodes.item(i);
                if (isProcessorProperty(childNode)) {
                    attributes = childNode.getAttributes();
                    attributeName = "name";
                    attributeNode = attributes.getNamedItem(attributeName);
                    String propertyName = attributeNode.getNodeValue();
                    // The value is built from the property's class and value attributes, e.g.
                    // class="java.lang.Integer" value="100" gives the Integer 100.
                    Object value = _createPrimitiveObject(childNode);
                    factory.setPropertyValue(propertyName, value);
                }
            }

            /* create the Processor */
            return factory.createProcessor();
        }
        catch (Exception e) {
            msg =
                    ("Unable to create the Processor \"" + className + "\" "
                            + "from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a Restriction from an XML Node of the format: <br>
     * <br>
     * &lt;rangeRestriction name="My Restriction" description="My Description"
     * lowerBound="1" upperBound="10"&gt;<br>
     * &lt;regExpRestriction name="My Restriction" description="My Description"
     * expression="the expression to match"&gt;<br>
     * &lt;setRestriction name="My Restriction" description="My Description"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;option class="java.lang.String" value="Value
     * 1"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;option class="java.lang.Integer"
     * value="100"&gt;<br>
     * &lt;/setRestriction&gt;
     * 
     * @param node The Node containing the information required to create the
     *        Restriction.
     * @return A Restriction created from the Node.
     * @throws DecodingException Exception thrown if the Restriction cannot be
     *         created from the Node.
     * @see edu.ucla.loni.flow.Restriction
     * @see edu.ucla.loni.flow.restrictions.RangeRestriction
     * @see edu.ucla.loni.flow.restrictions.RegExRestriction
     * @see edu.ucla.loni.flow.restrictions.SetRestriction
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isRestriction(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isRangeRestriction(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isRegExpRestriction(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isSetRestriction(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isSetRestrictionOption(Node)
     */

    public Restriction createRestriction(Node node) {
        String msg = null;

        if (!isRestriction(node)) {
            msg =
                    ("The Node \"" + node.getNodeName() + "\" does not "
                            + "represent a Restriction.");
            throw new DecodingException(msg);
        }

        try {
            /* determine the restriction name and description */
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node attributeNode = attributes.getNamedItem(attributeName);
            String name = attributeNode.getNodeValue();
            attributeName = "description";
            attributeNode = attributes.getNamedItem(attributeName);
            String desc = attributeNode.getNodeValue();

            /* create a Range Restriction */
            if (isRangeRestriction(node)) {
                /* determine the range values */
                attributeName = "lowerBound";
                attributeNode = attributes.getNamedItem(attributeName);
                String lowerBoundString = attributeNode.getNodeValue();
                // Bounds are parsed as doubles, so both "10" and the encoder's "10.0" read as
                // 10.0. A non-numeric bound raises NumberFormatException, which is wrapped below.
                double lowerBound = Double.parseDouble(lowerBoundString);
                attributeName = "upperBound";
                attributeNode = attributes.getNamedItem(attributeName);
                String upperBoundString = attributeNode.getNodeValue();
                double upperBound = Double.parseDouble(upperBoundString);

                /* create the RangeRestriction */
                return new RangeRestriction(name, desc, lowerBound, upperBound);
            }
            else
            /* create a RegEx Restriction */
            if (isRegExpRestriction(node)) {
                /* determine the regular expression */
                attributeName = "expression";
                attributeNode = attributes.getNamedItem(attributeName);
                String expression = attributeNode.getNodeValue();

                /* create the RegExRestriction */
                return new RegExRestriction(name, desc, expression);
            }
            else
            /* create the Set Restriction */
            if (isSetRestriction(node)) {
                /* determine the options */
                Vector options = new Vector();
                Node childNode = null;
                NodeList childNodes = node.getChildNodes();
                // Options keep document order and non-option children are skipped. A set element
                // with no option children yields an empty Vector.
                for (int i = 0; i < childNodes.getLength(); i++) {
                    childNode = childNodes.item(i);
                    if (isSetRestrictionOption(childNode)) {
                        options.addElement(_createPrimitiveObject(childNode));
                    }
                }

                /* create the SetRestriction */
                return new SetRestriction(name, desc, options);
            }
            msg = ("Unable to create the Restriction \"" + name + "\".");
            throw new DecodingException(msg);
        }
        catch (Exception e) {
            msg = ("Unable to create a Restriction from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a Macro Module from an XML Node of the format: <br>
     * <br>
     * &lt;macro name="My Processor" description="My Description"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;... (sub Modules) ...<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;output
     * nodeName="Request Custom Interface"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;moduleName
     * name="Interface Selection"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&lt;/moduleName&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;/output&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;connection ...&gt;<br>
     * &lt;/macro&gt;
     * 
     * @param node The Node containing the information required to create the
     *        Macro Module.
     * @return A Macro Module created from the Node.
     * @throws DecodingException Exception thrown if the Macro Module cannot be
     *         created from the Node.
     * @see edu.ucla.loni.flow.MacroModule
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isMacroModule(Node)
     */

    public MacroModule createMacroModule(Node node) {
        String msg = null;

        if (!isMacroModule(node)) {
            msg =
                    ("The Node \"" + node.getNodeName() + "\" does not "
                            + "represent a Macro Module.");
            throw new DecodingException(msg);
        }

        try {
            /* determine the Macro Module's name and description */
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "name";
            Node attributeNode = attributes.getNamedItem(attributeName);
            String name = attributeNode.getNodeValue();
            attributeName = "description";
            attributeNode = attributes.getNamedItem(attributeName);
            String desc = attributeNode.getNodeValue();

            /* create the MacroModule */
            MacroModule macroModule = null;
            // The loop test must come first, because isMacroModule is also true for loop elements.
            if (isLoopModule(node)) {
                macroModule = new LoopModule(name, desc);
            }
            else {
                macroModule = new MacroModule(name, desc);
            }

            /* fill the MacroModule with the Node's children */
            _fillMacroModule(node, macroModule);

            return macroModule;
        }
        catch (Exception e) {
            msg = ("Unable to create a Macro Module from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Creates a Module Connection from an XML Node of the format: <br>
     * <br>
     * &lt;connection name="My Connection" description="My Description"
     * outputNodeName="output1" inputNodeName="output1"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;outputNodeModule name="Interface Selection"
     * /&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;inputNodeModule name="Simple HTTP Request"
     * /&gt;<br>
     * &lt;/connection&gt;
     * 
     * @param node The Node containing the information required to create the
     *        Macro Module.
     * @param macro The Macro Module that contains the connection.
     * @return A Module Connection created from the Node.
     * @throws DecodingException Exception thrown if the Module Connection
     *         cannot be created from the Node.
     * @see edu.ucla.loni.flow.MacroModule
     * @see edu.ucla.loni.flow.ModuleConnection
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isModuleConnection(Node)
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isModuleConnectionOutputNodeModule
     * @see edu.ucla.loni.flow.xml.FlowDecoder#isModuleConnectionInputNodeModule
     */

    public ModuleConnection createModuleConnection(Node node,
            MacroModule macro) {
        String msg = null;

        if (!isModuleConnection(node)) {
            msg =
                    ("The Node \"" + node.getNodeName() + "\" does not "
                            + "represent a Module Connection.");
            throw new DecodingException(msg);
        }

        try {
            /* determine the connection name, description, and nodes */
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
            // Children are taken by position. item(0) must be the outputNodeModule element and
            // item(1) the inputNodeModule element, so no text node such as indentation may come
            // before or between them.
            Node childNode = node.getChildNodes().item(0);
            // This first pass uses deep search. It follows the nested name elements down to the
            // innermost module that owns the named node, which is where the node is looked up.
            Module outputNodeModule =
                    _getSubModule(childNode, macro, true);
            OutputNode outputNode =
                    _getOutputNode(outputNodeModule, outputNodeName);

            childNode = node.getChildNodes().item(1);
            Module inputNodeModule = _getSubModule(childNode, macro, true);
            // A node lookup returns null when no node has that name, and that value is passed on
            // unchanged.
            InputNode inputNode = _getInputNode(inputNodeModule, inputNodeName);

            // The second pass stops at the direct child of this macro. The connection thus holds
            // nodes of the innermost modules but modules that belong to this macro itself.
            childNode = node.getChildNodes().item(0);
            outputNodeModule = _getSubModule(childNode, macro, false);

            childNode = node.getChildNodes().item(1);
            inputNodeModule = _getSubModule(childNode, macro, false);

            return new ModuleConnection(name, desc, outputNode,
                    outputNodeModule, inputNode, inputNodeModule);
        }
        catch (Exception e) {
            msg =
                    ("Unable to create a Module Connection from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Returns true if node Node is named the same as name.
     */

    public static boolean isNamed(final Node node, final String name) {
        // A null Node, such as what NodeList.item returns past the end of the list, never matches.
        // Element names compare case-insensitively, so "Processor" and "PROCESSOR" are accepted as
        // well.
        if (node == null) return false;
        return node.getNodeName().equalsIgnoreCase(name);
    }

    /**
     * Template / Helper method used to fill a Macro Module with Modules,
     * Connections, and Designated Output Nodes from Node Nodes in node.
     */

    protected void _fillMacroModule(Node node, MacroModule macroModule) {
        String msg = null;

        try {
            NodeList childNodes = node.getChildNodes();
            Node childNode = null;
            /* add Modules to the MacroModule */
            for (int i = 0; i < childNodes.getLength(); i++) {
                childNode = childNodes.item(i);
                // Loop elements fall into the macro branch, since isMacroModule accepts them.
                if (isProcessor(childNode)) {
                    macroModule.addModule(createProcessor(childNode));
                }
                else
                if (isMacroModule(childNode)) {
                    macroModule.addModule(createMacroModule(childNode));
                }
            }

            /* add the MacroModules designated Output Nodes */
            Vector designatedOutputNodes = new Vector();
            for (int i = 0; i < childNodes.getLength(); i++) {
                childNode = childNodes.item(i);
                if (isMacroModuleOutputNode(childNode)) {
                    designatedOutputNodes.addElement(_getOutputNode(childNode,
                            macroModule));
                }
            }
            // setOutputNodes is called only when at least one output element was found; with none,
            // the MacroModule is left as constructed.
            if (designatedOutputNodes.size() > 0) {
                macroModule.setOutputNodes(designatedOutputNodes);
            }

            /* add Connections to the MacroModule */
            for (int i = 0; i < childNodes.getLength(); i++) {
                childNode = childNodes.item(i);
                if (isModuleConnection(childNode)) {
                    // A connection that fails to decode is dropped and the remaining ones still
                    // load. Errors in the module or output passes are not caught here and abort
                    // the whole fill.
                    try {
                        ModuleConnection mc =
                                createModuleConnection(childNode, macroModule);
                        macroModule.addConnection(mc);
                    }
                    catch (Exception e) {
                        /* connections that cannot be created are skipped */
                    }
                }
            }
        }
        catch (Exception e) {
            msg =
                    ("Unable to fill the Macro Module \"" + macroModule + "\" "
                            + "from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Helper method to determine a MacroModule's OutputNode from a designated
     * Output Node Node.
     */

    protected OutputNode _getOutputNode(Node node, MacroModule macro) {
        String msg = null;

        if (!isMacroModuleOutputNode(node)) {
            msg =
                    ("The Node \"" + node.getNodeName() + "\" does not "
                            + "represent a designated Output Node of a Macro "
                            + "Module.");
        }

        try {
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "nodeName";
            String nodeName = attributes.getNamedItem(attributeName).getNodeValue();
            // item(0) must be the moduleName element. Deep search follows its nested name elements
            // to the module holding the node.
            Node childNode = node.getChildNodes().item(0);
            Module outputNodeModule =
                    _getSubModule(childNode, macro, true);

            /* retrieve the Output Node from the Module */
            for (Enumeration outputNodes = outputNodeModule.getOutputNodes(); outputNodes.hasMoreElements(); ) {
                OutputNode outputNode = (OutputNode)outputNodes.nextElement();

                // The first node with an exactly matching name wins; node names compare
                // case-sensitively, unlike element names.
                if (outputNode.getName().equals(nodeName)) { return outputNode; }
            }

            msg =
                    ("Cannot find the Output Node \"" + nodeName + "\" in "
                            + "the Macro Module \"" + macro + "\".");
            throw new DecodingException(msg);
        }
        catch (Exception e) {
            msg =
                    ("Unable to determine an Output Node for the Macro Module "
                            + "\"" + macro + "\".");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Helper method to create a Java primitive (Byte, Short, Integer, Long,
     * Float, Double) from a Node of the format: <br>
     * <br>
     * &lt;property name="My Property" class="java.lang.Class"
     * value="myPackage.myProcessor.MyProperty" /&gt;
     */

    protected Object _createPrimitiveObject(Node node) {
        String msg = null;

        try {
            NamedNodeMap attributes = node.getAttributes();
            String attributeName = "class";
            Node attributeNode = attributes.getNamedItem(attributeName);
            String className = attributeNode.getNodeValue();
            attributeName = "value";
            attributeNode = attributes.getNamedItem(attributeName);
            String value = attributeNode.getNodeValue();

            // The class attribute must name a loadable class. A Class value is itself resolved by
            // name, e.g. value="java.lang.String" yields String.class.
            Class c = Class.forName(className);

            if (c == Class.class) {
                return Class.forName(value);
            }

            /* if this is a String, transform \n to "real" line feeds */
            if (c == String.class) {
                // This reverses the encoder's escaping: the two characters backslash and n become
                // one line feed. Written as the four characters a, backslash, n, b, the value
                // decodes to three: a, line feed, b. Only String values are unescaped.
                value = value.replaceAll("\\\\n", "\n");
            }

            /* create the object using its constructor */
            Constructor constructor =
                    c.getDeclaredConstructor(new Class[] { String.class });
            return constructor.newInstance(new Object[] { value });
        }
        catch (Exception e) {
            msg =
                    ("Unable to create a primitive Object from the Node.");
            throw new DecodingException(msg, e);
        }
    }

    /**
     * Helper method to get a subModule from a MacroModule module, determined by
     * the Node node. The subModule may be searched for recursively, if
     * useDeepSearch is true.
     */

    protected Module _getSubModule(Node node, Module module, boolean useDeepSearch) {
        String msg = null;

        try {
            // Only a MacroModule has sub modules. For any other Module, or when no sub module has
            // the name, null is returned.
            if (module instanceof MacroModule) {
                MacroModule macro = (MacroModule)module;
                /* determine the sub module's (Module's) name */
                NamedNodeMap attributes = node.getAttributes();
                String attributeName = "name";
                String moduleName =
                        attributes.getNamedItem(attributeName).getNodeValue();

                /* find the sub Module */
                for (Enumeration modules = macro.getModules(); modules.hasMoreElements(); ) {
                    Module subModule = (Module)modules.nextElement();

                    // The first sub module whose name matches exactly is taken.
                    if (subModule.getName().equals(moduleName)) {
                        Node childNode = node.getChildNodes().item(0);
                        // With deep search, each nested child element names the next level down.
                        // For example, an element named A holding one named B returns B inside A.
                        // The walk ends at an element with no child node.
                        if (useDeepSearch && (childNode != null)) { return _getSubModule(childNode,
                                subModule, useDeepSearch); }
                        return subModule;
                    }
                }
            }
        }
        catch (Exception e) {
            msg =
                    ("Unable to find a subModule in the Module \"" + module
                            + "\".");
            throw new DecodingException(msg, e);
        }

        return null;
    }

    /**
     * Helper method to get an InputNode called inputNodeName from a Module
     * module.
     */

    protected InputNode _getInputNode(Module module, String inputNodeName) {
        // Returns the first input node whose name matches exactly, or null if none does.
        for (Enumeration inputNodes = module.getInputNodes(); inputNodes.hasMoreElements(); ) {
            InputNode inputNode = (InputNode)inputNodes.nextElement();

            if (inputNode.getName().equals(inputNodeName)) { return inputNode; }
        }

        return null;
    }

    /**
     * Helper method to get an OutputNode called outputNodeName from a Module
     * module.
     */

    protected OutputNode _getOutputNode(Module module, String outputNodeName) {
        // Returns the first output node whose name matches exactly, or null if none does.
        for (Enumeration outputNodes = module.getOutputNodes(); outputNodes.hasMoreElements(); ) {
            OutputNode outputNode = (OutputNode)outputNodes.nextElement();

            if (outputNode.getName().equals(outputNodeName)) { return outputNode; }
        }

        return null;
    }
}
