package edu.ucla.loni.ccb.shapeviewer.plugin.impl;

import com.sun.j3d.utils.universe.ViewInfo;

import edu.ucla.loni.ccb.shapeviewer.plugin.IPluginCallback;
import edu.ucla.loni.ccb.shapeviewer.plugin.PluginInfo;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.media.j3d.Transform3D;
import javax.media.j3d.View;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;

/**
 * This class is the GUI component of the plugin and manages the setting of the
 * image and user interface.
 */
public class RenderedPixelSizePlugin extends Java3DPlugin implements ActionListener
{
	/**
	 * Title for the plugin.
	 */
	public static final String PluginTitle = "Rendered Pixel Size Plugin";
	
	/**
	 * Action command to get the start transform.
	 */
	private static String SET_START_TRANSFORM = "Get Current Pixel Size";
	
	/**
	 * Action command for when the pixel size changes.
	 */
	private static String PIXEL_SIZE_CHANGED = "Pixel Size Changed";
	
	/**
	 * GUI panel that appears in the viewer options frame.
	 */
	private JPanel _guiPanel;
	
	/**
	 * Text field for the pixel size.
	 */
	private JTextField _pixelSize;
	
	/**
	 * Constructor.
	 */
	public RenderedPixelSizePlugin(IPluginCallback pluginManager)
	{
		_pluginManager = pluginManager;
		
		_guiPanel = _initPanel();
		
		_info = new PluginInfo(RenderedPixelSizePluginConstants.ID, "Rendered Pixel Size", RenderedPixelSizePluginConstants.VERSION);
	}
	
	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shapeviewer.plugin.impl.Java3DPlugin#getPanel()
	 */
	public JPanel getPanel()
	{
		return _guiPanel;
	}

	/* (non-Javadoc)
	 * @see edu.ucla.loni.ccb.shapeviewer.plugin.impl.Java3DPlugin#close()
	 */
	public void close()
	{
		_pluginManager.removeJava3D(getInfo().getID());
	}

	/**
	 * Gets the pixel size as a double.
	 * @return Double value of the pixel size.
	 */
	private double _getPixelSize() {
		double pixelSize = 0;
		try {
			pixelSize = Double.parseDouble(_pixelSize.getText());
		} catch (NumberFormatException nfe) {
			_pluginManager.error("Cannot understand pixel size: " + _pixelSize.getText());
		}
		return pixelSize;
	}

