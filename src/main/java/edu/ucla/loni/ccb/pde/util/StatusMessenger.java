package edu.ucla.loni.ccb.pde.util;

import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.util.DataPointOperations;
import edu.ucla.loni.ccb.pde.models.CoefficientData;
import edu.ucla.loni.ccb.pde.models.NeighborhoodData;
import edu.ucla.loni.ccb.pde.models.PDE;
import edu.ucla.loni.ccb.pde.models.PDEData;

import java.io.PrintStream;

/**
 * Class for informing the user about the progress of the solution. The
 * StatusMessenger can be set to verbose.
 */
public class StatusMessenger {

    /**
     * The single instance of this class.
     */
    private static StatusMessenger _singleton;

    /**
     * The default output stream.
     */
    private static final PrintStream DEFAULT_PRINT_STREAM = System.out;

    /**
     * Constant string of zeros.
     */
    private static final String ZEROES = "000000000000";

    /**
     * Number of decimal places to use when printing percentages.
     */
    private static final int NUM_DECIMAL = 2;

    /**
     * The output stream.
     */
    private PrintStream _output;

    /**
     * Coefficient buffer for residual calculations.
     */
    private CoefficientData _coeffBuffer = new CoefficientData();

    /**
     * LHS buffer for residual calculations.
     */
    private NeighborhoodData _lhsBuffer = new NeighborhoodData();

    /**
     * RHS buffer for residual calculations.
     */
    private IDataPoint _rhsBuffer = PDE.PROTOTYPE.getPrototype();

    /**
     * Residual buffer for residual calculations.
     */
    private IDataPoint _residualBuffer = PDE.PROTOTYPE.getPrototype();

    /**
     * Flag for whether the reporter is verbose.
     */
    private boolean _verbose = true;

    /**
     * Flag for whether the reporter is fast.
     */
    private boolean _fast = false;

    /**
     * Get the singleton instance of this class.
     * 
     * @return the singleton instance
     */
    public static StatusMessenger getInstance() {
        // The instance is created on first use and writes to System.out until setPrintStream
        // replaces the stream.
        if (null == _singleton) {
            _singleton = new StatusMessenger(DEFAULT_PRINT_STREAM);
        }
        return _singleton;
    }

    /**
     * Set the verbose flag on the singleton instance.
     * 
     * @param b
     *            new value.
     */
    public static void setVerbose(boolean b) {
        // The static setters go through getInstance, so they work even before any other call has
        // created the instance.
        getInstance()._verbose = b;
    }

    /**
     * Set the fast flag on the singleton instance.
     * 
     * @param b
     *            new value.
     */
    public static void setFast(boolean b) {
        getInstance()._fast = b;
    }

    /**
     * Set the output stream.
     * 
     * @param output
     *            new stream
     */
    public static void setPrintStream(PrintStream output) {
        getInstance()._output = output;
    }

    /**
     * Private constructor, to prevent instantiation of this class.
     * 
     * @param output
     *            output stream to use
     */
    private StatusMessenger(PrintStream output) {
        _output = output;
    }

    /**
     * Print a progress msg.
     * 
     * @param completion
     *            percentage complete (from 0 to 100).
     */
    public void report(double completion) {
        report("Progress: " + format(completion, NUM_DECIMAL) + " %");
    }

    /**
     * Print a progress msg.
     * 
     * @param completion
     *            percentage complete (from 0 to 100).
     */
    public void report(String msg, double completion) {
        report(msg + ", Progress: " + format(completion, NUM_DECIMAL) + " %");
    }

    /**
     * Print a message to the reporter's output (if verbose).
     * 
     * @param msg
     *            Message.
     */
    public void report(String msg) {
        if (_verbose) {
            _output.println(" ... " + msg + " ...");
        }
    }

