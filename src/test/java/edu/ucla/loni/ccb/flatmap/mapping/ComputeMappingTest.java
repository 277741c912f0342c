/*
 * Builds a triangle file for an octahedral surface and numbers each vertex by the order in which
 * its atlas position is first met. It then runs ComputeMapping and ComputeDualMapping with
 * standard output captured. ComputeMapping must print, line by line, the position each vertex was
 * numbered by, and ComputeDualMapping must print one distinct line per vertex. writeSurface stores
 * each octant's triangles at the indices TrixelTriangleToIndexMap gives, so the file follows that
 * index order within each octant.
 */
package edu.ucla.loni.ccb.flatmap.mapping;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ComputeMapping and ComputeDualMapping read the index triangles of an octahedral surface of
 * scale 7 (eight octants of 4^7 triangles in octant order) and print each vertex's atlas
 * position. The test builds such a surface whose vertices are numbered by their atlas position.
 */
public class ComputeMappingTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Writes the triangles; returns the atlas position ("x y") of each vertex. */
    private List<String> writeSurface(File file) throws Exception
    {
        int scale = 7;
        // size = 2^7 = 128 trixel steps along an octant edge; an octant holds size * size = 16384
        // triangles.
        int size = 1 << scale;
        Map<String, Integer> ids = new HashMap<String, Integer>();
        List<String> positions = new ArrayList<String>();
        PrintWriter out = new PrintWriter(new FileWriter(file));
        for (TrixelToOctantMap.OCTANT octant : TrixelToOctantMap.OCTANT.values())
        {
            IndexTriangle[] triangles = new IndexTriangle[size * size];
            for (int v = 0; v < size; v++)
            {
                // u + v < size walks the lower-left half of the u, v grid, one row of unit cells
                // for each v.
                for (int u = 0; u + v < size; u++)
                {
                    // Two triangles per cell: the one with its corner at (u, v), and the one at (u
                    // + 1, v + 1) that completes the square through the shared corners (u + 1, v)
                    // and (u, v + 1).
                    int[][][] corners = {{{u, v}, {u + 1, v}, {u, v + 1}},
                        {{u + 1, v + 1}, {u + 1, v}, {u, v + 1}}};
                    // On the diagonal, u + v + 2 > size means the second triangle would cross the
                    // octant edge, so only the first is made. Two per inner cell and one per
                    // diagonal cell come to exactly 128² triangles.
                    for (int k = 0; k < (u + v + 2 > size ? 1 : 2); k++)
                    {
                        Trixel[] t = new Trixel[3];
                        int[] id = new int[3];
                        for (int c = 0; c < 3; c++)
                        {
                            t[c] = new Trixel(corners[k][c][0], corners[k][c][1], scale);
                            // Keying by atlas position merges copies of a vertex that several
                            // octants share, which must bring the count to 4 · 128² + 2 = 65538 as
                            // asserted below.
                            int[] p = TrixelToOctantMap.apply(t[c], octant);
                            String key = p[0] + " " + p[1];
                            if (!ids.containsKey(key))
                            {
                                ids.put(key, positions.size());
                                positions.add(key);
                            }
                            id[c] = ids.get(key);
                        }
                        // Each triangle goes to its own index, so every slot is filled only if the
                        // index map covers 0..size² - 1 once; a gap would leave a null that fails
                        // at toList.
                        triangles[TrixelTriangleToIndexMap.apply(new TrixelTriangle(t[0], t[1], t[2]))] =
                            new IndexTriangle(id[0], id[1], id[2]);
                    }
                }
            }
            for (IndexTriangle t : triangles)
            {
                List<Integer> l = t.toList();
                out.println(l.get(0) + " " + l.get(1) + " " + l.get(2));
            }
        }
        out.close();
        return positions;
    }

    private static String[] run(boolean dual, File file) throws Exception
    {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream does not flush on its own, so the finally block flushes it before standard
        // output is swapped back.
        System.setOut(new PrintStream(bytes, false, "UTF-8"));
        try
        {
            if (dual)
            {
                ComputeDualMapping.main(new String[] {file.getPath()});
            }
            else
            {
                ComputeMapping.main(new String[] {file.getPath()});
            }
        }
        finally
        {
            System.out.flush();
            System.setOut(old);
        }
        // Splits on LF with an optional CR before it, so the line count does not depend on the
        // platform separator.
        return new String(bytes.toByteArray(), "UTF-8").trim().split("\\r?\\n");
    }

    @Test
    public void everyVertexGetsTheAtlasPositionItWasNumberedBy() throws Exception
    {
        File file = tmp.newFile("triangles.txt");
        List<String> positions = writeSurface(file);
        assertEquals(65538, positions.size());
        String[] lines = run(false, file);
        assertEquals(positions.size(), lines.length);
        for (int i = 0; i < lines.length; i++)
        {
            // Line i of the output must be the atlas position that gave vertex i its number.
            assertEquals("vertex " + i, positions.get(i), lines[i]);
        }
    }

    @Test
    public void theDualMappingGivesEveryVertexItsOwnPosition() throws Exception
    {
        File file = tmp.newFile("triangles.txt");
        writeSurface(file);
        String[] lines = run(true, file);
        assertEquals(65538, lines.length);
        // A set of the lines as large as the line count means no two vertices got the same printed
        // line.
        assertEquals(65538, new HashSet<String>(java.util.Arrays.asList(lines)).size());
    }
}
