package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * ImageViewerPanel contains viewer and column controler, it is used to show the
 * viewerpanel and its associated controler and thus arrange the coordination 
 * between them.
 */
public class ImageViewerPanel extends JPanel {
    
    /**
     * Construct a panel to hold the viewer, the main container here is to coordinate
     * the position between viewer and its controler.
     *
     * @param parent  the parent frame
     * @param data  the metadata of source set
     * @param cache  the matadata cache of the source set
     */
    public ImageViewerPanel(final JFrame parent, final SourceSetMetaData data, 
            final MetaDataCache cache) {
        // The cache constructor runs first. _sourceName is still null when the column controller
        // is built, and the name is assigned only afterwards.
        this(cache);
        
        _columnControler = new ColumnControler(parent, _sourceName, _cache);
        
        // Without a source set, an empty viewer is added directly and no controller strip is
        // shown.
        if (data.getSourceSet() == null) {
            _viewerPanel = new ImageViewer();
            add(_viewerPanel, BorderLayout.NORTH);
        }
        else {
            // The source set is cast to SourceFiles, so any other type throws ClassCastException.
            _sourceName = ((SourceFiles) data.getSourceSet()).getAbsolutePath();
            _viewerPanel = new ImageViewer(_sourceName);
            // The viewer already holds this name, so its own update returns early. This call
            // mainly builds the controller strip and the layout.
            setImageComponets(_sourceName);
        }
    }
    
    /**
     * Construct an empty panel to hold the viewer.
     *
     * @param cache  the matadata cache of the source set
     */
    public ImageViewerPanel(final MetaDataCache cache) {
        // This constructor leaves _columnControler and _viewerPanel unset. The other
        // constructors assign them.
        setLayout(new BorderLayout());
        
        _cache = cache;
        
        _controlerPanel = new JPanel();   
    }
    
    /**
     * Construct the panel to hold the viewer, the main container here is to coordinate
     * the position between viewer and its controler.
     *
     * @param sourceName  the source need to be viewed
     * @param cache  the matadata cache of the source that is visible in this viewer
     */
    public ImageViewerPanel(final String sourceName, final MetaDataCache cache) {
        this(cache);

        _sourceName = sourceName;
        _columnControler = new ColumnControler(null, _sourceName, _cache);
        _viewerPanel = new ImageViewer();
        setImageComponets(_sourceName);
    }
    
    /**
     * Set the layout and its containing components to display the given image 
     * and the column controler associated.
     * @param sourceName the file name of the image concerned.
     */
    public void setImageComponets(final String sourceName) {
        _sourceName = sourceName;
        // Everything is removed first, so a null or empty name leaves the panel blank.
        removeAll();
        
        if (sourceName == null || "".equals(sourceName)) {
            validate();
            repaint();
            return;
        }        
        
        _columnControler.setImageFileName(_sourceName);
        _viewerPanel.setImageComponents(_sourceName);

        _controlerPanel.setLayout(new BorderLayout());
        
        // The controller strip is fixed at 18 pixels high and keeps its current preferred width.
        // Preferred, minimum and maximum sizes are all set so that layouts which honour any of
        // them agree.
        Dimension controlPanelSize = new Dimension(
                (int) _controlerPanel.getPreferredSize().getWidth(), 18);
        _controlerPanel.setPreferredSize(controlPanelSize);    
        _controlerPanel.setMinimumSize(controlPanelSize);
        _controlerPanel.setMaximumSize(controlPanelSize);
        
        _controlerPanel.setBackground(Color.white);
        _controlerPanel.add(_columnControler, BorderLayout.WEST);
        add(_controlerPanel, BorderLayout.NORTH);
        
        add(_viewerPanel, BorderLayout.CENTER);
        validate();
        repaint();
    }
    
    /**
     * Change the viewer to display another content.
     *
     * @param data  the metadata of new source
     */
    public void setData(final SourceSetMetaData data) {
        // Null data is ignored, so the current content stays.
        if (data == null) {
            return;
        }
            
        // This path only clears the viewer. The controller keeps its previous file name, and the
        // layout is not rebuilt.
        if (data.getSourceSet() == null) {
            _viewerPanel.setImageComponents("");
        }
        else {
            _sourceName = ((SourceFiles) data.getSourceSet()).getAbsolutePath();

            _viewerPanel.setImageComponents(_sourceName);
            
            _columnControler.setImageFileName(_sourceName);         
        }
    }

    /** The controler for columns. */
    private ColumnControler _columnControler;
    
    /** The panel to be filled with vontroler. */
    private JPanel _controlerPanel;
        
    /** The contained viewer. */
    private ImageViewer _viewerPanel;
    
    /** The cache for image metadata. */
    private MetaDataCache _cache;

    /** The name of source content. */
    private String _sourceName;
}
