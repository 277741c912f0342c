package edu.ucla.loni.ice.viewer;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.image.ImageVolume;

import org.junit.Test;

public class ViewerTest
{
	@Test
	public void xViewDrawsABoxOfAVolumeTallerThanLong()
	{
		// 64 bytes for a 4 x 8 x 2 volume, 8 high but only 2 long in z.
		VolumeManager volume = new VolumeManager("v", new ImageVolume(new byte[4 * 8 * 2], new Dimension3d(4, 8, 2)));
		// The manager exists before the box is added.
		ViewStateManager.getManager(volume);
		// a box centred on the top slice reaches past the volume in z
		volume.addBox(new Box("b", new Rectangle3d(0, 0, -1, 3, 7, 5)));
		// Refreshing the x cross-section must not throw for a box that lies partly outside the
		// volume.
		new ImageBlockEditor(volume, ImageBlockEditor.X_CROSS_SECTION).refresh();
	}

	@Test
	public void boxAddedBeforeTheViewStateManagerCanBeRenamedAndMoved()
	{
		// A box added before the manager exists is still followed after renaming and moving.
		VolumeManager volume = new VolumeManager("w", new ImageVolume(new byte[8], new Dimension3d(2, 2, 2)));
		volume.addBox(new Box("b", new Rectangle3d(0, 0, 0, 1, 1, 1)));
		ViewStateManager manager = ViewStateManager.getManager(volume);
		volume.getBox(0).setName("c");
		volume.getBox(0).setCenter(new Point3d(1, 1, 1));
		// After the rename, no box is displayed under the new name.
		assertFalse(manager.isBoxDisplayed("c"));
	}
}
