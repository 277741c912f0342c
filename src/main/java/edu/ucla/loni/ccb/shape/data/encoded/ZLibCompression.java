package edu.ucla.loni.ccb.shape.data.encoded;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

public class ZLibCompression {

    /**
     * Inflates a complete zlib stream into memory, 1024 bytes at a time. It stops and returns the
     * bytes produced so far if the input runs out or a preset dictionary is needed, and throws an
     * IOException if a DataFormatException occurs.
     */
    public static byte[] inflate(byte[] deflated) throws IOException {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int bufferLength = 1024;
        byte[] buffer = new byte[bufferLength];

        try {
            Inflater inflater = new Inflater();
            inflater.setInput(deflated, 0, deflated.length);
            while (!inflater.finished()) {

                int bytesInflated = inflater.inflate(buffer);
                if (bytesInflated == 0) {
                    // no further progress is possible without more input or a dictionary
                    if (inflater.needsInput()) {
                        System.err.println("Inflator needs input:");
                        break;
                    }
                    if (inflater.needsDictionary()) {
                        System.err.println("Inflator needs dictionary:");
                        break;
                    }
                } else {
                    baos.write(buffer, 0, bytesInflated);
                }
            }
            inflater.end();
        } catch (DataFormatException dfe) {
            // propagate as an IOException
            throw new IOException("Error:" + dfe.getLocalizedMessage(), dfe);
        }
        baos.flush();
        byte[] inflated = baos.toByteArray();
        baos.close();
        return inflated;
    }

    public static byte[] deflate(byte[] uncompressed) throws IOException {

        System.out.println("sz of uncmpressd:" + uncompressed.length);
        Deflater deflate = new Deflater(Deflater.DEFAULT_COMPRESSION);
        deflate.setInput(uncompressed);
        deflate.finish();

        // Output room is twice the input plus 20, e.g. 100 input bytes give 220, so that a single
        // deflate call can hold the finished stream. Only the output of that one call is returned.
        int workingStorageSize = uncompressed.length * 2 + 20;
        byte[] workingStorage = new byte[workingStorageSize];
        int bytesDeflated = deflate.deflate(workingStorage);
        byte[] deflated = new byte[bytesDeflated];
        System.arraycopy(workingStorage, 0, deflated, 0, bytesDeflated);

        if (!deflate.finished()) {

            System.err.println("not able to complete deflation");
        }
        return deflated;
    }

}
