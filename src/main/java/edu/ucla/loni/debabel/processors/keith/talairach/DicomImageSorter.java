/*
 * Collects images arriving one per call, together with each image's first-pixel position, and
 * after each arrival re-sorts every image collected so far. The sort key is the signed distance
 * from the first image received, measured along a caller-supplied direction vector. Each call
 * publishes the whole sorted array, the mean distance between neighbouring sorted slices and the
 * position of the first sorted image. The collected images and the origin image persist between
 * calls until reinitializeState clears them, and the constructor calls it so the list exists
 * before the first call.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.loop.Stateful;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Sort a stream of DICOM images based on the "image position" field and the direction cosine
 * with respect to the origin pixel of an image series.
 */
public class DicomImageSorter extends Processor implements Stateful {

	/**
	 * Static strings double as node keys: each name registered in the constructor must match the
	 * name used to look up or set that value later.
	 */
	private static String DESC = "Sorts DICOM images.";

	private static String X_NAME = "Image Position (X)";
	private static String X_DESC = "X coordinate of the first image pixel.";
	private static String Y_NAME = "Image Position (Y)";
	private static String Y_DESC = "Y coordinate of the first image pixel.";
	private static String Z_NAME = "Image Position (Z)";
	private static String Z_DESC = "Z coordinate of the first image pixel.";

	private static String SORT_X_NAME = "Sorting Direction Cosine (X)";
	private static String SORT_X_DESC = "Direction cosine (along X) of the vector to sort the images along.";
	private static String SORT_Y_NAME = "Sorting Direction Cosine (Y)";
	private static String SORT_Y_DESC = "Direction cosine (along Y) of the vector to sort the images along.";
	private static String SORT_Z_NAME = "Sorting Direction Cosine (Z)";
	private static String SORT_Z_DESC = "Direction cosine (along Z) of the vector to sort the images along.";

	private static String IMAGE_NAME = "Image";
	private static String IMAGE_DESC = "Image to sort.";

	private static String ARRAY_NAME = "Sorted Image Array.";
	private static String ARRAY_DESC = "Images sorted by DICOM field.";

	private static String SPACING_NAME = "Average Slice Spacing";
	private static String SPACING_DESC = "Average spacing between slices.";

	private static String ORIGIN_X_NAME = "Origin (X)";
	private static String ORIGIN_X_DESC = "X coordinate of the first sorted image's pixel.";
	private static String ORIGIN_Y_NAME = "Origin (Y)";
	private static String ORIGIN_Y_DESC = "Y coordinate of the first sorted image's pixel.";
	private static String ORIGIN_Z_NAME = "Origin (Z)";
	private static String ORIGIN_Z_DESC = "Z coordinate of the first sorted image's pixel.";
	
	/**
	 * Holds DicomImage entries for every image received since the last reinitialization, kept in
	 * sorted order after each call.
	 */
	private Vector _sortedImages;
	/**
	 * Replaced on every call, so all stored images are re-sorted with the newest direction, not
	 * the one given when they arrived.
	 */
	private Double[] _sortingCoordinate;
	/**
	 * The first image received after reinitialization. Every sort key is measured relative to its
	 * position, so it projects to 0.
	 */
	private DicomImage _originImage;

