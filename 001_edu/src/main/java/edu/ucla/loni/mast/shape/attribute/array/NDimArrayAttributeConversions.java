/*
 * Translates between this package's NDim number array attributes and the shape library's flat and
 * tuple array attributes, and finds the value range of an NDim attribute. Each method dispatches
 * on the runtime class through instanceof chains. One-dimension attributes pair with flat arrays
 * and two-dimension attributes pair with tuple arrays, while the element type (double, float,
 * long, int, short, byte or boxed Number) carries through unchanged. The AttributeSet overload of
 * toArrayAttribute walks a set and passes each NDim number array entry to the single-attribute
 * converter. All methods are static, share no state and keep each attribute's id.
 */
package edu.ucla.loni.mast.shape.attribute.array;

import edu.ucla.loni.ccb.shape.attribute.AttributeSet;
import edu.ucla.loni.ccb.shape.attribute.ByteArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ByteTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.DoubleTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.FloatTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IAttribute;
import edu.ucla.loni.ccb.shape.attribute.ITupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.IntTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.LongArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.LongTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.NumberArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.NumberTupleArrayAttributeImpl;
import edu.ucla.loni.ccb.shape.attribute.ShortArrayAttribute;
import edu.ucla.loni.ccb.shape.attribute.ShortTupleArrayAttribute;
import edu.ucla.loni.ccb.shape.math.VectorMath;

import java.util.Vector;

/**
 * Conversions between the Multi Dim Attribute classes and the Shape
 * Attribute classes, so that data held in one form can be used by tools
 * that work with the other (i.e save as shapefile).
 */
public class NDimArrayAttributeConversions {
	
