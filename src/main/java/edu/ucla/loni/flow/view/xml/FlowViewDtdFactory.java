package edu.ucla.loni.flow.view.xml;

import edu.ucla.loni.flow.xml.DtdAttribute;
import edu.ucla.loni.flow.xml.DtdElement;
import edu.ucla.loni.flow.xml.FlowDtdFactory;

import java.io.OutputStream;
import java.io.PrintWriter;

/**
*   Creates and writes DTDs for flow element views.
**/
public class FlowViewDtdFactory
{

    //Instance Variables:	

    /** For encoding flow model information. */
    protected FlowDtdFactory _flowDtdFactory;

    //Constructors:	
   
    public FlowViewDtdFactory()
    {
	this( new FlowDtdFactory() );
    }

    protected FlowViewDtdFactory( FlowDtdFactory flowDtdFactory )
    {
	if( flowDtdFactory == null ) {
	    String msg = "Must specify a non-null Flow DTD Factory.";
	    throw new NullPointerException( msg );
	}
	this._flowDtdFactory = flowDtdFactory;
    }

    //Public Methods: 

    /**
    * Create a DTD for {@link edu.ucla.loni.flow.view.ProcessorView}s.
    * @return the result of
    *	    {@link edu.ucla.loni.flow.xml.FlowDtdFactory#getProcessorDtd()
    *	    FlowDtdFactory.getProcessorDtd()} with "inputNode*" and
    *	    "outputNode*" children and with
    *	    {@link #_addDisplayAttributes(DtdElement)} called on it.
    */
    public DtdElement getProcessorViewDtd()
    {
	DtdElement processorDtd = _flowDtdFactory.getProcessorDtd();
	// These children declare the inputNode and outputNode elements that FlowViewEncoder appends
	// after the model's own children.
	processorDtd.addCategory( "inputNode*" );
	processorDtd.addCategory( "outputNode*" );
	_addDisplayAttributes( processorDtd );
	return( processorDtd );
    }

    /**
    * Create a DTD for processor {@link
    * edu.ucla.loni.flow.view.InputNodeView}s.
    * @return element "inputNode" with a required "name" attribute
    * 		and a "displayName" attribute defaulting to "".
    */
    public DtdElement getProcessorInputNodeDtd()
    {
	String name = FlowViewNames.PROCESSOR_INPUT_NODE;
	String description = "Input Node of a Processor";
	DtdElement nodeDtd = new DtdElement( name, description );
	name = "name";
	// The one-argument attribute carries no default and holds the node's model name. displayName
	// defaults to "".
	DtdAttribute nameDtd = new DtdAttribute( name );
	nodeDtd.addAttribute( nameDtd );
	name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	DtdAttribute attDtd = new DtdAttribute( name, "" );
	nodeDtd.addAttribute( attDtd );
	return( nodeDtd );
    }

    /**
    * Create a DTD for processor {@link
    * edu.ucla.loni.flow.view.OutputNodeView}s.
    * @return element "outputNode" with a required "name" attribute
    * 		and a "displayName" attribute defaulting to "".
    */
    public DtdElement getProcessorOutputNodeDtd()
    {
	String name = FlowViewNames.PROCESSOR_OUTPUT_NODE;
	String description = "Output Node of a Processor";
	DtdElement nodeDtd = new DtdElement( name, description );
	name = "name";
	DtdAttribute nameDtd = new DtdAttribute( name );
	nodeDtd.addAttribute( nameDtd );
	name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	DtdAttribute attDtd = new DtdAttribute( name, "" );
	nodeDtd.addAttribute( attDtd );
	return( nodeDtd );
    }

    /**
    * @return the result of
    *	    {@link edu.ucla.loni.flow.xml.FlowDtdFactory#getMacroModuleDtd()
    *	    FlowDtdFactory.getMacroModuleDtd()} with {@link
    *	    #_addDisplayAttributes(DtdElement) _addDisplayAttributes(DtdElement)}
    *	    called on it.
    */
    public DtdElement getMacroModuleViewDtd()
    {
	DtdElement macroDtd = _flowDtdFactory.getMacroModuleDtd();
	_addDisplayAttributes( macroDtd );
	return( macroDtd );
    }

    /**
    * @return the result of
    *	    {@link edu.ucla.loni.flow.xml.FlowDtdFactory#getLoopModuleDtd()
    *	    FlowDtdFactory.getLoopModuleDtd()} with {@link
    *	    #getLoopModuleCounterDtd()} prepended to children,
    *	    and with {@link #_addDisplayAttributes(DtdElement)}
    *	    called on it.
    */
    public DtdElement getLoopModuleViewDtd()
    {
	DtdElement loopDtd = _flowDtdFactory.getLoopModuleDtd();
	// Prepended because FlowViewEncoder inserts the counter element before all other children of
	// the loop element, and the declared order must match.
	loopDtd.prependCategory( "counter" );
	_addDisplayAttributes( loopDtd );
	return( loopDtd );
    }