	/**
	 * Create a new DicomImageSorter object.
	 */
	public DicomImageSorter(String name) {
		super(name, DESC);

		_addInputNode(new InputNode(X_NAME, X_DESC, Double.class));
		_addInputNode(new InputNode(Y_NAME, Y_DESC, Double.class));
		_addInputNode(new InputNode(Z_NAME, Z_DESC, Double.class));

		_addInputNode(new InputNode(SORT_X_NAME, SORT_X_DESC, Double.class));
		_addInputNode(new InputNode(SORT_Y_NAME, SORT_Y_DESC, Double.class));
		_addInputNode(new InputNode(SORT_Z_NAME, SORT_Z_DESC, Double.class));

		_addInputNode(new InputNode(IMAGE_NAME, IMAGE_DESC, BufferedImage.class));
		_addOutputNode(new OutputNode(ARRAY_NAME, ARRAY_DESC, BufferedImage[].class));
		
		_addOutputNode(new OutputNode(SPACING_NAME, SPACING_DESC, Double.class));

		_addOutputNode(new OutputNode(ORIGIN_X_NAME, ORIGIN_X_DESC, Double.class));
		_addOutputNode(new OutputNode(ORIGIN_Y_NAME, ORIGIN_Y_DESC, Double.class));
		_addOutputNode(new OutputNode(ORIGIN_Z_NAME, ORIGIN_Z_DESC, Double.class));

		// Creates the empty list; without it the first isEmpty check would hit a null list.
		reinitializeState();
	}

	/**
	 * Create a new DicomImageSorter object.
	 */
	public DicomImageSorter(String name, ProcessorProperty[] propertys) {
		// Builds the same nodes and empty state as the single-argument constructor; the properties
		// are not read.
		this(name);
	}

	/**
	 * Generate the output values for this processor.
	 */
	public void generateOutputValues() throws ProcessingException {
		try {
			// Grab the image position (position of first pixel within the image):
			Double x = (Double)_getInputValue(X_NAME, null);
			Double y = (Double)_getInputValue(Y_NAME, null);
			Double z = (Double)_getInputValue(Z_NAME, null);

			// Grab the sorting coordinate:
			_sortingCoordinate = new Double[3];
			_sortingCoordinate[0] = (Double)_getInputValue(SORT_X_NAME, null);
			_sortingCoordinate[1] = (Double)_getInputValue(SORT_Y_NAME, null);
			_sortingCoordinate[2] = (Double)_getInputValue(SORT_Z_NAME, null);

			if (_sortingCoordinate[0] == null) throw new ProcessingException("No X coordinate to sort along.");
			if (_sortingCoordinate[1] == null) throw new ProcessingException("No Y coordinate to sort along.");
			if (_sortingCoordinate[2] == null) throw new ProcessingException("No Z coordinate to sort along.");
			
			// Grab the image and add it to the stored images:
			BufferedImage image = (BufferedImage)_getInputValue(IMAGE_NAME, null);
			if (image == null) throw new ProcessingException("No image to sort.");

			DicomImage dicomImage = new DicomImage(x, y, z, image);
			// An empty list means a reset or first use, so this image becomes the reference point
			// for all later sort keys.
			if (_sortedImages.isEmpty()) {
				_originImage = dicomImage;
			}
			
			_sortedImages.add(dicomImage);
			
			// Sort the images:
			Collections.sort(_sortedImages, _getComparator());

			// Output the images:
			BufferedImage[] images = new BufferedImage[_sortedImages.size()];
			for (int i = 0; i < _sortedImages.size(); i++) {
				images[i] = ((DicomImage)_sortedImages.elementAt(i)).getBufferedImage();
			}
			_setOutputValue(ARRAY_NAME, images);
			
			// Compute and output the slice spacing
			double spacing = _computeAverageSliceSpacing(_sortedImages);
			_setOutputValue(SPACING_NAME, new Double(spacing));
			
			// Output the image origin:
			if (_sortedImages.size() > 0) {
				DicomImage firstImage = (DicomImage)_sortedImages.elementAt(0);
				_setOutputValue(ORIGIN_X_NAME, firstImage.getX());
				_setOutputValue(ORIGIN_Y_NAME, firstImage.getY());
				_setOutputValue(ORIGIN_Z_NAME, firstImage.getZ());
			}
		}
		catch (Exception e) {
			String message = new StringBuffer().append("Unable to generate output values for \"")
							.append(this)
							.append("\".")
							.toString();
			throw new ProcessingException(message, e);
		}
	}

