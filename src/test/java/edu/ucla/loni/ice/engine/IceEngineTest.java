/*
 * Exercises the ICE engine on synthetic 32-cubed 16-bit volumes that hold a Gaussian bright ball.
 * One test saves and rereads a box around the ball, samples it, trains an advancer, checks that it
 * finds a moved ball, then saves and reloads the network and gets the same point. Further tests
 * cover the error width of an advancer, classification names through clone and reload, and DTD
 * errors reported through the listener. Listener implements the sampling, training and XML error
 * callbacks. It routes samples into a MainPathSampleManager under the current networker's id and
 * keeps the last error in one field that the tests check.
 */
package edu.ucla.loni.ice.engine;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.io.NetworkXmlDecoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.NetworkerFactory;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;
import edu.ucla.loni.ice.engine.network.train.TrainerListener;

import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.SAXParseException;

public class IceEngineTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Both the engine initialization and every volume built by ball use this size.
	 */
	public static final Dimension3d SPACE = new Dimension3d(32, 32, 32);

	/** A 16-bit volume of the ICE space with a bright ball around the given point. */
	public static BufferedImage[] ball(Point3d c)
	{
		// SPACE.length is the z extent: one slice per z.
		BufferedImage[] slices = new BufferedImage[SPACE.length];
		for (int z = 0; z < slices.length; z++)
		{
			slices[z] = new BufferedImage(SPACE.width, SPACE.height, BufferedImage.TYPE_USHORT_GRAY);
			WritableRaster r = slices[z].getRaster();
			for (int y = 0; y < SPACE.height; y++)
				for (int x = 0; x < SPACE.width; x++)
				{
					// Squared distance from the ball centre c.
					double d2 = (x - c.x) * (x - c.x) + (y - c.y) * (y - c.y) + (z - c.z) * (z - c.z);
					// Intensity is 60000 at the centre and about 60000 times e to the minus 1,
					// roughly 22073, at distance √32 (about 5.66). It is always within the 0 to
					// 65535 range of an unsigned 16-bit sample.
					r.setSample(x, y, 0, (int) (60000 * Math.exp(-d2 / 32.0)));
				}
		}
		return slices;
	}

	public static class Listener implements SampleListener, TrainerListener, XmlErrorListener
	{
		/**
		 * Created only when a path is given; tests that pass null do not sample.
		 */
		public MainPathSampleManager samples;
		/**
		 * Set by the startSampling call that carries an id, and used as the key for the samples
		 * that follow, so each sample goes to the networker announced last.
		 */
		long networkerId;
		/**
		 * One slot for every kind of error; a later error overwrites an earlier one.
		 */
		public Exception error;
		public Listener(MainPath path) { if (path != null) samples = new MainPathSampleManager(path); }
		public boolean startSampling(int n) { return true; }
		public void startSampling(String box, int n) { }
		public void startSampling(String box, long id, int n) { networkerId = id; }
		public long getClassificationId(String box, long id) { return -1; }
		public boolean sample(SampledVolume s, Point3d p, int i, int n) { samples.addSample(networkerId, s, p); return true; }
		public boolean sample(SampledVolume s, long c, int i, int n) { return true; }
		public void doneSampling(String box, long id) { }
		public void doneSampling(String box) { }
		public void doneSampling() { }
		public void cancelSampling() { }
		public void sampleError(Exception e) { error = e; }
		public boolean startTraining(int n) { return true; }
		public void startTraining(long id, int n) { }
		public boolean train(int cycle, int cycles) { return true; }
		public void doneTraining(long t) { }
		public void doneTraining() { }
		public void cancelTraining() { }
		public void trainingError(Exception e) { error = e; }
		public void warning(SAXParseException e) { error = e; }
		public void error(SAXParseException e) { error = e; }
		public void fatalError(SAXParseException e) { error = e; }
		public void readError(Exception e) { error = e; }
		public void writeError(Exception e) { error = e; }
	}

	/**
	 * Grid sizes shared by the factory-made networkers and the anonymous advancer, so all tests
	 * use the same geometry.
	 */
	public static Grid inputGrid()
	{
		return new Grid(new Dimension3d(9, 9, 9), new Dimension3d(2, 2, 2));
	}

	public static Grid sampleGrid()
	{
		return new Grid(new Dimension3d(7, 7, 7), new Dimension3d(1, 1, 1));
	}

	@Test
	public void boxesSampledTrainedRunSavedAndReloaded() throws Exception
	{
		// Initialization is global to the engine, so it only runs when not already done.
		if (!IceEngine.isInitialized()) IceEngine.initialize(SPACE);
		Point3d landmark = new Point3d(19, 13, 17);

		AdvancerPath advancerPath = new AdvancerPath(NetworkerFactory.getFactory().createAdvancer(inputGrid(), sampleGrid()));
		MainPath path = new MainPath(SPACE, advancerPath);

		VolumeManager volume = new VolumeManager("ball", new ImageVolume(ball(landmark), SPACE));
		// Corner at landmark minus 2 with size 5 spans 17 to 21 in x, so the box's centre is the
		// landmark itself, as checked after rereading.
		Box box = new Box("landmark", new Rectangle3d(landmark.x - 2, landmark.y - 2, landmark.z - 2, 5, 5, 5));
		volume.addBox(box);
		File boxes = new File(tmp.getRoot(), "boxes.xml");
		Listener listener = new Listener(path);
		// Errors while saving go to the listener rather than being thrown.
		IceEngine.saveBoxes(boxes.getPath(), volume, listener);

		// A fresh volume holds no boxes, so the one counted below must come from the file.
		VolumeManager reread = new VolumeManager("ball", new ImageVolume(ball(landmark), SPACE));
		IceEngine.addBoxes(boxes.getPath(), reread, listener);
		assertNull(listener.error);
		assertEquals(1, reread.getNumberOfBoxes());
		assertEquals(landmark, reread.getBox(0).getCenter());

		// Samples reach listener.samples through the Listener's sample callback.
		IceEngine.generateSamples(new Box[] {reread.getBox(0)}, reread, path, listener);
		MainPathTrainerManager trainer = new MainPathTrainerManager(listener.samples);
		trainer.setToTrain(advancerPath.getAdvancer(), true);
		trainer.setNumberOfCycles(10);
		// Trains only the advancer marked in setToTrain, for 10 cycles, from the samples gathered
		// above.
		IceEngine.trainNetworkers(trainer, listener);
		assertNull(listener.error);
		assertTrue(path.isTrained());

		// the ball is moved: the run starts at the centre of the space and must find it
		Point3d moved = new Point3d(17, 18, 14);
		Point3d found = path.advance(new VolumeManager("moved", new ImageVolume(ball(moved), SPACE)));
		// Each coordinate of the found point must lie within one voxel of the moved ball's centre.
		assertTrue(found + " for " + moved, Math.abs(found.x - moved.x) <= 1 && Math.abs(found.y - moved.y) <= 1
			&& Math.abs(found.z - moved.z) <= 1);

		File networks = new File(tmp.getRoot(), "networks.xml");
		// The names array runs parallel to the paths array; the decoder returns "ball" for the
		// first path.
		IceEngine.saveMainPaths(networks.getPath(), new MainPath[] {path}, new String[] {"ball"}, listener);
		NetworkXmlDecoder decoder = NetworkXmlDecoder.getDecoder(listener);
		MainPath[] loaded = decoder.readMainPaths(networks.getPath());
		assertNull(listener.error);
		assertEquals("ball", decoder.getName(loaded[0]));
		// Exact equality: the reloaded network must give the same point as the one that was saved.
		assertEquals(found, loaded[0].advance(new VolumeManager("moved", new ImageVolume(ball(moved), SPACE))));
	}

	@Test
	public void errorWidthOfTenSamplesCoversTheOneOff() throws Exception
	{
		// Reports itself as trained, fixes magnitude 1 and offset 0 for every direction, and
		// always advances to the origin, so each sample's error comes only from its stored point.
		Advancer advancer = new Advancer(inputGrid(), sampleGrid(), 1) {
			public boolean isTrained() { return true; }
			public double getNormMagnitude(int direction) { return 1; }
			public double getNormOffset(int direction) { return 0; }
			public Point3d advancePoint(SampledVolume sample) { return new Point3d(0, 0, 0); }
		};
		AdvancedVolume[] samples = new AdvancedVolume[10];
		for (int i = 0; i < samples.length; i++) samples[i] = new AdvancedVolume(null, new Point3d(i == 0 ? 2 : 0, 0, 0));
		// 9 of the 10 errors are 0 and one is -2: 95 percent of the errors lie within a width of 2
		advancer.setError(samples);
		assertEquals(2, advancer.getError().width);
	}

	@Test
	public void classificationNamesAreKeptByCloneAndReload() throws Exception
	{
		Classifier classifier = NetworkerFactory.getFactory().createClassifier(inputGrid(), sampleGrid());
		classifier.setClassificationName(1, "Other");
		// Index 1 is named before index 0; both names must survive.
		classifier.setClassificationName(0, "Type 2");
		// clone returns an Object, hence the cast.
		ClassifierPath path = (ClassifierPath) new ClassifierPath(classifier).clone();
		assertEquals("Type 2", path.getClassifier().getClassificationName(0));
		assertEquals("Other", path.getClassifier().getClassificationName(1));

		File networks = new File(tmp.getRoot(), "classes.xml");
		Listener listener = new Listener(null);
		// A ClassifierPath is saved by wrapping it as the central path of a MainPath.
		IceEngine.saveMainPaths(networks.getPath(), new MainPath[] {new MainPath(SPACE, path)}, new String[] {"classes"}, listener);
		path = (ClassifierPath) NetworkXmlDecoder.getDecoder(listener).readMainPaths(networks.getPath())[0].getCentralPath();
		assertNull(listener.error);
		assertEquals("Type 2", path.getClassifier().getClassificationName(0));
	}

	@Test
	public void networkFileBreakingTheDtdIsReported() throws Exception
	{
		File networks = new File(tmp.getRoot(), "bad.xml");
		java.io.FileWriter out = new java.io.FileWriter(networks);
		// The document names ice.dtd, and its main element carries only fixed coordinates; the
		// error reported must mention "name".
		out.write("<?xml version=\"1.0\"?>\n<!DOCTYPE ice SYSTEM \"ice.dtd\">\n<ice version=\"1.0\">\n"
			+ "  <networks volumeWidth=\"32\" volumeHeight=\"32\" volumeLength=\"32\">\n"
			+ "    <main fixedX=\"16\" fixedY=\"16\" fixedZ=\"16\"/>\n  </networks>\n</ice>\n");
		out.close();
		Listener listener = new Listener(null);
		try
		{
			// Whether or not readMainPaths throws, the check is on what reached the listener, so
			// any exception is ignored.
			NetworkXmlDecoder.getDecoder(listener).readMainPaths(networks.getPath());
		}
		catch (Exception e)
		{
		}
		// String.valueOf turns a null error into the text "null" for the failure message instead
		// of throwing.
		assertTrue(String.valueOf(listener.error), listener.error instanceof SAXParseException);
		assertTrue(listener.error.getMessage(), listener.error.getMessage().contains("name"));
	}
}
