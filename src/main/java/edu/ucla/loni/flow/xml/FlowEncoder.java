/*
 * Converts flow objects into DOM elements of a caller's Document, using the element and attribute
 * names in FlowNames, the same names FlowDtdFactory declares. The public createElement overloads
 * cover processors, connections, restrictions, macro modules and loop modules. Encoding a macro
 * walks its contained modules, designated output nodes and connections and calls back into those
 * overloads, so the element nesting follows the macro tree. Processor properties and set options
 * go through a shared helper that records a value's runtime class name and its text. Each element
 * is normalized before it is returned, and the class keeps no state between calls.
 */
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
 *  A FlowEncoder object provides methods that generate DOM Element objects
 *  from various Flow objects.
 *
 *
 */
public class FlowEncoder {

    /**
     * Builds a processor element whose class attribute is the processor's runtime class name. It
     * has one property child per entry of getProperties, in array order; each child gets class and
     * value from the primitive helper plus the property's own name.
     */
    public Element createElement(Document document, Processor processor) {
        Element procEl;
        Element propEl;

        String name = FlowNames.PROCESSOR;
        procEl = document.createElement(name);

        name = FlowNames.FLOW_ELEMENT_NAME;
        procEl.setAttribute(name, processor.getName());

        name = FlowNames.PROCESSOR_CLASS;
        procEl.setAttribute(name, processor.getClass().getName());

        ProcessorProperty[] properties = processor.getProperties();
        for (int i = 0; i < properties.length; i++) {
            Object value = properties[i].getValue();

            name = FlowNames.PROCESSOR_PROPERTY;
            propEl = _createElement(document, name, value);

            name = FlowNames.PROCESSOR_PROPERTY_NAME;
            propEl.setAttribute(name, properties[i].getName());

            propEl.normalize();
            procEl.appendChild(propEl);
        }
        procEl.normalize();

        return procEl;
    }

    /**
     * Sets the name, the description and both node names as attributes, then appends the
     * output-side module path before the input-side one, the order the DTD sequence requires.
     */
    public Element createElement(Document document, ModuleConnection connection) {
        Element conEl;

        String name = FlowNames.MODULE_CONNECTION;
        conEl = document.createElement(name);

        name = FlowNames.FLOW_ELEMENT_NAME;
        conEl.setAttribute(name, connection.getName());

        name = FlowNames.FLOW_ELEMENT_DESC;
        conEl.setAttribute(name, connection.getDescription());

        name = FlowNames.MODULE_CONNECTION_OUTPUT_NODE_NAME;
        OutputNode outputNode = connection.getOutputNode();
        String outputNodeName = outputNode.getName();
        conEl.setAttribute(name, outputNodeName);

        name = FlowNames.MODULE_CONNECTION_INPUT_NODE_NAME;
        InputNode inputNode = connection.getInputNode();
        String inputNodeName = inputNode.getName();
        conEl.setAttribute(name, inputNodeName);

        name = FlowNames.MODULE_CONNECTION_OUTPUT_NODE_MODULE;
        Module outputNodeModule = connection.getOutputNodeModule();
        // For example, if the output node is in processor P inside macro M, then M is a
        // MacroModule, so this yields an outputNodeModule named M that holds an outputNodeModule
        // named P.
        Element elem = _createElement(document, outputNode,
                outputNodeModule, name);
        conEl.appendChild(elem);

        name = FlowNames.MODULE_CONNECTION_INPUT_NODE_MODULE;
        Module inputNodeModule = connection.getInputNodeModule();
        elem = _createElement(document, inputNode, inputNodeModule, name);
        conEl.appendChild(elem);

        conEl.normalize();
        return conEl;
    }