	/**
	 * Reinitialize this stateful processor.
	 */
	public void reinitializeState() {
		// A fresh list makes the next image received the new origin.
		_sortedImages = new Vector();
		_originImage = null;
	}
	
	/**
	 * Compute the average distance between slices.
	 */
	private double _computeAverageSliceSpacing(Vector vector) {
		// Returns the mean Euclidean distance between neighbouring images in list order. For z
		// positions 0, 2 and 5 along one axis, the gaps are 2 and 3, giving 5 / 2 = 2.5.
		double total = 0.0;
		int size = vector.size();
		for (int i = 0; i < size - 1; i++) {
			DicomImage x = (DicomImage)vector.elementAt(i);
			DicomImage y = (DicomImage)vector.elementAt(i + 1);

			// A pair with any null coordinate adds nothing to the total but is still counted in
			// the divisor below.
			if (x.getX() != null &&
				x.getY() != null &&
				x.getZ() != null &&
				y.getX() != null &&
				y.getY() != null &&
				y.getZ() != null) {

				double x1 = x.getX().doubleValue();
				double y1 = y.getX().doubleValue();

				double x2 = x.getY().doubleValue();
				double y2 = y.getY().doubleValue();

				double x3 = x.getZ().doubleValue();
				double y3 = y.getZ().doubleValue();

				total += Math.sqrt((y1 - x1) * (y1 - x1) +
								   (y2 - x2) * (y2 - x2) +
								   (y3 - x3) * (y3 - x3));
			}
		}
		
		int i = size - 1;
		// With zero or one image there are no gaps, so no division happens and 0.0 is returned.
		if (i > 0) total /= i;

		return total;
	}
	
	/**
	 * Create a comparator to sort DicomImages.
	 */
	private Comparator _getComparator() {
		return new Comparator() {
			
			// An image with a null coordinate makes the projection fail; that failure surfaces as
			// IllegalArgumentException, which generateOutputValues wraps in ProcessingException.
			public int compare(Object x, Object y) {
				try {
					double i = _projectionMagnitude((DicomImage)x);
					double j = _projectionMagnitude((DicomImage)y);
					
					if (i < j) return -1;
					if (i == j) return 0;
					return 1;
				}
				catch (Exception e) {
					throw new IllegalArgumentException("Not enough information to sort DICOM images.");
				}
			}
			
			public boolean equals(Object object) {
				return super.equals(object);
			}
			
			// Dot product of (position minus origin) with the sorting vector. With origin
			// (0,0,10), vector (0,0,1) and an image at z=4, the result is -6, so that image sorts
			// before the origin, whose value is 0.
			private double _projectionMagnitude(DicomImage image) {
				double x = image.getX().doubleValue();
				double y = image.getY().doubleValue();
				double z = image.getZ().doubleValue();
				
				double x0 = _originImage.getX().doubleValue();
				double y0 = _originImage.getY().doubleValue();
				double z0 = _originImage.getZ().doubleValue();
				
				return (x - x0) * _sortingCoordinate[0].doubleValue() +
					   (y - y0) * _sortingCoordinate[1].doubleValue() +
					   (z - z0) * _sortingCoordinate[2].doubleValue();
			}
		};
	}

	/**
	 * Inner class representing the images the DicomImageSorter works with.
	 */
	private class DicomImage {
		/**
		 * These stay null when the matching position input was absent.
		 */
		private Double _x;
		private Double _y;
		private Double _z;

		private BufferedImage _image;

		public DicomImage(Double x, Double y, Double z, BufferedImage image) {
			_x = x;
			_y = y;
			_z = z;
			_image = image;
		}

		public boolean hasValidCoordinates() {
			return (_x != null && _y != null && _z != null); 
		}
		
		public Double getX() {
			return _x;
		}

		public Double getY() {
			return _y;
		}

		public Double getZ() {
			return _z;
		}

		public BufferedImage getBufferedImage() {
			return _image;
		}
	}
}
