package edu.ucla.loni.ccb.warp.app;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The landmark programs on .lm files.
 */
public class LandmarkAppsTest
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
        return new String(Files.readAllBytes(new File(tmp.getRoot(), name).toPath()), "UTF-8")
            .trim().replace("\r\n", "\n");
    }

    @Test
    public void processLandmarksRoundsOnlyTheSetItIsAskedTo() throws Exception
    {
        write("r.lm", "1.4 2.6\n3.5 -2.5\n");
        write("t.lm", "1.2 2.2\n3.7 4.4\n");
        MainRun r = MainRun.run(ProcessLandmarks.class, tmp.getRoot(), "-input_ref", "r.lm", "-input_tar",
            "t.lm", "-output_ref", "ro.lm", "-output_tar", "to.lm", "-round_tar");
        assertEquals(r.toString(), 0, r.status);
        assertEquals("1.4 2.6\n3.5 -2.5", read("ro.lm"));
        assertEquals("1.0 2.0\n4.0 4.0", read("to.lm"));
    }
}
