package edu.ucla.loni.debabel.deidentify;

import edu.ucla.loni.dataflow.source.SourceSet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * A container for GUI components that choose the input files and present
 * their types.
 */
public class InputPanel extends JPanel
  implements ActionListener, Operable, TypeListener
{
  public static Color VALID_COLOR = new Color(0, 128, 0);
  public static Color ERROR_COLOR = Color.red;
  private static String TITLE = "Input Files";
  private static String ADD = "Add...";
  private static String REMOVE = "Remove";
  private static String CHOOSE_TITLE = "Select Input Files and Directories";

  private JFrame _parent;
  private InputEngine _inputEngine;
  private DefaultListModel _listModel = new DefaultListModel();
  private JList _fileList;
  private JButton _addButton;
  private JButton _removeButton;
  private MultiCountPanel _typePanel;

  /**
   * Constructs the input GUI that hands the chosen files to the given engine.
   *
   * @param parent       the parent frame on which this panel is placed
   * @param inputEngine  the engine that identifies the input files
   */
  public InputPanel(JFrame parent, InputEngine inputEngine)
  {
    super(new BorderLayout());
    setOpaque(false);
    _parent = parent;

    // Register this listener with the engine that does the work.
    _inputEngine = inputEngine;
    _inputEngine.setTypeListener(this);

    // Set the container.
    Border border = BorderFactory.createLineBorder(Color.lightGray);
    border = BorderFactory.createTitledBorder(border, TITLE,
      TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
      null, Color.black);
    setBorder(border);

    // Add the list of chosen files and directories.
    _fileList = new JList(_listModel);
    _fileList.setVisibleRowCount(6);
    JScrollPane scrollPane = new JScrollPane(_fileList);
    add(scrollPane, BorderLayout.CENTER);

    // Add the buttons.
    JPanel buttonPanel = new JPanel();
    buttonPanel.setOpaque(false);
    _addButton = new JButton(ADD);
    _addButton.setToolTipText("Add input files and directories");
    _addButton.setFocusPainted(false);
    _addButton.addActionListener(this);
    buttonPanel.add(_addButton);
    _removeButton = new JButton(REMOVE);
    _removeButton.setToolTipText("Remove the selected input files");
    _removeButton.setFocusPainted(false);
    _removeButton.addActionListener(this);
    buttonPanel.add(_removeButton);
    add(buttonPanel, BorderLayout.EAST);

    // Add the file-type panel.
    _typePanel = new MultiCountPanel(_parent);
    add(_typePanel, BorderLayout.SOUTH);
  }//end constructor(JFrame, InputEngine)

  /**
   * Adds the given files and directories to the input and identifies all the
   * input files again.
   *
   * @param files  the files and directories to add
   */
  public void addInputFiles(File[] files)
  {
    for (int i = 0; i < files.length; i++)
    {
      if (!_listModel.contains(files[i]))
      {
        _listModel.addElement(files[i]);
      }//end if
    }//end for
    _identify();
  }//end addInputFiles(File[])

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.Operable.
  ////////////////////////////////////////////////////////

  /**
   * Enables or disables the components that change the input.
   *
   * @param acceptInput  true if and only if the input may be changed
   */
  public void setAcceptInput(boolean acceptInput)
  {
    _addButton.setEnabled(acceptInput);
    _removeButton.setEnabled(acceptInput);
    _typePanel.setAcceptInput(acceptInput);
  }//end setAcceptInput(boolean)

  ////////////////////////////////////////////////////////
  // Implements edu.ucla.loni.debabel.deidentify.TypeListener.
  ////////////////////////////////////////////////////////

  public void isErrored(final URI uri, final String errorName)
  {
    // Called on the engine's thread; the components change on the event thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _typePanel.addObject(errorName, uri, ERROR_COLOR);
        _parent.validate();
        _parent.pack();
      }//end run()
    });
  }//end isErrored(URI, String)

  public void isErrored(final SourceSet set, final String errorName)
  {
    // Called on the engine's thread; the components change on the event thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _typePanel.addObject(errorName, set, ERROR_COLOR);
        _parent.validate();
        _parent.pack();
      }//end run()
    });
  }//end isErrored(SourceSet, String)

  public void isValid(final SourceSet set, final String validName)
  {
    // Called on the engine's thread; the components change on the event thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        _typePanel.addObject(validName, set, VALID_COLOR);
        _parent.validate();
        _parent.pack();
      }//end run()
    });
  }//end isValid(SourceSet, String)

  ////////////////////////////////////////////////////////
  // Implements java.awt.event.ActionListener.
  ////////////////////////////////////////////////////////

  /**
   * Handles the "Add..." and "Remove" buttons.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == _removeButton)
    {
      Object[] selected = _fileList.getSelectedValues();
      for (int i = 0; i < selected.length; i++)
      {
        _listModel.removeElement(selected[i]);
      }//end for
      _identify();
      return;
    }//end if

    JFileChooser chooser = new JFileChooser();
    chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    chooser.setMultiSelectionEnabled(true);
    chooser.setDialogTitle(CHOOSE_TITLE);
    if (chooser.showDialog(this, "Select") != JFileChooser.APPROVE_OPTION)
    {
      return;
    }//end if
    addInputFiles(chooser.getSelectedFiles());
  }//end actionPerformed(ActionEvent)

  /**
   * Identifies all the listed files on the engine's thread.
   */
  private void _identify()
  {
    _typePanel.removeAllObjects();
    File[] files = new File[_listModel.size()];
    _listModel.copyInto(files);
    _inputEngine.setInputFiles(files);
    new Thread(_inputEngine).start();
  }//end _identify()
}//end class InputPanel
