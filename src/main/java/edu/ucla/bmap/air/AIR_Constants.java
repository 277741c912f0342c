/*
 * Collects shared numeric settings for the AIR code: the number of Pade coefficients for the tanh
 * ratio approximation, the radix and epsilon used by the HQR routine, and integer status codes
 * grouped by area.
 */
package edu.ucla.bmap.air;

public class AIR_Constants {

   	/** Pade
	    number of coefficients to use in ratio
	    approximation to tanh function
	*/
	public static final int PADE = 8;

	/** constants used by HQR
	*/
	public static final int FLT_RADIX = 2;
	/**
	 * About 2^-52, the IEEE double machine epsilon, written as a float literal.
	 */
	public static final float DBL_EPSILON = 2.220446e-16F;
	
		
	/** Error codes */
	
	public static final int AIR_ERROR_OK = 0 ;
	public static final int AIR_ERROR_FAIL = (-1) ;
	public static final int AIR_UNSUCESSFUL_ERROR= (0);
	
	/** Matrix error */
	
	public static final int AIR_VOLUME_ZERO_DIM_ERROR = (700);  
	public static final int AIR_NORM_FILE_MISMATCH_ERROR	= (710);
	public static final int AIR_CANT_3D_SINGLE_PLANE_ERROR = (720);
	
	/** Log error */
	public static final int AIR_COMPLEX_LOG_UNDEFINED_ERROR = (730);    
	public static final int AIR_SCHUR_FAILURE_ERROR = (738);		
	public static final int AIR_SINGULAR_EEXPER_ERROR = (740);
	public static final int  AIR_SINGULAR_ELOGER_ERROR = (741);
	public static final int AIR_NONPOSITIVE_ELOGER_ERROR = (742);	
	public static final int AIR_HQR_FAILURE_ERROR = (748);
	
	public static final int AIR_EXCHNG_CONVERGENCE_ERROR = (750);	
	
	/* GenAIR error*/
	public static final int AIR_INVALID_RESIZING_ERROR	= (760) ;
	public static final int AIR_INVALID_SHADING_ERROR = (761);
	public static final int AIR_INVALID_UT_ERROR = (762);

	
}
