/*
 * Writes a label file holding a comment line and two tab-separated rows, then checks which column
 * each getter of ParseAtlasLabels returns.
 */
package edu.ucla.loni.LOVE.plugins.decoders.other;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.PrintWriter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ParseAtlasLabelsTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Tab-separated label, hemisphere, colour, gray level and tissue name; comments skipped. */
	@Test
	public void readsTheFiveColumns() throws Exception
	{
		File f = new File(tmp.getRoot(), "atlas.lbl");
		PrintWriter p = new PrintWriter(f);
		p.println("# label\themisphere\tcolor\tvoxel\ttissue");
		p.println("HIP\t0\t200\t12\tleft hippocampus");
		p.println("CC\t1\t198\t40\tcorpus callosum");
		p.close();
		ParseAtlasLabels parser = new ParseAtlasLabels(f.getPath());
		assertEquals(2, parser.getROI_Label().size());
		assertEquals("CC", parser.getROI_Label().elementAt(1));
		// getROI_Number gives the third column, getROI_Tissue the fourth and getROI_Name the
		// fifth, whatever the comment line calls them.
		assertEquals("200", parser.getROI_Number().elementAt(0));
		assertEquals("corpus callosum", parser.getROI_Name().elementAt(1));
		assertEquals("40", parser.getROI_Tissue().elementAt(1));
	}
}
