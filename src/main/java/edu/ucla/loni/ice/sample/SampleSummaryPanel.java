/*
 * Shows a scrollable four-column table summarizing the samples for each networker of a main path.
 * The constructor builds a MainPathSampleManager, one summary per networker and a grid filled from
 * each summary's cells. Samples added through addSample go to the manager and appear only when
 * refreshDisplay pushes the counts into the cells.
 */
package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

/**
 * This class is a panel summarizes sampled volume data for a MainPath.
 */
public class SampleSummaryPanel extends JPanel 
	{
	/** The sampleManager. */
	private MainPathSampleManager _sampleManager;

	/** An array of Networker sampling summaries. */
	private NetworkerSampleSummary[] _netSummaries;

	/**
	 * Creates a SampleSummaryPanel for a MainPath.
	 */
	public SampleSummaryPanel(MainPath mainPath)
		{
		super(new BorderLayout());
		
		_sampleManager = new MainPathSampleManager(mainPath);
		
		// create summaries
		int numberOfRows = 0;
		Networker[] networkers = _sampleManager.getNetworkers();
		_netSummaries = new NetworkerSampleSummary[networkers.length];
		// Advancers get an AdvancerSampleSummary and classifiers a ClassifierSampleSummary;
		// because the classifier test comes second, it wins if both match. Row counts are summed
		// for the grid; for example, two advancers and a classifier with three classifications
		// give 1 + 1 + 4 = 6 rows.
		for (int i = 0; i < networkers.length; i++)
			{
			if (networkers[i] instanceof Advancer)
				{
				Advancer advancer = (Advancer) networkers[i];
				_netSummaries[i] = 
					new AdvancerSampleSummary(_sampleManager, advancer);
				}
			if (networkers[i] instanceof Classifier)
				{
				Classifier classifier = (Classifier) networkers[i];
				_netSummaries[i] = 
					new ClassifierSampleSummary(_sampleManager, classifier);
				}
			numberOfRows += _netSummaries[i].getNumberOfRows();
			}

		// table display
		JPanel gridPanel = new JPanel(new GridLayout(numberOfRows, 4));
		JPanel northPanel = new JPanel(new BorderLayout());
		// Placing the grid in the NORTH of a BorderLayout keeps the rows at their preferred height
		// instead of stretching them over the viewport.
		northPanel.add(gridPanel, BorderLayout.NORTH);
		
		JScrollPane scrollPane = new JScrollPane(northPanel);
		add(scrollPane, BorderLayout.CENTER);

		for (int s = 0; s < _netSummaries.length; s++)
			{
			numberOfRows = _netSummaries[s].getNumberOfRows();
	
			for (int row = 0; row < numberOfRows; row++)
				{
				// GridLayout fills left to right and top to bottom, so cells must be added in this
				// row and column order to land in place. This loop also creates the labels that
				// refreshDisplay updates.
				for (int col = 0; col < 4; col++)
					gridPanel.add(_netSummaries[s].getCell(row, col));
				}
			}
		
		// headings
		JPanel headingPanel = new JPanel(new GridLayout(1, 6));
		int centerAlign = SwingConstants.CENTER;
		headingPanel.add(new JLabel("Module", centerAlign));
		headingPanel.add(new JLabel("Type", centerAlign));
		headingPanel.add(new JLabel("Total", centerAlign));
		headingPanel.add(new JLabel("Inspect", centerAlign));
		scrollPane.setColumnHeaderView(headingPanel);
		}
	
	/**
	 * Returns the sampleManager.
	 */
	public MainPathSampleManager getSampleManager()
		{
		return _sampleManager;
		}
	
	/**
	 * Adds an AdvancedVolume for the specified networker.
	 */
	public void addSample(long networkerId, SampledVolume sample, 
							Point3d advancePoint)
		{
		_sampleManager.addSample(networkerId, sample, advancePoint);
		}
	
	/**
	 * Adds a ClassifiedVolume for the specified networker.
	 */
	public void addSample(long networkerId, SampledVolume sample, 
							long classification)
		{
		_sampleManager.addSample(networkerId, sample, classification);
		}

	/**
	 * Update the table display.
	 */
	public void refreshDisplay()
		{
		// Relies on the constructor having created every cell, since updateCells writes labels
		// made by getCell.
		for (int s = 0; s < _netSummaries.length; s++)
			_netSummaries[s].updateCells();
		}
	}
