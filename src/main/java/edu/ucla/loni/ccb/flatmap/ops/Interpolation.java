package edu.ucla.loni.ccb.flatmap.ops;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapPoint;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSample;
import edu.ucla.loni.ccb.flatmap.model.FlatMapSampledData;
import edu.ucla.loni.ccb.shape.math.linear.Matrix;

import java.util.ArrayList;
import java.util.List;

/**
 * Container class for operations dealing with interpolating {@link FlatMapPoint}s
 * in a {@link FlatMapSampledData}.
 */
public final class Interpolation {

    private static final int NUM_POINTS = 3;
    private static final int POINT_DIMENSION = 2;
    private static final int HOMOGENEOUS_DIMENSION = NUM_POINTS;
    private static final int X_INDEX = 0;
    private static final int Y_INDEX = 1;
    private static final int HOMOGENEOUS_INDEX = 2;
    private static final int HOMOGENEOUS_VALUE = 1;
    private static final ChartMap.CHART REFERENCE_CHART = ChartMap.CHART.A;  //we will do all mapping relative to this chart.

    /**
     * Computes the value of an interpolated point on a FlatMap.  The given
     * FlatMapPoint is interpreted in the reference chart - this function will internally
     * map it to an optimal chart and interpolate.  The method used is an affine transform
     * based on the 3 nearest samples
     * 
     * @param data the given {@link FlatMapSampledData} object
     * @param input the input {@link FlatMapPoint}
     * @param output the given output point.  The value stored by this point will
     * be overwritten.
     */
    public static void compute(FlatMapSampledData data, FlatMapPoint input, IDataPoint output) {
        // Triangulation and sample locations both depend on the flatmap, so a mismatch is rejected
        // here.
        if (!input.getFlatMap().equals(data.getSampling().getFlatMap())) {
            throw new IllegalArgumentException("The given objects must have the same flatmaps.");
        }
        if (data.getDimension() != output.getDimension()) {
            throw new IllegalArgumentException("The sampled data and output point must have the same dimension.");
        }

        FlatMapPoint tempPoint = new FlatMapPoint(input.getFlatMap());

        //map the input FlatMapPoint from the reference chart to its optimal chart:
        ChartMap.CHART optimalChart = ChartMap.getOptimalChart(REFERENCE_CHART, input);
        ChartMap.mapPoint(REFERENCE_CHART, optimalChart, input, tempPoint);

        //find the 3 closest samples to the mapped point.  We
        //choose 3 samples because we will use them to compute an affine transformation:
        List<FlatMapSample> nearestSamplesAny = new ArrayList<FlatMapSample>(NUM_POINTS);
        // This result is not used below; only the reference-chart triangulation feeds the
        // interpolation.
        Triangulation.find(data.getSampling(), tempPoint, nearestSamplesAny);

        //find the nearest samples to the input point:
        List<FlatMapSample> nearestSamplesRef = new ArrayList<FlatMapSample>(NUM_POINTS);
        // Triangulation.find returns samples in the chart of its given point, so these are in the
        // reference chart.
        Triangulation.find(data.getSampling(), input, nearestSamplesRef);  //computed in the reference chart

        //the locations of the nearest samples in the optimal chart:
        List<FlatMapPoint> sampleLocations = new ArrayList<FlatMapPoint>(NUM_POINTS);
        FlatMapPoint tempPoint2 = new FlatMapPoint(tempPoint.getFlatMap());
        for (FlatMapSample sample : nearestSamplesRef) {
            data.getSampling().getValue(sample, tempPoint2);

            FlatMapPoint tempPoint3 = new FlatMapPoint(tempPoint.getFlatMap());
            // Sample locations are moved into the optimal chart so they share coordinates with
            // tempPoint.
            ChartMap.mapPoint(REFERENCE_CHART, optimalChart, tempPoint2, tempPoint3);
            sampleLocations.add(tempPoint3);
        }

        //now we have 3 data samples, each with an associated location, and a given input point location.
        //We now compute the transformation between the 3 sampled locations and the corresponding data values
        //(computed in homogeneous coordinates), and then interpolate the value of the given location
        //using this transformation.
        int dataDimension = data.getDimension();
        IDataPoint dataPoint = DataPointFactory.create(DataPrecision.DOUBLE, dataDimension);
        // A holds each sample's data as a column; B holds each location as a homogeneous column
        // (x, y, 1).
        Matrix A = new Matrix(dataDimension, HOMOGENEOUS_DIMENSION);
        Matrix B = new Matrix(HOMOGENEOUS_DIMENSION, HOMOGENEOUS_DIMENSION);
        for (int i = 0; i < NUM_POINTS; i++) {  //for each of the 3 points
            data.get(nearestSamplesRef.get(i), dataPoint);

            //construct a homogeneous dataPoint:
            for (int d = 0; d < dataDimension; d++) {
                A.set(d, i, dataPoint.getDouble(d));
            }

            B.set(X_INDEX, i, sampleLocations.get(i).getX());
            B.set(Y_INDEX, i, sampleLocations.get(i).getY());
            B.set(HOMOGENEOUS_INDEX, i, HOMOGENEOUS_VALUE);
        }

        // T maps homogeneous locations to data values with T·B = A; B is singular when the three
        // locations are collinear.
        Matrix T = A.times(B.inverse());

        //now compute TP (which is the desired interpolated value):
        Matrix P = new Matrix(HOMOGENEOUS_DIMENSION, 1);
        P.set(X_INDEX, 0, tempPoint.getX());
        P.set(Y_INDEX, 0, tempPoint.getY());
        // The homogeneous 1 lets T's third column act as the constant term of the affine fit.
        P.set(HOMOGENEOUS_DIMENSION - 1, 0, HOMOGENEOUS_VALUE);
        Matrix result = T.times(P);

        for (int i = 0; i < dataDimension; i++) {
            output.set(i, result.get(i, 0));
        }
    }

    private Interpolation() {
    }
}
