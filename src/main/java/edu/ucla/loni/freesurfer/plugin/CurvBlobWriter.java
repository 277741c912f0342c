/*
 * Writes a curv file. prepareWriteBlobSequence converts the stream metadata tree to counts and
 * writes the header, writeToBlobSequence appends each blob's bytes unchanged, and
 * endWriteBlobSequence ends the sequence. _meta doubles as the prepared flag, so blobs can only be
 * written between a prepare call and an end call.
 */
package edu.ucla.loni.freesurfer.plugin;

import edu.ucla.loni.blobio.BlobWriter;
import edu.ucla.loni.freesurfer.CurvMeta;

import java.awt.image.DataBufferByte;
import java.io.IOException;

import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

import org.w3c.dom.Node;

public class CurvBlobWriter
    extends BlobWriter
{

	private CurvMeta _meta;

    public CurvBlobWriter(CurvBlobWriterSpi origProvider)
    {
        super(origProvider);
    }


    public IIOMetadata getDefaultStreamMetadata()
    {
        // Starts empty, so the first mergeTree on it takes the caller's tree unchanged.
        return new CurvMetadata(null);
    }


    public IIOMetadata getDefaultBlobMetadata()
    {
        return null;
    }


    public void prepareWriteBlobSequence(IIOMetadata streamMetadata)
        throws IOException
    {
        if (streamMetadata == null)
        {
            throw new IOException("No stream metadata.");
        }

        String rootName = CurvFormat.NATIVE_METADATA_FORMAT_NAME;
        // Under the IIOMetadata contract, metadata that does not support the curv native format
        // throws IllegalArgumentException here.
        Node tree = streamMetadata.getAsTree(rootName);
        _meta = FreeSurferMetadataConversions.toCurvMeta(tree);

        ImageOutputStream imageStream = _getOutputStream();
        byte[] magicBytes =
        {
            (byte)0xff,
            (byte)0xff,
            (byte)0xff
        };

        // The header layout matches what the reader parses: three 0xff bytes, then vertex count,
        // face count and values per vertex as ints, 15 bytes in all.
        imageStream.write(magicBytes);
        imageStream.writeInt(_meta.getVertexCount());
        imageStream.writeInt(_meta.getFaceCount());
        imageStream.writeInt(_meta.getValsPerVertex());
    }


    public void writeToBlobSequence(IIOMetadata blobMetadata, DataBufferByte blob)
        throws IOException
    {
        if (_meta == null)
        {
            String msg = "The blob sequence has not been prepared.";
            throw new IllegalStateException(msg);
        }
        else if (blob == null)
        {
            throw new IllegalStateException("Null blob");
        }

        ImageOutputStream imageStream = _getOutputStream();
        imageStream.write(blob.getData());
    }


    public void endWriteBlobSequence()
        throws IOException
    {
        _meta = null;
    }


    /**
     * Errors on close are ignored; the output is cleared either way.
     */
    public void dispose()
    {
        try
        {
            if (_output != null)
            {
                ((ImageOutputStream)_output).close();
            }
        }
        catch (Exception e)
        { }

        _output = null;
    }


    private ImageOutputStream _getOutputStream()
    {
        if (_output == null)
        {
            String msg = "No output has been set.";
            throw new IllegalStateException(msg);
        }

        return (ImageOutputStream)_output;
    }
}
