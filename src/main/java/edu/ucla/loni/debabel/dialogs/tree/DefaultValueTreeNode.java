/*
 * Leaf node describing one input value: its type, a default value and an optional Restriction. Its
 * setters refuse changes unless the node is editable. toString renders a label of the form name =
 * "value" (restriction). The static helpers turn a Restriction into text and parse text back into
 * a RangeRestriction, RegExRestriction or SetRestriction, using matching separators so that a
 * formatted range or set can be read again. Wrapper classes used in type checks are loaded lazily
 * into shared static fields through loadClass.
 */
package edu.ucla.loni.debabel.dialogs.tree;

import edu.ucla.loni.flow.Restriction;
import edu.ucla.loni.flow.restrictions.RangeRestriction;
import edu.ucla.loni.flow.restrictions.RegExRestriction;
import edu.ucla.loni.flow.restrictions.SetRestriction;
import edu.ucla.loni.flow.view.NodeViewData;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Subclass of <code>UniqueNameTreeNode</code> that also contains a {@link
 * Restriction} and a default value.  This describes an input value within a
 * general <code>TreeModule</code> structure.
 */
public class DefaultValueTreeNode extends UniqueNameTreeNode {

    /**
     * Marker meaning the node has no default. It is compared by identity, so it can't be confused
     * with any real value, including null.
     */
    public static final Object NO_DEFAULT_VALUE = new Object();

    private Class _defaultType;

    private Object _defaultValue;

    private Restriction _restriction;

    /**
     * Lazily filled caches for the wrapper classes compared against in toString and
     * getSetRestriction. Each is loaded on first use and then reused by every instance.
     */
    static Class stringClass;
    static Class booleanClass;
    static Class byteClass;
    static Class doubleClass;
    static Class floatClass;
    static Class integerClass;
    static Class longClass;
    static Class shortClass;

    public DefaultValueTreeNode(
            String name,
            String description,
            boolean isEditable,
            Class defaultType,
            Object defaultValue,
            Restriction restriction) {
        // The fourth argument is false here, whereas MultipleTreeNode passes true.
        super(name, description, isEditable, false);
        _defaultType = defaultType;
        _defaultValue = defaultValue;
        _restriction = restriction;
    }

    public Class getDefaultType() {
        return _defaultType;
    }

    /**
     * Like the other two setters, this throws IllegalStateException on a non-editable node, so
     * callers must check isEditable first.
     */
    public void setDefaultType(Class defaultType) {
        if (! isEditable()) {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException(msg);
        }
        _defaultType = defaultType;
    }

    public Object getDefaultValue() {
        return _defaultValue;
    }

    public void setDefaultValue(Object defaultValue) {
        if (! isEditable()) {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException(msg);
        }
        _defaultValue = defaultValue;
    }

    public Restriction getRestriction() {
        return _restriction;
    }

    public void setRestriction(Restriction restriction) {
        if (! isEditable()) {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException(msg);
        }
        _restriction = restriction;
    }

    /**
     * Builds the label in up to three parts: the name, the formatted default unless it is
     * NO_DEFAULT_VALUE, and the restriction in parentheses when one is set. For a String node
     * named label with no default and a range restriction, the result reads label (lower <= upper
     * characters), with the bounds printed as RangeRestriction returns them.
     */
    public String toString() {
        String text = getName();

        Object defaultValue = getDefaultValue();
        if (defaultValue != NO_DEFAULT_VALUE) {
            defaultValue = NodeViewData.getFormattedValue(defaultValue);
            text = text + " = \"" + defaultValue + "\"";
        }

        Restriction restriction = getRestriction();
        if (restriction != null) {
            text = text + " (" + getFormattedRestriction(restriction);

            // Identity check on the Class object. For strings a range bounds the length, hence the
            // added unit.
            if (getDefaultType() == (stringClass == null ?
                (stringClass = loadClass("java.lang.String")) : stringClass)) {
                if (restriction instanceof RangeRestriction) {
                    text = text + " characters";
                }
            }

            text = text + ")";
        }

        return text;
    }

    /**
     * The copy shares the same value and restriction objects with this node; only the node itself
     * is new.
     */
    public Object clone() {
        String name = getName();
        String desc = getDescription();
        boolean isEditable = isEditable();
        Class type = getDefaultType();
        Object value = getDefaultValue();
        Restriction r = getRestriction();
        return new DefaultValueTreeNode(name, desc, isEditable, type, value, r);
    }