    /**
    * Create a DTD for loop module counters.
    * @return element {@link FlowViewNames#LOOP_MODULE_COUNTER} with
    *	    "inputNode*" and "outputNode*" children and display attributes.
    */
    public DtdElement getLoopModuleCounterDtd()
    {
	String name = FlowViewNames.LOOP_MODULE_COUNTER;
	String description = "Loop Counter of a Loop Module";
	DtdElement counterDtd =
	    new DtdElement( name, description );
	counterDtd.addCategory( "inputNode*" );
	counterDtd.addCategory( "outputNode*" );
	_addDisplayAttributes( counterDtd );
	return( counterDtd );
    }

    /**
    * Writes a DTD header for "DTD for Flow Element Views" followed by
    * the output of
    * {@link #writeFlowElementViewDtds(OutputStream) writeFlowElementViewDtds(OutputStream)}.
    */
    public void writeFlowViewDtd( OutputStream outputStream )
    {
	FlowDtdFactory.writeDtdHeader( outputStream,
				       "DTD for Flow Element Views" );
	writeFlowElementViewDtds( outputStream );
    }

    /**
    * Write DTDs for all {@link
    * edu.ucla.loni.flow.view.FlowElementView}s
    * and their supporting elements (processor properties, nodes,
    * connections, output nodes and restrictions).
    */
    public void writeFlowElementViewDtds( OutputStream outputStream )
    {
	DtdElement dtdElement;
	// FlowDtdFactory.write goes straight to the stream while blank lines go through this writer.
	// Each println must be flushed before the next write, or the separators would land out of
	// order. The writer is not closed, so the stream stays open for the caller.
	PrintWriter writer = new PrintWriter( outputStream );

	// Declarations are grouped as processor pieces, connections, loop module, macro module, then
	// parameter restrictions.
	FlowDtdFactory.write( outputStream, getProcessorViewDtd() );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getProcessorPropertyDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	FlowDtdFactory.write( outputStream, getProcessorInputNodeDtd() );
	writer.println();
	writer.flush();
	FlowDtdFactory.write( outputStream, getProcessorOutputNodeDtd() );
	writer.println();
	writer.flush();

	dtdElement = _flowDtdFactory.getModuleConnectionDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getModuleConnectionOutputNodeModuleDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getModuleConnectionInputNodeModuleDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();

	FlowDtdFactory.write( outputStream, getLoopModuleViewDtd() );
	writer.println();
	writer.flush();
	FlowDtdFactory.write( outputStream, getLoopModuleCounterDtd() );
	writer.println();
	writer.flush();

	FlowDtdFactory.write( outputStream, getMacroModuleViewDtd() );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getMacroModuleOutputNodeDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getMacroModuleOutputNodeModuleDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();

	dtdElement = _flowDtdFactory.getRangeRestrictionDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement = _flowDtdFactory.getRegExpRestrictionDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement = _flowDtdFactory.getSetRestrictionDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
	dtdElement =
	    _flowDtdFactory.getSetRestrictionOptionDtd();
	FlowDtdFactory.write( outputStream, dtdElement );
	writer.println();
	writer.flush();
    }

    //Protected Methods:	

    /**
    * Add attributes to a <code>DtdElement</code> for
    * <code>FlowElementView</code>'s display information,
    * which includes a display name and the bounds of the
    * display area.
    * @param dtdElement
    */
    protected void _addDisplayAttributes( DtdElement dtdElement )
    {

	String name = FlowViewNames.FLOW_ELEMENT_DISPLAY_NAME;
	// displayName may be omitted and defaults to "". The four bounds attributes carry no default,
	// which matches FlowViewDecoder failing when any of them is missing or non-numeric.
	DtdAttribute attDtd = new DtdAttribute( name, "" );
	dtdElement.addAttribute( attDtd );
	name = FlowViewNames.RECTANGLE_X;
	attDtd = new DtdAttribute( name );
	dtdElement.addAttribute( attDtd );
	name = FlowViewNames.RECTANGLE_Y;
	attDtd = new DtdAttribute( name );
	dtdElement.addAttribute( attDtd );
	name = FlowViewNames.RECTANGLE_WIDTH;
	attDtd = new DtdAttribute( name );
	dtdElement.addAttribute( attDtd );
	name = FlowViewNames.RECTANGLE_HEIGHT;
	attDtd = new DtdAttribute( name );
	dtdElement.addAttribute( attDtd );

    }

}
