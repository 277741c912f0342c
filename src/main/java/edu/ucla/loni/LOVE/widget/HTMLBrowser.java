/*
 * A minimal Swing web viewer: a JEditorPane shows the page, and a toolbar with an address field
 * and Go, Back and Forward buttons drives navigation. Every navigation, whether typed, clicked as
 * a link or stepped through history, goes through setURL, which loads the page, records it in
 * history and refreshes both buttons. history holds the visited URL strings with the current page
 * last, and forwardItems holds pages left by Back. The isForwardValid flag, raised by back() and
 * forward() just before they call setURL, is what keeps forwardItems from being discarded.
 */
package edu.ucla.loni.LOVE.widget;

import edu.ucla.loni.LOVE.utility.Utilities;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/** This is an HTML Browser. It can be used to display HTML
 * and quickly implemented with JEditorPane. The call is:
 * HTMLBrowser myBrowser = new HTMLBrowser("http://www.lab.example", "My Browser");
 * In order to display it:
 * 
 *    myBrowser.show();
 * 
 * Of course it does not implement all HTML, but it displays most of it.
 *
 */
public class HTMLBrowser extends JFrame implements ActionListener {
	private JEditorPane htmlPane;
	private URL htmlURL;
	private JScrollPane htmlScrollPane;
	private JLabel addrLabel = new JLabel("Address:");
	private JTextField addrText = new JTextField("http://www.");
	private JButton goButton = new JButton("Go");
	private JButton backButton = new JButton("Back",
		Utilities.getResourceAsIcon("images/Back24.gif")
	);
	private JButton forwardButton = new JButton("Forward",
		Utilities.getResourceAsIcon("images/Forward24.gif")
	);
	/**
	 * Both lists hold URL strings, starting with capacity 10 and growing one slot at a time.
	 */
	private Vector history = new Vector(10,1);
	private Vector forwardItems = new Vector(10,1);
	private int maxUndoLevel = 1000;
	/**
	 * Set true only by back() and forward() for the single setURL call that follows; setURL clears
	 * it again at its end.
	 */
	private boolean isForwardValid;
	
	public HTMLBrowser() {
		this("http://www.lab.example", "Simple Browser");
	}
	public HTMLBrowser(String initURL) {
		this(initURL,"Simple Browser");
	}
	public HTMLBrowser(String initURL, String title) {
		super();
		this.setTitle(title);

		htmlPane = new JEditorPane();
		// Needed so clicks on links inside the non-editable pane navigate.
		htmlPane.addHyperlinkListener(new Hyperactive());
		htmlPane.setEditable(false);
		isForwardValid = false;
		// Loaded before the toolbar is built; the buttons already exist as field initializers, so
		// setURL can enable or disable them here.
		setURL(initURL);

		// Create scroll pane for the editor pane
		htmlScrollPane = new JScrollPane(htmlPane,
			ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
			ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS
		);
		
		// Create toolbar components
		JPanel controlPanel = new JPanel();
		controlPanel.setLayout( new BoxLayout(
			controlPanel,BoxLayout.X_AXIS
		));
		controlPanel.add(addrLabel);
		controlPanel.add(addrText);
		controlPanel.add(goButton);
		controlPanel.add(backButton);
		controlPanel.add(forwardButton);
		addrText.addActionListener(this);
		goButton.addActionListener(this);
		backButton.addActionListener(this);
		backButton.setEnabled(false);
		forwardButton.addActionListener(this);
		forwardButton.setEnabled(false);
		
		// Add controls to layout
		Container cp = this.getContentPane();
		cp.add(controlPanel,BorderLayout.NORTH);
		cp.add(htmlScrollPane);
	}
	public void setURL(String url) {
		addrText.setText(url.toString());
		try {
			htmlPane.setPage(url);
			// Only a page that loaded is recorded; on IOException the pane shows the message and
			// history is left unchanged.
			history.add(url);
		}
		catch(IOException e) {
			String errorMessage = "Error accessing URL: " + url.toString();
			System.out.println(errorMessage);
			String htmlErrorMessage = errorMessage;
			htmlPane.setText(htmlErrorMessage);
		}
		// Back needs the current page plus at least one earlier page.
		if(history.size() >= 2)
			backButton.setEnabled(true);
		else
			backButton.setEnabled(false);

		// A navigation not started by back() or forward() drops the forward list; for example,
		// typing D after going back from C empties it.
		if(forwardItems.size() != 0 && isForwardValid == true)
			forwardButton.setEnabled(true);
		else {
			forwardButton.setEnabled(false);
			forwardItems.clear();
		}
		isForwardValid = false;
	}
	public void back() {
		String previousURL;
		if(history.size() >= 2) {
			// Example: history [A, B, C] moves C to forwardItems and then removes B, leaving [A];
			// setURL(B) appends B again, giving [A, B] with both buttons enabled.
			forwardItems.add(history.remove(history.size()-1));
			isForwardValid = true;
			previousURL = (String) history.remove(history.size()-1);
			setURL(previousURL);
		}
	}
	public void forward() {
		String url;
		if(forwardItems.size() >= 1) {
			// Takes the most recently stacked page, so repeated Forward replays pages in the
			// reverse of the order Back pushed them.
			url = (String) forwardItems.remove(forwardItems.size()-1);
			isForwardValid = true;
			setURL(url);
		}
	}
	public void actionPerformed(ActionEvent e) {
		// Enter in the address field and the Go button both load the typed text.
		if(e.getSource() == addrText || e.getSource() == goButton) {
			String page = addrText.getText();
			setURL(page);
		}
		else if(e.getSource() == backButton) {
			back();
		}
		else if(e.getSource() == forwardButton) {
			forward();
		}
	}
	class Hyperactive implements HyperlinkListener {
		public void hyperlinkUpdate(HyperlinkEvent e) {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
				JEditorPane pane = (JEditorPane) e.getSource();
				try {
					// Routes link clicks through setURL so they join history and clear the forward
					// list, just like a typed address.
					setURL(e.getURL().toString());
				}
				catch (Exception exception) {
					String errorMessage = "Error accessing: " + e.getURL().toString();
					System.out.println(errorMessage);
					htmlPane.setText(errorMessage);
				}
			}
		}
	}
	public static void main(String[] args) {
		try {
			// The window listener below exits the JVM on close, for this standalone test only.
			final HTMLBrowser htmlFrame = new HTMLBrowser("","Test HTML Viewer");
			htmlFrame.addWindowListener(
				new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						System.exit(0);
					}
				}
			);
			htmlFrame.pack();
			// setSize after pack replaces the packed size with a fixed 600 by 480 window.
			htmlFrame.setSize(new Dimension(600, 480));
			htmlFrame.show();
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
}
