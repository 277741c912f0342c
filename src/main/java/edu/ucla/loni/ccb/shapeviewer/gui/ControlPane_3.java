/*
 * Swing side panel that lets the user pick one loaded shape from a combo box and change its
 * visibility, transformation, surface normals, color map and line width. Most control events do
 * not touch the shape directly: actionPerformed turns them into a setShapeProperty script string,
 * hands it to CommandCenter, then tells GeneralManager the selection changed. The combo box of
 * ShapeLabel items and mCurrentIShape are the shared state. setSelectedItem and setCurrentItem
 * keep them in step, and updateGUI then enables and fills each control from the current shape.
 * addItem, removeShape and clear keep the menu, the ShapeManager and the ColorMapViewerConnector
 * consistent as shapes come and go.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.AIRLinearTransformation;
import edu.ucla.loni.ccb.shapeviewer.ColorMapViewerConnector;
import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.ShapeManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.VFSChooser;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.LineWidth;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;

public class ControlPane_3 extends ControlPane implements ActionListener
{
	private static final long serialVersionUID = 1L;

	/**
	 * Small swatch drawn beside each shape in the combo box, showing that shape's color, whether
	 * it has attributes set and whether it is visible.
	 */
	private class ColorIcon implements Icon, Serializable
	{
		/**
		 * Height is taken once, at construction, as half the combo box height; a combo box 24 px
		 * high gives a 12 px swatch.
		 */
		int mHeight = _ShapeLabelMenu.getHeight() / 2;
		int mWidth = 10;
		IShape mShape;
		ColorIcon(IShape s)
		{
			mShape = s;
		}

		@Override
		public int getIconHeight()
		{
			return mHeight;
		}

		@Override
		public int getIconWidth()
		{
			return mWidth;
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y)
		{
			if (mShape == null)
				return;
			// The shape color is the default paint; when the shape has current attributes, a
			// blue-to-red vertical gradient replaces it so attribute coloring is visible in the
			// menu.
			g.setColor(mShape.getColor());
			if (mShape.getCurrentSettingAtributes() != null)
			{
				GradientPaint gp = new GradientPaint(0, y, Color.BLUE, 0, y
						+ mHeight - 1, Color.RED);
				((Graphics2D) g).setPaint(gp);
			}
			// Visible shapes get a filled box and hidden ones only an outline, inset 2 px on each
			// side, so a 10 px icon draws a 6 px wide box.
			if (mShape.isVisible())
				g.fillRect(x + 2, y, mWidth - 4, mHeight - 1);
			else
				g.drawRect(x + 2, y, mWidth - 4, mHeight - 1);
		}

	}

	/**
	 * One JLabel is reused for every row; each call resets colors, icon and text before the label
	 * is returned.
	 */
	class MyListCellRenderer extends JLabel implements ListCellRenderer
	{

		MyListCellRenderer()
		{
			setOpaque(true);
		}

		@Override
		public Component getListCellRendererComponent(JList list, Object value,
				int index, boolean isSelected, boolean cellHasFocus)
		{
			setComponentOrientation(list.getComponentOrientation());
			if (isSelected)
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			// When value is null, the icon and text are not set on this call, so the reused label
			// keeps what the previous row set.
			if (value != null)
			{
				// Any non-ShapeLabel item makes this throw, so the combo box must hold only
				// ShapeLabel objects.
				ShapeLabel label = convertMenuSelectionToType(value);
				IShape iShape = _shapeManager.getIShape(label);

				ColorIcon icon = new ColorIcon(iShape);

				setIcon(icon);
				String text = value == null ? "" : label.toString();
				setText(text);
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			return this;
		}
	}

	public final static Logger LOGGER = Logger
			.getLogger(ControlPane_3.class);

	/**
	 * Shape the controls act on; null means no shape is current, and updateGUI then disables the
	 * shape-specific controls.
	 */
	IShape mCurrentIShape;

	JButton mColorB;

	JCheckBox _hideCheckBox;

	JButton _toggleAll;

	JCheckBox mSelfOrientCheckBox = new JCheckBox("Self Oriented");

	JButton mResetTransformationButton;

	JButton mReadTransformButton;

	int mItemIndex;

	int mItemIndexRemote = 500;

	/**
	 * Holds only ShapeLabel items; the order is kept by getIndex and addItem.
	 */
	JComboBox _ShapeLabelMenu = new JComboBox<>();

	JRadioButton mNormalOn = new JRadioButton("On");

	JRadioButton mNormalOff = new JRadioButton("Off");

	JButton mAttributesButton = new JButton("Attributes");

	JPopupMenu mPopupMenu = new JPopupMenu();

	ColorMapViewerConnector _colorMapConnector;

	ShapeManager _shapeManager;

	GeneralManager _generalManager;

	JComboBox _lineWidth;

	NormalsPanel _normalsPanel;

	public ControlPane_3(GeneralManager manager)
	{
		super();
		_generalManager = manager;
		_shapeManager = _generalManager.getShapeManager();
		_lineWidth = createLineWidthMenu();
		ColorMapManager colorMapManager = _generalManager.getColorMapManager();
		_colorMapConnector = new ColorMapViewerConnector(colorMapManager, _shapeManager);
		setUpGUI();
	}

	/**
	 * Normals only matter for the two surface draw modes; updateGUI uses this to enable or disable
	 * the normals buttons.
	 */
	public static boolean areNormalsUsed(IShape shape)
	{
		return (shape.getDrawMode() == DrawMode.SURFACE || shape.getDrawMode() == DrawMode.SURFACE_FILL);
	}

	public static ShapeLabel convertMenuSelectionToType(Object o)
	{
		ShapeLabel returnObject = null;
		// instanceof is false for null, so a null argument also throws rather than returning null.
		if (o instanceof ShapeLabel)
		{
			returnObject = (ShapeLabel) o;
		}
		else
		{
			throw new IllegalArgumentException("Wrong object type. Expected:"
					+ ShapeLabel.class.getName());
		}
		return returnObject;
	}

	/**
	 * called when checkboxes are clicked, menu items get changed, or buttons
	 * are pushed.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		// With no current shape, every event is ignored, including picks from the shape menu and
		// the toggle button.
		if (mCurrentIShape == null)
			return;
		String shapeID = mCurrentIShape.getLabel();
		String attname = "";
		String attvalue = "";

		if (source == _hideCheckBox)
		{
			attname = "visible";
			// The checkbox means hide, so its state is negated: checked gives visible "false".
			attvalue = !_hideCheckBox.isSelected() + "";
		}
		else if (source == mResetTransformationButton)
		{
			attname = "transform";
			attvalue = "1";
		}
		else if (source == mColorB)
		{
			_colorMapConnector.setColorMapDialogVisible(true);
			return;
		}
		else if (source == mReadTransformButton)
		{
			VFSBrowser browser = VFSChooser.getVFSBrowser();
			browser.setFileFilter("*.air*");
			browser.setDialogTitle("Select an AIR file");
			// Any answer other than approve (0) leaves the shape unchanged.
			int usrChoice = browser.showOpenDialog(ShapeViewerApplet
					.getViewer());
			// 0 means the user approved the selection
			if (usrChoice != 0)
				return;
			try
			{
				double[] matrix = new AIRLinearTransformation(browser
						.getInputStream()).getMatrixAsDoubleArray();
				attname = "transform";
				// The AIR file's matrix is sent as a string built by GUIUTIL.ds2a, in the same
				// setShapeProperty form as the other attributes.
				attvalue = GUIUTIL.ds2a(matrix);
			}
			catch (IOException e1)
			{
				LOGGER.error(e1, e1);
				return;

			}
		}
		else if (source == _ShapeLabelMenu)
		{
			if (_ShapeLabelMenu.getSelectedItem() == null)
			{
				// A null shapeID is written into the command as the text null by the string
				// concatenation below.
				shapeID = null;
			}
			else
			{
				ShapeLabel label = convertMenuSelectionToType(_ShapeLabelMenu
						.getSelectedItem());
				shapeID = label.toString();
			}
			attname = "selected";
			attvalue = "selected";
		}
		else if (source == _lineWidth)
		{
			handleWidthAction();
			return;
		}

		else
		{
			String cmd = e.getActionCommand();
			if (cmd.equals("NormalOn"))
			{
				// The wait cursor set for the three normal modes is reset by showDefaultCursor at
				// the end of this method, once the command has run.
				_generalManager.showWaitCursor();
				attname = "normal_mode";
				attvalue = NormalMode.NORMAL_ON.toString();
			}
			else if (cmd.equals("NormalOff"))
			{
				_generalManager.showWaitCursor();

				attname = "normal_mode";
				attvalue = NormalMode.NORMAL_OFF.toString();
			}
			else if (cmd.equals("NormalReverse"))
			{
				_generalManager.showWaitCursor();

				attname = "normal_mode";
				attvalue = NormalMode.NORMAL_FLIPPED.toString();
			}
			else
			{
				// Unknown commands return without building a property command; only the toggle
				// button runs a batch, which sets and resets its own cursor.
				if (source == _toggleAll)
				{
					// toggle all shapes.

					Vector<String> toggleCommands = _createToggleHideCommands();
					_runCommands(toggleCommands);
				}
				return;
			}
		}
		// Example command: setShapeProperty("lh", "visible", "false"); for hiding the shape
		// labeled lh.
		String s = "setShapeProperty(\"" + shapeID + "\", \"" + attname
				+ "\", \"" + attvalue + "\");";
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("RUN::cmd::" + s);
		CommandCenter.runCommand(s);
		// Called after every property command so the viewer can react to the new state.
		_generalManager.selectionChanged();
		if (LOGGER.isDebugEnabled())
			LOGGER.debug("FINISHED::cmd::" + s);
		_generalManager.showDefaultCursor();
	}

	@Override
	public synchronized void addItem(IShape shape3D)
	{
		// The label is inserted at the position getIndex finds, then the shape is registered for
		// color mapping and made current, which also shows it.
		ShapeLabel menuLabel = _shapeManager.getIShapeLabel(shape3D);
		int index = getIndex(menuLabel);
		_ShapeLabelMenu.insertItemAt(menuLabel, index);
		_colorMapConnector.addIShape(shape3D);
		setSelectedItem(shape3D);

	}

	@Override
	public void clear()
	{
		_ShapeLabelMenu.removeAllItems();
		// Counters return to their starting values so a fresh load starts from scratch.
		mItemIndex = 0;
		mItemIndexRemote = 500;
		// clearCurrentItem runs updateGUI, so with the menu now empty the controls end up
		// disabled.
		clearCurrentItem();
		_colorMapConnector.clear();
	}

	@Override
	public IColorMap getColorMap(String name)
	{
		return _colorMapConnector.getColorMap(name);
	}

	@Override
	public AbstractButton getHideCheckBox()
	{
		return _hideCheckBox;
	}

	/**
	 * Returns the position of the first item equal to label, or the item count when none matches;
	 * with [a, b, c], b gives 1 and d gives 3, so a new label is added at the end.
	 */
	public int getIndex(ShapeLabel label)
	{
		int menuSize = _ShapeLabelMenu.getItemCount();
		if (menuSize > 0)
		{
			for (int menuIndex = 0; menuIndex < menuSize; menuIndex++)
			{
				ShapeLabel menuText = convertMenuSelectionToType(_ShapeLabelMenu
						.getItemAt(menuIndex));
				
				if (menuText.equals(label))
				{
					menuSize = menuIndex;
					break;
				}
			}
		}
		return menuSize;
	}

	@Override
	public ShapeLabel[] getSelectableShapeLabels()
	{
		// Labels come back in menu order; an empty menu gives an empty array.
		int count = _ShapeLabelMenu.getItemCount();
		ShapeLabel[] labels = new ShapeLabel[count];
		for (int i = 0; i < count; i++)
		{
			labels[i] = convertMenuSelectionToType(_ShapeLabelMenu.getItemAt(i));
		}
		return labels;
	}

	@Override
	public IShape getSelectedItem()
	{
		return mCurrentIShape;
	}

	@Override
	public ShapeLabel getSelectedItemLabel()
	{
		Object selected = _ShapeLabelMenu.getSelectedItem();
		// Null when nothing is selected, so callers such as handleWidthAction may pass a null
		// label on.
		return selected == null ? null : convertMenuSelectionToType(selected);
	}

	@Override
	public void init()
	{
		setUpGUI();

	}

	@Override
	public void removeShape(IShape iShape)
	{
		// The label is looked up first because _shapeManager.remove below drops the mapping it
		// comes from.
		ShapeLabel label = _shapeManager.getIShapeLabel(iShape);
		// Removing the only item while it is current reinitializes the whole viewer instead of
		// editing the menu; in every other case the shape is hidden and its label removed from the
		// menu.
		if (_ShapeLabelMenu.getItemCount() == 1
				&& iShape == mCurrentIShape)
		{
			// removing the last item
			ShapeViewerApplet.getViewer().initialize();
		}
		else
		{
			_generalManager.hideShape(iShape);
			_ShapeLabelMenu.removeItem(label);
		}
		_shapeManager.remove(label);
	}

	public void setCurrentColor(Color nc)
	{
		// A null color is ignored; a non-null one needs a current shape, since mCurrentIShape is
		// used without a check.
		if (nc != null)
		{
			mCurrentIShape.setColor(nc);
			// Repaint so the ColorIcon swatches pick up the new color.
			_ShapeLabelMenu.repaint();
		}
	}

	@Override
	public void setNormalMode(NormalMode mode)
	{
		_normalsPanel.setNormalMode(mode);

	}

	@Override
	public void setSelectedItem(IShape node)
	{
		ShapeLabel label = _shapeManager.getIShapeLabel(node);
		setSelectedItem(label);
	}

	@Override
	public void setSelectedItem(ShapeLabel label)
	{
		// The combo box shows the label first, then setCurrentItem resolves it to a shape and
		// refreshes the controls; the shape is shown only if the label resolved to one.
		_ShapeLabelMenu.setSelectedItem(label);
		setCurrentItem(label);
		if (mCurrentIShape != null)
			_generalManager.showShape(label);
	}

	public void setShape3DVisible(boolean b)
	{
		if (mCurrentIShape == null)
			return;
		if (b)
			_generalManager.showShape(mCurrentIShape);
		else
			_generalManager.hideShape(mCurrentIShape);
	}

	@Override
	public void setWidth(LineWidth width)
	{
		_selectLineWidth(width);
	}

	/**
	 * Refreshes the controls to match the current shape.
	 */
	@Override
	public void updateGUI()
	{
		boolean haveCurrent = mCurrentIShape != null;
		if (haveCurrent)
		{
			ShapeLabel label = _shapeManager.getIShapeLabel(mCurrentIShape);
			String fileName = _shapeManager.getSource(label);
			fileName = mCurrentIShape.getFilename();
			int maxChars = 15;
			// Example: file brain_surface_left.obj becomes "Hide brain_surface_l" with maxChars
			// 15.
			_hideCheckBox.setText(_truncateFileName("Hide ", fileName,
					maxChars));
			// The radio button matching the shape's normal mode is selected; any other mode is
			// only logged and leaves the buttons as they were.
			if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_OFF)
			{
				_normalsPanel.selectOff(true);
			}
			else if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_ON)
			{
				_normalsPanel.selectOn(true);
			}
			else if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_FLIPPED)
			{
				_normalsPanel.selectReverse(true);
			}
			else
			{
				LOGGER.error("Unexpected Normal Mode:"
						+ mCurrentIShape.getNormalMode());
			}
			_lineWidth.setEnabled(true);
		}
		else
		{
			_hideCheckBox.setText("Hide");
			_lineWidth.setEnabled(false);
		}		
		_ShapeLabelMenu.repaint();	
		_hideCheckBox.setEnabled(haveCurrent);
		// haveCurrent is tested first so isVisible is never called on a null shape.
		_hideCheckBox.setSelected(haveCurrent && !mCurrentIShape.isVisible());
		
		// Toggling acts on every listed shape, so it only needs a non-empty menu, not a current
		// shape.
		if(_ShapeLabelMenu.getItemCount()>0){
		    _toggleAll.setEnabled(true);
		}else{
		    _toggleAll.setEnabled(false);
		}

		mResetTransformationButton.setEnabled(haveCurrent);
		mReadTransformButton.setEnabled(haveCurrent);
		mColorB.setEnabled(haveCurrent);
		// The three normal buttons are enabled together, and only for a current shape drawn in a
		// surface mode.
		boolean enabled = mCurrentIShape != null && areNormalsUsed(mCurrentIShape);
		_normalsPanel.enableFlip(enabled);
		_normalsPanel.enableOn(enabled);
		_normalsPanel.enableOff(enabled);
		// Rebuilt last so the attributes popup matches the shape just shown.
		updateAttributes();
	}

	@Override
	public void updateSelectedShapeAttributes()
	{
		_colorMapConnector.updateAttributes();

	}

	private JPanel _createColorAndLineWidthPanel()
	{
		JPanel widthPane = new JPanel(new GridLayout(1, 2));
		widthPane.setBorder(new TitledBorder("Color and Line Width"));
		mColorB = new JButton("Color...");
		mColorB.setMaximumSize(mColorB.getPreferredSize());
		mColorB.setName("colorButton");
		mColorB.addActionListener(this);
		widthPane.add(mColorB);
		widthPane.add(_lineWidth);
		return widthPane;
	}

	/**
	 * Each panel takes one cell in a single column, anchored at the top and stretched both ways to
	 * fill it.
	 */
	private GridBagConstraints _createGridBagConstraint(int row, int col)
	{
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.NORTH;
		constraints.gridx = col;
		constraints.gridy = row;
		constraints.fill = GridBagConstraints.BOTH;
		return constraints;
	}

	private JPanel _createSelectorPanel()
	{
		// Zero rows with two columns lets GridLayout add rows as needed, here one row: caption and
		// combo box.
		JPanel selectorPanel = new JPanel(new GridLayout(0, 2));
		selectorPanel.setBorder(new TitledBorder("Select Shape:"));
		JLabel shapeSelectorLabel = new JLabel("Shape ");
		_ShapeLabelMenu.setName("ControlPane");
		_ShapeLabelMenu.setRenderer(new MyListCellRenderer());
		_ShapeLabelMenu.addActionListener(this);
		selectorPanel.add(shapeSelectorLabel);
		selectorPanel.add(_ShapeLabelMenu);
		return selectorPanel;
	}

	/**
	 * Builds one command per listed shape that flips that shape's own visibility; with a visible
	 * and b hidden, it makes a hidden and b visible, rather than setting one value for all.
	 */
	private Vector<String> _createToggleHideCommands()
	{
		Vector<String> toggleCommands = new Vector<>();
		int numIShapes = _ShapeLabelMenu.getItemCount();
		for (int i = 0; i < numIShapes; i++)
		{
			ShapeLabel label = convertMenuSelectionToType(_ShapeLabelMenu
					.getItemAt(i));
			boolean attvalue = !_generalManager.isShapeVisible(label);
			String s = "setShapeProperty(\"" + label.toString() + "\", \""
					+ "visible" + "\", \"" + attvalue + "\");";
			toggleCommands.add(s);
		}
		return toggleCommands;
	}

	private JPanel _createTransformationPanel()
	{
		mResetTransformationButton = new JButton("Reset");
		mResetTransformationButton.setMaximumSize(mResetTransformationButton
				.getPreferredSize());
		mResetTransformationButton.setName("resetTransformButton");
		mResetTransformationButton.addActionListener(this);
		mReadTransformButton = new JButton("Read...");
		mReadTransformButton.setName("readTransformButton");
		// Both transformation buttons are capped at the reset button's preferred size.
		mReadTransformButton.setMaximumSize(mResetTransformationButton
				.getPreferredSize());
		mReadTransformButton.addActionListener(this);
		JPanel transformationPane = new JPanel(new GridLayout(1, 2));
		transformationPane.setBorder(new TitledBorder("Transformation"));
		transformationPane.add(mReadTransformButton);
		transformationPane.add(mResetTransformationButton);
		return transformationPane;
	}

	private JPanel _createVisibilityPanel()
	{
		_hideCheckBox = new JCheckBox("Hide");
		_hideCheckBox.setName("hidingCheckBox");
		_hideCheckBox.addActionListener(this);
		_toggleAll = new JButton("Toggle Visible Shapes");
		_toggleAll.setMaximumSize(_toggleAll.getPreferredSize());
		_toggleAll.setName("toggleCheckBox");
		_toggleAll.addActionListener(this);
		// Two rows and any number of columns stack the hide checkbox above the toggle button.
		JPanel visibilityPanel = new JPanel(new GridLayout(2, 0));
		visibilityPanel.setBorder(new TitledBorder("Visibility"));
		visibilityPanel.add(_hideCheckBox);
		visibilityPanel.add(_toggleAll);
		return visibilityPanel;
	}

	/**
	 * If width is already listed, nothing changes here; otherwise it is appended and selected,
	 * e.g. with 3 widths listed the new one goes to index 3.
	 */
	private synchronized void _selectLineWidth(LineWidth width)
	{
		// adds the width to the menu and selects it if it is not listed yet
		int numWidths = _lineWidth.getItemCount();
		LineWidth w = null;
		boolean widthIsInList = false;
		for (int i = 0; i < numWidths; i++)
		{
			w = (LineWidth) _lineWidth.getItemAt(i);
			if (w.equals(width))
			{
				widthIsInList = true;
				break;
			}
		}
		if (!widthIsInList)
		{
			_lineWidth.addItem(width);
			// numWidths was counted before addItem, so it is the index of the width just added.
			_lineWidth.setSelectedIndex(numWidths);
		}
	}

	private String _truncateFileName(String prefix, String fileName,
			int maxChars)
	{
		StringBuilder truncated = new StringBuilder(prefix);
		File fn = new File(fileName);
		String base = fn.getName();
		// A negative remainder is how many characters to cut from the end of the base name; the
		// path part is dropped by File.getName before counting.
		int charsRemaining = maxChars - base.length();
		if (charsRemaining < 0)
		{
			base = base.substring(0, base.length() + charsRemaining);
		}
		truncated.append(base);
		return truncated.toString();
	}

	private void clearCurrentItem()
	{
		// The field is cleared before updateGUI so the controls are refreshed as having no shape.
		mCurrentIShape = null;
		updateGUI();
		_colorMapConnector.clearSelectedShape();
	}

	private JComboBox createLineWidthMenu()
	{
		JComboBox lineWidth = new JComboBox<>();
		lineWidth.setName("Widths");
		LineWidth[] widths = _generalManager.getLineWidths();
		int numWidths = widths.length;
		for (int i = 0; i < numWidths; i++)
		{
			lineWidth.addItem(widths[i]);
		}
		lineWidth.addActionListener(this);
		// Starts disabled; updateGUI enables it once a shape is current.
		lineWidth.setEnabled(false);
		return lineWidth;
	}

	private void handleWidthAction()
	{
		ShapeLabel label = getSelectedItemLabel();
		// The selected width goes to GeneralManager for the selected label, which may be null when
		// nothing is selected.
		LineWidth width = (LineWidth) _lineWidth.getSelectedItem();
		_generalManager.setWidth(label, width);
	}

	// Builds the popup menu entry for a shape attribute.
	private JMenuItem newMenu(ShapeAttribute att)
	{
		// Attributes without a range become a plain menu item; attributes with a range become a
		// submenu holding a ColorMaps submenu.
		if (att.getRange() == null)
		{
			JMenuItem menu = new JMenuItem(att.getName());
			menu.setName(att.getName());
			menu.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// Acts on whatever shape is current when clicked; the color map is sent as
					// XML, or as an empty string when the attribute has none.
					mCurrentIShape.setCurrentAttributes(att);
					_ShapeLabelMenu.repaint();
					String cp = att.getColorMap() == null ? "" : att
							.getColorMap().toXML();
					CommandCenter.setShapeAttribute(mCurrentIShape, att
							.getName(), cp);
				}
			});
			return menu;
		}

		JMenu menu = new JMenu(att.getName());

		JMenu colormaps = new JMenu(ShapeViewerApplet.getText("ColorMaps"));
		menu.add(colormaps);

		menu.addMenuListener(new MenuListener()
		{

			@Override
			public void menuCanceled(MenuEvent e)
			{

			}

			@Override
			public void menuDeselected(MenuEvent e)
			{

			}

			@Override
			public void menuSelected(MenuEvent e)
			{
				// The ColorMaps submenu is rebuilt each time the menu opens, so it reflects the
				// attribute's color map at that moment, with one entry when it has one.
				colormaps.removeAll();
				if (att.getColorMap() != null)
				{
					colormaps.add(new AbstractAction(att.getColorMap()
							.getName())
					{
						@Override
						public void actionPerformed(ActionEvent e)
						{
							_colorMapConnector.setSelectedColorMap(att
									.getColorMap());
							_colorMapConnector.setVisible(true);
						}
					});
				}

			}
		});
		return menu;
	}

	private void _runCommands(Vector<String> commands)
	{
		// One wait cursor covers the whole batch; unlike actionPerformed, selectionChanged is not
		// called afterwards.
		_generalManager.showWaitCursor();
		for(int i=0;i<commands.size();i++){
			String s = commands.get(i);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("RUN::cmd::" + s);
			CommandCenter.runCommand(s);
			if (LOGGER.isDebugEnabled())
				LOGGER.debug("FINISHED::cmd::" + s);			
		}
		_generalManager.showDefaultCursor();
	}

	/**
	 * Makes the given shape current and updates the controls, the color map
	 * selection, the status line and the line width menu.
	 * 
	 * @param shape3D the shape to make current, may be null
	 */
	private void setCurrentItem(IShape shape3D)
	{
		// Returning when the shape is unchanged keeps a repeated pick of the same shape from
		// redoing the refresh, status update and width selection.
		if (mCurrentIShape == shape3D)
			return;
		// The field is set before updateGUI because updateGUI reads it to fill the controls.
		mCurrentIShape = shape3D;
		updateGUI();
		ShapeLabel lbl = _shapeManager.getIShapeLabel(shape3D);
		_colorMapConnector.setSelectedShape(lbl);
		if (ShapeViewerApplet.getViewer() != null)
		{
			String src = _shapeManager.getSource(lbl);
			// Status reads like "MenuLabel = lh : Data Source= lh.obj", with " : (Grid UCF) "
			// appended for Grid UCF shapes and an empty text when no shape is current.
			ShapeViewerApplet.getViewer().setStatus(
					mCurrentIShape == null ? "" : "MenuLabel = " + lbl + " : "
							+ "Data Source= " + src
							+ ((mCurrentIShape.isGridUCF()) ? " : (Grid UCF) "
									: ""));
		}
		LineWidth width = _generalManager.getShape3DManager().getWidth(lbl);
		// The width combo box is pointed at this shape's width; _selectLineWidth then appends and
		// selects it if the list did not contain it yet.
		_lineWidth.setSelectedItem(width);
		_selectLineWidth(width);
	}

	private void setCurrentItem(ShapeLabel label)
	{
		IShape shape3D = _shapeManager.getIShape(label);
		setCurrentItem(shape3D);
	}

	private void setUpGUI()
	{
		// Panels stack in one column: selector, visibility, transformation, normals, then color
		// and line width, rows 0 to 4.
		GridBagLayout gbl_panel = new GridBagLayout();
		this.setLayout(gbl_panel);
		
		int panelRow = 0;
		JPanel selectorPanel = _createSelectorPanel();
		GridBagConstraints selectorPanelConstraint = _createGridBagConstraint(panelRow, 0);
		this.add(selectorPanel, selectorPanelConstraint);
		panelRow++;
		
		JPanel visibilityPanel = _createVisibilityPanel();
		GridBagConstraints visibilityPanelConstraint = _createGridBagConstraint(panelRow, 0);
		this.add(visibilityPanel, visibilityPanelConstraint);
		panelRow++;
		
		JPanel transformationPanel = _createTransformationPanel();
		GridBagConstraints transformationPanelConstraint = _createGridBagConstraint(panelRow, 0);
		this.add(transformationPanel, transformationPanelConstraint);
		panelRow++;

		// The normals panel is given this pane, so its buttons can route to actionPerformed
		// through the NormalOn, NormalOff and NormalReverse commands.
		_normalsPanel = new NormalsPanel(this);
		GridBagConstraints normalsPanelConstraint = _createGridBagConstraint(panelRow, 0);
		this.add(_normalsPanel, normalsPanelConstraint);
		panelRow++;

		JPanel colorAndLineWidthPanel = _createColorAndLineWidthPanel();
		GridBagConstraints colorAndLineWidthPanelConstraint = _createGridBagConstraint(panelRow, 0);
		this.add(colorAndLineWidthPanel, colorAndLineWidthPanelConstraint);
		panelRow++;
	}

	/**
	 * Rebuilds the attributes popup menu for the current shape.
	 */
	private void updateAttributes()
	{
		// Old entries are always removed, so with no current shape the popup ends empty.
		mPopupMenu.removeAll();
		if (mCurrentIShape != null)
		{
			Iterator iter = mCurrentIShape.getAttributes().iterator();
			while (iter.hasNext())
				mPopupMenu.add(newMenu((ShapeAttribute) iter.next()));
		}
		// The attributes button is usable only when at least one entry was added.
		mAttributesButton.setEnabled(mPopupMenu.getComponentCount() != 0);
	}
}
