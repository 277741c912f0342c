/*
 * Shows loaded shapes in a combo box and turns user actions on the selected shape into script
 * command strings that CommandCenter runs. addItem inserts a shape's label, registers the shape
 * with the colour map connector and selects it. Selection goes through setSelectedItem and
 * setCurrentItem, which set mCurrentIShape and call updateGUI to enable or disable the controls
 * for that shape. actionPerformed dispatches on the event source: most branches build a
 * setShapeProperty command for the current shape, while the colour, line width and toggle-all
 * controls act directly. The constructor must create _lineWidth before setUpGUI, which places that
 * combo in the width pane.
 */
package edu.ucla.loni.ccb.shapeviewer.gui;

import edu.ucla.loni.ccb.shapetools.colormap.ColorMapManager;
import edu.ucla.loni.ccb.shapetools.colormap.IColorMap;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ShapeAttribute;
import edu.ucla.loni.ccb.shapeviewer.AIRLinearTransformation;
import edu.ucla.loni.ccb.shapeviewer.ColorMapViewerConnector;
import edu.ucla.loni.ccb.shapeviewer.DrawMode;
import edu.ucla.loni.ccb.shapeviewer.IShape;
import edu.ucla.loni.ccb.shapeviewer.NormalMode;
import edu.ucla.loni.ccb.shapeviewer.ShapeLabel;
import edu.ucla.loni.ccb.shapeviewer.ShapeManager;
import edu.ucla.loni.ccb.shapeviewer.ShapeViewerApplet;
import edu.ucla.loni.ccb.shapeviewer.VFSChooser;
import edu.ucla.loni.ccb.shapeviewer.j3d.GeneralManager;
import edu.ucla.loni.ccb.shapeviewer.j3d.LineWidth;
import edu.ucla.loni.ccb.shapeviewer.server.CommandCenter;
import edu.ucla.loni.ccb.vfsbrowser.VFSBrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.border.TitledBorder;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

import org.apache.log4j.Logger;

