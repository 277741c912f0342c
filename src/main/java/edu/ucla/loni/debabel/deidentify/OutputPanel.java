package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.source.SourceSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A container for GUI components that present the resulting de-identified
 * files from the operation of de-identification.
 */
public class OutputPanel extends JPanel
  implements ActionListener, Operable, TypeListener
{
  /**
   * The colors come from InputPanel, so valid and errored entries look the same in both panels.
   */
  private static Color VALID_COLOR = InputPanel.VALID_COLOR;
  private static Color ERROR_COLOR = InputPanel.ERROR_COLOR;
  private static String TITLE = "De-identified Files";
  private static String RUN = "Run";
  private static String STOP = "Stop -->";
  private static String DONE = "Done!";

  private OutputEngine _outputEngine;
  private JFrame _parent;
  private OptionPanel _optionPanel;
  private MultiCountPanel _typePanel;
  private JButton _runButton;
  private JLabel _runLabel;
  private ImageIcon _runIcon;
  private ImageIcon _runningIcon;

  /**
   * Constructs the output GUI that processes the given source files using the
   * given object engines.
   *
   * @param parent         the parent frame on which this panel is placed
   * @param optionPanel    the options for de-identification
   * @param outputEngine   the engine that does de-identification
   * @param runIcon        the icon for the "Run" state
   * @param runningIcon    the icon for the "Stop" state
   */
  public OutputPanel(JFrame parent, OptionPanel optionPanel,
    OutputEngine outputEngine, ImageIcon runIcon, ImageIcon runningIcon)
  {
    super(new BorderLayout());
    setOpaque(false);
    _parent = parent;
    _optionPanel = optionPanel;
    _runIcon = runIcon;
    _runningIcon = runningIcon;

    // Register this listener with the engine that does the work.
    _outputEngine = outputEngine;
    // From here on the engine reports each result to this panel through the TypeListener methods.
    _outputEngine.setTypeListener(this);

    // Set the container.
    Border border = BorderFactory.createLineBorder(Color.lightGray);
    int justification = TitledBorder.DEFAULT_JUSTIFICATION;
    int position = TitledBorder.DEFAULT_POSITION;
    border = BorderFactory.createTitledBorder(border, TITLE,
      justification, position, null, Color.black);
    setBorder(border);

    JPanel mainPanel = new JPanel(new BorderLayout());
    mainPanel.setOpaque(false);
    add(mainPanel, BorderLayout.WEST);

    // Add the file-type panel.
    _typePanel = new MultiCountPanel(_parent);
    mainPanel.add(_typePanel, BorderLayout.SOUTH);

    // Add the "Run" button.
    _runLabel = new JLabel(RUN);
    _runLabel.setEnabled(false);
    _runButton = new JButton(_runIcon);
    // The basic UI replaces the look-and-feel delegate so that only the icon is drawn; the margin
    // and painting flags below remove the rest of the button frame.
    _runButton.setUI((BasicButtonUI) BasicButtonUI.createUI(_runButton));
    _runButton.setMargin(new Insets(0, 0, 0, 0));
    _runButton.setContentAreaFilled(false);
    _runButton.setFocusPainted(false);
    _runButton.setBorderPainted(false);
    _runButton.setEnabled(false);  // disable until the inputs are complete
    _runButton.setToolTipText("Deidentify the input files");
    _runButton.addActionListener(this);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    buttonPanel.add(_runLabel);
    buttonPanel.add(_runButton);
    add(buttonPanel, BorderLayout.EAST);
  }//end constructor()

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.Operable.
  ////////////////////////////////////////////////////////

  /**
   * Sets whether input and output files are acceptable, and thus, run-able.
   *
   * @param acceptInput  true if and only if input and output files are
   *                     acceptable
   */
  public void setAcceptInput(boolean acceptInput)
  {
    // Set the components of the count panel.
    _typePanel.setAcceptInput(acceptInput);

    // Set the components of this panel.
    if (!_outputEngine.inputFilesExist())
    {
      // No input files
      _runLabel.setEnabled(false);
      // With no input files, everything resets to the idle "Run" state and old results are
      // cleared, whatever acceptInput says.
      _runLabel.setText(RUN);
      _runButton.setEnabled(false);
      _runButton.setIcon(_runIcon);
      _typePanel.removeAllObjects();
    }//end if
    else if (!acceptInput)
    {
      // Running
      _runLabel.setText(STOP);
      // While running, the button stays enabled, so a second click reaches actionPerformed as a
      // stop request.
      _runButton.setIcon(_runningIcon);
    }//end else if
    else if (STOP.equals(_runLabel.getText()))
    {
      // Done
      _runLabel.setText(DONE);
      // This branch is reached only when the label still reads STOP, which means acceptInput
      // turned true after a run. The label then reads DONE, and a click starts a new run because
      // only STOP means stop.
      _runButton.setIcon(_runIcon);
    }//end else if
    else
    {
      // Finished loading input files.
      _runLabel.setEnabled(true);
      // Any other true value, such as after the inputs finish loading, returns to the ready "Run"
      // state.
      _runLabel.setText(RUN);
      _runButton.setEnabled(true);
      _runButton.setIcon(_runIcon);
    }//end else
  }//end setAcceptInput(boolean)

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.TypeListener.
  ////////////////////////////////////////////////////////

  /**
   * Shows the type of the file which produced an error during de-identification.
   *
   * @param uri          the URI of the input
   * @param errorName   a string describing the type of the error
   */
  public void isErrored(URI uri, String errorName)
  {
    _typePanel.addObject(errorName, uri, ERROR_COLOR);
    // Each new entry can change the size of the count panel, so the frame is revalidated and
    // packed to fit it.
    _parent.validate();
    _parent.pack();
  }//end isErrored(URI)

  /**
   * Shows the type of the invalid set of files.
   *
   * @param set          the source set
   * @param errorName   a string describing the type of the error
   */
  public void isErrored(SourceSet set, String errorName)
  {
    _typePanel.addObject(errorName, set, ERROR_COLOR);
    _parent.validate();
    _parent.pack();
  }//end isErrored(SourceSet)

  /**
   * Shows the type of the de-identified file.
   *
   * @param set      the set of corresponding anonymized files
   * @param validName  a string describing the type of the de-identified file
   */
  public void isValid(SourceSet set, String validName)
  {
    _typePanel.addObject(validName, set, VALID_COLOR);
    _parent.validate();
    _parent.pack();
  }//end isValid(SourceSet)

  ////////////////////////////////////////////////////////
  // Implements java.awt.event.ActionListener.
  ////////////////////////////////////////////////////////

  /**
   * Handles the event of clicking the "Run" button.
   */
  public void actionPerformed(ActionEvent e)
  {
    // Check running status.
    if (_runLabel.getText().equals(STOP))
    {
      // Stop the engine
      _outputEngine.stopEngine();
      // The label text is the only run-state flag. Stopping returns at once and skips all the
      // output checks.
      return;
    }//end if

    // Check the existence and accessibility of the output path.
    File outputDir = new File(_optionPanel.getOutputDirectory());
    // An existing plain file is rejected first, so mkdirs is tried only for paths that do not
    // exist at all.
    if (outputDir.exists() && !outputDir.isDirectory())
    {
      String msg = "The output directory is not a directory.";
      JOptionPane.showMessageDialog(
        _parent, msg, "Not A Directory", JOptionPane.ERROR_MESSAGE);
      return;
    }//end if
    if (!outputDir.exists())
    {
      String msg = "The output directory does not exist.\n" +
        "Would you like to create it?";
      int answer = JOptionPane.showConfirmDialog(_parent, msg,
        "Create Directory?", JOptionPane.OK_CANCEL_OPTION);
      // Cancelling or closing the dialog aborts without creating anything.
      if (answer != JOptionPane.OK_OPTION)
      {
        return;
      }//end if
      else if (!outputDir.mkdirs())
      {
        msg = "Unable to create the directory.";
        JOptionPane.showMessageDialog(
          _parent, msg, "Can't Create Directory", JOptionPane.ERROR_MESSAGE);
        return;
      }//end if
    }//end if
    // This check comes after a possible mkdirs, so a freshly created directory is tested too.
    if (!outputDir.canWrite())
    {
      String msg = "Cannot write to the output directory.";
      JOptionPane.showMessageDialog(_parent, msg, "Can't Write To Directory",
        JOptionPane.ERROR_MESSAGE);
      return;
    }//end if

    // Clear all of the previous lists before starting.
    _typePanel.removeAllObjects();

    // Set the de-identify operations.
    String newSubjectId = _optionPanel.getNewSubjectId();
    // The absolute path keeps the engine independent of the working directory, and the subject ID
    // is passed as typed, even when empty. Arguments must be set before the engine thread starts
    // below, which keeps the work off the event dispatch thread.
    _outputEngine.setArguments(outputDir.getAbsolutePath(), newSubjectId);

    // Start the engine.
    new Thread(_outputEngine).start();
  }//end actionPerformed(ActionEvent)

}//end class OutputPanel
