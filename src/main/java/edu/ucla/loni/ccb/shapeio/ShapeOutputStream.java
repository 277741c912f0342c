package edu.ucla.loni.ccb.shapeio;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.Channel;

import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

/**
 * Opens the output files shapes are written to.
 */
public class ShapeOutputStream
{
    private ShapeOutputStream()
    {
    }

    /** @return a buffered stream writing the file (created or truncated) */
    public static OutputStream getOutputStream(String path) throws FileNotFoundException
    {
        // The caller must close the stream; until then, buffered bytes may not reach the file.
        return new BufferedOutputStream(new FileOutputStream(path));
    }

    /** @return an ImageOutputStream writing the file (created or truncated) */
    public static ImageOutputStream getStream(String path) throws IOException
    {
        File file = new File(path);
        // FileImageOutputStream opens a file without truncating it. Deleting an existing file
        // first leaves no stale bytes past the new end.
        if (file.exists() && !file.delete())
        {
            throw new IOException("Cannot replace " + path);
        }
        return new FileImageOutputStream(file);
    }

    /** @return a channel writing the file (created or truncated) */
    public static Channel getOutputChannel(String path) throws FileNotFoundException
    {
        // Only the channel is returned, and closing it closes the file.
        return new FileOutputStream(path).getChannel();
    }
}
