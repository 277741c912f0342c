/*
 * Reorients a stack of 2D image slices, whose row, column and stack axes are given as Talairach
 * direction strings, into a requested target orientation, and reports the voxel spacings that go
 * with the new axes. generateOutputValues reads the inputs the constructor registers. When the
 * stack axis must enter the image plane, it first reslices the volume with _reformat, which is
 * built on _getReformattedRaster. It then applies the quarter turns chosen by _getRotations, plus
 * an optional mirror, through _rotateAndFlip, and reverses the slice order with _reverseOrder if
 * the stack direction still disagrees. The local row, col and stack labels and step values are
 * updated after each step, so every later decision compares against the current orientation, not
 * the original one.
 */
package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

public class TalairachImageReformatter extends Processor {

  /**
   * Lists the six accepted direction strings and serves as the description of all six orientation
   * inputs.
   */
  private static String DIRS = Talairach.POSITIVE_X + ", " +
                               Talairach.NEGATIVE_X + ", " +
                               Talairach.POSITIVE_Y + ", " +
                               Talairach.NEGATIVE_Y + ", " +
                               Talairach.POSITIVE_Z + ", " +
                               Talairach.NEGATIVE_Z;
  private static String DESC = "Reformats images in Talairach space.";
  private static String ROW_NAME = "Row Talairach Coordinate";
  private static String ROW_DESC = DIRS;
  private static String COL_NAME = "Column Talairach Coordinate";
  private static String COL_DESC = DIRS;
  private static String STACK_NAME = "Stack Talairach Coordinate";
  private static String STACK_DESC = DIRS;
  private static String ROW_STEP_NAME = "Row Spacing";
  private static String ROW_STEP_DESC = "Step size between adjacent voxels " +
                                        "in the rows.";
  private static String COL_STEP_NAME = "Column Spacing";
  private static String COL_STEP_DESC = "Step size between adjacent voxels " +
                                        "in the columns.";
  private static String STACK_STEP_NAME = "Stack Spacing";
  private static String STACK_STEP_DESC = "Step size between adjacent voxels " +
                                          "in the stack.";
  private static String IMAGES_NAME = "Images";
  private static String IMAGES_DESC = "Images.";

