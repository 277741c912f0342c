package edu.ucla.loni.flow.view.xml;

import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.MacroModule;
import edu.ucla.loni.flow.Module;
import edu.ucla.loni.flow.ModuleConnection;
import edu.ucla.loni.flow.OutputNode;
import edu.ucla.loni.flow.loop.LoopCounter;
import edu.ucla.loni.flow.loop.LoopModule;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.view.InputNodeView;
import edu.ucla.loni.flow.view.LoopModuleView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleConnectionView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.OutputNodeView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.view.properties.ConnectionViewProperties;
import edu.ucla.loni.flow.view.properties.LoopModuleViewProperties;
import edu.ucla.loni.flow.view.properties.MacroModuleViewProperties;
import edu.ucla.loni.flow.view.properties.ProcessorViewProperties;
import edu.ucla.loni.flow.xml.DecodingException;
import edu.ucla.loni.flow.xml.FlowDecoder;

import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
*   Decodes flow element views from XML <code>Node</code>s.
**/
public class FlowViewDecoder
{

    //Instance Variables:	

    /**
    * Decoder of Flow model information. Flow model information is
    * decoded before the view information is added.
    */
    protected FlowDecoder _flowDecoder;

    /** Properties for newly constructed <code>LoopModuleView</code>s. */
    protected LoopModuleViewProperties _lPrps;
    /** Properties for newly constructed <code>MacroModuleView</code>s. */
    protected MacroModuleViewProperties _mPrps;
    /** Properties for newly constructed <code>ProcessorView</code>s. */
    protected ProcessorViewProperties _pPrps;
    /** Properties for newly constructed <code>ModuleConnectionView</code>s. */
    protected ConnectionViewProperties _cPrps;

    //Constructors:	
 
    public FlowViewDecoder()
    {
	// Every view kind gets default properties, through the constructor that takes only a flow
	// decoder.
	this( new FlowDecoder() );
    }

    public FlowViewDecoder( LoopModuleViewProperties lPrps,
	    MacroModuleViewProperties mPrps, ProcessorViewProperties pPrps,
	    ConnectionViewProperties cPrps )
    {
	this( new FlowDecoder(), lPrps, mPrps, pPrps, cPrps );
    }

    protected FlowViewDecoder( FlowDecoder flowDecoder )
    {
	this( flowDecoder, new LoopModuleViewProperties(),
		new MacroModuleViewProperties(), new ProcessorViewProperties(),
		new ConnectionViewProperties() );
    }

    protected FlowViewDecoder( FlowDecoder flowDecoder,
	    LoopModuleViewProperties lPrps, MacroModuleViewProperties mPrps,
	    ProcessorViewProperties pPrps, ConnectionViewProperties cPrps )
    {

	// A null decoder gives NullPointerException, but null properties below give
	// IllegalArgumentException, so a caller catching one type will miss the other.
	if( flowDecoder == null ) {
	    String msg = "Must specify a non-null Decoder.";
	    throw new NullPointerException( msg );
	}
	this._flowDecoder = flowDecoder;
	
	if( lPrps == null || mPrps == null || pPrps == null
	    || cPrps == null )
	{
	    String msg = "One or more properties is null.";
	    throw new IllegalArgumentException( msg );
	}
	this._lPrps = lPrps;
	this._mPrps = mPrps;
	this._pPrps = pPrps;
	this._cPrps = cPrps;
    }

