/*
 * Hosts one tab per sampled location, each a SampleTrainingTogglePanel, and drives sampling,
 * training and testing of the networkers from one row of buttons and a shared progress bar. As
 * SampleListener and TrainerListener it receives engine callbacks in a fixed nesting: a start call
 * for the whole run, a start call per location or networker, repeated sample or train calls, then
 * done calls. _isListening marks a run in progress and blocks a second one, _cancelListening is
 * returned by each progress callback, and _currentTogglePanel names the tab that callbacks write
 * into. Buttons dispatch on their current label, so changing a label changes what a click does.
 */
package edu.ucla.loni.ice.train;

import edu.ucla.loni.ice.PreferenceManager;
import edu.ucla.loni.ice.engine.IceEngine;
import edu.ucla.loni.ice.engine.Point3d;
import edu.ucla.loni.ice.engine.SampledVolume;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.ClassifierPath;
import edu.ucla.loni.ice.engine.network.MainPath;
import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.path.InOutPath;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.sample.MainPathTester;
import edu.ucla.loni.ice.engine.network.sample.SampleListener;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;
import edu.ucla.loni.ice.engine.network.train.TrainerListener;
import edu.ucla.loni.ice.util.SampleFileFilter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SampleTrainingPanel extends JPanel implements ActionListener,
                                                ChangeListener, SampleListener,
                                                TrainerListener
{
    /**
     * Button labels double as action commands: actionPerformed compares the event's command, which
     * for a JButton defaults to its text, against these strings.
     */
    private static String CANCEL = "Cancel";
    private static String DELETE = "Delete";
    private static String GOTO_TRAIN = "Use For Training";
    private static String TRAIN = "Train";
    private static String TEST = "Test";

    private MainPath _mainPath;
    private JTabbedPane _tabbedPane;
    private JProgressBar _progressBar;
    private JButton _cancelDelButton;
    private JButton _trainButton;
    private JButton _testButton;
    /**
     * Both flags are volatile because the Cancel click sets _cancelListening on the event thread,
     * while training runs on the thread started in actionPerformed and reads it in train.
     */
    private volatile boolean _isListening;
    private volatile boolean _cancelListening;
    /**
     * Tab that engine callbacks write to; it is set when a location starts sampling or when Train
     * is pressed, and may differ from the visible tab if the user switches tabs during a run.
     */
    private SampleTrainingTogglePanel _currentTogglePanel;
    /**
     * Networker currently being sampled or trained; addSample and cancelTraining use it.
     */
    private long _currentNetworkerId;
    
    public SampleTrainingPanel(MainPath mainPath, ChangeListener tabListener)
    {
        super(new BorderLayout());
        _mainPath = mainPath;

        _tabbedPane = new JTabbedPane();
        _tabbedPane.addChangeListener(this);
        _tabbedPane.addChangeListener(tabListener);
        add(_tabbedPane, BorderLayout.CENTER);

        // A minimum of -1 marks the bar as not yet scaled; the first per-location or per-networker
        // start callback replaces it with 0 and a maximum of 100 per unit of work.
        _progressBar = new JProgressBar(-1, 0);
        _progressBar.setStringPainted(true);
        
        _cancelDelButton = new JButton(CANCEL);
        _cancelDelButton.setFocusPainted(false);
        _cancelDelButton.addActionListener(this);
        // All three buttons start disabled until a run finishes or a tab change re-evaluates them.
        _cancelDelButton.setEnabled(false);

        _trainButton = new JButton(GOTO_TRAIN);
        _trainButton.setFocusPainted(false);
        _trainButton.addActionListener(this);
        _trainButton.setEnabled(false);

        _testButton = new JButton(TEST);
        _testButton.setFocusPainted(false);
        _testButton.addActionListener(this);
        _testButton.setEnabled(false);

        JPanel buttonPanel = new JPanel();
        buttonPanel.add(_cancelDelButton);
        buttonPanel.add(_trainButton);
        buttonPanel.add(_testButton);

        JPanel lowerPanel = new JPanel();
        lowerPanel.setLayout(new BorderLayout());
        add(lowerPanel, BorderLayout.SOUTH);
        lowerPanel.add(buttonPanel, BorderLayout.WEST);
        lowerPanel.add(_progressBar, BorderLayout.CENTER);
    }

    public String getVisibleLocation()
    {
        // Returns null when no tab is selected, for example before the first location has been
        // sampled.
        int selectedIndex = _tabbedPane.getSelectedIndex();
        if (selectedIndex < 0) return null;
        return _tabbedPane.getTitleAt(selectedIndex);
    }

    public String[] getLocations()
    {
        // Titles in tab order; an empty array when no location has been sampled yet.
        String[] locations = new String[_tabbedPane.getTabCount()];
        for (int i = 0; i < locations.length; ++i)
        {
            locations[i] = _tabbedPane.getTitleAt(i);
        }
        return locations;
    }

    public MainPathSampleManager getSamplesAtLocation(String name)
    {
        // Returns the sample manager of the first tab whose title equals name, or null; the cast
        // holds for tabs added by startSampling.
        for (int i = 0; i < _tabbedPane.getTabCount(); ++i)
        {
            if (_tabbedPane.getTitleAt(i).equals(name))
            {
                Component component = _tabbedPane.getComponentAt(i);
                SampleTrainingTogglePanel togglePanel
                    = (SampleTrainingTogglePanel)component;
                return togglePanel.getSampleManager();
            }
        }
        return null;
    }

    public MainPath getMainPathAtLocation(String name)
    {
        // Same lookup as getSamplesAtLocation, but returns the tab's own main path, which the Test
        // branch uses to build a tester.
        for (int i = 0; i < _tabbedPane.getTabCount(); ++i)
        {
            if (_tabbedPane.getTitleAt(i).equals(name))
            {
                Component component = _tabbedPane.getComponentAt(i);
                SampleTrainingTogglePanel togglePanel
                    = (SampleTrainingTogglePanel)component;
                return togglePanel.getMainPath();
            }
        }
        return null;
    }

    public void actionPerformed(ActionEvent e)
    {
        // The command is the clicked button's current label, so Cancel and Delete share one
        // button, as do Use For Training and Train.
        String command = e.getActionCommand();
        if (command.equals(CANCEL))
        {
            // Only raises the flag; sample and train return false from their next call.
            _cancelDelButton.setEnabled(false);
            _cancelListening = true;
        }
        else if (command.equals(GOTO_TRAIN))
        {
            // Switches the visible tab to its training card, so the next click on this button
            // starts training.
            _trainButton.setText(TRAIN);
            _getVisibleTogglePanel().showTraining();
        }
        else if (command.equals(TRAIN))
        {
            _trainButton.setEnabled(false);
            _testButton.setEnabled(false);

            // Marks the visible tab's training panel static for the run; doneTraining sets it back
            // to false, as does dismissing the dialog below.
            _getVisibleTogglePanel().setIsStatic(true);

            // hasTrained lets the dialog offer Continue Training when any networker already has
            // training.
            boolean hasTrained = false;
            boolean isClassifier = false;
            MainPathSampleManager mgr
                = _getVisibleTogglePanel().getSampleManager();
            Networker[] networkers = mgr.getNetworkers();
            // The loop checks every networker, so a Classifier anywhere in the list shows the
            // dialog. Without a Classifier, 100 cycles are used without continuing.
            for (int i = 0; i < networkers.length; ++i)
            {
                if (networkers[i].isTrained()) hasTrained = true;
                if (networkers[i] instanceof Classifier) isClassifier = true;
            }

            int numberOfCycles = 100;
            boolean continueTraining = false;
            if (isClassifier)
            {
                // The dialog is modal and its constructor blocks until a valid button press or the
                // window is closed, so its values can be read right after.
                TrainingParameterDialog dialog
                    = new TrainingParameterDialog(hasTrained);
                Integer numberOfCyclesInt = dialog.getNumberOfCycles();
                if (numberOfCyclesInt == null)
                {
                    // Dialog was dismissed, so restore the idle state.
                    _getVisibleTogglePanel().setIsStatic(false);
                    _trainButton.setEnabled(true);
                    _updateTestButton();
                    return;
                }
                numberOfCycles = numberOfCyclesInt;
                continueTraining = dialog.continueTraining();
            }

            // Captured before the thread starts because startTraining, doneTraining and
            // cancelTraining use _currentTogglePanel, and the user may switch tabs while training
            // runs.
            _currentTogglePanel = _getVisibleTogglePanel();
            final MainPathTrainerManager trainerManager
                = _getVisibleTogglePanel().getTrainerManager();
            trainerManager.setNumberOfCycles(numberOfCycles);
            trainerManager.setContinueTraining(continueTraining);
            final TrainerListener listener = this;
            // Training runs on a new thread, and this panel receives its progress through the
            // TrainerListener methods below.
            new Thread(new Runnable()
                {
                    public void run()
                    {
                        IceEngine.trainNetworkers(trainerManager, listener);
                    }
                }).start();
        }
        else if (command.equals(TEST))
        {
            // Null when the chooser is cancelled or nothing is selected; no test is started then.
            final File[] samplesFiles = _getTestSampleFiles();
            if (samplesFiles == null)
            {
                return;
            }

            String loc = getVisibleLocation();
            // The tester is built from the visible tab's own main path and its title.
            MainPath mainPath = getMainPathAtLocation(loc);
            final MainPathTester tester = new MainPathTester(mainPath, loc);

            // One step per file; the worker thread sets the value after each file is read.
            _progressBar.setMinimum(0);
            _progressBar.setMaximum(samplesFiles.length);
            _progressBar.setValue(0);

            new Thread(new Runnable()
                {
                    public void run()
                    {
                        IceEngine engine = IceEngine.getEngine();
                        for (int i = 0; i < samplesFiles.length; ++i)
                        {
                            String fn = samplesFiles[i].getAbsolutePath();
                            try
                            {
                                engine.readSamples(fn, tester);
                            }
                            catch (Exception e)
                            {
                                // The first failing file reports the error and ends the loop, so
                                // setTestErrors is not called for a partly read set.
                                sampleError(e);
                                return;
                            }
                            _progressBar.setValue(i + 1);
                        }
                        // Reached only after every selected file was read without an exception.
                        tester.setTestErrors();
                    }
                }).start();
        }
        else if (command.equals(DELETE))
        {
            _testButton.setEnabled(false);
            // In sample mode Delete removes the whole tab; on the training card it only switches
            // back to the samples card and relabels the train button.
            if (_getVisibleTogglePanel().isSampleMode())
            {
                _tabbedPane.remove(_getVisibleTogglePanel());
                // With no tabs left there is nothing to delete or train.
                if (_tabbedPane.getTabCount() == 0)
                {
                    _cancelDelButton.setEnabled(false);
                    _trainButton.setEnabled(false);
                }
            }
            else
            {
                _trainButton.setText(GOTO_TRAIN);
                _getVisibleTogglePanel().showSamples();
            }
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        // Tab changes during a run are ignored so the buttons disabled by startSampling or
        // startTraining stay disabled; doneSampling and doneTraining refresh them instead.
        if (!_isListening)
        {
            _updateTrainingButton();
            _updateTestButton();
        }
    }

    public boolean startSampling(int numberOfBoxes)
    {
        // Refuses to start while a sampling or training run is active, and returns false so the
        // caller knows nothing was set up.
        if (_isListening) return false;

        _isListening = true;
        _cancelListening = false;

        // Maximum value is increased when each location is started.
        _progressBar.setMaximum(numberOfBoxes);
        
        _cancelDelButton.setText(CANCEL);
        _cancelDelButton.setEnabled(true);
        
        _trainButton.setEnabled(false);

        return true;
    }

    public void startSampling(String boxName, int numberOfNetworkers)
    {
        // Even distribution of progress does NOT depend on the number of
        // samples requested.
        if (_progressBar.getMinimum() == -1)
        {
            // Scaled once per run, on the first location, while the minimum is still -1: 2 boxes
            // and 3 networkers give 100 * 3 * 2 = 600, which is 100 per networker per box. Later
            // calls see minimum 0 and skip this.
            int max = 100 * numberOfNetworkers * _progressBar.getMaximum();
            _progressBar.setMaximum(max);
            _progressBar.setMinimum(0);
        }
        
        // Start using new toggle panel if the location doesn't already exist.
        int index = _tabbedPane.indexOfTab(boxName);
        // A repeated location reuses its existing tab, so new samples go into it.
        if (index == -1)
        {
            _currentTogglePanel = new SampleTrainingTogglePanel(_mainPath);
            _tabbedPane.addTab(boxName, _currentTogglePanel);
            // Selecting the new tab fires stateChanged, which ignores it because _isListening is
            // true.
            _tabbedPane.setSelectedComponent(_currentTogglePanel);
        }
        else
        {
            Component selectedComponent = _tabbedPane.getComponentAt(index);
            _currentTogglePanel = (SampleTrainingTogglePanel)selectedComponent;
        }
    }

    public void startSampling(String boxName, long networkerId,
                              int numberOfSamples)
    {
        // Only the id is kept; sample files every following sample under it.
        _currentNetworkerId = networkerId;
    }

    public long getClassificationId(String boxName, long networkerId)
    {
        // This gets the current value from the Main Path object for use in
        // generating samples.
        MainPath mainPath = _currentTogglePanel.getMainPath();
        // Searches the current tab's paths for the ClassifierPath whose classifier has networkerId
        // and returns its selected classification, or -1 when none matches.
        InOutPath[] inOutPaths = Networker.getNetworkerPaths(mainPath);
        for (int i = 0; i < inOutPaths.length; ++i)
        {
            if (inOutPaths[i] instanceof ClassifierPath)
            {
                ClassifierPath cPath = (ClassifierPath)inOutPaths[i];
                if (cPath.getClassifier().getId() == networkerId)
                {
                    return cPath.getSelectedClassification();
                }
            }
        }

        return -1;
    }

    public boolean sample(SampledVolume sample, Point3d advancePoint,
                          int index, int numberOfSamples)
    {
        // Each networker advances the progress by 100 in total.
        int currentValue = _progressBar.getValue();
        // The bar holds base + 100 * index / numberOfSamples for the current networker: each call
        // removes the previous step's share and adds the new one, so integer rounding never
        // accumulates. With 3 samples: +33, then -33 +66, then -66 +100, ending exactly 100 above
        // the base.
        if (index > 0)
            currentValue -= 100 * (index - 1) / numberOfSamples;
        currentValue += 100 * index / numberOfSamples;
        _progressBar.setValue(currentValue);
        
        // Samples are only added when the tab is on its sample card.
        if (_currentTogglePanel.isSampleMode())
        {
            _currentTogglePanel.addSample(_currentNetworkerId, sample,
                                          advancePoint);
        }

        // False once Cancel has been pressed.
        return !_cancelListening;
    }

    public boolean sample(SampledVolume sample, long classification,
                          int index, int numberOfSamples)
    {
        // Each networker advances the progress by 100 in total.
        int currentValue = _progressBar.getValue();
        // Same progress step as the Point3d overload above.
        if (index > 0)
            currentValue -= 100 * (index - 1) / numberOfSamples;
        currentValue += 100 * index / numberOfSamples;
        _progressBar.setValue(currentValue);
        
        if (_currentTogglePanel.isSampleMode())
        {
            _currentTogglePanel.addSample(_currentNetworkerId, sample,
                                          classification);
        }

        return !_cancelListening;
    }

    public void doneSampling(String boxName, long networkerId)
    {
        // The display is refreshed once per networker rather than once per sample.
        _currentTogglePanel.refreshDisplay();
    }
    
    public void doneSampling(String boxName)
    {
        // Do nothing.
    }

    public void doneSampling()
    {
        // Reset progress bar to "empty" state.
        _progressBar.setMinimum(-1);
        
        // The shared button becomes Delete, so its next click removes the tab or leaves training
        // mode.
        _cancelDelButton.setText(DELETE);
        _cancelDelButton.setEnabled(true);
        
        // Sampling finishes, so training button is enabled.  State changes
        // could also happen on tabbed pane, so check here if it's time to
        // enable training.
        _trainButton.setEnabled(true);
        _updateTrainingButton();

        // Cleared after the buttons are set; from here a new run can start and stateChanged
        // refreshes buttons again.
        _isListening = false;
    }

    public void cancelSampling()
    {
        // Cancelling ends sampling the same way as a normal finish.
        doneSampling();
    }

    public void sampleError(Exception e)
    {
        // Disables the shared button and training, then shows the message over this panel;
        // _isListening is not changed here.
        _cancelDelButton.setEnabled(false);

        _trainButton.setEnabled(false);

        String msg = new StringBuffer().append("Sample error:  ")
            .append(e.getMessage()).toString();
        JOptionPane.showMessageDialog(this, msg, "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

    public boolean startTraining(int numberOfNetworkers)
    {
        // Refuses to start while a sampling or training run is active.
        if (_isListening) return false;

        _isListening = true;
        _cancelListening = false;

        // Maximum value is the number of networkers.
        _progressBar.setMaximum(numberOfNetworkers);

        // Using -1 minimum value to signify indeterminate state.  This will
        // be changed to an even progress distribution in "startTraining".
        _progressBar.setMinimum(-1);
        
        _cancelDelButton.setText(CANCEL);
        _cancelDelButton.setEnabled(true);
        
        _trainButton.setEnabled(false);

        return true;
    }

    public void startTraining(long networkerId, int numberOfCycles)
    {
        _currentNetworkerId = networkerId;

        // During training the tab is read from _currentTogglePanel, which is set when Train is
        // pressed.
        _currentTogglePanel.showStartTraining(networkerId);

        // Even distribution of progress does NOT depend on the number of
        // cycles requested.
        if (_progressBar.getMinimum() == -1)
        {
            // 3 networkers give 100 * 3 = 300, which is 100 per networker; later networkers see
            // minimum 0 and skip this.
            int max = 100 * _progressBar.getMaximum();
            _progressBar.setMaximum(max);
            _progressBar.setMinimum(0);
        }
    }

    public boolean train(int cycleNumber, int numberOfCycles)
    {
        // Each networker advances the progress by 100 in total.
        int currentValue = _progressBar.getValue();
        // Same replace-the-last-share scheme as sample: with 4 cycles the bar reaches base + 25,
        // 50, 75, then 100.
        if (cycleNumber > 0)
            currentValue -= 100 * (cycleNumber - 1) / numberOfCycles;
        currentValue += 100 * cycleNumber / numberOfCycles;
        _progressBar.setValue(currentValue);

        return !_cancelListening;
    }

    public void doneTraining(long networkerId)
    {
        // Marks this networker's training as finished on the tab captured when Train was pressed.
        _currentTogglePanel.showStopTraining(networkerId);
    }

    public void doneTraining()
    {
        // Reset progress bar to "empty" state.
        _progressBar.setMinimum(-1);
        
        _cancelDelButton.setText(DELETE);
        _cancelDelButton.setEnabled(true);
        
        // Training finishes, so train button is enabled.  State changes
        // could also happen on tabbed pane, so check here if it's time to
        // enable training.
        _trainButton.setEnabled(true);
        _updateTrainingButton();

        // Enable summary display again and check whether testing is possible.
        _currentTogglePanel.setIsStatic(false);
        _updateTestButton();

        _isListening = false;
    }

    public void cancelTraining()
    {
        // Make sure that training state for current trainer is reset.
        _currentTogglePanel.showStopTraining(_currentNetworkerId);
        doneTraining();
    }

    public void trainingError(Exception e)
    {
        _cancelDelButton.setEnabled(false);

        _trainButton.setEnabled(false);

        // The stack trace goes to standard error as well as to the dialog.
        e.printStackTrace();
        
        String msg = new StringBuffer().append("Training error:  ")
            .append(e.getMessage()).toString();
        JOptionPane.showMessageDialog(this, msg, "Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

    private SampleTrainingTogglePanel _getVisibleTogglePanel()
    {
        // Null when there are no tabs; the cast holds because startSampling adds only
        // SampleTrainingTogglePanel tabs.
        return (SampleTrainingTogglePanel)_tabbedPane.getSelectedComponent();
    }

    private void _updateTrainingButton()
    {
        // Does nothing with no tabs; otherwise the label follows the visible tab's card, Use For
        // Training on samples and Train on training.
        if (_getVisibleTogglePanel() == null) return;
        
        if (_getVisibleTogglePanel().isSampleMode())
        {
            _trainButton.setText(GOTO_TRAIN);
        }
        else
        {
            _trainButton.setText(TRAIN);
        }
    }

    private void _updateTestButton()
    {
        if (_getVisibleTogglePanel() == null) return;
        
        // Enabled only when every networker of the visible tab is trained; an empty networker list
        // leaves it enabled.
        boolean isTrained = true;
        MainPathSampleManager mgr = _getVisibleTogglePanel().getSampleManager();
        Networker[] networkers = mgr.getNetworkers();
        for (int i = 0; i < networkers.length; ++i)
        {
            if (!networkers[i].isTrained()) isTrained = false;
        }
        _testButton.setEnabled(isTrained);
    }

    private File[] _getTestSampleFiles()
    {
        // The chooser opens at the last test file used and allows several files at once.
        File lastSamplesFile = PreferenceManager.getLastTestSamplesFile();
        JFileChooser chooser = new JFileChooser(lastSamplesFile);
        chooser.setDialogTitle("Load Test Samples");
        chooser.setSelectedFile(lastSamplesFile);
        chooser.setMultiSelectionEnabled(true);

        chooser.setFileFilter(new SampleFileFilter());
        
        int returnValue = chooser.showOpenDialog(this);
        // Cancelling or closing the chooser returns null.
        if (returnValue != JFileChooser.APPROVE_OPTION)
        {
            return null;
        }

        File[] selectedFiles = chooser.getSelectedFiles();
        if (selectedFiles.length == 0) return null;
        
        // Only the first selected file is remembered for the next chooser.
        PreferenceManager.setLastTestSamplesFile(selectedFiles[0]);
        return selectedFiles;
    }
}
