package edu.ucla.loni.flow.xml;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.Node;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.loop.LoopCounter;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.RegExRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;

import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * FlowEncoder is an utility class that encodes Flow elements to their XML
 * representation. Currently, it will encode Processors, Connections,
 * Restrictions, and Macro and Loop Modules.
 */
public class FlowEncoder {

    /**
     * Encode a Processor to an Element of the format: <br>
     * <br>
     * &lt;processor name="My Processor" class="myPackage.MyProcessor"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;property name="My Property"
     * class="java.lang.Class" value="myPackage.myProcessor.MyProperty"&gt;<br>
     * &lt;/processor&gt;
     * 
     * @param document The Document to use to create the Element.
     * @param processor The Processor to encode.
     * @see edu.ucla.loni.flow.process.Processor
     */

    public Element createElement(Document document, Processor processor) {
        String name = "processor";
        Element element = document.createElement(name);

        /* encode the Processor's type and name */
        name = "name";
        element.setAttribute(name, processor.getName());
        name = "class";
        // The runtime class is written, not the declared type, so the decoder hands that same
        // class name to ProcessorFactory.
        element.setAttribute(name, processor.getClass().getName());

        /* get and encode the values of the Processor's properties */
        ProcessorProperty[] properties = processor.getProperties();
        // Each property becomes a child element in the order getProperties returns them, and the
        // decoder reads them back in document order.
        for (int i = 0; i < properties.length; i++) {
            Object value = properties[i].getValue();
            name = "property";
            // The child carries the class and value attributes; its name attribute is added right
            // after.
            Element childElement = _createElement(document, name, value);

            /* add a "name" attribute to the Element */
            name = "name";
            childElement.setAttribute(name, properties[i].getName());

            /* append the Element to the Processor's Element */
            childElement.normalize();
            element.appendChild(childElement);
        }
        element.normalize();

        return element;
    }

    /**
     * Encode a Module Connection to an Element of the format: <br>
     * <br>
     * &lt;connection name="My Connection" description="My Description"
     * outputNodeName="output1" inputNodeName="output1"&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;outputNodeModule name="Interface Selection"
     * /&gt;<br>
     * &nbsp;&nbsp;&nbsp;&nbsp;&lt;inputNodeModule name="Simple HTTP Request"
     * /&gt;<br>
     * &lt;/connection&gt;
     * 
     * @param document The Document to use to create the Element.
     * @param connection The Module Connection to encode.
     * @see edu.ucla.loni.flow.ModuleConnection
     */

    public Element createElement(Document document, ModuleConnection connection) {
        String name = "connection";
        Element element = document.createElement(name);

        /* encode the ModuleConnection's name and description */
        name = "name";
        element.setAttribute(name, connection.getName());
        name = "description";
        element.setAttribute(name, connection.getDescription());

        /*
         * encode the ModuleConnection's Output Node Name and Input Node Name
         */
        name = "outputNodeName";
        OutputNode outputNode = connection.getOutputNode();
        String outputNodeName = outputNode.getName();
        element.setAttribute(name, outputNodeName);
        name = "inputNodeName";
        InputNode inputNode = connection.getInputNode();
        String inputNodeName = inputNode.getName();
        element.setAttribute(name, inputNodeName);

        /*
         * encode the ModuleConnection's Output Node Module and Input Node
         * Module
         */
        name = "outputNodeModule";
        Module outputNodeModule = connection.getOutputNodeModule();
        // The module element is a chain of nested name elements from the connection's module down
        // to the one that owns the node. The decoder's deep search walks the same chain.
        Element childElement =
                _createElement(document, outputNode, outputNodeModule, name);
        // outputNodeModule must be appended before inputNodeModule, since the decoder takes them
        // by position as child 0 and child 1.
        element.appendChild(childElement);

        name = "inputNodeModule";
        Module inputNodeModule = connection.getInputNodeModule();
        childElement =
                _createElement(document, inputNode, inputNodeModule, name);
        element.appendChild(childElement);

        element.normalize();

        return element;
    }

    /**
     * Encode a Restriction to an Element. Currently, it will encode Range
     * Restrictions, RegEx Restrictions, and Set Restrictions.
     * 
     * @param document The Document to use to create the Element.
     * @param restriction The Restriction to encode.
     * @see edu.ucla.loni.flow.Restriction
     * @see edu.ucla.loni.flow.restrictions.RangeRestriction
     * @see edu.ucla.loni.flow.restrictions.RegExRestriction
     * @see edu.ucla.loni.flow.restrictions.SetRestriction
     */

