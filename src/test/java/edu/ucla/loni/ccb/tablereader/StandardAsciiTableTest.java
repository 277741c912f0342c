/*
 * Tests StandardAsciiTable against a small tab-separated file with one header line and two data
 * rows whose cells hold space-separated values. Each test writes that file to a temporary folder
 * and builds a formatter and a table over it. It then checks sizes, first-column names,
 * whole-table reads and single-cell reads, reads repeated on one instance, and the exceptions for
 * out-of-range cells and a missing file.
 */
package edu.ucla.loni.ccb.tablereader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import edu.ucla.loni.ccb.tablereader.exception.TableReaderException;

public class StandardAsciiTableTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes the text to t.txt in the per-test temporary folder and returns its path;
     * TemporaryFolder.newFile throws if the name already exists, so a test can call this only
     * once.
     */
    private String table(String text) throws Exception {
        File f = tmp.newFile("t.txt");
        FileWriter w = new FileWriter(f);
        w.write(text);
        w.close();
        return f.getPath();
    }

    @Test
    public void readsCellsWithSeveralValues() throws Exception {
        String path = table("id\ta\tb\nr1\t1 2\t3\nr2\t4\t5 6 7\n");
        // Tab splits the columns and a space splits the values within one cell, as the assertions
        // below show.
        StandardTableFormatter f = new StandardTableFormatter(TableFormats.Standard_TABLE, true, true, " ", "\t");
        StandardAsciiTable t = new StandardAsciiTable(path, f);
        // Both sizes count the header line and the id column: three lines and three columns for a
        // 2x2 block of data.
        assertEquals(3, t.getRowSize());
        assertEquals(3, t.getColumnSize());
        assertEquals("r2", t.getFirstColumn().get(1));
        // readAll leaves out the header and the id column, so all[1][1] is row r2 under b, "5 6 7"
        // split into three values.
        String[][][] all = t.readAll();
        assertEquals(2, all.length);
        assertArrayEquals(new String[] {"1", "2"}, all[0][0]);
        assertArrayEquals(new String[] {"5", "6", "7"}, all[1][1]);
        // readDataAt counts from 1 past the header and the id column, so (2, 2) is the same r2/b
        // cell.
        assertArrayEquals(new String[] {"5", "6", "7"},
                new StandardAsciiTable(path, f, "named").readDataAt(2, 2));
    }

    @Test
    public void oneTableCanBeReadSeveralTimes() throws Exception {
        String path = table("id\ta\tb\nr1\t1 2\t3\nr2\t4\t5 6 7\n");
        StandardTableFormatter f = new StandardTableFormatter(TableFormats.Standard_TABLE, true, true, " ", "\t");
        StandardAsciiTable t = new StandardAsciiTable(path, f);
        // One instance is read in a mixed order (cell, row, whole table, cell again), and each
        // read must return the same cells whatever was read before it.
        assertArrayEquals(new String[] {"5", "6", "7"}, t.readDataAt(2, 2));
        // readRow(1) is row r1, and its index 1 is column b, whose value is 3.
        assertArrayEquals(new String[] {"3"}, t.readRow(1)[1]);
        assertArrayEquals(new String[] {"4"}, t.readAll()[1][0]);
        assertArrayEquals(new String[] {"1", "2"}, t.readDataAt(1, 1));
    }

    @Test
    public void aCellPastTheLastRowOrColumnIsReported() throws Exception {
        String path = table("id\ta\tb\nr1\t1 2\t3\nr2\t4\t5 6 7\n");
        StandardTableFormatter f = new StandardTableFormatter(TableFormats.Standard_TABLE, true, true, " ", "\t");
        // {3, 1} names a third data row and {1, 3} a third data column, but the file has only two
        // of each.
        int[][] cells = {{3, 1}, {1, 3}};
        for (int[] cell : cells) {
            try {
                // A fresh table is built for each cell, so the first read cannot affect the
                // second.
                new StandardAsciiTable(path, f).readDataAt(cell[0], cell[1]);
                fail(cell[0] + "," + cell[1]);
            } catch (TableReaderException e) {
                // expected
            }
        }
    }

    @Test
    public void missingFileIsReported() throws Exception {
        try {
            // Construction alone must fail, because the file is never created in the folder.
            new StandardAsciiTable(new File(tmp.getRoot(), "none.txt").getPath(),
                    new StandardTableFormatter(TableFormats.Standard_TABLE));
            fail();
        } catch (TableReaderException e) {
            assertEquals(true, e.getMessage().startsWith("Nonexistent file"));
        }
    }
}
