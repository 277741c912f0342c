/*
 * Shows one row per networker from the sample manager, each with a check box choosing whether to
 * train it, a 0 to 2 slider from "General" to "Specific", and a status label. Widget events are
 * written into the MainPathTrainerManager built here, or in static mode are reverted to the values
 * the manager already holds. Row index i in every array matches networker i of getNetworkers(),
 * and each lookup below depends on that order staying the same. The show and update methods find a
 * row by networker id and change only its status text.
 */
package edu.ucla.loni.ice.train;

import edu.ucla.loni.ice.engine.network.Networker;
import edu.ucla.loni.ice.engine.network.sample.MainPathSampleManager;
import edu.ucla.loni.ice.engine.network.train.MainPathTrainerManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * TrainingSummaryPanel is a visual element that shows a summary of the
 * trainings in progress.
 */

public class TrainingSummaryPanel extends JPanel
    implements ChangeListener, ItemListener
{
    /**
     * Built from the sample manager passed to the constructor. Every method that is not the
     * constructor also gets that sample manager back through it, to look up networkers by row.
     */
    private MainPathTrainerManager _trainerManager;
    /**
     * The three widget arrays are parallel and are sized to the networker count, so position i is
     * the same row in each of them.
     */
    private JCheckBox[] _selectBoxes;
    private JSlider[] _sliders;
    private JLabel[] _status;
    /**
     * Left false unless setIsStatic(true) is called, so by default user edits are written into the
     * trainer manager.
     */
    private boolean _isStatic;

    public TrainingSummaryPanel(MainPathSampleManager sampleManager)
    {
        super(new BorderLayout());
        _trainerManager = new MainPathTrainerManager(sampleManager);

        Networker[] networkers = sampleManager.getNetworkers();
        int numberOfRows = networkers.length;

        _selectBoxes = new JCheckBox[numberOfRows];
        _sliders = new JSlider[numberOfRows];
        _status = new JLabel[numberOfRows];

        // Use default grid view row x 3 columns
        int centerAlign = JLabel.CENTER;
        // Each row adds exactly three components in order: box, slider, then status. With zero
        // networkers, GridLayout(0, 3) lets the row count grow freely, so the grid is just empty.
        JPanel gridPanel = new JPanel(new GridLayout(numberOfRows, 3));

        for (int row = 0; row < numberOfRows; row++) {
            // Each selection defaults to toTrain == true
            _trainerManager.setToTrain(networkers[row], true);

            // ======== Select box ========
            String boxText = "#" + networkers[row].getCardinalId();
            _selectBoxes[row] = new JCheckBox(boxText, true);
            _selectBoxes[row].addItemListener(this);
            _selectBoxes[row].setHorizontalAlignment(centerAlign);
            JPanel boxPanel = new JPanel(new BorderLayout());
            boxPanel.add(_selectBoxes[row], BorderLayout.NORTH);
            gridPanel.add(boxPanel);

            // ======== Slider ========
            _sliders[row] = new JSlider(0, 2, 0);
            _sliders[row].addChangeListener(this);
            _sliders[row].setMajorTickSpacing(1);
            _sliders[row].setPaintTicks(true);
            _sliders[row].setSnapToTicks(true);
            _sliders[row].setPaintLabels(true);
            gridPanel.add(_sliders[row]);

            Hashtable numberToLabel = new Hashtable();
            numberToLabel.put(new Integer(0), new JLabel("General"));
            numberToLabel.put(new Integer(1), new JLabel(""));
            numberToLabel.put(new Integer(2), new JLabel("Specific"));
            _sliders[row].setLabelTable(numberToLabel);

            // ======== Status ========
            _status[row] = new JLabel("UNTRAINED", centerAlign);
            JPanel labelPanel = new JPanel(new BorderLayout());
            labelPanel.add(_status[row], BorderLayout.NORTH);
            gridPanel.add(labelPanel);
        }

        JPanel northPanel = new JPanel(new BorderLayout());
        // Putting the grid in NORTH of a BorderLayout keeps it at its preferred height, so rows
        // are not stretched when the viewport is taller.
        northPanel.add(gridPanel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(northPanel);
        add(scrollPane, BorderLayout.CENTER);

        JPanel headingPanel = new JPanel(new GridLayout(1, 3));
        headingPanel.add(new JLabel ("Select Modules", centerAlign));
        headingPanel.add(new JLabel("Detail", centerAlign));
        headingPanel.add(new JLabel("Status", centerAlign));
        // As the column header, the headings stay fixed while the rows scroll under them.
        scrollPane.setColumnHeaderView(headingPanel);
    }

    /**
     * Call this just after the constructor if this is interface is being
     * used to set the training defaults for a network (rather than for the
     * actual training process.  Static means that the settings can be changed,
     * but they internally default back to the default setting for each
     * networker.
     */

    public void setIsStatic(boolean isStatic)
    {
        _isStatic = isStatic;
    }

    /**
     * Use the trainer manager to show the start training for the
     * given networker.
     */

    public void showStartTraining(long networkerId)
    {
        MainPathSampleManager sampleManager = _trainerManager.
            getSampleManager();
        Networker[] networkers = sampleManager.getNetworkers();
        // Every networker is checked, so all rows with a matching id change. An unknown id changes
        // nothing.
        for (int i = 0; i < networkers.length; i++) {
            if (networkers[i].getId() == networkerId) {
                _status[i].setText("TRAINING ...");
            }
        }
    }

    /**
     * Use the trainer manager to show the stop training for the
     * given networker.
     */

    public void showStopTraining(long networkerId)
    {
        MainPathSampleManager sampleManager = _trainerManager.
            getSampleManager();
        Networker[] networkers = sampleManager.getNetworkers();
        for (int i = 0; i < networkers.length; i++) {
            if (networkers[i].getId() == networkerId) {
                // Unlike updateTrainingStatus, this also resets the row to "UNTRAINED" when
                // training did not complete, so "TRAINING ..." never stays after a stop.
                if (networkers[i].isTrained()) {
                    _status[i].setText("TRAINED");
                } else {
                    _status[i].setText("UNTRAINED");
                }
            }
        }
    }

    /**
     * Update the status of the one that just trained.
     */

    public void updateTrainingStatus(long networkerId)
    {
        MainPathSampleManager sampleManager = _trainerManager.
            getSampleManager();
        Networker[] networkers = sampleManager.getNetworkers();
        for (int i = 0; i < networkers.length; i++) {
            if (networkers[i].getId() == networkerId) {
                // Only a finished training changes the text; otherwise the row keeps whatever
                // status it already showed.
                if (networkers[i].isTrained()) {
                    _status[i].setText("TRAINED");
                }
            }
        }
    }

    /**
     * Return a reference to the MainPathTrainerManager used for training.
     */

    public MainPathTrainerManager getTrainerManager()
    {
        return _trainerManager;
    }

    public void itemStateChanged(ItemEvent e)
    {
        MainPathSampleManager sampleManager = _trainerManager.
            getSampleManager();

        for (int i = 0; i < _selectBoxes.length; i++) {
            // The source is matched by identity. Its position i then picks networker i, so the
            // networker order must match construction order.
            if (e.getSource() == _selectBoxes[i]) {
                Networker networker = sampleManager.getNetworkers()[i];
                // Static mode puts the box back to the manager's value. That setSelected fires one
                // more item event, which finds the states already equal, so the loop ends.
                if (_isStatic) {
                    boolean toTrain = _trainerManager.toTrain(networker);
                    _selectBoxes[i].setSelected(toTrain);
                } else {
                    boolean toTrain = _selectBoxes[i].isSelected();
                    _trainerManager.setToTrain(networker, toTrain);
                }
            }
        }
    }

    public void stateChanged(ChangeEvent e)
    {
        MainPathSampleManager sampleManager = _trainerManager.
            getSampleManager();

        for (int i = 0; i < _sliders.length; i++) {
            if (e.getSource() == _sliders[i]) {
                Networker networker = sampleManager.getNetworkers()[i];
                // Same revert as for the check boxes: the slider snaps back to the manager's
                // stored level instead of writing a new one.
                if (_isStatic) {
                    int level = _trainerManager.getTrainingLevel(networker);
                    _sliders[i].setValue(level);
                } else {
                    int newLevel = _sliders[i].getValue();
                    _trainerManager.setTrainingLevel(networker, newLevel);
                }
            }
        }
    }
}
