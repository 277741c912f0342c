package edu.ucla.loni.flow.view.xml;

import edu.ucla.loni.flow.view.FlowElementView;
import edu.ucla.loni.flow.view.LoopModuleView;
import edu.ucla.loni.flow.view.MacroModuleView;
import edu.ucla.loni.flow.view.ModuleView;
import edu.ucla.loni.flow.view.NodeView;
import edu.ucla.loni.flow.view.ProcessorView;
import edu.ucla.loni.flow.xml.FlowEncoder;

import java.awt.Rectangle;
import java.util.Enumeration;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
*   Encodes flow element views as XML <code>Element</code>s.
**/
public class FlowViewEncoder
{

    //Instance Variables:	

    /**
    * Encoder of Flow model information. Flow model information is
    * encoded before the view information is added.
    */
    protected FlowEncoder _flowEncoder;

    //Constructors:	
    
    public FlowViewEncoder()
    {
	this( new FlowEncoder() );
    }

    protected FlowViewEncoder( FlowEncoder flowEncoder )
    {

	if( flowEncoder == null ) {
	    String msg = "Must specify a non-null Encoder.";
	    throw new NullPointerException( msg );
	}
	this._flowEncoder = flowEncoder;
    }

    //Public Methods: 

    /**
    * Creates a new {@link edu.ucla.loni.flow.view.ProcessorView}
    * <code>Element</code>.
    *
    * The ProcessorView element is filled with information stored in the
    * view being encoded.
    *
    * @param document that new <code>Element</code>'s created from
    * @param processorView to encode
    * @return a new ProcessorView Element encoding of <code>processorView</code>
    */
    public Element createElement( Document document, ProcessorView processorView )
    {
	// The model element is built first so its named child elements exist for _getNamedChild. View
	// attributes and node children are then added to that same element, and normalize() merges
	// adjacent text nodes.
	Element element = _flowEncoder.createElement( document, processorView.getProcessor() );
	this._addViewInformation( document, element, processorView );
	element.normalize();
	return( element );
    }

    /**
    * Creates a new {@link edu.ucla.loni.flow.view.MacroModuleView}
    * <code>Element</code>.
    *
    * The MacroModuleView element is filled with information stored in the
    * view being encoded.
    *
    * @param document that new element is created from
    * @param macroView to encode
    * @return a new MacroModuleView Element encoding of <code>macroView</code>
    */
    public Element createElement( Document document,
	    MacroModuleView macroView )
    {
	Element element = _flowEncoder.createElement( document, macroView.getMacroModule() );
	this._addViewInformation( document, element, macroView );
	element.normalize();
	return( element );
    }

    /**
    * Creates a new {@link edu.ucla.loni.flow.view.LoopModuleView}
    * <code>Element</code>.
    *
    * The LoopModuleView element is filled with information stored in the
    * view being encoded.
    *
    * @param document for element being created from
    * @param loopView to encode
    * @return a new LoopModuleView Element encoding of <code>loopView</code>
    */
    public Element createElement( Document document, LoopModuleView loopView )
    {
	Element element = _flowEncoder.createElement( document, loopView.getLoopModule() );
	this._addViewInformation( document, element, loopView );
	element.normalize();
	return( element );
    }

    //Protected Methods:	

    /**
    * Adds (LoopModuleView-specific) view information, and an additional
    *	element containing ProcessorView information, about the
    *	{@link edu.ucla.loni.flow.view.ProcessorView} representing the
    *	{@link edu.ucla.loni.flow.loop.LoopCounter} of the LoopModuleView,
    *	before adding information for the MacroModuleView.
    * @param document 
    * @param element to add already-encoded information to
    * @param loopView to encode
    */
    protected void _addViewInformation( Document document, Element element,
	    LoopModuleView loopView )
    {

	//encode loop module-specific view information
	String name = FlowViewNames.LOOP_MODULE_COUNTER;
	// The counter element becomes the first child, matching the "counter" category the DTD factory
	// prepends. It is added before the macro pass below.
	Element childElement = document.createElement( name );
	_addViewInformation( document, childElement,
			     loopView.getLoopCounterView() );
	childElement.normalize();
	element.insertBefore( childElement, element.getFirstChild() );

	// The cast selects the MacroModuleView overload. Without it this method would call itself
	// forever.
	_addViewInformation( document, element, ( MacroModuleView ) loopView );
	
    }

