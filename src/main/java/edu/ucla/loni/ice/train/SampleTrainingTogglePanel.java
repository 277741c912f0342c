/*
 * Each location tab wraps its own clone of the main path in two cards, a sample summary and a
 * training summary, and switches between them with a CardLayout. The networkers found in the clone
 * get cardinal ids 1 to n, and the training card is built on the sample card's sample manager.
 * _isSampleMode records which card was last shown, and the parent panel reads it to pick button
 * labels and to decide whether incoming samples are added.
 */
package edu.ucla.loni.ice.train;

import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;
import edu.ucla.loni.ice.sample.SampleSummaryPanel;

import java.awt.CardLayout;

import javax.swing.JPanel;

public class SampleTrainingTogglePanel extends JPanel
{
    private MainPath _mainPath;
    private SampleSummaryPanel _samplePanel;
    private TrainingSummaryPanel _trainingPanel;
    private boolean _isSampleMode;

    public SampleTrainingTogglePanel(MainPath mainPath)
    {
        super(new CardLayout());
        
        _mainPath = (MainPath)mainPath.clone();
        _isSampleMode = true;

        Networker[] networkers = Networker.getNetworkers(_mainPath);
        for (int i = 0; i < networkers.length; ++i)
        {
            // Cardinal ids start at 1, in the order getNetworkers returns the networkers.
            networkers[i].setCardinalId(i + 1);
        }

        _samplePanel = new SampleSummaryPanel(_mainPath);
        add(_samplePanel, "SAMPLE");
        MainPathSampleManager sampleManager = _samplePanel.getSampleManager();
        // Built on the sample panel's manager, so training uses the samples gathered on the other
        // card.
        _trainingPanel = new TrainingSummaryPanel(sampleManager);
        add(_trainingPanel, "TRAIN");
    }

    public boolean isSampleMode()
    {
        return _isSampleMode;
    }

    public void showSamples()
    {
        CardLayout cardLayout = (CardLayout)getLayout();
        cardLayout.show(this, "SAMPLE");

        // The flag changes together with the card; callers read it to decide whether new samples
        // are added.
        _isSampleMode = true;
    }

    public void showTraining()
    {
        CardLayout cardLayout = (CardLayout)getLayout();
        cardLayout.show(this, "TRAIN");

        _isSampleMode = false;
    }

    public MainPath getMainPath()
    {
        return _mainPath;
    }

    public MainPathSampleManager getSampleManager()
    {
        return _samplePanel.getSampleManager();
    }

    public void addSample(long networkerId, SampledVolume sample,
                          Point3d advancePoint)
    {
        _samplePanel.addSample(networkerId, sample, advancePoint);
    }

    public void addSample(long networkerId, SampledVolume sample,
                          long classification)
    {
        _samplePanel.addSample(networkerId, sample, classification);
    }

    public void refreshDisplay()
    {
        _samplePanel.refreshDisplay();
    }

    public MainPathTrainerManager getTrainerManager()
    {
        return _trainingPanel.getTrainerManager();
    }

    public void setIsStatic(boolean isStatic)
    {
        _trainingPanel.setIsStatic(isStatic);
    }

    public void showStartTraining(long networkerId)
    {
        _trainingPanel.showStartTraining(networkerId);
    }

    public void showStopTraining(long networkerId)
    {
        _trainingPanel.showStopTraining(networkerId);
    }
}