    public Element createElement(Document document, Restriction restriction) {
        if (restriction instanceof RangeRestriction) {
            RangeRestriction range = (RangeRestriction)restriction;
            String name = "rangeRestriction";
            Element element = document.createElement(name);

            /* encode the RangeRestriction's name and description */
            name = "name";
            element.setAttribute(name, range.getName());
            name = "description";
            element.setAttribute(name, range.getDescription());

            /* encode the RangeRestriction's Lower Bound and Upper Bound */
            name = "lowerBound";
            // Double.toString gives text that Double.parseDouble reads back to the same value,
            // e.g. a bound of 1 is written as "1.0".
            String lowerBound =
                    Double.toString(range.getLowerBound());
            element.setAttribute(name, lowerBound);
            name = "upperBound";
            String upperBound =
                    Double.toString(range.getUpperBound());
            element.setAttribute(name, upperBound);

            element.normalize();

            return element;
        }
        else
        if (restriction instanceof RegExRestriction) {
            RegExRestriction regEx = (RegExRestriction)restriction;
            String name = "regExpRestriction";
            Element element = document.createElement(name);

            /* encode the RegExRestriction's name and description */
            name = "name";
            element.setAttribute(name, regEx.getName());
            name = "description";
            element.setAttribute(name, regEx.getDescription());

            /* encode the RegExRestriction's regular expression */
            name = "expression";
            element.setAttribute(name, regEx.getRegularExpression());

            element.normalize();

            return element;
        }
        else
        if (restriction instanceof SetRestriction) {
            SetRestriction set = (SetRestriction)restriction;
            String name = "setRestriction";
            Element element = document.createElement(name);

            /* encode the SetRestriction's name and description */
            name = "name";
            element.setAttribute(name, set.getName());
            name = "description";
            element.setAttribute(name, set.getDescription());

            /* encode each of the SetRestriction's options */
            name = "option";
            // Options are written in the Vector's order, each with its class and value, so the
            // decoder rebuilds them through the same one-String constructor.
            for (Enumeration enumeration = set.getOptions().elements(); enumeration.hasMoreElements(); ) {
                Element childElement = _createElement(document, name, enumeration.nextElement());
                element.appendChild(childElement);
            }

            element.normalize();

            return element;
        }

        String msg =
                ("Unable to create a DOM Element for a Restriction of type "
                        + "\"" + restriction.getClass().getName() + "\".");
        // Restriction types other than the three above are rejected rather than written.
        throw new IllegalArgumentException(msg);
    }

    /**
     * Encode a Macro Module to an Element. The ModuleConnections, Designated
     * OutputNodes, and sub Modules are also encoded.
     * 
     * @param document The Document to use to create the Element.
     * @param macroModule The Macro Module to encode.
     * @see edu.ucla.loni.flow.MacroModule
     */

    public Element createElement(Document document, MacroModule macroModule) {
        return _createElement(document, macroModule, "macro");
    }

    /**
     * Encode a Loop Module to an Element. The ModuleConnections, Designated
     * OutputNodes, and sub Modules are also encoded.
     * 
     * @param document The Document to use to create the Element.
     * @param loopModule The Loop Module to encode.
     * @see edu.ucla.loni.flow.loop.LoopModule
     */

    public Element createElement(Document document, LoopModule loopModule) {
        // The "loop" element name makes the decoder build a LoopModule again; loop and macro
        // modules share the same body encoding.
        return _createElement(document, loopModule, "loop");
    }

    /**
     * A helper / template method to generate an Element from a Node called
     * node, a Module module, and an element name elementName. If the Module is
     * a MacroModule, then its sub Module containing the node is also encoded.
     */

    protected Element _createElement(Document document, Node node, Module module, String elementName) {
        Element element = document.createElement(elementName);

        /* encode the Module's name, and its sub Module if it is a MacroModule */
        String name = "name";
        element.setAttribute(name, module.getName());

        // Recursion follows MacroModule.getModule(node) down to a module that is not a
        // MacroModule. It writes one nested element per level, all with the same element name, and
        // the decoder relies on each level holding only that one child.
        if (module instanceof MacroModule) {
            Module subModule = ((MacroModule)module).getModule(node);
            Element childElement = _createElement(document, node, subModule, elementName);
            element.appendChild(childElement);
        }

        element.normalize();

        return element;
    }

    /**
     * A helper / template method to generate an Element from a MacroModule
     * macroModule with an element name elementName. Its sub Modules,
     * designated Output Nodes, and Module Connections are also encoded.
     */

