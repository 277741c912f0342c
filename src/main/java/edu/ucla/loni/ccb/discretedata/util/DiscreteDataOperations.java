package edu.ucla.loni.ccb.discretedata.util;

import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.shape.math.VectorMathDouble;

import java.io.PrintStream;

public final class DiscreteDataOperations {

    private static final int PLANAR_DIM = 2;

    private static final int X_INDEX = 0;

    private static final int Y_INDEX = 1;

    /**
     * Takes over the values of point with the minimum value from each
     * coordinate.
     * 
     * @param data
     *            the data
     * @param point
     *            Takes over the minimum values of the data.
     */
    public static void computeMinimumValues(IDiscreteData data,
            IDataPoint point) {
        ISample s = data.getSampling().getSamplePrototype();
        // The seed is the value at the prototype sample, so the result is a real data value rather
        // than an arbitrary sentinel; the loop then lowers each coordinate independently, so the
        // result need not equal any single stored point.
        data.get(s, point);
        IDataPoint temp = data.getDataPrototype();
        for (int i = 0; i < data.getSampling().size(); i++) {
            data.getSampling().mapIndexToSample(i, s);
            data.get(s, temp);
            for (int j = 0; j < temp.getDimension(); j++) {
                // Each coordinate is compared on its own: values (1,5) and (3,2) give a minimum of
                // (1,2).
                point.set(j, Math.min(temp.getDouble(j), point.getDouble(j)));
            }
        }
    }

    /**
     * Takes over the values of point with the maximum value from each
     * coordinate.
     * 
     * @param data
     *            -- the data.
     * @param point
     *            -- Takes over the maximum values of the data.
     */
    public static void computeMaximumValues(IDiscreteData data,
            IDataPoint point) {
        ISample s = data.getSampling().getSamplePrototype();
        // The seed is taken from the prototype sample before the scan, so no sentinel such as
        // negative infinity is needed.
        data.get(s, point);
        IDataPoint temp = data.getDataPrototype();
        for (int i = 0; i < data.getSampling().size(); i++) {
            data.getSampling().mapIndexToSample(i, s);
            data.get(s, temp);
            for (int j = 0; j < temp.getDimension(); j++) {
                // Each coordinate takes its own maximum: values (1,5) and (3,2) give (3,5).
                point.set(j, Math.max(temp.getDouble(j), point.getDouble(j)));
            }
        }
    }

    /**
     * Sums the Euclidean magnitude of every data point; values (3,4) and (0,1) give 5 + 1 = 6.
     */
    public static double computeSumMagnitude(IDiscreteData data) {
        double sum = 0;
        IDataPoint data_prototype = data.getDataPrototype();
        double vals[] = data_prototype.getDoublePrototype();
        for (ISample s : data.getSampling()) {
            // The same point and array are reused for every sample, so each get overwrites the
            // previous values.
            data.get(s, data_prototype);
            data_prototype.get(vals);
            sum += VectorMathDouble.magnitude(vals);
        }
        return sum;
    }

    public static double computeAverageMagnitude(IDiscreteData data) {
        // An empty sampling divides by zero here; in double arithmetic that yields NaN or infinity
        // rather than an exception.
        return computeSumMagnitude(data) / data.getSampling().size();
    }

    /**
     * Square root of the summed squared magnitudes, which treats all coordinates of all samples as
     * one vector: values (3,4) and (0,0) give 5.
     */
    public static double norm(IDiscreteData data) {
        double sum = 0;
        IDataPoint data_prototype = data.getDataPrototype();
        double vals[] = data_prototype.getDoublePrototype();
        for (ISample s : data.getSampling()) {
            data.get(s, data_prototype);
            data_prototype.get(vals);
            double mag = VectorMathDouble.magnitude(vals);
            sum += (mag * mag);
        }
        return Math.sqrt(sum);
    }

