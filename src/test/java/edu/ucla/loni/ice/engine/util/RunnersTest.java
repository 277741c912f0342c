/*
 * Checks the command-line runners end to end. Before each test, a NIfTI file of the ball volume, a
 * network trained on the landmark and a boxes file are written to a temporary folder. Each runner
 * is then started as a separate java process with this JVM's class path, and its output files are
 * read back. run fails the test on a nonzero exit code and puts the process output in the failure
 * message.
 */
package edu.ucla.loni.ice.engine.util;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.IceEngineTest;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.io.VolumeReader;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Scanner;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The batch runners, each started in its own JVM (the engine is a single instance, and the runners
 * exit on errors): a NIfTI volume, a trained network and a boxes file are made for the run.
 */
public class RunnersTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Used both to draw the ball and to place the training box; the sampling and network tests
	 * compare their results against it.
	 */
	static final Point3d LANDMARK = new Point3d(19, 13, 17);

	public File image;
	public File networks;
	public File boxes;

	/** Writes a single-file NIfTI-1 volume of unsigned 16-bit voxels, unit spacing, qform 1. */
	static void writeNifti(BufferedImage[] slices, File file) throws Exception
	{
		int w = slices[0].getWidth(), h = slices[0].getHeight(), d = slices.length;
		// The data starts after the 348-byte header and 4 padding bytes, at 352, with two bytes
		// per voxel; a 32x32x32 volume therefore takes 352 + 65536 = 65888 bytes.
		ByteBuffer b = ByteBuffer.allocate(352 + 2 * w * h * d).order(ByteOrder.LITTLE_ENDIAN);
		// The header fields sit at the NIfTI-1 offsets: header size, then dimension count and
		// sizes, datatype and bits per voxel, voxel spacing, data offset and scale slope, the
		// qform and sform codes, and the magic "n+1".
		b.putInt(0, 348);
		b.putShort(40, (short) 3).putShort(42, (short) w).putShort(44, (short) h).putShort(46, (short) d);
		b.putShort(48, (short) 1).putShort(50, (short) 1).putShort(52, (short) 1).putShort(54, (short) 1);
		b.putShort(70, (short) 512).putShort(72, (short) 16);
		b.putFloat(76, 1f).putFloat(80, 1f).putFloat(84, 1f).putFloat(88, 1f);
		b.putFloat(108, 352f).putFloat(112, 1f);
		b.putShort(252, (short) 1).putShort(254, (short) 0);
		b.put(344, (byte) 'n').put(345, (byte) '+').put(346, (byte) '1');
		// Absolute puts leave the position at 0, so it is moved to the data offset before the
		// relative puts below.
		b.position(352);
		// Voxels go x fastest, then y, then z. The short cast keeps the low 16 bits, so a sample
		// of 60000 is stored as -5536, whose bits read back unsigned as 60000.
		for (int z = 0; z < d; z++)
			for (int y = 0; y < h; y++)
				for (int x = 0; x < w; x++)
					b.putShort((short) slices[z].getRaster().getSample(x, y, 0));
		FileOutputStream out = new FileOutputStream(file);
		out.write(b.array());
		out.close();
	}

	/** Runs a main class in a new JVM; returns what it printed. */
	public static String run(Class main, String... args) throws Exception
	{
		return run(null, main, args);
	}

	/** Runs a main class in a new JVM working in the given folder; returns what it printed. */
	static String run(File dir, Class main, String... args) throws Exception
	{
		// Five fixed words come before the runner's own arguments: the java binary of the running
		// JVM, a preferences root under the temp folder, -cp with this JVM's class path, and the
		// main class name.
		String[] cmd = new String[args.length + 5];
		cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
		cmd[1] = "-Djava.util.prefs.userRoot=" + System.getProperty("java.io.tmpdir") + "/ice-prefs";
		cmd[2] = "-cp";
		cmd[3] = System.getProperty("java.class.path");
		cmd[4] = main.getName();
		System.arraycopy(args, 0, cmd, 5, args.length);
		// A null folder keeps this JVM's working folder; standard error is merged, so the returned
		// text holds both streams.
		Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
		InputStream in = p.getInputStream();
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// The output is drained before waitFor so the child cannot stall on a full pipe; the loop
		// ends when read returns -1 at the end of the stream.
		for (int n; (n = in.read(buf)) > 0;) text.write(buf, 0, n);
		assertEquals(text.toString(), 0, p.waitFor());
		return text.toString();
	}

	@Before
	public void makeFiles() throws Exception
	{
		image = new File(tmp.getRoot(), "v.nii");
		writeNifti(IceEngineTest.ball(LANDMARK), image);

		// The same training setup as the engine tests is reused; the engine is initialized only if
		// nothing in this JVM has done so yet.
		if (!IceEngine.isInitialized()) IceEngine.initialize(IceEngineTest.SPACE);
		AdvancerPath advancerPath = new AdvancerPath(NetworkerFactory.getFactory().createAdvancer(
			IceEngineTest.inputGrid(), IceEngineTest.sampleGrid()));
		MainPath path = new MainPath(IceEngineTest.SPACE, advancerPath);
		VolumeManager volume = new VolumeManager("ball", new ImageVolume(IceEngineTest.ball(LANDMARK), IceEngineTest.SPACE));
		// The 5-voxel box starts two voxels before the landmark on each axis, so the landmark is
		// its center. It is added to the volume so that saveBoxes below writes it.
		volume.addBox(new Box("landmark", new Rectangle3d(LANDMARK.x - 2, LANDMARK.y - 2, LANDMARK.z - 2, 5, 5, 5)));
		IceEngineTest.Listener listener = new IceEngineTest.Listener(path);
		IceEngine.generateSamples(new Box[] {volume.getBox(0)}, volume, path, listener);
		MainPathTrainerManager trainer = new MainPathTrainerManager(listener.samples);
		trainer.setToTrain(advancerPath.getAdvancer(), true);
		IceEngine.trainNetworkers(trainer, listener);

		networks = new File(tmp.getRoot(), "networks.xml");
		// The path is saved under a name containing a space; the runner tests expect this name to
		// appear as ball-one in the files they write.
		IceEngine.saveMainPaths(networks.getPath(), new MainPath[] {path}, new String[] {"ball one"}, listener);
		boxes = new File(tmp.getRoot(), "boxes.xml");
		IceEngine.saveBoxes(boxes.getPath(), volume, listener);
		assertNull(listener.error);
	}

	@Test
	public void sampleImagesWritesTheSamplesOfEachPath() throws Exception
	{
		File dir = new File(tmp.getRoot(), "samples");
		run(SamplerRunner.class, "-sampleImages", "-image", image.getPath(), "-network", networks.getPath(),
			"-boxes", boxes.getPath(), "-samples", dir.getPath(), "-prefix", "p");

		// The samples folder must hold exactly one file, named with the prefix, the path name and
		// the .samples suffix.
		File[] written = dir.listFiles();
		assertEquals(1, written.length);
		assertTrue(written[0].getName(), written[0].getName().startsWith("p_ball-one_") && written[0].getName().endsWith(".samples"));

		final int[] count = new int[1];
		// Each sample read back must be at the landmark, and 7 * 7 * 7 = 343 of them are expected
		// in all.
		IceEngineTest.Listener listener = new IceEngineTest.Listener(null) {
			public boolean sample(SampledVolume s, Point3d p, int i, int n) { assertEquals(LANDMARK, p); count[0]++; return true; }
		};
		IceEngine.getEngine().readSamples(written[0].getPath(), listener);
		assertEquals(7 * 7 * 7, count[0]);
	}

	@Test
	public void runNetworkWritesTheOutputPointOrTheFullResults() throws Exception
	{
		File dir = new File(tmp.getRoot(), "results");
		run(NetworkRunner.class, "-runNetwork", "-image", image.getPath(), "-network", networks.getPath(), "-results", dir.getPath());
		Scanner point = new Scanner(new File(dir, "ball-one.txt"));
		// The text result holds three integers: x, y and z.
		Point3d found = new Point3d(point.nextInt(), point.nextInt(), point.nextInt());
		point.close();
		// The found point may be off from the landmark by at most one voxel on each axis.
		assertTrue(found.toString(), Math.abs(found.x - LANDMARK.x) <= 1 && Math.abs(found.y - LANDMARK.y) <= 1
			&& Math.abs(found.z - LANDMARK.z) <= 1);

		// With -fullOutput the same run writes ball-one.xml, whose outputX must equal the x of the
		// text result.
		run(NetworkRunner.class, "-runNetwork", "-image", image.getPath(), "-network", networks.getPath(), "-results", dir.getPath(), "-fullOutput");
		String xml = new Scanner(new File(dir, "ball-one.xml")).useDelimiter("\\A").next();
		assertTrue(xml, xml.contains("outputX=\"" + found.x + "\"") && xml.contains("<results>"));
	}

	@Test
	public void translateFilesWritesNiftiFilesOfTheImagesFound() throws Exception
	{
		// voxels up to 60000: the translated file holds unsigned 16-bit voxels that ICE's reader opens
		BufferedImage[] slices = IceEngineTest.ball(LANDMARK);
		File in = tmp.newFolder("in");
		writeNifti(slices, new File(in, "ball.nii"));
		File out = tmp.newFolder("out");
		// The runner works in the out folder, where exactly one translated file must appear.
		run(out, TranslateRunner.class, "-translateFiles", "-imageDirectories", in.getPath());

		File[] written = out.listFiles();
		assertEquals(1, written.length);
		VolumeReader reader = new VolumeReader(written[0].getPath());
		assertEquals(32, reader.getWidth());
		assertEquals(32, reader.getHeight());
		assertEquals(32, reader.getLength());
		// The slice at the landmark's z must keep the ball's 60000 at the landmark's x and y,
		// above the signed 16-bit maximum of 32767.
		BufferedImage slice = reader.getSlice(LANDMARK.z);
		assertEquals(60000, slice.getRaster().getSample(LANDMARK.x, LANDMARK.y, 0));
	}
}
