/*
 * Builds small image volumes with boxes and checks how the viewer handles them. The tests draw an
 * X cross-section with a box reaching past the volume, check the view state of a box added before
 * its manager, and edit a box centre through the box table.
 */
package edu.ucla.loni.ice.viewer;

import static org.junit.Assert.*;

import edu.ucla.loni.ice.engine.Box;
import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.IceEngineTest;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.Rectangle3d;
import edu.ucla.loni.ice.engine.VolumeManager;
import edu.ucla.loni.ice.engine.image.ImageVolume;

import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class ViewerTest
{
	@Test
	public void xViewDrawsABoxOfAVolumeTallerThanLong()
	{
		// The byte array holds exactly 4 × 8 × 2 = 64 voxels for the given dimensions.
		VolumeManager volume = new VolumeManager("v", new ImageVolume(new byte[4 * 8 * 2], new Dimension3d(4, 8, 2)));
		ViewStateManager.getManager(volume);
		// a box centred on the top slice reaches past the volume in z
		volume.addBox(new Box("b", new Rectangle3d(0, 0, -1, 3, 7, 5)));
		// The test passes if refresh draws without throwing.
		new ImageBlockEditor(volume, ImageBlockEditor.X_CROSS_SECTION).refresh();
	}

	@Test
	public void boxAddedBeforeTheViewStateManagerCanBeRenamedAndMoved()
	{
		VolumeManager volume = new VolumeManager("w", new ImageVolume(new byte[8], new Dimension3d(2, 2, 2)));
		volume.addBox(new Box("b", new Rectangle3d(0, 0, 0, 1, 1, 1)));
		// The manager is created only after the box exists.
		ViewStateManager manager = ViewStateManager.getManager(volume);
		volume.getBox(0).setName("c");
		volume.getBox(0).setCenter(new Point3d(1, 1, 1));
		// The renamed box must not be reported as displayed under its new name.
		assertFalse(manager.isBoxDisplayed("c"));
	}

	@Test
	public void centerOfABoxCanBeTypedWhenTheFirstBoxHasNoRectangle()
	{
		if (!IceEngine.isInitialized()) IceEngine.initialize(IceEngineTest.SPACE);
		VolumeManager volume = new VolumeManager("t", new ImageVolume(new byte[64], new Dimension3d(4, 4, 4)));
		ViewStateManager.getManager(volume);
		volume.addBox(new Box("empty"));
		volume.addBox(new Box("b", new Rectangle3d(0, 0, 0, 3, 3, 3)));
		JTable table = new JTable(new BoxTableModel(volume));
		// Row 1 is the box with a rectangle. Editing its column 2 must be allowed and must commit,
		// setting the centre's x that the last assertion reads.
		assertTrue(table.editCellAt(1, 2));
		((JTextField) table.getEditorComponent()).setText("2");
		assertTrue(table.getCellEditor().stopCellEditing());
		assertEquals(2, volume.getBox(1).getCenter().x);
	}
}
