package edu.ucla.loni.mast.gifti.model;

/**
 * A CoordinateSystemTransformMatrix of a GIFTI data array: the 4x4 matrix taking the data space
 * to the transformed space.
 */
public class CoordinateSystemTransformMatrix {

    private String _dataSpace;
    private String _transformedSpace;
    private double[][] _matrix;

    public CoordinateSystemTransformMatrix(String dataSpace, String transformedSpace, double[][] matrix) {
        _dataSpace = dataSpace;
        _transformedSpace = transformedSpace;
        // The matrix is kept as given, not copied, so changes made through getMatrix() show in
        // this object.
        _matrix = matrix;
    }

    public String getDataSpace() {
        return _dataSpace;
    }

    public String getTransformedSpace() {
        return _transformedSpace;
    }

    public double[][] getMatrix() {
        return _matrix;
    }
}
