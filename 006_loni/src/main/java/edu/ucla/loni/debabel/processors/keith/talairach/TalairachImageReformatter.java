/*
 * Reorients a stack of 2-D image slices from one Talairach axis labelling (row, column and stack
 * directions such as "+x") to another, as a node in a flow-processing graph. The constructor
 * declares six coordinate inputs, three spacing inputs and an image-array input, plus outputs for
 * the new spacings and images. generateOutputValues reads these inputs. If the stack axis must
 * change, it first reslices the volume with _reformat. It then works out a count of 90-degree
 * turns, an optional mirror and an optional reversal of the slice order. The local coordinate and
 * spacing variables are rewritten after each step to describe the current images, and later
 * choices are made from them.
 */
package edu.ucla.loni.debabel.processors.keith.talairach;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferDouble;
import java.awt.image.DataBufferFloat;
import java.awt.image.DataBufferInt;
import java.awt.image.DataBufferShort;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;
import java.util.Hashtable;

/**
 * Reformats images in Talairach space.
 */
public class TalairachImageReformatter extends Processor {
	/**
	 * The six accepted coordinate codes joined with ", "; this string serves as the description of
	 * all six coordinate inputs.
	 */
	private static String DIRS = Talairach.POSITIVE_X+", "+Talairach.NEGATIVE_X+", "+
		Talairach.POSITIVE_Y+", "+Talairach.NEGATIVE_Y+", "+
		Talairach.POSITIVE_Z+", "+Talairach.NEGATIVE_Z;
	/**
	 * Prepended to the source names to form the target-coordinate input names and every output
	 * name.
	 */
	private static String NEW_PREFIX = "New ";
	private static String DESC = "Reformats images in Talairach space.";
	private static String ROW_NAME = "Row Talairach Coordinate";
	private static String ROW_DESC = DIRS;
	private static String COL_NAME = "Column Talairach Coordinate";
	private static String COL_DESC = DIRS;
	private static String STACK_NAME = "Stack Talairach Coordinate";
	private static String STACK_DESC = DIRS;
	private static String ROW_STEP_NAME = "Row Spacing";
	private static String ROW_STEP_DESC = "Step size between adjacent voxels in the rows.";
	private static String COL_STEP_NAME = "Column Spacing";
	private static String COL_STEP_DESC = "Step size between adjacent voxels in the columns.";
	private static String STACK_STEP_NAME = "Stack Spacing";
	private static String STACK_STEP_DESC = "Step size between adjacent voxels in the stack.";
	private static String IMAGES_NAME = "Images";
	private static String IMAGES_DESC = "Images.";

	/**
	 * Constructs a new processor of this type.
	 */
	public TalairachImageReformatter(String name) {
		super(name, DESC);

		// new input nodes
		_addInputNode(new InputNode(ROW_NAME, ROW_DESC, String.class));
		_addInputNode(new InputNode(COL_NAME, COL_DESC, String.class));
		_addInputNode(new InputNode(STACK_NAME, STACK_DESC, String.class));
		// The "New " inputs give the target orientation; the unprefixed ones describe the images
		// as supplied.
		_addInputNode(new InputNode(NEW_PREFIX+ROW_NAME, ROW_DESC, String.class));
		_addInputNode(new InputNode(NEW_PREFIX+COL_NAME, COL_DESC, String.class));
		_addInputNode(new InputNode(NEW_PREFIX+STACK_NAME, STACK_DESC, String.class));
		_addInputNode(new InputNode(ROW_STEP_NAME, ROW_STEP_DESC, Double.class));
		_addInputNode(new InputNode(COL_STEP_NAME, COL_STEP_DESC, Double.class));
		_addInputNode(new InputNode(STACK_STEP_NAME, STACK_STEP_DESC, Double.class));
		_addInputNode(new InputNode(IMAGES_NAME, IMAGES_DESC,
			java.awt.image.BufferedImage[].class));

		// new output nodes
		_addOutputNode(new OutputNode(NEW_PREFIX+ROW_STEP_NAME,
			NEW_PREFIX+ROW_STEP_DESC, Double.class));
		_addOutputNode(new OutputNode(NEW_PREFIX+COL_STEP_NAME,
			NEW_PREFIX+COL_STEP_DESC, Double.class));
		_addOutputNode(new OutputNode(NEW_PREFIX+STACK_STEP_NAME,
			NEW_PREFIX+STACK_STEP_DESC, Double.class));
		_addOutputNode(new OutputNode(NEW_PREFIX+IMAGES_NAME, NEW_PREFIX+IMAGES_DESC,
			java.awt.image.BufferedImage[].class));
	}