    /**
    * Adds (MacroModuleView-specific) view information, and additional
    *	elements containing ModuleView information, about the inner
    *	{@link edu.ucla.loni.flow.view.ModuleView}s of the MacroModuleView.
    *	Calls {@link #_addDisplayInformation(Element,FlowElementView)
    *	_addDisplayInformation(Element,FlowElementView)} and the
    *	<code>_addViewInformation</code> methods for the inner views.
    * @param document 
    * @param element to add already-encoded information to
    * @param macroView to encode
    */
    protected void _addViewInformation( Document document, Element element,
	    MacroModuleView macroView )
    {

	_addDisplayInformation( element, macroView );

	//encode ModuleView-specific information
	Enumeration enu = macroView.getModuleViews();
	while( enu.hasMoreElements() ) {
	    ModuleView moduleView = ( ModuleView ) enu.nextElement();
	    String name = moduleView.getModule().getName();

	    //get correct child corresponding to current ModuleView
	    Element childElement = _getNamedChild( element, name ); 
	    if( childElement != null ) {
		// LoopModuleView must be tested before MacroModuleView because it is a subtype. Reversed,
		// loops would lose their counter element.
		if( moduleView instanceof ProcessorView ) {
		    _addViewInformation( document, childElement,
					 ( ProcessorView ) moduleView );
		} else if( moduleView instanceof LoopModuleView ) {
		    _addViewInformation( document, childElement,
					 ( LoopModuleView ) moduleView );
		} else if( moduleView instanceof MacroModuleView ) {
		    _addViewInformation( document, childElement,
					 ( MacroModuleView ) moduleView );
		}
	    }
	}

    }

    /**
    * Adds (ProcessorView-specific) view information and child elements
    *	containing inner view information about the InputNodeViews
    *	and OutputNodeViews of the ProcessorView.
    *	Calls
    *	{@link #_addDisplayInformation(Element,FlowElementView)
    *	_addDisplayInformation(Element,FlowElementView)} method.
    * @param document 
    * @param element to add already-encoded information to
    * @param processorView to encode
    */
    protected void _addViewInformation( Document document, Element element,
	    ProcessorView processorView )
    {

	_addDisplayInformation( element, processorView );

	//inner NodeView information
	Enumeration enu = processorView.getInputNodeViews();
	// Node children are appended after the model children, inputs before outputs. FlowViewDecoder
	// tells them apart by element name, so a name may appear in both lists.
	while( enu.hasMoreElements() ) {
	    NodeView nodeView = ( NodeView ) enu.nextElement();
	    String name = FlowViewNames.PROCESSOR_INPUT_NODE;
	    Element childElement = document.createElement( name );
	    name = "name";
	    childElement.setAttribute( name, nodeView.getNode().getName() );
	    name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	    childElement.setAttribute( name, nodeView.getDisplayName() );
	    childElement.normalize();
	    element.appendChild( childElement );
	}
	enu = processorView.getOutputNodeViews();
	while( enu.hasMoreElements() ) {
	    NodeView nodeView = ( NodeView ) enu.nextElement();
	    String name = FlowViewNames.PROCESSOR_OUTPUT_NODE;
	    Element childElement = document.createElement( name );
	    name = "name";
	    childElement.setAttribute( name, nodeView.getNode().getName() );
	    name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	    childElement.setAttribute( name, nodeView.getDisplayName() );
	    childElement.normalize();
	    element.appendChild( childElement );
	}

    }

    /**
    * Adds display information, including a display name and the bounds
    *	of the display area, about a
    *	{@link edu.ucla.loni.flow.view.FlowElementView}.
    * @param element to add display information to
    * @param view to encode
    */
    protected void _addDisplayInformation( Element element,
	    FlowElementView view )
    {
	String name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	element.setAttribute( name, view.getDisplayName() );
	Rectangle bounds = view.getBounds();
	name = FlowViewNames.RECTANGLE_X;
	// Bounds are written as decimal integers, the form FlowViewDecoder reads back with
	// Integer.parseInt.
	element.setAttribute( name, Integer.toString( bounds.x ) );
	name = FlowViewNames.RECTANGLE_Y;
	element.setAttribute( name, Integer.toString( bounds.y ) );
	name = FlowViewNames.RECTANGLE_WIDTH;
	element.setAttribute( name, Integer.toString( bounds.width ) );
	name = FlowViewNames.RECTANGLE_HEIGHT;
	element.setAttribute( name, Integer.toString( bounds.height ) );
    }

    /**
    * Gets the first child of an element named with a given name.
    * @param element with children to check names.
    * @param value name.
    * @return child of element with given name, or <code>null</code>
    *	if no children are named <code>value</code>.
    */
    protected Element _getNamedChild( Element element, String value )
    {
	String name = "name";
	NodeList childElements = element.getChildNodes();
	for( int i = 0; i < childElements.getLength(); i++ ) {
	    // Returns the first match in document order, or null when none matches.
	    Element childElement = ( Element ) childElements.item( i );
	    if( value.equals( childElement.getAttribute( name ) ) ) {
		return( childElement );
	    }
	}
	return( null );
    }
    
}