    /**
     * Print the values of a discrete data.
     * 
     * @param fn
     *            -- identifies the discrete data on the output.
     * @param out
     *            -- the stream to receive the output.
     */
    public static void print(IDiscreteData fn, PrintStream out) {

        // The row and column loops below address samples only through the X and Y indices, so
        // other sample dimensions are rejected.
        if (fn.getSampleDimension() != PLANAR_DIM) {
            throw new IllegalArgumentException(
                    "Printing is only implemented for two dimensional grids.");
        }

        String open_brace = "[";
        String close_brace = "]";
        String open_parn = "(";
        String close_parn = ")";
        String delim = ",";
        String delim_parn = ";";
        String space = " ";
        String newline = System.getProperty("line.separator");
        String dash = "------------------------------------------";

        StringBuffer sb = new StringBuffer();
        sb.append(dash + newline);
        sb.append(fn.toString() + newline);
        sb.append("Data: " + newline);
        sb.append(open_brace);
        ISample sample = fn.getSampling().getSamplePrototype();
        IDataPoint data = fn.getDataPrototype();
        // Rows are walked in the outer loop, so the output reads row by row, with points separated
        // by a space and rows by a semicolon.
        for (int y = 0; y < fn.getSampling().getNum(Y_INDEX); ++y) {
            for (int x = 0; x < fn.getSampling().getNum(X_INDEX); ++x) {

                sample.set(X_INDEX, x);
                sample.set(Y_INDEX, y);
                fn.get(sample, data);

                sb.append(open_parn);
                for (int i = 0; i < fn.getDataDimension() - 1; ++i) {
                    sb.append(data.getFloat(i));
                    sb.append(delim);
                }
                // The last coordinate is written outside the loop so that no trailing comma
                // appears; a data dimension of zero would make this index -1.
                sb.append(data.getFloat(fn.getDataDimension() - 1));
                sb.append(close_parn);

                if (x != fn.getSampling().getNum(X_INDEX) - 1) {
                    sb.append(space);
                }
            }

            if (y != fn.getSampling().getNum(Y_INDEX) - 1) {
                sb.append(delim_parn + space);
            }
        }
        sb.append(close_brace + newline);

        out.println(sb.toString());
    }

