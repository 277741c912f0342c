/*
 * Summarizes a classifier as a header row plus one row per classification. The header row shows
 * the type label and the total sample count. Each further row shows the classification name, the
 * number of samples carrying its id and a VIEW button. getCell creates the labels and buttons that
 * updateCells later writes and actionPerformed matches against, so every cell must be requested
 * first.
 */
package edu.ucla.loni.ice.sample;

import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.sample.ClassifiedVolume;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * This class is an implementation of NetworkerSampleSummary for a  
 * Classifier.
 */
public class ClassifierSampleSummary extends NetworkerSampleSummary 
														implements ActionListener 
	{
	
	/** The corresponding Classifier. */
	private Classifier _classifier;
	
	/** Displays the total number of samples. */
	private JLabel _totalLabel;
	
	/** Displaying the totals for each classification. */
	private JLabel[] _branchLabels;

	/** The buttons for opening viewers for each classification. */
	private JButton[] _branchButtons;

	/**
	 * Constructs a ClassifierSampleSummary.
	 */
	public ClassifierSampleSummary(MainPathSampleManager sampleManager, 
									Classifier classifier)
		{
		super(sampleManager, classifier);
		
		_classifier = classifier;
		
		int numberOfClassifications = classifier.getNumberOfClassifications();
		_branchLabels = new JLabel[numberOfClassifications];
		// Arrays sized to the classification count at construction; getCell fills one slot for
		// each classification row.
		_branchButtons = new JButton[numberOfClassifications];
		}

	public int getNumberOfRows()
		{
		// One row per classification plus the header; for example, three classifications give four
		// rows.
		return _classifier.getNumberOfClassifications() + 1;
		}

	public void updateCells()
		{
		super.updateCells();
		
		// update total
		ClassifiedVolume[] clfSamples = _sampleManager.getSamples(_classifier);
		_totalLabel.setText(clfSamples.length + "");
		
		// get totals for each classification
		int[] totals = new int[_classifier.getNumberOfClassifications()];
		// Tallies each sample against every classification index with a matching id. A sample
		// whose id matches none still counts in the total but in no branch, and equal ids would
		// count it in each.
		for (int i = 0; i < clfSamples.length; i++)
			{
			long classification = clfSamples[i].getClassification();
			for (int j = 0; j < _classifier.getNumberOfClassifications(); j++)
				{
				if (_classifier.getClassificationId(j) == classification)
					totals[j]++;
				}
			}
		
		// update labels
		for (int i = 0; i < _branchLabels.length; i++)
			_branchLabels[i].setText(totals[i] + "");
		}
	
	public JComponent getCell(int rowIndex, int colIndex)
		{
		int centerAlign = SwingConstants.CENTER;
		if (rowIndex == 0)
			{
			if (colIndex == 1)
				return new JLabel("Classify", centerAlign);
			else if (colIndex == 2)
				{
				_totalLabel = new JLabel("0", centerAlign);
				return _totalLabel;
				}
			else
				return super.getCell(rowIndex, colIndex);
			}
		else if (colIndex == 1)
			{
			// Row r describes classification r - 1, since row 0 is the header.
			String name = _classifier.getClassificationName(rowIndex - 1);
			return new JLabel(name, centerAlign);
			}
		else if (colIndex == 2)
			{
			_branchLabels[rowIndex - 1] = new JLabel("0", centerAlign);
			return _branchLabels[rowIndex - 1];
			}
		else if (colIndex == 3)
			{
			_branchButtons[rowIndex - 1] = new JButton(VIEW);
			_branchButtons[rowIndex - 1].setFocusPainted(false);
			_branchButtons[rowIndex - 1].addActionListener(this);
			
			JPanel branchPanel = new JPanel();
			branchPanel.add(_branchButtons[rowIndex - 1]);
			return branchPanel;
			}
		else
			return super.getCell(rowIndex, colIndex);
		}

	/**
	 * Opens the appropriate viewer.
	 */
	public void actionPerformed(ActionEvent e)
		{
		ClassifiedVolume[] clfSamples = _sampleManager.getSamples(_classifier);
		
		// check each button
		Vector samples = new Vector();
		for (int i = 0; i < _branchButtons.length; i++)
			{
			// The event source identifies the classification; only samples whose classification
			// equals that id are gathered for the viewer.
			if (e.getSource() == _branchButtons[i])
				{
				long classification = _classifier.getClassificationId(i);
				for (int j = 0; j < clfSamples.length; j++)
					{
					if (clfSamples[j].getClassification() == classification)
						samples.add(clfSamples[j].getSampledVolume());
					}
				
				// Nothing opens for an empty classification.
				if (samples.isEmpty())
					return;
				
				SampledVolume[] array = 
						(SampledVolume[]) samples.toArray(new SampledVolume[0]);
				String title = "Module " + _classifier.getCardinalId();
				new SampledVolumeViewer(title, array);
				return;
				}
			}
		}
	}
