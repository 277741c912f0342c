/*
 * Starts the graph tool either as an applet in a browser or as a standalone program, where main
 * wraps the same object in a Frame. init builds a small launcher panel. Its buttons go through
 * actionPerformed to buildWindow_, which creates a GraphWindow, registers the layout and analysis
 * algorithms under menus, and numbers the window titles. From the command line, main reads the -f,
 * -s and -l options and applies them to one window it opens right away. The isApp_ flag must be
 * set before init, because it chooses the panel layout and whether code-base contexts are set.
 */
package edu.ucla.loni.BrainGraph;

import edu.ucla.loni.BrainGraph.algorithm.cartegw.BiconnectGraph;
import edu.ucla.loni.BrainGraph.algorithm.cgd.CGDAlgorithm;
import edu.ucla.loni.BrainGraph.algorithm.shawn.Spring;
import edu.ucla.loni.BrainGraph.algorithm.tree.BrainTreeAlgorithm;
import edu.ucla.loni.BrainGraph.examplealg.ExampleAlg2;
import edu.ucla.loni.BrainGraph.graph.Node;
import edu.ucla.loni.BrainGraph.gui.GraphWindow;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

/**
 * This class can be run from either a web browser, or from the 
 * command line. Either can open new "BrainGraph" windows.
 * <PRE>  
 *
 * From the command line the options are:
 *
 *   % java edu.ucla.loni.BrainGraph.BrainGraph [-f Filename] [-s node] [-l Layout]
 *   
 *   Filename: The file to load
 *   node: The node to select
 *   Layout: The layout algorithm to apply
 *
 * </PRE>           
 * 
 */
public class BrainGraph extends Applet implements ActionListener 
{
    /**
     * Counts the windows this instance has opened. The post-increment in buildWindow_ gives the
     * first window the plain title, then 0 becomes 1. The second call sees 1, stores 2 and titles
     * the window "BrainGraph: 2".
     */
    private int appCount_ = 0;
    /**
     * Only main sets this, before calling init, so an applet loaded by a browser keeps false.
     */
    private boolean isApp_ = false;

