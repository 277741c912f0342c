package edu.ucla.loni.inspect.gui.index;

import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.control.ControlTabManager;
import edu.ucla.loni.inspect.filter.FilterOptionManager;
import edu.ucla.loni.inspect.keyword.KeyWordListener;
import edu.ucla.loni.inspect.keyword.KeyWordManager;
import edu.ucla.loni.inspect.metadata.FilterField;
import edu.ucla.loni.inspect.metadata.FilterOptions;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * @desc Horizontal panel containing a search panel for source set keywords.
 */
public class SearchKeywordPanel extends JPanel implements DocumentListener, 
ItemListener, ActionListener, KeyWordListener, ControlTabListener {

    /**
     * the title of the search panel.
     */
    public static final String TITLE = "SEARCH";
    
    /**
     * width of the key word txt field.
     */
    private static final int _KEY_WORD_TEXT_WIDTH = 10;
 
    /**
     * the name of the search word label in the panel.
     */
    private static final String _KEYWORD_LABEL_NAME = "Keyword :";
    
    /**
     * the name of the Name, Description, Value column.
     */
    private static final String _COLUMN_NAME = "Name";
    /**
     * These labels also serve as identifiers in itemStateChanged, so the three must stay distinct.
     */
    private static final String _COLUMN_DESCRIPTION = "Description";
    private static final String _COLUMN_VALUE = "Value";
    
    /**
     * the title of the reset button.
     */
    private static final String _RESET_BUTTON_TITLE = "Reset";
    
    /**
     * tooltip describing the Name filter.
     */
    private static final String _NAME_CHECKBOX_DESCRIPTION = "Name column.";
    
    /**
     * tooltip describing the Description filter.
     */
    private static final String _DESCRIPTION_CHECKBOX_DESCRIPTION = "Description column.";
    
    /**
     * tooltip describing the Value filter.
     */
    private static final String _VALUE_CHECKBOX_DESCRIPTION = 
        "All columns other than the name and description columns.";
    
    /**
     * the text field to hold the key word text.
     */
    private JTextField _keyWordTxt;

    /**
     * the name checkBox.
     */
    private JCheckBox _filterNameCheckBox;

    /**
     * the description checkBox.
     */
    private JCheckBox _filterDescriptionCheckBox;

    /**
     * the value checkBox.
     */
    private JCheckBox _filterValueCheckBox;
    
    /**
     * the Keyword label.
     */
    private JLabel _keywordLabel;
    
    /**
     * the reset button.
     */
    private JButton _resetBtn;
    
    /**
     * stores all the meta data information and GUI status. 
     */
    private MetaDataCache _cache;
    
    /**
     * Creating a panel to hold the key word settings.
     * 
     * @param cache stores all the meta data information and GUI status. 
     */
    public SearchKeywordPanel(MetaDataCache cache) {
        _cache = cache;
        
        _keywordLabel = new JLabel(_KEYWORD_LABEL_NAME);
        
        _keyWordTxt = new JTextField(_KEY_WORD_TEXT_WIDTH);
        // Every edit sends the whole field text to the cache straight away.
        _keyWordTxt.getDocument().addDocumentListener(this);
        
        _filterNameCheckBox = new JCheckBox(_COLUMN_NAME, true);
        _filterDescriptionCheckBox = new JCheckBox(_COLUMN_DESCRIPTION, true);
        // All three filter fields start checked, so a search covers every column.
        _filterValueCheckBox = new JCheckBox(_COLUMN_VALUE, true);
        
        _filterNameCheckBox.setToolTipText(_NAME_CHECKBOX_DESCRIPTION);
        _filterDescriptionCheckBox.setToolTipText(
                _DESCRIPTION_CHECKBOX_DESCRIPTION);
        _filterValueCheckBox.setToolTipText(_VALUE_CHECKBOX_DESCRIPTION);
        
        _resetBtn = new JButton(_RESET_BUTTON_TITLE);
        Dimension size = new Dimension(70, 18);
        _resetBtn.setMaximumSize(size);
        _resetBtn.setMinimumSize(size);
        _resetBtn.setPreferredSize(size);
        // Reset starts disabled because the keyword field starts empty.
        _resetBtn.setEnabled(false);
        _resetBtn.setActionCommand("reset");
        
        // add Listener
        KeyWordManager keyWordManager = _cache.getKeyWordManager();
        // Keyword updates are what toggle the reset button.
        keyWordManager.addKeyWordListener(SearchKeywordPanel.this);
        
        ControlTabManager controlTabManager = _cache.getControlTabManager();
        controlTabManager.addControlTabListener(SearchKeywordPanel.this);
        
        // Item listeners are attached after the boxes are initialised, so construction fires no
        // filter events.
        _filterNameCheckBox.addItemListener(this);
        _filterDescriptionCheckBox.addItemListener(this);
        _filterValueCheckBox.addItemListener(this);
        
        _resetBtn.addActionListener(this);
        
        FilterOptions option = _cache.getFilterOptions();
        FilterField filterField = option.getFilterField();
        // The cache's filter fields are seeded from the checkbox defaults, so the cache and the
        // display agree before any click.
        filterField.setFilterName(_filterNameCheckBox.isSelected());
        filterField.setFilterDescription(_filterDescriptionCheckBox.isSelected());
        filterField.setFilterValue(_filterValueCheckBox.isSelected());
        
        _setLayout();    
    }

    /**
     * when the key word changed, inform the key word listener.
     * @param e the DocumentEvent.
     * 
     * @see javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent)
     */
    public void insertUpdate(DocumentEvent e) {
        // An insertion sends the whole current text, not just the inserted part.
        _updateKeyWordListeners(_keyWordTxt.getText());
    }
    
    /**
     * when the key word changed, inform the key word listener.
     * @param e the DocumentEvent.
     * 
     * @see javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent)
     */
    public void removeUpdate(DocumentEvent e) {
        // Clearing the field by any means, including reset and tab switches, ends up here with "".
        _updateKeyWordListeners(_keyWordTxt.getText());
    }

    /**
     * when the key word changed, inform the key word listener.
     * @param e the DocumentEvent.
     * 
     * @see javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent)
     */
    public void changedUpdate(DocumentEvent e) {
        // changedUpdate reports attribute changes, so the text sent is usually unchanged.
        _updateKeyWordListeners(_keyWordTxt.getText());
    }

    /**
     * when the check box selected changed, inform the filter option manager.
     * @param itemevent the ItemEvent.
     * 
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent itemevent) {
        // The source is identified by its label text, which must match the column constants.
        JCheckBox source = (JCheckBox) itemevent.getSource();
        
        String sourceName = source.getText();
        boolean sourceChecked = source.isSelected();
        
        // if all the checkboxs are not selected, set it selected.
        if (!_filterNameCheckBox.isSelected() && 
                !_filterDescriptionCheckBox.isSelected() && 
                !_filterValueCheckBox.isSelected()) {
            // At least one filter must stay selected. Unchecking the last box flips it back on,
            // and that flip fires a second event which passes this check and stores true.
            source.setSelected(!sourceChecked);  
            return;
        }
        
        FilterOptionManager filterManager = _cache.getFilterOptionManager(); 
        if (sourceName.equals(_COLUMN_NAME)) {
            // The cache only hears of a change that survives the check above.
            filterManager.setNameOption(sourceChecked);
        }
        else if (sourceName.equals(_COLUMN_DESCRIPTION)) {
            filterManager.setDescriptionOption(sourceChecked);
        }
        else if (sourceName.equals(_COLUMN_VALUE)) {
            filterManager.setValueOption(sourceChecked);
        }
    }
    
    /**
     * reset the keyword field and filter table by the reset button.
     * @param e the ActionEvent.
     * 
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        if (command.equals("reset")) {
            // setText("") already fires removeUpdate, which sends "" to the cache. The explicit
            // call sends it again.
            String keyword = "";
            _keyWordTxt.setText(keyword);
            _cache.updateKeyWord(keyword);
        }
    }
    
    /**
     * set reset button status when keywords update.
     * 
     * @see edu.ucla.loni.inspect.keyword.KeyWordListener#searchKeywordUpdated()
     */
    public void searchKeywordUpdated() {
        // The button state follows the field text, not the cache.
        _setResetButtonState();
    }
    
    /**
     * set reset button status when keywords update.
     * 
     * @see edu.ucla.loni.inspect.keyword.KeyWordListener#filterKeywordUpdated()
     */
    public void filterKeywordUpdated() {
        _setResetButtonState();
    }
    
    /**
     * set the CheckBox to be initial state and reset the keywords when all the tabs are switched.
     * 
     * @see edu.ucla.loni.inspect.control.ControlTabListener#optionTabSwitched()
     */
    public void optionTabSwitched() {
        // Clearing the text sends "" through removeUpdate. Each box that was off fires an item
        // event when it is set on.
        _keyWordTxt.setText("");
        _filterNameCheckBox.setSelected(true);
        _filterDescriptionCheckBox.setSelected(true);
        _filterValueCheckBox.setSelected(true);
        _resetBtn.setSelected(false);
    }
    
    /**
     * trigger the update key word process.
     * 
     * @param keyword the string key word, "" indicates no search word.
     */
    private void _updateKeyWordListeners(String keyword) {
        _cache.updateKeyWord(keyword);
    }
    
    /**
     * set the reset button state: disabled if search word is empty.
     */
    private void _setResetButtonState() {
        String keyword = _keyWordTxt.getText();
        // Reset is enabled only while the field holds at least one character.
        _resetBtn.setEnabled(!"".equals(keyword));
    }
    
    /**
     * set the layout of this panel.
     */
    private void _setLayout() {
        // Row 0 holds the label, field and reset button. Row 1 places the three checkboxes under
        // them in the same columns.
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();  
        gbc.fill = GridBagConstraints.HORIZONTAL;     
        gbc.gridx = 0;           
        gbc.gridy = 0;           
        gbc.gridwidth = 1;       
        gbc.gridheight = 1;      
        gbc.insets = new Insets(2, 2, 2, 2);
        add(_keywordLabel, gbc);
        gbc.gridx++;
        add(_keyWordTxt, gbc);
        gbc.gridx++;
        add(_resetBtn, gbc);
        gbc.gridy++;
        gbc.gridx = 0;
        add(_filterNameCheckBox, gbc);
        gbc.gridx++;
        add(_filterDescriptionCheckBox, gbc);
        gbc.gridx++;
        add(_filterValueCheckBox, gbc);
    }
}
