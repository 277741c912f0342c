package edu.ucla.loni.inspect.debabel.dialogs;

import java.awt.Color;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

/**
 * DebabelerDialogFactory: The components created by this factory are the most 
 * simple components defined for use in the dialogs of Debabeler. To ensure a 
 * uniform look and feel these methods must be used for constructing all such 
 * custom components. The factory <i>does not</i> determine specific 
 * non-custom properties of a given component, such as whether it is editable, 
 * its horizontal alignment, or its text. This should be dictated by the 
 * individual dialogs.
 * 
 *
 */
public class DebabelerDialogFactory
{
   //////////////////////////////////////////////////////////////////////////////
   ////                        private fields                            ////
   
   /** Default background color. */
   private Color _backgroundColor = new Color( 204, 204, 204 );
   
   /** Default foreground color. */
   private Color _foregroundColor = Color.black;
   
   /** Default font, affects all text. */
   private Font _font = new Font( "Helvetica", Font.BOLD, 12 );
   
   /** Background color for editable components. */
   private Color _editableBackgroundColor = Color.white;
   
   /** Foreground color for editable components. */
   private Color _editableForegroundColor = new Color( 153, 0, 153 );
   
   //////////////////////////////////////////////////////////////////////////////
   ////                        public methods                            ////
   
   /**
    * Creates a JLabel of the specified text.
    * 
    * @param text  The label's text.
    * @return      The JLabel.
    */
   public JLabel createLabel( String text )
   {
      // JLabel is not opaque by default, so this background only shows if a dialog makes the label
      // opaque.
      JLabel label = new JLabel( text );
      label.setBackground( _backgroundColor );
      label.setForeground( _foregroundColor );
      label.setFont( _font );
      
      return label;
   }
   
   /**
    * Creates a JLabel of the specified text and horizontal alignment.
    * 
    * @param text                  The label's text.
    * @param horizontalAlignment   The label's horizontal alignment.
    * @return                      The JLabel.
    */
   public JLabel createLabel( String text, int horizontalAlignment )
   {
      // Builds on the one-argument form, so both label variants share the same colors and font.
      JLabel label = createLabel( text );
      label.setHorizontalAlignment( horizontalAlignment );
      
      return label;
   }
   
   /**
    * Creates a JButton of the specified text with the given tooltip. The 
    * default focus painting, which typically paints a border around the button
    * when pressed, is disabled.
    * 
    * @param text           The button's text.
    * @param toolTipText    The button's tooltip.
    * @return               The JButton.
    */
   public JButton createButton( String text, String toolTipText )
   {
      JButton button = new JButton( text );
      button.setBackground( _backgroundColor );
      button.setForeground( _foregroundColor );
      button.setFont( _font );
      button.setToolTipText( toolTipText );
      button.setFocusPainted( false );
      
      return button;
   }
   
   /**
    * Creates a JRadioButton with the specified text.
    * 
    * @param text   The button's text.
    * @return       The JRadioButton.
    */
   public JRadioButton createRadioButton( String text )
   {
      JRadioButton button = new JRadioButton( text );
      button.setBackground( _backgroundColor );
      button.setForeground( _foregroundColor );
      button.setFont( _font );
      
      return button;
   }
   
   /**
    * Create a JCheckBox with the specified text and selection. It is always
    * horizontally centered and its coloring is dictated by editable 
    * components.
    * 
    * @param text        The checkbox's text.
    * @param isSelected  The checkbox's selection.
    * @return            The JCheckBox.
    */
   public JCheckBox createCheckBox( String text, boolean isSelected )
   {
      // A null icon keeps the look-and-feel check mark. The editable colors mark the box as
      // something the user can change.
      JCheckBox checkBox = new JCheckBox( text, null, isSelected );
      checkBox.setHorizontalAlignment( SwingConstants.CENTER );
      
      checkBox.setBackground( _editableBackgroundColor );
      checkBox.setForeground( _editableForegroundColor );
      checkBox.setFont( _font );
      
      return checkBox;
   }
   
   /**
    * createComboBox
    * 
    * @param items         The items to include in the combo box.
    * @return   {@code JComboBox}
    */
   public JComboBox createComboBox( Object[] items )
   {
      JComboBox comboBox = new JComboBox( items );
      comboBox.setBackground( _backgroundColor );
      comboBox.setForeground( _foregroundColor );
      comboBox.setFont( _font );
      
      return comboBox;
   }
   
   /**
    * Creates a JToolBar. Due to aesthetic considerations, it is necessary to
    * always call setFloatable(false) on a toolbar, if created by this factory
    * it is taken care of here.
    * 
    * @return  The JToolBar.
    */
   public JToolBar createToolBar()
   {
      JToolBar toolBar = new JToolBar();
      toolBar.setBackground( _backgroundColor );
      toolBar.setForeground( _foregroundColor );
      
      toolBar.setFloatable( false );
      
      return toolBar;
   }
   
