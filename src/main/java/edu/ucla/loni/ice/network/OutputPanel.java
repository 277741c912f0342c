/*
 * Shows an "Output Point:" label and, when requested, three check boxes that edit which axes of a
 * FixedPath are fixed. A ticked box stores a non-null fixed value on the path and an unticked box
 * stores null. Check-box edits go to the path in itemStateChanged, and path changes come back
 * through pathHasChanged to re-sync the boxes.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.network.path.FixedPath;
import edu.ucla.loni.ice.engine.network.path.PointPath;

import java.awt.BorderLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The class <code>OutputPanel</code> defines the user interface
 * for dealing with an output-only IceEngine PointPath object.
 *
 */
public class OutputPanel extends PointPathPanel
                                implements ItemListener {


	// PRIVATE MEMBERS ====================================================

	private FixedPath _fixedPath;

	/**
	 * These three stay null unless the constructor was called with show set to true.
	 */
	private JCheckBox _xCheckBox;
	private JCheckBox _yCheckBox;
	private JCheckBox _zCheckBox;


	// PUBLIC INTERFACE ===================================================

	public OutputPanel(FixedPath path, boolean show) {

		super(path);
		this.setLayout(new BorderLayout());
		_fixedPath = path;

		JPanel panel = new JPanel(new BorderLayout());
		this.add(panel, BorderLayout.NORTH);

		String text = "Output Point:";
		panel.add(new JLabel(text), BorderLayout.WEST);

		// With show false the panel holds only the label and builds no check boxes.
		if (show) {
			JPanel checkBoxPanel = new JPanel();
			panel.add(checkBoxPanel, BorderLayout.CENTER);

			// Each box starts ticked exactly when the path already has a non-null fixed value for
			// that axis.
			boolean isFixedX = (_fixedPath.getFixedX() != null);
			_xCheckBox = new JCheckBox("Use Input X", isFixedX);
			_xCheckBox.addItemListener(this);
			checkBoxPanel.add(_xCheckBox);

			boolean isFixedY = (_fixedPath.getFixedY() != null);
			_yCheckBox = new JCheckBox("Use Input Y", isFixedY);
			_yCheckBox.addItemListener(this);
			checkBoxPanel.add(_yCheckBox);

			boolean isFixedZ = (_fixedPath.getFixedZ() != null);
			_zCheckBox = new JCheckBox("Use Input Z", isFixedZ);
			_zCheckBox.addItemListener(this);
			checkBoxPanel.add(_zCheckBox);

			_fixedPath.addPathListener(this);
		}

	} // OutputPanel constructor


	// ItemListener INTERFACE =============================================

	public void itemStateChanged(ItemEvent e) {

		Object source = e.getItemSelectable();
		if (source == _xCheckBox) {
			// Only whether the value is null is read back, so ticked stores 1 and unticked stores
			// null.
			Integer fixed = new Integer(1);
			if (! _xCheckBox.isSelected()) fixed = null;
			_fixedPath.setFixedX(fixed);
		}
		else if (source == _yCheckBox) {
			Integer fixed = new Integer(1);
			if (! _yCheckBox.isSelected()) fixed = null;
			_fixedPath.setFixedY(fixed);
		}
		else if (source == _zCheckBox) {
			Integer fixed = new Integer(1);
			if (! _zCheckBox.isSelected()) fixed = null;
			_fixedPath.setFixedZ(fixed);
		}

	} // itemStateChanged


	// PathListener INTERFACE =============================================

	public void pathHasChanged(PointPath pointPath) {
		super.pathHasChanged(pointPath);
		// The boxes exist only when show was true, so the null test skips syncing for label-only
		// panels; setSelected raises an item event only when the state actually changes.
		if (_xCheckBox != null) {
			_xCheckBox.setSelected(_fixedPath.getFixedX() != null);
			_yCheckBox.setSelected(_fixedPath.getFixedY() != null);
			_zCheckBox.setSelected(_fixedPath.getFixedZ() != null);
		}
	}


} // OutputPanel
