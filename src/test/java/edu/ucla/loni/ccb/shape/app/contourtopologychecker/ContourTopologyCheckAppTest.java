/*
 * Writes two one-contour UCF files into a folder and runs ContourTopologyCheckApp over it with a 0
 * to 256 box. It then reads the tab-separated report, which must have one line per file: Passed
 * for the contour whose points all lie well inside the box, and Failed for the one whose third
 * point sits at x = 255.5. A second run given only the directory must end with status 1.
 */
package edu.ucla.loni.ccb.shape.app.contourtopologychecker;

import static org.junit.Assert.assertEquals;

import edu.ucla.loni.ccb.shapeio.ucf.UcfIO;
import edu.ucla.loni.ccb.shapeio.ucf.UcfUtility;
import edu.ucla.loni.ccb.warp.app.MainRun;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * ContourTopologyCheckApp reports which flat-map contours keep out of the border zone.
 */
public class ContourTopologyCheckAppTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void writeContour(File dir, String name, float x) throws Exception
    {
        // One contour of four points, indexed [contour][axis][point]; only the third x comes from
        // the argument, so the result depends on that value alone.
        float[][][] v = {{{50.5f, 60.25f, x, 80.75f}, {40.5f, 41f, 45.5f, 50f}, {0, 0, 0, 0}}};
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        UcfIO.write(UcfUtility.createUcfShape(v), out);
        out.close();
    }

    @Test
    public void contoursInTheBorderZoneFailAndOthersPass() throws Exception
    {
        File dir = tmp.newFolder("contours");
        writeContour(dir, "good.ucf", 70);
        writeContour(dir, "bad.ucf", 255.5f);
        // The run's working folder is the temporary root, so "contours" and "report.txt" resolve
        // inside it.
        MainRun r = MainRun.run(ContourTopologyCheckApp.class, tmp.getRoot(), "-directory", "contours", "-report",
            "report.txt", "-minX", "0", "-maxX", "256", "-minY", "0", "-maxY", "256");
        assertEquals(r.toString(), 0, r.status);
        String report = new String(Files.readAllBytes(new File(tmp.getRoot(), "report.txt").toPath()), "UTF-8")
            .trim().replace("\r\n", "\n");
        String[] lines = report.split("\n");
        assertEquals(2, lines.length);
        // The order of report lines is not relied on; each line is matched by the file name that
        // ends its first cell.
        for (String line : lines)
        {
            String[] cells = line.split("\t");
            assertEquals(line, cells[0].endsWith("good.ucf") ? "Passed" : "Failed", cells[1]);
        }
        // a missing required argument stops the run
        r = MainRun.run(ContourTopologyCheckApp.class, tmp.getRoot(), "-directory", "contours");
        assertEquals(1, r.status);
    }
}