    /**
     * Chooses the encoding by runtime type. Only the three restriction classes below are handled;
     * any other type throws IllegalArgumentException with its class name in the message.
     */
    public Element createElement(Document document, Restriction restriction) {
        if (restriction instanceof RangeRestriction) {
            Element elem;
            RangeRestriction range = (RangeRestriction) restriction;

            String name = FlowNames.RANGE_RESTRICTION;
            elem = document.createElement(name);

            name = FlowNames.FLOW_ELEMENT_NAME;
            elem.setAttribute(name, range.getName());

            name = FlowNames.FLOW_ELEMENT_DESC;
            elem.setAttribute(name, range.getDescription());

            name = FlowNames.RANGE_RESTRICTION_LOWER_BOUND;
            // Bounds are stored with Double.toString, so 5 becomes "5.0" and 0.0001 becomes
            // "1.0E-4".
            String lowerBound = Double.toString(range.getLowerBound());
            elem.setAttribute(name, lowerBound);

            name = FlowNames.RANGE_RESTRICTION_UPPER_BOUND;
            String upperBound = Double.toString(range.getUpperBound());
            elem.setAttribute(name, upperBound);

            elem.normalize();
            return elem;
        } else if (restriction instanceof RegExRestriction) {
            Element elem;
            RegExRestriction regEx = (RegExRestriction) restriction;

            String name = FlowNames.REG_EXP_RESTRICTION;
            elem = document.createElement(name);

            name = FlowNames.FLOW_ELEMENT_NAME;
            elem.setAttribute(name, regEx.getName());

            name = FlowNames.FLOW_ELEMENT_DESC;
            elem.setAttribute(name, regEx.getDescription());

            name = FlowNames.REG_EXP_RESTRICTION_EXPRESSION;
            elem.setAttribute(name, regEx.getRegularExpression());

            elem.normalize();
            return elem;
        } else if (restriction instanceof SetRestriction) {
            Element elem;
            Element childEl;
            SetRestriction set = (SetRestriction) restriction;

            String name = FlowNames.SET_RESTRICTION;
            elem = document.createElement(name);

            name = FlowNames.FLOW_ELEMENT_NAME;
            elem.setAttribute(name, set.getName());

            name = FlowNames.FLOW_ELEMENT_DESC;
            elem.setAttribute(name, set.getDescription());

            name = FlowNames.SET_RESTRICTION_OPTION;
            // Each option becomes an option element through the primitive helper, in the order the
            // enumeration returns them.
            Enumeration enu = set.getOptions().elements();
            while (enu.hasMoreElements()) {
                childEl = _createElement(document, name, enu.nextElement());
                elem.appendChild(childEl);
            }

            elem.normalize();
            return elem;
        } else {
            String msg = "Unable to create a DOM Element for a Restriction " +
                    "of type \"" + restriction.getClass().getName() + "\".";
            throw new IllegalArgumentException(msg);
        }
    }

    public Element createElement(Document document, MacroModule macroModule) {
        return _createElement(document, macroModule, FlowNames.MACRO_MODULE);
    }

    /**
     * A loop goes through the same helper as a macro and differs only in the element name "loop".
     * Java's overload resolution picks this method whenever the argument's static type is
     * LoopModule.
     */
    public Element createElement(Document document, LoopModule loopModule) {
        return _createElement(document, loopModule, FlowNames.LOOP_MODULE);
    }

    /**
     * Builds a chain of nested elements, all named elementName, from the given module down to the
     * module that holds the node; each level carries only the module's name.
     */
    protected Element _createElement(Document document, Node node, Module module, String elementName) {
        Element elem;
        Element childEl;
        String name;

        elem = document.createElement(elementName);

        name = FlowNames.FLOW_ELEMENT_NAME;
        elem.setAttribute(name, module.getName());

        // Descend into macro modules down to the module that owns the node
        if (module instanceof MacroModule) {
            // Recursion continues while the returned submodule is a MacroModule and stops at the
            // first one that is not, which becomes the innermost element.
            Module subModule = ((MacroModule) module).getModule(node);
            childEl = _createElement(document, node, subModule, elementName);
            elem.appendChild(childEl);
        }

        elem.normalize();
        return elem;
    }

