/*
 * JUnit 3 tests that open sample DX files through the DXTest helpers, pass each stream to a
 * DXFileReader and call readDX to get a DXField. They check the component count, the default rank
 * and shape of the positions array, or only that a field comes back. The reader takes either an
 * ImageInputStream or a DataInputStream, and two tests time the same large file through each. Any
 * IOException from readDX becomes a failure carrying its message.
 */
package test.edu.ucla.loni.ccb.dx;

import edu.ucla.loni.ccb.dx.DXArray;
import edu.ucla.loni.ccb.dx.DXField;
import edu.ucla.loni.ccb.dx.DXFileReader;

import java.io.DataInputStream;
import java.io.IOException;

import javax.imageio.stream.ImageInputStream;

import junit.framework.TestCase;
import junit.textui.TestRunner;

public class DXFileReaderTest extends TestCase {

	/*
	 * @see TestCase#setUp()
	 */
	protected void setUp() throws Exception {
		super.setUp();
	}

	/*
	 * @see TestCase#tearDown()
	 */
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testDXFileReader() {
		ImageInputStream iis = DXTest.getData("short.dx");
		assertNotNull(iis);
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(reader);
	}

	public void testReadDX() {
		ImageInputStream iis = DXTest.getData("short.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);

		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
			String[] components = dx.getComponents();
			// short.dx is expected to produce exactly five components.
			assertEquals(5, components.length);
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}
	
	public void testReadDX2() {
		// The timed span covers opening the file as well as parsing it.
		long startMillis = System.currentTimeMillis();
		ImageInputStream iis = DXTest.getData("E2014S2I_rh.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);

		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
		} catch (IOException e) {
			fail(e.getMessage());
		}
		long endMillis = System.currentTimeMillis();
		long elapsedMillis = endMillis - startMillis;
		System.out.println("IIS elapsed = " + elapsedMillis);
	}
	
	public void testReadDX2DIS() {
		long startMillis = System.currentTimeMillis();
		// Same file as testReadDX2 but read through a DataInputStream, so the two printed timings
		// can be compared.
		DataInputStream iis = DXTest.getDataDIS("E2014S2I_rh.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);

		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
		} catch (IOException e) {
			fail(e.getMessage());
		}
		long endMillis = System.currentTimeMillis();
		long elapsedMillis = endMillis - startMillis;
		System.out.println("DIS elapsed = " + elapsedMillis);
	}
	
	/**
	 * junk.dx is still expected to parse into a non-null field without an IOException.
	 */
	public void testReadDX3() {
		ImageInputStream iis = DXTest.getData("junk.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);
		
		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}

	/**
	 * The X prefix keeps JUnit 3 from running this method, because it only collects public void
	 * methods whose names start with test.
	 */
	public void XtestReadGridConnectionsDXFile() {
		ImageInputStream iis = DXTest.getData("SH_intsex_R.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);
		
		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * A positions array declared without a rank is expected to default to rank 0 and shape 1.
	 */
	public void testDefaultRankAndShapeArray() {
		ImageInputStream iis = DXTest.getData("noRank.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);
		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
			DXArray rank0array = (DXArray) dx.getComponent("positions");
			assertEquals(0, rank0array.getRank());
			assertEquals(1, rank0array.getShape());
		} catch (IOException e) {
			fail(e.getMessage());
		}		
	}
	
	/**
	 * With rank 1 but no shape given, the shape is expected to default to 1.
	 */
	public void testDefaultShapeArray() {
		ImageInputStream iis = DXTest.getData("rank1noShape.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);
		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
			DXArray array = (DXArray) dx.getComponent("positions");
			assertEquals(1, array.getRank());
			assertEquals(1, array.getShape());
			Object data = array.getData();
			// If the reader stores another element type, this cast throws ClassCastException,
			// which JUnit reports as an error rather than a failure.
			float[][] floatData = (float[][]) data;
			assertEquals(5, floatData.length);
		} catch (IOException e) {
			fail(e.getMessage());
		}
	}
	
	/**
	 * Only checks that s.dx parses into a non-null field without an IOException.
	 */
	public void testReadFileOffsetDX() {
		ImageInputStream iis = DXTest.getData("s.dx");
		DXFileReader reader = new DXFileReader(iis);
		assertNotNull(iis);
		try {
			DXField dx = reader.readDX();
			assertNotNull(dx);
		} catch (IOException e) {
				fail(e.getMessage());
		}
	}

	/**
	 * Runs this suite with the JUnit 3 text runner outside an IDE or build tool.
	 */
	public static void main(String[] args) {
		TestRunner.run(DXFileReaderTest.class);
	}
}
