package edu.ucla.loni.inspect.convert;

import edu.ucla.loni.inspect.dataflow.source.SourceSet;
import edu.ucla.loni.inspect.metadata.MetaData;

import java.io.IOException;
import java.net.URI;
import java.util.Iterator;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageInputStream;

/**
 * Static helpers only, so the constructor is private.
 */
public class FileConverter
{
	private FileConverter()
	{
	} // end private FileConverter();

	/**
	 * Returns false on any exception from the reader search, not only when no reader exists.
	 */
	public static boolean canConvert(SourceSet sourceSet)
	{
		try
		{
			_getImageReader(sourceSet);

			return true;
		} // end try ...
		catch (Exception e)
		{
			return false;
		} // end try ... catch ...
	} // end public static boolean canConvert(SourceSet sourceSet);

	public static MetaData convertToMetaData(SourceSet sourceSet) throws IOException
	{
		// Converters are tried in this order and the first one accepting the metadata wins.
		// DefaultTreeConverter is last so every specific format is tried before it.
		TreeConverter[] converters = new TreeConverter[12];
		converters[0] = new DicomTreeConverter();
		converters[1] = new AnalyzeTreeConverter();
		converters[2] = new NiftiTreeConverter();
		converters[3] = new GeTreeConverter();
		converters[4] = new AfniTreeConverter();
		converters[5] = new EcatTreeConverter();
		converters[6] = new InterfileTreeConverter();
		converters[7] = new MincTreeConverter();
		converters[8] = new UclaPacsTreeConverter();
		converters[9] = new MghTreeConverter();
		converters[10] = new NrrdTreeConverter();
		converters[11] = new DefaultTreeConverter();

		// base conversion on IIOMetadata interface
		IIOMetadata[] metadata = convertToIIOMetadata(sourceSet);

		for (int i = 0; i < converters.length; i++)
		{
			if (converters[i].canConvert(metadata))
			{
				return converters[i].convertToMetaData(metadata, sourceSet);
			} // end if (converters[i].canConvert(metadata));
		} // end for (int i = 0; i < converters.length; i++);

		// Returns null when no converter accepts the metadata.
		return null;
	} // end public static MetaData
		// convertToMetaData(SourceSet sourceSet);

	public static IIOMetadata[] convertToIIOMetadata(SourceSet sourceSet) throws IOException
	{
		// Stream metadata, when present, is added first, then image metadata in image order. Null
		// entries are skipped, so without stream metadata index 0 holds image 0.
		Vector trees = new Vector();

		ImageReader imageReader = _getImageReader(sourceSet);
		IIOMetadata metadata = imageReader.getStreamMetadata();

		if (metadata != null)
		{
			trees.add(metadata);
		} // end if (metadata != null);

		// Passing true lets the reader search the whole input to count images when the count is
		// not in a header.
		int numberOfImages = imageReader.getNumImages(true);

		for (int i = 0; i < numberOfImages; i++)
		{
			metadata = imageReader.getImageMetadata(i);

			if (metadata != null)
			{
				trees.add(metadata);
			} // end if (metadata != null);
		} // end for (int i = 0; i < numberOfImages; i++);

		return (IIOMetadata[]) trees.toArray(new IIOMetadata[0]);
	} // end public static IIOMetadata[] convertToIIOMetadata(SourceSet
		// sourceSet);

	private static ImageReader _getImageReader(SourceSet set) throws IOException
	{
		// try to get with all the ImageInputStreams together
		Vector input = new Vector();
		ImageInputStream[] streams = set.getInputStreams();

		for (int i = 0; i < streams.length; i++)
		{
			input.add(streams[i]);
		} // end for (int i = 0; i < streams.length; i++);

		// First tries all streams together as one input, for readers that accept a multi-stream
		// set.
		Iterator iter = ImageIO.getImageReaders(input);

		if (iter.hasNext())
		{
			ImageReader imageReader = (ImageReader) iter.next();
			imageReader.setInput(input);

			return imageReader;
		} // end if (iter.hasNext());

		// loop through the streams to try specific ImageReaders (return the
		// first one found)
		for (int i = 0; i < streams.length; i++)
		{
			// Otherwise tries each stream alone, and the first stream yielding a reader decides.
			ImageReader imageReader = _getImageReader(set, i);

			if (imageReader != null)
			{
				return imageReader;
			} // end if (imageReader != null);
		} // end for (int i = 0; i < streams.length; i++);

		// set is not readable
		String msg = "Cannot find an Image Reader for the source.";

		// Thrown only when neither the combined input nor any single stream finds a reader.
		throw new IIOException(msg);
	} // end private static ImageReader _getImageReader(SourceSet set);

	private static ImageReader _getImageReader(SourceSet set, int index) throws IOException
	{
		ImageInputStream[] streams = set.getInputStreams();
		URI[] uris = set.getURIs();
		// Streams and URIs must be parallel arrays of the same length.
		Iterator iter = ImageIO.getImageReaders(streams[index]);

		// if ImageReader is not found by searching stream, search for suffix
		if (!iter.hasNext())
		{
			String uriPath = uris[index].getRawPath();
			// Suffix lookup for a path such as "scan.nii.gz" tries "gz" first, then "nii.gz".
			String[] strings = uriPath.split("\\.");

			if (strings.length > 1)
			{
				int l = strings.length;
				String suffix = strings[l - 1];
				iter = ImageIO.getImageReadersBySuffix(suffix);
			} // end if (strings.length > 1);

			// second look for double suffix
			if (!iter.hasNext() && strings.length > 2)
			{
				int l = strings.length;
				String suffix = strings[l - 2] + "." + strings[l - 1];
				iter = ImageIO.getImageReadersBySuffix(suffix);
			} // end if (!iter.hasNext() && strings.length > 2);

			if (!iter.hasNext())
			{
				// Returns null rather than throwing, so the caller can go on to the next stream.
				return null;
			} // end if (!iter.hasNext());
		} // end if (!iter.hasNext());

		// return ImageReader with its input set
		ImageReader imageReader = (ImageReader) iter.next();
		imageReader.setInput(streams[index]);

		return imageReader;
	} // end private static ImageReader _getImageReader(SourceSet set, int
		// index);

} // end public class FileConverter
