/*
 * Describes the flow XML vocabulary as DtdElement objects and writes it out as DTD text. Each
 * getter builds one element declaration from a description, zero or more content categories and a
 * list of attributes whose names come from FlowNames. writeFlowDtd writes a header and then calls
 * writeFlowElementDtds, which passes every getter's result to write to render the <!ELEMENT> and
 * <!ATTLIST> lines. The write methods wrap the same OutputStream in their own PrintWriter and
 * flush before returning, which keeps text from separate writers in call order; none of them
 * closes the stream. Macro and loop declarations share one content model built by
 * _getMacroModuleDtd.
 */
package edu.ucla.loni.flow.xml;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Iterator;

/**
 *  Factory class for DTDs of Flow objects.
 *
 *
 */
public class FlowDtdFactory {

    //////////////////////////////////////////////////////////
    ////				DTD Generation Methods				////
    //////////////////////////////////////////////////////////

    public DtdElement getProcessorDtd() {
        DtdElement procDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.PROCESSOR;
        desc = "Processor";
        procDtd = new DtdElement(name, desc);

        // write renders this single category as "(property*)", so a processor may hold any number
        // of property children and nothing else.
        procDtd.addCategory("property*");

        // PROCESSOR_PROPERTY_NAME has the same value as FLOW_ELEMENT_NAME ("name"), so this
        // declares the attribute that the encoder sets on a processor through FLOW_ELEMENT_NAME.
        name = FlowNames.PROCESSOR_PROPERTY_NAME;
        attrDtd = new DtdAttribute(name);
        procDtd.addAttribute(attrDtd);

        name = FlowNames.PROCESSOR_CLASS;
        attrDtd = new DtdAttribute(name);
        procDtd.addAttribute(attrDtd);

        return procDtd;
    }

    /**
     * Declares the property child of a processor. Its class, value and name attributes are the
     * three that the encoder writes for each property; with no categories, write emits it as
     * EMPTY.
     */
    public DtdElement getProcessorPropertyDtd() {
        DtdElement propDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.PROCESSOR_PROPERTY;
        desc = "Property of a Processor";
        propDtd = new DtdElement(name, desc);

        // PROCESSOR_CLASS and PRIMITIVE_VALUE resolve to "class" and "value", the two attributes
        // the encoder's primitive helper sets on every value element.
        name = FlowNames.PROCESSOR_CLASS;
        attrDtd = new DtdAttribute(name);
        propDtd.addAttribute(attrDtd);

        name = FlowNames.PRIMITIVE_VALUE;
        attrDtd = new DtdAttribute(name);
        propDtd.addAttribute(attrDtd);

        name = FlowNames.PROCESSOR_PROPERTY_NAME;
        attrDtd = new DtdAttribute(name);
        propDtd.addAttribute(attrDtd);

        return propDtd;
    }


    public DtdElement getModuleConnectionDtd() {
        DtdElement conDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.MODULE_CONNECTION;
        desc = "Module Connection";
        conDtd = new DtdElement(name, desc);

        // These two categories become "(outputNodeModule, inputNodeModule)", a sequence that
        // requires one of each in that order, which is the order the encoder appends them.
        conDtd.addCategory("outputNodeModule");
        conDtd.addCategory("inputNodeModule");

        name = FlowNames.FLOW_ELEMENT_NAME;
        // The two-argument form gives an empty default value, which write prints quoted as "",
        // making the attribute a literal default rather than a keyword.
        attrDtd = new DtdAttribute(name, "");
        conDtd.addAttribute(attrDtd);

        name = FlowNames.FLOW_ELEMENT_DESC;
        attrDtd = new DtdAttribute(name, "");
        conDtd.addAttribute(attrDtd);

        name = FlowNames.MODULE_CONNECTION_OUTPUT_NODE_NAME;
        attrDtd = new DtdAttribute(name);
        conDtd.addAttribute(attrDtd);

        name = FlowNames.MODULE_CONNECTION_INPUT_NODE_NAME;
        attrDtd = new DtdAttribute(name);
        conDtd.addAttribute(attrDtd);

        return conDtd;
    }