	/**
	 * Transform from image coordinates to screen coordinates.
	 * @return A scale value that is the determinant of the ImageToScreen scaling.
	 */
	private double _getImageToScreenScaling () {
		// Orthographic only: a perspective view has no single pixel size, so this returns 0 and
		// callers must guard before dividing by it.
		if (_pluginManager.getUniverse().getViewer().getView().getProjectionPolicy() == View.PERSPECTIVE_PROJECTION) {
			return 0;
		}

		Transform3D startTransform = _pluginManager.getRootTransform();
		Transform3D vittd = new Transform3D();
		ViewInfo vi = new ViewInfo(_pluginManager.getUniverse().getViewer().getView());
		// The image-plate-to-world transform is inverted so that world (vworld) points map onto
		// the image plate.
		vi.getImagePlateToVworld(_pluginManager.getUniverse().getCanvas(), vittd, null);
		vittd.invert();
		
		Transform3D imagePlateToScreen = new Transform3D();
		// Builds a matrix that maps pixel coordinates onto the image plate; the translation is the
		// plate position of pixel (0,0) and the diagonal is the plate distance per pixel.
		float[] ipts = {1f,0,0,0,  0,1f,0,0,  0,0,1f,0,  0,0,0,1f};
		
		Point3d ptd = new Point3d();
		vi.getPixelLocationInImagePlate(_pluginManager.getUniverse().getCanvas(), 0, 0, ptd);
		ipts[3] = (float) ptd.x; ipts[7] = (float) ptd.y; ipts[11] = (float) ptd.z;
		
		Point3d ptd1 = new Point3d();
		vi.getPixelLocationInImagePlate(_pluginManager.getUniverse().getCanvas(), 1, 0, ptd1);
		// One-pixel step in x gives the plate width of a pixel; for example, 0.0005 means each
		// pixel spans 0.0005 plate units.
		ipts[0] = (float) (ptd1.x - ptd.x);
		
		vi.getPixelLocationInImagePlate(_pluginManager.getUniverse().getCanvas(), 0, 1, ptd1);
		ipts[5] = (float) (ptd1.y - ptd.y);
		
		// Depth has no pixel step, so it reuses the x spacing; this keeps the cube-root average
		// below from being skewed by a unit z scale.
		ipts[10] = ipts[0];
		imagePlateToScreen.set(ipts);
		// Inverted so the matrix maps plate coordinates back to pixels.
		imagePlateToScreen.invert();
		
		// now we can take the screen and transform into Image coordinates (in voxel sizes)

		vittd.mul(startTransform);
		// Composed order is root transform, then world to plate, then plate to pixels, so the
		// product maps model units to screen pixels.
		imagePlateToScreen.mul(vittd);

		Matrix3d vittd_det = new Matrix3d();
		imagePlateToScreen.getRotationScale(vittd_det);
		// Cube root of the absolute determinant gives the mean linear scale; for example, a
		// determinant of 8 gives 2 pixels per model unit. A mirror transform would make the
		// determinant negative, which is why abs is taken.
		double scale = Math.pow(Math.abs(vittd_det.determinant()),(1.0/3.0));
		return scale;
	}
	

	/**
	 * Scale to the user-specified pixel size, if valid.
	 * 
	 */
	private void _scaleToDesiredSize() {
		if (_pluginManager.getUniverse().getViewer().getView().getProjectionPolicy() == View.PERSPECTIVE_PROJECTION) {
			JOptionPane.showMessageDialog(_guiPanel, "Please turn off 'Perspective' in the 'View' Menu");
			_pluginManager.error("Plug-in cannot function with perspective view");
			return;
		}
		// Resets the caret so the start of a long number stays visible.
		_pixelSize.setCaretPosition(0);

		double desiredPixelSize = _getPixelSize();
		
		// Zero also comes back from an unparseable entry, so both cases leave the view unchanged
		// with no further message.
		if (desiredPixelSize == 0) {
			return;
		}
		if (desiredPixelSize < 0) {
			_pluginManager.error("Negative pixel sizes are not allowed");
			return;
		}
		
		double scale = _getImageToScreenScaling();
		
		Transform3D startTransform = _pluginManager.getRootTransform();
		// With scale in pixels per unit, the factor turns it into 1/desiredPixelSize. For example,
		// current 2 px/unit and desired size 0.25 gives 4/2, so the view is doubled.
		scale = (1.0/desiredPixelSize)/scale; // convert to a certain number the voxels per screen coordinate (units?)
		
		Transform3D correction = new Transform3D();
		correction.set(scale);
		// Post-multiplying applies the uniform scale in model space, before the existing root
		// transform.
		startTransform.mul(correction);
		
		_pluginManager.setRootTransform(startTransform);
	}

	/**
	 * Writes the start transform-based pixel size value into the text field
	 */
	private void _getStartTransform() {
		if (_pluginManager.getUniverse().getViewer().getView().getProjectionPolicy() == View.PERSPECTIVE_PROJECTION) {
			JOptionPane.showMessageDialog(_guiPanel, "Please turn off 'Perspective' in the 'View' Menu");
			_pluginManager.error("Plug-in cannot function with perspective view");
			return;
		}

		double scale = _getImageToScreenScaling();
		// A pixel size is the reciprocal of pixels per unit, for example 2 px/unit shows 0.5.
		scale = 1.0/scale;
		_pixelSize.setText(Double.toString(scale));
		_pixelSize.setCaretPosition(0);
	}

