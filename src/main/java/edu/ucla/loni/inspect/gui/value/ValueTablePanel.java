package edu.ucla.loni.inspect.gui.value;

import edu.ucla.loni.inspect.dataflow.source.file.SourceFiles;
import edu.ucla.loni.inspect.gui.ToolTipTable;
import edu.ucla.loni.inspect.gui.renderer.ValueTableRenderer;
import edu.ucla.loni.inspect.gui.synchronizer.DividerSynchronizer;
import edu.ucla.loni.inspect.gui.synchronizer.ScrollBarSynchronizer;
import edu.ucla.loni.inspect.metadata.FocusedCellIndex;
import edu.ucla.loni.inspect.metadata.MetaDataCache;
import edu.ucla.loni.inspect.metadata.SourceSetMetaData;
import edu.ucla.loni.inspect.table.TableManager;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;

/**
 ** This class panel which contains the table of values.
 **/
public class ValueTablePanel extends JPanel {

    /**
     ** Table for displaying the MetaDataCache.
     **/
    private ToolTipTable _table;
    /**
     ** TableModel which is the MetaDataCache.
     **/
    private ValueTableModel _tableModel;
    /**
     ** ScrollPane which shows scrollable table.
     **/
    private JScrollPane _scrollPane;
    /**
     ** SplitPane to split the TablePanel and ViewerPanel.
     **/
    private JSplitPane _splitPane;
    /**
     ** ViewerPanel to view the image files.
     **/
    private ImageViewerPanel _viewerBox;
    /**
     ** Button panel for change the file.
     **/
    private FileChangerPanel _vtcp;
    /**
     ** The renderer to hilight and render the cell.
     **/
    private ValueTableRenderer _keyWordRenderer;
    /**
     ** Synchronizer for the scroll bar.
     **/
    private ScrollBarSynchronizer _scrollBarSynchronizer;
    /**
     ** Synchronizer for the split divider.
     **/
    private DividerSynchronizer _dividerSynchronizer;

    private MetaDataCache _cache;
    private String _sourceName;
    /**
     ** Constructor for building ValueTablePanel.
     ** @param parent JFrame
     ** @param data SourceSetMetaData
     ** @param cache MetaDataCache
     ** @param scrollBarSynchronizer ScrollBarSynchronizer
     ** @param dividerSynchronizer DividerSynchronizer
     ** @param keyWordRenderer ValueTableRenderer
     **/
    public ValueTablePanel(JFrame parent,
	    		   SourceSetMetaData data,
	    		   MetaDataCache cache,
	    		   ScrollBarSynchronizer scrollBarSynchronizer,
	    		   DividerSynchronizer dividerSynchronizer,
	    		   ValueTableRenderer keyWordRenderer) {

	// Sets the minimum size of this ValueTablePanel.
	this.setMinimumSize( new Dimension(0, this.getWidth()) );

	// Sets Synchronizers and tools.
	_scrollBarSynchronizer = scrollBarSynchronizer;
	_dividerSynchronizer = dividerSynchronizer;
	_cache = cache;

	// Stays empty until setData or enableColumnControler supplies a name.
	_sourceName = "";
	_viewerBox = new ImageViewerPanel(parent, data, cache);



	_tableModel = new ValueTableModel(data, cache);
	_table = new ToolTipTable(_tableModel, cache);


        // The cache's shared TableManager receives this table's mouse and key events, so row
        // handling is common to all tables using the same cache.
        TableManager rowManager = _cache.getTableManager();
        _table.addMouseListener(rowManager);
        _table.addKeyListener(rowManager);

	_table.setTableHeader(null);
	// Wheel events go to the scroll synchronizer rather than only to this table's scroll pane, so
	// that panels linked to it scroll together.
	_table.addMouseWheelListener(_scrollBarSynchronizer);
	// The vertical bar is always shown and the horizontal one never, so the table width follows
	// the panel.
	_scrollPane = new JScrollPane( _table,
				  JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
				  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );

	JPanel tablePanel = new JPanel();
	tablePanel.setLayout(new BorderLayout());
	_vtcp = new FileChangerPanel(cache);
	tablePanel.add(_vtcp, BorderLayout.NORTH);
	tablePanel.add(_scrollPane, BorderLayout.CENTER);

	_splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tablePanel, _viewerBox );

