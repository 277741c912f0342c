/*
 * Trains a joone advancer on samples taken around a landmark in a ball volume, then runs the
 * trained path on a ball drawn at another point. It saves the path as XML, decodes it again and
 * checks that the reloaded path lands on the same point as before.
 */
package edu.ucla.loni.ice.engine.joone;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.image.ImageVolume;
import edu.ucla.loni.ice.engine.io.NetworkXmlDecoder;
import edu.ucla.loni.ice.engine.network.AdvancerPath;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;

import java.io.File;
import java.util.Scanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static edu.ucla.loni.ice.engine.IceEngineTest.*;

/**
 * Advancers of the old "joone" networks: trained by back-propagation, written and read back as
 * joone XML.
 */
public class JooneNetworkerTrainerTest
{
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void jooneAdvancerTrainsAndRunsAfterReload() throws Exception
	{
		// The engine is a single instance shared by the tests in this JVM, so it is initialized
		// only if no earlier test did so.
		if (!IceEngine.isInitialized()) IceEngine.initialize(SPACE);
		Point3d landmark = new Point3d(19, 13, 17);
		// The factory is called with an extra 7L argument beside the two grids.
		AdvancerPath advancerPath = new AdvancerPath(new JooneNetworkerFactory().createAdvancer(inputGrid(), sampleGrid(), 7L));
		MainPath path = new MainPath(SPACE, advancerPath);
		VolumeManager volume = new VolumeManager("ball", new ImageVolume(ball(landmark), SPACE));

		final int[] cycles = new int[1];
		// The listener records the last cycle number it is handed and answers true only once the
		// total is 20, which matches setNumberOfCycles below; the last recorded cycle must then be
		// 20.
		Listener listener = new Listener(path) {
			public boolean train(int cycle, int total) { cycles[0] = cycle; return total == 20; }
		};
		// The box starts at (17, 11, 15) and is 5 voxels on each side, so the landmark (19, 13,
		// 17) sits at its center, two voxels in from each face.
		IceEngine.generateSamples(new Box[] {new Box("landmark", new Rectangle3d(17, 11, 15, 5, 5, 5))}, volume, path, listener);
		MainPathTrainerManager trainer = new MainPathTrainerManager(listener.samples);
		trainer.setToTrain(advancerPath.getAdvancer(), true);
		trainer.setNumberOfCycles(20);
		IceEngine.trainNetworkers(trainer, listener);
		assertNull(listener.error);
		assertEquals(20, cycles[0]);
		assertTrue(path.isTrained());

		Point3d moved = new Point3d(17, 18, 14);
		// The point found before saving is kept so that the reloaded path can be compared against
		// it.
		Point3d found = path.advance(new VolumeManager("moved", new ImageVolume(ball(moved), SPACE)));

		File networks = new File(tmp.getRoot(), "networks.xml");
		IceEngine.saveMainPaths(networks.getPath(), new MainPath[] {path}, new String[] {"ball"}, listener);
		// The \A delimiter makes next() return the whole file, which must hold a joone element.
		assertTrue(new Scanner(networks).useDelimiter("\\A").next().contains("<joone>"));
		MainPath[] loaded = NetworkXmlDecoder.getDecoder(listener).readMainPaths(networks.getPath());
		assertNull(listener.error);
		assertEquals(found, loaded[0].advance(new VolumeManager("moved", new ImageVolume(ball(moved), SPACE))));
	}
}
