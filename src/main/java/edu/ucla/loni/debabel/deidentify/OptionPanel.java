package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.debabel.events.PropertyManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A container for GUI components that set options for de-identification.
 */
public class OptionPanel extends JPanel implements ActionListener
{
  private static String TITLE = "Options";
  private static String BROWSE = "Browse...";
  private static String CHOOSE_TITLE = "Select the Output Directory";
  private static int ID_MAX = 10; // max input size for Subject ID

  private JTextField _dirTextField;
  private JButton _browseButton;
  private JTextField _newIdTextField;

  /**
   * Constructs an instance that presents the given logo.
   *
   * @param loniLogo  the icon to display
   */
  public OptionPanel(ImageIcon loniLogo)
  {
    // Set the container.
    setOpaque(false);
    // The titled border is drawn over a light gray line; passing null as the font keeps the
    // default title font.
    Border border = BorderFactory.createLineBorder(Color.lightGray);
    int justification = TitledBorder.DEFAULT_JUSTIFICATION;
    int position = TitledBorder.DEFAULT_POSITION;
    border = BorderFactory.createTitledBorder(border, TITLE, justification,
      position, null, Color.black);
    setBorder(border);

    // Add the logo.
    JLabel logoLabel = new JLabel(loniLogo);
    add(logoLabel);

    // Add the option panel.
    JPanel mainPanel = new JPanel();
    mainPanel.setOpaque(false);
    mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));
    add(mainPanel);

    // Add the panel for the output directory.
    JPanel dirPanel = new JPanel();
    dirPanel.setOpaque(false);
    // Both rows use LEFT_ALIGNMENT because the vertical BoxLayout lines its children up by
    // alignmentX, and mixed values would shift the rows against each other.
    dirPanel.setAlignmentX(LEFT_ALIGNMENT);
    mainPanel.add(dirPanel);
    JLabel dirLabel = new JLabel("Output Directory:", SwingConstants.RIGHT);
    dirPanel.add(dirLabel);
    String propertyName = "Last executable jar file created.";
    PropertyManager manager = PropertyManager.getInstance();
    String fileName = manager.getStringProperty(propertyName);
    // Only the literal "." is turned into an absolute path so the field shows a real location; any
    // other stored value is shown as it is.
    if (".".equals(fileName))
    {
      File dir = new File(fileName);
      fileName = dir.getAbsolutePath();
    }//end if
    _dirTextField = new JTextField(fileName, 20);
    dirPanel.add(_dirTextField);
    _browseButton = new JButton(BROWSE);
    _browseButton.setToolTipText("Browse file system");
    _browseButton.addActionListener(this);
    _browseButton.setFocusPainted(false);
    dirPanel.add(_browseButton);

    // Add the panel for the new subject id.
    JPanel idPanel = new JPanel();
    idPanel.setOpaque(false);
    idPanel.setAlignmentX(LEFT_ALIGNMENT);
    mainPanel.add(idPanel);
    JLabel idLabel = new JLabel("New Subject ID:", SwingConstants.RIGHT);
    idPanel.add(idLabel);

    _newIdTextField = new JTextField(ID_MAX);
    // The field is sized in columns by ID_MAX and its document is built with the same ID_MAX, so
    // the width and the input limit stay in step.
    _newIdTextField.setDocument(new MaxLengthDocument(ID_MAX));
    idPanel.add(_newIdTextField);

    // Resize both labels
    Dimension labelSize = dirLabel.getPreferredSize();
    // Both labels take the wider of the two preferred widths so that both text fields start at the
    // same x position.
    if (idLabel.getPreferredSize().width > labelSize.width)
    {
      labelSize.width = idLabel.getPreferredSize().width;
    }//end if
    dirLabel.setPreferredSize(labelSize);
    idLabel.setPreferredSize(labelSize);

    // Make the rows stuck-on width
    dirPanel.setMaximumSize(dirPanel.getPreferredSize());
    idPanel.setMaximumSize(idPanel.getPreferredSize());
  }//end constructor()

  /**
   * Returns the output directory the user has supplied.
   *
   * @return the output directory the user has supplied
   */
  public String getOutputDirectory()
  {
    return _dirTextField.getText();
  }//end getOutputDirectory()

  /**
   * Returns the new Subject ID the user has supplied.
   *
   * @return the new Subject ID the user has supplied
   */
  public String getNewSubjectId()
  {
    return _newIdTextField.getText();
  }//end getNewSubjectId()

  // Handle the selection of a new output directory.
  public void actionPerformed(ActionEvent e)
  {
    String propertyName = "Last executable jar file created.";
    PropertyManager manager = PropertyManager.getInstance();
    String fileName = manager.getStringProperty(propertyName);
    File lastDir = new File(fileName);
    JFileChooser chooser = new JFileChooser(lastDir);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle(CHOOSE_TITLE);
    chooser.setApproveButtonToolTipText("Choose the output directory");
    // A cancelled or failed dialog leaves both the field and the stored property unchanged.
    int returnValue = chooser.showDialog(this, "Select");
    if (returnValue != JFileChooser.APPROVE_OPTION)
    {
      return;
    }//end if

    String directory = chooser.getSelectedFile().getAbsolutePath();
    _dirTextField.setText(directory);
    // Storing the choice lets the next chooser, and the next panel built, start from this
    // directory.
    manager.setStringProperty(propertyName, directory);
  }//end actionPerformed(ActionEvent)
}//end class OptionPanel
