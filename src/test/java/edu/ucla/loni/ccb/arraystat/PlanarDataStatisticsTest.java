/*
 * Runs PlanarDataStatistics through MainRun in a temporary folder. The two ASCII arrays are first
 * named on the command line and then in a list file. The mean and variance files it writes are
 * compared position by position.
 */
package edu.ucla.loni.ccb.arraystat;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * PlanarDataStatistics: mean and variance of ASCII arrays given on the command line or in a list.
 */
public class PlanarDataStatisticsTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void write(String name, String text) throws Exception
    {
        FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), name));
        out.write(text.getBytes("UTF-8"));
        out.close();
    }

    private String read(String name) throws Exception
    {
        // Trims the text and collapses all whitespace to single spaces, so an output file compares
        // as one line whatever its row and column layout.
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8")
            .trim().replaceAll("\\s+", " ");
    }

    @Test
    public void meanAndVarianceOfArraysSampleBySample() throws Exception
    {
        write("a.txt", "1 2\n3 4\n");
        write("b.txt", "3 4\n5 10\n");
        MainRun r = MainRun.run(PlanarDataStatistics.class, tmp.getRoot(), "-files", "-ascii", "a.txt",
            "b.txt", "-outputMean", "mean.txt", "-outputVar", "var.txt");
        assertEquals(r.toString(), 0, r.status);
        // Per position, a = (1, 2, 3, 4) and b = (3, 4, 5, 10), so the means are (1+3)/2 = 2 up to
        // (4+10)/2 = 7. The variance divides by n, not n - 1: for the last position ((4-7)² +
        // (10-7)²)/2 = 9.
        assertEquals("2.0 3.0 4.0 7.0", read("mean.txt"));
        assertEquals("1.0 1.0 1.0 9.0", read("var.txt"));

        write("names.list", "a.txt\nb.txt\n");
        // With -list, the single name is a file whose lines name the arrays, so the result must
        // equal the first run's mean.
        r = MainRun.run(PlanarDataStatistics.class, tmp.getRoot(), "-list", "-ascii", "names.list",
            "-outputMean", "mean2.txt");
        assertEquals(r.toString(), 0, r.status);
        assertEquals("2.0 3.0 4.0 7.0", read("mean2.txt"));
    }
}