	/**
	 * Generate the output values by reorienting the images to the new coordinates.
	 *
	 * @exception ProcessingException If the processing fails.
	 */
	public void generateOutputValues() throws ProcessingException {
		// Any exception from the steps below is wrapped in a ProcessingException, including the
		// NullPointerException raised by an unsupported raster buffer.
		try {
			// defaults
			String rc = null; String cc = null; String sc = null;
			String nrc = null; String ncc = null; String nsc = null;
			Double rs = null; Double cs = null; Double ss = null;
			BufferedImage[] images = null;
			BufferedImage[] newImages = null;

			// get the inputs
			Object o = _getInputValue(ROW_NAME, null);
			if (o instanceof String) rc = (String)o;
			o = _getInputValue(COL_NAME, null);
			if (o instanceof String) cc = (String)o;
			o = _getInputValue(STACK_NAME, null);
			if (o instanceof String) sc = (String)o;
			o = _getInputValue(NEW_PREFIX+ROW_NAME, null);
			if (o instanceof String) nrc = (String)o;
			o = _getInputValue(NEW_PREFIX+COL_NAME, null);
			if (o instanceof String) ncc = (String)o;
			o = _getInputValue(NEW_PREFIX+STACK_NAME, null);
			if (o instanceof String) nsc = (String)o;
			o = _getInputValue(ROW_STEP_NAME, null);
			if (o instanceof Double) rs = (Double)o;
			o = _getInputValue(COL_STEP_NAME, null);
			if (o instanceof Double) cs = (Double)o;
			o = _getInputValue(STACK_STEP_NAME, null);
			if (o instanceof Double) ss = (Double)o;
			o = _getInputValue(IMAGES_NAME, null);
			if (o instanceof BufferedImage[]) images = (BufferedImage[])o;

			// check coordinates
			if (!Talairach.isValid(rc) || !Talairach.isValid(cc) ||
				!Talairach.isValid(sc) || !Talairach.isValid(nrc) ||
				!Talairach.isValid(ncc) || !Talairach.isValid(nsc) || images == null)
			{
				// Invalid or missing coordinates, or no images, give a null image output, while
				// the spacings read above still go to the outputs unchanged.
				newImages = null;
			}
			else {
				// reformat when the new rows or columns lie along the old stack
				newImages = images;
				// getVariable keeps only the axis letter, so "+z" and "-z" both give "z".
				String nrv = Talairach.getVariable(nrc);
				String ncv = Talairach.getVariable(ncc);
				String nsv = Talairach.getVariable(nsc);
				if (nrv.equals(Talairach.getVariable(sc)) ||
					ncv.equals(Talairach.getVariable(sc)))
				{
					// rotate once when the new stack lies along the old rows
					if (nsv.equals(Talairach.getVariable(rc))) {
						// After this quarter turn, the columns carry the old rows and the rows
						// carry the reversed old columns, with the spacings swapped to match. The
						// new stack axis now sits in the columns, which the reslice below moves
						// into the stack.
						newImages = _rotateAndFlip(newImages, 1, false);
						String t = cc; cc = rc; rc = Talairach.reverseSign(t);
						Double td = rs; rs = cs; cs = td;
					}

					// reformat to interchange columns and stack
					newImages = _reformat(newImages);
					// The reslice moves the stack axis into the columns and moves the old column
					// axis into the stack. That axis is reversed because _reformat reverses the
					// output order.
					String tc = cc; cc = sc; sc = Talairach.reverseSign(tc);
					Double td = cs; cs = ss; ss = td;
				}

				// get the rotations necessary to make coordinate changes
				int rotations = _getRotations(rc, cc, ncc);
				// Odd counts exchange the row and column axes and their spacings; even counts keep
				// them.
				if ((rotations%2) == 1) {
					String tc = cc; cc = rc; rc = tc;
					Double td = cs; cs = rs; rs = td;
				}
				if (rotations == 1) rc = Talairach.reverseSign(rc);
				else if (rotations == 2) {
					rc = Talairach.reverseSign(rc);
					cc = Talairach.reverseSign(cc);
				}
				else if (rotations == 3) cc = Talairach.reverseSign(cc);
				boolean flip = false;
				// The rotation only sets the column direction to ncc, so a mirror is added if the
				// row direction still differs from nrc. Continuing the example, nrc "+y" against
				// rc "-y" sets flip.
				if (!nrc.equals(rc)) flip = true;

				// rotate and flip the images to match new coordinate system
				newImages = _rotateAndFlip(newImages, rotations, flip);
				// Only the slice order is left to adjust for the stack, so a sign mismatch is
				// fixed by reversing the array.
				if (!nsc.equals(sc)) newImages = _reverseOrder(newImages);
			}

			// set the outputs
			_setOutputValue(NEW_PREFIX+ROW_STEP_NAME, rs);
			_setOutputValue(NEW_PREFIX+COL_STEP_NAME, cs);
			_setOutputValue(NEW_PREFIX+STACK_STEP_NAME, ss);
			_setOutputValue(NEW_PREFIX+IMAGES_NAME, newImages);
		}
		catch (Exception e) {
			String m = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(m, e);
		}
	}

