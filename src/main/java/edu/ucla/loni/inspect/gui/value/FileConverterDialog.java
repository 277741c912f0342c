package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.convert.FileFormat;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * FileConverterDialog offers a user interface to convert the image format.
 */
public class FileConverterDialog extends JDialog implements ActionListener {
    
    /**
     * Construct a dialog to let user convert file format.
     *
     * @param parent  the parent frame
     * @param fileFormat  the file format
     * @param sourceName  the source file need to be cnverted 
     */
    public FileConverterDialog(final JFrame parent, final FileFormat fileFormat, final String 
            sourceName) {
        super(parent);

        _sourceName = sourceName;
        
        // The source format picks every default in the dialog. An Analyze source defaults to MINC
        // output, and any other source defaults to Analyze output.
        boolean isAnalyze = (fileFormat == FileFormat.ANALYZE);
            
        // The title starts as Analyze and switches to MINC for an Analyze source, so it matches
        // the radio button selected below.
        setTitle("Convert to " + _ANALYZE_FILE_FORMAT);
        if (isAnalyze) {
            setTitle("Convert to " + _MINC_FILE_FORMAT);
        }
        setResizable(false);
        setModal(true);
        
        final FlowLayout flowLayoutLeft = new FlowLayout(FlowLayout.LEFT);
        final JPanel top = new JPanel(flowLayoutLeft);
        
        final JLabel outputType = new JLabel("Output Type: ");
        top.add(outputType);
        
        // Exactly one of Analyze or MINC starts selected, following isAnalyze. NIfTI is never
        // selected at first.
        _analyzeButton = new JRadioButton("  " + _ANALYZE_FILE_FORMAT, !isAnalyze);
        _analyzeButton.setActionCommand(_RADIO_BUTTON_IS_CLICKED);
        _analyzeButton.addActionListener(this);
        _mincButton = new JRadioButton("  " + _MINC_FILE_FORMAT, isAnalyze);
        _mincButton.setActionCommand(_RADIO_BUTTON_IS_CLICKED);
        _mincButton.addActionListener(this);
        _niftiButton = new JRadioButton("  " + _NIFTI_FILE_FORMAT, false);
        _niftiButton.setActionCommand(_RADIO_BUTTON_IS_CLICKED);
        _niftiButton.addActionListener(this);
        final ButtonGroup outputTypeGroup = new ButtonGroup();
        
        // The button for the source's own format is left out of both the group and the panel. Only
        // the other two formats can be picked, so a file is never converted to its own format.
        if (fileFormat != FileFormat.ANALYZE) {
            outputTypeGroup.add(_analyzeButton);
            top.add(_analyzeButton);
        }
        if (fileFormat != FileFormat.MINC) {
            outputTypeGroup.add(_mincButton);
            top.add(_mincButton);
        }
        if (fileFormat != FileFormat.NIFTI) {
            outputTypeGroup.add(_niftiButton);
            top.add(_niftiButton);
        }
        
        final Insets buttonMargin = new Insets(2, 6, 2, 6);
        
        final JPanel middle = new JPanel(flowLayoutLeft);
        final JLabel outputDirectory = new JLabel("Output File Name: ");
        
        // This default name has to agree with the preselected radio button, otherwise the field
        // and the selection start out of step.
        FileFormat targetFormat = (isAnalyze) ? FileFormat.MINC : FileFormat.ANALYZE;
        String targetName = _getTargetName(targetFormat);
        _directoryField = new JTextField(40);
        _directoryField.setText(targetName);
        
        final JButton browseButton = new JButton("Browse...");
        browseButton.setMargin(buttonMargin);
        browseButton.setActionCommand(_BROWSE_BUTTON_IS_CLICKED);
        browseButton.addActionListener(this);
        
        middle.add(outputDirectory);
        middle.add(_directoryField);
        middle.add(browseButton);
        
        final JPanel bottom = new JPanel();
        _convertButton = new JButton("CONVERT");
        _convertButton.setMargin(buttonMargin);
        _convertButton.setActionCommand(_CONVERT_BUTTON_IS_CLICKED);
        _convertButton.addActionListener(this);
        
        _finishedLabel = new JLabel("Finished");
        _finishedLabel.setVisible(false);
        
        bottom.add(_convertButton);
        bottom.add(_finishedLabel);
        
        final BorderLayout borderLayout = new BorderLayout();
        
        setLayout(borderLayout);
        add(top, BorderLayout.NORTH);
        add(middle, BorderLayout.CENTER);
        add(bottom, BorderLayout.SOUTH);

        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Packing comes before positioning, so the dialog is centred on the parent using its final
        // size.
        pack();
        setLocationRelativeTo(parent);
        // The dialog is modal, so this call blocks and the constructor returns only after the
        // dialog is closed. It must therefore stay the last step.
        setVisible(true);
    }
    
