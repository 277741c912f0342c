/*
 * Opens a NIfTI file through the NIfTI ImageIO reader and accepts it only if its header passes
 * checks on orientation codes, voxel type and voxel spacing. Any failed check is thrown from the
 * constructor as an IOException. Once built, the reader serves the volume as one BufferedImage per
 * slice, taking width and height from image 0 and length from the image count. Header values are
 * read as doubles from attributes of the stream metadata tree. getVolume reads every slice and
 * reports progress to an optional VolumeReaderListener.
 */
package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.nifti.plugin.NiftiImageReaderSpi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public class VolumeReader
{
    private ImageReader _reader;
    private VolumeReaderListener _listener;

    public VolumeReader(String fileName) throws IOException
    {
        // check that file is a nii
        File file = new File(fileName);
        FileImageInputStream stream = new FileImageInputStream(file);

        NiftiImageReaderSpi nSpi = new NiftiImageReaderSpi();
        if (nSpi.canDecodeInput(stream))
        {
            _reader = nSpi.createReaderInstance(null);
            // seekForwardOnly is false, so getSlice can read slices in any order, and the
            // two-argument form keeps metadata so header values stay reachable.
            _reader.setInput(stream, false);

            // Only a header with qform code 1, sform code 0 and all three quaternion components
            // equal to zero passes; any other combination is rejected further down.
            double qformCode = _getDoubleValue("qform_code");
            double sformCode = _getDoubleValue("sform_code");
            double quaternB = _getDoubleValue("quatern_b");
            double quaternC = _getDoubleValue("quatern_c");
            double quaternD = _getDoubleValue("quatern_d");

            // check orientation
            if ((qformCode == 1) && (sformCode == 0) && (quaternB == 0) && (quaternC == 0) && (quaternD == 0))
            {
                // check voxel type
                double dataType = _getDoubleValue("datatype");
                double bitPix = _getDoubleValue("bitpix");

                // Both the datatype code and the bit count must match.
                if ((dataType == 512) && (bitPix == 16))
                {
                    // Spacing is checked last, so a zero spacing is reported only for a file whose
                    // orientation and voxel type already pass.
                    if ((getWidthSpacing() != 0) && (getHeightSpacing() != 0) && (getLengthSpacing() != 0))
                    {
                        return;
                    }
                    else
                    {
                        String msg = "Voxel spacing must be non-zero";
                        throw new IOException(msg);
                    }
                }
                else
                {
                    String msg = "Image data must be 16-bit unsigned.";
                    throw new IOException(msg);
                }
            }
            else
            {
                String msg = "Invalid Orientation:  Use the 'translate' function to convert.";
                throw new IOException(msg);
            }
        }
        else
        {
            throw new IOException("Unable to decode:  " + fileName);
        }
    }

    public void setListener(VolumeReaderListener listener)
    {
        _listener = listener;
    }

    public int getWidth() throws IOException
    {
        return _reader.getWidth(0);
    }

    public int getHeight() throws IOException
    {
        return _reader.getHeight(0);
    }

    public int getLength() throws IOException
    {
        // Each image is one slice, so the image count is the volume length; passing true lets the
        // reader scan the stream to find it.
        return _reader.getNumImages(true);
    }

    public double getWidthSpacing() throws IOException
    {
        return _getDoubleValue("pixdim_1");
    }

    public double getHeightSpacing() throws IOException
    {
        return _getDoubleValue("pixdim_2");
    }

    public double getLengthSpacing() throws IOException
    {
        return _getDoubleValue("pixdim_3");
    }

    public BufferedImage getSlice(int index) throws IOException
    {
        return _reader.read(index);
    }

    public BufferedImage[] getVolume() throws IOException
    {
        BufferedImage[] volume = new BufferedImage[getLength()];
        for (int i = 0 ; i < volume.length ; i++)
        {
            volume[i] = _reader.read(i);
            // Progress counts from 1, so the last call gets (n, n); a false reply discards the
            // slices read so far and returns null.
            if ((_listener != null) && !_listener.imageRead(i + 1, volume.length))
                return null;
        }
        return volume;
    }

    private double _getDoubleValue(String attrName) throws IOException
    {
        try
        {
            IIOMetadata metadata = _reader.getStreamMetadata();
            String formatName = "edu_ucla_loni_nifti_1.0";
            // The whole metadata tree is rebuilt on every call, and each value comes from an
            // attribute of its root node.
            Node root = metadata.getAsTree(formatName);

            NamedNodeMap map = root.getAttributes();
            // An absent attribute makes getNamedItem return null, and the exception that follows
            // is caught below, so missing and unparsable values both surface as the same
            // IOException whatever the attribute.
            String attrValue = map.getNamedItem(attrName).getNodeValue();
            return Double.parseDouble(attrValue);
        }
        catch (Exception e)
        {
            String msg = "Unable to get voxel spacing";
            IOException ioe = new IOException(msg);
            ioe.initCause(e);
            throw ioe;
        }
    }
}
