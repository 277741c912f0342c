/*
 * Computes the right-handed cross product of two signed Talairach axis directions and publishes it
 * as a direction string. The constructor registers two string inputs and one string output, and
 * generateOutputValues maps each pair of inputs through a fixed table that covers all 24 pairs of
 * perpendicular directions. Pairs on the same axis, or any invalid input, produce a null output.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

public class TalairachCrossProduct extends Processor {

  private static String DIRS = Talairach.POSITIVE_X + ", " +
                               Talairach.NEGATIVE_X + ", " +
                               Talairach.POSITIVE_Y + ", " +
                               Talairach.NEGATIVE_Y + ", " +
                               Talairach.POSITIVE_Z + ", " +
                               Talairach.NEGATIVE_Z;
  private static String DESC = "Computes the cross product of two Talairach coordinates.";
  private static String COORD1_NAME = "First Talairach Coordinate";
  private static String COORD1_DESC = DIRS;
  private static String COORD2_NAME = "Second Talairach Coordinate";
  private static String COORD2_DESC = DIRS;
  private static String COORD3_NAME = "Talairach Cross Product";
  private static String COORD3_DESC = DIRS;

  /**
   * The input and output names registered here must match the ones read and written in
   * generateOutputValues; all three nodes carry direction strings described by DIRS.
   */
  public TalairachCrossProduct( String name ) {
    super( name, DESC );
    _addInputNode( new InputNode( COORD1_NAME,
                                  COORD1_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( COORD2_NAME,
                                  COORD2_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addOutputNode( new OutputNode( COORD3_NAME,
                                    COORD3_DESC,
                                    ( stringClass==null ?
                                      ( stringClass = classForName("java.lang.String") ) :
                                      stringClass ) ) );
  }

  /**
   * Accepts a property array but ignores it, so the node layout is the same as with the name-only
   * constructor.
   */
  public TalairachCrossProduct( String name, ProcessorProperty[] properties ) {
    this( name );
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      String coord1 = (String)_getInputValue( COORD1_NAME, null );
      String coord2 = (String)_getInputValue( COORD2_NAME, null );
      // Stays null unless a table entry matches, for example for +X with -X, +Y with +Y, or an
      // invalid input.
      String coord3 = null;
      if ( Talairach.isValid( coord1 ) && Talairach.isValid( coord2 ) ) {
        // The table follows the right-hand rule: POSITIVE_X with POSITIVE_Y gives POSITIVE_Z,
        // swapping the operands gives NEGATIVE_Z, and negating one operand also flips the result,
        // as NEGATIVE_X with POSITIVE_Y gives NEGATIVE_Z. Each block tests coord2 against the four
        // directions off coord1's own axis.
        if ( coord1.equals( Talairach.POSITIVE_X ) ) {
          if ( coord2.equals( Talairach.POSITIVE_Y ) )
            coord3 = Talairach.POSITIVE_Z;
          if ( coord2.equals( Talairach.NEGATIVE_Y ) )
            coord3 = Talairach.NEGATIVE_Z;
          if ( coord2.equals( Talairach.POSITIVE_Z ) )
            coord3 = Talairach.NEGATIVE_Y;
          if ( coord2.equals( Talairach.NEGATIVE_Z ) )
            coord3 = Talairach.POSITIVE_Y;
        }
        if ( coord1.equals( Talairach.POSITIVE_Y ) ) {
          if ( coord2.equals( Talairach.POSITIVE_X ) )
            coord3 = Talairach.NEGATIVE_Z;
          if ( coord2.equals( Talairach.NEGATIVE_X ) )
            coord3 = Talairach.POSITIVE_Z;
          if ( coord2.equals( Talairach.POSITIVE_Z ) )
            coord3 = Talairach.POSITIVE_X;
          if ( coord2.equals( Talairach.NEGATIVE_Z ) )
            coord3 = Talairach.NEGATIVE_X;
        }
        if ( coord1.equals( Talairach.POSITIVE_Z ) ) {
          if ( coord2.equals( Talairach.POSITIVE_X ) )
            coord3 = Talairach.POSITIVE_Y;
          if ( coord2.equals( Talairach.NEGATIVE_X ) )
            coord3 = Talairach.NEGATIVE_Y;
          if ( coord2.equals( Talairach.POSITIVE_Y ) )
            coord3 = Talairach.NEGATIVE_X;
          if ( coord2.equals( Talairach.NEGATIVE_Y ) )
            coord3 = Talairach.POSITIVE_X;
        }
        if ( coord1.equals( Talairach.NEGATIVE_X ) ) {
          if ( coord2.equals( Talairach.POSITIVE_Y ) )
            coord3 = Talairach.NEGATIVE_Z;
          if ( coord2.equals( Talairach.NEGATIVE_Y ) )
            coord3 = Talairach.POSITIVE_Z;
          if ( coord2.equals( Talairach.POSITIVE_Z ) )
            coord3 = Talairach.POSITIVE_Y;
          if ( coord2.equals( Talairach.NEGATIVE_Z ) )
            coord3 = Talairach.NEGATIVE_Y;
        }
        if ( coord1.equals( Talairach.NEGATIVE_Y ) ) {
          if ( coord2.equals( Talairach.POSITIVE_X ) )
            coord3 = Talairach.POSITIVE_Z;
          if ( coord2.equals( Talairach.NEGATIVE_X ) )
            coord3 = Talairach.NEGATIVE_Z;
          if ( coord2.equals( Talairach.POSITIVE_Z ) )
            coord3 = Talairach.NEGATIVE_X;
          if ( coord2.equals( Talairach.NEGATIVE_Z ) )
            coord3 = Talairach.POSITIVE_X;
        }
        if ( coord1.equals( Talairach.NEGATIVE_Z ) ) {
          if ( coord2.equals( Talairach.POSITIVE_X ) )
            coord3 = Talairach.NEGATIVE_Y;
          if ( coord2.equals( Talairach.NEGATIVE_X ) )
            coord3 = Talairach.POSITIVE_Y;
          if ( coord2.equals( Talairach.POSITIVE_Y ) )
            coord3 = Talairach.POSITIVE_X;
          if ( coord2.equals( Talairach.NEGATIVE_Y ) )
            coord3 = Talairach.NEGATIVE_X;
        }
      }
      // The output is set even when null, so a missing product is passed downstream rather than
      // skipped.
      _setOutputValue( COORD3_NAME, coord3 );
    } catch ( Exception e ) {
      String message = "Unable to generate output values for \"" + this + "\".";
      // Any exception, such as a failed cast of a non-string input, is wrapped in a
      // ProcessingException naming this processor.
      throw new ProcessingException( message, e );
    }
  }

  // Lazily resolved class literal cache
  static Class stringClass;
  /**
   * Resolves a class by name for the node type declarations and turns a missing class into the
   * unchecked NoClassDefFoundError, so the constructor's inline expressions need no try block.
   */
  static Class classForName( String className ) {
    try {
      return Class.forName( className );
    } catch ( ClassNotFoundException e ) {
      throw new NoClassDefFoundError( e.getMessage() );
    }
  }
}