    /**
     * Implement the event interface.
     * 
     * @param e  the incoming event object.
     */
    public void actionPerformed(final ActionEvent e) {
        String action = e.getActionCommand();
        
        if (_BROWSE_BUTTON_IS_CLICKED.equals(action)) {
            JFileChooser fileChooser = new JFileChooser();
            fileChooser.setDialogTitle("Choose the Output Name");
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            
            // The chooser starts from the name currently in the field, whether proposed or typed.
            File startFile = new File(_directoryField.getText());
            fileChooser.setSelectedFile(startFile);
            
            int selected = fileChooser.showSaveDialog(null);
            if (selected == JFileChooser.APPROVE_OPTION) {
                // In FILES_ONLY mode this holds the chosen file, and its absolute path replaces
                // the field text.
                _saveDirectory = fileChooser.getSelectedFile();
                fileChooser.setCurrentDirectory(_saveDirectory);
                String directoryPath = _saveDirectory.getAbsolutePath();
                _directoryField.setText(directoryPath);
            }
            return;
        }
        
        if (_CONVERT_BUTTON_IS_CLICKED.equals(action)) {
            // Hiding the button keeps conversion from being started a second time from this dialog
            // while it runs.
            _convertButton.setVisible(false);
            
            _finishedLabel.setText("Converting ...");
            _finishedLabel.setVisible(true);
            
            // Analyze is the fallback when neither MINC nor NIfTI is selected.
            FileFormat targetFormat = FileFormat.ANALYZE;
            if (_mincButton.isSelected()) {
                targetFormat = FileFormat.MINC;
            }
            if (_niftiButton.isSelected()) {
                targetFormat = FileFormat.NIFTI;
            }
            
            // The field text is used as the output path as it stands, including any edits the user
            // made.
            FileConverter converter = new FileConverter(this, _sourceName, 
                    _directoryField.getText(), targetFormat);
            
            // The conversion runs off the event dispatch thread, so the modal dialog keeps
            // repainting while it works.
            new Thread(converter).start();
            
            return;
        }
        
        // Changing the format resets both the title and the proposed name, so any name typed or
        // browsed before is overwritten.
        if (_RADIO_BUTTON_IS_CLICKED.equals(action)) {
            String title = "Convert to ";
            String targetName;
            if (_analyzeButton.isSelected()) {
                setTitle(title + _ANALYZE_FILE_FORMAT);
                targetName = _getTargetName(FileFormat.ANALYZE);
                _directoryField.setText(targetName);
                return;
            } 
            if (_mincButton.isSelected()) {
                setTitle(title + _MINC_FILE_FORMAT);
                targetName = _getTargetName(FileFormat.MINC);
                _directoryField.setText(targetName);
                return;
            } 
            if (_niftiButton.isSelected()) {
                setTitle(title + _NIFTI_FILE_FORMAT);
                targetName = _getTargetName(FileFormat.NIFTI);
                _directoryField.setText(targetName);
                return;
            }
        }
    }

    /**
     * Construct the target file name according to the chosen file format.
     *
     * @param  targetFormat  the format for the final converted file
     *
     * @return the target file name
     */
    private String _getTargetName(final FileFormat targetFormat) {
        String targetName = _sourceName;
        
        // The length is taken before stripping and is used only to cut the four-character
        // extension.
        int length = targetName.length();
        
        // The extension check ignores case. For example, "scan.IMG" with a NIfTI target becomes
        // "scan.nii". A name such as "scan.nii.gz" is not stripped and becomes "scan.nii.gz.mnc".
        if (targetName.toLowerCase().endsWith(".hdr")
                || targetName.toLowerCase().endsWith(".img")
                || targetName.toLowerCase().endsWith(".mnc")
                || targetName.toLowerCase().endsWith(".nii")) {
            targetName = targetName.substring(0, length - 4);            
        }
        
        // The appended extension is always lowercase. An Analyze target always gets ".hdr", even
        // when the source ended in ".img".
        if (targetFormat == FileFormat.ANALYZE) {
            targetName = targetName + ".hdr";
        }
        else if (targetFormat == FileFormat.MINC) { 
            targetName = targetName + ".mnc";
        }
        else if (targetFormat == FileFormat.NIFTI) { 
            targetName = targetName + ".nii";
        }
        
        return targetName;
    }
    
    /** Action command for the event produced by a button. */
    private static final String _BROWSE_BUTTON_IS_CLICKED = "browse";

    /** Action command for the event produced by a button. */
    private static final String _CONVERT_BUTTON_IS_CLICKED = "convert";

    /** Action command for the event produced by a radio button. */
    private static final String _RADIO_BUTTON_IS_CLICKED = "radio";

    /** The String which named the Analyze format. */
    private static final String _ANALYZE_FILE_FORMAT = FileFormat.ANALYZE.getName();
    
    /** The String which named the MINC format. */
    private static final String _MINC_FILE_FORMAT = FileFormat.MINC.getName();
    
    /** The String which named the NIFTI format. */
    private static final String _NIFTI_FILE_FORMAT = FileFormat.NIFTI.getName();
    
    /** The text field for user to type the image directory. */
    private JTextField _directoryField;

    /** The chosen directory. */
    private File _saveDirectory;
    
    /** The button to begin file conversion. */
    private JButton _convertButton;
    
    /** The label to indicate the progress of file conversion. */
    private JLabel _finishedLabel;
    
    /** The button to choose Analyze file format. */
    private JRadioButton _analyzeButton;
    
    /** The button to choose MINC file format. */
    private JRadioButton _mincButton;
    
    /** The button to choose NIFTI file format. */
    private JRadioButton _niftiButton;
    
    /** The source file needed to be converted. */
    private String _sourceName;

}
