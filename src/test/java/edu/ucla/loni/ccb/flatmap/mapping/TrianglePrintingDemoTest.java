/*
 * Checks first-octant triangle indexing from two sides. One test runs TrianglePrintingDemo at
 * scale 2 with output captured and requires the sorted numbers it prints to be exactly 0 through
 * 15. The other builds the four triangles of one octant at scale 1 by hand and stores them at the
 * indices TrixelTriangleToIndexMap assigns. TrixelToIndexMap must then recover each trixel's
 * vertex number from that list, and a triangle that is not a unit triangle must be refused.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * TrianglePrintingDemo prints the triangles of the first octant with their indices: every index
 * of the scale appears once.
 */
public class TrianglePrintingDemoTest
{
    @Test
    public void everyTriangleIndexOfTheScaleIsPrintedOnce() throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try
        {
            TrianglePrintingDemo.main(new String[] {"2"});
        }
        finally
        {
            System.setOut(old);
        }
        List<Integer> indices = new ArrayList<Integer>();
        // Every run of digits in the output counts, so the printout may carry the indices and no
        // other numbers. At scale 2 an octant has 4² = 16 triangles, hence 0 through 15.
        Matcher m = Pattern.compile("\\d+").matcher(new String(bytes.toByteArray(), "UTF-8"));
        while (m.find())
        {
            indices.add(Integer.valueOf(m.group()));
        }
        Collections.sort(indices);
        assertEquals(16, indices.size());
        for (int i = 0; i < 16; i++)
        {
            assertEquals(i, indices.get(i).intValue());
        }
    }

    @Test
    public void neighboursOfATrixelShareItsVertex()
    {
        // one octant at scale 1: vertex k of the 6 trixels, triangles named by their corners
        int[][] trixels = {{0, 0}, {1, 0}, {2, 0}, {0, 1}, {1, 1}, {0, 2}};
        List<IndexTriangle> triangles = new ArrayList<IndexTriangle>();
        for (int i = 0; i < 4; i++)
        {
            triangles.add(null);
        }
        // Three upright triangles with corners at (0,0), (1,0) and (0,1), and the inverted one
        // that fills the middle, given as trixel coordinates.
        int[][][] corners = {{{0, 0}, {1, 0}, {0, 1}}, {{1, 0}, {2, 0}, {1, 1}},
            {{0, 1}, {1, 1}, {0, 2}}, {{1, 1}, {1, 0}, {0, 1}}};
        for (int[][] c : corners)
        {
            TrixelTriangle t = new TrixelTriangle(new Trixel(c[0][0], c[0][1], 1),
                new Trixel(c[1][0], c[1][1], 1), new Trixel(c[2][0], c[2][1], 1));
            // The list was filled with four nulls first, so set can place each triangle at its
            // index in any order.
            triangles.set(TrixelTriangleToIndexMap.apply(t),
                new IndexTriangle(vertex(trixels, c[0]), vertex(trixels, c[1]), vertex(trixels, c[2])));
        }
        for (int k = 0; k < trixels.length; k++)
        {
            // Trixel k must come back as vertex k, the number vertex() gave that corner when the
            // triangles were built.
            assertEquals(k, TrixelToIndexMap.apply(new Trixel(trixels[k][0], trixels[k][1], 1), triangles));
        }
        try
        {
            // The corners (0,0), (2,0) and (0,2) are two steps apart per side, so the constructor
            // must throw.
            new TrixelTriangle(new Trixel(0, 0, 1), new Trixel(2, 0, 1), new Trixel(0, 2, 1));
            assertTrue("not a unit triangle", false);
        }
        catch (IllegalArgumentException expected)
        {
        }
    }

    /**
     * Linear search for a corner in the trixel table; a corner not in the table throws.
     */
    private static int vertex(int[][] trixels, int[] c)
    {
        for (int k = 0; k < trixels.length; k++)
        {
            if (trixels[k][0] == c[0] && trixels[k][1] == c[1])
            {
                return k;
            }
        }
        throw new IllegalStateException();
    }
}
