/*
 * Shows a strip of four buttons that act on the current source file: export its column data as XML
 * or CSV, open it in a viewer, or open a converter dialog. Each button sends a lower-case command
 * string to one actionPerformed, which does nothing until a non-empty source name is set.
 * setImageFileName should be called on every file change, because it updates the name and also
 * decides from the cache's file format whether the convert button is shown.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.column.ColumnManager;
import edu.ucla.loni.inspect.column.XmlFileFilter;
import edu.ucla.loni.inspect.convert.FileFormat;
import edu.ucla.loni.inspect.convert.MetaDataFilter;
import edu.ucla.loni.inspect.gui.ExceptionManager;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.view.little.LittleLoniViewer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class ColumnControler extends JPanel implements ActionListener
{
    /**
     * These are the button labels only; actionPerformed matches separate lower-case action
     * commands set in the constructor.
     */
    public static final String _EXPORT_XML_BUTTON_NAME = "XML";
    public static final String _EXPORT_CSV_BUTTON_NAME = "CSV";
    public static final String _VIEWER_BUTTON_NAME = "VIEWER";
    public static final String _CONVERT_BUTTON_NAME = "CONVERT";
    
    private static String _EXPORT_XML_DIALOG_TITLE = "Save As XML";
    private static String _EXPORT_CSV_DIALOG_TITLE = "Save As CSV";

    private JButton _exportXmlButton;
    private JButton _exportCsvButton;
    private JButton _viewerButton;
    private JButton _convertButton;
    private JFileChooser _exportFileChooser;
    
    private MetaDataCache _cache;
    private String _sourceName;
    private JFrame _parent;
    

    
    public ColumnControler(JFrame parent, String sourceName, MetaDataCache cache)
    {
        _cache = cache;
        _parent = parent;
        _sourceName = sourceName;
        Insets buttonMargin = new Insets(2, 6, 2, 6);

        _exportXmlButton = new JButton(_EXPORT_XML_BUTTON_NAME);
        _exportXmlButton.addActionListener(this);
        _exportXmlButton.setActionCommand("xml");
        _exportXmlButton.setMargin(buttonMargin);
        
        _exportCsvButton = new JButton(_EXPORT_CSV_BUTTON_NAME);
        _exportCsvButton.addActionListener(this);
        _exportCsvButton.setActionCommand("csv");
        _exportCsvButton.setMargin(buttonMargin);
        
        _viewerButton = new JButton(_VIEWER_BUTTON_NAME);
        _viewerButton.addActionListener(this);
        _viewerButton.setActionCommand("viewer");
        _viewerButton.setMargin(buttonMargin);
        
        _convertButton = new JButton(_CONVERT_BUTTON_NAME);
        _convertButton.addActionListener(this);
        _convertButton.setActionCommand("convert");
        _convertButton.setMargin(buttonMargin);
        // Stays hidden until setImageFileName finds a convertible format.
        _convertButton.setVisible(false);

        _exportFileChooser = new JFileChooser();
        
        // A zero minimum width lets the panel shrink horizontally, while its minimum height stays
        // one button tall.
        Dimension panelMinimumSize = new Dimension(0, (int)_exportXmlButton.getMinimumSize()
                .getHeight());
        setMinimumSize(panelMinimumSize);
        setBackground(Color.WHITE);
        setForeground(Color.WHITE);
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        add(_exportXmlButton, gbc);
        gbc.gridx++;
        add(_exportCsvButton, gbc);
        gbc.gridx++;
        add(_viewerButton, gbc);
        gbc.gridx++;
        add(_convertButton, gbc);
    }


    public void actionPerformed(ActionEvent event)
    {
        String command = event.getActionCommand();
        // A null or empty source name makes every button a no-op, so nothing is exported, viewed
        // or converted before a file is chosen.
        if ((_sourceName == null) || ("".equals(_sourceName)))
        {
            return;
        }
        if (command.equals("xml"))
        {
            String xmlFileName = MetaDataFilter.modifyFileExtension(_sourceName, ".xml");
            _exportFileChooser.setDialogTitle(_EXPORT_XML_DIALOG_TITLE);
            _exportFileChooser.setFileFilter(new XmlFileFilter());
            // The single chooser is reconfigured on every export, so the title, filter and
            // suggested name of a previous XML or CSV export never carry over.
            _exportFileChooser.setSelectedFile(new File(xmlFileName));
            // A cancelled dialog yields null, and nothing is exported.
            File exportFile = _popUpFileChooser();
            if (exportFile != null)
            {
                _exportData(exportFile, "xml");
            }
        }
        else if (command.equals("csv"))
        {
            String cvsFileName = MetaDataFilter.modifyFileExtension(_sourceName, ".csv");
            _exportFileChooser.setDialogTitle(_EXPORT_CSV_DIALOG_TITLE);
            _exportFileChooser.setFileFilter(new CsvFileFilter());
            _exportFileChooser.setSelectedFile(new File(cvsFileName));
            File exportFile = _popUpFileChooser();
            if (exportFile != null)
            {
                _exportData(exportFile, "csv");
            }
        }
        else if (command.equals("viewer"))
        {
            new LittleLoniViewer(_sourceName, true);
        }
        else if (command.equals("convert"))
        {
            // The dialog is given the format the cache reports for the loaded file, looked up by
            // its name.
            String fileFormat = _cache.getFileFormat();
            FileFormat format = FileFormat.getFileFormat(fileFormat);
            new FileConverterDialog(_parent, format, _sourceName);
        }
    }


    public void setImageFileName(String sourceName)
    {
        _sourceName = sourceName;
        String fileFormat = _cache.getFileFormat();
        FileFormat format = FileFormat.getFileFormat(fileFormat);
        // A format name that the lookup does not recognise gives null, which hides the button
        // instead of throwing.
        boolean isConvertable = (format != null) && format.isConvertable();
        _convertButton.setVisible(isConvertable);
    }


    /**
     * Returns the approved file, or null if the user cancels or closes the dialog.
     */
    private File _popUpFileChooser()
    {
        int selected = _exportFileChooser.showSaveDialog(null);
        if (selected == JFileChooser.APPROVE_OPTION) 
        {
            _exportFileChooser.setCurrentDirectory(_exportFileChooser.getCurrentDirectory());
            return _exportFileChooser.getSelectedFile();
        }
        return null;
    }


    /**
     * Any exception from the column manager goes to the shared exception manager rather than
     * escaping into the Swing event handler.
     */
    private void _exportData(File exportFileName, String exportType)
    {
        try
        {
            ColumnManager manager = _cache.getColumnManager();
            manager.exportColumnData(_sourceName, exportFileName, exportType);
        }
        catch (Exception e)
        {
            ExceptionManager.handleException(e);
        }
    }
}