	/**
	 * Attempt to find min max range of attribute values. This method is 
	 * for internal helper functions to other classes that need to know 
	 * the absolute min and max when normalizing color values etc.
	 * 
	 * TODO: There should be a more efficient way of doing this. Ideally
	 * we could call a INDimArrayAttribute.getMin() and .getMax methods.
	 */
	public static Number [] range(INDimArrayAttribute attr) {
		// Slot 0 receives the minimum and slot 1 the maximum, each boxed in the wrapper matching
		// the element type; for an int array {3, -1, 7} the result is [Integer -1, Integer 7].
		Number[] range = new Number[2];
		
		IArrayAttribute arrayAttribute = null;
		// Each concrete element type is tested before the generic Number case, so primitive arrays
		// are read through their typed accessor; the last inner branch takes any other
		// one-dimension number attribute.
		if (attr instanceof NumberDim1ArrayAttribute) {		
			if (attr instanceof DoubleDim1ArrayAttribute) {
				double[] values = ((DoubleDim1ArrayAttribute)attr).asDouble();
				range[0] = new Double(VectorMath.min(values));
				range[1] = new Double(VectorMath.max(values));
			} else if (attr instanceof FloatDim1ArrayAttribute) {
				float[] values = ((FloatDim1ArrayAttribute)attr).asFloat();
				range[0] = new Float(VectorMath.min(values));
				range[1] = new Float(VectorMath.max(values));				
			} else if (attr instanceof LongDim1ArrayAttribute) {
				long[] values = ((LongDim1ArrayAttribute)attr).asLong();
				range[0] = new Long(VectorMath.min(values));
				range[1] = new Long(VectorMath.max(values));								
			} else if (attr instanceof IntDim1ArrayAttribute) {
				int[] values = ((IntDim1ArrayAttribute)attr).asInt();
				range[0] = new Integer(VectorMath.min(values));
				range[1] = new Integer(VectorMath.max(values));												
			} else if (attr instanceof ShortDim1ArrayAttribute) {
				short[] values = ((ShortDim1ArrayAttribute)attr).asShort();
				range[0] = new Short(VectorMath.min(values));
				range[1] = new Short(VectorMath.max(values));																
			} else if (attr instanceof ByteDim1ArrayAttribute) {
				byte[] values = ((ByteDim1ArrayAttribute)attr).asByte();
				range[0] = new Byte(VectorMath.min(values));
				range[1] = new Byte(VectorMath.max(values));																				
			} else if (attr instanceof NumberDim1ArrayAttribute){
				// Fallback for one-dimension attributes of no listed primitive type; the boxed
				// Number array goes to VectorMath as is, and its results are stored without
				// re-wrapping.
				Number[] values = ((NumberDim1ArrayAttribute)attr).asNumber();
				range[0] = VectorMath.min(values);
				range[1] = VectorMath.max(values);
			}//else-end if	
		} else if (attr instanceof NumberDim2ArrayAttribute) {
			if (attr instanceof DoubleDim2ArrayAttribute) {
				double[][] values = ((DoubleDim2ArrayAttribute)attr).asDouble();
				// VectorMath.range returns a pair read here as minimum at index 0 and maximum at
				// index 1 over the two-dimension array, and both are boxed into the same wrapper
				// type as the elements.
				double[] r= VectorMath.range(values);
				range[0] = new Double(r[0]);
				range[1] = new Double(r[1]);
			} else if (attr instanceof FloatDim2ArrayAttribute) {
				float[][] values = ((FloatDim2ArrayAttribute)attr).asFloat();
				float[] r = VectorMath.range(values);
				range[0] = new Float(r[0]);
				range[1] = new Float(r[1]);				
			} else if (attr instanceof LongDim2ArrayAttribute) {
				long[][] values = ((LongDim2ArrayAttribute)attr).asLong();
				long[] r = VectorMath.range(values);
				range[0] = new Long(r[0]);
				range[1] = new Long(r[1]);								
			} else if (attr instanceof IntDim2ArrayAttribute) {
				int[][] values = ((IntDim2ArrayAttribute)attr).asInt();
				int[] r= VectorMath.range(values);
				range[0] = new Integer(r[0]);
				range[1] = new Integer(r[1]);												
			} else if (attr instanceof ShortDim2ArrayAttribute) {
				short[][] values = ((ShortDim2ArrayAttribute)attr).asShort();
				short[] r = VectorMath.range(values);
				range[0] = new Short(r[0]);
				range[1] = new Short(r[1]);																
			} else if (attr instanceof ByteDim2ArrayAttribute) {
				byte[][] values = ((ByteDim2ArrayAttribute)attr).asByte();
				byte[] r = VectorMath.range(values);
				range[0] = new Byte(r[0]);
				range[1] = new Byte(r[1]);																				
			} else if (attr instanceof NumberDim2ArrayAttribute){
				Number[][] values = ((NumberDim2ArrayAttribute)attr).asNumber();
				// Unlike the typed branches, the array returned by VectorMath becomes the result
				// itself, replacing the two-slot array created at the start.
				range = VectorMath.range(values);
			}//else-end if								
		} else {			
			// Attributes that are neither one- nor two-dimension number arrays are rejected; a
			// null attr also fails every instanceof test and lands here, where getClass() throws
			// NullPointerException.
			throw new IllegalArgumentException(
				"Unsupported Class: " + attr.getClass().getName()); 
		}//else-end if
		
		
		
		return range;
	}//end range method
	
	/**
	 * Replace each NDim number array attribute of the set by its standard
	 * array attribute, keeping the same id. Attributes that cannot be
	 * converted are left unchanged.
	 *    
	 * @param attrSet
	 */
	public static void toArrayAttribute(AttributeSet attrSet) {
		// The ids of NDimNumberArrayAttribute entries are gathered once up front, and the loop
		// then looks up and converts each one in turn by id.
		Vector<String> dimArrayAttr = 
				attrSet.getIdsAsVector(NDimNumberArrayAttribute.class);
		
		for(int index = 0; index < dimArrayAttr.size(); index++) {
			String attrId = dimArrayAttr.get(index);
			IAttribute ndimAttr = attrSet.getAttribute(attrId);
			
			// An IllegalArgumentException from the converter, raised for an attribute that is
			// neither a one- nor a two-dimension number array, is swallowed, so that entry stays
			// as it was and the loop moves on to the next id.
			try {
				
				// The converted attribute is built with the source attribute's id, so adding it
				// places it under the same id the NDim entry had.
				IArrayAttribute arrayAttribute = 
					NDimArrayAttributeConversions.toArrayAttribute(
						ndimAttr);
				
				attrSet.addAttribute(arrayAttribute, true); 
			
			} catch (IllegalArgumentException iae) {
				//Do nothing for non-supported arrays
			}//end try-outer
			
		}//end for - array Attribute types
	}//end toArrayAttribute
	
