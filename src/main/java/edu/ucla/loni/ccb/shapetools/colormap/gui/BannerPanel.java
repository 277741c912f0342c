package edu.ucla.loni.ccb.shapetools.colormap.gui;

import java.awt.BorderLayout;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A banner at the top of an editor: an icon and a subtitle (HTML, lines split by &lt;br&gt;).
 */
public class BannerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private JLabel _iconLabel = new JLabel();
    private JLabel _subtitleLabel = new JLabel();

    public BannerPanel() {
        // The 10-pixel horizontal gap separates the icon on the left from the subtitle text.
        super(new BorderLayout(10, 0));
        add(_iconLabel, BorderLayout.WEST);
        add(_subtitleLabel, BorderLayout.CENTER);
    }

    public void setIcon(Icon icon) {
        _iconLabel.setIcon(icon);
    }

    public void setSubtitle(String subtitle) {
        // The subtitle goes in unescaped, so any markup in it is rendered as HTML; only the outer
        // html tags are added here.
        _subtitleLabel.setText("<html>" + subtitle + "</html>");
    }
}
