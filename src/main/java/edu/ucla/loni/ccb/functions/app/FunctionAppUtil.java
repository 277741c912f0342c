/*
 * Static helpers for the function applications: warping a BufferedImage through a spline estimated
 * from landmark arrays, building a landmark pair from either two landmark files or the vertices of
 * two shapes, and reading and writing images. The image warp converts the input to discrete data,
 * then for every output sample maps its coordinates through the warp and samples the input there
 * through an interpolator. Pair construction chooses its branch from the ".lm" suffix and reports
 * progress through the AppMessenger singleton. The class cannot be instantiated.
 */
package edu.ucla.loni.ccb.functions.app;

import edu.ucla.loni.ccb.applications.AppMessenger;
import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.DiscreteDataFactory;
import edu.ucla.loni.ccb.discretedata.SampleDescriptorFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;
import edu.ucla.loni.ccb.discretedata.models.IDiscreteData;
import edu.ucla.loni.ccb.discretedata.models.ISample;
import edu.ucla.loni.ccb.discretedata.models.ISampleCoordinates;
import edu.ucla.loni.ccb.discretedata.models.ISampleDescriptor;
import edu.ucla.loni.ccb.discretedata.util.ImageDiscreteDataOperations;
import edu.ucla.loni.ccb.functions.basis.BasisFunctionFactory;
import edu.ucla.loni.ccb.functions.basis.BasisFunctionType;
import edu.ucla.loni.ccb.functions.basis.IBasisFunction;
import edu.ucla.loni.ccb.functions.estimation.LandmarkOperations;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSet;
import edu.ucla.loni.ccb.functions.estimation.LandmarkSetPair;
import edu.ucla.loni.ccb.functions.estimation.SplineBasisEstimator;
import edu.ucla.loni.ccb.functions.io.LandmarkIO;
import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.math.functions.DataInterpolatorNN;
import edu.ucla.loni.ccb.shape.math.functions.IFunction;
import edu.ucla.loni.ccb.shapeio.util.ShapeToolsReader;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;

/**
 * Applications utility package for shape functions.
 */
public final class FunctionAppUtil {
	
	/**
	 * Size of IO buffers.
	 */
	public static final int IO_BUFFER_SIZE = 64 * 1024;
	
	/**
	 * Default format to use for outputting images.
	 */
	public static final String DEFAULT_OUTPUT_FORMAT = "PNG";
	
	/**
	 * Warps an image.
	 * @param image
	 * @param sourcePoints
	 * @param targetPoints
	 * @param basisFunctionType
	 * @return the warped image
	 */
	public static BufferedImage warpImageNonLinear(BufferedImage image,
			float[][] sourcePoints, float[][] targetPoints,
			BasisFunctionType basisFunctionType) {
		// Output size defaults to the input image's size.
		return warpImageNonLinear(image.getWidth(), image.getHeight(), image,
				sourcePoints, targetPoints, basisFunctionType);
	}
	
	/**
	 * Warps an image.
	 * @param width of output.
	 * @param height of output.
	 * @param image
	 * @param sourcePoints
	 * @param targetPoints
	 * @param basisFunctionType
	 * @return the warped image
	 */
	public static BufferedImage warpImageNonLinear(int width, int height, BufferedImage image,
			float[][] sourcePoints, float[][] targetPoints,
			BasisFunctionType basisFunctionType) {
		// The basis is created for the dimension the landmark pair reports, so 2D point arrays
		// give a 2D basis and the warp's input and output match pixel coordinates.
		LandmarkSetPair landmarks = LandmarkOperations.constructFromNumDimArray(sourcePoints, targetPoints);
		IBasisFunction basisFunction = BasisFunctionFactory.create(basisFunctionType, landmarks.getDimension());
		IFunction warp = new SplineBasisEstimator(basisFunction).estimate(landmarks);
		
		// The output descriptor keeps the width and height passed in; the input image data is
		// sized to the input image.
		ISampleDescriptor descriptor = SampleDescriptorFactory.create2D(width, height);
		// Three float components per sample; the same prototype describes both the input image
		// data and the output data.
		IDataPoint prototype = DataPointFactory.create(DataPrecision.FLOAT, 3);
		IDiscreteData imageData = DiscreteDataFactory.create(
				SampleDescriptorFactory.create2D(image.getWidth(), image.getHeight()), prototype);
		ImageDiscreteDataOperations.toDiscreteData(image, imageData);
		// The interpolator reads the input image data, so warped positions are sampled from the
		// image as it was before warping.
		IFunction interpolator = new DataInterpolatorNN(imageData);
		
		IDiscreteData warpedImageData = DiscreteDataFactory.create(descriptor, prototype);
		// These buffers are allocated once and overwritten on every iteration of the loop.
		ISampleCoordinates scratch = descriptor.getCoordPrototype();
		float[] sourcePoint = scratch.getFloatPrototype();
		float[] targetPoint = scratch.getFloatPrototype();
		float[] value = prototype.getFloatPrototype();
		// Iterating over output samples and pulling values from the input gives every output pixel
		// exactly one value, so the result has no holes even where the warp stretches the image.
		for (ISample sample : descriptor) {
			descriptor.getCoordinates(sample, scratch);
			scratch.get(sourcePoint);
			warp.evaluate(sourcePoint, targetPoint);
			interpolator.evaluate(targetPoint, value);
			prototype.set(value);
			warpedImageData.set(sample, prototype);
		}
		
		return ImageDiscreteDataOperations.createBufferedImage(warpedImageData, false);
	}
	
