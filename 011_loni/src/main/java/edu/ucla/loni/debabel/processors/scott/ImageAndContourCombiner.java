/*
 * Builds a grey-level mask of an image's pure white pixels and marks contour points on top of it.
 * The constructor declares a BufferedImage input, a DataBuffer contour input and a
 * BufferedImage-array output. generateOutputValues reads both inputs and writes an empty array
 * when either is absent. Otherwise it writes a one-element array holding a new 16-bit grey image
 * the size of the input. Opaque white input pixels become 128, contour points become 255, and
 * every other pixel stays 0.
 */
package edu.ucla.loni.debabel.processors.scott;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.WritableRaster;

public class ImageAndContourCombiner extends Processor 
{
	private static String DESC = "Combines a contour with an image.";
	
	private static String IMAGE_NAME = "Image";
	private static String IMAGE_DESC = "Image to combine.";
	
	private static String CONTOUR_NAME = "Contour";
	private static String CONTOUR_DESC = "Contour to combine.";
	
	private static String COMBINED_NAME	= "Image + Contour";
	private static String COMBINED_DESC	= 
		"Image containing the input image and contour.";

	public ImageAndContourCombiner(String name)
	{
		super(name, DESC);
		
		Class type = 
			(class$java$awt$image$BufferedImage != null) ?
				class$java$awt$image$BufferedImage :
				(class$java$awt$image$BufferedImage = 
					loadClass("java.awt.image.BufferedImage"));
		InputNode inputNode	= new InputNode(IMAGE_NAME, IMAGE_DESC, type);
		_addInputNode(inputNode);
		
		type = 
			(class$java$awt$image$DataBuffer != null) ?
				class$java$awt$image$DataBuffer :
				(class$java$awt$image$DataBuffer = 
					loadClass("java.awt.image.DataBuffer"));
		inputNode = new InputNode(CONTOUR_NAME, CONTOUR_DESC, type);
		_addInputNode(inputNode);
		
		// The output type is the BufferedImage array class, resolved by its JVM descriptor name.
		type = 
			(class$java$awt$image$BufferedImageArray != null) ?
				class$java$awt$image$BufferedImageArray :
				(class$java$awt$image$BufferedImageArray = 
					loadClass("[Ljava.awt.image.BufferedImage;"));
		OutputNode imgNode = 
			new OutputNode(COMBINED_NAME, COMBINED_DESC, type);
		_addOutputNode(imgNode);
	}

	/**
	 * Supplied properties are ignored, because the node layout is fixed.
	 */
	public ImageAndContourCombiner(String name, ProcessorProperty[] properties)
	{
		this(name);
	}
	
	public void generateOutputValues() throws ProcessingException
	{
		try
		{
			BufferedImage image = 
				(BufferedImage)_getInputValue(IMAGE_NAME, null);
			DataBuffer contour = (DataBuffer)_getInputValue(CONTOUR_NAME, null);
			
			// Starting from an empty array means a missing input yields an empty output rather
			// than null.
			BufferedImage[] newImages = new BufferedImage[0];
			if (image != null && contour != null)
			{
				int width = image.getWidth();
				int height = image.getHeight();
				newImages = new BufferedImage[1];
				newImages[0] = 
					new BufferedImage(
						width, height, BufferedImage.TYPE_USHORT_GRAY);
				WritableRaster newRaster = 
					newImages[0].getRaster();
				// The cast holds because TYPE_USHORT_GRAY images are backed by a DataBufferUShort,
				// and writes to its array change the new image directly.
				DataBufferUShort buff = 
					(DataBufferUShort)newRaster.getDataBuffer();
				short[] newShorts = buff.getData();
				
				for (int j = 0; j < height; j++)
				{
					for (int i = 0; i < width; i++)
					{
						int rgb = image.getRGB(i, j);
						// getRGB returns packed ARGB, so only fully opaque pure white matches;
						// 0xFFFEFFFF, for example, leaves the pixel at 0.
						if (rgb == 0xFFFFFFFF)
						{
							// Pixels are stored row by row, so (i, j) maps to j * width + i; with
							// width 512, pixel (3, 2) is element 1027.
							newShorts[j * width + i] = 128;
						}
					}															
				}
				
				
				// Bank 0 of the contour holds x coordinates and bank 1 holds y coordinates, paired
				// by index, and getSize gives the element count per bank.
				for (int i = 0; i < contour.getSize(); i++)
				{
					int x = contour.getElem(0, i);
					int y = contour.getElem(1, i);
					// The contour is drawn after the mask, so a contour point on a white pixel
					// ends at 255, not 128.
					newShorts[y * width + x] = (short)255;
				}
			}
			
			_setOutputValue(COMBINED_NAME, newImages);
		}
		catch (Exception e)
		{
			String msg = "Unable to generate output values for \""+this+"\".";
			throw new ProcessingException(msg, e);
		}
	}
	
	static Class class$java$awt$image$BufferedImage;
	static Class class$java$awt$image$DataBuffer;
	static Class class$java$awt$image$BufferedImageArray;
	/**
	 * Converts a missing class into the unchecked NoClassDefFoundError so the constructor's type
	 * lookups need no try block.
	 */
	static Class loadClass(String className)
	{
		try 
		{
			return Class.forName(className);
		} 
		catch (ClassNotFoundException e) 
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