    /**
     * The "?" category lets this element contain one nested element of the same name; the encoder
     * adds such a level for each macro module between the connection and the module that owns the
     * node.
     */
    public DtdElement getModuleConnectionOutputNodeModuleDtd() {
        DtdElement modDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.MODULE_CONNECTION_OUTPUT_NODE_MODULE;
        desc = "Module of the Output Node of a Module Connection";
        modDtd = new DtdElement(name, desc);

        modDtd.addCategory("outputNodeModule?");

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        modDtd.addAttribute(attrDtd);

        return modDtd;
    }

    public DtdElement getModuleConnectionInputNodeModuleDtd() {
        DtdElement modDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.MODULE_CONNECTION_INPUT_NODE_MODULE;
        desc = "Module of the Input Node of a Module Connection";
        modDtd = new DtdElement(name, desc);

        // Follows the same nesting rule as the output side: each macro level adds one optional
        // inner inputNodeModule.
        modDtd.addCategory("inputNodeModule?");

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        modDtd.addAttribute(attrDtd);

        return modDtd;
    }

    /**
     * Delegates to _getMacroModuleDtd, so macro and loop declarations differ only in element name
     * and description.
     */
    public DtdElement getMacroModuleDtd() {
        return _getMacroModuleDtd(FlowNames.MACRO_MODULE, "Macro Module");
    }

    public DtdElement getMacroModuleOutputNodeDtd() {
        DtdElement nodeDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.MACRO_MODULE_OUTPUT_NODE;
        desc = "Designated Output Node of a Macro Module";
        nodeDtd = new DtdElement(name, desc);

        // The category is the constant "moduleName" with no suffix, so each output element must
        // hold exactly one moduleName child.
        nodeDtd.addCategory(FlowNames.MACRO_MODULE_OUTPUT_NODE_MODULE_NAME);

        name = FlowNames.MACRO_MODULE_OUTPUT_NODE_NAME;
        attrDtd = new DtdAttribute(name);
        nodeDtd.addAttribute(attrDtd);

        return nodeDtd;
    }

    public DtdElement getMacroModuleOutputNodeModuleDtd() {
        DtdElement modDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.MACRO_MODULE_OUTPUT_NODE_MODULE_NAME;
        desc = "Module of a designated Output Node of a Macro Module";
        modDtd = new DtdElement(name, desc);

        // Nested moduleName children trace the module path down through macro levels, in the same
        // way as the connection module elements.
        modDtd.addCategory("moduleName?");

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        modDtd.addAttribute(attrDtd);

        return modDtd;
    }

    public DtdElement getLoopModuleDtd() {
        return _getMacroModuleDtd(FlowNames.LOOP_MODULE, "Loop Module");
    }

    /**
     * Because no category is added, write emits "<!ELEMENT rangeRestriction EMPTY>" followed by
     * the four attributes.
     */
    public DtdElement getRangeRestrictionDtd() {
        DtdElement restDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.RANGE_RESTRICTION;
        desc = "Range Restriction";
        restDtd = new DtdElement(name, desc);

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        name = FlowNames.FLOW_ELEMENT_DESC;
        attrDtd = new DtdAttribute(name, "");
        restDtd.addAttribute(attrDtd);

        name = FlowNames.RANGE_RESTRICTION_LOWER_BOUND;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        name = FlowNames.RANGE_RESTRICTION_UPPER_BOUND;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        return restDtd;
    }

