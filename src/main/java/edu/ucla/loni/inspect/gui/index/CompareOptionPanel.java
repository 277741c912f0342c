package edu.ucla.loni.inspect.gui.index;

import edu.ucla.loni.inspect.control.ControlTabListener;
import edu.ucla.loni.inspect.control.ControlTabManager;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;

/**
 * @desc Horizontal panel containing checkboxes to show difference. 
 */
public class CompareOptionPanel 
    extends JPanel implements ItemListener, ControlTabListener {
    
    /**
     * the title is to indicate the checkBox to show the difference.
     */
    private static final String _HILIGHT_DIFF_TITLE = "Highlight Differences";

    /**
     * the title is to indicate the checkBox to show the difference.
     */
    private static final String _SHOW_DIFF_TITLE = "Only Show Differences";
    
    /**
     * check box to show the difference.
     */
    private JCheckBox _hilightCheckBox;
    
    /**
     * check box to show the difference.
     */
    private JCheckBox _showdiffCheckBox;
    
    /**
     * stores all the meta data information and GUI status.
     */
    private MetaDataCache _cache;
    
    /**
     * constructor.
     * 
     * @param cache stores all the meta data information and GUI status.
     */
    public CompareOptionPanel(MetaDataCache cache) {
        _cache = cache;
        
        // Highlight starts checked and show-only starts unchecked. The two boxes are kept mutually
        // exclusive below.
        _hilightCheckBox = new JCheckBox(_HILIGHT_DIFF_TITLE, true);
        _showdiffCheckBox = new JCheckBox(_SHOW_DIFF_TITLE, false);
        // Listeners are attached after the initial states are set, so construction fires no item
        // events.
        _hilightCheckBox.addItemListener(this);
        _showdiffCheckBox.addItemListener(this);
        
        ControlTabManager controlTabManager = _cache.getControlTabManager();
        // Registering here lets a tab switch clear both boxes.
        controlTabManager.addControlTabListener(CompareOptionPanel.this);
        
        setBorder(new EtchedBorder(EtchedBorder.LOWERED));
        setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();  
        gbc.fill = GridBagConstraints.HORIZONTAL;       
        gbc.anchor = GridBagConstraints.WEST;            
       
        gbc.gridx = 0;           
        gbc.gridy = 0;           
        gbc.gridwidth = 1;       
        gbc.gridheight = 1;      
        gbc.weightx = 0.5;         
        gbc.weighty = 0.5;
        add(_hilightCheckBox, gbc);
        
        gbc.gridy++;
        add(_showdiffCheckBox, gbc);
    }
    
    /**
     * inform the cache when the checkbox state changes.
     * 
     *  @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent itemevent) {
        // The source is identified by its label text, so the two titles must stay distinct and
        // unchanged.
        JCheckBox source = (JCheckBox) itemevent.getSource();
        
        String sourceName = source.getText();
        
        boolean sourceChecked = source.isSelected();
        
        if (sourceName.equals(_HILIGHT_DIFF_TITLE)) {
            if (sourceChecked == true) {
                // Unchecking the other box fires its own event first, which sets the option to
                // (false, false). The call below runs afterwards and wins.
                if (_showdiffCheckBox.isSelected()) {
                    _showdiffCheckBox.setSelected(false);
                }
                _cache.setCompareOption(true, false);
            }
            else {
                _cache.setCompareOption(false, false);
            }
        }
        else if (sourceName.equals(_SHOW_DIFF_TITLE)) {
            if (sourceChecked == true) {
                // The same ordering applies here. The highlight box's off event runs before the
                // show-only option is stored.
                if (_hilightCheckBox.isSelected()) {
                    _hilightCheckBox.setSelected(false);
                }
                _cache.setCompareOption(false, true);
            }
            else {
                _cache.setCompareOption(false, false);
            }
        }
    }

    /**
     * set the CheckBox to be not selected initialy when all the tabs are switched.
     * 
     * @see edu.ucla.loni.inspect.control.ControlTabListener#optionTabSwitched()
     */
    public void optionTabSwitched() {
        // Each setSelected that changes state fires itemStateChanged. A box turned off leaves the
        // cache option at (false, false).
        _hilightCheckBox.setSelected(false);
        _showdiffCheckBox.setSelected(false);
    }
}
