/*
 * Converts between AFNIAttributes and the native metadata tree in both directions. toTree writes
 * one child per attribute, named after it, with a TYPE attribute of string, integer or float and
 * one VALUE child per value held as text. toAFNIAttributes reads such a tree back, parsing the
 * text according to TYPE. _addValue and _getAttribute are the shared helpers for writing and
 * reading the value text, which keeps the two directions in step.
 */
package edu.ucla.loni.afni.plugin;

import edu.ucla.loni.afni.AFNIAttribute;
import edu.ucla.loni.afni.AFNIAttributes;
import edu.ucla.loni.afni.AFNIFloatAttribute;
import edu.ucla.loni.afni.AFNIIntegerAttribute;
import edu.ucla.loni.afni.AFNIStringAttribute;

import java.util.Enumeration;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Conversions between AFNI header attributes and edu_ucla_loni_afni_1.0
 * trees (see AFNIMetadataFormat for the layout).
 */
public class AFNIMetadataConversions
{
    /**
     * Returns the tree of the attributes (a root without children for null).
     */
    public static Node toTree( AFNIAttributes attributes ) {
        IIOMetadataNode root = new IIOMetadataNode(
            AFNIMetadataFormat.NATIVE_METADATA_FORMAT_NAME );
        // A null set gives a bare root, which toAFNIAttributes reads back as an empty set.
        if ( attributes == null )
            return root;
        Enumeration e = attributes.getAttributes();
        while ( e.hasMoreElements() ) {
            AFNIAttribute a = (AFNIAttribute)e.nextElement();
            IIOMetadataNode node = new IIOMetadataNode( a.getName() );
            if ( a instanceof AFNIStringAttribute ) {
                node.setAttribute( AFNIMetadataFormat.TYPE,
                                   AFNIMetadataFormat.STRING_TYPE );
                // A string attribute gets a single VALUE child.
                _addValue( node, ((AFNIStringAttribute)a).getValue() );
            } else if ( a instanceof AFNIIntegerAttribute ) {
                node.setAttribute( AFNIMetadataFormat.TYPE,
                                   AFNIMetadataFormat.INTEGER_TYPE );
                for ( int i=0; i<a.getCount(); i++ ) {
                    // Values are written by plain string concatenation, so Integer.parseInt and
                    // Float.parseFloat read them back unchanged; e.g. 2.5f becomes "2.5" and
                    // parses to 2.5f again.
                    _addValue( node, "" +
                               ((AFNIIntegerAttribute)a).getValue( i ) );
                }
            } else {
                // Any attribute that is neither a string nor an integer one is written with the
                // float type.
                node.setAttribute( AFNIMetadataFormat.TYPE,
                                   AFNIMetadataFormat.FLOAT_TYPE );
                for ( int i=0; i<a.getCount(); i++ ) {
                    _addValue( node, "" +
                               ((AFNIFloatAttribute)a).getValue( i ) );
                }
            }
            root.appendChild( node );
        }
        return root;
    }

    /**
     * Returns the attributes of the tree.
     *
     * @throws IllegalArgumentException if a node has no or an unknown type,
     *         or a value is missing or not a number
     */
    public static AFNIAttributes toAFNIAttributes( Node root ) {
        AFNIAttributes attributes = new AFNIAttributes( );
        // Every child of the root is taken as one attribute, and attributes are added in tree
        // order.
        NodeList nodes = root.getChildNodes();
        for ( int i=0; i<nodes.getLength(); i++ ) {
            Node node = nodes.item( i );
            String name = node.getNodeName();
            // A missing TYPE throws here, before the type is checked.
            String type = _getAttribute( node, AFNIMetadataFormat.TYPE );
            NodeList values = node.getChildNodes();
            if ( AFNIMetadataFormat.STRING_TYPE.equals( type ) ) {
                // Only the first VALUE child of a string node is read; if there is none, the value
                // is the empty string.
                String value = "";
                if ( values.getLength() > 0 )
                    value = _getAttribute( values.item(0),
                                           AFNIMetadataFormat.VALUE_ATTR );
                attributes.addAttribute( new AFNIStringAttribute( name,
                                                                  value ) );
            } else if ( AFNIMetadataFormat.INTEGER_TYPE.equals( type ) ) {
                AFNIIntegerAttribute a = new AFNIIntegerAttribute( name );
                for ( int j=0; j<values.getLength(); j++ ) {
                    // A non-numeric value makes parseInt throw NumberFormatException, a kind of
                    // IllegalArgumentException, which AFNIMetadata.mergeTree turns into an
                    // IIOInvalidTreeException.
                    a.addValue( Integer.parseInt( _getAttribute(
                        values.item(j), AFNIMetadataFormat.VALUE_ATTR ) ) );
                }
                attributes.addAttribute( a );
            } else if ( AFNIMetadataFormat.FLOAT_TYPE.equals( type ) ) {
                AFNIFloatAttribute a = new AFNIFloatAttribute( name );
                for ( int j=0; j<values.getLength(); j++ ) {
                    a.addValue( Float.parseFloat( _getAttribute(
                        values.item(j), AFNIMetadataFormat.VALUE_ATTR ) ) );
                }
                attributes.addAttribute( a );
            } else {
                // Reached when a TYPE attribute is present but is not one of the three known
                // names.
                throw new IllegalArgumentException( "Unknown attribute type \""+
                                                    type+"\" of "+name+"." );
            }
        }
        return attributes;
    }

    private static void _addValue( IIOMetadataNode node, String value ) {
        IIOMetadataNode v = new IIOMetadataNode( AFNIMetadataFormat.VALUE );
        v.setAttribute( AFNIMetadataFormat.VALUE_ATTR, value );
        node.appendChild( v );
    }

    private static String _getAttribute( Node node, String name ) {
        // A missing attribute throws instead of returning null, so callers never receive a null
        // value.
        Node a = node.getAttributes().getNamedItem( name );
        if ( a == null ) {
            throw new IllegalArgumentException( "Node \""+node.getNodeName()+
                "\" has no attribute \""+name+"\"." );
        }
        return a.getNodeValue();
    }
}