    /**
     * Writes arg1 + arg2 into output point by point; all three samplings and data dimensions must
     * match.
     */
    public static void plus(IDiscreteData arg1, IDiscreteData arg2,
            IDiscreteData output) {

        // --- Check input: argument's data spaces must match.
        if (!arg1.getSampling().equals(arg2.getSampling())
                || !arg1.getSampling().equals(output.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (arg1.getDataDimension() != arg2.getDataDimension()
                || arg1.getDataDimension() != output.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = arg1.getDataPrototype();
        IDataPoint temp2 = arg2.getDataPrototype();
        IDataPoint temp3 = output.getDataPrototype();

        // Iterating arg1's sampling also covers arg2 and output, which the checks above proved
        // equal.
        for (ISample s : arg1.getSampling()) {
            arg1.get(s, temp1);
            arg2.get(s, temp2);
            DataPointOperations.plus(temp1, temp2, temp3);
            output.set(s, temp3);

        }
    }

    /**
     * Writes arg1 - arg2 into output point by point, with the same matching rules as plus.
     */
    public static void minus(IDiscreteData arg1, IDiscreteData arg2,
            IDiscreteData output) {

        // --- Check input: argument's data spaces must match.
        if (!arg1.getSampling().equals(arg2.getSampling())
                || !arg1.getSampling().equals(output.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (arg1.getDataDimension() != arg2.getDataDimension()
                || arg1.getDataDimension() != output.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = arg1.getDataPrototype();
        IDataPoint temp2 = arg2.getDataPrototype();
        IDataPoint temp3 = output.getDataPrototype();

        for (ISample s : arg1.getSampling()) {
            arg1.get(s, temp1);
            arg2.get(s, temp2);
            DataPointOperations.minus(temp1, temp2, temp3);
            output.set(s, temp3);
        }
    }

    /**
     * Writes the coordinate-wise product of arg1 and arg2 into output.
     */
    public static void elementProduct(IDiscreteData arg1, IDiscreteData arg2,
            IDiscreteData output) {

        // --- Check input: argument's data spaces must match.
        if (!arg1.getSampling().equals(arg2.getSampling())
                || !arg1.getSampling().equals(output.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (arg1.getDataDimension() != arg2.getDataDimension()
                || arg1.getDataDimension() != output.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = arg1.getDataPrototype();
        IDataPoint temp2 = arg2.getDataPrototype();
        IDataPoint temp3 = output.getDataPrototype();

        for (ISample s : arg1.getSampling()) {
            arg1.get(s, temp1);
            arg2.get(s, temp2);
            DataPointOperations.elementProduct(temp1, temp2, temp3);
            output.set(s, temp3);
        }
    }

    /**
     * Sets the discrete data to the sum of it and another.
     * 
     * @param fn1
     *            -- the first input.
     * @param fn2
     *            -- the second input.
     */
    public static void plusEquals(IDiscreteData fn1, IDiscreteData fn2) {

        // --- Check input: argument's data spaces must match.
        if (!fn1.getSampling().equals(fn2.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (fn1.getDataDimension() != fn2.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = fn1.getDataPrototype();
        IDataPoint temp2 = fn2.getDataPrototype();

        for (ISample s : fn1.getSampling()) {
            fn1.get(s, temp1);
            fn2.get(s, temp2);
            DataPointOperations.plusEquals(temp1, temp2);
            // The updated point must be written back, because the value obtained from get is
            // reused for the next sample.
            fn1.set(s, temp1);
        }
    }

    /**
     * Sets the discrete data to the difference of it and another discrete data.
     * 
     * @param fn1
     *            -- the first input.
     * @param fn2
     *            -- the second input.
     */
    public static void minusEquals(IDiscreteData fn1, IDiscreteData fn2) {

        // --- Check input: argument's data spaces must match.
        if (!fn1.getSampling().equals(fn2.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (fn1.getDataDimension() != fn2.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = fn1.getDataPrototype();
        IDataPoint temp2 = fn2.getDataPrototype();

        for (ISample s : fn1.getSampling()) {
            fn1.get(s, temp1);
            fn2.get(s, temp2);
            DataPointOperations.minusEquals(temp1, temp2);
            fn1.set(s, temp1);
        }
    }

    /**
     * Sets the discrete data to the product of it and a scalar.
     * 
     * @param fn1
     *            -- the first input.
     * @param s
     *            -- the second input.
     */
    public static void timesEquals(IDiscreteData fn1, float s) {
        // A NaN or infinite scale would spoil every value, so it is refused before any data is
        // changed.
        if (Float.isNaN(s) || Float.isInfinite(s)) {
            throw new IllegalArgumentException(
                    "The scalar must be well defined.");
        }

        IDataPoint temp1 = fn1.getDataPrototype();

        for (ISample s_ : fn1.getSampling()) {
            fn1.get(s_, temp1);
            DataPointOperations.timesEquals(temp1, s);
            fn1.set(s_, temp1);
        }
    }

    /**
     * Multiplies arg1 in place by arg2 coordinate by coordinate; despite the name, this is an
     * element-wise product, not a scalar one.
     */
    public static void timesEquals(IDiscreteData arg1, IDiscreteData arg2) {
        // --- Check input: argument's data spaces must match.
        if (!arg1.getSampling().equals(arg2.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        }

        // --- Check input: argument's data dimensions must match.
        if (arg1.getDataDimension() != arg2.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The arguments must have matching data dimensions.");
        }

        IDataPoint temp1 = arg1.getDataPrototype();
        IDataPoint temp2 = arg2.getDataPrototype();
        for (ISample s : arg1.getSampling()) {
            arg1.get(s, temp1);
            arg2.get(s, temp2);
            DataPointOperations.elementProductEquals(temp1, temp2);
            arg1.set(s, temp1);
        }
    }

    /**
     * Sets all the discrete data objects to a particular value.
     * 
     * @param data
     *            -- a discrete data.
     * @param vals
     *            -- the value to which the discrete data is set.
     */
    public static void setAll(IDiscreteData data, IDataPoint vals) {

        if (data == null || vals == null) {
            throw new IllegalArgumentException("The arguments must not be null.");
        } else if (vals.getDimension() != data.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The given data value must match the data dimension.");
        }

        // The same vals object is passed for every sample, so each sample receives its values.
        for (ISample s : data.getSampling()) {
            data.set(s, vals);
        }
    }

    /**
     * Sets a particular elemement in a discrete data object to the corresponding
     * element in another discrete data object.
     * 
     * @param data1
     *            -- the source discrete data.
     * @param index1
     *            -- the element index in the source discrete data
     * @param data2
     *            -- the target discrete data
     * @param index2
     *            -- the element index in the target discrete data
     * 
     */
    public static void setDataEntry(IDiscreteData data1, int index1,
            IDiscreteData data2, int index2) {

        // --- BEGIN error checking -------------------------------------------
        if (!data1.getSampling().equals(data2.getSampling())) {
            throw new IllegalArgumentException(
                    "The arguments must have matching sample schemes.");
        } else if (index1 < 0 || index1 >= data1.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The given index does not match the corresponding data object. Index = "
                            + index1);
        } else if (index2 < 0 || index2 >= data2.getDataDimension()) {
            throw new IllegalArgumentException(
                    "The given index does not match the corresponding data object. Index = "
                            + index2);
        }
        // --- END error checking ---------------------------------------------

        IDataPoint temp1 = data1.getDataPrototype();
        IDataPoint temp2 = data2.getDataPrototype();

        // Copying at the target's precision keeps double data from being rounded through float.
        if (temp2.getPrecision() == DataPrecision.DOUBLE) {
            for (ISample s : data1.getSampling()) {
                data1.get(s, temp1);
                data2.get(s, temp2);
                // Only coordinate index2 changes; the other target coordinates are read back and
                // written unchanged.
                temp2.set(index2, temp1.getDouble(index1));
                data2.set(s, temp2);
            }
        } else {
            for (ISample s : data1.getSampling()) {
                data1.get(s, temp1);
                data2.get(s, temp2);
                temp2.set(index2, temp1.getFloat(index1));
                data2.set(s, temp2);
            }
        }
    }

    /**
     * Returns a square (or more general rectangular) data object bound by the
     * contents of the given data structure.
     * 
     * @param data
     *            -- a discrete data object of sample dimension 2.
     * @param start
     *            -- a starting sample on the data object.
     * @param width
     *            -- the width of the rectangle in samples.
     * @param height
     *            -- the height of the rectangle in samples.
     * @return a discrete data out of the given rectangular cross section of
     *         another discrete data object.
     */
    public static IDiscreteData getRectangle(IDiscreteData data,
            ISample start, int width, int height) {

        // ------------------- BEGIN error checking -------------------------
        if (width < 1 || height < 1) {
            throw new IllegalArgumentException(
                    "The given width and height must be positive."
                            + "  Width = " + width + ", Height = " + height);
        }
        if (data.getSampleDimension() != PLANAR_DIM) {
            throw new IllegalArgumentException(
                    "The given data object must have sample dimension " + PLANAR_DIM);
        }
        ISampleDescriptor data_box = data.getSampling();
        ISample t = data.getSampling().getSamplePrototype();
        if (!data_box.contains(start)) {
            throw new IllegalArgumentException(
                    "The starting sample must lie in the data's sample descriptor.");
        }
        // t is set to the last requested sample in each direction; for start (2,3) with
        // width 4 and height 5 this is (5,7).
        t.set(X_INDEX, start.get(X_INDEX) + width - 1);
        t.set(Y_INDEX, start.get(Y_INDEX) + height - 1);
        // This check tests t, so the far corner of the rectangle must lie in the data.
        if (!data_box.contains(t)) {
            throw new IllegalArgumentException(
                    "The given width and height specify samples outside the sample descriptor.");
        }
        // ------------------- END error checking ----------------------------

        // The rectangle's starting coordinate is inherited by start
        ISampleCoordinates coord = data.getSampling().getCoordPrototype();
        // The new descriptor starts at start's physical coordinates and copies the source spacing,
        // so its samples share the source positions.
        data.getSampling().getCoordinates(start, coord);
        double coord_vec[] = new double[coord.getDimension()];
        coord.get(coord_vec);

        // The rectangle's data space extents are bound by the width and height.
        double spacing_vec[] = new double[coord.getDimension()];
        {
            for (int i = 0; i < data_box.getDimension(); ++i) {
                spacing_vec[i] = data_box.getSpacing(i);
            }
        }
        // The width and height order must agree with X_INDEX and Y_INDEX.
        int nums_vec[] = { width, height };

        ISampleDescriptor rectangle_box = SampleDescriptorFactory.create(
                coord_vec, spacing_vec, nums_vec);

        IDiscreteData rectangle = DiscreteDataFactory.create(rectangle_box,
                data.getDataPrototype());
        // The prototype from the rectangle is used for reading from the source as well, which
        // relies on both having the same data layout.
        IDataPoint data_temp = rectangle.getDataPrototype();

        for (int x = 0; x < width; ++x) {
            for (int y = 0; y < height; ++y) {

                // Get the data value at the point (sx + x, sy + y) of the
                // original data..
                t.set(X_INDEX, start.get(X_INDEX) + x);
                t.set(Y_INDEX, start.get(Y_INDEX) + y);

                data.get(t, data_temp);

                // Assign it to (x, y) of the placeholder rectangle.
                t.set(X_INDEX, x);
                t.set(Y_INDEX, y);

                rectangle.set(t, data_temp);
            }
        }
        return rectangle;
    }

    /**
     * Private constructor to prevent direct instantiation.
     */
    private DiscreteDataOperations() {

    }
}