	/**
	 * Initializes the GUI.
	 * @return JPanel with GUI.
	 */
	private JPanel _initPanel() 
	{
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		panel.setBounds(0, 0, 150, 150);
		
		JLabel title = new JLabel(PluginTitle);
		title.setHorizontalAlignment(JLabel.LEFT);
		panel.add(title);
		
		JPanel renderedPixelSizeSettingsPanel = _createRenderedPixelSizeSettingsPanel();
		panel.add(renderedPixelSizeSettingsPanel);
		
		JLabel labelID =new JLabel("Plugin id: " + RenderedPixelSizePluginConstants.ID);
		labelID.setFont(getPluginIDFont());
		panel.add(labelID);
		
		return panel;	
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) 
	{
		String cmd = e.getActionCommand();
		
		if (cmd.equals(PIXEL_SIZE_CHANGED)) {
			_pixelSizeChanged();
		} else if (cmd.equals(SET_START_TRANSFORM)) {
			_getStartTransform();
		}	
	}

	/**
	 * Invoked when the pixel size is changed by the user.
	 */
	private void _pixelSizeChanged() 
	{
		// scale shapes to desired size
		_scaleToDesiredSize();
	}
	
	/**
	 * Creates a GUI panel with the pixel size settings.
	 * @return JPanel with the rendered pixel size settings.
	 */
	private JPanel _createRenderedPixelSizeSettingsPanel() 
	{
		int panelRow = 0;
		
		JPanel renderedPixelSizePanel = new JPanel();
		
		renderedPixelSizePanel.setLayout(new GridBagLayout());
		renderedPixelSizePanel.setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED, 
				null, 
				null), 
				"Settings ", 
				TitledBorder.LEADING, 
				TitledBorder.TOP, 
				null, 
				new Color(0, 0, 0)));

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridy = panelRow++;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.gridwidth = 2;
		
		JButton getStart = new JButton(SET_START_TRANSFORM);
		getStart.addActionListener(this);
		getStart.setActionCommand(SET_START_TRANSFORM);
		renderedPixelSizePanel.add(getStart, constraints);

		constraints = new GridBagConstraints();
		constraints.gridy = panelRow;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 0.5;

		JLabel pixelSizeLabel = new JLabel("Pixel Size: ");
		renderedPixelSizePanel.add(pixelSizeLabel, constraints);
		
		constraints = new GridBagConstraints();
		constraints.gridy = panelRow++;
		constraints.gridx = 1;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weighty = 1.0;
		
		_pixelSize = new JTextField("0.0000000");
		_pixelSize.addActionListener(this);
		_pixelSize.setActionCommand(PIXEL_SIZE_CHANGED);
		// Losing focus reapplies the typed size, as the help text below describes; temporary focus
		// loss, such as switching windows, is ignored so the view is not rescaled unexpectedly.
		_pixelSize.addFocusListener(new FocusAdapter() {
			public void focusLost(final FocusEvent focusEvent)
			{
				// The focus handler and the Enter action both call _scaleToDesiredSize, so
				// pressing Enter and then leaving the field multiplies the root transform by the
				// correction twice.
				if (!focusEvent.isTemporary()) {
				    _scaleToDesiredSize();
				}
			}
		});
		
		renderedPixelSizePanel.add(_pixelSize, constraints);
		
		constraints = new GridBagConstraints();
		constraints.gridy = panelRow++;
		constraints.gridx = 0;
		constraints.anchor = GridBagConstraints.SOUTH;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.gridwidth = 2;
		
		JTextArea _messageArea = new JTextArea("Loading shapes or resizing the viewer can invalidate the displayed pixel size. Click within the pixel size field above and then elsewhere to reset the actual size to the displayed value.");
		_messageArea.setLineWrap(true);
		_messageArea.setWrapStyleWord(true);
		_messageArea.setEditable(false);
		
		renderedPixelSizePanel.add(_messageArea, constraints);

		return renderedPixelSizePanel;
	}

}
