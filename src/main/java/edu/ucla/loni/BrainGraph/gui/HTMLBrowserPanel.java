/*
 * Offers the same history-based browser as a scrollable Swing component instead of a window, so it
 * can be embedded in other panels. The address bar and the JEditorPane sit in one BorderLayout
 * panel set as the viewport, so the controls scroll together with the page. Navigation, the back
 * and forward stacks and the "URLPageUpdate" property change follow the same rules as
 * HTMLBrowser1.
 */
package edu.ucla.loni.BrainGraph.gui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class HTMLBrowserPanel extends JScrollPane implements ActionListener {
    private JEditorPane htmlPane;
    private URL htmlURL;
    private JLabel addrLabel = new JLabel("Address:");
    private JTextField addrText = new JTextField("http://www.");
    private JButton goButton = new JButton("Go");
    private JButton backButton = new JButton("Back");
    private JButton forwardButton = new JButton("Forward");
    private Vector history = new Vector(10, 1);
    private Vector forwardItems = new Vector(10, 1);
    private int maxUndoLevel = 1000;
    /**
     * Set by back and forward right before they call setURL, read once there to decide whether to
     * keep forwardItems, then cleared.
     */
    private boolean isForwardValid;

    /*
     *  The default constructor.
     */
    public HTMLBrowserPanel()
    {
        this("http://www.neuro-lab.example", "Simple Browser");
    }
    
    /*
     *  A constructor.
     */
    public HTMLBrowserPanel(String initURL)
    {
        this(initURL, "BrainGraph Internet Browser");
    }

    /*
     *  A constructor; the title is not used by the panel.
     */
    public HTMLBrowserPanel(String initURL, String title)
    {
        htmlPane = new JEditorPane();
        htmlPane.addHyperlinkListener(new Hyperactive());
        htmlPane.setEditable(false);
        isForwardValid=false;
        this.setURL(initURL);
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

        Container cp = new JPanel();
        cp.setLayout(new BorderLayout());
        cp.add(controlPanel, BorderLayout.NORTH);
        // The page goes in the SOUTH slot, so it gets its preferred height and the viewport
        // scrolls over the whole panel.
        cp.add(htmlPane, BorderLayout.SOUTH);
        
        this.setViewportView(cp);
    }

    /*
     *  Set the URL.
     */
    public void setURL(String url)
    {
    	addrText.setText(url.toString());
    	try 
    	{
    	    htmlPane.setPage(url);
            // Only a page that loads is pushed; on IOException the error text is shown and history
            // is unchanged.
            history.add(url);
        } 
    	catch (IOException exception) 
    	{
            String errorMessage = new StringBuffer("Error accessing URL: ").append(url.toString()).toString();
    	    System.out.println(errorMessage);
    	    String htmlErrorMessage = errorMessage;
    	    htmlPane.setText(htmlErrorMessage);
    	}

        // The last history entry is the page on screen, so Back needs at least one earlier entry.
        if(history.size()>=2)
            backButton.setEnabled(true);
        else
            backButton.setEnabled(false);

        // Any navigation not started by back or forward discards the forward stack.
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

    /*
     *  A back one page method.
     */
    public void back()
    {
        if(history.size()>=2)
        {
            // The previous address is popped too because setURL pushes it again: history [A, B]
            // becomes [A] with forwardItems [B], Back off and Forward on.
            forwardItems.add(history.remove(history.size()-1));
            isForwardValid=true;
            String previousURL = (String)history.remove(history.size()-1);
            setURL(previousURL);
        }
    }

    /*
     *  A forward one page method.
     */
    public void forward()
    {
        if(forwardItems.size()>=1)
        {
            // Takes the most recent entry saved by back; with the flag set, setURL keeps the rest
            // of forwardItems.
            String url = (String)forwardItems.remove(forwardItems.size()-1);
            isForwardValid=true;
            setURL(url);
        }
    }
    /*
     *  The ActionListener interface method.
     */
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource()==addrText||e.getSource()==goButton)
        {
            String page = addrText.getText();
            setURL(page);
            // A null old value makes the event reach listeners even if the label did not change.
            firePropertyChange("URLPageUpdate", null, get_ROI_Label_From_URL(page));
        }else
        if(e.getSource()==backButton)
        {
            back();
            // The field is read after back() since setURL rewrote it; when there was no earlier
            // page the current label is sent again.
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

    /*
     *  Get Label From URL.
     */
    public String get_ROI_Label_From_URL(String page)
	{
    	// Example: "roi.jsp?id=7" gives "7". With no '=', indexOf is -1, so the whole string comes
    	// back; an empty string or one ending in '=' gives "20".
    	if (page.indexOf("=")+1 < page.length())
    		return page.substring(page.indexOf("=")+1, page.length());
    	else
    		return new String("20");    		
	}
 
    /*
     *  Follows activated hyperlinks.
     */
    class Hyperactive implements HyperlinkListener 
    {
        public void hyperlinkUpdate(HyperlinkEvent e)
        {
            // Only ACTIVATED events, that is clicks, load a page; any exception thrown while
            // loading or notifying listeners is caught and its message shown in the pane.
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
}
