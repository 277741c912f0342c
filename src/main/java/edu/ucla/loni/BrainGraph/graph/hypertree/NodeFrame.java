package edu.ucla.loni.BrainGraph.graph.hypertree;

import edu.ucla.loni.LOVE.LOVE;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Creates a small Frame if you want to search a node in the displayed graph.
 * The node with the entered label is painted in red.
 */
public final class NodeFrame extends JFrame implements ActionListener {
  private JButton FindButton;
  /**
   * The button caption and label text are shared statics, so every frame shows the same wording.
   */
  private static String Fstring = "Find it!";
  private JLabel nodeLabel;
  private static String labelString = "Find node with label:";
  private JTextField NField;

  /**
   *Constructor receiving a string as tittle for the frame,the panel and the button 
   * add to the panel and a strip to enter the node label.
   * @param title
   */
  public NodeFrame(String title) {
    super(title);
    // Create the panel.
    JPanel nodePanel = new JPanel(new FlowLayout());
    nodeLabel = new JLabel(labelString);
    NField = new JTextField(10);
    nodePanel.add(nodeLabel);
    nodePanel.add(NField);
   
    FindButton = new JButton(Fstring);
    // The action command, not the caption, is what actionPerformed checks, so the caption can
    // change without breaking the find action.
    FindButton.setActionCommand("Find Node");
    FindButton.addActionListener(this);
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(nodePanel,BorderLayout.CENTER);
    getContentPane().add(FindButton,BorderLayout.SOUTH);  
  }

/**
 * Return a fixed placeholder string for node label
 * @return return a string
 */
public String getNodeLabel() {
	// Always returns "hi", whatever is typed in the field.
	return "hi";
}
 /**
  * If the find button is clicked, echoes the node label in the text field
  * and paints that node red in the hypertree view
  */
public void actionPerformed(ActionEvent e) {
	 String NodeLabel=null;
     LOVE love=LOVE.getInstance();
     // If the find button is clicked
	if("Find Node".equals(e.getActionCommand())){
		// The typed text is passed as is, without trimming, so surrounding spaces become part of
		// the label searched for.
		NodeLabel = NField.getText(); 
		System.out.println("Get Node: "+NodeLabel);
		// The view comes from the LOVE singleton, so the search acts on whichever hypertree that
		// instance currently shows.
		HTView hypeView=love.getHyperView();
		hypeView.paintNodeRed(NodeLabel);
		}
	}


}
