/*
 * Element and attribute names shared by FlowDtdFactory and FlowEncoder, so the declared DTD and
 * the encoded DOM use the same strings. Several element names also appear as literal category
 * strings in FlowDtdFactory, such as "property*" and "outputNodeModule?", so renaming one here
 * also requires changing those literals.
 */
package edu.ucla.loni.flow.xml;

/**
 *  An interface containing the names used for Flow XML objects.
 *
 *
 */
public interface FlowNames {

    /**
     * PRIMITIVE_CLASS and PROCESSOR_CLASS are both "class", so processors and their property
     * children use one attribute name for a class name.
     */
    public static final String PRIMITIVE_CLASS = "class";
    public static final String PRIMITIVE_VALUE = "value";

    /**
     * FLOW_ELEMENT_NAME and PROCESSOR_PROPERTY_NAME are both "name", which lets the DTD and the
     * encoder use either constant for the same attribute.
     */
    public static final String FLOW_ELEMENT_NAME = "name";
    public static final String FLOW_ELEMENT_DESC = "description";

    public static final String PROCESSOR = "processor";
    public static final String PROCESSOR_CLASS = "class";

    public static final String PROCESSOR_PROPERTY = "property";
    public static final String PROCESSOR_PROPERTY_NAME = "name";

    public static final String MODULE_CONNECTION = "connection";
    public static final String MODULE_CONNECTION_OUTPUT_NODE_NAME = "outputNodeName";
    public static final String MODULE_CONNECTION_INPUT_NODE_NAME = "inputNodeName";
    public static final String MODULE_CONNECTION_OUTPUT_NODE_MODULE = "outputNodeModule";
    public static final String MODULE_CONNECTION_INPUT_NODE_MODULE = "inputNodeModule";

    public static final String MACRO_MODULE = "macro";

    public static final String MACRO_MODULE_OUTPUT_NODE = "output";
    public static final String MACRO_MODULE_OUTPUT_NODE_NAME = "nodeName";
    public static final String MACRO_MODULE_OUTPUT_NODE_MODULE_NAME = "moduleName";

    public static final String LOOP_MODULE = "loop";

    public static final String RANGE_RESTRICTION = "rangeRestriction";
    public static final String RANGE_RESTRICTION_LOWER_BOUND = "lowerBound";
    public static final String RANGE_RESTRICTION_UPPER_BOUND = "upperBound";

    public static final String REG_EXP_RESTRICTION = "regExpRestriction";
    public static final String REG_EXP_RESTRICTION_EXPRESSION = "expression";

    public static final String SET_RESTRICTION = "setRestriction";
    public static final String SET_RESTRICTION_OPTION = "option";

}
