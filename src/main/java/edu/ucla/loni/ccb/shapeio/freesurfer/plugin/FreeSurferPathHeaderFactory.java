/*
 * Parses and checks the three-line header of a FreeSurfer ASCII path. It accepts the header only
 * if it finds VERSION 2, then a line starting with BEGINPATH, then NUMPOINTS with a non-negative
 * integer. Any mismatch, unparsable number or IOException yields null, so callers treat null as
 * "not this format". Both the Spi probe and the parser use it, and on success the reader is left
 * positioned just after the NUMPOINTS line.
 */
package edu.ucla.loni.ccb.shapeio.freesurfer.plugin;

import edu.ucla.loni.ccb.shape.data.util.PrimitiveDataReader;

import java.io.IOException;

public class FreeSurferPathHeaderFactory {

    /**
     * Reads the header for a FreeSurferAsciiPath file
     * @param reader The reader for an ASCII Freesurfer path file
     * @return null if the file doesn't match the Path format
     */
    public static FreeSurferPathHeader read(PrimitiveDataReader reader) {
        FreeSurferPathHeader header = null;
        try {
            // Sets "#" as the line-comment marker on the reader before any header line is read.
            reader.setAsciiLineComment(FreeSurferConstants.COMMENT);
            String versionLine = reader.readLine().trim();

            String regex = "\\s";
            // Splits on single whitespace characters. "VERSION 2" gives ["VERSION", "2"], but two
            // spaces give an empty second token, which fails to parse and returns null.
            String[] versionLineSplit = versionLine.split(regex);
            if (versionLineSplit.length > 1 && versionLineSplit[0].equals(FreeSurferConstants.VERSION)) {
                try {
                    float versionNumber = Float.parseFloat(versionLineSplit[1]);
                    // Only version 2.0 is accepted; for example, "VERSION 1" yields null.
                    if (versionNumber == 2.0f) {
                        String beginPath = reader.readLine().trim();
                        if (beginPath.startsWith(FreeSurferConstants.PATH_START)) {
                            String numPointsLine = reader.readLine().trim();
                            String[] numPointsLineSplit = numPointsLine.split(regex);
                            if (numPointsLineSplit.length > 1 && numPointsLineSplit[0].equals(FreeSurferConstants.NUMBER_OF_POINTS)) {
                                try {
                                    int numPoints = Integer.parseInt(numPointsLineSplit[1]);
                                    // A count of 0 is accepted, while a negative count leaves the
                                    // header null.
                                    if (numPoints >= 0) {
                                        header = new FreeSurferPathHeader(versionNumber, numPoints);
                                    }
                                } catch (NumberFormatException nfe) {
                                }
                            }
                        }
                    }
                } catch (NumberFormatException nfe) {
                }
            }
        } catch (IOException ioe) {
        }
        return header;
    }
}