    /**
     * Text form read back by the parse helpers below: a range as lower <= upper, a regex verbatim,
     * and a set joined with | and no spaces. Any other restriction type, and null, yields the
     * placeholder text.
     */
    public static String getFormattedRestriction(Restriction restriction) {
        if (restriction instanceof RangeRestriction) {
            RangeRestriction r = (RangeRestriction) restriction;
            return r.getLowerBound() + " <= " + r.getUpperBound();
        }
        else if (restriction instanceof RegExRestriction) {
            RegExRestriction r = (RegExRestriction) restriction;
            return r.getRegularExpression();
        }
        else if (restriction instanceof SetRestriction) {
            SetRestriction r = (SetRestriction) restriction;
            StringBuffer buffer = new StringBuffer();
            // The separator is added only between elements, so options 1, 2 and 3 give 1|2|3, and
            // an empty set gives an empty string.
            Enumeration enu = r.getOptions().elements();
            while (enu.hasMoreElements()) {
                buffer.append(enu.nextElement());
                if (enu.hasMoreElements()) {
                    buffer.append("|");
                }
            }
            return buffer.toString();
        }

        return "<NOT SHOWN>";
    }

    /**
     * Reads the first two numbers, treating spaces, commas, <, = and parentheses as separators, so
     * 1 <= 8, (1, 8) and 1,8 all give bounds 1 and 8. Extra tokens are ignored. A missing number,
     * a non-numeric token or a null string makes it return null.
     */
    public static RangeRestriction getRangeRestriction(String string) {
        try {
            StringTokenizer st = new StringTokenizer(string, " ,<=()");
            double lowerBound = Double.parseDouble(st.nextToken());
            double upperBound = Double.parseDouble(st.nextToken());
            String name = "Range Restriction";
            String desc = "Restriction on the range of values.";
            return new RangeRestriction(name, desc, lowerBound, upperBound);
        }
        catch (Exception e) {
            return null;
        }
    }

    public static RegExRestriction getRegExRestriction(String string) {
        try {
            String name = "Regular Expression Restriction";
            String desc = "Restriction on the format of string values.";
            // The pattern is trimmed of surrounding whitespace. A null string, or any exception
            // from the constructor, gives null.
            return new RegExRestriction(name, desc, string.trim());
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a |-separated list into options of the given wrapper type and returns null if any
     * token fails to parse. For a type that is none of the checked wrappers, the set ends up with
     * no options.
     */
    public static SetRestriction getSetRestriction(String string, Class type) {
        try {
            Vector options = new Vector();
            if (type == (stringClass == null ?
                (stringClass = loadClass("java.lang.String")) : stringClass)) {
                // Need special parsing for strings since there could
                // be an option that is just whitespace.
                StringTokenizer st = new StringTokenizer(string, "|", true);
                // Delimiters are returned as tokens, so two | in a row, or a leading |, can be
                // seen as an empty option. a||b gives a, empty, b, and |a gives empty, a. A
                // trailing | adds nothing, and spaces are kept inside options.
                String lastOption = "|";
                while (st.hasMoreTokens()) {
                    String option = st.nextToken();
                    if (lastOption.equals("|") && option.equals("|")) {
                        options.add("");
                    }
                    else if (! option.equals("|")) {
                        options.add(option);
                    }
                    lastOption = option;
                }
            }
            else {
                // Use normal parsing for non-string options.
                StringTokenizer st = new StringTokenizer(string, " |()");
                // Spaces and parentheses also separate tokens here, so (1 | 2 | 3) with Integer
                // gives 1, 2 and 3. Only the branch whose class is identical to type adds the
                // token. Boolean.valueOf never fails, whereas a malformed number throws and the
                // method returns null.
                while (st.hasMoreTokens()) {
                    String token = st.nextToken();
                    if (type == (booleanClass == null ?
                        (booleanClass = loadClass("java.lang.Boolean")) :
                            booleanClass)) {
                            options.add(Boolean.valueOf(token));
                    }
                    if (type == (byteClass == null ?
                        (byteClass = loadClass("java.lang.Byte")) : byteClass)) {
                        options.add(Byte.valueOf(token));
                    }
                    if (type == (doubleClass == null ?
                        (doubleClass = loadClass("java.lang.Double")) :
                            doubleClass)) {
                            options.add(Double.valueOf(token));
                    }
                    if (type == (floatClass == null ?
                        (floatClass = loadClass("java.lang.Float")) : floatClass)) {
                        options.add(Float.valueOf(token));
                    }
                    if (type == (integerClass == null ?
                        (integerClass = loadClass("java.lang.Integer")) :
                            integerClass)) {
                            options.add(Integer.valueOf(token));
                    }
                    if (type == (longClass == null ?
                        (longClass = loadClass("java.lang.Long")) : longClass)) {
                        options.add(Long.valueOf(token));
                    }
                    if (type == (shortClass == null ?
                        (shortClass = loadClass("java.lang.Short")) : shortClass)) {
                        options.add(Short.valueOf(token));
                    }
                }
            }

            String name = "Set Restriction";
            String desc = "Restriction on the values that are allowed.";
            return new SetRestriction(name, desc, options);
        }
        catch (Exception e) {
            return null;
        }
    }

    /**
     * Turns a missing class into an Error, which the catch (Exception) handlers in the parse
     * helpers do not catch.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
        }
    }
}
