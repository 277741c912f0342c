/*
 * Checks how AppIOUtil reads a file list and how it checks output and input paths, reporting a
 * refusal by throwing IOException.
 */
package edu.ucla.loni.ccb.applications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AppIOUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void fileListSkipsCommentsAndExistingOutputIsRefused() throws Exception {
        File list = tmp.newFile("list.txt");
        FileWriter w = new FileWriter(list);
        // The list holds a comment line, a blank line, a padded name, an indented comment and a
        // plain name; only the two names come back, trimmed.
        w.write("# inputs\n\n  one.dfs \n   # two.dfs\nthree.dfs\n");
        w.close();
        File[] files = AppIOUtil.readFileList(list.getPath());
        assertEquals(2, files.length);
        assertEquals("one.dfs", files[0].getPath());
        assertEquals("three.dfs", files[1].getPath());

        // An existing output is accepted when overwrite is true and refused when it is false.
        AppIOUtil.validateOutputFile(list.getPath(), true);
        try {
            AppIOUtil.validateOutputFile(list.getPath(), false);
            fail("an existing file is kept unless overwrite is set");
        } catch (IOException expected) {
        }
        try {
            AppIOUtil.validateInputFile(new File(tmp.getRoot(), "none.dfs"));
            fail("a missing input is refused");
        } catch (IOException expected) {
        }
    }
}
