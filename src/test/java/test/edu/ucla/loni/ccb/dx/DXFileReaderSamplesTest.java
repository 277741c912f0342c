/*
 * Writes small OpenDX text files into a temporary folder and reads them with DXFileReader. One
 * test points DXTest.DataDirectory at the folder and runs DXFileReaderTest through JUnitCore,
 * requiring all eight of its tests to pass on the samples. The other two tests read a rank-2
 * array, and read two files through two readers built in different ways.
 */
package test.edu.ucla.loni.ccb.dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.imageio.stream.FileImageInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

import edu.ucla.loni.ccb.dx.DXArray;
import edu.ucla.loni.ccb.dx.DXFileReader;
import edu.ucla.loni.ccb.shape.data.DataReaderWriterFactory;

/**
 * Runs the project's DXFileReaderTest on small sample files written here.
 */
public class DXFileReaderSamplesTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Four positions, two triangles indexing them from 0, one float per position as data, one
     * normal per position, and one double per triangle tied to connections by its dep attribute;
     * so every array on positions has 4 items and the face data has 2.
     */
    private static final String SURFACE =
        "# two triangles\n"
        + "object 1 class array type float rank 1 shape 3 items 4 data follows\n"
        + "0 0 0\n1 0 0\n0 1 0\n1 1 0\n"
        + "attribute \"dep\" string \"positions\"\n"
        + "object 2 class array type int rank 1 shape 3 items 2 data follows\n"
        + "0 1 2\n1 3 2\n"
        + "attribute \"element type\" string \"triangles\"\n"
        + "attribute \"ref\" string \"positions\"\n"
        + "object 3 class array type float rank 0 items 4 data follows\n"
        + "0.5 1.5 2.5 3.5\n"
        + "attribute \"dep\" string \"positions\"\n"
        + "object 4 class array type float rank 1 shape 3 items 4 data follows\n"
        + "0 0 1\n0 0 1\n0 0 1\n0 0 1\n"
        + "attribute \"dep\" string \"positions\"\n"
        + "object 5 class array type double rank 0 items 2 data follows\n"
        + "1 2\n"
        + "attribute \"dep\" string \"connections\"\n"
        + "object \"surface\" class field\n"
        + "component \"positions\" value 1\n"
        + "component \"connections\" value 2\n"
        + "component \"data\" value 3\n"
        + "component \"normals\" value 4\n"
        + "component \"face data\" value 5\n"
        + "end\n";

    private void write(File dir, String name, String text) throws IOException
    {
        FileWriter w = new FileWriter(new File(dir, name));
        w.write(text);
        w.close();
    }

    @Test
    public void firstCommitTestPassesOnSamples() throws Exception
    {
        File dir = tmp.getRoot();
        write(dir, "short.dx", SURFACE);
        write(dir, "E2014S2I_rh.dx", SURFACE);
        // Covers values on the same line as data follows, a component line without the word value,
        // and a field attribute after its components.
        write(dir, "junk.dx", "\n# nothing but a field with an attribute\n\n"
            + "object 1 class array type int rank 0 items 2 data follows 7 8\n"
            + "object \"junk\" class field\n"
            + "component \"data\" 1\n"
            + "attribute \"name\" string \"junk\"\n"
            + "end\n");
        write(dir, "noRank.dx", "object 1 class array type float items 3 data follows\n"
            + "1 2 3\n"
            + "object \"f\" class field\ncomponent \"positions\" 1\nend\n");
        // Rank 1 without shape: five items with one value per line.
        write(dir, "rank1noShape.dx", "object 1 class array type float rank 1 items 5 data follows\n"
            + "1\n2\n3\n4\n5\n"
            + "object \"f\" class field\ncomponent \"positions\" 1\nend\n");
        // Arrays declared with data and a number instead of data follows, their values placed
        // after end.
        write(dir, "s.dx", "object 1 class array type float rank 1 shape 3 items 3 data 0\n"
            + "object 2 class array type int rank 1 shape 3 items 1 data 36\n"
            + "object \"f\" class field\n"
            + "component \"positions\" 1\ncomponent \"connections\" 2\n"
            + "end\n"
            + "0 0 0 1 0 0 0 1 0\n0 1 2\n");
        // Set before runClasses so that the inner tests see this folder.
        DXTest.DataDirectory = dir.getPath();

        Result result = JUnitCore.runClasses(DXFileReaderTest.class);
        // The failure list is the assertion message, so a failing inner test shows why it failed.
        String failures = result.getFailures().toString();
        assertTrue(failures, result.wasSuccessful());
        // Also fails if the inner class runs more or fewer than eight tests.
        assertEquals(8, result.getRunCount());
    }

    @Test
    public void rank2ItemIsShapeRowsOfShapeValues() throws Exception
    {
        File dx = new File(tmp.getRoot(), "rank2.dx");
        write(tmp.getRoot(), "rank2.dx", "object 1 class array type float rank 2 shape 2 items 1 data follows\n"
            + "1 2\n3 4\n"
            + "object \"f\" class field\ncomponent \"data\" 1\nend\n");
        DXArray array = (DXArray) new DXFileReader(new FileImageInputStream(dx)).readDX().getComponent("data");
        // Rank 2 with shape 2 makes each item a 2 x 2 matrix filled row by row from 1 2 3 4, so
        // [item 0][row 1][column 1] is 4.
        assertEquals(4f, ((float[][][]) array.getData())[0][1][1], 0f);
    }

    @Test
    public void twoReadersKeepTheirOwnFilesAndAFieldMayPrecedeAnObject() throws Exception
    {
        File one = new File(tmp.getRoot(), "one.dx");
        write(tmp.getRoot(), "one.dx", "object 1 class array type float rank 0 items 1 data follows\n9\n"
            + "object \"f\" class field\ncomponent \"data\" 1\nend\n");
        File two = new File(tmp.getRoot(), "two.dx");
        write(tmp.getRoot(), "two.dx", "object 1 class array type float rank 0 items 2 data follows\n1 2\n"
            + "object \"f\" class field\ncomponent \"data\" 1\n"
            + "object 2 class array type float rank 0 items 2 data follows\n3 4\n"
            + "object \"g\" class field\ncomponent \"data\" 2\nend\n");
        DXFileReader first = new DXFileReader(new FileImageInputStream(one));
        DXFileReader second = new DXFileReader(DataReaderWriterFactory.getDataReader(two));
        // Both readers exist before either reads; 9 shows that the first still reads one.dx after
        // two.dx was opened.
        assertEquals(9f, ((float[]) ((DXArray) first.readDX().getComponent("data")).getData())[0], 0f);
        // 3 is the first value of object 2, so the data component comes from field g, the later
        // field, not from f, which would give 1.
        assertEquals(3f, ((float[]) ((DXArray) second.readDX().getComponent("data")).getData())[0], 0f);
    }
}
