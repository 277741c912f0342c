/*
 * Shows HTML pages in a standalone Swing window: a read-only JEditorPane under a bar with an
 * address field and Go, Back and Forward buttons. Every page load goes through setURL, which shows
 * the page, pushes it onto the history stack and resets which buttons are enabled. back and
 * forward move addresses between the history and forwardItems stacks and raise isForwardValid so
 * the next setURL keeps the forward stack. After each user navigation a "URLPageUpdate" property
 * change carries the text after the first '=' in the address.
 */
package edu.ucla.loni.BrainGraph.gui;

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
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLBrowser1 extends JFrame implements ActionListener {
    private JEditorPane htmlPane;
    private URL htmlURL;
    private JScrollPane htmlScrollPane;
    private JLabel addrLabel = new JLabel("Address:");
    private JTextField addrText = new JTextField("http://www.");
    private JButton goButton = new JButton("Go");
    private JButton backButton = new JButton("Back");
    private JButton forwardButton = new JButton("Forward");
    /**
     * Stack of loaded addresses whose last element is the page on screen; it needs two entries
     * before Back is enabled.
     */
    private Vector history = new Vector(10, 1);
    private Vector forwardItems = new Vector(10, 1);
    private int maxUndoLevel = 1000;
    /**
     * One-shot flag: back and forward set it just before calling setURL, which reads it once and
     * then clears it.
     */
    private boolean isForwardValid;

    public HTMLBrowser1()
    {
        this("http://www.neuro-lab.example", "Simple Browser");
    }

    public HTMLBrowser1(String initURL)
    {
        this(initURL, "BrainGraph Internet Browser");
    }

    public HTMLBrowser1(String initURL, String title)
    {
        setTitle(title);

        htmlPane = new JEditorPane();
        htmlPane.addHyperlinkListener(new Hyperactive());
        htmlPane.setEditable(false);
        isForwardValid=false;
        // The buttons already exist here because field initializers run before this body, so
        // setURL can set their enabled state.
        this.setURL(initURL);
        htmlScrollPane = new JScrollPane(htmlPane,
                                         JScrollPane.VERTICAL_SCROLLBAR_ALWAYS,
                                         JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        JPanel controlPanel = new JPanel();
        controlPanel.setLayout(new BoxLayout(controlPanel,BoxLayout.X_AXIS));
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

        Container cp = this.getContentPane();

        cp.add(controlPanel, BorderLayout.NORTH);
        cp.add(htmlScrollPane);

    }

    public void setURL(String url)
    {
    	addrText.setText(url.toString());
    	try 
    	{
    	    htmlPane.setPage(url);
            // Reached only when setPage does not throw, so a page that fails to load shows the
            // error text but never enters the history.
            history.add(url);
        } 
    	catch (IOException exception) 
    	{
            String errorMessage = new StringBuffer("Error accessing URL: ").append(url.toString()).toString();
    	    System.out.println(errorMessage);
    	    String htmlErrorMessage = errorMessage;
    	    htmlPane.setText(htmlErrorMessage);
    	}

        if(history.size()>=2)
            backButton.setEnabled(true);
        else
            backButton.setEnabled(false);

        // A navigation not made by back or forward drops the forward stack.
        if(forwardItems.size()==0||!isForwardValid)
        {
            forwardButton.setEnabled(false);
            forwardItems.clear();
        }else
        {
            forwardButton.setEnabled(true);
        }
        isForwardValid=false;
    }

    public void back()
    {
        if(history.size()>=2)
        {
            // Both the current and the previous address leave history because setURL pushes the
            // previous one back on: history [A, B] becomes [A] with forwardItems [B], Back off and
            // Forward on.
            forwardItems.add(history.remove(history.size()-1));
            isForwardValid=true;
            String previousURL = (String)history.remove(history.size()-1);
            setURL(previousURL);
        }
    }

    public void forward()
    {
        if(forwardItems.size()>=1)
        {
            String url = (String)forwardItems.remove(forwardItems.size()-1);
            isForwardValid=true;
            setURL(url);
        }
    }
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource()==addrText||e.getSource()==goButton)
        {
            String page = addrText.getText();
            setURL(page);
            // With a null old value the event reaches listeners even when the label matches the
            // previous one.
            firePropertyChange("URLPageUpdate", null, get_ROI_Label_From_URL(page));
        }else
        if(e.getSource()==backButton)
        {
            back();
            // Read after back() because setURL rewrote the address field; if there was nothing to
            // go back to, the current label is sent again.
            String page = addrText.getText();
            firePropertyChange("URLPageUpdate", null, get_ROI_Label_From_URL(page));
        }else
        if(e.getSource()==forwardButton)
        {
            forward();
            String page = addrText.getText();
            firePropertyChange("URLPageUpdate", null, get_ROI_Label_From_URL(page));
        }
    }

    public String get_ROI_Label_From_URL(String page)
	{
    	// Returns everything after the first '=': "view?roi=42" gives "42". With no '=', indexOf
    	// gives -1 so the whole address is returned; an empty address or one ending in '=' gives
    	// "20".
    	if (page.indexOf("=")+1 < page.length())
    		return page.substring(page.indexOf("=")+1, page.length());
    	else
    		return new String("20");    		
	}
 
    class Hyperactive implements HyperlinkListener {
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            {
                JEditorPane pane = (JEditorPane) e.getSource();
                try
                {
                    String page = e.getURL().toString();
                    setURL(page);
                    firePropertyChange("URLPageUpdate", null, get_ROI_Label_From_URL(page));
                }catch (Exception exception)
                {
                    String errorMessage = new StringBuffer("Error accessing: ").append(e.getURL().toString()).toString();
                    System.out.println(errorMessage);
                    htmlPane.setText(errorMessage);
                }
            }
        }
    }

    public static void main(String[] args)
    {
        try
        {
            // Test entry point with an empty start address; closing the window ends the JVM.
            HTMLBrowser1 htmlFrame = new HTMLBrowser1("","Test HTML Viewer");
            htmlFrame.addWindowListener(
            	new WindowAdapter()
            	{
        			public void windowClosing(WindowEvent e)
        			{
        				System.exit(0);
        			}
            	}
            );
            htmlFrame.pack();
            htmlFrame.setSize(new Dimension(600, 480));
            htmlFrame.show();
        }catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
}