	/**
	 * Parses the arguments and creates a landmark set pair or a throws
     * an exception.
	 * @param refAbsPath
	 * @param trgAbsPath
	 * @param requireEvenNumberOfPoints
	 * @return the landmark set pair
	 * @throws IOException
	 */
	public static LandmarkSetPair parseAndCreateLandmarkSetPair(String refAbsPath, String trgAbsPath, boolean requireEvenNumberOfPoints)
			throws IOException {
		// Branch choice rests only on a case-sensitive ".lm" suffix: two ".lm" paths read landmark
		// lists, two other paths read shapes, and a mix such as "a.lm" with "b.dfs" reaches the
		// IOException below.
		if(refAbsPath.endsWith(".lm") && trgAbsPath.endsWith(".lm")) {
			// Landmark list inputs.
			AppMessenger.getSingleton().appendMessage("Landmark arguments detected");
			
			AppMessenger.getSingleton().appendMessage("Reading reference landmark file: " + refAbsPath);
			// Readers are buffered with IO_BUFFER_SIZE, 64 KiB.
			LandmarkSet reference = LandmarkIO.read(new BufferedReader(
					new FileReader(refAbsPath), IO_BUFFER_SIZE));
			AppMessenger.getSingleton().appendMessage("Read reference landmark file: " + refAbsPath);
			
			AppMessenger.getSingleton().appendMessage("Reading target landmark file: " + trgAbsPath);
			LandmarkSet target = LandmarkIO.read(new BufferedReader(
					new FileReader(trgAbsPath), IO_BUFFER_SIZE));
			AppMessenger.getSingleton().appendMessage("Read target landmark file: " + trgAbsPath);
			
			AppMessenger.getSingleton().appendMessage("Creating landmark set pair");
			// Timing covers only pair construction, not file reading.
			long startTime = System.currentTimeMillis();
			LandmarkSetPair landmarks = new LandmarkSetPair(reference, target);		
			long endTime = System.currentTimeMillis();
			long millis = endTime - startTime;
			AppMessenger.getSingleton().appendMessage("Created landmark set pair in " + millis + " ms.");
			
			return landmarks;
		} else if(!refAbsPath.endsWith(".lm") && !trgAbsPath.endsWith(".lm")) {
			// Shape inputs.
			AppMessenger.getSingleton().appendMessage("Shape arguments detected");
			
			AppMessenger.getSingleton().appendMessage("Reading reference shape file: " + refAbsPath);
			Shape reference = ShapeToolsReader.readShape(new BufferedInputStream(
					new FileInputStream(refAbsPath), IO_BUFFER_SIZE));
			AppMessenger.getSingleton().appendMessage("Read reference shape file: " + refAbsPath);
			
			AppMessenger.getSingleton().appendMessage("Reading target shape file: " + trgAbsPath);
			Shape target = ShapeToolsReader.readShape(new BufferedInputStream(
					new FileInputStream(trgAbsPath), IO_BUFFER_SIZE));
			AppMessenger.getSingleton().appendMessage("Read target shape file: " + trgAbsPath);

			AppMessenger.getSingleton().appendMessage("Creating landmark set pair");
			long startTime = System.currentTimeMillis();
			// requireEvenNumberOfPoints takes effect only in this shape branch; the landmark-file
			// branch never reads it.
			LandmarkSetPair landmarks = LandmarkOperations.constructFromPointSets(reference.getVertices(),
					target.getVertices(), requireEvenNumberOfPoints);
		    long endTime = System.currentTimeMillis();
			long millis = endTime - startTime;
			AppMessenger.getSingleton().appendMessage("Created landmark set pair in " + millis + " ms.");
			
			return landmarks;
		} else {
			throw new IOException("The arguments were expected to be either both landmarks or both shapes.");
		}
	}
	
	/**
	 * Load a buffered image abstraction handles IO.
	 * @param imageFile
	 * @return framework for the image.
	 */
	public static BufferedImage readBI(File imageFile) throws IOException {
		// JAI's "fileload" operation loads the file by its absolute path, which is then converted
		// to a BufferedImage.
		PlanarImage image = JAI.create("fileload", imageFile.getAbsolutePath());
		return image.getAsBufferedImage();
	}

	/**
	 * Write a buffered image abstraction handles IO.
	 * @param imageFile
	 * @param image
	 */
	public static void writeBI(File imageFile, BufferedImage image) throws IOException {
		String fileName = imageFile.getName();
		// The last dot in the file name, not the full path, so dots in directory names are
		// ignored; "warped_b.tif" yields "tif".
		int extensionIndex = fileName.lastIndexOf(".");
		
		if(extensionIndex == -1) {
			// No extension found, use default.
			ImageIO.write(image, DEFAULT_OUTPUT_FORMAT, imageFile);
		} else {			
			// Everything after the last dot, including any characters that are not a real format
			// name.
			String extension = fileName.substring(extensionIndex + 1);
			// Only suffixes of three or four characters count as formats, so "out.jpeg" uses
			// "jpeg" while "out.j2" is written as PNG under its given name.
			if(extension.length() != 3 && extension.length() != 4) {
				// Very likely not an extension, use default.
				ImageIO.write(image, DEFAULT_OUTPUT_FORMAT, imageFile);
			} else {
				String lowerExtension = extension.toLowerCase();
				// The comparison ignores case, so ".TIF" and ".Tiff" also go through JAI, while
				// other extensions are lowercased for ImageIO.
				if(lowerExtension.equals("tif") || lowerExtension.equals("tiff")){
					// Use JAI for TIFF.
					JAI.create("filestore", image, imageFile.getAbsolutePath(), null);
				} else {
					// Use the file extension.
					ImageIO.write(image, extension.toLowerCase(), imageFile);
				}
			}
		}	
	}	

	/**
	 * Private constructor for static class.
	 */
	private FunctionAppUtil() {}
}
