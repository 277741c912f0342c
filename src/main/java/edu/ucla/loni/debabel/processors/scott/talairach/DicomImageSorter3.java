package edu.ucla.loni.debabel.processors.scott.talairach;

import edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;

/**
 * Sorts DICOM (Digital Imaging and Communications in Medicine) images by
 * performing a projection onto a vector.
 */
public class DicomImageSorter3 extends Processor implements Stateful {
    private static String DESC = "Sorts DICOM images.";
    private static String SCALE_NAME = "Scale Factor";
    private static String SCALE_DESC = "Factor to multiply pixels by.";
    private static String T_NAME = "Volume coordinate";
    private static String T_DESC = "Coordinate to sort volumes by.";
    private static String X_NAME = "Image Position (X)";
    private static String X_DESC = "X coordinate of the first image pixel.";
    private static String Y_NAME = "Image Position (Y)";
    private static String Y_DESC = "Y coordinate of the first image pixel.";
    private static String Z_NAME = "Image Position (Z)";
    private static String Z_DESC = "Z coordinate of the first image pixel.";
    private static String SORT_X_NAME = "Sorting Direction Cosine (X)";
    private static String SORT_X_DESC = "Direction cosine (along X) of the " +
                                        "vector to sort the images along.";
    private static String SORT_Y_NAME = "Sorting Direction Cosine (Y)";
    private static String SORT_Y_DESC = "Direction cosine (along Y) of the " +
                                        "vector to sort the images along.";
    private static String SORT_Z_NAME = "Sorting Direction Cosine (Z)";
    private static String SORT_Z_DESC = "Direction cosine (along Z) of the " +
                                        "vector to sort the images along.";
    private static String ACCESSOR_NAME = "Accessor";
    private static String ACCESSOR_DESC = "Accessor to sort.";
    private static String ARRAY_NAME = "Sorted Image Accessor Array.";
    private static String ARRAY_DESC = "Image Accessors sorted by DICOM field.";
    private static String SCALE_ARRAY_NAME = "Sorted Scale Factor Array";
    private static String SCALE_ARRAY_DESC =
        "Scale factors sorted by DICOM field.";
    private static String Z_SPACING_NAME = "Average Slice Spacing";
    private static String Z_SPACING_DESC = "Average spacing between slices.";
    private static String T_SPACING_NAME = "Average Volume Spacing";
    private static String T_SPACING_DESC = "Average spacing between volumes.";
    private static String ORIGIN_X_NAME = "Origin (X)";
    private static String ORIGIN_X_DESC = "X coordinate of the first sorted " +
                                        "image's pixel.";
    private static String ORIGIN_Y_NAME = "Origin (Y)";
    private static String ORIGIN_Y_DESC = "Y coordinate of the first sorted " +
                                        "image's pixel.";
    private static String ORIGIN_Z_NAME = "Origin (Z)";
    private static String ORIGIN_Z_DESC = "Z coordinate of the first sorted " +
                                        "image's pixel.";
    private Vector _sortedVolumes;
    private Double[] _sortingCoordinate;
    private DicomImage _originImage;

