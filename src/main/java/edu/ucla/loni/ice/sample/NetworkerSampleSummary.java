package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class summarizes sampled data for a Networker.
 */
public abstract class NetworkerSampleSummary 
	{
	/** Text of the buttons that open viewers. */
	protected static String VIEW = "VIEW";
	
	/** The corresponding MainPathSampleManager */
	protected MainPathSampleManager _sampleManager;
	
	/** The corresponding Networker. */
	private Networker _networker;
	
	/** Displays the cardinal id for the Networker. */
	private JLabel _nameLabel;

	/**
	 * Constructs a NetworkerSampleSummary.
	 */
	public NetworkerSampleSummary(MainPathSampleManager sampleManager, 
										Networker networker)
		{
		_sampleManager = sampleManager;
		_networker = networker;
		}
	
	/**
	 * Returns the number of rows.
	 */
	public abstract int getNumberOfRows();

	/**
	 * Returns the id of the corresponding networker.
	 */
	public long getNetworkerId()
		{
		return _networker.getId();
		}

	/**
	 * Updates the cell values.
	 */
	public void updateCells()
		{
		// _nameLabel is created only by getCell(0, 0), which must run first.
		_nameLabel.setText("#" + _networker.getCardinalId());
		}

	/**
	 * Returns the component in the given cell location.
	 */
	public JComponent getCell(int rowIndex, int colIndex)
		{
		if (rowIndex == 0)
			{
			if (colIndex == 0)
				{
				_nameLabel = new JLabel("#", SwingConstants.CENTER);
				return _nameLabel;
				}
			}
		
		// Cells with no content get an empty panel, so the 4-column grid stays aligned.
		return new JPanel();
		}
	}
