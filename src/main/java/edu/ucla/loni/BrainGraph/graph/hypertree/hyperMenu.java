package edu.ucla.loni.BrainGraph.graph.hypertree;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Creates the menu with the options to find a node or an edge and to create a
 * node or an edge. Only Find Node has an action attached.
 */
public final class hyperMenu implements ActionListener {
	private JMenu MenuHype;
	private NodeFrame nodeFrame;

	/**
	 * Constructor for setting up the menu.
	 */
	public hyperMenu() {
		MenuHype = setupMenu();
	}

	/**
	 * We set up the Menu combining the options for the HyperTree: Find Node,
	 * Find Edge, Create a Node and Create an Edge
	 * 
	 * @return the menu with the options for the hypertree
	 */
	private JMenu setupMenu() {
		JMenu menuHype = new JMenu("HyperGraph");
		Font font = new Font("Sans-Serif", Font.BOLD | Font.ITALIC, 20);
		String findNode = "Find Node";
		String findEdge = "Find an Edge";
		String createNode = "Create a Node";
		String createEdge = "Create an Edge";
		// Creating the four menu items permitting the selection
		JMenuItem findNMenu = new JMenuItem(findNode);
		findNMenu.setFont(font);
		// Each item's command equals its caption; only the find-node item has this class as a
		// listener, so the other three do nothing when chosen.
		findNMenu.setActionCommand(findNode);
		findNMenu.addActionListener(this);
		JMenuItem findEMenu = new JMenuItem(findEdge);
		findEMenu.setFont(font);
		findEMenu.setActionCommand(findEdge);
		JMenuItem createNMenu = new JMenuItem(createNode);
		createNMenu.setFont(font);
		createNMenu.setActionCommand(createNode);
		JMenuItem createEMenu = new JMenuItem(createEdge);
		createEMenu.setFont(font);
		createEMenu.setActionCommand(createEdge);
		// Put the menu in one Item
		menuHype.setFont(font);
		// Heavyweight popups keep the menu visible above heavyweight components, which would
		// otherwise paint over a lightweight popup.
		menuHype.getPopupMenu().setLightWeightPopupEnabled(false);
		menuHype.add(findNMenu);
		menuHype.add(findEMenu);
		menuHype.add(createNMenu);
		menuHype.add(createEMenu);
		return menuHype;
	}

	/**
	 * Based on the option selected the action performed to initiate will change
	 * 
	 * @param e
	 */
	public void actionPerformed(ActionEvent e) {
		// If the option is find Node It will create Node Frame handled by
		// NodeFrame class
		if ("Find Node".equals(e.getActionCommand())) {
			// A new frame is made on every selection, and the field keeps only the latest one, so
			// several find windows can be open at once.
			nodeFrame = new NodeFrame("Find Node");
			nodeFrame.pack();
			nodeFrame.show();
		}
	}

	/**
	 * @return the menuHype the menu selector
	 */
	public JMenu getMenuHype() {
		return MenuHype;
	}

}
