/*
 * Models one leaf of the tree-editing dialog: a named input with a value type, a default value and
 * an optional Restriction, which toString renders as one display line. The NO_DEFAULT_VALUE
 * sentinel marks an input that has no default, so null remains a real value. The static helpers
 * turn a restriction into text, and parse text back into range, regex or set restrictions. When
 * the text cannot be read they return null rather than throwing. The range and set text that
 * getFormattedRestriction writes is in a form the matching parsers accept.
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

public class DefaultValueTreeNode extends UniqueNameTreeNode
{
    /**
     * Shared sentinel, compared by identity and never by equals; TreeConversions maps it to and
     * from the tree's EMPTY_VALUE. Because it is distinct from null, a null default still counts
     * as a value and toString shows it.
     */
    public static final Object NO_DEFAULT_VALUE = new Object();

    private Class _defaultType;
    private Object _defaultValue;
    private Restriction _restriction;

    /**
     * The constructor stores its arguments without the editable check that the setters apply, so a
     * read-only node can still be created with a type, value and restriction.
     */
    public DefaultValueTreeNode( 
        String name, 
        String description, 
        boolean isEditable, 
        Class defaultType, 
        Object defaultValue, 
        Restriction restriction )
    {
        super( name, description, isEditable, false );

        _defaultType = defaultType;
        _defaultValue = defaultValue;
        _restriction = restriction;
    }

    public Class getDefaultType()
    {
        return _defaultType;
    }

    public void setDefaultType( Class defaultType )
    {
        // Each setter refuses changes on a node built with isEditable false and throws
        // IllegalStateException rather than silently dropping the edit.
        if ( isEditable() == false )
        {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException( msg );
        }

        _defaultType = defaultType;
    }

    public Object getDefaultValue()
    {
        return _defaultValue;
    }

    public void setDefaultValue( Object defaultValue )
    {
        if ( isEditable() == false )
        {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException( msg );
        }

        _defaultValue = defaultValue;
    }

    public Restriction getRestriction()
    {
        return _restriction;
    }

    public void setRestriction( Restriction restriction )
    {
        if ( isEditable() == false )
        {
            String msg = "Tree Node is not editable.";
            throw new IllegalStateException( msg );
        }

        _restriction = restriction;
    }

    public String toString()
    {
        // Builds text such as name = "formatted value" (lower <= upper characters). The quoted
        // part appears only when a default exists, and the part in parentheses only when a
        // restriction is set.
        String text = getName();

        Object defaultValue = getDefaultValue();
        if ( defaultValue != NO_DEFAULT_VALUE )
        {
            text += " = \"" + NodeViewData.getFormattedValue( defaultValue ) + "\"";
        }

        Restriction restriction = getRestriction();
        if ( restriction != null )
        {
            text += " (" + getFormattedRestriction( restriction );

            // The word characters is added only for a range on a String type. getRangeRestriction
            // reads just the first two numeric tokens, so the extra word would not stop such text
            // from being parsed back.
            if ( getDefaultType() == String.class &&
                 restriction instanceof RangeRestriction )
            {
                text += " characters";
            }

            text += ")";
        }

        return text;
    }

    /**
     * The copy keeps the editable flag but receives the same default value and restriction
     * objects, not copies of them.
     */
    public Object clone()
    {
        String name = getName();
        String desc = getDescription();
        boolean isEditable = isEditable();
        Class type = getDefaultType();
        Object value = getDefaultValue();
        Restriction r = getRestriction();
        return new DefaultValueTreeNode( name, desc, isEditable, type, value, r );
    }

    //************************ Static Methods **************************//

    public static String getFormattedRestriction( Restriction restriction )
    {
        // Each restriction kind has its own text form: a range as lower <= upper, a regex as its
        // bare expression, and a set as its options joined with a bar (options 1, 2, 3 give
        // 1|2|3). Any other kind gives a placeholder.
        if ( restriction instanceof RangeRestriction )
        {
            RangeRestriction r = (RangeRestriction) restriction;
            return r.getLowerBound() + " <= " + r.getUpperBound();
        }
        else if ( restriction instanceof RegExRestriction )
        {
            RegExRestriction r = (RegExRestriction) restriction;
            return r.getRegularExpression();
        }
        else if ( restriction instanceof SetRestriction )
        {
            SetRestriction r = (SetRestriction) restriction;

            StringBuffer buffer = new StringBuffer();
            Enumeration enumeration = r.getOptions().elements();
            while ( enumeration.hasMoreElements() )
            {
                buffer.append( enumeration.nextElement() );

                // The separator is written only between options, so there is no trailing bar and
                // an empty set gives an empty string.
                if ( enumeration.hasMoreElements() )
                {
                    buffer.append( "|" );
                }
            }

            return buffer.toString();
        }
        else
        {
            return "<NOT SHOWN>";
        }
    }

    public static RangeRestriction getRangeRestriction( String string )
    {
        try
        {
            // Spaces, commas, <, = and parentheses are all delimiters, so 1 <= 5, (1, 5) and 1,5
            // all give bounds 1 and 5. A minus sign is not a delimiter, so negative bounds
            // survive. Tokens after the second are ignored.
            StringTokenizer st = new StringTokenizer( string, " ,<=()" );

            double lowerBound = Double.parseDouble( st.nextToken() );

            double upperBound = Double.parseDouble( st.nextToken() );

            String name = "Range Restriction";
            String desc = "Restriction on the range of values.";
            return new RangeRestriction( name, desc, lowerBound, upperBound );
        }
        catch ( Exception e )
        {
            // Fewer than two tokens (NoSuchElementException) or a non-numeric token
            // (NumberFormatException) lands here and gives null.
            return null;
        }
    }

    public static RegExRestriction getRegExRestriction( String string )
    {
        try
        {
            String name = "Regular Expression Restriction";
            String desc = "Restriction on the format of string values.";
            // The text is only trimmed here; any exception the RegExRestriction constructor throws
            // becomes a null result.
            return new RegExRestriction( name, desc, string.trim() );
        }
        catch ( Exception e )
        {
            return null;
        }
    }

    public static SetRestriction getSetRestriction( String string, Class type )
    {
        try
        {
            Vector options = new Vector();

            if ( type == String.class )
            {
                // Split on "|", adding "" where a "|" follows the start or another "|".
                StringTokenizer st = new StringTokenizer( string, "|", true );
                // A previous token of | makes a leading bar count as an empty option. Traced: a||b
                // gives tokens a, |, |, b and options a, "", b; |a gives "", a; a trailing bar, as
                // in a|, adds nothing and gives just a.
                String lastOption = "|";
                while ( st.hasMoreTokens() )
                {
                    String option = st.nextToken();

                    if ( lastOption.equals( "|" ) &&
                         option.equals( "|" ) )
                    {
                        // Skip option, just add "".
                        options.add( "" );
                    }
                    else if ( option.equals( "|" ) == false )
                    {
                        // Try to add option received.
                        options.add( option );
                    }

                    lastOption = option;
                }
            }
            else
            {
                // Parse one value of the given type for every token.
                StringTokenizer st = new StringTokenizer( string, " |()" );
                while ( st.hasMoreTokens() )
                {
                    String token = st.nextToken();

                    // The type checks are separate ifs on one type, so at most one matches each
                    // token. A type outside this list adds nothing, which leaves the set empty.
                    // Boolean.valueOf never throws and turns any text other than true (in any
                    // case) into false. A malformed number throws, and the whole method then
                    // returns null.
                    if ( type == Boolean.class )
                    {
                        options.add( Boolean.valueOf( token ) );
                    }

                    if ( type == Byte.class )
                    {
                        options.add( Byte.valueOf( token ) );
                    }

                    if ( type == Double.class )
                    {
                        options.add( Double.valueOf( token ) );
                    }

                    if ( type == Float.class )
                    {
                        options.add( Float.valueOf( token ) );
                    }

                    if ( type == Integer.class )
                    {
                        options.add( Integer.valueOf( token ) );
                    }

                    if ( type == Long.class )
                    {
                        options.add( Long.valueOf( token ) );
                    }

                    if ( type == Short.class )
                    {
                        options.add( Short.valueOf( token ) );
                    }
                }
            }

            String name = "Set Restriction";
            String desc = "Restriction on the values that are allowed.";
            return new SetRestriction( name, desc, options );
        }
        catch ( Exception e )
        {
            // A parse failure discards every option read so far, so callers get null, never a
            // partial set.
            return null;
        }
    }
}