	_splitPane.setDividerSize(3);
	// Initial divider position of 480 pixels from the top, giving the table that much height above
	// the viewer.
	_splitPane.setDividerLocation(480);
	_splitPane.setBorder(null);

	_keyWordRenderer = keyWordRenderer;

	// One renderer handles every column whose class resolves to Object, which covers highlighting
	// for all cells.
	_table.setDefaultRenderer(Object.class, _keyWordRenderer);
	// The bar is registered with the synchronizer and also listened to, so moving it here drives
	// the other registered bars.
	JScrollBar verticalBar = _scrollPane.getVerticalScrollBar();
	_scrollBarSynchronizer.addComponent(verticalBar);
	verticalBar.addAdjustmentListener(_scrollBarSynchronizer);
	// The split pane is registered the same way so its divider moves with the dividers of the
	// other panels.
	_dividerSynchronizer.addComponent(_splitPane);
	_splitPane.addPropertyChangeListener(_dividerSynchronizer);
	setLayout(new BorderLayout());
	add(_splitPane, BorderLayout.CENTER);
    }
    /**
     ** This method propagates the change of the table contents.
     **/
    public void fireTableDataChanged() {
        // Restores the focused cell after firing, because a full data change clears the JTable
        // selection.
        _tableModel.fireTableDataChanged();
        FocusedCellIndex focusedIndex = _cache.getFocusedCellIndex();
        int focusedRowIndex = focusedIndex.getRowIndex();
        int focusedColumnIndex = focusedIndex.getColumnIndex();
        // The selection is restored only when the focus was recorded for this particular table,
        // compared by hash code. It also needs both indices set, since -1 means no focused cell.
        if(focusedIndex.getTableHashCode() == _table.hashCode() &&
           focusedRowIndex > -1 && focusedColumnIndex > -1) {
            _table.changeSelection(focusedRowIndex, focusedColumnIndex, false, false);
        }
    }
    /**
     ** Instructs this ValueTablePanel's ScrollPane whether or not the
     ** vertical scroll bar visible choice.
     ** @param show boolean to show or not the vertical scroll bar
     **/
    public void setVerticalBarVisible(boolean show) {
		if ( show == true ) {
		    _scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
		}
		else {
		    _scrollPane.setVerticalScrollBarPolicy(
				JScrollPane.VERTICAL_SCROLLBAR_NEVER);
		}
    }

    /**
     * Replaces the data shown in both the table and the image viewer. A null argument is ignored,
     * so the panel keeps showing its previous data.
     */
    public void setData(SourceSetMetaData data) {
	if (data == null) {
	    return;
	}
	_viewerBox.setData(data);
	_tableModel.setData(data);
	// The source set must be a SourceFiles, or this cast throws. By then the viewer and the model
	// have already been updated, so a failure leaves only the source name stale.
	_sourceName = ((SourceFiles)data.getSourceSet()).getAbsolutePath();
    }
    public void setFileMenuModel(DefaultComboBoxModel model) {
	_vtcp.setFileMenuModel(model);
    }
    public String getSelectedItem() {
	return _vtcp.getSelectedFileName();
    }
    public void setEnableCloseButton(boolean enable) {
	_vtcp.setEnableCloseButton(enable);
    }
    public void setDividerLocation(int dividerLocation) {
	_splitPane.setDividerLocation(dividerLocation);
    }
    /**
     * Stores the source name and passes it on to the image viewer.
     */
    public void enableColumnControler(String sourceName) {
	_sourceName = sourceName;
	_viewerBox.setImageComponets(_sourceName);
    }
}