    /**
     * Constructs this node.
     *
     * @param name  the name of the node.
     */
    public DicomImageSorter3(String name) {
        super(name, DESC);
        // The class objects are loaded once and cached in static fields. Later lookups reuse the
        // cached value.
        Class type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        InputNode inputNode = new InputNode(SCALE_NAME, SCALE_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(T_NAME, T_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(X_NAME, X_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(Y_NAME, Y_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(Z_NAME, Z_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(SORT_X_NAME, SORT_X_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(SORT_Y_NAME, SORT_Y_DESC, type);
        _addInputNode(inputNode);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        inputNode = new InputNode(SORT_Z_NAME, SORT_Z_DESC, type);
        _addInputNode(inputNode);
        type = (bufferedImageAccessorClass == null) ?
            (bufferedImageAccessorClass = classForName(
            "edu.ucla.loni.dataflow.translate.image.BufferedImageAccessor")) :
            bufferedImageAccessorClass;
        inputNode = new InputNode(ACCESSOR_NAME, ACCESSOR_DESC, type);
        _addInputNode(inputNode);
        // "[[L...;" is the JVM binary name of a two-dimensional array class: one array of
        // accessors per volume.
        type = (bufferedImageAccessorArrayClass == null) ?
            (bufferedImageAccessorArrayClass = classForName(
            "[[Ledu.ucla.loni.dataflow.translate.image.BufferedImageAccessor;")) :
            bufferedImageAccessorArrayClass;
        OutputNode node = new OutputNode(ARRAY_NAME, ARRAY_DESC, type);
        _addOutputNode(node);
        // A two-dimensional Double array, one row of scale factors per volume, parallel to the
        // accessor array.
        type = (doubleArrayArrayClass == null) ?
            (doubleArrayArrayClass = classForName(
            "[[Ljava.lang.Double;")) : doubleArrayArrayClass;
        node = new OutputNode(SCALE_ARRAY_NAME, SCALE_ARRAY_DESC, type);
        _addOutputNode(node);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        node = new OutputNode(Z_SPACING_NAME, Z_SPACING_DESC, type);
        _addOutputNode(node);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        node = new OutputNode(T_SPACING_NAME, T_SPACING_DESC, type);
        _addOutputNode(node);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        node = new OutputNode(ORIGIN_X_NAME, ORIGIN_X_DESC, type);
        _addOutputNode(node);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        node = new OutputNode(ORIGIN_Y_NAME, ORIGIN_Y_DESC, type);
        _addOutputNode(node);
        type = (doubleClass == null) ?
            (doubleClass = classForName("java.lang.Double")) : doubleClass;
        node = new OutputNode(ORIGIN_Z_NAME, ORIGIN_Z_DESC, type);
        _addOutputNode(node);
        // Starts with an empty set of volumes and no origin.
        reinitializeState();
    }

    /**
     * Constructs this node.
     *
     * @param name  the name of the node.
     * @param properties  properties to pass to the node.
     */
    public DicomImageSorter3(String name, ProcessorProperty[] properties) {
        // The properties are ignored. This constructor builds the same node as the single-argument
        // form.
        this(name);
    }

    /**
     * Generates the output values.
     */
    public void generateOutputValues() throws ProcessingException {
        try {
            // Get the inputs and the sorting information:
            Double x = (Double) _getInputValue(X_NAME, null);
            Double y = (Double) _getInputValue(Y_NAME, null);
            Double z = (Double) _getInputValue(Z_NAME, null);
            // A missing volume coordinate defaults to 0.0, so all inputs without one collect in a
            // single volume. A missing scale factor is stored as 0.0.
            Double t = (Double) _getInputValue(T_NAME, new Double(0.0));
            Double s = (Double) _getInputValue(SCALE_NAME, new Double(0.0));
            // Get the sorting coordinate from the input fields:
            _sortingCoordinate = new Double[3];
            _sortingCoordinate[0] = (Double) _getInputValue(SORT_X_NAME, null);
            _sortingCoordinate[1] = (Double) _getInputValue(SORT_Y_NAME, null);
            _sortingCoordinate[2] = (Double) _getInputValue(SORT_Z_NAME, null);
            // Verify that we actually got the sorting coordinates:
            if (_sortingCoordinate[0] == null) {
                String msg = "No X coordinate to sort along.";
                throw new ProcessingException(msg);
            } else if (_sortingCoordinate[1] == null) {
                String msg = "No Y coordinate to sort along.";
                throw new ProcessingException(msg);
            } else if (_sortingCoordinate[2] == null) {
                String msg = "No Z coordinate to sort along.";
                throw new ProcessingException(msg);
            }
            // Verify that we actually have an image accessor.
            BufferedImageAccessor accessor = (BufferedImageAccessor)
                _getInputValue(ACCESSOR_NAME, null);
            // The accessor check comes after the sorting-vector checks, so a missing vector is
            // reported first.
            if (accessor == null) {
                String msg = "No image to sort.";
                throw new ProcessingException(msg);
            }
            // Create a DicomImage for the image information.
            DicomImage dicomImage = new DicomImage(x, y, z, s, accessor);
            // If necessary, update the origin image.
            if (_originImage == null) {
                // The origin is the first image received since the last reinitialization, not the
                // first image in sorted order. Every projection subtracts the same origin, which
                // shifts all magnitudes by the same constant, so the choice of origin never
                // changes the relative order.
                _originImage = dicomImage;
            }
            // Search for the sorted volume.
            DicomImageVolume volume = null;
            Iterator iter = _sortedVolumes.iterator();
            // Volumes are matched by Double.equals, which requires an exact value match. For
            // example, 1.0 and 1.0000001 create two separate volumes.
            while ((volume == null) && iter.hasNext()) {
                DicomImageVolume v = (DicomImageVolume) iter.next();
                if (v.getT().equals(t)) {
                    volume = v;
                }
            }
            // If the volume was not found, create a new volume and sort it.
            if (volume == null) {
                volume = new DicomImageVolume(t);
                _sortedVolumes.add(volume);
                // Re-sorting after each insert keeps the volumes in ascending t order. Output
                // index 0 and the volume spacing depend on this order.
                Collections.sort(_sortedVolumes, _getVolumeComparator());
            }
            // Add the image to the volume.
            volume.addImage(dicomImage);
            // Fill up the output array.
            int nVol = _sortedVolumes.size();
            BufferedImageAccessor[][] accessors =
                new BufferedImageAccessor[nVol][];
            for (int i = 0; i < nVol; i++) {
                DicomImageVolume v = (DicomImageVolume) _sortedVolumes.get(i);
                accessors[i] = v.getAccessors();
            }
            _setOutputValue(ARRAY_NAME, accessors);
            Double[][] factors = new Double[nVol][];
            for (int i = 0; i < nVol; i++) {
                DicomImageVolume v = (DicomImageVolume) _sortedVolumes.get(i);
                factors[i] = v.getScaleFactors();
            }
            _setOutputValue(SCALE_ARRAY_NAME, factors);
            // Update the spacing based on collected information.
            double sum = 0.0;
            for (int i = 0; i < nVol; i++) {
                DicomImageVolume v = (DicomImageVolume) _sortedVolumes.get(i);
                sum += v.getAverageSliceSpacing();
            } // end of for (int i = 0; i < nVol; i++)
            // The mean of the per-volume averages, so each volume counts equally whatever its
            // size. For example, volume averages of 2.0 and 4.0 give 3.0. A volume with a single
            // image contributes 0.0 to this mean.
            double sliceSpacing = sum / ((double) nVol);
            _setOutputValue(Z_SPACING_NAME, new Double(sliceSpacing));
            sum = 0.0;
            // The sum of consecutive differences telescopes to (last t - first t), so the result
            // equals (last - first) / (nVol - 1). For example, t values 0, 2 and 6 give 6 / 2 = 3.
            for (int i = 0; i < (nVol - 1); i++) {
                DicomImageVolume v1 = (DicomImageVolume) _sortedVolumes.get(i);
                DicomImageVolume v2 = (DicomImageVolume) _sortedVolumes.get(i+1);
                sum += (v2.getT() - v1.getT());
            }
            // With a single volume there are no gaps, so the spacing is reported as 0.0 instead of
            // dividing by zero.
            double volumeSpacing = (nVol > 1) ? (sum / ((double) (nVol - 1))): 0.0;
            _setOutputValue(T_SPACING_NAME, new Double(volumeSpacing));
            // At least one volume exists here, because an image was added above.
            DicomImageVolume div = (DicomImageVolume) _sortedVolumes.get(0);
            DicomImage firstImage = div.getFirstImage();
            _setOutputValue(ORIGIN_X_NAME, firstImage.getX());
            _setOutputValue(ORIGIN_Y_NAME, firstImage.getY());
            _setOutputValue(ORIGIN_Z_NAME, firstImage.getZ());
        } catch (Exception e) {
            // Every failure is wrapped, including the ProcessingExceptions thrown above for
            // missing inputs. The original exception is kept as the cause.
            String msg = new StringBuffer().
                append("Unable to generate output values for \"")
                .append(this).append("\".").toString();
            throw new ProcessingException(msg, e);
        }
    }

    /**
     * Reinitializes this node.  Clears all sorted images.
     */
    public void reinitializeState() {
        // A new Vector replaces the old one, so arrays already emitted keep their contents.
        _sortedVolumes = new Vector();
        // Clearing the origin makes the next image received become the new reference point for
        // projections.
        _originImage = null;
    }

    // Returns a comparator for the volumes.
    private Comparator _getVolumeComparator() {
        return new Comparator() {
            public int compare(Object o1, Object o2) {
                Double t1 = ((DicomImageVolume) o1).getT();
                Double t2 = ((DicomImageVolume) o2).getT();
                return t1.compareTo(t2);
            }

            public boolean equals(Object obj) {
                return super.equals(obj);
            }
        };
    }

    // Returns a comparator for the images.
    private Comparator _getImageComparator() {
        return new Comparator() {
            // Any failure while projecting, such as a null coordinate being unboxed, becomes an
            // IllegalArgumentException. Collections.sort passes it up, and generateOutputValues
            // then wraps it in a ProcessingException.
            public int compare(Object o1, Object o2) {
                try {
                    double m1 = _projectionMagnitude((DicomImage) o1);
                    double m2 = _projectionMagnitude((DicomImage) o2);
                    if (m1 < m2) {return -1;}
                    else if (m1 != m2) {return 1;}
                    else {return 0;}
                } catch (Exception e) {
                    String msg = "Not enough information to sort " +
                                 "DICOM images.";
                    throw new IllegalArgumentException(msg);
                }
            }

            public boolean equals(Object obj) {
                return super.equals(obj);
            }

            // Signed distance of the image along the sorting vector, measured from the origin
            // image: the dot product of (image - origin) with the sorting vector. For example,
            // origin (0,0,0), image (0,0,5) and sorting vector (0,0,1) give 5. Images sort in
            // ascending order of this value.
            private double _projectionMagnitude(DicomImage d) {
                        // Position of the image.
                double  vx = d.getX(),
                        vy = d.getY(),
                        vz = d.getZ(),
                        // Origin of sorting vector.
                        ox = _originImage.getX(),
                        oy = _originImage.getY(),
                        oz = _originImage.getZ(),
                        // Image vector.
                        ovx = vx - ox,
                        ovy = vy - oy,
                        ovz = vz - oz,
                        // Sorting vector.
                        ux = _sortingCoordinate[0],
                        uy = _sortingCoordinate[1],
                        uz = _sortingCoordinate[2],
                        // Dot product.
                        m = (ovx * ux) + (ovy * uy) + (ovz * uz);
                return m;
            }
        };
    }

    //////////////////////////////////////////////////////////////////////
    ////                      private inner classes                    ////

    /**
     * Wraps a BufferedImageAccessor with metadata.
     */
    private class DicomImage {
        private Double _x, _y, _z, _s;
        private BufferedImageAccessor _accessor;

        /**
         * Creates an image.
         *
         * @param x  The DICOM X coordinate for the first pixel of the image.
         * @param y  The DICOM Y coordinate for the first pixel of the image.
         * @param z  The DICOM Z coordinate for the first pixel of the image.
         * @param s  The factor to multiply each of the pixels by.
         * @param accessor  The accessor for the image.
         */
        public DicomImage(Double x, Double y, Double z, Double s,
                          BufferedImageAccessor accessor) {
            _x = x;
            _y = y;
            _z = z;
            _s = s;
            _accessor = accessor;
        }

        /**
         * Returns the X coordinate.
         *
         * @return The DICOM X coordinate for the image.
         */
        public Double getX() {return _x;}

        /**
         * Returns the Y coordinate.
         *
         * @return The DICOM Y coordinate for the image.
         */
        public Double getY() {return _y;}

        /**
         * Returns the Z coordinate.
         *
         * @return The DICOM Z coordinate for the image.
         */
        public Double getZ() {return _z;}

        /**
         * Returns the scale factor.
         *
         * @return The factor to multiply each of the pixels by.
         */
        public Double getS() {return _s;}

        /**
         * Returns the accessor.
         *
         * @return The accessor for this image.
         */
        public BufferedImageAccessor getAccessor() {return _accessor;}
    }

    /**
     * A collection of DicomImages collected at a single
     * timestep.
     */
    private class DicomImageVolume {
        private Double _t;
        private Vector _images;

        /**
         * Creates a volume.
         *
         * @param t The timestep coordinate of the volume.
         */
        public DicomImageVolume(Double t) {
            _t = t;
            _images = new Vector();
        }

        /**
         * Returns the timestep coordinate.
         *
         * @return The timestep coordinate of the volume.
         */
        public Double getT() {return _t;}

        /**
         * Adds an image to this volume.
         */
        public void addImage(DicomImage image) {
            _images.add(image);
            // The list is re-sorted on every add, so index 0 always holds the image with the
            // smallest projection. getFirstImage and the origin outputs rely on this. The sorting
            // vector used is the one stored by the latest call, so only volumes that receive an
            // image after a change pick up the new vector.
            Collections.sort(_images, _getImageComparator());
        }

        /**
         * Returns the first image in the volume.
         *
         * @return The first sorted image in the volume.
         */
        public DicomImage getFirstImage() {
            return (DicomImage) _images.get(0);
        }

        /**
         * Returns the sorted image accessors.
         *
         * @return A sorted array of the image accessors.
         */
        public BufferedImageAccessor[] getAccessors() {
            BufferedImageAccessor[] accessors =
                new BufferedImageAccessor[_images.size()];
            for (int i = 0; i < accessors.length; i++) {
                DicomImage image = (DicomImage) _images.get(i);
                accessors[i] = image.getAccessor();
            }
            return accessors;
        }

        /**
         * Returns the sorted scale factors.
         *
         * @return A sorted array of the image scale factors.
         */
        public Double[] getScaleFactors() {
            Double[] factors =
                new Double[_images.size()];
            for (int i = 0; i < factors.length; i++) {
                DicomImage image = (DicomImage) _images.get(i);
                factors[i] = image.getS();
            }
            return factors;
        }

        /**
         * Returns the average spacing between the slices that
         * compose this volume.
         *
         * @return  The average spacing between image slices.
         */
        public double getAverageSliceSpacing() {
            // Compute the average slice spacing.
            double sliceSpacing = 0.0;
            int numberOfImages = _images.size();
            // A pair with any null coordinate adds nothing to the sum but is still counted in the
            // divisor. For example, three images where only the first pair has coordinates, 4.0
            // apart, average to 4.0 / 2 = 2.0.
            for (int i = 0; i < (numberOfImages - 1); i++) {
                DicomImage d1 = (DicomImage) _images.elementAt(i);
                DicomImage d2 = (DicomImage) _images.elementAt(i+1);
                // Check to see if the distances can be calculated.
                if ((d1.getX() != null) && (d1.getY() != null) &&
                    (d1.getZ() != null) && (d2.getX() != null) &&
                    (d2.getY() != null) && (d2.getZ() != null)) {
                    double x1 = d1.getX(), x2 = d2.getX();
                    double y1 = d1.getY(), y2 = d2.getY();
                    double z1 = d1.getZ(), z2 = d2.getZ();
                    double dsq = ((x2 - x1) * (x2 - x1)) +
                                 ((y2 - y1) * (y2 - y1)) +
                                 ((z2 - z1) * (z2 - z1));
                    // Euclidean distance between adjacent sorted slices. For example, (0,0,0) and
                    // (0,0,3) are 3.0 apart.
                    sliceSpacing += Math.sqrt(dsq);
                }
            }
            int numberOfSpaces = (numberOfImages - 1);
            // With zero or one image there are no gaps, so 0.0 is returned.
            if (numberOfSpaces > 0) {
                sliceSpacing = sliceSpacing /
                    ((double) numberOfSpaces);
            }
            return sliceSpacing;
        }
    }

    static Class doubleClass = null;
    static Class bufferedImageAccessorClass = null;
    static Class bufferedImageAccessorArrayClass = null;
    static Class doubleArrayArrayClass = null;

    // Loads a class by name, rethrowing a missing class as an error.
    static Class classForName( String className ) {
        try {
            return Class.forName( className );
        } catch ( ClassNotFoundException e ) {
            // A missing class is rethrown as an Error, so the constructor needs no
            // checked-exception handling.
            throw new NoClassDefFoundError( e.getMessage() );
        } // end of try-catch
    } // end of method classForName()

} // end of class DicomImageSorter3
