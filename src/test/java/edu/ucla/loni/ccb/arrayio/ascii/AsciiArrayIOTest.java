/*
 * Checks the plain-text array reader and writer. Output of writeArray is fed back through
 * readDoubleArray2D behind a comment line and a blank line. readFloatArray2D is given trailing
 * comments and runs of spaces. Ragged rows, a non-number, empty text, NaN and an infinite value
 * must each end in an IOException.
 */
package edu.ucla.loni.ccb.arrayio.ascii;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;

import org.junit.Test;

public class AsciiArrayIOTest {

    private static BufferedReader reader(String s) {
        return new BufferedReader(new StringReader(s));
    }

    @Test
    public void writtenArrayReadsBack() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        PrintStream out = new PrintStream(bytes);
        double[][] data = {{1.5, -2, 3}, {4, 5, 6.25}};
        AsciiArrayIO.writeArray(data, out);
        out.flush();
        // The prepended comment and blank line must be skipped, so that exactly the two written
        // rows come back; the zero tolerance below requires every value to survive the text round
        // trip exactly.
        double[][] back = AsciiArrayIO.readDoubleArray2D(reader("# header\n\n" + bytes.toString()));
        assertEquals(2, back.length);
        assertArrayEquals(data[0], back[0], 0);
        assertArrayEquals(data[1], back[1], 0);
    }

    @Test
    public void commentsAndRepeatedDelimitersAreSkipped() throws IOException {
        // Three spaces between 1 and 2 must count as one delimiter, and everything from # to the
        // end of the line is ignored.
        float[][] back = AsciiArrayIO.readFloatArray2D(reader("1   2 # two values\n3 4\n"));
        assertArrayEquals(new float[] {1, 2}, back[0], 0);
        assertArrayEquals(new float[] {3, 4}, back[1], 0);
    }

    @Test
    public void badInputIsRefused() {
        // The cases in order: rows of different length (two values, then one), a non-numeric
        // token, no rows at all, and a NaN entry.
        String[] inputs = {"1 2\n3\n", "1 x\n", "", "1 NaN\n"};
        for (int i = 0; i < inputs.length; i++) {
            try {
                AsciiArrayIO.readFloatArray2D(reader(inputs[i]));
                fail("accepted: " + inputs[i]);
            } catch (IOException expected) {
            }
        }
        try {
            // writeArray also has an overload for a one-dimensional array, and it must refuse a
            // non-finite entry with an IOException.
            AsciiArrayIO.writeArray(new double[] {1, Double.POSITIVE_INFINITY}, new PrintStream(new ByteArrayOutputStream()));
            fail("wrote an infinite value");
        } catch (IOException expected) {
        }
    }
}