    //Public Methods: 

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>ProcessorView</code>.
    * @param node to test.
    * @return <code>true</code> if {@link FlowDecoder#isProcessor(Node)}
    *		accepts the node, <code>false</code> otherwise.
    */
    public static boolean isProcessorView( Node node )
    {
	return( FlowDecoder.isProcessor( node ) );
    }

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>InputNodeView</code> associated with a <code>Processor</code>.
    * @param node to test.
    * @return <code>true</code> if the node is named "inputNode",
    *		<code>false</code> otherwise.
    */
    public static boolean isProcessorInputNode( Node node )
    {
	return( FlowDecoder.isNamed( node, FlowViewNames.PROCESSOR_INPUT_NODE ) );
    }

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>OutputNodeView</code> associated with a <code>Processor</code>.
    * @param node to test.
    * @return <code>true</code> if the node is named "outputNode",
    *		<code>false</code> otherwise.
    */
    public static boolean isProcessorOutputNode( Node node )
    {
	return( FlowDecoder.isNamed( node, FlowViewNames.PROCESSOR_OUTPUT_NODE ) );
    }

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>MacroModuleView</code>.
    * @param node to test.
    * @return <code>true</code> if {@link FlowDecoder#isMacroModule(Node)}
    *		accepts the node, <code>false</code> otherwise.
    */
    public static boolean isMacroModuleView( Node node )
    {
	return( FlowDecoder.isMacroModule( node ) );
    }

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>LoopModuleView</code>.
    * @param node to test.
    * @return <code>true</code> if {@link FlowDecoder#isLoopModule(Node)}
    *		accepts the node, <code>false</code> otherwise.
    */
    public static boolean isLoopModuleView( Node node )
    {
	return( FlowDecoder.isLoopModule( node ) );
    }

    /**
    * Tests if a given <code>Node</code> corresponds to a
    * <code>ProcessorView</code> associated with a
    * <code>LoopCounter</code>.
    * @param node to test.
    * @return <code>true</code> if the node is named "counter",
    *		<code>false</code> otherwise.
    */
    public static boolean isLoopModuleCounter( Node node )
    {
	return( FlowDecoder.isNamed( node, FlowViewNames.LOOP_MODULE_COUNTER ) );
    }

    /**
    * Create a <code>ProcessorView</code> from a given <code>Node</code>.
    * The <code>Node</code>'s owner document's encoding of a
    * <code>ProcessorView</code> should be as specified in
    * {@link edu.ucla.loni.flow.view.xml.FlowViewDtdFactory#getProcessorViewDtd()}.
    * @param node
    * @return <code>ProcessorView</code> that represents node.
    */
    public ProcessorView createProcessorView( Node node )
    {
	Processor processor = _flowDecoder.createProcessor( node );
	return( _createView( processor, node ) );
    }

    /**
    * Create a <code>MacroModuleView</code> from a given <code>Node</code>.
    * The <code>Node</code>'s owner document's encoding of a
    * <code>MacroModuleView</code> should be as specified in
    * {@link edu.ucla.loni.flow.view.xml.FlowViewDtdFactory#getMacroModuleViewDtd()}.
    * @param node
    * @return <code>MacroModuleView</code> that represents node.
    */
    public MacroModuleView createMacroModuleView( Node node )
    {
	MacroModule macro = _flowDecoder.createMacroModule( node );
	return( _createView( macro, node ) );
    }

    /**
    * Create a <code>LoopModuleView</code> from a given <code>Node</code>.
    * The <code>Node</code>'s owner document's encoding of a
    * <code>LoopModuleView</code> should be as specified in
    * {@link edu.ucla.loni.flow.view.xml.FlowViewDtdFactory#getLoopModuleViewDtd()}.
    * @param node
    * @return <code>LoopModuleView</code> that represents node.
    */
    public LoopModuleView createLoopModuleView( Node node )
    {
	// Loops are decoded through createMacroModule. The cast throws ClassCastException if the node
	// does not yield a LoopModule.
	LoopModule loop = ( LoopModule ) _flowDecoder.createMacroModule( node );
	return( _createView( loop, node ) );
    }

    //Protected Methods:	

    /**
    * Create a <code>LoopModuleView</code> from a <code>LoopModule</code>
    * and <code>Node</code>, calling
    * {@link #_fillMacroModuleView(MacroModuleView,MacroModule,Node)} then
    * completing loop module-specific view information.
    * @param loop created by {@link
    * 	    edu.ucla.loni.flow.xml.FlowDecoder#createMacroModule(Node)
    *	    FlowDecoder.createMacroModule(Node)}.
    * @param node from which <code>loop</code> should have been created.
    * @return <code>LoopModuleView</code> with <code>ModuleView</code>s,
    * 	    <code>Node</code>s, and connections representing those of
    *	    <code>loop</code> and <code>node</code>, and with appropriate
    *	    properties.
    */
    protected LoopModuleView _createView( LoopModule loop, Node node )
    {

	String name = loop.getName();
	String desc = loop.getDescription();
	LoopCounter loopCounter = loop.getLoopCounter();
	Rectangle bounds = _getDisplayBounds( node );

	LoopModuleView loopView = new LoopModuleView( name, desc, loopCounter,
						      bounds, _lPrps, _pPrps );
	// The inherited macro information (display name, inner views, connections) is filled before
	// the counter view below.
	_fillMacroModuleView( loopView, loop, node );

	//decode loop module-specific view information
	NodeList childNodes = node.getChildNodes();
	// Every child named "counter" is applied to the one counter view, so with several the last
	// wins. With none, the counter view keeps the bounds the LoopModuleView constructor gave it.
	for( int i = 0; i < childNodes.getLength(); i++ ) {
	    Node childNode = childNodes.item( i );
	    if( isLoopModuleCounter( childNode ) ) {
		ProcessorView lcView = loopView.getLoopCounterView();
		lcView.setBounds( _getDisplayBounds( childNode ) );
		_fillProcessorView( lcView, childNode );
	    }
	}
	    
	return( loopView );
    }

    /**
    * Create a <code>MacroModuleView</code> from a <code>MacroModule</code>
    * and <code>Node</code>, calling
    * {@link #_fillMacroModuleView(MacroModuleView,MacroModule,Node)}.
    * @param macro created by {@link
    * 	    edu.ucla.loni.flow.xml.FlowDecoder#createMacroModule(Node)
    *	    FlowDecoder.createMacroModule(Node)}.
    * @param node from which <code>macro</code> should have been created.
    * @return <code>MacroModuleView</code> with <code>ModuleView</code>s,
    * 	    <code>Node</code>s, and connections representing those of
    *	    <code>macro</code> and <code>node</code>, and with appropriate
    *	    properties.
    */
    protected MacroModuleView _createView( MacroModule macro, Node node )
    {
	Rectangle bounds = _getDisplayBounds( node );
	String name = macro.getName();
	String desc = macro.getDescription();
	MacroModuleView macroView = new MacroModuleView( name, desc, bounds,
							 _mPrps );
	_fillMacroModuleView( macroView, macro, node );
	return( macroView );
    }

    /**
    * Create a <code>ProcessorView</code> from a <code>Processor</code>
    * and <code>Node</code>, calling
    * {@link #_fillProcessorView(ProcessorView,Node)}.
    * @param processor created by {@link
    * 	    edu.ucla.loni.flow.xml.FlowDecoder#createProcessor(Node)
    *	    FlowDecoder.createProcessor(Node)}.
    * @param node from which <code>processor</code> should have been created.
    * @return <code>ProcessorView</code> with appropriate properties.
    */
    protected ProcessorView _createView( Processor processor, Node node )
    {
	Rectangle bounds = _getDisplayBounds( node );
	ProcessorView processorView = new ProcessorView( processor, bounds,
							 _pPrps );
	_fillProcessorView( processorView, node );
	return( processorView );
    }

    /**
    * Fill a <code>MacroModuleView</code> with information from a
    * <code>Node</code>.
    * @param macroView <code>MacroModuleView</code> to fill.
    * @param macro <code>MacroModule</code> wrapped by macroView. 
    * @param node to decode.
    */
    protected void _fillMacroModuleView( MacroModuleView macroView,
	    MacroModule macro, Node node )
    {

	// Throws DecodingException when the node has no displayName attribute.
	macroView.setDisplayName( _getDisplayName( node ) );

	//copy output node ordering if user-specified ordering
	if( macro.hasDesignatedOutputNodes() ) {
	    Vector outNodes = new Vector();
	    Enumeration enu = macro.getOutputNodes();
	    while( enu.hasMoreElements() ) {
		outNodes.add( enu.nextElement() );
	    }
	    macroView.getMacroModule().setOutputNodes( outNodes );
	}

	//decode ModuleView-specific information
	Enumeration enu = macro.getModules();
	while( enu.hasMoreElements() ) {
	    Module module = ( Module ) enu.nextElement();
	    // Inner modules are matched to child elements by their "name" attribute, not by element
	    // name. Only the first match is used, and a module with no match gets no view.
	    Node[] childNodes = this._getNamedChildren( node, module.getName() );
	    //TODO warn if child nodes not present for each added child module
	    if( childNodes.length > 0 ) {
		// LoopModule must be tested before MacroModule because a LoopModule is also a MacroModule.
		// Reversed, loops would be decoded as plain macro views without counters. Each branch
		// recurses, so nesting of any depth is decoded.
		if( module instanceof Processor ) {
		    Processor processor = ( Processor ) module;
		    ProcessorView pView = _createView( processor, childNodes[ 0 ] );
		    macroView.addModuleView( pView );
		} else if( module instanceof LoopModule ) {
		    LoopModule loopModule = ( LoopModule ) module;
		    LoopModuleView lView = _createView( loopModule, childNodes[ 0 ] );
		    macroView.addModuleView( lView );
		} else if( module instanceof MacroModule ) {
		    MacroModule macroModule = ( MacroModule ) module;
		    MacroModuleView mView = _createView( macroModule, childNodes[ 0 ] );
		    macroView.addModuleView( mView );
		}
	    }
	}

	//create views for the connections between the module views
	enu = macro.getConnections();
	// Each connection end is looked up by module name among the views added above, so both end
	// modules need a matching child element.
	while( enu.hasMoreElements() ) {
	    ModuleConnection connection = ( ModuleConnection ) enu.nextElement();
	    String outModuleName = connection.getOutputNodeModule().getName();
	    ModuleView outModuleView = macroView.getModuleView( outModuleName );
	    String inModuleName = connection.getInputNodeModule().getName();
	    ModuleView inModuleView = macroView.getModuleView( inModuleName );
	    OutputNode outNode = connection.getOutputNode();
	    OutputNodeView outView = outModuleView.getOutputNodeView( outNode );
	    InputNode inNode = connection.getInputNode();
	    InputNodeView inView = inModuleView.getInputNodeView( inNode );
	    ModuleConnectionView cView =
		new ModuleConnectionView( outView, inView, _cPrps );
	    macroView.addModuleConnectionView( cView );
	}

    }

    /**
    * Fill a <code>ProcessorView</code> with information from a
    * <code>Node</code>.
    * @param processorView <code>ProcessorView</code> to fill.
    * @param node to decode.
    */
    protected void _fillProcessorView( ProcessorView processorView, Node node )
    {
	processorView.setDisplayName( _getDisplayName( node ) );
	Enumeration enu = processorView.getInputNodeViews();
	while( enu.hasMoreElements() ) {
	    NodeView nodeView = ( NodeView ) enu.nextElement();
	    String name = nodeView.getNode().getName();
	    Node[] childNodes = this._getNamedChildren( node, name );
	    //TODO might want warning if no child nodes present for each node
	    for( int i = 0; i < childNodes.length; i++ ) {
		if( childNodes[ i ] != null
		    && isProcessorInputNode( childNodes[ i ] ) )
		{
		    nodeView.setDisplayName( _getDisplayName( childNodes[ i ] ) );
		}
	    }
	}
	enu = processorView.getOutputNodeViews();
	while( enu.hasMoreElements() ) {
	    NodeView nodeView = ( NodeView ) enu.nextElement();
	    String name = nodeView.getNode().getName();
	    Node[] childNodes = this._getNamedChildren( node, name );
	    //TODO might want warning if no child nodes present for each node
	    for( int i = 0; i < childNodes.length; i++ ) {
		// Same rule as the input loop, restricted to outputNode elements.
		if( childNodes[ i ] != null
		    && isProcessorOutputNode( childNodes[ i ] ) )
		{
		    nodeView.setDisplayName( _getDisplayName( childNodes[ i ] ) );
		}
	    }
	}
    }
    
    /**
    * Gets a display name.
    * @param node
    * @return the value of the
    *		{@link FlowViewNames#FLOW_ELEMENT_DISPLAY_NAME} attribute
    *		stored in <code>node</code>.
    */
    protected String _getDisplayName( Node node )
    {
	try {
	    // A missing attribute leaves nameNode null. That exception, like any other failure here,
	    // is wrapped as DecodingException.
	    NamedNodeMap attributes = node.getAttributes();
	    String name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	    Node nameNode = attributes.getNamedItem( name );
	    return( nameNode.getNodeValue() );
	} catch( Exception e ) {
	    String msg = "Unable to get display name from a Node.";
	    throw new DecodingException( msg, e );
	}
    }

    /**
    * Gets the bounds of the display area for a
    * <code>Node</code>.
    * @param node
    * @return the Rectangle bounds of the Node's display area,
    *		as stored in the Node's {@link FlowViewNames#RECTANGLE_X},
    *		{@link FlowViewNames#RECTANGLE_Y},
    *		{@link FlowViewNames#RECTANGLE_WIDTH},
    *		and {@link FlowViewNames#RECTANGLE_HEIGHT} attributes.
    */
    protected Rectangle _getDisplayBounds( Node node )
    {
	try {
	    // All four attributes are required decimal integers, and a missing one or a non-number
	    // becomes DecodingException. For x="10" y="20" width="100" height="50" the result is
	    // Rectangle(10, 20, 100, 50). Negative values are not rejected.
	    NamedNodeMap attributes = node.getAttributes();
	    String name = FlowViewNames.RECTANGLE_X;
	    Node xNode = attributes.getNamedItem( name );
	    int x = Integer.parseInt( xNode.getNodeValue() );
	    name = FlowViewNames.RECTANGLE_Y;
	    Node yNode = attributes.getNamedItem( name );
	    int y = Integer.parseInt( yNode.getNodeValue() );
	    name = FlowViewNames.RECTANGLE_WIDTH;
	    Node widthNode = attributes.getNamedItem( name );
	    int width = Integer.parseInt( widthNode.getNodeValue() );
	    name = FlowViewNames.RECTANGLE_HEIGHT;
	    Node heightNode = attributes.getNamedItem( name );
	    int height = Integer.parseInt( heightNode.getNodeValue() );
	    return( new Rectangle( x, y, width, height ) );
	} catch( Exception e ) {
	    String msg = "Unable to get display bounds from a Node.";
	    throw new DecodingException( msg, e );
	}
    }

    /**
    * Gets the children of a <code>Node</code> with a given name.
    * @param node 
    * @param value name.
    * @return node's children with the given name.
    * 	Names are given by the "name" attribute.
    */
    protected Node[] _getNamedChildren( Node node, String value )
    {
	
	// Matches on each child's "name" attribute, not its element name. Elements of different kinds
	// that share a name are therefore all returned, in document order.
	String name = "name";
	Vector namedChildren = new Vector();
	NodeList childNodes = node.getChildNodes();
	for( int i = 0; i < childNodes.getLength(); i++ ) {
	    Node childNode = childNodes.item( i );
	    NamedNodeMap attributes = childNode.getAttributes();
	    Node attribute = attributes.getNamedItem( name );
	    if( attribute != null && value.equals( attribute.getNodeValue() ) )
	    {
		namedChildren.add( childNode );
	    }
	}
	// Returns an empty array, never null, when nothing matches.
	Node[] array = new Node[ namedChildren.size() ];
	for( int i = 0; i < array.length; i++ ) {
	    array[ i ] = ( Node ) namedChildren.elementAt( i );
	}
	return( array );
    }

}