	/**
	 * Convert the NDim array attribute values back to the standard 
	 * array attributes shown below. 
	 * 
	 * TODO: Automate the lookup to all the class here so that we are
	 * not dependent on a hard compile.
	 * 
	 * @param attr
	 */	
	public static IArrayAttribute toArrayAttribute(
			IAttribute attr) {
		
		// Inside both the Dim1 and Dim2 branches the final generic Number case assigns this, so
		// every accepted input yields a non-null result.
		IArrayAttribute arrayAttribute = null;
		if (attr instanceof NumberDim1ArrayAttribute) {		
			// Typed subclasses come before the generic Number test, which every attribute in this
			// branch passes; moving that test up would send all of them to
			// NumberArrayAttributeImpl.
			if (attr instanceof DoubleDim1ArrayAttribute) {
				double[] values = ((DoubleDim1ArrayAttribute)attr).asDouble();
				arrayAttribute = new DoubleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof FloatDim1ArrayAttribute) {
				float[] values = ((FloatDim1ArrayAttribute)attr).asFloat();
				arrayAttribute = new FloatArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof LongDim1ArrayAttribute) {
				long[] values = ((LongDim1ArrayAttribute)attr).asLong();
				arrayAttribute = new LongArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof IntDim1ArrayAttribute) {
				int[] values = ((IntDim1ArrayAttribute)attr).asInt();
				arrayAttribute = new IntArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ShortDim1ArrayAttribute) {
				short[] values = ((ShortDim1ArrayAttribute)attr).asShort();
				arrayAttribute = new ShortArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ByteDim1ArrayAttribute) {
				byte[] values = ((ByteDim1ArrayAttribute)attr).asByte();
				arrayAttribute = new ByteArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof NumberDim1ArrayAttribute) {
				Number[] values = ((NumberDim1ArrayAttribute)attr).asNumber();
				arrayAttribute = new NumberArrayAttributeImpl(attr.getId(), values); 
			}//else-end if	
		} else if (attr instanceof NumberDim2ArrayAttribute) {
			// Two-dimension attributes become tuple arrays; the [][] array from the typed accessor
			// is handed to the tuple constructor with its shape as read.
			if (attr instanceof DoubleDim2ArrayAttribute) {
				double[][] values = ((DoubleDim2ArrayAttribute)attr).asDouble();
				arrayAttribute = new DoubleTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof FloatDim2ArrayAttribute) {
				float[][] values = ((FloatDim2ArrayAttribute)attr).asFloat();
				arrayAttribute = new FloatTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof LongDim2ArrayAttribute) {
				long[][] values = ((LongDim2ArrayAttribute)attr).asLong();
				arrayAttribute = new LongTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof IntDim2ArrayAttribute) {
				int[][] values = ((IntDim2ArrayAttribute)attr).asInt();
				arrayAttribute = new IntTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ShortDim2ArrayAttribute) {
				short[][] values = ((ShortDim2ArrayAttribute)attr).asShort();
				arrayAttribute = new ShortTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ByteDim2ArrayAttribute) {
				byte[][] values = ((ByteDim2ArrayAttribute)attr).asByte();
				arrayAttribute = new ByteTupleArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof NumberDim2ArrayAttribute) {
				Number[][] values = ((NumberDim2ArrayAttribute)attr).asNumber();
				arrayAttribute = new NumberTupleArrayAttributeImpl(attr.getId(), values); 
			}//else-end if							
		} else {			
			// Same rejection rule as in range: only one- and two-dimension number arrays are
			// accepted, and null input also ends here with a NullPointerException from getClass().
			throw new IllegalArgumentException(
				"Unsupported conversion to : " + attr.getClass().getName()); 
		}//else-end if
		
		return arrayAttribute;
	}//end toArrayAttribute	


