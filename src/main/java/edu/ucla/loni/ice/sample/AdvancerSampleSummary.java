/*
 * Builds the single summary row for an advancer: column 0 comes from the base class, followed by a
 * Focus label, a sample count and a VIEW button. The button opens the advancer's samples in a
 * SampledVolumeViewer. getCell must create the cells before updateCells can set the count label.
 */
package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.sample.AdvancedVolume;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class is an implementation of NetworkerSampleSummary for an
 * Advancer.
 */
public class AdvancerSampleSummary extends NetworkerSampleSummary 
													implements ActionListener 
	{
	/** The corresponding Advancer. */
	private Advancer _advancer;
	
	/** Displays the total number of sampled volumes. */
	private JLabel _totalLabel;

	/**
	 * Constructs an AdvancerSampleSummary.
	 */
	public AdvancerSampleSummary(MainPathSampleManager sampleManager, 
									Advancer advancer)
		{
		super(sampleManager, advancer);
		_advancer = advancer;
		}

	public int getNumberOfRows()
		{
		return 1;
		}

	public void updateCells()
		{
		super.updateCells();
		
		// Count of samples the shared manager holds for this advancer; _totalLabel is null until
		// getCell(0, 2) has run.
		int numberOfSamples = _sampleManager.getSamples(_advancer).length;
		_totalLabel.setText(numberOfSamples + "");
		}

	public JComponent getCell(int rowIndex, int colIndex)
		{
		int centerAlign = SwingConstants.CENTER;
		
		if (rowIndex == 0)
			{
			if (colIndex == 1)
				return new JLabel("Focus", centerAlign);
			else if (colIndex == 2)
				{
				_totalLabel = new JLabel("0", centerAlign);
				return _totalLabel;
				}
			else if (colIndex == 3)
				{
				JButton viewerButton = new JButton(VIEW);
				viewerButton.setFocusPainted(false);
				viewerButton.addActionListener(this);
				
				JPanel viewerPanel = new JPanel();
				viewerPanel.add(viewerButton);
				return viewerPanel;
				}
			}

		// Column 0 and any other column fall through to the base class.
		return super.getCell(rowIndex, colIndex);
		}

	/**
	 * Opens the appropriate viewer.
	 */
	public void actionPerformed(ActionEvent e)
		{
		AdvancedVolume[] advSamples = _sampleManager.getSamples(_advancer);
		// Each AdvancedVolume is unwrapped to its SampledVolume, since the viewer takes plain
		// sampled volumes.
		SampledVolume[] samples = new SampledVolume[advSamples.length];
		for (int i = 0; i < advSamples.length; i++)
			samples[i] = advSamples[i].getSampledVolume();
		
		// No viewer opens when there are no samples.
		if (samples.length == 0)
			return;
		
		String title = "Module " + _advancer.getCardinalId();
		new SampledVolumeViewer(title, samples);
		}
	}
