package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.volume.VolumeSliceView;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.beans.PropertyChangeEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * One volume layer of the LayerManager: the slice view, its decoder, its label, whether it is
 * drawn, the per-view transforms the LayerManager sets, and the atlas (Pelrinia) ID of the
 * decoded file if it has one.
 */
public class VolumeElement
{
	public VolumeSliceView volume;
	public VolumeDecoder decoder;
	public boolean isVisible = true;
	public AffineTransform axialTransform = new AffineTransform();
	public AffineTransform sagittalTransform = new AffineTransform();
	public AffineTransform coronalTransform = new AffineTransform();
	public String pelriniaID;

	private LayerManager _layerManager;
	private String _label;

	public VolumeElement(VolumeSliceView volume, VolumeDecoder decoder,
						 LayerManager layerManager, String label)
	{
		this.volume = volume;
		this.decoder = decoder;
		_layerManager = layerManager;
		_label = label;
		// The decoders keep the atlas ID only as the "Pelrinia ID" property.
		if (decoder != null && decoder.getProperties() != null) {
			Object id = decoder.getProperties().get("Pelrinia ID");
			if (id != null)
				pelriniaID = id.toString();
		}
	}

	public String getLabel()
	{
		// A null label is shown as "Volume".
		return _label == null ? "Volume" : _label;
	}

	public void setPelriniaID(String id)
	{
		pelriniaID = id;
	}

	/**
	 * The volume's own controls with a check box that shows or hides the layer.
	 */
	public Component getControlPanel()
	{
		JPanel panel = new JPanel(new BorderLayout());
		// Declared final so the anonymous listener can read it.
		final JCheckBox visible = new JCheckBox("Visible", isVisible);
		visible.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The flag is set before notifying, so the LayerManager reads the new state. The
				// volume is the event source, which tells the LayerManager which layer changed.
				isVisible = visible.isSelected();
				if (_layerManager != null)
					_layerManager.propertyChange(new PropertyChangeEvent(
						volume, "Visible", null, Boolean.valueOf(isVisible)));
			}
		});
		panel.add(visible, BorderLayout.NORTH);
		JComponent control = volume.getControlComponent();
		// A null control leaves only the check box in the panel.
		if (control != null)
			panel.add(control, BorderLayout.CENTER);
		return panel;
	}
}