    protected Element _createElement(Document document, MacroModule macroModule, String elementName) {
        Element element = document.createElement(elementName);

        /* encode the MacroModule's name and description */
        String name = "name";
        element.setAttribute(name, macroModule.getName());
        name = "description";
        element.setAttribute(name, macroModule.getDescription());

        /*
         * encode the MacroModule's Processors before the Macro Modules
         */
        for (Enumeration modules = macroModule.getModules(); modules.hasMoreElements(); ) {
            Module module = (Module)modules.nextElement();

            if (module instanceof Processor) {
                Element childElement =
                        _createElement(document, (Processor)module);

                /* do not encode Loop Counters */
                if (childElement != null) {
                    element.appendChild(childElement);
                }
            }
        }

        /* encode the MacroModule's Loop Modules */
        for (Enumeration modules = macroModule.getModules(); modules.hasMoreElements(); ) {
            Module module = (Module)modules.nextElement();

            if (module instanceof LoopModule) {
                Element childElement =
                        createElement(document, (LoopModule)module);
                element.appendChild(childElement);
            }
        }

        /* encode the MacroModule's Macro Modules */
        for (Enumeration modules = macroModule.getModules(); modules.hasMoreElements(); ) {
            Module module = (Module)modules.nextElement();

            // Loop modules are also MacroModules, so they are excluded here; the previous pass
            // already wrote them.
            if ((module instanceof MacroModule) && !(module instanceof LoopModule)) {
                Element childElement =
                        createElement(document, (MacroModule)module);
                element.appendChild(childElement);
            }
        }

        /*
         * encode the MacroModule's Designated Output Nodes, if there are any
         */
        if (macroModule.hasDesignatedOutputNodes()) {
            // Each designated output is written with its node name and a single moduleName chain
            // as its first child, which is what the decoder reads with item(0).
            for (Enumeration modules = macroModule.getOutputNodes(); modules.hasMoreElements(); ) {
                OutputNode outputNode = (OutputNode)modules.nextElement();
                /* create an Element for the OutputNode */
                name = "output";
                Element childElement = document.createElement(name);
                name = "nodeName";
                childElement.setAttribute(name, outputNode.getName());
                name = "moduleName";

                /*
                 * create an Element for the MacroModule's sub Module that
                 * contains the output node
                 */
                Module subModule = macroModule.getModule(outputNode);
                Element childChildElement =
                        _createElement(document, outputNode, subModule, name);

                /* append the sub Module name Element to the output node */
                childElement.appendChild(childChildElement);
                element.appendChild(childElement);
            }
        }

        /* encode the MacroModule's Module Connections */
        for (Enumeration modules = macroModule.getConnections(); modules.hasMoreElements(); ) {
            ModuleConnection connection =
                    (ModuleConnection)modules.nextElement();

            Element childElement = createElement(document, connection);
            element.appendChild(childElement);
        }

        element.normalize();

        return element;
    }

    /**
     * A helper / template method to generate an Element from a primitive
     * (Byte, Short, Integer, Long, Float, Double) with an element name of
     * elementName.
     */

    protected Element _createElement(Document document, String elementName, Object primitive) {
        Element element = document.createElement(elementName);

        /* encode the Java primitive's class and value */
        String name = "class";
        // primitive must not be null, because getClass() is called on it first.
        element.setAttribute(name, primitive.getClass().getName());
        name = "value";
        if (primitive instanceof Class) {
            // A Class value is written by name with class="java.lang.Class", and the decoder
            // resolves it again with Class.forName.
            element.setAttribute(name, ((Class)primitive).getName());
        }
        else if (primitive instanceof String) {
            /* replace any "real" line feed with an escaped \n */
            String string = (String)primitive;
            // Each line feed becomes the two characters backslash and n. The three characters a,
            // line feed, b are written as four: a, backslash, n, b. The decoder reverses this for
            // String values.
            String sValue = string.replaceAll("\n", "\\\\n");
            element.setAttribute(name, sValue);
        }
        else {
            // Other values rely on toString giving text that the class's one-String constructor
            // accepts, e.g. the Integer 100 as "100".
            element.setAttribute(name, primitive.toString());
        }

        element.normalize();

        return element;
    }

    /**
     * Helper method to generate an Element from a Processor called processor.
     * If the Processor is a Loop Counter, then null is returned.
     */

    protected Element _createElement(Document document, Processor processor) {
        /* do not encode a Loop Counter */
        if (processor instanceof LoopCounter) { return null; }

        return createElement(document, processor);
    }
}
