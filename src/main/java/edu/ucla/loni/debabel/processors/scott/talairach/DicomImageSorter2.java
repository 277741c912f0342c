/*
 * Collects DICOM slice images one at a time across repeated processing calls and arranges them
 * into volumes for a dataflow graph. Each call to generateOutputValues reads one image accessor
 * with its position, a volume coordinate and a sorting direction. It files the image into the
 * volume whose coordinate equals that value, then re-sorts both the volume list (by coordinate)
 * and that volume's images (by position projected onto the direction). The accumulated state lives
 * in _sortedVolumes and _originImage until reinitializeState clears them, and the image comparator
 * reads _sortingCoordinate and _originImage from the outer instance, so both must be set before
 * any volume sorts. After each image every output is rebuilt in full: a volume-by-slice accessor
 * array, average slice and volume spacings, and the position of the first sorted image.
 */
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
 * Images pile up between calls, so the outputs after N calls reflect all N images received since
 * the last reinitializeState.
 */
public class DicomImageSorter2 extends Processor
    implements Stateful
{

    ////////////////////////////////////////////////////////////////////////////
    // Private Static Data
    ////////////////////////////////////////////////////////////////////////////
    
    private static String DESC =
        "Sorts DICOM images.";

    /**
     * Each *_NAME string is used both to create a node and to read or write that node's value, so
     * one constant governs both.
     */
    private static String T_NAME =
        "Volume coordinate";

    private static String T_DESC =
        "Coordinate to sort volumes by.";

    private static String X_NAME =
        "Image Position (X)";

    private static String X_DESC =
        "X coordinate of the first image pixel.";

    private static String Y_NAME =
        "Image Position (Y)";

    private static String Y_DESC =
        "Y coordinate of the first image pixel.";

    private static String Z_NAME =
        "Image Position (Z)";

    private static String Z_DESC =
        "Z coordinate of the first image pixel.";

    private static String SORT_X_NAME =
        "Sorting Direction Cosine (X)";

    private static String SORT_X_DESC =
        "Direction cosine (along X) of the vector to sort the images along.";

    private static String SORT_Y_NAME =
        "Sorting Direction Cosine (Y)";

    private static String SORT_Y_DESC =
        "Direction cosine (along Y) of the vector to sort the images along.";

    private static String SORT_Z_NAME =
        "Sorting Direction Cosine (Z)";

    private static String SORT_Z_DESC =
        "Direction cosine (along Z) of the vector to sort the images along.";

    private static String ACCESSOR_NAME =
        "Accessor";
    
    private static String ACCESSOR_DESC =
        "Accessor to sort.";

    private static String ARRAY_NAME =
        "Sorted Image Accessor Array.";
    
    private static String ARRAY_DESC =
        "Image Accessors sorted by DICOM field.";

    private static String Z_SPACING_NAME =
        "Average Slice Spacing";
    
    private static String Z_SPACING_DESC =
        "Average spacing between slices.";

    private static String T_SPACING_NAME =
        "Average Volume Spacing";
    
    private static String T_SPACING_DESC =
        "Average spacing between volumes.";

    private static String ORIGIN_X_NAME =
        "Origin (X)";
    
    private static String ORIGIN_X_DESC =
        "X coordinate of the first sorted image's pixel.";

    private static String ORIGIN_Y_NAME =
        "Origin (Y)";
    
    private static String ORIGIN_Y_DESC =
        "Y coordinate of the first sorted image's pixel.";

    private static String ORIGIN_Z_NAME =
        "Origin (Z)";
    
    private static String ORIGIN_Z_DESC =
        "Z coordinate of the first sorted image's pixel.";

    
    ////////////////////////////////////////////////////////////////////////////
    // Private Instance Data
    ////////////////////////////////////////////////////////////////////////////

    private Vector _sortedVolumes;

    /**
     * Sorting direction from the most recent call, replaced at the start of every
     * generateOutputValues; any re-sort uses whichever array is current, not the one in force when
     * earlier images arrived.
     */
    private Double[] _sortingCoordinate;

    /**
     * First image received since the last reset, kept as the reference point for projections; it
     * is not necessarily first in sorted order, which is what the origin outputs report.
     */
    private DicomImage _originImage;


    ////////////////////////////////////////////////////////////////////////////
    // Public Instance Methods
    ////////////////////////////////////////////////////////////////////////////

    public DicomImageSorter2 (String name)
    {
        super (name, DESC);

        InputNode inputNode =
            new InputNode (T_NAME, T_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (X_NAME, X_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (Y_NAME, Y_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (Z_NAME, Z_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (SORT_X_NAME, SORT_X_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (SORT_Y_NAME, SORT_Y_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (SORT_Z_NAME, SORT_Z_DESC,
                           Double.class);
        _addInputNode (inputNode);

        inputNode =
            new InputNode (ACCESSOR_NAME, ACCESSOR_DESC,
                           BufferedImageAccessor.class);
        _addInputNode (inputNode);

        // A jagged array: the first index is the volume in ascending t, the second is the slice in
        // projection order, and volumes may hold different slice counts.
        OutputNode node =
            new OutputNode (ARRAY_NAME, ARRAY_DESC,
                            BufferedImageAccessor[][].class);
        _addOutputNode (node);

        node = new OutputNode (Z_SPACING_NAME, Z_SPACING_DESC,
                               Double.class);
        _addOutputNode (node);

        node = new OutputNode (T_SPACING_NAME, T_SPACING_DESC,
                               Double.class);
        _addOutputNode (node);

        node = new OutputNode (ORIGIN_X_NAME, ORIGIN_X_DESC,
                               Double.class);
        _addOutputNode (node);

        node = new OutputNode (ORIGIN_Y_NAME, ORIGIN_Y_DESC,
                               Double.class);
        _addOutputNode (node);

        node = new OutputNode (ORIGIN_Z_NAME, ORIGIN_Z_DESC,
                               Double.class);
        _addOutputNode (node);
        
        // Starts with an empty volume list so the first generateOutputValues can iterate
        // _sortedVolumes without a null check.
        reinitializeState ();
    }

    public DicomImageSorter2 (String name, ProcessorProperty[] properties)
    {
        // Delegates to the one-argument constructor, so the node layout is the same either way.
        this (name);
    }

    public void generateOutputValues ()
        throws ProcessingException
    {
        // Create one image from the inputs...
        try {

            // Position components are not checked for null here, unlike the direction and
            // accessor; a null one makes the image comparator throw once its volume holds two or
            // more images, and getAverageSliceSpacing skips any pair containing one.
            Double x = (Double) _getInputValue (X_NAME, null);

            Double y = (Double) _getInputValue (Y_NAME, null);

            Double z = (Double) _getInputValue (Z_NAME, null);
            
            // Unlike x, y and z, t gets a non-null default of 0.0, so images with no volume
            // coordinate all land in one volume.
            Double t = (Double) _getInputValue (T_NAME, new Double (0.0));
            
            Double[] c =  new Double[3];
            // The array object is replaced, not refilled, on each call, and it is stored before
            // the null checks below.
            _sortingCoordinate = c;

            c[0] = (Double) _getInputValue (SORT_X_NAME, null);

            c[1] = (Double) _getInputValue (SORT_Y_NAME, null);

            c[2] = (Double) _getInputValue (SORT_Z_NAME, null);
            
            if (c[0] == null) {
                String msg = "No X coordinate to sort along.";
                // Thrown inside the try, so the catch below rewraps it and the caller sees the
                // generic message with this one as the cause.
                throw new ProcessingException (msg);
            }

            if (c[1] == null) {
                String msg = "No Y coordinate to sort along.";
                throw new ProcessingException (msg);
            }

            if (c[2] == null) {
                String msg = "No Z coordinate to sort along.";
                throw new ProcessingException (msg);
            }
            
            BufferedImageAccessor accessor =
                (BufferedImageAccessor) _getInputValue (ACCESSOR_NAME, null);

            if (accessor == null) {
                String msg = "No image to sort.";
                throw new ProcessingException (msg);
            }

            DicomImage dicomImage =
                new DicomImage (x, y, z, accessor);
            // Only the first image since a reset becomes the origin; later images never replace
            // it.
            if (_originImage == null) {
                _originImage = dicomImage;
            }

            // Add the image to a volume...

            DicomImageVolume volume = null;
            Iterator iter = _sortedVolumes.iterator ();
            // Linear search using Double.equals, which needs exact values: 1.0 and 1.0000001 make
            // two volumes, and so do 0.0 and -0.0.
            while (volume == null && iter.hasNext ()) {
                DicomImageVolume v = (DicomImageVolume) iter.next ();
                if (v.getT ().equals (t)) {
                    volume = v;
                }
            }

            if (volume == null) {
                volume = new DicomImageVolume (t);
                _sortedVolumes.add (volume);
                // Re-sorting whenever a volume is added keeps _sortedVolumes in ascending t, which
                // the volume spacing and origin steps below rely on.
                Collections.sort (_sortedVolumes,
                                  _getVolumeComparator ());
            }
            // addImage re-sorts this volume's images, so only the receiving volume is reordered
            // with the current direction.
            volume.addImage (dicomImage);

            // Set up the output node...

            int nVol = _sortedVolumes.size ();
            // Rebuilt from scratch on every call, so each output reflects every image accumulated
            // so far.
            BufferedImageAccessor[][] accessors =
                new BufferedImageAccessor[nVol][];
            for (int i=0; i<nVol; i++) {
                DicomImageVolume v =
                    (DicomImageVolume) _sortedVolumes.get (i);
                accessors[i] = v.getAccessors ();
            }
            _setOutputValue (ARRAY_NAME, accessors);

            // Set the average spacing between slices...

            double sum = 0.0;
            for (int i=0; i<nVol; i++) {
                DicomImageVolume v =
                    (DicomImageVolume) _sortedVolumes.get (i);
                sum += v.getAverageSliceSpacing ();
            }
            // nVol is at least 1 here because a volume was just found or added, so the divisor is
            // never zero. Volume averages of 3.5 and 2.5 give 3.0, and a single-image volume adds
            // 0, pulling the mean down.
            double sliceSpacing = sum / nVol;
            _setOutputValue (Z_SPACING_NAME, new Double (sliceSpacing));

            // Set the average spacing between volumes...

            sum = 0.0;
            // Sums the gaps between neighbours in ascending t, so the sum telescopes to last t
            // minus first t. For t = 0, 2, 6 the gaps are 2 and 4, summing to 6, and dividing by 2
            // gives 3.
            for (int i=0; i<nVol-1; i++) {
                DicomImageVolume v1 =
                    (DicomImageVolume) _sortedVolumes.get (i);
                DicomImageVolume v2 =
                    (DicomImageVolume) _sortedVolumes.get (i+1);
                sum += (v2.getT ()).doubleValue () -
                    (v1.getT ()).doubleValue ();
            }
            double volumeSpacing = 0;
            // One volume has no gaps, so the spacing is reported as 0 instead of dividing by zero.
            if (nVol > 1) {
                volumeSpacing = sum / (nVol-1);
            }
            _setOutputValue (T_SPACING_NAME, new Double (volumeSpacing));

            // Set origin coordinate...
            DicomImageVolume div =
                (DicomImageVolume) _sortedVolumes.get (0);
            // Taken from the lowest-t volume's first image in projection order, which differs from
            // _originImage whenever a later image projects below it.
            DicomImage firstImage = div.getFirstImage ();
            _setOutputValue (ORIGIN_X_NAME, firstImage.getX ());
            _setOutputValue (ORIGIN_Y_NAME, firstImage.getY ());
            _setOutputValue (ORIGIN_Z_NAME, firstImage.getZ ());
            
        } catch (Exception e) {
            // Any failure above, including the missing-input checks, reaches the caller as a
            // ProcessingException naming this processor, with the original as cause.
            String msg = new StringBuffer ()
                .append ("Unable to generate output values for \"")
                .append (this)
                .append ("\".")
                .toString ();
            throw new ProcessingException (msg, e);
        }

    }

    public void reinitializeState ()
    {
        // _sortingCoordinate is left as is, since the next call overwrites it before any sort.
        _sortedVolumes = new Vector ();
        _originImage = null;
    }

    
    ////////////////////////////////////////////////////////////////////////////
    // Private Instance Methods
    ////////////////////////////////////////////////////////////////////////////

    private Comparator _getVolumeComparator ()
    {

        // Orders volumes by ascending t using Double.compareTo, which places NaN after every other
        // value.
        Comparator comparator = 
            new Comparator () {
                public int compare (Object o1, Object o2) {
                    Double t1 = ((DicomImageVolume) o1).getT ();
                    Double t2 = ((DicomImageVolume) o2).getT ();
                    return t1.compareTo (t2);
                }
                public boolean equals (Object obj) {
                    return super.equals (obj);
                }
            };
        
        return comparator;
    }

    private Comparator _getImageComparator ()
    {

        Comparator comparator = 
            new Comparator () {

                public int compare (Object o1, Object o2) {

                    try {

                        // Both images are projected from the same origin, so the order matches
                        // comparing raw positions along the direction; subtracting the origin only
                        // shifts every magnitude by one constant.
                        double m1 = _projectionMagnitude
                            ((DicomImage) o1);
                        double m2 = _projectionMagnitude
                            ((DicomImage) o2);
                        // Explicit comparisons avoid casting a double difference to int. If either
                        // value is NaN, this falls through to return 1.
                        if (m1 < m2) {
                            return -1;
                        } else if (m1 != m2) {
                            return 1;
                        } else {
                            return 0;
                        }
                        
                    } catch (Exception e) {
                        // Failures while projecting, such as unboxing a null coordinate, become an
                        // IllegalArgumentException that Collections.sort passes up to the catch in
                        // generateOutputValues.
                        String msg =
                            "Not enough information to sort DICOM images.";
                        throw new IllegalArgumentException (msg);
                    }

                }
                    
                public boolean equals (Object obj) {
                    return super.equals (obj);
                }

                // Dot product of (position minus origin) with the direction; it equals the
                // distance along that direction only when the direction has unit length. For
                // origin (10,0,0), direction (0,0,1) and image (10,0,-2), the result is -2, so
                // that image sorts before the origin.
                private double _projectionMagnitude (DicomImage d) {

                    double vx = d.getX ();
                    double vy = d.getY ();
                    double vz = d.getZ ();
                    
                    // Reads the outer instance's origin, so projections of images in every volume
                    // are measured from the same first-received image.
                    double ox = _originImage.getX ();
                    double oy = _originImage.getY ();
                    double oz = _originImage.getZ ();
                    
                    double ovx = vx - ox;
                    double ovy = vy - oy;
                    double ovz = vz - oz;

                    double ux = _sortingCoordinate[0];
                    double uy = _sortingCoordinate[1];
                    double uz = _sortingCoordinate[2];

                    return ovx * ux + ovy * uy + ovz * uz;
                    
                }
                
            };
        
        return comparator;

    }

    ////////////////////////////////////////////////////////////////////////////
    // Private Inner Classes
    ////////////////////////////////////////////////////////////////////////////

    private class DicomImage {
        private Double _x;
        private Double _y;
        private Double _z;
        private BufferedImageAccessor _accessor;
        public DicomImage (Double x, Double y, Double z,
                           BufferedImageAccessor accessor) {
            _x = x;
            _y = y;
            _z = z;
            _accessor = accessor;
        }
        public Double getX () {
            return _x;
        }
        public Double getY () {
            return _y;
        }
        public Double getZ () {
            return _z;
        }
        public BufferedImageAccessor getAccessor () {
            return _accessor;
        }
    }

    private class DicomImageVolume {
        private Double _t;
        private Vector _images;
        public DicomImageVolume (Double t) {
            _t = t;
            _images = new Vector ();
        }
        public Double getT () {
            return _t;
        }
        public void addImage (DicomImage image) {
            _images.add (image);
            // The whole list is re-sorted on every add, keeping it in projection order for
            // getFirstImage and getAccessors.
            Collections.sort (_images, _getImageComparator ());
        }
        public DicomImage getFirstImage () {
            // Volumes are created only just before an image is added to them, so
            // generateOutputValues never reaches this on an empty list.
            return (DicomImage) _images.get (0);
        }
        /**
         * Returns accessors in the volume's current projection order, one per image.
         */
        public BufferedImageAccessor[] getAccessors () {
            BufferedImageAccessor[] accessors =
                new BufferedImageAccessor[_images.size ()];
            for (int i=0; i<accessors.length; i++) {
                DicomImage image =
                    (DicomImage) _images.get (i);
                accessors[i] = image.getAccessor ();
            }
            return accessors;
        }
        /**
         * Mean straight-line distance between neighbouring sorted slices: images at (0,0,0),
         * (0,0,3) and (0,0,7) give distances 3 and 4, which sum to 7, and dividing by 2 gives 3.5.
         */
        public double getAverageSliceSpacing () {
            double sliceSpacing = 0.0;
            int numberOfImages = _images.size ();
            for (int i=0; i<numberOfImages-1; i++) {
                DicomImage d1 = (DicomImage) _images.elementAt (i);
                DicomImage d2 = (DicomImage) _images.elementAt (i+1);
                // A pair with any null coordinate adds nothing to the sum but still counts in
                // numberOfSpaces below, lowering the average.
                if (d1.getX () != null &&
                    d1.getY () != null &&
                    d1.getZ () != null &&
                    d2.getX () != null &&
                    d2.getY () != null &&
                    d2.getZ () != null) {
                    double x1 = d1.getX ().doubleValue ();
                    double x2 = d2.getX ().doubleValue ();
                    double y1 = d1.getY ().doubleValue ();
                    double y2 = d2.getY ().doubleValue ();
                    double z1 = d1.getZ ().doubleValue ();
                    double z2 = d2.getZ ().doubleValue ();
                    double dsq =
                        (x2-x1)*(x2-x1) +
                        (y2-y1)*(y2-y1) +
                        (z2-z1)*(z2-z1);
                    sliceSpacing += Math.sqrt (dsq);
                }
            }
            int numberOfSpaces = numberOfImages - 1;
            // A volume with one image has no spaces, so 0.0 is returned unchanged.
            if (numberOfSpaces > 0) {
                sliceSpacing /= (double) numberOfSpaces;
            }
            return sliceSpacing;
        }
    }

}
