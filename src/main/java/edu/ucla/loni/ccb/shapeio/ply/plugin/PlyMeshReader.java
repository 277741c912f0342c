package edu.ucla.loni.ccb.shapeio.ply.plugin;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.util.DataStreamType;
import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;
import edu.ucla.loni.ccb.shapeio.FileTypes;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ply.PlyTranslations;
import edu.ucla.loni.ccb.shapeio.ply.model.Ply;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElement;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyElementDescription;
import edu.ucla.loni.ccb.shapeio.ply.model.PlyHeader;
import edu.ucla.loni.ccb.shapeio.spi.ShapeReaderSpi;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reads one PLY mesh: the header first, then each element in header order, and converts the result
 * to a Shape.
 */
public abstract class PlyMeshReader  extends ShapeReader
{
	protected PlyHeader _header = null;
	protected String _fileType;
	
	protected PlyMeshReader(ShapeReaderSpi originatingProvider){
		super(originatingProvider);
	}
	
	/**
	 * A Ply mesh file always holds a single shape, so this returns 1.
	 */
	@Override
	public int getNumberOfShapes(boolean allowSearch)
	throws IOException
	{
		return 1;
	}
	
	/**
	 * Return true if this mesh is an ASCII Ply mesh.
	 * 
	 * @return boolean
	 */
	@Override
	public abstract boolean isAscii();

	@Override
	public Shape getShape()
	throws IOException
	{	
		// Ensure the input has been set.
		verifyInput();
		// The progress values 0, 10, 25, 75 and 100 mark the header, element, conversion and
		// typing stages.
		setProgress(0);
		
		// Read the header.
		PlyHeader header = PlyHeaderIO.readHeader(_dataReader);
		
		// Wrap the reader in a PrimitiveDataReader.
		PrimitiveDataReader reader = new PrimitiveDataReader(_dataReader, header.getMode());
		setProgress(10);
	
		// Read the elements.
		ArrayList<PlyElementDescription> elementDescriptions = header.getHeaderElements();
		ArrayList<PlyElement> elements = new ArrayList<PlyElement>();
		// Elements are read in header order, because the body stores them one after another with
		// no delimiters.
		for (int i = 0; i < elementDescriptions.size(); i++){
			try {
				PlyElementDescription description = elementDescriptions.get(i);
				PlyElement ele = PlyElementIO.readElement(description, reader);
				elements.add(ele);
			} catch (PlyMalformedHeaderException pmhe){
				throw new IOException("Illegal element description: "+pmhe.getMessage());
			}
		}
		setProgress(25);
		
		// Convert the Ply data into a Shape.
		Ply ply = new Ply(header, elements);
		Shape shape = PlyTranslations.toShape(ply);
		setProgress(75);
		
		
		// Set the shape's file type.
		if (reader.getStreamType() == DataStreamType.ASCII){
			FileTypes.setType(shape, FileTypes.PLY_ASCII_MESH);
		} else if (reader.getStreamType() == DataStreamType.BIG_ENDIAN_BINARY){
			FileTypes.setType(shape, FileTypes.PLY_BIG_ENDIAN_BINARY_MESH);
		} else if (reader.getStreamType() == DataStreamType.LITTLE_ENDIAN_BINARY){
			FileTypes.setType(shape, FileTypes.PLY_LITTLE_ENDIAN_BINARY_MESH);
		} else {
			FileTypes.setType(shape, "Untyped"); // WE SHOULD NEVER GET HERE
		}
		setProgress(100);
		return shape;
	}
}