  /**
   * Registers ten inputs (six orientation strings, three Double spacings and one BufferedImage
   * array) and four outputs. generateOutputValues looks these up by exactly these names, so
   * renaming a node means renaming it in both places. The "New " prefix separates target
   * orientations from current ones, and produced spacings and images from the given ones.
   */
  public TalairachImageReformatter( String name ) {
    super( name, DESC );
    _addInputNode( new InputNode( ROW_NAME,
                                  ROW_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( COL_NAME,
                                  COL_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( STACK_NAME,
                                  STACK_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( "New "+ROW_NAME,
                                  ROW_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( "New "+COL_NAME,
                                  COL_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( "New "+STACK_NAME,
                                  STACK_DESC,
                                  ( stringClass==null ?
                                    ( stringClass = classForName("java.lang.String") ) :
                                    stringClass ) ) );
    _addInputNode( new InputNode( ROW_STEP_NAME,
                                  ROW_STEP_DESC,
                                  ( doubleClass==null ?
                                    ( doubleClass = classForName("java.lang.Double") ) :
                                    doubleClass ) ) );
    _addInputNode( new InputNode( COL_STEP_NAME,
                                  COL_STEP_DESC,
                                  ( doubleClass==null ?
                                    ( doubleClass = classForName("java.lang.Double") ) :
                                    doubleClass ) ) );
    _addInputNode( new InputNode( STACK_STEP_NAME,
                                  STACK_STEP_DESC,
                                  ( doubleClass==null ?
                                    ( doubleClass = classForName("java.lang.Double") ) :
                                    doubleClass ) ) );
    _addInputNode( new InputNode( IMAGES_NAME,
                                  IMAGES_DESC,
                                  ( bufferedImageArrayClass==null ?
                                    ( bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;") ) :
                                    bufferedImageArrayClass ) ) );
    _addOutputNode( new OutputNode( "New "+ROW_STEP_NAME,
                                    "New "+ROW_STEP_DESC,
                                    ( doubleClass==null ?
                                      ( doubleClass = classForName("java.lang.Double") ) :
                                      doubleClass ) ) );
    _addOutputNode( new OutputNode( "New "+COL_STEP_NAME,
                                    "New "+COL_STEP_DESC,
                                    ( doubleClass==null ?
                                      ( doubleClass = classForName("java.lang.Double") ) :
                                      doubleClass ) ) );
    _addOutputNode( new OutputNode( "New "+STACK_STEP_NAME,
                                    "New "+STACK_STEP_DESC,
                                    ( doubleClass==null ?
                                      ( doubleClass = classForName("java.lang.Double") ) :
                                      doubleClass ) ) );
    _addOutputNode( new OutputNode( "New "+IMAGES_NAME,
                                    "New "+IMAGES_DESC,
                                    ( bufferedImageArrayClass==null ?
                                      ( bufferedImageArrayClass = classForName("[Ljava.awt.image.BufferedImage;") ) :
                                      bufferedImageArrayClass ) ) );
  }

  /**
   * Accepts a property array but ignores it, so the node layout is the same as with the name-only
   * constructor.
   */
  public TalairachImageReformatter( String name, ProcessorProperty[] properties ) {
    this( name );
  }

  public void generateOutputValues() throws ProcessingException {
    try {
      String row = (String)_getInputValue( ROW_NAME, null );
      String col = (String)_getInputValue( COL_NAME, null );
      String stack = (String)_getInputValue( STACK_NAME, null );
      String newRow = (String)_getInputValue( "New "+ROW_NAME, null );
      String newCol = (String)_getInputValue( "New "+COL_NAME, null );
      String newStack = (String)_getInputValue( "New "+STACK_NAME, null );
      Double rowStepObj = (Double)_getInputValue( ROW_STEP_NAME, null );
      Double colStepObj = (Double)_getInputValue( COL_STEP_NAME, null );
      Double stackStepObj = (Double)_getInputValue( STACK_STEP_NAME, null );
      BufferedImage[] images = (BufferedImage[])_getInputValue( IMAGES_NAME, null );
      // Stays null unless all six orientations are valid and images are present; in that case the
      // spacing outputs are the input values unchanged.
      BufferedImage[] newImages = null;
      if ( Talairach.isValid( row ) &&
           Talairach.isValid( col ) &&
           Talairach.isValid( stack ) &&
           Talairach.isValid( newRow ) &&
           Talairach.isValid( newCol ) &&
           Talairach.isValid( newStack ) &&
           images != null ) {
        // None of the helpers writes into the input array, and when nothing needs to change, this
        // same array reaches the output.
        newImages = images;
        String rowVar = Talairach.getVariable( newRow );
        String colVar = Talairach.getVariable( newCol );
        String stackVar = Talairach.getVariable( newStack );
        // The stack axis must move into the image plane, so the volume is resliced
        if ( rowVar.equals( Talairach.getVariable( stack ) ) ||
             colVar.equals( Talairach.getVariable( stack ) ) ) {
          // Reslicing can only trade the column axis with the stack axis, so when the row axis
          // must become the stack, one quarter turn first moves it into the column position. The
          // labels are updated just as in the rotations == 1 case below: swap, then reverseSign
          // the new row.
          if ( stackVar.equals( Talairach.getVariable( row ) ) ) {
            newImages = _rotateAndFlip( newImages, 1, false );
            String temp = col;
            col = row;
            row = Talairach.reverseSign( temp );
            Double tempDouble = colStepObj;
            colStepObj = rowStepObj;
            rowStepObj = tempDouble;
          }
          newImages = _reformat( newImages );
          // After the reslice the old stack axis runs along the columns and the old column axis
          // becomes the stack, with reversed sign because _reformat emits slices in reverse row
          // order.
          String temp = stack;
          stack = Talairach.reverseSign( col );
          col = temp;
          // Spacings travel with their axes, so the stack and column steps trade places exactly as
          // the labels do.
          Double tempDouble = stackStepObj;
          stackStepObj = colStepObj;
          colStepObj = tempDouble;
        }
        // If the target axes are a permutation of the current ones, newCol's axis variable is now
        // either the current row or column axis, because the stack axis was moved into the plane
        // above when needed.
        int rotations = _getRotations( row, col, newCol );
        // An odd number of turns swaps the image's width and height, so the row and column labels
        // and their spacings trade places before signs are adjusted.
        if ( rotations % 2 == 1 ) {
          String temp = row;
          row = col;
          col = temp;
          Double tempDouble = rowStepObj;
          rowStepObj = colStepObj;
          colStepObj = tempDouble;
        }
        // Worked case: with row +X and col +Y, one turn swaps the labels to row +Y, col +X, and
        // then the row becomes reverseSign(+Y).
        if ( rotations == 1 ) {
          row = Talairach.reverseSign( row );
        } else if ( rotations == 2 ) {
          row = Talairach.reverseSign( row );
          col = Talairach.reverseSign( col );
        } else if ( rotations == 3 ) {
          col = Talairach.reverseSign( col );
        }
        // After the turns the column label matches newCol, so any remaining row mismatch is
        // corrected by mirroring each slice horizontally.
        boolean flip = false;
        if ( !newRow.equals( row ) ) {
          flip = true;
        }
        newImages = _rotateAndFlip( newImages, rotations, flip );
        // Reversing the slice list flips the stack direction; the stack label is not updated
        // because nothing reads it afterwards.
        if ( !newStack.equals( stack ) ) {
          newImages = _reverseOrder( newImages );
        }
      }
      // All four outputs are always set, including null images when the inputs were not all valid.
      _setOutputValue( "New "+ROW_STEP_NAME,
                       rowStepObj );
      _setOutputValue( "New "+COL_STEP_NAME,
                       colStepObj );
      _setOutputValue( "New "+STACK_STEP_NAME,
                       stackStepObj );
      _setOutputValue( "New "+IMAGES_NAME,
                       newImages );
    } catch ( Exception e ) {
      // Any exception, including a failed cast of a wrongly typed input or an error inside a
      // helper, is wrapped in a ProcessingException naming this processor.
      String message = "Unable to generate output values for \"" + this + "\".";
      throw new ProcessingException( message, e );
    }
  }

  // Rotates each image by the given number of quarter turns about its center,
  // optionally mirroring it horizontally
  private BufferedImage[] _rotateAndFlip( BufferedImage[] input,
                                          int rotations,
                                          boolean flip ) {
    // Returns the input array itself when no turn or mirror is requested or when it is empty.
    BufferedImage[] output = input;
    if ( rotations != 0 || flip ) {
      if ( input.length > 0 ) {
        // The transform is built from the first image's size and applied to every slice, so all
        // slices are expected to share its dimensions.
        BufferedImage image = input[0];
        double cx = image.getWidth() / 2.0;
        double cy = image.getHeight() / 2.0;
        AffineTransform t = new AffineTransform();
        // For odd turns width and height trade places, so the final shift targets the rotated
        // center (cy, cx). For example, a 256 x 200 slice with one turn has its center (128, 100)
        // moved to the origin, is rotated, and is then shifted to (100, 128), giving a 200 x 256
        // result.
        if ( rotations % 2 == 0 ) {
          t.translate( cx, cy );
        } else {
          t.translate( cy, cx );
        }
        if ( flip ) {
          AffineTransform f = new AffineTransform();
          f.setToScale( -1, 1 );
          t.concatenate( f );
        }
        // The concatenated steps act on a point right to left: shift the center to the origin,
        // rotate, mirror, then move to the new center.
        t.rotate( Math.toRadians( 90*rotations ) );
        t.translate( -1*cx, -1*cy );
        // Nearest-neighbour sampling copies voxel values without blending, and filter with a null
        // destination creates a new image for each slice.
        AffineTransformOp op = new AffineTransformOp( t, AffineTransformOp.TYPE_NEAREST_NEIGHBOR );
        output = new BufferedImage[input.length];
        for ( int i=0; i<input.length; i++ ) {
          output[i] = op.filter( input[i], null );
        }
      }
    }
    return output;
  }

  /**
   * Builds a new array holding the same image objects in opposite order; an empty input gives an
   * empty array.
   */
  private BufferedImage[] _reverseOrder( BufferedImage[] input ) {
    BufferedImage[] output = new BufferedImage[input.length];
    for ( int i=0; i<output.length; i++ ) {
      output[i] = input[output.length-i-1];
    }
    return output;
  }

  // Reslices the stack so that each image row becomes a new slice
  private BufferedImage[] _reformat( BufferedImage[] input ) {
    BufferedImage[] output;
    // An empty stack has no first image to take a height or color model from, so it is returned as
    // is.
    if ( input.length == 0 ) {
      output = input;
    } else {
      WritableRaster[] iRasters = new WritableRaster[input.length];
      for ( int i=0; i<input.length; i++ ) {
        iRasters[i] = input[i].getRaster();
      }
      // Produces one output slice per row of the first image. For example, 10 slices of 256 x 200
      // become 200 slices of 256 x 10, where output slice j holds row j of every input.
      output = new BufferedImage[input[0].getHeight()];
      for ( int i=0; i<output.length; i++ ) {
        WritableRaster oRaster = _getReformattedRaster( iRasters, i );
        // Each new image shares the first input's color model, gets a freshly built raster and an
        // empty property table.
        output[i] = new BufferedImage( input[0].getColorModel(),
                                       oRaster,
                                       false,
                                       new Hashtable() );
      }
      // Reversed so that the first output slice comes from the last image row, which is why the
      // caller reverses the sign of the new stack label.
      output = _reverseOrder( output );
    }
    return output;
  }

  // Builds a raster from row "slice" of every input raster, one row per input
  private WritableRaster _getReformattedRaster( WritableRaster[] input,
                                                int slice ) {
    int iWidth = input[0].getWidth();
    int iHeight = input[0].getHeight();
    int iDepth = input.length;
    // Has the same pixel layout and data type as the input, sized iWidth by iDepth, so each input
    // slice contributes exactly one row.
    WritableRaster output = input[0].createCompatibleWritableRaster( iWidth, iDepth );
    Object oArray = null;
    // Takes the bank-0 backing array for each listed buffer type so rows can be copied with
    // System.arraycopy whatever the element type. For any other type the array stays null and the
    // copy throws, which generateOutputValues reports as a ProcessingException.
    DataBuffer oBuffer = output.getDataBuffer();
    if ( oBuffer instanceof DataBufferByte ) {
      oArray = ((DataBufferByte)oBuffer).getData();
    } else if ( oBuffer instanceof DataBufferDouble ) {
      oArray = ((DataBufferDouble)oBuffer).getData();
    } else if ( oBuffer instanceof DataBufferFloat ) {
      oArray = ((DataBufferFloat)oBuffer).getData();
    } else if ( oBuffer instanceof DataBufferInt ) {
      oArray = ((DataBufferInt)oBuffer).getData();
    } else if ( oBuffer instanceof DataBufferShort ) {
      oArray = ((DataBufferShort)oBuffer).getData();
    } else if ( oBuffer instanceof DataBufferUShort ) {
      oArray = ((DataBufferUShort)oBuffer).getData();
    }
    for ( int i=0; i<iDepth; i++ ) {
      Object iArray = null;
      DataBuffer iBuffer = input[i].getDataBuffer();
      if ( iBuffer instanceof DataBufferByte ) {
        iArray = ((DataBufferByte)iBuffer).getData();
      } else if ( iBuffer instanceof DataBufferDouble ) {
        iArray = ((DataBufferDouble)iBuffer).getData();
      } else if ( iBuffer instanceof DataBufferFloat ) {
        iArray = ((DataBufferFloat)iBuffer).getData();
      } else if ( iBuffer instanceof DataBufferInt ) {
        iArray = ((DataBufferInt)iBuffer).getData();
      } else if ( iBuffer instanceof DataBufferShort ) {
        iArray = ((DataBufferShort)iBuffer).getData();
      } else if ( iBuffer instanceof DataBufferUShort ) {
        iArray = ((DataBufferUShort)iBuffer).getData();
      }
      // Copies iWidth elements, treating the data as one element per pixel stored row after row.
      // For slice 3 and width 256 that is elements 768 to 1023, written starting at i*256.
      System.arraycopy( iArray, slice*iWidth, oArray, i*iWidth, iWidth );
    }
    return output;
  }

  // Number of quarter turns that bring the current column axis onto the new one
  private int _getRotations( String oldRow, String oldCol, String newCol ) {
    int rotations = 0;
    // Same axis variable: 0 turns if the signs agree, 2 if they differ (col +Y, newCol -Y gives
    // 2). Otherwise newCol is taken to lie on the row axis, and whether its sign agrees with
    // oldRow picks 1 or 3 turns.
    if ( Talairach.getVariable( newCol ).equals( Talairach.getVariable( oldCol ) ) ) {
      if ( Talairach.isPositive( newCol ) != Talairach.isPositive( oldCol ) ) {
        rotations = 2;
      }
    } else {
      if ( Talairach.isPositive( newCol ) == Talairach.isPositive( oldRow ) ) {
        rotations = 1;
      } else {
        rotations = 3;
      }
    }
    return rotations;
  }

  // Lazily resolved class literal cache
  static Class stringClass;
  static Class doubleClass;
  static Class bufferedImageArrayClass;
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