    public DtdElement getRegExpRestrictionDtd() {
        DtdElement restDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.REG_EXP_RESTRICTION;
        desc = "Regular Expression Restriction";
        restDtd = new DtdElement(name, desc);

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        name = FlowNames.FLOW_ELEMENT_DESC;
        attrDtd = new DtdAttribute(name, "");
        restDtd.addAttribute(attrDtd);

        name = FlowNames.REG_EXP_RESTRICTION_EXPRESSION;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        return restDtd;
    }

    public DtdElement getSetRestrictionDtd() {
        DtdElement restDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.SET_RESTRICTION;
        desc = "Set Restriction";
        restDtd = new DtdElement(name, desc);

        // "option*" allows any number of option children, each holding one allowed value of the
        // set.
        restDtd.addCategory("option*");

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        restDtd.addAttribute(attrDtd);

        name = FlowNames.FLOW_ELEMENT_DESC;
        attrDtd = new DtdAttribute(name, "");
        restDtd.addAttribute(attrDtd);

        return restDtd;
    }

    /**
     * The class and value attributes match what the encoder writes for each set option through its
     * primitive helper.
     */
    public DtdElement getSetRestrictionOptionDtd() {
        DtdElement optionDtd;
        DtdAttribute attrDtd;
        String name;
        String desc;

        name = FlowNames.SET_RESTRICTION_OPTION;
        desc = "Option of a Set Restriction";
        optionDtd = new DtdElement(name, desc);

        name = FlowNames.PRIMITIVE_CLASS;
        attrDtd = new DtdAttribute(name);
        optionDtd.addAttribute(attrDtd);

        name = FlowNames.PRIMITIVE_VALUE;
        attrDtd = new DtdAttribute(name);
        optionDtd.addAttribute(attrDtd);

        return optionDtd;
    }


    //////////////////////////////////////////////////////////
    ////					Write Methods					////
    //////////////////////////////////////////////////////////

    public void writeFlowDtd(OutputStream outputStream) {
        // The header goes first because it carries the XML declaration, which must open the
        // document.
        writeDtdHeader(outputStream, "DTD for Flow Elements");
        writeFlowElementDtds(outputStream);
    }


    /**
     * Writes the XML declaration, the given comment wrapped in <!-- -->, a creation time from
     * Date.toString in the default time zone, and a blank line. The flush is needed because the
     * PrintWriter is discarded without being closed.
     */
    public static void writeDtdHeader(OutputStream outputStream, String comment) {
        PrintWriter writer = new PrintWriter(outputStream);

        writer.println("<?xml version='1.0' encoding='utf-8'?>");
        writer.println("<!-- " + comment + " -->");

        writer.print("<!-- Creation Date:  ");
        Date date = new Date();
        writer.println(date.toString() + " -->");

        writer.println();
        writer.flush();
    }

    /**
     * This call order fixes the order of declarations in the output, and loop is written before
     * macro. Each step writes the declaration through write, which flushes its own writer. It then
     * writes a blank line through this method's writer and flushes at once, so the blank line
     * lands after that declaration instead of staying in this writer's buffer.
     */
    public void writeFlowElementDtds(OutputStream outputStream) {
        PrintWriter writer = new PrintWriter(outputStream);

        write(outputStream, getProcessorDtd());
        writer.println();
        writer.flush();

        write(outputStream, getProcessorPropertyDtd());
        writer.println();
        writer.flush();

        write(outputStream, getModuleConnectionDtd());
        writer.println();
        writer.flush();

        write(outputStream, getModuleConnectionOutputNodeModuleDtd());
        writer.println();
        writer.flush();

        write(outputStream, getModuleConnectionInputNodeModuleDtd());
        writer.println();
        writer.flush();

        write(outputStream, getLoopModuleDtd());
        writer.println();
        writer.flush();

        write(outputStream, getMacroModuleDtd());
        writer.println();
        writer.flush();

        write(outputStream, getMacroModuleOutputNodeDtd());
        writer.println();
        writer.flush();

        write(outputStream, getMacroModuleOutputNodeModuleDtd());
        writer.println();
        writer.flush();

        write(outputStream, getRangeRestrictionDtd());
        writer.println();
        writer.flush();

        write(outputStream, getRegExpRestrictionDtd());
        writer.println();
        writer.flush();

        write(outputStream, getSetRestrictionDtd());
        writer.println();
        writer.flush();

        write(outputStream, getSetRestrictionOptionDtd());
        writer.println();
        writer.flush();
    }

