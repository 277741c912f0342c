/*
 * Lays out one row holding a compare option panel that stretches with the width, with a fixed-size
 * logo label to its right.
 */
package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.gui.LoniLogoLabel;
import edu.ucla.loni.inspect.gui.index.CompareOptionPanel;
import edu.ucla.loni.inspect.metadata.MetaDataCache;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JPanel;

public class ComparePanel extends JPanel
{
    public static final String TITLE = "COMPARE";

    private MetaDataCache _cache;
    private CompareOptionPanel _compareOptionPanel;
    private LoniLogoLabel _loniLogoLabel;
    
    
    public ComparePanel(MetaDataCache cache)
    {
        _cache = cache;
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.gridwidth = 3;
        gbc.gridheight = 1;
        gbc.weightx = 1.0;
        gbc.insets = new Insets(0, 3, 0, 3);

        _compareOptionPanel = new CompareOptionPanel(_cache);
        add(_compareOptionPanel, gbc);
        // The logo starts in column 3, just after the three columns of the option panel. Its zero
        // weight sends all extra width to the option panel.
        gbc.gridx += 3;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        _loniLogoLabel = new LoniLogoLabel();
        add(_loniLogoLabel, gbc);
    }
}
