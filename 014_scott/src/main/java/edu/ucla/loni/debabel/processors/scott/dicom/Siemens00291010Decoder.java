/*
 * Reads a hex string from the processor's single input and turns it into bytes. It decodes those
 * bytes as an SV10 data set, converts that to a DOM node, and copies the values into a fixed
 * metadata tree, which it publishes as a one-element tree array on the output. The template built
 * by _getSV10Tree is used twice: once at construction to declare the output node's shape, and
 * again on each run as a new tree that receives the values. Each run returns without setting the
 * output if the input is null or any decoding step throws.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.Conversions;
import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.interpret.Interpreter;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;
import edu.ucla.loni.jdicom.DataSet;
import edu.ucla.loni.jdicom.decoder.sv10.SV10DataSetDecoder;
import edu.ucla.loni.jdicom.plugin.DicomMetadataConversions;

import org.w3c.dom.Node;

/**
 * Processor with one String input and one tree-array output, wired up in the constructor and
 * filled by generateOutputValues.
 */
public class Siemens00291010Decoder
        extends Processor
{

    private static String DESC =
            "Decodes the Siemens (0029, 1010) DICOM tag.";
    
    /**
     * Used both to register the input node and as the key passed to _getInputValue, so the two
     * must stay identical.
     */
    private static String TAG_NAME = "DICOM Tag Value";
    private static String TAG_DESC = "Value of the (0029,1010) DICOM tag.";

    /**
     * Used both to register the output node and as the key passed to _setOutputValue, so changing
     * one place alone would break the lookup.
     */
    private static String TREE_NAME = "Decoded Values";
    private static String TREE_DESC = "Decoded values in the (0029,1010) tag.";
    
    /**
     * The input type is String because generateOutputValues casts the value to String. The output
     * node gets its own template tree, which fixes the structure that downstream consumers see.
     */
    public Siemens00291010Decoder(String name)
    {
        super(name, DESC);
        Class type = String.class;
        _addInputNode(new InputNode(TAG_NAME, TAG_DESC, type));
        _addOutputNode(new TreeArrayOutputNode(TREE_NAME, TREE_DESC,
                                               _getSV10Tree()));
    }
    

	/**
	 * The properties are ignored; this overload builds exactly the same nodes as the
	 * single-argument constructor.
	 */
	public Siemens00291010Decoder(String name, ProcessorProperty[] properties)
	{
	    this(name);
	}

    /**
     * Each step feeds the next: input string, then bytes, then SV10 DataSet, then DOM node, then
     * metadata tree, then a one-element array. Any exception along the way is caught, so a bad tag
     * produces no output rather than a processing error.
     */
    public void generateOutputValues()
    	throws ProcessingException
    {
	    try
	    {
	        // Passing null as the default means a missing input comes back as null and leads to
	        // the early return below.
	        Object o = _getInputValue(TAG_NAME, null);
	        // A non-String value makes this cast throw a ClassCastException. The catch block
	        // swallows it, so the output stays unset.
	        String hexString = (String)o;
	        if (hexString == null)
	            return;
	        
	        byte[] bytes = Conversions.toByteArray(hexString);
	        SV10DataSetDecoder decoder = new SV10DataSetDecoder(bytes);
	        DataSet dataSet = decoder.getDataSet();
	      
	        // The root name "SV10" matches the root of the template tree, so the decoded node and
	        // the template line up at the top level.
	        Node sv10Node = DicomMetadataConversions.toTree("SV10", dataSet);
	        // A separate template is built on each run, so values are written into a new tree
	        // rather than into the one held by the output node since construction.
	        MetadataTree sv10Tree = _getSV10Tree();
	        // Copies values from the decoded DOM node into the template. The template's elements
	        // limit which decoded values can appear in the output.
	        Interpreter.setValues(sv10Node, sv10Tree);

            // The output node carries an array of trees, so the single decoded tree is wrapped in
            // an array of length one.
            MetadataTree[] trees = new MetadataTree[1];
            trees[0] = sv10Tree;
            
            _setOutputValue(TREE_NAME, trees);
	    }
	    catch (Exception e)
	    {
	        // A tag that cannot be decoded leaves the output unset
	    }
	    
	}
    
    
	/**
	 * Builds a three-level template: the SV10 root, a DATA_SET module, and one module per element.
	 * Each element module comes from _createTree and has the same shape.
	 */
	private static MetadataTree _getSV10Tree()
	{
	    MetadataTree sv10Tree =
	        new MetadataTree("SV10", "SV 10");
        
	    try
        {
	        MetadataTree dataSetTree =
	            new MetadataTree("DATA_SET", "Data Set");
            // All element modules hang under DATA_SET, not directly under the root.
            sv10Tree.addModule(dataSetTree);

            // The elements are added in alphabetical order. The first argument is the element's
            // name in the tree, and the second is its human-readable description.
            dataSetTree.addModule(_createTree("AcquisitionMatrixText",
            							 "Acquisition Matrix Text", "SH"));
        	dataSetTree.addModule(_createTree("Actual3DImaPartNumber",
        								 "Actual 3D Ima Part Number", "IS"));
	        dataSetTree.addModule(_createTree("B_value", "B value", "IS"));
            dataSetTree.addModule(_createTree("Comp_AdjustedParam",
            							 "Comp Adjusted Param", "LT"));
            dataSetTree.addModule(_createTree("Comp_Algorithm",
            							 "Comp Algorithm", "IS"));
            dataSetTree.addModule(_createTree("Comp_AutoParam",
            							 "Comp Auto Param", "LT"));
            dataSetTree.addModule(_createTree("Comp_Blended",
            							 "Comp Blended", "IS"));
            dataSetTree.addModule(_createTree("Comp_JobID", "Comp Job ID", "LT"));
            dataSetTree.addModule(_createTree("Comp_ManualAdjusted",
            							 "Comp Manual Adjusted", "IS"));
        	dataSetTree.addModule(_createTree("DiffusionDirectionality",
        									"Diffusion Directionality", "CS"));
        	dataSetTree.addModule(_createTree("DiffusionGradientDirection",
        								 "Diffusion Gradient Direction", "FD"));
	        dataSetTree.addModule(_createTree("EchoColumnPosition",
	        								"Echo Column Position", "IS"));
	        dataSetTree.addModule(_createTree("EchoLinePosition",
	        								"Echo Line Position", "IS"));
	        dataSetTree.addModule(_createTree("EchoPartitionPosition",
	        								"Echo Partition Position", "IS"));
            dataSetTree.addModule(_createTree("EchoTime", "Echo Time", "DS"));
	        dataSetTree.addModule(_createTree("FMRIStimulInfo",
	        								"FMRI Stimul Info", "IS"));
	        dataSetTree.addModule(_createTree("Filter1", "Filter 1", "IS"));
	        dataSetTree.addModule(_createTree("Filter2", "Filter 2", "IS"));
	        dataSetTree.addModule(_createTree("FlipAngle", "Flip Angle", "DS"));
	        dataSetTree.addModule(_createTree("FlowEncodingDirection",
	        								"Flow Encoding Direction", "IS"));
        	dataSetTree.addModule(_createTree("FlowEncodingDirectionString",
        									"Flow Encoding Direction String",
        									"SH"));
        	dataSetTree.addModule(_createTree("FlowVenc",
        							        "Flow Venc", "FD"));
			dataSetTree.addModule(_createTree("ICE_Dims",
											"ICE Dims", "LO"));
            dataSetTree.addModule(_createTree("ImageGroup",
            								"Image Group", "US"));
            dataSetTree.addModule(_createTree("ImageOrientationPatient",
            								"Image Orientation Patient", "DS"));
            dataSetTree.addModule(_createTree("ImagePositionPatient",
            								"Image Position Patient", "DS"));
            dataSetTree.addModule(_createTree("MeasuredFourierLines",
            								"Measured Fourier Lines", "IS"));
            dataSetTree.addModule(_createTree("NumberOfAverages",
            								"Number Of Averages", "DS"));
        	dataSetTree.addModule(_createTree("NumberOfImagesInMosaic",
        									"Number Of Images In Mosaic", "US"));
        	dataSetTree.addModule(_createTree("PhaseEncodingDirectionPositive",
        									"Phase Encoding Direction Positive",
        									"IS"));
            dataSetTree.addModule(_createTree("PixelFile",
            								"Pixel File", "UN"));
            dataSetTree.addModule(_createTree("PixelFileName",
            								"Pixel File Name", "UN"));
            dataSetTree.addModule(_createTree("PixelSpacing",
            								"Pixel Spacing", "DS"));
            dataSetTree.addModule(_createTree("ProtocolSliceNumber",
            								"Protocol Slice Number", "IS"));
            dataSetTree.addModule(_createTree("RealDwellTime",
            								"Real Dwell Time", "IS"));
            dataSetTree.addModule(_createTree("RepetitionTime",
            								"Repetition Time", "DS"));
	        dataSetTree.addModule(_createTree("RepetitionTimeEffective",
	        								"Repetition Time Effective", "DS"));
	        dataSetTree.addModule(_createTree("SequenceMask",
	        								"Sequence Mask", "UL"));
	        dataSetTree.addModule(_createTree("SequenceName",
	        								"Sequence Name", "SH"));
            dataSetTree.addModule(_createTree("SliceLocation",
            								"Slice Location", "DS"));
            dataSetTree.addModule(_createTree("SliceMeasurementDuration",
            								"Slice Measurement Duration", "DS"));
            dataSetTree.addModule(_createTree("SliceNormalVector",
            								"Slice Normal Vector", "FD"));
            dataSetTree.addModule(_createTree("SliceThickness",
            								"Slice Thickness", "DS"));
	        dataSetTree.addModule(_createTree("SpectrumTextRegionLabel",
	        								"Spectrum Text Region Label", "SH"));
            dataSetTree.addModule(_createTree("TimeAfterStart",
            								"Time After Start", "DS"));
			dataSetTree.addModule(_createTree("UsedChannelMask",
											"Used Channel Mask", "UL"));
	        dataSetTree.addModule(_createTree("VoxelInPlaneRot",
	        								"Voxel In Plane Rot", "DS"));
            dataSetTree.addModule(_createTree("VoxelNormalCor",
            								"Voxel Normal Cor", "DS"));
            dataSetTree.addModule(_createTree("VoxelNormalSag",
            								"Voxel Normal Sag", "DS"));
            dataSetTree.addModule(_createTree("VoxelNormalTra",
            								"Voxel Normal Tra", "DS"));
            dataSetTree.addModule(_createTree("VoxelPhaseFOV",
            								"Voxel Phase FOV", "DS"));
            dataSetTree.addModule(_createTree("VoxelPositionCor",
            								"Voxel Position Cor", "DS"));
            dataSetTree.addModule(_createTree("VoxelPositionSag",
            								"Voxel Position Sag", "DS"));
            dataSetTree.addModule(_createTree("VoxelPositionTra",
            								"Voxel Position Tra", "DS"));
            dataSetTree.addModule(_createTree("VoxelReadoutFOV",
            								"Voxel Readout FOV", "DS"));
            dataSetTree.addModule(_createTree("VoxelThickness",
            								"Voxel Thickness", "DS"));
            
        }
        catch (Exception e)
        {
            // If an addModule call fails, for example with a DuplicateElementException from a
            // repeated element name, the stack trace is printed. The tree is still returned,
            // holding only the elements added before the failure.
            e.printStackTrace();
        }
    
        return sv10Tree;
    }
    
    /**
     * Gives each element a "vr" string leaf and a repeatable VALUE module, so a single element can
     * carry several values. It throws DuplicateElementException if a node or module name repeats
     * within one tree.
     */
    private static MetadataTree _createTree(String elemName,
                                            String elemDesc,
                                            String vr)
    	throws DuplicateElementException
    {
        MetadataTree tree = new MetadataTree(elemName, elemDesc);

        // The name, desc and type variables are reused for each node built below, so each one must
        // be reassigned before the next constructor call.
        String name = "vr";
        String desc = "Value Representation.";
        Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;
        tree.addInputNode(new MetadataTreeInputNode(name, desc, type));
        
        name = "VALUE";
        desc = "Values.";
        // VALUE is a sub-tree rather than a plain input node, so that it can be wrapped in an
        // array below.
        MetadataTree valueTree = new MetadataTree(name, desc);
        name = "value";
        desc = "Value.";
        type = MetadataTreeInputNode.STRING_VALUE_TYPE;
        valueTree.addInputNode(new MetadataTreeInputNode(name, desc, type));
        // Wrapping VALUE in a MetadataTreeArray lets it repeat. For example, ImagePositionPatient,
        // which DICOM defines with three numbers, can hold each number as its own value entry.
        tree.addModule(new MetadataTreeArray(valueTree));
        
        return tree;
    }

}
