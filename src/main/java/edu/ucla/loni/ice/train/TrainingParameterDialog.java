/*
 * Asks for a number of training cycles in a modal dialog whose constructor does not return until
 * the dialog is hidden or closed. The field starts at the last stored cycle count; a button press
 * accepts only a positive integer, stores it as the new default, records whether Continue Training
 * was chosen and hides the dialog. Afterwards the caller reads getNumberOfCycles, which is null
 * unless a button accepted a value, and continueTraining.
 */
package edu.ucla.loni.ice.train;

import edu.ucla.loni.ice.PreferenceManager;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TrainingParameterDialog extends JDialog
    implements ActionListener
{
    private static String TRAIN = "Train";
    private static String RETRAIN = "Retrain";
    private static String CONTINUE_TRAIN = "Continue Training";
    
    private JTextField _cyclesField;
    private int _defaultCycles;
    private boolean _continueTraining;
    /**
     * Stays false if the window is closed without a valid press, so getNumberOfCycles returns
     * null.
     */
    private boolean _isValid = false;
    
    public TrainingParameterDialog(boolean allowContinueTraining)
    {
        super((JFrame)null, "Select Training Parameters", true);

        _defaultCycles = PreferenceManager.getLastNumberOfTrainingCycles();

        getContentPane().setLayout(new BorderLayout());
        
        JPanel cyclePanel = new JPanel();
        cyclePanel.add(new JLabel("Number Of Training Cycles:", JLabel.TRAILING));
        _cyclesField = new JTextField("" + _defaultCycles, 4);
        cyclePanel.add(_cyclesField);
        getContentPane().add(cyclePanel, BorderLayout.CENTER);

        JPanel buttonPanel = new JPanel(new BorderLayout());
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        // Without earlier training only Train is offered; otherwise Retrain and Continue Training,
        // both handled by actionPerformed.
        if (!allowContinueTraining)
        {
            JPanel trainPanel = new JPanel();
            JButton trainButton = new JButton(TRAIN);
            trainButton.setFocusPainted(false);
            trainButton.addActionListener(this);
            trainPanel.add(trainButton);
            buttonPanel.add(trainPanel, BorderLayout.CENTER);
        }
        else
        {
            JPanel retrainPanel = new JPanel();
            JButton retrainButton = new JButton(RETRAIN);
            retrainButton.setFocusPainted(false);
            retrainButton.addActionListener(this);
            retrainPanel.add(retrainButton);
            buttonPanel.add(retrainPanel, BorderLayout.WEST);

            JPanel continuePanel = new JPanel();
            JButton continueButton = new JButton(CONTINUE_TRAIN);
            continueButton.setFocusPainted(false);
            continueButton.addActionListener(this);
            continuePanel.add(continueButton);
            buttonPanel.add(continuePanel, BorderLayout.EAST);
        }
            
        pack();
        setLocationRelativeTo(null);
        // Blocks here until the dialog is hidden, because it is modal.
        setVisible(true);
    }

    public Integer getNumberOfCycles()
    {
        // Re-parses the field, which still holds the accepted value because actionPerformed hides
        // the dialog right after validating it.
        if (!_isValid) return null;
        
        try
        {
            return Integer.valueOf(_cyclesField.getText());
        }
        catch (Exception e)
        {
            return null;
        }
    }

    public boolean continueTraining()
    {
        return _continueTraining;
    }

    public void actionPerformed(ActionEvent e)
    {
        int value;
        try
        {
            // Input such as abc or 0 puts the default back in the field and keeps the dialog open.
            value = Integer.parseInt(_cyclesField.getText());
        }
        catch (Exception ex)
        {
            _cyclesField.setText("" + _defaultCycles);
            return;
        }
        if (value <= 0)
        {
            _cyclesField.setText("" + _defaultCycles);
            return;
        }
        PreferenceManager.setLastNumberOfTrainingCycles(value);

        // Train and Retrain both give false; only Continue Training gives true.
        _continueTraining = CONTINUE_TRAIN.equals(e.getActionCommand());
        
        _isValid = true;
        hide();
    }
}
