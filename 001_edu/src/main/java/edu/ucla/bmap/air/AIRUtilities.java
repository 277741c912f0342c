/*
 * Turns vectors and matrices into readable text or Java array source, clears matrices in place,
 * hands out fresh stacks of 2x2 and 4x4 scratch matrices, and serves the Pade tanh coefficients.
 * The coefficients are computed once, on the first call to either getter, when AIR.padetanh fills
 * two eight-slot arrays, and are then kept in static fields. Both getters return those cached
 * arrays themselves, so a caller that writes into one changes what every later caller sees.
 */
package edu.ucla.bmap.air;

import edu.ucla.bmap.air.exception.AIR_HQRException;

import java.text.NumberFormat;
import java.util.Locale;

public class AIRUtilities {
        //the sizes of the temporary arrays
        public static final int TEMPORARY_STORAGE2_MATRIX_DIM = 2;
        public static final int TEMPORARY_STORAGE4_MATRIX_DIM = 4;
        
        
        /**
         * The output is a header such as "Elements: 2", a line break, then the values
         * space-separated in the default locale with at most six fraction digits, so {1.5, 2.0}
         * gives "1.5 2" on the second line.
         */
        public static String toString(double[] v) {
          String delim = " ";
	  String nl = System.getProperty ( "line.separator" );
	  NumberFormat fmt = NumberFormat.getInstance();
	  fmt.setMaximumFractionDigits(6);
	  
	  int rows = v.length;
	  
	  StringBuffer s = new StringBuffer( "Elements: " + rows );
	  s.append(nl);
	  
	  for (int r=0; r<rows; r++) {
               s.append( fmt.format(v[r]) );
	       if ( r < rows-1 ) s.append(delim);
          }
	  
	  return s.toString();	
	}
        public static String toString(double[][] m) {
          String delim = " ";
	  String nl = System.getProperty ( "line.separator" );
	  NumberFormat fmt = NumberFormat.getInstance();
	  fmt.setMaximumFractionDigits(6);
	  
	  int rows = m.length;
	  // Reading row 0 needs at least one row, and every row is printed as if it were as wide as
	  // the first.
	  int cols = m[0].length;
	  
	  StringBuffer s = new StringBuffer( "Rows: " + rows + " Cols: " + cols );
	  s.append(nl);
	  
	  for (int r=0; r<rows; r++) {
	       for (int c=0; c<cols; c++) {
                    s.append( fmt.format(m[r][c]) );
		    if ( c < cols-1 ) s.append(delim);
	       } 

	       // Rows are joined by line breaks, so the text ends without a trailing newline.
	       if ( r < rows-1 ) s.append(nl);
          }
	  
	  return s.toString();	
	}
	
	/**
	 * For name "a" and {{1,2},{3,4}}, the result is the declaration line, then "{1,2}," and
	 * "{3,4}};" on the next two lines, ready to paste as a Java initializer.
	 */
	public static String toMatrixCode(String name, double[][] m) {
		
          String delim = ",";
          String nl = System.getProperty ( "line.separator" );
          NumberFormat fmt = NumberFormat.getInstance(Locale.US);
          fmt.setMaximumFractionDigits(6);
          fmt.setGroupingUsed(false);
	  
          int rows = m.length;
          int cols = m[0].length;
	  
          StringBuffer s = new StringBuffer( "double [][]  " + name + " = {" + nl );
	  
          for (int r=0; r<rows; r++) {
                s.append("{");
                for (int c=0; c<cols; c++) {
                    // US format without grouping, so the emitted source reads as Java literals.
                    s.append( fmt.format(m[r][c]) );
                    if ( c < cols-1 ) s.append(delim);
                } 
                if ( r < rows-1 ) s.append("},"+ nl);
                else s.append("}");
          }//end of r
	  s.append("};");
          return s.toString();
		
	}
	
        public static void zeroArray(double[][] array) {
          for (int r=0; r<array.length; r++) {
               for (int c=0; c<array[r].length; c++) {
		    array[r][c] = 0.0;
               }
          }
	}

	static private double _toproot[];
	static private double _botroot[];
	
	/** Method to get Pade denominator.
	    @return the denominator as an array of doubles
	*/
	static public double[] getPadeDenominator()
	    throws AIR_HQRException {
	    
	    // A null in either field recomputes both, so the pair always comes from one padetanh call.
	    if ( _toproot == null || _botroot == null ) _calcPadeRoots();
	    
	    return _botroot;
		
	}
	static public double[] getPadeNumerator()
	    throws AIR_HQRException {
	    
	    if ( _toproot == null || _botroot == null ) _calcPadeRoots();
	    
	    return _toproot;

	}
	static private void _calcPadeRoots() throws AIR_HQRException {
	    
	    _toproot = new double[8];
	    _botroot = new double[8];
	    
	    AIR.padetanh( _toproot, _botroot );

	}

	/**
	 * Defaults to a stack of twenty 2x2 matrices, all zero.
	 */
	public static double[][][] getStorage2(){
		return getStorage2(20);
	}
	public static double[][][] getStorage2(int howMany) {
	    return new double[howMany][TEMPORARY_STORAGE2_MATRIX_DIM][TEMPORARY_STORAGE2_MATRIX_DIM];
	}
	
	/** Method to get double [][][] storage4.
	    @return storage with 4x4 matrices
	*/
	static public double[][][] getStorage4() {
	    // Each call allocates ten new zeroed 4x4 matrices, so callers never share this scratch
	    // space.
	    return new double[10][TEMPORARY_STORAGE4_MATRIX_DIM][TEMPORARY_STORAGE4_MATRIX_DIM];
	}
	
	/**
	 * imag must be at least as large as real in both dimensions; real 1 with imag -2 prints as "1
	 * + -2i", and every row, the last included, ends with a line break.
	 */
	public static String printDoubleMatrix(double[][]real, double[][] imag){
		 String delim = " ";
		  String nl = System.getProperty ( "line.separator" );
		  NumberFormat fmt = NumberFormat.getInstance();
		  fmt.setMaximumFractionDigits(6);
		  
		  int rows = real.length;
		  
		  int cols = real[0].length;
		  StringBuffer s  = new StringBuffer();

		  
		  for (int r=0; r<rows; r++) {
		  	for (int c=0; c<cols; c++) {
		  		   s.append( fmt.format(real[r][c])+ " + "+fmt.format(imag[r][c])+"i" );
		  		   if ( c < cols-1 ) s.append(delim);
		  		   
		  	}
		  	s.append(nl);
		  }
		  return s.toString();
	}
}