    public void init() 
    {
	if (isApp_) { // set up the splash window
	    setLayout(new BorderLayout( 5, 5));

	    Button startButton = new Button("Start BrainGraph");
	    Button exitButton = new Button("Exit");
    
	    JTextArea JTA
		= new JTextArea("Laboratory of Neuro Imaging BrainGraph "
		+ "interactive structure labling and traversal.");
	    JTA.setFont( new Font("Serif", Font.BOLD, 16));

	    JTA.setLineWrap( true );
	    JTA.setWrapStyleWord( true );
	    JTA.setEditable( false );
    
	    JScrollPane areaScrollPane = new JScrollPane(JTA);
	    areaScrollPane.setVerticalScrollBarPolicy( 
		JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
	    Border border1 = BorderFactory.createCompoundBorder(
		BorderFactory.createRaisedBevelBorder(),
		BorderFactory.createLoweredBevelBorder());
	    areaScrollPane.setBorder(border1);
    
	    startButton.addActionListener(this);
	    exitButton.addActionListener(this);
    
	    add(startButton,  BorderLayout.NORTH);
	    add(exitButton,  BorderLayout.SOUTH);
	    add(areaScrollPane, BorderLayout.CENTER);
	}
	else {
	    setLayout( new GridLayout( 1, 1 ));
	    Button startButton = new Button("Start a BrainGraph Window");
	    startButton.addActionListener(this);
	    add(startButton);
	}
	// The toolkit is passed in both modes, but the code base only for the applet, since a
	// standalone Applet has no applet stub to supply getCodeBase.
	Node.setToolkit( getToolkit() );
	if (!isApp_) 
	{
		Node.setContext( getCodeBase() );
		GraphWindow.setContext( getCodeBase() );
	}
	validate();
	setSize(350,300);
	setVisible( true );
    }

    public static void main(String args[]) 
    {
	Frame frame = new Frame("LONI BrainGraph");
	BrainGraph bg = new BrainGraph();
	bg.isApp_ = true;
	bg.init();
	bg.start();
	frame.add("Center",bg);
	frame.setSize(250,250);
	frame.validate();
	frame.show();

	if (args.length > 0)
	{
	    String filename = null;
	    // -1 marks that no node was requested.
	    int selected = -1;
	    String layout = null;

	    for (int i = 0; i < args.length; i++) 
	    {
		// A flag consumes the next argument only if one exists, so a trailing flag without a value
		// is ignored. Unknown arguments are skipped, and a repeated flag overrides the earlier
		// one.
		if (args[i].equals("-f") && i + 1 < args.length) 
		{
		    filename = args[++i];
		} 
		else if (args[i].equals("-s") && i + 1 < args.length) 
		{
		    // A non-numeric value throws NumberFormatException here and ends main after the
		    // launcher frame is already showing.
		    selected = Integer.parseInt(args[++i]);
		} 
		else if (args[i].equals("-l") && i + 1 < args.length) 
		{
		    layout = args[++i];
		}
	    }
	    // The file is loaded first, so selection and layout run on the loaded graph.
	    if (filename != null) 
	    {
		GraphWindow gw = bg.buildWindow_();
		gw.loadFile( filename );			
		if (selected != -1) 
		{
		    gw.selectNode( selected );
		}
		if (layout != null) 
		{
		    gw.applyAlgorithm( layout );
		}
	    } 
	    else
	    { 
		// Without -f a window still opens when any arguments were given, but a -s value is ignored
		// here.
		GraphWindow gw = bg.buildWindow_();
		if (layout != null) 
		{
		    gw.applyAlgorithm( layout );
		}
	    }
	}
    }
    public void actionPerformed( ActionEvent e ) 
    {
	// AWT buttons use their label as the action command, and both launcher labels begin with
	// "Start".
	if (e.getActionCommand().equals("Exit")) 
	{
	    System.exit(0);
	} 
	else if (e.getActionCommand().startsWith("Start")) 
	{
	    buildWindow_();
	}
    }
    
    private GraphWindow buildWindow_() 
    {
	GraphWindow graph_editing_window = new GraphWindow(true);
	graph_editing_window.addAlgorithmMenu( "BrainTree" );
	ExampleAlg2 alg2 = new ExampleAlg2();
	graph_editing_window.addAlgorithm(alg2, "Random Arrangement" );
	// The four BrainTree entries differ only in the direction character passed to the constructor.
	BrainTreeAlgorithm talg = 
	    new BrainTreeAlgorithm('d');
	graph_editing_window.addAlgorithm( 
	    talg, "BrainTree", "BrainTree Down" );
	talg = new BrainTreeAlgorithm('u');
	graph_editing_window.addAlgorithm( 
	    talg, "BrainTree", "BrainTree Up" );
	talg = new BrainTreeAlgorithm('l');
	graph_editing_window.addAlgorithm( 
	    talg, "BrainTree", "BrainTree Left" );
	talg = new BrainTreeAlgorithm('r');
	graph_editing_window.addAlgorithm( 
	    talg, "BrainTree", "BrainTree Right" );

	graph_editing_window.addAlgorithmMenu("CGD");
	CGDAlgorithm calg = new CGDAlgorithm();
	graph_editing_window.addAlgorithm( calg, "CGD", "CGD" );
	calg = new CGDAlgorithm( true );
	graph_editing_window.addAlgorithm(calg, "CGD", "show CGD parse tree" );
	
	Spring spring = new Spring();
	graph_editing_window.addAlgorithm(spring, "Spring" );

	graph_editing_window.addAlgorithmMenu("Biconnectivity");      
	
	// The flag separates removing articulation points from only finding them, as the menu labels
	// show.
	BiconnectGraph make_biconnect    = new BiconnectGraph(true);
	graph_editing_window.addAlgorithm( make_biconnect, 
	    "Biconnectivity", "Remove Articulation Points");
	BiconnectGraph check_biconnect   = new BiconnectGraph(false);
	graph_editing_window.addAlgorithm( check_biconnect, 
	    "Biconnectivity", "Find Articulation Points");

	//-----to append a number to multiple windows

	if ( appCount_++ == 0 ) 
	{
	    graph_editing_window.setTitle("BrainGraph");
	} 
	else 
	{
	    graph_editing_window.setTitle("BrainGraph: " + appCount_ );
	}
	// pack sizes the window to its menus and contents before it is shown.
	graph_editing_window.pack();
	graph_editing_window.show();
	
	return graph_editing_window;
    }
}