public class ControlPane_2 extends ControlPane implements ActionListener 
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Renders each combo entry as its label text with a ColorIcon swatch; one label instance is
	 * reconfigured and returned for every cell.
	 */
	class MyListCellRenderer extends JLabel implements ListCellRenderer  
	{
		MyListCellRenderer()
		{
			// Opaque is needed so the background colours set below are actually painted.
			setOpaque(true);
		}
		
		@Override
		public Component getListCellRendererComponent(JList list, Object value, 
												 int index, boolean isSelected, boolean cellHasFocus)
		{
			setComponentOrientation(list.getComponentOrientation());
			
			if (isSelected) 
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}
			else 
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}
			if (value != null)
			{
				// Entries must be ShapeLabel; convertMenuSelectionToType throws
				// IllegalArgumentException for anything else.
				ShapeLabel label = convertMenuSelectionToType(value);
				IShape iShape = _shapeManager.getIShape(label);
				ColorIcon icon = new ColorIcon(iShape);
				setIcon(icon);
				
				String text = value ==null ?"" : label.toString();
				setText(text);
			}
			setEnabled(list.isEnabled());
			setFont(list.getFont());
			return this;
		}
	}
	
	public static final Logger LOGGER = Logger.getLogger(ControlPane_2.class);
	/**
	 * A small swatch that is filled when the shape is visible and outlined when it is hidden. It
	 * uses a blue-to-red vertical gradient when the shape has current setting attributes,
	 * otherwise the shape's colour.
	 */
	private class ColorIcon implements Icon, Serializable
	{
		ColorIcon(IShape target)
		{mShape = target;}
		
		/**
		 * Height is read once, at construction, as half the combo's current height; a 24-pixel
		 * combo gives 12.
		 */
		int mHeight = _ShapeLabelMenu.getHeight()/2;
		int mWidth = 10;
		IShape mShape;

		public int getIconHeight()
		{return mHeight;}
			
		public int getIconWidth()
		{return mWidth;}

		public void paintIcon(Component c, Graphics g, int x, int y) 
		{
			// A label with no matching shape gets an icon that paints nothing.
			if (mShape ==null) return;
			g.setColor(mShape.getColor());
			// The gradient replaces the plain colour set above and runs from blue at y to red at
			// y+mHeight-1, spanning the swatch's height.
			if (mShape.getCurrentSettingAtributes()!=null)
			{
				GradientPaint gp = new GradientPaint(0, y, Color.BLUE, 0, 
						 						y + mHeight - 1, Color.RED);
				((java.awt.Graphics2D)g).setPaint(gp);
			}
			// The swatch is inset 2 pixels on each side: with mWidth 10 it starts at x+2 and is 6
			// pixels wide.
			if (mShape.isVisible())
			{g.fillRect(x+2, y, mWidth-4, mHeight-1);}
			else
			{g.drawRect(x+2, y, mWidth-4, mHeight-1);}
		}
	}
	
	/**
	 * Normals apply only to the surface draw modes; updateGUI uses this to enable the normal-mode
	 * controls.
	 */
	public static boolean areNormalsUsed(IShape shape)
	{
		return shape.getDrawMode() == DrawMode.SURFACE 
				|| shape.getDrawMode() == DrawMode.SURFACE_FILL;
	}

	/**
	 * Every read from the combo box goes through this check; any other type, including null,
	 * raises IllegalArgumentException.
	 */
	public static ShapeLabel convertMenuSelectionToType(Object o)
	{
		ShapeLabel returnObject = null;
		if (o instanceof ShapeLabel)
		{
			returnObject = (ShapeLabel)o;
			return returnObject;
		}
		throw new IllegalArgumentException("Wrong object type. Expected:"+ShapeLabel.class.getName());
	}
	
	/**
	 * The shape whose settings the controls show; null means none is selected, and updateGUI then
	 * disables most controls.
	 */
	IShape mCurrentIShape;

	JCheckBox _hideCheckBox =
	        new JCheckBox("Hide");
	 	JButton mColorB ;
	 	JButton _toggleAll;
	 	JCheckBox mSelfOrientCheckBox = new JCheckBox("Self Oriented");
	 	JButton mResetTransformationButton;
	 	JButton mReadTransformButton;
	 	int mItemIndex;
		int mItemIndexRemote = 500;
		/**
		 * Holds only ShapeLabel items, and each reader narrows them through
		 * convertMenuSelectionToType.
		 */
		JComboBox _ShapeLabelMenu = new JComboBox();
		JRadioButton mNormalOn = new JRadioButton("On");
		JRadioButton mNormalOff = new JRadioButton("Off");
		JButton mAttributesButton = new JButton("Attributes");
		/**
		 * updateAttributes rebuilds this on every GUI refresh; mAttributesButton is enabled only
		 * when it has entries.
		 */
		JPopupMenu mPopupMenu = new JPopupMenu();
		
		ColorMapViewerConnector _colorMapConnector;
		
		ShapeManager _shapeManager;
		GeneralManager _generalManager;
		
		JComboBox _lineWidth;
		
		NormalsPanel _normalsPanel;
	
	/**
	 * The managers must be set first, because createLineWidthMenu reads the line widths from
	 * _generalManager and the renderer installed by setUpGUI reads _shapeManager.
	 */
	public ControlPane_2(GeneralManager manager)
	{
		_generalManager = manager;
		_shapeManager = _generalManager.getShapeManager();
		
		_lineWidth = createLineWidthMenu();
		
		ColorMapManager colorMapManager = _generalManager.getColorMapManager();
		_colorMapConnector = new ColorMapViewerConnector(colorMapManager, _shapeManager);
		setUpGUI();
	}
	
	/**
	 * With no current shape, every action is ignored, including a new combo selection. A property
	 * change is sent as one setShapeProperty("id", "name", "value") script line, followed by
	 * selectionChanged.
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();
		
		if (mCurrentIShape == null) return;
		String shapeID = mCurrentIShape.getLabel();
		String attname = "";
	    String attvalue = "";
	    
	    if (source == _hideCheckBox)
	    {
	    	attname = "visible";
	    	// The checkbox means hidden, so the visible property is its negation: checked sends
	    	// "false".
	    	attvalue = (_hideCheckBox.isSelected() == false)+"";
	    }
	    else if (source == mResetTransformationButton)
	    {
	    	attname = "transform";
	      attvalue = "1";
	    }
	    else if (source == mColorB)
	    {
	    	_colorMapConnector.setColorMapDialogVisible(true);
	    	return;
	    }
	    else if (source == mReadTransformButton)
	    {
	        VFSBrowser browser = VFSChooser.getVFSBrowser();
	        browser.setFileFilter("*.air*");
	        browser.setDialogTitle("Select an AIR file");
	        // Any result other than 0 cancels the read without sending a command.
	        int usrChoice = browser.showOpenDialog(ShapeViewerApplet.getViewer());
	        if (usrChoice != 0) return;
	        try 
	        {
	          // The AIR file's linear transform is read as a double array and turned into the
	          // command's value string by GUIUTIL.ds2a.
	          double [] matrix = 
	            (new AIRLinearTransformation
	             (browser.getInputStream()).getMatrixAsDoubleArray() );
	          attname = "transform";
	          attvalue = GUIUTIL.ds2a(matrix);
	        } catch (IOException e1) 
	        {	LOGGER.error(e1,e1);
	        	return;
	        }
	      }
	      else if ( source == _ShapeLabelMenu)
	      {
	      			// The command targets the newly chosen label, not the previous current shape.
	      			// An empty selection puts the text null in the id position.
	      			if (_ShapeLabelMenu.getSelectedItem() == null)
	      			{
	      				shapeID = null;
	      			}
					else
					{
						ShapeLabel label = convertMenuSelectionToType(_ShapeLabelMenu.getSelectedItem());
						shapeID = label.toString();	
					}
	      			attname = "selected";
	      			attvalue = "selected";
	       }
	      else if (source == _lineWidth)
	      {
	    	  handleWidthAction();
	    	  return;
	      }
	      else
	      {
	    	  // The normal-mode sources are matched by action command string. Each shows the wait
	    	  // cursor, which showDefaultCursor below restores after the command runs.
	    	  String cmd = e.getActionCommand();
	    
	    	  if (cmd.equals("NormalOn"))
	    	  {
	    		  _generalManager.showWaitCursor();
	    		  attname = "normal_mode";
	    		  attvalue = NormalMode.NORMAL_ON.toString();
	    	  }
	    	  else if (cmd.equals("NormalOff"))
	    	  {
	    		  _generalManager.showWaitCursor();
	    		  attname = "normal_mode";
	    		  attvalue = 	NormalMode.NORMAL_OFF.toString();
	    	  }
	    	  else if (cmd.equals("NormalReverse"))
	    	  {
	    		  _generalManager.showWaitCursor();
	    		  attname = "normal_mode";
	    		  attvalue = NormalMode.NORMAL_FLIPPED.toString();
	    	  }
	    	  else
	    	  {
	    		  // Each listed shape's visibility is flipped independently, so visible shapes are
	    		  // hidden and hidden shapes are shown.
	    		  if (source == _toggleAll)
	    		  {
	    			  Vector<String> toggleCommands = _createToggleHideCommands();
	    			  _runCommands(toggleCommands);
	    		  }
	    		  return;
	    	  }
	      }
	      // Every branch that falls through here has set attname and attvalue; branches that act
	      // directly (colour dialog, line width, toggle all, failed AIR read) return early so no
	      // property command is sent.
	      String s = ("setShapeProperty(\"" + shapeID + "\", \"" +
	                 attname + "\", \"" + attvalue + "\");");

	      if (LOGGER.isDebugEnabled())
	      { 
	      	LOGGER.debug("RUN::cmd::"+s);
	      }
	      CommandCenter.runCommand(s);
	      _generalManager.selectionChanged();
	      if (LOGGER.isDebugEnabled())
	      {
	      	LOGGER.debug("FINISHED::cmd::"+s);
	      }
	      _generalManager.showDefaultCursor();
	}

	/**
	 * getIndex puts the label before an equal label already listed, otherwise at the end; for
	 * items [A, B], adding B gives [A, B, B]. Selecting the new shape afterwards refreshes the
	 * controls and shows it.
	 */
	public synchronized void addItem(IShape shape3D)
	{
		ShapeLabel menuLabel = _shapeManager.getIShapeLabel(shape3D);
		int index = getIndex(menuLabel);
		_ShapeLabelMenu.insertItemAt(menuLabel,index);	
		_colorMapConnector.addIShape(shape3D);
		setSelectedItem(shape3D);
	}

	/**
	 * Empties the menu and resets the counters, then clears the current shape so the controls
	 * refresh before the connector is cleared.
	 */
	public void clear()
	{
		_ShapeLabelMenu.removeAllItems();
		mItemIndex =0;
		mItemIndexRemote =500;
		clearCurrentItem();		
		_colorMapConnector.clear();
	}
	
	public IColorMap getColorMap(String name)
	{return _colorMapConnector.getColorMap(name);}
	
	public AbstractButton getHideCheckBox()
	{return _hideCheckBox;}


	/**
	 * Calculates index of a given item within the JComboBox Using the 
	 * Shapelabel specified toString method
	 * @param label The ShapeLabel of the item to be added.
	 * @return The index within the JComboBox where the item should be inserted.
	 * The item count if no matching item is found.
	 */
	public int getIndex(ShapeLabel label)
	{
		// Linear scan with ShapeLabel.equals, where menuSize doubles as the result: a match at
		// index 2 of 5 items returns 2, and no match returns 5.
		int menuSize = _ShapeLabelMenu.getItemCount();
		if ( menuSize > 0)
		{	
			for (int menuIndex=0;menuIndex < menuSize; ++menuIndex)
			{
				ShapeLabel menuText = convertMenuSelectionToType(_ShapeLabelMenu.getItemAt(menuIndex));
				if (menuText.equals(label))
				{
					menuSize =menuIndex;
					break;
				}
			}// for statement
		}
		return menuSize;
	}
	 
	/**
	 * Returns the labels in combo order; with no shapes the array is empty.
	 */
	public ShapeLabel[] getSelectableShapeLabels()
	{
		int count = _ShapeLabelMenu.getItemCount();
		ShapeLabel [] labels = new ShapeLabel[count];
		for (int i=0; i < count; ++i)
		{
			labels[i] = convertMenuSelectionToType(_ShapeLabelMenu.getItemAt(i));
		}
		return labels;
	}
	
	public IShape getSelectedItem()
	{return mCurrentIShape;}
	
	/**
	 * Reads the combo rather than mCurrentIShape, so it reflects the combo's selection even before
	 * setCurrentItem has run.
	 */
	public ShapeLabel getSelectedItemLabel()
	{
		Object selected = _ShapeLabelMenu.getSelectedItem();
		return selected==null?null:convertMenuSelectionToType(selected);
	}
	
	public void init()
	{setUpGUI();}

	public void removeShape(IShape iShape)
	{
		// The label is looked up first because _shapeManager.remove drops it at the end.
		ShapeLabel label = _shapeManager.getIShapeLabel(iShape);
		//Case One : There is only one element and it is the current shape
		if (_ShapeLabelMenu.getItemCount() == 1 && iShape == mCurrentIShape)
		{
			ShapeViewerApplet.getViewer().initialize();
		}
		//Case Two : Either there is more one element or it not the current shape.
		else
		{
			_generalManager.hideShape(iShape);
			_ShapeLabelMenu.removeItem(label);
		}
		
		_shapeManager.remove(label);
		
	}

	/**
	 * Needs a current shape; a null colour is ignored. The repaint refreshes the swatch in the
	 * combo.
	 */
	public void setCurrentColor(Color nc)
	{
		if (nc != null)
		{
			mCurrentIShape.setColor(nc);
			_ShapeLabelMenu.repaint();
		}
	}

	public void setNormalMode(NormalMode mode)
	{
		_normalsPanel.setNormalMode(mode);
	}
	
	public void setSelectedItem(IShape node)
	{
		ShapeLabel label = _shapeManager.getIShapeLabel(node);
		setSelectedItem(label);
	}
	
	/**
	 * Setting the combo selection fires an action event to this panel, which is guarded by the
	 * shape that is still current at that point. The shape is shown only if the label resolved to
	 * a shape.
	 */
	public void setSelectedItem(ShapeLabel label)
	{
		_ShapeLabelMenu.setSelectedItem(label);
		setCurrentItem(label);
		if (mCurrentIShape !=null)
		{
			_generalManager.showShape(label);
		}
	}
	
	
	/**
	 * Does nothing without a current shape.
	 */
	public void setShape3DVisible(boolean b)
	{
		if (mCurrentIShape == null)
		{
			return;
		}
		if (b)
		{
			_generalManager.showShape(mCurrentIShape);
		}
		else
		{
			_generalManager.hideShape(mCurrentIShape);
		}
	}

	public void setWidth(LineWidth width)
	{_selectLineWidth(width);}
	
	/**
	 * Syncs every control with mCurrentIShape: the checkbox text and state, the normal-mode radio
	 * buttons and whether each button is enabled. It ends by rebuilding the attributes popup.
	 */
	public void updateGUI()
	{
		boolean haveCurrent = mCurrentIShape != null;
		if (haveCurrent)
		{
			ShapeLabel label = _shapeManager.getIShapeLabel(mCurrentIShape);
			String fileName = _shapeManager.getSource(label);
			// The displayed name comes from the shape's getFilename, which replaces the source
			// looked up just above.
			fileName = mCurrentIShape.getFilename();
			int maxChars = 15;//maximum number of file name characters shown
			// For /data/surface_model_01.ucf the 20-character base name is cut to 15, giving "Hide
			// surface_model_0".
			_hideCheckBox.setText(_truncateFileName("Hide ", fileName,maxChars));
			if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_OFF)
			{
				_normalsPanel.selectOff(true);
			}
			else if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_ON)
			{
				_normalsPanel.selectOn(true);
			}
			else if (mCurrentIShape.getNormalMode() == NormalMode.NORMAL_FLIPPED)
			{
				_normalsPanel.selectReverse(true);
			}
			else
			{
				LOGGER.error("Unexpected Normal Mode:"+mCurrentIShape.getNormalMode());
			}
				
			_lineWidth.setEnabled(true);
		} // End of if statement
		else
		{
			_hideCheckBox.setText("Hide");
			_lineWidth.setEnabled(false);
		}
		_ShapeLabelMenu.repaint();
		_hideCheckBox.setEnabled(haveCurrent);
		// Checked means hidden; with no current shape the box is cleared.
		_hideCheckBox.setSelected(haveCurrent && !mCurrentIShape.isVisible());
		
		
		if (_ShapeLabelMenu.getItemCount()>0)
		{
			_toggleAll.setEnabled(true);
		}
		else
		{
			_toggleAll.setEnabled(false);
		}
		

		mResetTransformationButton.setEnabled(haveCurrent);
		mReadTransformButton.setEnabled(haveCurrent);
		mColorB.setEnabled(haveCurrent);

		// The normal controls are enabled only for a current shape drawn in a surface mode.
		boolean enabled = mCurrentIShape != null && areNormalsUsed(mCurrentIShape);
		
		_normalsPanel.enableFlip(enabled);
		_normalsPanel.enableOn(enabled);
		_normalsPanel.enableOff(enabled);

		updateAttributes();
	}
	
	public void updateSelectedShapeAttributes()
	{
		_colorMapConnector.updateAttributes();	
	}

	/**
	 * Builds one visibility command per listed shape, reading visibility from the manager rather
	 * than from the shape. For A visible and B hidden it sets A to false and B to true.
	 */
	private Vector<String> _createToggleHideCommands()
	{
		int numIShapes = _ShapeLabelMenu.getItemCount();
		Vector<String> toggleCommands = new Vector<String>();
		for (int i=0; i < numIShapes; ++i)
		{
			ShapeLabel label = convertMenuSelectionToType(_ShapeLabelMenu.getItemAt(i));
			boolean attvalue = !_generalManager.isShapeVisible(label);
			String s = ("setShapeProperty(\"" + label.toString() + "\", \"" +
			           "visible" + "\", \"" + attvalue + "\");");
			toggleCommands.add(s);
		}//Loop to build command from shapes
		return toggleCommands;
	}

	/**
	 * Runs the commands in list order under a single wait cursor, without the selectionChanged
	 * call that actionPerformed makes.
	 */
	private void _runCommands(Vector<String> commands)
	{
		_generalManager.showWaitCursor();
		for (int i=0; i < commands.size(); ++i)
		{
			String s = commands.get(i);
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("RUN::cmd::"+s);
			}
			CommandCenter.runCommand(s);
			if (LOGGER.isDebugEnabled())
			{
				LOGGER.debug("FINISHED::cmd::"+s);
			}
		}
		_generalManager.showDefaultCursor();
	}

	
	/**
	 * Appends the width only if it is missing and selects it at its new index, the old item count.
	 * A width already listed is left for the caller to select.
	 */
	private synchronized void _selectLineWidth(LineWidth width)
	{
		int numWidths = _lineWidth.getItemCount();
		LineWidth w = null;
		boolean widthIsInList = false;
		for (int i=0; i < numWidths;++i)
		{
			w = (LineWidth)_lineWidth.getItemAt(i);
			if ( w.equals(width))
			{
				widthIsInList = true;
				break;
			}//If the widths are equal
		}
		if (!widthIsInList)
		{
			_lineWidth.addItem(width);
			_lineWidth.setSelectedIndex(numWidths);
		}
	}
	
	/**
	 * Drops the directory and keeps the prefix plus at most maxChars characters of the base name;
	 * a short name such as a.ucf is kept whole.
	 */
	private String _truncateFileName(String prefix, String fileName, int maxChars)
	{
		StringBuilder truncated = new StringBuilder(prefix);
		File fn = new File(fileName);
		String base = fn.getName();
		
		int charsRemaining = maxChars - base.length();
		if (charsRemaining < 0)
		{
			base = base.substring(0, base.length() + charsRemaining);
		}
		truncated.append(base);
		return truncated.toString();
	}
	
	
	private void clearCurrentItem()
	{
		// Clearing the field before updateGUI makes that refresh disable the shape controls.
		mCurrentIShape = null;
		updateGUI();
		_colorMapConnector.clearSelectedShape();
	}
	
	/**
	 * Called from the constructor before setUpGUI, so _normalsPanel and the buttons it creates do
	 * not exist yet. The combo starts disabled until updateGUI finds a current shape.
	 */
	protected JComboBox createLineWidthMenu()
	{
		JComboBox lineWidth = new JComboBox();
		lineWidth.setName("Widths");
		LineWidth[] widths = _generalManager.getLineWidths();
		int numWidths = widths.length;
		for (int i=0; i < numWidths; ++i)
		{
			lineWidth.addItem(widths[i]);
		}
		lineWidth.addActionListener(this);
		lineWidth.setEnabled(false);
		return lineWidth;
	}
	
	/**
	 * Applies the chosen width to the combo's selected label. This also runs when setCurrentItem
	 * changes the width combo, because that fires the same action event.
	 */
	private void handleWidthAction()
	{
		ShapeLabel label = getSelectedItemLabel();
		LineWidth width = (LineWidth)_lineWidth.getSelectedItem();
		_generalManager.setWidth(label,width);
	}
	
	/**
	 * An attribute with no range becomes a plain item that applies it to the current shape and
	 * sends it to CommandCenter with its colour map XML, or "" without one. A ranged attribute
	 * becomes a submenu with a ColorMaps entry.
	 */
	private JMenuItem newMenu(final ShapeAttribute att)
	{
		if (att.getRange() == null)
		{
			JMenuItem menu = new JMenuItem(att.getName());
			menu.setName(att.getName());
	        menu.addActionListener
	          (new ActionListener() 
	           {
	             public void actionPerformed(ActionEvent e) 
	             {
	               // mCurrentIShape is read at click time, not when the menu was built.
	               mCurrentIShape.setCurrentAttributes(att);
	               _ShapeLabelMenu.repaint();
	               String cp = (att.getColorMap() == null)
	                 ? "" : att.getColorMap().toXML();
	               CommandCenter.setShapeAttribute
	                 (mCurrentIShape, att.getName(), cp);
	             }
	           });
	        return menu;
		}
		else
		{
			final JMenu menu = new JMenu(att.getName());
			final JMenu colormaps = new JMenu(ShapeViewerApplet.getText("ColorMaps"));
			menu.add(colormaps);
			menu.addMenuListener(new MenuListener()
			{
				public void menuCanceled(MenuEvent e) {}
				public void menuDeselected(MenuEvent e) {}
				public void menuSelected(MenuEvent e) 
				{
					// Rebuilt each time the menu opens, so the entry follows the attribute's
					// current colour map; there is no entry when it has none.
					colormaps.removeAll();
					if (att.getColorMap() != null)
					{
						colormaps.add
						(new AbstractAction(att.getColorMap().getName()) 
								{
			 				public void actionPerformed(ActionEvent e) 
			 				{
			 					_colorMapConnector.setSelectedColorMap(att.getColorMap());
			 					_colorMapConnector.setVisible(true);
			 				}
								});
					}
				}
			});
			return menu;
		}
	}

	private void setCurrentItem(IShape shape3D)
	{
		// Reselecting the current shape returns early, so no refresh, status change or width
		// update happens.
		if (mCurrentIShape == shape3D)
		{
			return;
		}
	
		mCurrentIShape = shape3D;
	    updateGUI();
	    
	    ShapeLabel lbl = _shapeManager.getIShapeLabel(shape3D);
	    _colorMapConnector.setSelectedShape(lbl);
	    if (ShapeViewerApplet.getViewer() != null)
	    {
	    	String src = _shapeManager.getSource(lbl);
	        // For example, "MenuLabel = X : Data Source= Y", with " : (Grid UCF) " appended for
	        // grid UCF shapes; empty when no shape resolved.
	        ShapeViewerApplet.getViewer().setStatus
	          (mCurrentIShape == null ? "" 
	           : ("MenuLabel = " + lbl + " : " + 
	              "Data Source= " + src +
	              ((mCurrentIShape.isGridUCF()) 
	               ? " : (Grid UCF) " : "")));
	      }
	    LineWidth width = _generalManager.getShape3DManager().getWidth(lbl);
	    // The combo selects the width if it is listed; _selectLineWidth then adds and selects it
	    // if not.
	    _lineWidth.setSelectedItem(width);
	    _selectLineWidth(width);
	}
	
	private void setCurrentItem(ShapeLabel label)
	{
		IShape shape3D = _shapeManager.getIShape(label);
		setCurrentItem(shape3D);
	}

	/**
	 * Puts the shape selector in the first grid column and a scroll pane holding the visibility,
	 * transformation, normals and width panels. It registers this panel as a listener on each
	 * control; _lineWidth got its listener when it was created.
	 */
	private void setUpGUI()
	{		
		setBackground(Color.MAGENTA);
		GridBagLayout gbl_panel = new GridBagLayout();
		setLayout(gbl_panel);
		JPanel shapeSelectorPane = new JPanel();
		shapeSelectorPane.add(new JLabel("Shape "));
		_ShapeLabelMenu.setName("ControlPane");
		shapeSelectorPane.add(_ShapeLabelMenu);
		int gridRow = 0;
		GridBagConstraints selectorPaneConstraints = new GridBagConstraints();
		selectorPaneConstraints.anchor = GridBagConstraints.WEST;
		selectorPaneConstraints.insets = new Insets(0,0,5,0);
		// gridRow is post-incremented, so the selector takes column 0 and gridRow becomes 1.
		selectorPaneConstraints.gridx = gridRow++;
		selectorPaneConstraints.gridy = 0;
		add(shapeSelectorPane,selectorPaneConstraints);
		
		
		_ShapeLabelMenu.setRenderer(new MyListCellRenderer());
		_ShapeLabelMenu.addActionListener(this);
		mColorB = new JButton("Color...");
		mColorB.setMaximumSize(mColorB.getPreferredSize());
		
		_toggleAll = new JButton("Toggle Visible Shapes");
		_toggleAll.setMaximumSize(_toggleAll.getPreferredSize());
		
		mResetTransformationButton =new JButton("Reset");
		mResetTransformationButton.setMaximumSize(mResetTransformationButton.getPreferredSize());
		mReadTransformButton = new JButton("Read...");
		mReadTransformButton.setMaximumSize(mResetTransformationButton.getPreferredSize());
		Box infoPane = Box.createVerticalBox();
		JScrollPane scrollPane = new JScrollPane(infoPane);
		GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
		selectorPaneConstraints.anchor = GridBagConstraints.WEST;
		selectorPaneConstraints.insets = new Insets(0,0,5,0);
		selectorPaneConstraints.gridx = gridRow++;
		selectorPaneConstraints.gridy = 0;
		add(scrollPane, scrollPaneConstraints);
		
		// The normals panel is given this panel as its owner and is stacked with the other panels
		// in infoPane.
		_normalsPanel = new NormalsPanel(this);
		
		JPanel  widthPane = new JPanel(new GridLayout(1,2));
		widthPane.setBorder(new TitledBorder("Color and Line Width"));
		mColorB.setName("colorButton");
		widthPane.add(mColorB);
		widthPane.add(_lineWidth);
		
		JPanel transformationPane = new JPanel(new GridLayout(1,2));
		transformationPane.add(mReadTransformButton);
		transformationPane.add(mResetTransformationButton);
		mReadTransformButton.setName("readTransformButton");
		mResetTransformationButton.setName("resetTransformButton");
		transformationPane.setBorder(new TitledBorder("Transformation"));
		
		JPanel buttonPane =  new JPanel(new GridLayout(2,0));
		buttonPane.setBorder(new TitledBorder("Visibility"));
		buttonPane.add(_hideCheckBox);
		buttonPane.add(_toggleAll);
		_hideCheckBox.setName("hidingCheckBox");
		_toggleAll.setName("toggleCheckBox");
		infoPane.add(buttonPane);
		infoPane.add(transformationPane);
		
		
		infoPane.add(_normalsPanel);
		infoPane.add(widthPane);
		 
		_hideCheckBox.addActionListener(this);
		_toggleAll.addActionListener(this);
		mResetTransformationButton.addActionListener(this);
		mReadTransformButton.addActionListener(this);
		
		mColorB.addActionListener(this);
		
	}

	/**
	 * Rebuilds the attributes popup menu for the current shape.
	 */
	private void updateAttributes()
	{
		    mPopupMenu.removeAll();
		    if (mCurrentIShape != null)
		    {
		    	// Each attribute of the current shape becomes one popup entry through newMenu.
		    	Iterator iter = mCurrentIShape.getAttributes().iterator();
		    	while (iter.hasNext()) 
		    	{
		    		mPopupMenu.add(newMenu(((ShapeAttribute)iter.next())));
		    	}
		    }
		    mAttributesButton.setEnabled(mPopupMenu.getComponentCount() != 0);
	 }
}