	/**
	 * Constructs a new processor of this type; the properties are ignored.
	 */
	public TalairachImageReformatter(String name, ProcessorProperty[] props) {
		this(name);
	}

	// rotate the images and/or flip the image to orient the images correctly to
	// match its coordinates
	private BufferedImage[] _rotateAndFlip(BufferedImage[] images, int rotations, boolean flip) {
		// With nothing to do, the same array is returned, not a copy.
		if (rotations == 0 && !flip) return images;
		if (images.length == 0) return images;

		// get the rotation and flip transform
		BufferedImage eg = images[0];
		// The centre is taken from the first image, so every slice is expected to share its size.
		double x = ((double)eg.getWidth())/2.0;
		double y = ((double)eg.getHeight())/2.0;
		AffineTransform at = new AffineTransform();
		// A pixel is moved so the centre is at the origin, rotated by quarter turns, mirrored in x
		// when asked, then moved to the output centre. The output centre has its width and height
		// exchanged for odd counts.
		if ((rotations%2) == 0) at.translate(x, y);
		else at.translate(y, x);
		if (flip) {
			AffineTransform temp = new AffineTransform();
			temp.setToScale(-1.0, 1.0);
			at.concatenate(temp);
		}
		at.rotate(Math.toRadians(90*rotations));
		at.translate(-1.0*x, -1.0*y);

		// transform all images
		AffineTransformOp op = new AffineTransformOp(at,
			AffineTransformOp.TYPE_NEAREST_NEIGHBOR);
		BufferedImage[] flipped = new BufferedImage[images.length];
		for (int i = 0; i < images.length; i++) {
			// Nearest-neighbour sampling keeps pixel values exact, and the null destination makes
			// filter create a new image for each slice.
			flipped[i] = op.filter(images[i], null);
		}
		return flipped;
	}

	// reverse the order of the slices
	private BufferedImage[] _reverseOrder(BufferedImage[] images) {
		BufferedImage[] newImages = new BufferedImage[images.length];
		for (int i = 0; i < images.length; i++) {
			// Only the array order changes; the image objects themselves are shared with the
			// input.
			newImages[i] = images[images.length-i-1];
		}
		return newImages;
	}

