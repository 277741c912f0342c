/*
 * Prints progress and residual status lines through one shared instance that is created lazily;
 * static setters change its stream, verbosity and fast flag. Every report overload ends in
 * report(String), which prints only while verbose. The PDEData overloads average the mag of the
 * pointwise residual over all indices, unless fast is set. They reuse the instance's buffers from
 * call to call. format rounds a percentage to NUM_DECIMAL digits by adding half a unit and cutting
 * the text.
 */
package edu.ucla.loni.ccb.pde;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDEData;

import java.io.PrintStream;

/**
 * Class for keeping track of status for the PDE algorithm. By default it
 * relays messages to System.out; another print stream can be set.
 * 
 * 
 */
public class StatusMessenger {
	/**
	 * Created on the first getInstance call; each static setter goes through getInstance, so
	 * calling one also creates it.
	 */
	private static StatusMessenger _singleton;
	private static final PrintStream DEFAULT_PRINT_STREAM = System.out;
	/**
	 * Holds the padding for format, which can add at most twelve zeros.
	 */
	private static final String ZEROES = "000000000000";
	private static final int NUM_DECIMAL = 2;
	
	private PrintStream _output;
	
	/**
	 * Scratch buffers shared by all PDEData reports; each call overwrites them.
	 */
	private CoefficientData _coeffBuffer = new CoefficientData();
	private NeighborhoodData _lhsBuffer = new NeighborhoodData();
	private IDataPoint _rhsBuffer = PDE.PROTOTYPE.getPrototype();
	private IDataPoint _residualBuffer = PDE.PROTOTYPE.getPrototype();
	
	private boolean _verbose = true;
	/**
	 * When true, the PDEData overloads skip the residual loop.
	 */
	private boolean _fast = false;
	
	public static StatusMessenger getInstance() {
		if ( _singleton == null ) {
			_singleton = new StatusMessenger(DEFAULT_PRINT_STREAM);
		}
		return _singleton;
	}
	
	public static void setVerbose( boolean verbose ) {
		getInstance()._verbose = verbose;
	}
	
	public static void setFast( boolean fast ) {
		getInstance()._fast = fast;
	}
	
	public static void setPrintStream( PrintStream output ) {
		getInstance()._output = output;
	}
	
	private StatusMessenger( PrintStream output ) {
		_output = output;
	}
	
	public void report( double percentComplete ) {
		report("Progress: " + format(percentComplete, NUM_DECIMAL) + " %");
	}
	
	public void report( String statusMessage, double percentComplete ) {
		report(statusMessage + ", Progress: "
				+ format(percentComplete, NUM_DECIMAL) + " %");
	}
	
	public void report( String statusMessage ) {
		if ( _verbose ) {
			_output.println(" ... " + statusMessage + " ...");
		}
	}
	
	/**
	 * Unlike the other PDEData overloads, this one prints nothing at all in fast mode.
	 */
	public void report( PDEData data ) {
		if ( _verbose ) {
			if ( !_fast ) {
				double sum = 0;
				for ( int i = 0; i < data.num(); i++ ) {
					data.getCoeff().get(i, _coeffBuffer);
					data.getLHS().get(i, _lhsBuffer);
					data.getRHS().get(i, _rhsBuffer);
					PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
							_residualBuffer);
					sum = sum + DataPointOperations.mag(_residualBuffer);
				}
				// If data.num() is 0, this is 0.0/0, so NaN is printed.
				double residualMagnitude = sum / data.num();
				report("Mean Residual = " + residualMagnitude);
			}
		}
	}
	
	public void report( double percentComplete, PDEData data ) {
		if ( _verbose ) {
			if ( !_fast ) {
				double sum = 0;
				for ( int i = 0; i < data.num(); i++ ) {
					data.getCoeff().get(i, _coeffBuffer);
					data.getLHS().get(i, _lhsBuffer);
					data.getRHS().get(i, _rhsBuffer);
					PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
							_residualBuffer);
					sum = sum + DataPointOperations.mag(_residualBuffer);
				}
				double residualMagnitude = sum / data.num();
				report("Progress: " + format(percentComplete, NUM_DECIMAL)
						+ " %, Mean Residual = " + residualMagnitude);
			} else {
				// In fast mode this falls back to the progress-only message, with no residual
				// pass.
				report(percentComplete);
			}
		}
	}
	
	public void report( String message, double percentComplete, PDEData data ) {
		if ( _verbose ) {
			if ( !_fast ) {
				double sum = 0;
				for ( int i = 0; i < data.num(); i++ ) {
					data.getCoeff().get(i, _coeffBuffer);
					data.getLHS().get(i, _lhsBuffer);
					data.getRHS().get(i, _rhsBuffer);
					PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
							_residualBuffer);
					sum = sum + DataPointOperations.mag(_residualBuffer);
				}
				double residualMagnitude = sum / data.num();
				report(message + ", Progress: "
						+ format(percentComplete, NUM_DECIMAL)
						+ " %, Mean Residual = " + residualMagnitude);
			} else {
				report(message, percentComplete);
			}
		}
	}
	
	/**
	 * Example with number 12.3456 and numDecimal 2: temp becomes 0.005, number becomes 12.3506,
	 * and the text "12.3506" has four decimals, so it is cut to "12.35".
	 */
	private static String format( double number, int numDecimal ) {
		// round up
		double temp = .5;
		// Divides 0.5 by 10 once per decimal, giving half a unit in the last kept place, for
		// example 0.005 for two decimals.
		for ( int i = numDecimal; i > 0; i-- ) {
			temp = temp / 10;
		}
		number = number + temp;
		
		StringBuffer buffer = new StringBuffer();
		buffer.append(Double.toString(number));
		int decimalpt = buffer.toString().indexOf('.');
		// Counts the digits after the decimal point in the text form.
		int amtdec = buffer.length() - decimalpt - 1;
		
		// append zeros at end if needed
		if ( numDecimal > amtdec ) {
			buffer.append(ZEROES.substring(0, numDecimal - amtdec));
			return buffer.toString();
		} else if ( amtdec > numDecimal ) {
			return buffer.toString().substring(0, decimalpt + numDecimal + 1);
		} else
			return buffer.toString();
	}
}
