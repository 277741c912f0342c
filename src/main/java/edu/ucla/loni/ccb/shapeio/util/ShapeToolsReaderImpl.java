package edu.ucla.loni.ccb.shapeio.util;

import edu.ucla.loni.ccb.shape.Shape;
import edu.ucla.loni.ccb.shape.data.DataReader;
import edu.ucla.loni.ccb.shape.data.ImageInputStreamAdapter;
import edu.ucla.loni.ccb.shape.data.ImageInputStreamReaderAdapter;
import edu.ucla.loni.ccb.shape.util.IProgressNotifier;
import edu.ucla.loni.ccb.shapeio.FileType;
import edu.ucla.loni.ccb.shapeio.ShapeIO;
import edu.ucla.loni.ccb.shapeio.ShapePluginIO;
import edu.ucla.loni.ccb.shapeio.ShapeReader;
import edu.ucla.loni.ccb.shapeio.ucf.plugin.DataUcfShapeReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;

import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

/**
 * Implementation of the readShape() and other helper methods for ShapeTools.
 */
public class ShapeToolsReaderImpl
{

    //-------------------------------------------------------------
	// Initialization
	//-------------------------------------------------------------
	
	public ShapeToolsReaderImpl()
    {
    }

    /**
     * Create a reader whose input is the specific setting of control
     * read UCF files as surface shapes.
     */
    public ShapeToolsReaderImpl(boolean readUcfAsSurface)
    {
    	_readUcfAsSurface = readUcfAsSurface;
    }
    
    //-------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------
    
    /**
     * Set whether UCF files should be read as Surfaces or Clouds (the default is false).
     *
     * @param readAsSurface Whether to read UCF files as surfaces or clouds.
     */
	public synchronized void setReadUcfAsSurface(boolean readAsSurface)
	{
		_readUcfAsSurface = readAsSurface;
	}

    /**
     * Whether UCF files should be read as Surfaces or Clouds (the default is false).
     *
     * @return Whether UCF files are read as surfaces or clouds.
     */
	public synchronized boolean getReadUcfAsSurface()
	{
		return _readUcfAsSurface;
	}

	//-------------------------------------------------------------
	// Shape reader
	//-------------------------------------------------------------
	
	public boolean canRead(Object source)
	throws IOException
	{
		DataReader dataReader = ShapeIO.getDataReader(source);
		boolean canRead = false;
		
		if (dataReader != null)
		{
			Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaders(dataReader);
			canRead = readers.hasNext();
		}
		
		return canRead;
	}
	
	public ShapeReader getReader(Shape template, String fileName)
	throws IOException
	{
		String fileType = FileType.getType(template);
	    
	    // The type name is compared by reference, so this only matches when FileType returns the
	    // same interned "Untyped" literal; an equal string built at run time falls through.
	    if (fileType == "Untyped")
	    {
	    	return null;
	    }
    	
    	// The reader lookup is not checked for null, so a file type with no registered reader
    	// makes the next line throw a NullPointerException.
    	ShapeReader reader = getReader(fileType);

    	ImageInputStream iis = null;
    	Object input;

    	// ASCII readers get the file wrapped as a character reader adapter, while binary readers
    	// get a random-access FileImageInputStream on the same file.
    	if (reader.isAscii())
    	{
    		InputStream is = new FileInputStream(new File(fileName));
    		// Adapter that provides data reader interface.
    		input = new ImageInputStreamReaderAdapter(is);
    	}
    	else
    	{
    		input = new FileImageInputStream(new File(fileName));
    	}

    	// The stream opened here is handed to the reader, which then holds it; this method never
    	// closes it.
    	reader.setInput(input, false);
	    
    	return reader;
	}
	
	public ShapeReader getReader(Shape template, InputStream is)
	throws IOException
	{
		String fileType = FileType.getType(template);
	    
	    if (fileType == "Untyped")
	    {
	    	return null;
	    }

	    // The plain InputStream is wrapped so the overload below can later recover it for ASCII
	    // readers.
	    ImageInputStream iis = new ImageInputStreamAdapter(is);
	    return getReader(template, iis);
	}

	public ShapeReader getReader(Shape template, ImageInputStream iis)
	throws IOException
	{
		String fileType = FileType.getType(template);
	    
	    if (fileType == "Untyped")
	    {
	    	return null;
	    }
        
	    ShapeReader reader = getReader(fileType);

	    // ASCII readers need the character-reader adapter; binary readers take the stream
	    // unchanged.
	    if (reader.isAscii())
	    {
	    	ImageInputStream iis2 = _getAsciiImageInputStream(iis);
	    	reader.setInput(iis2, false);
	    }
	    else
	    {
	    	reader.setInput(iis, false);
	    }

	    return reader;
	}
	
	public ShapeReader getReader(Shape template)
	{
		String fileType = FileType.getType(template);

		// If the file type is untyped then return null.
		if (fileType == "Untyped")
		{
			return null;
		}
		else
		{
			// Returns null when no reader is registered for the type name.
			return getReader(fileType);
		}
	}
	