    /**
     * Renders one declaration: a comment holding the description, an <!ELEMENT> line, and an
     * <!ATTLIST> block that appears only when the element has attributes.
     */
    public static void write(OutputStream outputStream, DtdElement element) {
        PrintWriter writer = new PrintWriter(outputStream);

        writer.println("<!-- " + element.getDescription() + " -->");

        // With no categories the content model is EMPTY. Otherwise the categories are joined with
        // ", " inside parentheses; for example, the macro element gives "(processor*, loop*,
        // macro*, output*, connection*)".
        String categoryList = "EMPTY";
        Iterator iter = element.getCategories();
        if (iter.hasNext()) {
            categoryList = "(";
            while (iter.hasNext()) {
                categoryList += iter.next();
                if (iter.hasNext()) {
                    categoryList += ", ";
                }
            }
            categoryList += ")";
        }
        writer.println("<!ELEMENT " + element.getName() + " " + categoryList + ">");

        iter = element.getAttributes();
        if (iter.hasNext()) {
            // For rangeRestriction the begin tag "<!ATTLIST rangeRestriction " is 27 characters
            // long, so each later attribute line starts with 27 spaces.
            String beginTag = "<!ATTLIST " + element.getName() + " ";
            // Indentation that aligns continuation lines with the first attribute
            String beginSpaces = "";
            while (beginSpaces.length() < beginTag.length()) {
                beginSpaces += " ";
            }

            writer.print(beginTag);
            while (iter.hasNext()) {
                DtdAttribute attribute = (DtdAttribute) iter.next();
                writer.print(attribute.getName() + " " +
                        attribute.getType() + " ");

                String defaultValue = attribute.getDefaultValue();
                // DTD default keywords are written bare, and any other value is quoted as a
                // literal default; an empty default, for instance, prints as "".
                if (defaultValue.equals("#REQUIRED") || defaultValue.equals("#IMPLIED") ||
                        defaultValue.startsWith("#DEFAULT") || defaultValue.startsWith("#FIXED")) {
                    writer.print(defaultValue);
                } else {
                    writer.print("\"" + defaultValue + "\"");
                }
                // A line break comes only between attributes, so the closing ">" ends the same
                // line as the last attribute.
                if (iter.hasNext()) {
                    writer.println();
                    writer.print(beginSpaces);
                }
            }
            writer.println(">");
        }

        writer.flush();
    }


    //////////////////////////////////////////////////////////
    ////					Protected Methods				////
    //////////////////////////////////////////////////////////

    protected DtdElement _getMacroModuleDtd(String macroName, String description) {
        DtdElement macroDtd;
        DtdAttribute attrDtd;
        String name;

        // The categories follow the order in which the encoder groups a macro's children:
        // processors, loops, nested macros, designated outputs, then connections. Each carries
        // "*", so any group may be empty, but the groups cannot interleave.
        macroDtd = new DtdElement(macroName, description);

        macroDtd.addCategory("processor*");
        macroDtd.addCategory("loop*");
        macroDtd.addCategory("macro*");
        macroDtd.addCategory("output*");
        macroDtd.addCategory("connection*");

        name = FlowNames.FLOW_ELEMENT_NAME;
        attrDtd = new DtdAttribute(name);
        macroDtd.addAttribute(attrDtd);

        name = FlowNames.FLOW_ELEMENT_DESC;
        attrDtd = new DtdAttribute(name, "");
        macroDtd.addAttribute(attrDtd);

        return macroDtd;
    }
}
