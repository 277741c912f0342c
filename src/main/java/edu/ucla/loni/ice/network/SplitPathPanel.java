/*
 * Edits a SplitPath's type through a drop-down of nine split patterns. The drop-down index is the
 * type number: the current type selects the initial entry, and a new selection is written back
 * with setType. Events from any other source go on to the parent panel's handler.
 */
package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.path.SplitPath;

import java.awt.event.ActionEvent;

import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * The class <code>SplitPathPanel</code> defines the user interface
 * for dealing with an IceEngine SplitPath object.
 *
 */
public class SplitPathPanel extends InOutPathPanel {


	// PRIVATE MEMBERS ====================================================

	private JComboBox _typeComboBox;


	// PUBLIC INTERFACE ===================================================

	public SplitPathPanel(SplitPath splitPath, Dimension3d gridCellSize) {

		super(splitPath, gridCellSize);

	} // SplitPathPanel constructor


	// ActionListener INTERFACE ===========================================

	public void actionPerformed(ActionEvent e) {

		if (e.getSource() == _typeComboBox) {
			int i = _typeComboBox.getSelectedIndex();
			// The range 0 to 8 matches the nine entries; an index of -1, meaning no selection, is
			// ignored.
			if ((i >= 0) && (i <= 8)) {
				SplitPath splitPath = (SplitPath) this.getInOutPath();
				splitPath.setType(i);
			}
		}
		super.actionPerformed(e);

	} // actionPerformed


	// METHOD OVERRIDES ===================================================

	protected JPanel _createInOutPanel(Dimension3d gridCellSize) {

		JPanel panel = new JPanel();

		// The position of each name is the type number passed to setType, so reordering this array
		// changes which type each entry sets.
		String[] names = new String[] {
				"X | Y,Z",
				"Y | X,Z",
				"Z | X,Y",
				"X,Y | Z",
				"Y,Z | X",
				"X,Z | Y",
				"X | Y | Z",
				"Z | X | Y",
				"Y | Z | X"
		};
		_typeComboBox = new JComboBox(names);
		_typeComboBox.setMaximumRowCount(names.length);
		_typeComboBox.addActionListener(this);
		panel.add(_typeComboBox);

		SplitPath splitPath = (SplitPath) this.getInOutPath();
		// The listener is already attached, so this initial selection can also reach
		// actionPerformed, which writes back the same type.
		_typeComboBox.setSelectedIndex(splitPath.getType());

		return panel;

	} // _createInOutPanel


} // SplitPathPanel