    /**
     * Print the mean residual figure (if verbose and not fast).
     * 
     * @param data
     *            data object
     */
    public void report(PDEData data) {
        // Fast mode skips this pass, which computes a residual at every sample.
        if (_verbose && !_fast) {
            double residualSum = 0;
            for (int i = 0; i < data.getNum(); i++) {
                // The shared buffers are overwritten for each sample, so no allocation happens per
                // sample.
                data.getCoeff().get(i, _coeffBuffer);
                data.getLHS().get(i, _lhsBuffer);
                data.getRHS().get(i, _rhsBuffer);
                PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
                        _residualBuffer);
                residualSum += DataPointOperations.mag(_residualBuffer);
            }
            // When getNum() is 0 this is 0.0 / 0, which evaluates to NaN and prints as "Mean
            // Residual = NaN".
            double residualMean = residualSum / data.getNum();
            report("Mean Residual = " + residualMean);
        }
    }

    /**
     * Print a progress msg and a mean residual figure.
     * 
     * @param completion
     *            percentage complete (from 0 to 100)
     * @param data
     *            data object
     */
    public void report(double completion, PDEData data) {
        if (_verbose) {
            if (!_fast) {
                double residualSum = 0;
                for (int i = 0; i < data.getNum(); i++) {
                    data.getCoeff().get(i, _coeffBuffer);
                    data.getLHS().get(i, _lhsBuffer);
                    data.getRHS().get(i, _rhsBuffer);
                    PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
                            _residualBuffer);
                    residualSum += DataPointOperations.mag(_residualBuffer);
                }
                double residualMean = residualSum / data.getNum();
                report("Progress: " + format(completion, NUM_DECIMAL)
                        + " %, Mean Residual = " + residualMean);
            } else {
                // In fast mode only the percentage is printed.
                report(completion);
            }
        }
    }

    /**
     * Print a progress msg and a mean residual figure.
     * 
     * @param completion
     *            percentage complete (from 0 to 100)
     * @param data
     *            data object
     */
    public void report(String msg, double completion, PDEData data) {
        if (_verbose) {
            if (!_fast) {
                double residualSum = 0;
                for (int i = 0; i < data.getNum(); i++) {
                    data.getCoeff().get(i, _coeffBuffer);
                    data.getLHS().get(i, _lhsBuffer);
                    data.getRHS().get(i, _rhsBuffer);
                    PDE.computeResidual(_coeffBuffer, _lhsBuffer, _rhsBuffer,
                            _residualBuffer);
                    residualSum += DataPointOperations.mag(_residualBuffer);
                }
                double residualMean = residualSum / data.getNum();
                report(msg + ", Progress: " + format(completion, NUM_DECIMAL)
                        + " %, Mean Residual = " + residualMean);
            } else {
                report(msg, completion);
            }
        }
    }

    /**
     * Format a double to the number of decimal places.
     * 
     * @param d
     *            the double
     * @param places
     *            number of decimal places to display
     * @return string rep
     */
    private static String format(double d, int places) {
        // Rounds by adding half a unit in the last kept place and then truncating the string. For
        // example, 12.345 with 2 places becomes 12.35 plus float noise, which is cut to "12.35".
        // 5.0 becomes 5.005, which is cut to "5.00".
        double tmp = d;
        double tmpOffset = 0.5;
        // Loops to build 0.5 / 10^places, which is 0.005 for 2 places.
        for (int i = places; i > 0; --i) {
            tmpOffset /= 10;
        }
        tmp += tmpOffset;
        StringBuffer buf = new StringBuffer();
        buf.append(Double.toString(tmp));

        int start = buf.toString().indexOf('.');
        // end is the number of digits after the decimal point in tmp's string form.
        int end = buf.length() - start - 1;

        if (places > end) {
            // Pads with zeros up to the requested places. ZEROES holds 12 characters, so places -
            // end must not exceed 12.
            buf.append(ZEROES.substring(0, places - end));
            return buf.toString();
        }
        if (end > places) {
            return buf.toString().substring(0, start + places + 1);
        }
        return buf.toString();
    }

}
