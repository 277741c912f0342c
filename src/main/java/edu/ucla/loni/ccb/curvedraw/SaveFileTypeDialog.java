package edu.ucla.loni.ccb.curvedraw;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

public class SaveFileTypeDialog extends JDialog implements ActionListener {

  public static final String DIALOG_FRAME_TITLE = "Select Output File Type";
  
  private static String OK_CMD = "Ok";
  private static String CANCEL_CMD = "Cancel";
  private static String UCF_CMD = "Ucf";
  private static String OBJ_CMD = "Obj";
  private static String VTK_CMD = "Vtk";
  private static String CURVE_DRAW_CMD = "CurveDrawAscii";
  
  /**
   * Stays CLOSED_OPTION until a button or the window close changes it. Any value other than
   * OK_OPTION makes getOK() return false.
   */
  private int _returnValue = JOptionPane.CLOSED_OPTION;

  private static String curveDrawString = "Save as CurveDraw Text (.cdw or text)";
  private static String vtkString = "Save as VTK (.vtp)";
  private static String ucfString = "Export as UCF   (loses information)";
  private static String objString = "Export as OBJ   (loses information)";

  /**
   * Starts as VTK to match vtkButton, which createUIComponents selects at start. Change both
   * together.
   */
  private SaveAsFileTypeEnum _fileType = SaveAsFileTypeEnum.VTK;
  
  private JRadioButton ucfButton = new JRadioButton(ucfString);
  private JRadioButton curveDrawButton = new JRadioButton(curveDrawString);
  private JRadioButton vtkButton = new JRadioButton(vtkString);
  private JRadioButton objButton = new JRadioButton(objString);

  //
  // Use this method to show the dialog.
  // true means the user selected an
  // option and clicked OK,
  // false means the user clicked Cancel
  // or closed the dialog.
  //
  public boolean showDialog() throws HeadlessException {    
    // The dialog is modal, so this blocks until OK, Cancel or closing the window hides it; the
    // result is read only after that.
    setVisible(true);
    return getOK();
  } // end of showDialog()

  public SaveFileTypeDialog(JFrame frame) {
    super(frame, "Output file format", true);
    
    JPanel content = createUIComponents();
    
    setSize(350,150);
    setLocationRelativeTo(frame);
    setContentPane(content);
    pack();
    
    this.addWindowListener(new WindowAdapter() {
      @Override
      public void windowClosing(WindowEvent e) {
        // Closing the window stores 1, the same as Cancel, so getOK() returns false.
        _returnValue = 1;
      }
    });    
  }

  public boolean getOK() {
    return (_returnValue == JOptionPane.OK_OPTION);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    // Commands must match the strings given to setActionCommand in createUIComponents. Any other
    // command is ignored.
    String cmd = e.getActionCommand();

    if (cmd.equals(OK_CMD)) {
      _returnValue = JOptionPane.OK_OPTION;
      setVisible(false);
    } else if (cmd.equals(CANCEL_CMD)) {
      // Any value other than OK_OPTION reads as "not OK".
      _returnValue = 1;
      setVisible(false);
    } else if (cmd.equals(VTK_CMD)) {
      _setSelectedFileType(SaveAsFileTypeEnum.VTK);
    } else if (cmd.equals(UCF_CMD)) {
      _setSelectedFileType(SaveAsFileTypeEnum.UCF);
    } else if (cmd.equals(CURVE_DRAW_CMD)) {
      _setSelectedFileType(SaveAsFileTypeEnum.CDW);
    } else if (cmd.equals(OBJ_CMD)) {
      _setSelectedFileType(SaveAsFileTypeEnum.OBJ);
    }
    // else fall thru.
  } // end of actionPerformed()

  public SaveAsFileTypeEnum getFileType() {
    return _fileType;
  }

  // The programmer must know enough to pass this method a non-null file type
  public void _setSelectedFileType(SaveAsFileTypeEnum type) {
    _fileType = type;
    
    // The ButtonGroup clears the previously selected button, so only the matching button needs
    // setting.
    if (type.equals(SaveAsFileTypeEnum.VTK))
      vtkButton.setSelected(true);
    else if (type.equals(SaveAsFileTypeEnum.UCF))
      ucfButton.setSelected(true);
    else if (type.equals(SaveAsFileTypeEnum.CDW))
      curveDrawButton.setSelected(true);
    else if (type.equals(SaveAsFileTypeEnum.OBJ))
      objButton.setSelected(true);
  }


  private JPanel createUIComponents() {
    // use a BorderLayout
    JPanel ui = new JPanel(new BorderLayout());

    // Make and configure the radio buttons.
    ucfButton.setMnemonic(KeyEvent.VK_B);
    ucfButton.setActionCommand(UCF_CMD);

    curveDrawButton.setMnemonic(KeyEvent.VK_C);
    curveDrawButton.setActionCommand(CURVE_DRAW_CMD);

    vtkButton.setMnemonic(KeyEvent.VK_D);
    vtkButton.setActionCommand(VTK_CMD);
    vtkButton.setSelected(true);

    objButton.setActionCommand(OBJ_CMD);

    // Put the radio buttons in a group so that doing selecting one of
    // them unselects the other.
    ButtonGroup group = new ButtonGroup();
    // Without the group, several formats could be checked at once while _fileType held only the
    // last one clicked.
    group.add(vtkButton);
    group.add(curveDrawButton);
    group.add(objButton);
    group.add(ucfButton);

    // Add a listener for action events; the buttons will
    // send events, of course, when the user selects them.
    ucfButton.addActionListener(this);
    curveDrawButton.addActionListener(this);
    vtkButton.addActionListener(this);
    objButton.addActionListener(this);   

    JButton ok = new JButton("Ok");
    JButton cancel = new JButton("Cancel");
    ok.addActionListener(this);
    ok.setActionCommand(OK_CMD);
    cancel.addActionListener(this);
    cancel.setActionCommand(CANCEL_CMD);
    
    // Make a panel for the radio buttons.
    // use a GridLayout with 
    // 1 column, unlimited rows
    JPanel radioPanel = new JPanel(new GridLayout(0,1));
    radioPanel.add(vtkButton);
    radioPanel.add(curveDrawButton);
    radioPanel.add(objButton);
    radioPanel.add(ucfButton);

    // put the radio button panel at the left (West)
    // of the background panel
    ui.add(radioPanel, BorderLayout.BEFORE_LINE_BEGINS);
    
    // One row, with columns growing as buttons are added, so OK and Cancel sit side by side.
    JPanel okCancelPanel = new JPanel(new GridLayout(1,0));
    okCancelPanel.add(ok);
    okCancelPanel.add(cancel);
    
    ui.add(okCancelPanel, BorderLayout.SOUTH);
    
    // Add a border
    ui.setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
    
    JLabel lblNewLabel = new JLabel("Select Output File Format");
    lblNewLabel.setFont(new Font("Lucida Grande", Font.PLAIN, 16));
    lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
    
    ui.add(lblNewLabel, BorderLayout.NORTH);

    return ui;
  } // end of createUIComponents()
  
  public static void main(String[] args) {
    // Stays null when the user cancels or closes the dialog.
    SaveAsFileTypeEnum type = null;   
    SaveFileTypeDialog fileTypeDialog = new SaveFileTypeDialog(new JFrame());
    

    if (fileTypeDialog.showDialog()) {
      type = fileTypeDialog.getFileType();
    }

    System.out.println("type = " + type);
  } // end of main()

} // end of class SaveFileTypeDialog