	public ShapeReader getReader(String formatName)
	{
		ShapeReader reader = null;
		
		Iterator<ShapeReader> formatIterator = ShapePluginIO.getShapeReadersByFormatName(formatName);
		
		// The first reader registered for the format name is used.
		if (formatIterator.hasNext())
		{
			reader = formatIterator.next();
		}
		
		return reader;
	}

	public Shape readShape(String source)
	throws IOException
	{
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader);
	}
	
	public Shape readShape(String source, IProgressNotifier notifier)
	throws IOException
	{
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader, notifier);
	}
	
	public Shape readShape(File source) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader);
	}

	public Shape readShape(File source, IProgressNotifier notifier) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader, notifier);
	}

	public Shape readShape(URL source) 
	throws IOException
	{
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader);
	}

	public Shape readShape(URL source, IProgressNotifier notifier) 
	throws IOException
	{
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader, notifier);
	}

	public Shape readShape(ImageInputStream source) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
	  	return readShape(reader);
	}
	
	public Shape readShape(ImageInputStream source, IProgressNotifier notifier) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
	  	return readShape(reader, notifier);
	}

	public Shape readShape(InputStream source) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader);
	}

	public Shape readShape(InputStream source, IProgressNotifier notifier) 
	throws IOException
	{		
		DataReader reader = ShapeIO.getDataReader(source);
    	return readShape(reader, notifier);
	}

	/**
     * Read a shape from a data reader using an external progress notifier.
     * @param dataReader The data reader for the shape. This may come from a file, ImageInputStream or InputStream.
     * @param notifier External progress notifier.
     * @return The shape that was read, or NULL if the data reader is NULL. 
     * If the shape had no ID assigned to it, it gets one in this method 
     * that identifies what reader created the shape.
     * @exception IOException Thrown if there is a problem reading the data source.
     */
	public synchronized Shape readShape(DataReader dataReader, IProgressNotifier notifier) 
	throws IOException
	{
    	Shape shape = null;
    	
    	if (dataReader != null)
    	{
	    	// Only the first matching plugin is tried; no other reader is tried if it fails.
	    	Iterator<ShapeReader> readers = ShapePluginIO.getShapeReaders(dataReader);
	    	
	    	if (readers.hasNext())
	    	{
	    		ShapeReader reader = readers.next();
                // The input must be set before the notifier and before getShape(), because the
                // reader reads from this input.
                reader.setInput(dataReader, false);
	    		reader.setProgressNotifier(notifier);
	    		
	    		// UCF data can be read as a surface or a cloud, so it goes through the flag-driven
	    		// helper instead of the plain getShape().
	    		if (reader instanceof DataUcfShapeReader)
	    		{	    		
	    			shape = _readUcfShape(reader);
	    		}
	    		else
	    		{
	    			shape = reader.getShape();
	    		}
	    		
	    		// This assumes the reader never returns a null shape; a null here would throw a
	    		// NullPointerException instead of the IOException below.
	    		if (shape.getId() == null)
	    		{
	    			shape.setId("Shape was read by " + reader.getClass().getName());
	    		}
	    	}
	    	else
	    	{
	    		throw new IOException("readShape() cannot find a reader for data source: "
	    				+ dataReader.getInput());
	    	}
    	}
    	
    	return shape;
	}
	
	/**
     * Read a shape from a data reader without a progress notifier.
     *
     * @param dataReader The data reader for the shape. This may come from a file, ImageInputStream or InputStream.
     * @return The shape that was read, or NULL if the data reader is NULL.  If the shape had no ID assigned to it, 
     *	       it gets one in this method that identifies what reader created the shape.
     * @exception IOException Thrown if there is a problem reading the data source.
     */
	public Shape readShape(DataReader dataReader)
	throws IOException
	{
		return readShape(dataReader, null);
	}

	//-------------------------------------------------------------
	// Helper methods
	//-------------------------------------------------------------
	
	private ImageInputStream _getAsciiImageInputStream(ImageInputStream iis)
	{
		Object o = iis;
		
		// Only adapters created from a plain InputStream can be rewrapped as a character reader;
		// any other stream is returned as it is.
		if (iis instanceof ImageInputStreamAdapter)
		{
			InputStream is = ((ImageInputStreamAdapter)iis).getInputStream();
			o = new ImageInputStreamReaderAdapter(is);
		}
		
		return (ImageInputStream)o;
	}

	private Shape _readUcfShape(ShapeReader reader)
	throws IOException
	{
		DataUcfShapeReader ucfReader = (DataUcfShapeReader)reader;
		Shape shape = null;
		
		// In surface mode a failed surface parse falls back to reading the same data as a cloud,
		// so an IOException from the first attempt is not passed on.
		if (_readUcfAsSurface)
		{
			try
			{
				shape = ucfReader.getShape();
			}
			catch(IOException ioe)
			{
				// This retries on the same reader after a failed read, which relies on the reader
				// being able to restart from the start of its input.
				shape = ucfReader.getShape(false);  // Shape is a cloud. 
			}			
		}
		else
		{
			shape = ucfReader.getShape(false);  // Shape is a cloud.
		}
		
		return shape;
	}
	
	//-------------------------------------------------------------
	// Data members
	//-------------------------------------------------------------

	private boolean _readUcfAsSurface = false;
}