	// interchange the image rows and the stack
	private BufferedImage[] _reformat(BufferedImage[] images) {
		if (images.length == 0) return images;

		// get the rasters
		WritableRaster[] rasters = new WritableRaster[images.length];
		for (int i = 0; i < images.length; i++) {
			rasters[i] = images[i].getRaster();
		}

		// reformat
		BufferedImage[] newImages = new BufferedImage[images[0].getHeight()];
		for (int i = 0; i < newImages.length; i++) {
			WritableRaster newRaster = _getReformattedRaster(rasters, i);
			newImages[i] = new BufferedImage(images[0].getColorModel(),
				newRaster, false, new Hashtable());
		}
		// Reversing the result puts the image built from the last row first.
		return _reverseOrder(newImages);
	}

	// reformat a raster by extracting a row from each raster and creating an
	// image from all the rows
	private WritableRaster _getReformattedRaster(WritableRaster[] rasters, int row) {
		int w = rasters[0].getWidth();
		int h = rasters[0].getHeight();
		int d = rasters.length;

		// create a cross raster
		WritableRaster cross = rasters[0].createCompatibleWritableRaster(w, d);

		// get the cross buffer
		Object buffer = null;
		DataBuffer db = cross.getDataBuffer();
		// The typed backing array is fetched so rows can be block-copied. A buffer type outside
		// these six leaves buffer null, and the arraycopy below then throws.
		if (db instanceof DataBufferByte) buffer = ((DataBufferByte)db).getData();
		else if (db instanceof DataBufferDouble) {
			buffer = ((DataBufferDouble)db).getData();
		}
		else if (db instanceof DataBufferFloat) {
			buffer = ((DataBufferFloat)db).getData();
		}
		else if (db instanceof DataBufferInt) buffer = ((DataBufferInt)db).getData();
		else if (db instanceof DataBufferShort) {
			buffer = ((DataBufferShort)db).getData();
		}
		else if (db instanceof DataBufferUShort) {
			buffer = ((DataBufferUShort)db).getData();
		}

		// copy from each slice's row onto the cross's row
		for (int i = 0; i < d; i++) {
			Object oldBuffer = null;
			DataBuffer dbo = rasters[i].getDataBuffer();
			if (dbo instanceof DataBufferByte) {
				oldBuffer = ((DataBufferByte)dbo).getData();
			}
			else if (dbo instanceof DataBufferDouble) {
				oldBuffer = ((DataBufferDouble)dbo).getData();
			}
			else if (dbo instanceof DataBufferFloat) {
				oldBuffer = ((DataBufferFloat)dbo).getData();
			}
			else if (dbo instanceof DataBufferInt) {
				oldBuffer = ((DataBufferInt)dbo).getData();
			}
			else if (dbo instanceof DataBufferShort) {
				oldBuffer = ((DataBufferShort)dbo).getData();
			}
			else if (dbo instanceof DataBufferUShort) {
				oldBuffer = ((DataBufferUShort)dbo).getData();
			}
			// The offsets row*w and i*w only line up when each pixel is one array element and rows
			// are packed at width stride with no offset, as in single-band rasters.
			System.arraycopy(oldBuffer, row*w, buffer, i*w, w);
		}
		return cross;
	}

	// get the number of rotations to make coordinate changes
	private int _getRotations(String rc, String cc, String ncc) {
		// Axes are compared first, then signs. The same axis gives 0 or 2 quarter turns. Otherwise
		// ncc is taken to lie on the row axis, giving 1 turn when it shares rc's sign and 3 when
		// it does not.
		if (Talairach.getVariable(ncc).equals(Talairach.getVariable(cc))) {
			if (Talairach.isPositive(ncc) == Talairach.isPositive(cc)) return 0;
			else return 2;
		}
		else {
			if (Talairach.isPositive(ncc) == Talairach.isPositive(rc)) return 1;
			else return 3;
		}
	}
}