	/**
	 * Convert for exporting multi dim purposes.
	 * 
	 * TODO: Automate the lookup to all the class here so that we are
	 * not dependent on a hard compile.
	 * 
	 * @param attr
	 */	
	public static INDimArrayAttribute toNDimArrayAttribute(
			IAttribute attr
		) 
	{
		// Only the six primitive flat and six primitive tuple array types are mapped; any other
		// IArrayAttribute or ITupleArrayAttribute, such as NumberArrayAttributeImpl, matches no
		// inner branch and the method returns null instead of throwing.
		INDimArrayAttribute arrayAttribute = null;
		if (attr instanceof IArrayAttribute) {		
			if (attr instanceof DoubleArrayAttribute) {
				double[] values = ((DoubleArrayAttribute)attr).asDouble();
				// The Dim1 attribute takes the source id and the array read from asDouble; the
				// same pattern repeats for each element type below.
				arrayAttribute = new DoubleDim1ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof FloatArrayAttribute) {
				float[] values = ((FloatArrayAttribute)attr).asFloat();
				arrayAttribute = new FloatDim1ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof LongArrayAttribute) {
				long[] values = ((LongArrayAttribute)attr).asLong();
				arrayAttribute = new LongDim1ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof IntArrayAttribute) {
				int[] values = ((IntArrayAttribute)attr).asInt();
				arrayAttribute = new IntDim1ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ShortArrayAttribute) {
				short[] values = ((ShortArrayAttribute)attr).asShort();
				arrayAttribute = new ShortDim1ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ByteArrayAttribute) {
				byte[] values = ((ByteArrayAttribute)attr).asByte();
				arrayAttribute = new ByteDim1ArrayAttribute(attr.getId(), values); 
			}//else-end if	
		} else if (attr instanceof ITupleArrayAttribute) {
			// Tuple arrays are read as [][] arrays and become Dim2 attributes of the matching
			// element type, again keeping the id.
			if (attr instanceof DoubleTupleArrayAttribute) {
				double[][] values = ((DoubleTupleArrayAttribute)attr).asDouble();
				arrayAttribute = new DoubleDim2ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof FloatTupleArrayAttribute) {
				float[][] values = ((FloatTupleArrayAttribute)attr).asFloat();
				arrayAttribute = new FloatDim2ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof LongTupleArrayAttribute) {
				long[][] values = ((LongTupleArrayAttribute)attr).asLong();
				arrayAttribute = new LongDim2ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof IntTupleArrayAttribute) {
				int[][] values = ((IntTupleArrayAttribute)attr).asInt();
				arrayAttribute = new IntDim2ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ShortTupleArrayAttribute) {
				short[][] values = ((ShortTupleArrayAttribute)attr).asShort();
				arrayAttribute = new ShortDim2ArrayAttribute(attr.getId(), values); 
			} else if (attr instanceof ByteTupleArrayAttribute) {
				byte[][] values = ((ByteTupleArrayAttribute)attr).asByte();
				arrayAttribute = new ByteDim2ArrayAttribute(attr.getId(), values); 
			}//else-end if							
		} else {			
			// Inputs that are neither flat nor tuple array attributes are rejected, and a null
			// input reaches here too and fails on getClass().
			throw new IllegalArgumentException(
				"Unsupported conversion to IArrayAttribute: " + attr.getClass().getName()); 
		}//else-end if
		
		return arrayAttribute;
	}//end toNDimArrayAttribute	
	
}//end NDimArrayAttributeConversions