   /**
    * Creates a JTextField with the specified text. The field is editable and
    * left justified.
    * 
    * @param text   The text field's text.
    * @return       The JTextField.
    */
   public JTextField createEditableTextField( String text )
   {
      // The editable colors set this field apart from the read-only variant below. Editing is
      // already the JTextField default.
      JTextField textField = new JTextField( text );
      textField.setBackground( _editableBackgroundColor );
      textField.setForeground( _editableForegroundColor );
      textField.setFont( _font );
      
      return textField;
   }
   
   /**
    * Creates a JTextField with the specified text. The field is not editable
    * and the highlighted text color matches that of regularly displayed text.
    * 
    * @param text   The text field's text.
    * @return       The JTextField.
    */
   public JTextField createNonEditableTextField( String text )
   {
      JTextField textField = new JTextField( text );
      textField.setBackground( _backgroundColor );
      textField.setForeground( _foregroundColor );
      textField.setFont( _font );
      
      textField.setEditable( false );
      // Without a border, the field reads as plain text on the panel background.
      textField.setBorder( null );
      
      // Selected text keeps the normal colors, so selecting text does not change how it looks.
      textField.setSelectedTextColor( _foregroundColor );
      textField.setSelectionColor( _backgroundColor );
      
      return textField;
   }
   
   /**
    * Creates a JTextArea with the specified text. The area is not editable, the
    * lines wrap, and words are never split.
    * 
    * @param text  The text area's text.
    * @return      The JTextArea.
    */
   public JTextArea createTextArea( String text )
   {
      JTextArea textArea = new JTextArea( text );
      // This area uses its own plain 14-point font instead of the shared bold 12-point one. That
      // is its only difference from createNonEditableTextArea.
      Font font = new Font( "Helvetica", Font.PLAIN, 14 );
      
      textArea.setBackground( _backgroundColor );
      textArea.setForeground( _foregroundColor );
      textArea.setFont( font );
      
      textArea.setEditable( false );
      textArea.setLineWrap( true );
      // Word wrapping only takes effect because line wrapping is on. Together they break lines at
      // word boundaries.
      textArea.setWrapStyleWord( true );
      
      return textArea;
   }

   /**
    * createNonEditableTextArea
    * Factory method for creating an uneditable TextArea
    *
    * @param text	The text to place in the TextArea
    * @return	    The a pointer to the created TextArea
    */
   public JTextArea createNonEditableTextArea( String text )
   {
      // Same settings as createTextArea except that it uses the shared font.
      JTextArea textArea = new JTextArea( text );

      textArea.setBackground( _backgroundColor );
      textArea.setForeground( _foregroundColor );
      textArea.setFont( _font );
      
      textArea.setEditable( false );
      textArea.setLineWrap( true );
      textArea.setWrapStyleWord( true );
 
      return textArea;
   }
   
   /**
    * createEditableTextArea
    * Factory method for creating an editable TextArea. The area is 
    * editable, the lines wrap, and words are never split.
    *
    * @param text	    The text to place in the TextArea
    * @return   	    The a pointer to the created TextArea
    */
   public JTextArea createEditableTextArea( String text )
   {
      JTextArea textArea = new JTextArea( text );

      textArea.setBackground( _editableBackgroundColor );
      textArea.setForeground( _editableForegroundColor );
      textArea.setFont( _font );

      textArea.setEditable( true );
      textArea.setLineWrap( true );
      textArea.setWrapStyleWord( true );
 
      return textArea;
   }

   
   /**
    * Creates a JPanel, typically for grouping components within portions of 
    * dialogs.
    * 
    * @return  The JPanel.
    */
   public JPanel createPanel()
   {
      JPanel panel = new JPanel();
      
      // Components from this factory share this background, so panels blend with the controls
      // placed in them.
      panel.setBackground( _backgroundColor );
      panel.setForeground( _foregroundColor );
      panel.setFont( _font );
      
      return panel;
   }
   
   /**
    * Creates a Border of the specified title. Use {@code null} for no title.
    * Creates a line border enclosed by a titled border.
    * 
    * @param title  The border's title.
    * @return       The border.
    */
   public Border createBorder( String title )
   {
      // The inner line border is drawn in the foreground color, and the titled border wraps it, so
      // the title sits on that line. A null title leaves a plain line with no caption.
      Border border = BorderFactory.createLineBorder( _foregroundColor );
      
      border = BorderFactory.createTitledBorder( border, title, 
                                                 TitledBorder.DEFAULT_JUSTIFICATION, 
                                                 TitledBorder.DEFAULT_POSITION,
                                                 _font, _foregroundColor );
      return border;
   }
}