    /**
     * Children are written in fixed groups, each from its own pass over getModules: processors,
     * loops, plain macros, designated outputs, then connections. A module that is none of these
     * types is left out.
     */
    protected Element _createElement(Document document, MacroModule macroModule, String elementName) {
        Element elem;
        Element childEl;
        Element childChildEl;
        Enumeration enu;
        String name;

        elem = document.createElement(elementName);

        name = FlowNames.FLOW_ELEMENT_NAME;
        elem.setAttribute(name, macroModule.getName());

        name = FlowNames.FLOW_ELEMENT_DESC;
        elem.setAttribute(name, macroModule.getDescription());

        enu = macroModule.getModules();
        while (enu.hasMoreElements()) {
            Module module = (Module) enu.nextElement();
            if (module instanceof Processor) {
                childEl = this._createElement(document, (Processor) module);
                // The processor helper returns null for loop counters, so they are skipped here.
                if (childEl != null) {
                    elem.appendChild(childEl);
                }
            }
        }

        enu = macroModule.getModules();
        while (enu.hasMoreElements()) {
            Module module = (Module) enu.nextElement();
            if (module instanceof LoopModule) {
                childEl = this.createElement(document, (LoopModule) module);
                elem.appendChild(childEl);
            }
        }

        enu = macroModule.getModules();
        while (enu.hasMoreElements()) {
            Module module = (Module) enu.nextElement();
            // A LoopModule also passes the MacroModule test, because the loop overload hands it to
            // this helper. It is excluded here so it is not encoded a second time after the loop
            // pass.
            if ((module instanceof MacroModule) && !(module instanceof LoopModule)) {
                childEl = this.createElement(document, (MacroModule) module);
                elem.appendChild(childEl);
            }
        }

        // Output elements are written only when the macro reports designated output nodes. Each
        // one holds the node name and one moduleName chain down to the module that owns that node.
        if (macroModule.hasDesignatedOutputNodes()) {
            enu = macroModule.getOutputNodes();
            while (enu.hasMoreElements()) {
                OutputNode outputNode = (OutputNode) enu.nextElement();

                name = FlowNames.MACRO_MODULE_OUTPUT_NODE;
                childEl = document.createElement(name);

                name = FlowNames.MACRO_MODULE_OUTPUT_NODE_NAME;
                childEl.setAttribute(name, outputNode.getName());

                name = FlowNames.MACRO_MODULE_OUTPUT_NODE_MODULE_NAME;
                Module subModule = macroModule.getModule(outputNode);

                childChildEl = _createElement(document, outputNode, subModule, name);
                childEl.appendChild(childChildEl);

                elem.appendChild(childEl);
            }
        }

        enu = macroModule.getConnections();
        while (enu.hasMoreElements()) {
            ModuleConnection connection = (ModuleConnection) enu.nextElement();
            childEl = createElement(document, connection);
            elem.appendChild(childEl);
        }

        elem.normalize();
        return elem;
    }

    /**
     * Records the runtime class name and a string form; an Integer 3 becomes
     * class="java.lang.Integer" value="3". A Class value stores its plain name, whereas toString
     * would prefix it with "class " or "interface ".
     */
    protected Element _createElement(Document document, String elementName, Object primitive) {
        Element elem;
        String name;

        elem = document.createElement(elementName);

        name = FlowNames.PRIMITIVE_CLASS;
        elem.setAttribute(name, primitive.getClass().getName());

        name = FlowNames.PRIMITIVE_VALUE;
        if (primitive instanceof Class) {
            elem.setAttribute(name, ((Class) primitive).getName());
        } else if (primitive instanceof String) {
            // replaceAll reads the replacement "\\\\n" as an escaped backslash followed by n, so a
            // string with a newline between a and b is stored as a\nb. Carriage returns are left
            // unchanged.
            String string = (String) primitive;
            // Newlines are stored as a literal "\n" sequence
            elem.setAttribute(name, string.replaceAll("\n", "\\\\n"));
        } else {
            elem.setAttribute(name, primitive.toString());
        }

        elem.normalize();
        return elem;
    }

    /**
     * Returning null lets the macro helper skip a loop counter through its null check.
     */
    protected Element _createElement(Document document, Processor processor) {
        // Loop counters are not encoded
        if (processor instanceof LoopCounter) {
            return null;
        } else {
            return this.createElement(document, processor);
        }
    }

}
