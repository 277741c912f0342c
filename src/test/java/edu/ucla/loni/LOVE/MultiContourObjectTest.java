/*
 * Checks that a MultiContourObject keeps its contours when it leaves memory in three ways. It is
 * written as an .mcf file and decoded again through DecoderFactory, it is read by MultiContour for
 * a named ROI lookup, and it is exported as a filled mask volume. Every test starts from the
 * one-square set built by square and changes it before writing. The TemporaryFolder rule gives
 * each test its own folder, so file names can repeat between tests.
 */
package edu.ucla.loni.LOVE;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.ucla.loni.LOVE.volume.MultiContour;

import java.awt.image.DataBufferByte;
import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MultiContourObjectTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A square contour (2..6 x 2..6) on level z of an axial 10x10x4 contour set. */
	static MultiContourObject square(int z)
	{
		MultiContourObject mco = new MultiContourObject();
		// The plane count and the z size both equal 4, so the levels the tests use, 1 to 3, lie
		// inside the set; only the z step differs, at 2.
		mco.setTotalNumZContourPlanes(4);
		mco.setDimensionSizes(10, 10, 4);
		mco.setStepSizes(1f, 1f, 2f);
		mco.setOrientation("axial");
		Vector points = new Vector();
		int[][] corners = {{2, 2}, {6, 2}, {6, 6}, {2, 6}};
		for (int i = 0; i < corners.length; i++)
			points.add(new AttributePoint3D(corners[i][0], corners[i][1], z, new String[0]));
		SingleContourObject sco = new SingleContourObject(points, points.size());
		sco.setContourName("ROI");
		// The level's contour count is set by its own call after the element is added; the tests
		// always make both calls together.
		mco.addOneContourElementAtLevel(z, sco);
		mco.setNumContoursInLevel(z, 1);
		return mco;
	}

	/** Written as .mcf and read back (through the contour decoder), the contour is the same. */
	@Test
	public void contourFileRoundTrips() throws Exception
	{
		File mcf = new File(tmp.getRoot(), "roi.mcf");
		square(1).writeOutMCFFile(mcf.getPath());
		Decoder d = DecoderFactory.createDecoder(mcf.getPath());
		assertTrue(String.valueOf(d), d instanceof ContourDecoder);
		MultiContour contour = ((ContourDecoder) d).getData();
		MultiContourObject back = contour.getMCO();
		assertEquals(1, back.getNumberOfContoursAtCurrentZLevel(1));
		SingleContourObject sco = back.getOneContourAtCurrentZLevel(1, 0);
		assertEquals("ROI", sco.getContourName());
		assertEquals(4, sco.getNumberOfPoints());
		assertEquals(6, sco.getXCoordinates()[2]);
	}

	/** A level whose only contour has no points does not stop the later levels being written. */
	@Test
	public void levelWithAnEmptyContourKeepsTheLaterLevels() throws Exception
	{
		MultiContourObject mco = square(1);
		mco.addOneContourElementAtLevel(2, new SingleContourObject());
		mco.setNumContoursInLevel(2, 1);
		mco.addOneContourElementAtLevel(3, square(3).getOneContourAtCurrentZLevel(3, 0));
		mco.setNumContoursInLevel(3, 1);
		File mcf = new File(tmp.getRoot(), "roi.mcf");
		mco.writeOutMCFFile(mcf.getPath());
		MultiContour contour = ((ContourDecoder) DecoderFactory.createDecoder(mcf.getPath())).getData();
		assertEquals(1, contour.getMCO().getNumberOfContoursAtCurrentZLevel(3));
	}

	/** A named ROI of a sagittal contour file is found at its plane x and its own y and z. */
	@Test
	public void sagittalRoiIsFoundOnItsOwnAxes() throws Exception
	{
		MultiContourObject mco = square(1);
		mco.setOrientation("sagittal");
		SingleContourObject sco = mco.getOneContourAtCurrentZLevel(1, 0);
		for (int i = 0; i < 4; i++) {
			AttributePoint3D p = sco.getOnePoint(i);
			// The sets run in this order because each one reads a coordinate before it is
			// overwritten: z takes the old y plus 1, y takes the old x, and x becomes the plane 1,
			// so corner (2, 2) becomes (1, 2, 3).
			p.setZ(p.getY() + 1);
			p.setY(p.getX());
			p.setX(1);
		}
		File mcf = new File(tmp.getRoot(), "sag.mcf");
		mco.writeOutMCFFile(mcf.getPath());
		String text = new String(Files.readAllBytes(mcf.toPath()), "US-ASCII");
		// Step tags for x, y and z, with values 1, 2 and 4, are put in front of the width tag of
		// the written text.
		LoveTestData.write(mcf, text.replace("<width=>", "<x_step=>\n1\n<y_step=>\n2\n<z_step=>\n4\n<width=>").getBytes("US-ASCII"));
		// The name is looked up in lower case although the contour is called ROI; the expected 1,
		// 4 and 12 equal the first corner (1, 2, 3) times the steps 1, 2 and 4.
		double[] at = new MultiContour(mcf.getPath()).findROIName("roi");
		assertEquals(1, at[0], 1e-6);
		assertEquals(4, at[1], 1e-6);
		assertEquals(12, at[2], 1e-6);
	}

	/** The mask export fills the inside of the contour, as Analyze and as MINC. */
	@Test
	public void maskExportsAsAnalyzeAndMinc() throws Exception
	{
		MultiContourObject mco = square(1);
		File img = new File(tmp.getRoot(), "mask.img");
		File mnc = new File(tmp.getRoot(), "mask.mnc");
		mco.writeOutMaskVolume(img.getPath(), 1f, 1f, 2f);
		mco.writeOutMaskVolume(mnc.getPath(), 1f, 1f, 2f);

		for (int k = 0; k < 2; k++) {
			VolumeDecoder d = (VolumeDecoder) DecoderFactory.createDecoder(
				(k == 0 ? img : mnc).getPath());
			d.setSampleProperty(d.getDefaultSubSampleProperty());
			byte[] data = ((DataBufferByte) d.getData()).getData();
			assertEquals(10 * 10 * 4, data.length);
			// Voxels index as x + 10 * (y + 10 * z), so (4, 4, 1) is 144, inside the square on
			// level 1. The next check reads the same x and y on level 2, which has no contour, and
			// the last reads (8, 8, 1), which lies outside the square.
			int inside = data[4 + 10 * (4 + 10 * 1)];
			assertTrue("inside " + inside, inside != 0);
			assertEquals(0, data[4 + 10 * (4 + 10 * 2)]);
			assertEquals(0, data[8 + 10 * (8 + 10 * 1)]);
		}
	}
}
