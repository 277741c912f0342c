/*
 * A mutable, serializable description of an atlas volume or a subsample of it. The start and
 * stride are Point3D objects and the shape is a VolumeIndex, and the getters and setters hand over
 * the stored references, so a change made through an object returned by getStart changes this
 * metadata. Orientation has a getter but no setter, and bit depth and data range keep their
 * defaults until they are set. toString gives all of it on one line.
 */
package edu.ucla.loni.pelrinia.resampler;

import java.io.Serializable;

/**
 * Geometry of an atlas volume or of a subsample of it: the world position of the first voxel
 * (start), the distance between voxels (stride), the voxel counts (shape), the orientation
 * (0 axial, 1 coronal, 2 sagittal), the voxel depth and the range of the data values.
 */
public class AtlasMetadata implements Serializable {

    private Point3D _start;
    private Point3D _stride;
    private VolumeIndex _shape;
    /**
     * Nothing in this class changes this value, so getOrientation always returns 0.
     */
    private int _orientation = 0;
    /**
     * Stays at 8 until setBitsPerVoxel is called.
     */
    private int _bitsPerVoxel = 8;
    /**
     * The range is 0.0 to 0.0 until the setters are called; nothing here computes it from data.
     */
    private double _minDataValue;
    private double _maxDataValue;

    public AtlasMetadata(double xStart, double yStart, double zStart,
                         double xStride, double yStride, double zStride,
                         int xSize, int ySize, int zSize) {
        // Builds the start, stride and shape objects from the nine numbers.
        this(new Point3D(xStart, yStart, zStart), new Point3D(xStride, yStride, zStride),
             new VolumeIndex(xSize, ySize, zSize));
    }

    /**
     * Stores the given objects as they are, without null checks.
     */
    public AtlasMetadata(Point3D start, Point3D stride, VolumeIndex shape) {
        _start = start;
        _stride = stride;
        _shape = shape;
    }

    public Point3D getStart() {
        return _start;
    }

    public void setStart(Point3D start) {
        _start = start;
    }

    public Point3D getStride() {
        return _stride;
    }

    public void setStride(Point3D stride) {
        _stride = stride;
    }

    /**
     * Makes a new Point3D rather than changing the old one, so a stride taken earlier through
     * getStride keeps its old values.
     */
    public void setStride(int x, int y, int z) {
        _stride = new Point3D(x, y, z);
    }

    public VolumeIndex getShape() {
        return _shape;
    }

    public void setShape(VolumeIndex shape) {
        _shape = shape;
    }

    public int getOrientation() {
        return _orientation;
    }

    public int getBitsPerVoxel() {
        return _bitsPerVoxel;
    }

    public void setBitsPerVoxel(int bits) {
        _bitsPerVoxel = bits;
    }

    public double getMinDataValue() {
        return _minDataValue;
    }

    public void setMinDataValue(double value) {
        _minDataValue = value;
    }

    public double getMaxDataValue() {
        return _maxDataValue;
    }

    public void setMaxDataValue(double value) {
        _maxDataValue = value;
    }

    public String toString() {
        // The start and stride print through Point3D.toString, for example start=(0.0,0.0,0.0).
        return "start="+_start+" stride="+_stride+" shape="+_shape
            +" orientation="+_orientation+" bits="+_bitsPerVoxel
            +" range=["+_minDataValue+","+_maxDataValue+"]";
    }
}
