/*
 * Shows a modal dialog that lets the user pick one name from a supplied list and keeps the pick
 * for the caller. The constructor builds the combo box from the vector, then packs and shows the
 * dialog. Because the dialog is modal, the constructor returns only after the window closes.
 * Pressing OK stores the selected item and disposes the dialog, after which getContourName returns
 * it.
 */
package edu.ucla.loni.LOVE.dialog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class GetContourName extends JDialog implements ActionListener
{
   private String  _selectedContourName;
   private Vector  _names;
   private JComboBox _nameList;
   private JButton _ok;

   public GetContourName(Frame parent, Vector names)
     {
         super( parent, "Choose region of interest", true );
         _names = names;
         _createUI();
         pack();
         show();
     }       	
	
   /**
    * Reached only from the OK button; the cast means every element of the names vector must be a
    * String.
    */
   public void actionPerformed(ActionEvent e)
     {
         _selectedContourName = (String)_nameList.getSelectedItem();
	 dispose();
     }
   
   /**
    * Stays null if the window was closed without pressing OK.
    */
   public String getContourName()
     {
         return _selectedContourName;
     }

   private void _createUI()
     {
         JLabel text = new JLabel("Please select the region that you are interested in:                                                    ");
	 _nameList = new JComboBox(_names);
         _ok = new JButton("OK");
         _ok.addActionListener(this);
         JPanel p = new JPanel();
         p.add(_ok);
         JPanel p1 = new JPanel();
 	 p1.add(_nameList);
 	 Container pane = getContentPane();
	 pane.setLayout(new BorderLayout());
	 pane.add(text,    BorderLayout.NORTH);
	 pane.add(p1, BorderLayout.CENTER);
	 pane.add(p,       BorderLayout.SOUTH);
     }
   
   public static void main(String[] args)
     {
	 Vector names = new Vector();
	 names.add("1");
	 names.add("2");
	 
	 GetContourName contourNameDialog= new GetContourName(null,names);
	 contourNameDialog.show();
         String ROI_Name=contourNameDialog.getContourName();	
	 contourNameDialog.dispose();	
         System.out.println(ROI_Name);
     }
}
