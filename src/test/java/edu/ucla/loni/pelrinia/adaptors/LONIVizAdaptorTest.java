package edu.ucla.loni.pelrinia.adaptors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import atlasserver.AtlasServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LONIVizAdaptorTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private AtlasServer server;

	/** An 8 x 6 x 4 atlas of 1 mm voxels whose value is x + 10 y + 60 z. */
	@Before
	public void start() throws Exception
	{
		PrintWriter p = new PrintWriter(new File(tmp.getRoot(), "brain.lhd"));
		p.println("x_dim=8\ny_dim=6\nz_dim=4\nx_step=1\ny_step=1\nz_step=1");
		p.close();
		byte[] v = new byte[8 * 6 * 4];
		for (int i = 0; i < v.length; i++)
			v[i] = (byte) (i % 8 + 10 * (i / 8 % 6) + 60 * (i / 48));
		FileOutputStream out = new FileOutputStream(new File(tmp.getRoot(), "brain.img"));
		out.write(v);
		out.close();
		server = new AtlasServer(tmp.getRoot(), 0, "pw");
	}

	@After
	public void stop()
	{
		server.stop();
	}

	/** Catalog, full geometry and a box read plane by plane as encoded slices. */
	@Test
	public void readsAtlasGeometryAndSlicesFromTheServer() throws Exception
	{
		LONIVizAdaptor adaptor = new LONIVizAdaptor(server.getUrl(), "pw", "love");
		assertTrue(adaptor.version());
		Vector atlases = adaptor.getAvailableAtlases();
		assertEquals(1, atlases.size());
		assertEquals("brain", atlases.elementAt(0));
		RawVolumeProperty full = adaptor.getFullVolumeProperty("brain");
		assertEquals(8, full.x_dim);
		assertEquals(4, full.z_dim);

		RawVolumeProperty box = adaptor.subsampleVolumeByMultipleSlices("brain",
			new PelriniaSubSampleProperty(2, 6, 1, 4, 1, 3, 1, 1, 1));
		assertEquals(4, box.x_dim);
		assertEquals(3, box.y_dim);
		assertEquals(2, box.z_dim);
		byte[] data = adaptor.getData();
		assertEquals(4 * 3 * 2, data.length);
		// (x, y, z) of the box is (2 + x, 1 + y, 1 + z) of the atlas.
		assertEquals(2 + 10 * 1 + 60 * 1, data[0] & 0xff);
		// The last box voxel is x 2 + 3 = 5, y 1 + 2 = 3 and z 1 + 1 = 2 of the atlas.
		assertEquals(5 + 10 * 3 + 60 * 2, data[data.length - 1] & 0xff);
	}

	/** Every second plane of a 0.5 mm atlas: two planes, 1 mm apart. */
	@Test
	public void skippedPlanesGiveTheirCountAndSpacing() throws Exception
	{
		PrintWriter p = new PrintWriter(new File(tmp.getRoot(), "fine.lhd"));
		p.println("x_dim=8\ny_dim=6\nz_dim=4\nx_step=0.5\ny_step=0.5\nz_step=0.5");
		p.close();
		// The server was started before fine.lhd existed, so this relies on atlases being looked
		// up per request.
		new File(tmp.getRoot(), "brain.img").renameTo(new File(tmp.getRoot(), "fine.img"));
		LONIVizAdaptor adaptor = new LONIVizAdaptor(server.getUrl(), "pw", "love");
		RawVolumeProperty box = adaptor.subsampleVolumeByMultipleSlices("fine",
			new PelriniaSubSampleProperty(0, 4, 0, 3, 0, 2, 0.5, 0.5, 1));
		assertEquals(2, box.z_dim);
		assertEquals(1.0, box.z_step, 1e-9);
		assertEquals(8 * 6 * 2, adaptor.getData().length);
	}

	/** A wrong password is refused as an unknown atlas. */
	@Test(expected = edu.ucla.loni.pelrinia.resampler.AtlasNotFoundException.class)
	public void wrongPasswordIsRefused() throws Exception
	{
		// A bad password surfaces as AtlasNotFoundException rather than as its own error.
		new LONIVizAdaptor(server.getUrl(), "other", "love").getFullVolumeProperty("brain");
	}
}
