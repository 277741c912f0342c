/*
 * Decodes a hexadecimal string holding the value of DICOM tag (0029,1020) into a fixed tree of
 * named string values, and publishes that tree as a one-element tree array. The constructor
 * registers one string input and one tree-array output whose shape comes from _getAscconvTree. On
 * each run generateOutputValues turns the hex into bytes with _toByteArray and cuts out the text
 * between the ASCCONV begin and end markers in _getAscconvInfo. Each "name = value" line is split
 * and handed to _setValues, which walks dotted names and bracketed indices down a freshly built
 * tree. When a module lookup or a plain leaf lookup returns null, the entry is skipped, so only
 * paths laid out in _getAscconvTree receive values.
 */
package edu.ucla.loni.debabel.processors.scott.dicom;

import edu.ucla.loni.dataflow.MetadataTree;
import edu.ucla.loni.dataflow.MetadataTreeArray;
import edu.ucla.loni.dataflow.MetadataTreeInputNode;
import edu.ucla.loni.dataflow.TreeArrayOutputNode;
import edu.ucla.loni.dataflow.TreeInputNode;
import edu.ucla.loni.dataflow.TreeModule;
import edu.ucla.loni.flow.InputNode;
import edu.ucla.loni.flow.exceptions.DuplicateElementException;
import edu.ucla.loni.flow.exceptions.ProcessingException;
import edu.ucla.loni.flow.process.Processor;
import edu.ucla.loni.flow.process.ProcessorProperty;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Processor whose output shape is fixed at construction time, while each call of
 * generateOutputValues fills a newly built tree, so values from one run are not written into the
 * tree of another.
 */
public class SiemensMosaicFieldDecoder extends Processor {

	
	/**
	 * Description handed to the superclass constructor.
	 */
	private static String DESC  = "Decodes the Siemens (0029, 1020) DICOM tag.";
	/**
	 * Name of the single input node; generateOutputValues reads the input by this same key, so
	 * registration and lookup stay in step.
	 */
	private static String TAG_NAME  = "DICOM Tag Value";
	
	private static String TAG_DESC  = "Value of the (0029,1020) DICOM tag.";
	/**
	 * Name of the output node and also the key _setOutputValue writes to.
	 */
	private static String TREE_NAME = "Decoded Values";
	
	private static String TREE_DESC = "Decoded values in the (0029,1020) tag.";
	
    /**
     * Cached String class.
     */
    static Class stringClass;

    
    /**
     * Constructs a generic processor without any properties.
     *
     * @param name The name of the processor.
     */    
    public SiemensMosaicFieldDecoder(String name) {
        // The tree from _getAscconvTree given to the output node below only declares the output
        // shape; each run builds and fills its own separate instance.
        super(name, DESC);

        // Loads the String class once and caches it.
        Class type;
                
        // Creates and adds the input node for the DICOM tag value.
        type = (stringClass == null) ? (stringClass = loadClass("java.lang.String")) : stringClass;
        // The input accepts String values; the type comes from the stringClass cache, which the
        // first construction fills through loadClass and later constructions reuse.
        _addInputNode(new InputNode(TAG_NAME, TAG_DESC, type));
        
        // Creates and adds the output node for the decoded tag value.
        _addOutputNode(new TreeArrayOutputNode(TREE_NAME, TREE_DESC,
        		_getAscconvTree()));
        
    }
    
    
    /**
     * Constructs a generic processor with its specified properties.
     *
     * @param name The name of the processor.
     * @param properties The array of properties associated with the processor.
     */    
    public SiemensMosaicFieldDecoder(String name, ProcessorProperty[] properties) {
        // Delegates to the one-argument constructor, so the result has the same nodes; the
        // properties array is not read.
        this(name);  
    }
    
    
    /**
     * {@inheritDoc}
     */
    public void generateOutputValues() 
    		throws ProcessingException {

        // Every failure inside, including ClassCastException from the casts in _setValues and
        // errors from the framework calls, is wrapped into one ProcessingException below.
        try {
        	
        	// Input: (0029,1020) DICOM tag		
        	String hexString = (String) _getInputValue(TAG_NAME, null);        	
        	// With no input value the method returns early and sets no output for this run.
        	if (hexString == null) {
        		return;
        	}
        	
        	// Decodes the Siemens (0029,1020) DICOM tag.
        	MetadataTree ascconvTree = _getAscconvTree();
        	// A new tree is built on every run rather than reusing the constructor's template, so
        	// _setValues always starts from a freshly built structure.
        	LinkedHashMap map = _getAscconvInfo(hexString);
        	// Entries are handled in the order their names first appeared in the decoded text,
        	// since the map keeps insertion order.
        	Iterator iter = map.keySet().iterator();
        	while (iter.hasNext()) {
        		String name  = (String) iter.next();
        		String value = (String) map.get(name);
        		_setValues(ascconvTree, name, value);
        	}
        	
    		// Output
    		MetadataTree[] trees = new MetadataTree[1];
    		// The output node is a tree-array node, so the single decoded tree is wrapped in a
    		// one-element array.
    		trees[0] = ascconvTree;
    		// Published under TREE_NAME, the same name the output node was registered with.
    		_setOutputValue(TREE_NAME, trees);    	
    	
        } catch (Exception e) {
            // The message names the processor through its toString; the original exception travels
            // as the cause.
            String msg = new StringBuffer().append("Unable to generate output values for \"").append(this).append("\".").toString();
            
            throw new ProcessingException(msg, e);
        }
    }
    
    
    /**
     * Sets the specified value at the node named by the specified dotted name.
     * 
     * @param tree The tree to search.
     * @param name The dotted node name, possibly with array indices.
     * @param value The value to set.
     */
    private void _setValues(MetadataTree tree, String name, String value) {
    	
		//
		// Tree or Array
		//
    	int dotIndex = name.indexOf(".");	
		// A name with no dot is a leaf: either an input node of this tree, or an element of a
		// one-node array written like "alTR[3]". A name with a dot descends one level and recurses
		// on the remainder.
		if (dotIndex == -1) {
			
			// Determines whether the module is an array of one tree.
			int bracketIndex = name.indexOf("[");
			// Leaf array case: the part before "[" names the array module.
			if (bracketIndex != -1) {
				
				// Node name
				String arrayName = name.substring(0, bracketIndex);

				// Array
				TreeModule childTree = tree.getModule(arrayName);				
				// If the bracket-free name finds no module, the entry is dropped; a module that is
				// found is cast to MetadataTreeArray, and that cast fails with ClassCastException
				// if it is a plain tree.
				if (childTree != null) {
					MetadataTreeArray array = (MetadataTreeArray) childTree;
					// _getArrayIndex gives -1 for "alTR[]" or a non-numeric index, and the next
					// step turns that into an append at the current size.
					int arrayIndex = _getArrayIndex(name);
					int arraySize  = array.getArraySize();
					if (arrayIndex == -1) {
						arrayIndex = arraySize;
					}
					// Index inside the array: the value node of the existing element is
					// overwritten. That node is looked up by the array name itself, which is why
					// each leaf-array template in _getAscconvTree names its only input node after
					// the tree, such as "alTR" inside "alTR".
					if (arrayIndex < arraySize) {
						TreeInputNode node = array.getMetadataTree(arrayIndex).getPrimaryInputNode(arrayName);
						node.setValue(value);
					} else {
						// Index at or past the end: a fresh element is cloned from the array
						// template, its value set, and then it is placed at arrayIndex.
						MetadataTree clone = array.createMetadataTreeClone();
						TreeInputNode node = clone.getPrimaryInputNode(arrayName);
						node.setValue(value);
						
						// Padding count: with size 2 and "alTR[4]" this asks for 4 - 2 + 1 = 3
						// more slots and writes slot 4, so the returned array must hold at least 5
						// entries. Slots between the old end and arrayIndex are not filled here.
						MetadataTree[] valueArray = array.getArrayValue(arrayIndex - arraySize + 1);
						valueArray[arrayIndex] = clone;
	                    // Stores the extended element array back on the tree array.
	                    array.setArrayValue(valueArray);
					}
				}
				
			} else {
				
				// Input node
				TreeInputNode node = tree.getPrimaryInputNode(name);
				// Unknown leaf names on this tree are skipped rather than reported.
				if (node != null) {
					node.setValue(value);
				}
				
			}

		} else {
			
			// Splits at the first dot only: "sSliceArray.asSlice[0].sPosition.dSag" gives child
			// "sSliceArray" and remainder "asSlice[0].sPosition.dSag".
			String childTreeName = name.substring(0, dotIndex);
			String subName = name.substring(dotIndex+1, name.length());

			// Determines whether the module is an array of trees.
			int bracketIndex = childTreeName.indexOf("[");
			// The first segment indexes an array of subtrees: "asSlice[0]" gives array name
			// "asSlice" and index 0.
			if (bracketIndex != -1) {

				// Array name
				String arrayName = childTreeName.substring(0, bracketIndex);

				// Array
				TreeModule childTree = tree.getModule(arrayName);
				// A missing array module drops the entry; a found module is cast to an array
				// without any check.
				if (childTree != null) {

					MetadataTreeArray array = (MetadataTreeArray) childTree;
					int arrayIndex = _getArrayIndex(childTreeName);
					int arraySize  = array.getArraySize();
					
					// Existing element: recursing into it with the remaining name lets several
					// fields of the same element, such as "asSlice[0].dThickness" and then
					// "asSlice[0].sPosition.dSag", land in one tree.
					if (arrayIndex < arraySize) {
						
						// Index
						MetadataTree elementTree = array.getMetadataTree(arrayIndex);
						_setValues(elementTree, subName, value);
						
					} else {
						
						// No tree
						MetadataTree clone = array.createMetadataTreeClone();
						// New element: the clone is filled by recursion before it is inserted, so
						// the whole remaining path is resolved inside the clone.
						_setValues(clone, subName, value);
						// Same padding as in the leaf case: size 0 and "asSlice[2]" ask for 3
						// slots and write slot 2.
						int padAmt = arrayIndex - arraySize + 1;
						MetadataTree[] valueArray = array.getArrayValue(padAmt);
						valueArray[arrayIndex] = clone;
						array.setArrayValue(valueArray);						
					}
				}					
				
			// Tree
			} else {			
				
				// A segment without brackets must name a plain subtree; naming an array module
				// here fails the cast, and a missing module drops the entry.
				MetadataTree childTree = (MetadataTree) tree.getModule(childTreeName);
				if (childTree != null) {
					_setValues(childTree, subName, value);
				}
				
			}
			
		}
    }
    
    
    /**
     * Returns the array index in the specified name, -1 if no array index was found.
     * 
     * @param name The name containing a bracketed index.
     * @return The array index, or -1.
     */
    private int _getArrayIndex(String name) {

    	// Only the first "[" and the first "]" count: "asSlice[12]" gives 12, while "alTR[]" and
    	// "a[x]" fail to parse and give -1 through the catch. In "a]b[" the "]" comes first, so
    	// the parse is skipped and the method falls through to -1.
    	try {
    		int leftIndex  = name.indexOf("[");
    		int rightIndex = name.indexOf("]");    	
    		if (leftIndex == -1 || rightIndex == -1) {
    			return -1;
    		}

    		if (leftIndex <= rightIndex) {
    			String mid = name.substring(leftIndex+1, rightIndex);
    			// A negative number such as "a[-1]" parses to -1 and so looks the same to callers
    			// as a name with no index.
    			return Integer.parseInt(mid);
    		}
    		
    	} catch (Exception e) {
    		return -1;
    	}
    	
    	return -1;
    }
    
    
    /**
     * Returns the possible ASCCONV information indexable by name in a string form.
     * 
     * @param hexString The hexadecimal string of the tag value.
     * @return The name-value entries found between the ASCCONV delimiters.
     */
    private LinkedHashMap _getAscconvInfo(String hexString) {
    	
    	// The map keeps insertion order; a repeated name replaces the earlier value but keeps its
    	// first position.
    	LinkedHashMap entries = new LinkedHashMap();
    	
    	// Any failure here, such as an odd-length or non-hex input from _toByteArray, ends parsing
    	// and returns what was collected so far, which is an empty map if the conversion itself
    	// failed.
    	try {
    	
    		// Byte array
    		byte[] bytes = _toByteArray(hexString);
    		
    		// ASCCONV delimiters 
    		String beginDelimiter = "### ASCCONV BEGIN ###";
    		String endDelimiter   = "### ASCCONV END ###";

    		// Starting and ending indices for lines in between
    		String ascii = new String(bytes);
    		// The text came from the bytes through the platform default charset. The end marker is
    		// searched from the begin marker onward, so an end marker placed before it is ignored.
    		int startIndex = ascii.indexOf(beginDelimiter);
    		int endIndex   = ascii.indexOf(endDelimiter, startIndex);
    		// A missing marker gives an empty map; when the begin marker is absent, the end search
    		// starts at 0, but this check still returns early.
    		if (startIndex == -1 || endIndex == -1) {
    			return entries;
    		}

    		// Gets name-value entries of ASCCONV values
    		String ascconv = ascii.substring(startIndex + beginDelimiter.length(), endIndex);
    		// The slice excludes both markers. For the text "### ASCCONV BEGIN ###\nlAverages =
    		// 1\n### ASCCONV END ###" it is "\nlAverages = 1\n", whose first, empty line has no
    		// separator and is skipped.
    		BufferedReader reader = new BufferedReader(new StringReader(ascconv));
    		String line = reader.readLine();
    		while (line != null) {
    			
    			// Assuming equal delimiter " = "
    			String equalDelimiter = " = ";
    			// Only the exact three-character " = " separates name from value, so "a=1" or a
    			// tab-separated line is skipped. "sKSpace.lBaseResolution = 64" yields name
    			// "sKSpace.lBaseResolution" and value "64".
    			int equalIndex = line.indexOf(equalDelimiter);
    			if (equalIndex != -1) {
    				String name = line.substring(0, equalIndex).trim();
    				// The name is trimmed but the value is kept as is, from just after the first "
    				// = " to the line end, so trailing spaces or text after the number stay in it.
    				String value = line.substring(equalIndex + equalDelimiter.length(), line.length());
    				entries.put(name, value);
    			}
    			
    			// Next line
    			line = reader.readLine();
    		}
    		
    	} catch (Exception e) {
    		// Returns the entries read so far.
    	}
    	
    	// Reached both after a full read and after the catch, so callers always get a map, never
    	// null.
    	return entries;
    } 
    
    
    /**
     * Returns the generated tree for the "ASCCONV" structure.
     * 
     * @return MetadataTree ASCCONV tree.
     */
    private static MetadataTree _getAscconvTree() {

    	
    	// Static builder used both for the output node's declared shape and for each run's fresh
    	// tree. Every leaf is a string input node; nested groups are plain subtrees, and indexed
    	// groups are MetadataTreeArray modules wrapping a one-element template tree. This layout
    	// decides which dotted names _setValues can fill.
    	MetadataTree ascTree = new MetadataTree("ASCCONV", "");
    	
    	// Any exception, such as the DuplicateElementException that _addInputNode declares, stops
    	// building at that point; the stack trace is printed and the partly built tree is
    	// returned.
    	try {

    		// Root Level 
    		_addInputNode("ulVersion", ascTree);
    		// Root-level leaves are addressed by bare names such as "lAverages" and reach the
    		// plain leaf branch of _setValues.
    		_addInputNode("tSequenceFileName", ascTree);
    		_addInputNode("tProtocolName", ascTree);
    		_addInputNode("tReferenceImage0", ascTree);
    		_addInputNode("tReferenceImage1", ascTree);
    		_addInputNode("tReferenceImage2", ascTree);
    		_addInputNode("ucScanRegionPosValid", ascTree);
    		_addInputNode("lContrasts", ascTree);
    		_addInputNode("lCombinedEchoes", ascTree);
    		_addInputNode("ucDisableChangeStoreImages", ascTree);
    		_addInputNode("ucReconstructionMode", ascTree);
    		_addInputNode("ucOneSeriesForAllMeas", ascTree);
    		_addInputNode("ucPHAPSMode", ascTree);
    		_addInputNode("ucDixon", ascTree);
    		_addInputNode("ucWaitForPrepareCompletion", ascTree);
    		_addInputNode("lAverages", ascTree);
    		_addInputNode("lRepetitions", ascTree);
    		_addInputNode("dFlipAngleDegree", ascTree);
    		_addInputNode("lScanTimeSec", ascTree);
    		_addInputNode("lTotalScanTimeSec", ascTree);
    		_addInputNode("dRefSNR", ascTree);
    		_addInputNode("dRefSNR_VOI", ascTree);
    		_addInputNode("tdefaultEVAProt", ascTree);
    		_addInputNode("tcurrentEVAProt", ascTree);
    		_addInputNode("lParadigmPeriodicity", ascTree);

    		// sProtConsistencyInfo group
    		MetadataTree sProtTree = new MetadataTree("sProtConsistencyInfo", "");
    		_addInputNode("tBaselineString", sProtTree);
    		_addInputNode("flNominalB0", sProtTree);
    		_addInputNode("flGMax", sProtTree);
    		_addInputNode("flRiseTime", sProtTree);
    		_addInputNode("lMaximumMatrixMode", sProtTree);
    		_addInputNode("lMaximumNofRxReceiverChannels", sProtTree);
    		ascTree.addModule(sProtTree);
    		
    		// sGRADSPEC group
    		MetadataTree sGradTree = new MetadataTree("sGRADSPEC", "");
    		_addInputNode("bEddyCompensationValid", sGradTree);
    		_addInputNode("bB0CompensationValid", sGradTree);
    		_addInputNode("bCrossTermCompensationValid", sGradTree);
    		_addInputNode("lOffsetX", sGradTree);
    		_addInputNode("lOffsetY", sGradTree);
    		_addInputNode("lOffsetZ", sGradTree);
    		_addInputNode("bOffsetValid", sGradTree);
    		_addInputNode("lDelayX", sGradTree);
    		_addInputNode("lDelayY", sGradTree);
    		_addInputNode("lDelayZ", sGradTree);
    		_addInputNode("bDelayValid", sGradTree);
    		_addInputNode("flSensitivityX", sGradTree);
    		_addInputNode("flSensitivityY", sGradTree);
    		_addInputNode("flSensitivityZ", sGradTree);
    		_addInputNode("bSensitivityValid", sGradTree);
    		_addInputNode("flGSWDMinRiseTime", sGradTree);
    		_addInputNode("bShimCurrentValid", sGradTree);
    		_addInputNode("ucMode", sGradTree);
    		ascTree.addModule(sGradTree);

    		// Array level for sGRADSPEC
    		MetadataTree amplTree = null, timeTree = null;
    		
    		// sEddyCompensationX
    		MetadataTree sEddyXTree = new MetadataTree("sEddyCompensationX", "");
    		// Each leaf array wraps a one-node template whose node shares the tree's name,
    		// matching how _setValues looks up "aflAmplitude[3]" by the array name.
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sEddyXTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sEddyXTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sEddyXTree);
    		
    		// sEddyCompensationY
    		MetadataTree sEddyYTree = new MetadataTree("sEddyCompensationY", "");
    		// New template objects are created for every compensation group instead of reusing the
    		// earlier amplTree and timeTree instances, so no two parents hold the same template.
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sEddyYTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sEddyYTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sEddyYTree);
			
			// sEddyCompensationZ
    		MetadataTree sEddyZTree = new MetadataTree("sEddyCompensationZ", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sEddyZTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sEddyZTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sEddyZTree);

			// sB0CompensationX
    		MetadataTree sBoXTree = new MetadataTree("sB0CompensationX", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sBoXTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sBoXTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sBoXTree);

			// sB0CompensationY
    		MetadataTree sBoYTree = new MetadataTree("sB0CompensationY", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sBoYTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sBoYTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sBoYTree);

			// sB0CompensationZ
    		MetadataTree sBoZTree = new MetadataTree("sB0CompensationZ", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sBoZTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sBoZTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sBoZTree);

			// sCrossTermCompensationXY
    		MetadataTree sXYTree = new MetadataTree("sCrossTermCompensationXY", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sXYTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sXYTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sXYTree);

			// sCrossTermCompensationXZ
    		MetadataTree sXZTree = new MetadataTree("sCrossTermCompensationXZ", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sXZTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sXZTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sXZTree);

			// sCrossTermCompensationYX
    		MetadataTree sYXTree = new MetadataTree("sCrossTermCompensationYX", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sYXTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sYXTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sYXTree);

			// sCrossTermCompensationYZ
    		MetadataTree sYZTree = new MetadataTree("sCrossTermCompensationYZ", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sYZTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sYZTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sYZTree);

			// sCrossTermCompensationZX
    		MetadataTree sZXTree = new MetadataTree("sCrossTermCompensationZX", "");
    		amplTree = new MetadataTree("aflAmplitude", "");
			_addInputNode("aflAmplitude", amplTree);
			sZXTree.addModule(new MetadataTreeArray(amplTree));    		
    		
			timeTree = new MetadataTree("aflTimeConstant", "");
			_addInputNode("aflTimeConstant", timeTree);
			sZXTree.addModule(new MetadataTreeArray(timeTree));    							
			sGradTree.addModule(sZXTree);
			
			// alShimCurrent
			MetadataTree alShimTree = new MetadataTree("alShimCurrent", "");
			_addInputNode("alShimCurrent", alShimTree);
			sGradTree.addModule(new MetadataTreeArray(alShimTree));
			
			// sTXSPEC
			MetadataTree sTxTree = new MetadataTree("sTXSPEC", "");
			_addInputNode("lNoOfTraPulses", sTxTree);
			_addInputNode("lBTB1ParallelCapacity", sTxTree);
			_addInputNode("lBTB1SerialCapacity", sTxTree);
			_addInputNode("lBTB2ParallelCapacity", sTxTree);
			_addInputNode("lBTB2SerialCapacity", sTxTree);
			_addInputNode("bBTBValid", sTxTree);
			_addInputNode("flKDynMagnitudeMin", sTxTree);
			_addInputNode("flKDynMagnitudeMax", sTxTree);
			_addInputNode("flKDynMagnitudeClipLow", sTxTree);
			_addInputNode("flKDynMagnitudeClipHigh", sTxTree);
			_addInputNode("flKDynPhaseMax", sTxTree);
			_addInputNode("flKDynPhaseClip", sTxTree);
			_addInputNode("bKDynValid", sTxTree);
			_addInputNode("ucRFPulseType", sTxTree);
			_addInputNode("ucExcitMode", sTxTree);
			_addInputNode("ucSimultaneousExcitation", sTxTree);
			ascTree.addModule(sTxTree);
    		
			// asNucleusInfo
			MetadataTree asNuclTree = new MetadataTree("asNucleusInfo", "");
			_addInputNode("tNucleus", asNuclTree);
			_addInputNode("lFrequency", asNuclTree);
			_addInputNode("bFrequencyValid", asNuclTree);
			_addInputNode("flReferenceAmplitude", asNuclTree);
			_addInputNode("bReferenceAmplitudeValid", asNuclTree);
			_addInputNode("flAmplitudeCorrection", asNuclTree);
			_addInputNode("bAmplitudeCorrectionValid", asNuclTree);
			// asNucleusInfo is an indexed group under sTXSPEC, reached by paths such as
			// "sTXSPEC.asNucleusInfo[0].lFrequency".
			sTxTree.addModule(new MetadataTreeArray(asNuclTree));

			// aRFPULSE (array)
			MetadataTree aRfpTree = new MetadataTree("aRFPULSE", "");
			_addInputNode("tName", aRfpTree);
			_addInputNode("bAmplitudeValid", aRfpTree);
			_addInputNode("flAmplitude", aRfpTree);
			sTxTree.addModule(new MetadataTreeArray(aRfpTree));

			// sRXSPEC
			MetadataTree sRxTree = new MetadataTree("sRXSPEC", "");
			_addInputNode("lGain", sRxTree);
			_addInputNode("bGainValid", sRxTree);
			_addInputNode("bVariCapVoltagesValid", sRxTree);
			ascTree.addModule(sRxTree);
    		
			// aFFT_SCALE
			MetadataTree aFftTree = new MetadataTree("aFFT_SCALE", "");
			_addInputNode("lRxChannel", aFftTree);
			_addInputNode("flFactor", aFftTree);
			_addInputNode("bValid", aFftTree);
			sRxTree.addModule(new MetadataTreeArray(aFftTree));
    		
			// alDwellTime
			MetadataTree alDTree = new MetadataTree("alDwellTime", "");
			_addInputNode("alDwellTime", alDTree);
    		sRxTree.addModule(new MetadataTreeArray(alDTree));
    		
    		// sAdjFreSpec
    		MetadataTree sAdjFTree = new MetadataTree("sAdjFreSpec", "");
    		_addInputNode("ulMode", sAdjFTree);
    		ascTree.addModule(sAdjFTree);

    		// sAdjShimSpec
    		MetadataTree sAdjSTree = new MetadataTree("sAdjShimSpec", "");
    		_addInputNode("ulMode", sAdjSTree);
    		ascTree.addModule(sAdjSTree);

    		// sAdjWatSupSpec
    		MetadataTree sAdjWTree = new MetadataTree("sAdjWatSupSpec", "");
    		_addInputNode("ulMode", sAdjWTree);
    		ascTree.addModule(sAdjWTree);
    		
    		// alTR
    		MetadataTree alTrTree = new MetadataTree("alTR", "");
    		_addInputNode("alTR", alTrTree);
			ascTree.addModule(new MetadataTreeArray(alTrTree));

			// alTE
			MetadataTree alTeTree = new MetadataTree("alTE", "");
    		_addInputNode("alTE", alTeTree);
			ascTree.addModule(new MetadataTreeArray(alTeTree));
    		
    		// sSliceArray
			MetadataTree sSliceTree = new MetadataTree("sSliceArray", "");
			_addInputNode("lSize", sSliceTree);
			_addInputNode("lConc", sSliceTree);
			_addInputNode("ucMode", sSliceTree);
			_addInputNode("ucImageNumbSag", sSliceTree);
			_addInputNode("ucImageNumbCor", sSliceTree);
			ascTree.addModule(sSliceTree);
			
			// asSlice
			MetadataTree asSliceTree = new MetadataTree("asSlice", "");
			// asSlice elements carry both leaf values and the nested sPosition and sNormal groups,
			// so "sSliceArray.asSlice[0].sNormal.dTra" resolves through one plain step, one array
			// step and one more plain step.
			_addInputNode("dThickness", asSliceTree);
			_addInputNode("dPhaseFOV", asSliceTree);
			_addInputNode("dReadoutFOV", asSliceTree);
			_addInputNode("dInPlaneRot", asSliceTree);
			
			MetadataTree sPosTree = new MetadataTree("sPosition", "");
			_addInputNode("dSag", sPosTree);
			_addInputNode("dCor", sPosTree);
			_addInputNode("dTra", sPosTree);
			asSliceTree.addModule(sPosTree);
			
			MetadataTree sNorTree = new MetadataTree("sNormal", "");
			// The same leaf names as in sPosition can be used here because they belong to a
			// separate tree.
			_addInputNode("dSag", sNorTree);
			_addInputNode("dCor", sNorTree);
			_addInputNode("dTra", sNorTree);
			asSliceTree.addModule(sNorTree);
			
			sSliceTree.addModule(new MetadataTreeArray(asSliceTree));
			
			// anAsc
			MetadataTree anAscTree = new MetadataTree("anAsc", "");
			_addInputNode("anAsc", anAscTree);
			sSliceTree.addModule(new MetadataTreeArray(anAscTree));
			
			// anPos
			MetadataTree anPosTree = new MetadataTree("anPos", "");
			_addInputNode("anPos", anPosTree);
			sSliceTree.addModule(new MetadataTreeArray(anPosTree));
			
			// sTSat (slice)
			MetadataTree sTSatTree = new MetadataTree("sTSat", "");
			_addInputNode("dThickness", sTSatTree);
			sSliceTree.addModule(sTSatTree);
			
			// sGroupArray
			MetadataTree sGroupTree = new MetadataTree("sGroupArray", "");
			_addInputNode("lSize", sGroupTree);
			ascTree.addModule(sGroupTree);
			
			// asGroup
			MetadataTree asGroupTree = new MetadataTree("asGroup", "");
			_addInputNode("nSize", asGroupTree);
			_addInputNode("dDistFact", asGroupTree);
			sGroupTree.addModule(new MetadataTreeArray(asGroupTree));
			
			// anMember
			MetadataTree anMemberTree = new MetadataTree("anMember", "");
			_addInputNode("anMember", anMemberTree);
			sGroupTree.addModule(new MetadataTreeArray(anMemberTree));
			
			// sPSat (group)
			MetadataTree sPSatTree = new MetadataTree("sPSat", "");
			_addInputNode("dThickness", sPSatTree);
			_addInputNode("dGap", sPSatTree);
			sGroupTree.addModule(sPSatTree);

			// sAutoAlign
			MetadataTree sAutoTree = new MetadataTree("sAutoAlign", "");
			// sAutoAlign has no leaves of its own; only its dAAMatrix array can receive values.
			ascTree.addModule(sAutoTree);
			
			// dAAMatrix
			MetadataTree dAATree = new MetadataTree("dAAMatrix", "");
			_addInputNode("dAAMatrix", dAATree);
			sAutoTree.addModule(new MetadataTreeArray(dAATree));
			
			// sNavigatorPara
			MetadataTree sNavTree = new MetadataTree("sNavigatorPara", "");
			_addInputNode("ucRespComp", sNavTree);
			ascTree.addModule(sNavTree);
			
			// adFree
			MetadataTree adFreeTree = new MetadataTree("adFree", "");
			_addInputNode("adFree", adFreeTree);
			sNavTree.addModule(new MetadataTreeArray(adFreeTree));
			
			// sPrepPulses
			MetadataTree sPrepTree = new MetadataTree("sPrepPulses", "");
			_addInputNode("ucFatSat", sPrepTree);
			_addInputNode("ucWaterSat", sPrepTree);
			_addInputNode("ucInversion", sPrepTree);
			_addInputNode("ucSatRecovery", sPrepTree);
			_addInputNode("ucFatSatMode", sPrepTree);
			ascTree.addModule(sPrepTree);
			
			// sKSpace
			MetadataTree sKSpaceTree = new MetadataTree("sKSpace", "");
			_addInputNode("lBaseResolution", sKSpaceTree);
			_addInputNode("lPhaseEncodingLines", sKSpaceTree);
			_addInputNode("dPhaseResolution", sKSpaceTree);
			_addInputNode("lPartitions", sKSpaceTree);
			_addInputNode("lImagesPerSlab", sKSpaceTree);
			_addInputNode("dSliceResolution", sKSpaceTree);
			_addInputNode("ucPhasePartialFourier", sKSpaceTree);
			_addInputNode("ucSlicePartialFourier", sKSpaceTree);
			_addInputNode("ucAveragingMode", sKSpaceTree);
			_addInputNode("ucMultiSliceMode", sKSpaceTree);
			_addInputNode("ucDimension", sKSpaceTree);
			_addInputNode("unReordering", sKSpaceTree);
			ascTree.addModule(sKSpaceTree);
			
			// sFastImaging
			MetadataTree sFastTree = new MetadataTree("sFastImaging", "");
			_addInputNode("lEPIFactor", sFastTree);
			_addInputNode("lTurboFactor", sFastTree);
			_addInputNode("lSegments", sFastTree);
			ascTree.addModule(sFastTree);
			
			// sPhysioImaging
			MetadataTree sPhysioTree = new MetadataTree("sPhysioImaging", "");
			_addInputNode("lSignal1", sPhysioTree);
			_addInputNode("lMethod1", sPhysioTree);
			_addInputNode("lSignal2", sPhysioTree);
			_addInputNode("lMethod2", sPhysioTree);
			_addInputNode("lPhases", sPhysioTree);
			_addInputNode("lRetroGatedImages", sPhysioTree);
			ascTree.addModule(sPhysioTree);
			
			// sPhysioECG
			MetadataTree ecgTree = new MetadataTree("sPhysioECG", "");
			_addInputNode("lTriggerPulses", ecgTree);
			_addInputNode("lTriggerWindow", ecgTree);
			_addInputNode("lArrhythmiaDetection", ecgTree);
			_addInputNode("lCardiacGateOnThreshold", ecgTree);
			_addInputNode("lCardiacGateOffThreshold", ecgTree);
			sPhysioTree.addModule(ecgTree);
			
			// sPhysioPulse
			MetadataTree pulseTree = new MetadataTree("sPhysioPulse", "");
			_addInputNode("lTriggerPulses", pulseTree);
			_addInputNode("lTriggerWindow", pulseTree);
			_addInputNode("lCardiacGateOnThreshold", pulseTree);
			_addInputNode("lCardiacGateOffThreshold", pulseTree);
			sPhysioTree.addModule(pulseTree);
			
			// sPhysioExt
			MetadataTree extTree = new MetadataTree("sPhysioExt", "");
			_addInputNode("lTriggerPulses", extTree);
			_addInputNode("lTriggerWindow", extTree);
			_addInputNode("lCardiacGateOnThreshold", extTree);
			_addInputNode("lCardiacGateOffThreshold", extTree);
			sPhysioTree.addModule(extTree);
			
			// sPhysioResp
			MetadataTree respTree = new MetadataTree("sPhysioResp", "");
			_addInputNode("lRespGateThreshold", respTree);
			_addInputNode("lRespGatePhase", respTree);
			_addInputNode("dGatingRatio", respTree);
			sPhysioTree.addModule(respTree);
			
			// sSpecPara
			MetadataTree specTree = new MetadataTree("sSpecPara", "");
			_addInputNode("lPhaseCyclingType", specTree);
			_addInputNode("lPhaseEncodingType", specTree);
			_addInputNode("lRFExcitationBandwidth", specTree);
			_addInputNode("ucRemoveOversampling", specTree);
			_addInputNode("lDecouplingType", specTree);
			_addInputNode("lNOEType", specTree);
			_addInputNode("lExcitationType", specTree);
			_addInputNode("lSpectralSuppression", specTree);
			ascTree.addModule(specTree);

			// sDiffusion
			MetadataTree sDiffTree = new MetadataTree("sDiffusion", "");
			_addInputNode("ulMode", sDiffTree);
			ascTree.addModule(sDiffTree);
			
			// sAngio
			MetadataTree sAngioTree = new MetadataTree("sAngio", "");
			_addInputNode("ucPCFlowMode", sAngioTree);
			_addInputNode("ucTOFInflow", sAngioTree);
			ascTree.addModule(sAngioTree);

			// sEllipticalFilter
			MetadataTree sEllTree = new MetadataTree("sEllipticalFilter", "");
			_addInputNode("ucMode", sEllTree);
			ascTree.addModule(sEllTree);

			// sPat
			MetadataTree sPatTree = new MetadataTree("sPat", "");
			_addInputNode("lAccelFactPE", sPatTree);
			_addInputNode("lAccelFact3D", sPatTree);
			_addInputNode("ucPATMode", sPatTree);
			_addInputNode("ucRefScanMode", sPatTree);
			ascTree.addModule(sPatTree);

			// sCOIL_SELECT_MEAS
			MetadataTree sCoilTree = new MetadataTree("sCOIL_SELECT_MEAS", "");
			// The two coil selection structures are built from separate objects: one under the
			// plain group sCOIL_SELECT_MEAS, the other as the element template of the
			// asCoilSelectMeas array.
			ascTree.addModule(sCoilTree);

			// asList
			MetadataTree asListTree = new MetadataTree("asList", "");
			_addInputNode("lElementSelected", asListTree);
			_addInputNode("lRxChannelConnected", asListTree);
			
			// element
			MetadataTree eleTree = new MetadataTree("sCoilElementID", "");
			_addInputNode("tCoilID", eleTree);
			_addInputNode("lCoilCopy", eleTree);
			_addInputNode("tElement", eleTree);
			asListTree.addModule(eleTree);
			// asList is indexed, and each element holds one plain sCoilElementID subtree, giving
			// paths such as "sCOIL_SELECT_MEAS.asList[1].sCoilElementID.tCoilID".
			sCoilTree.addModule(new MetadataTreeArray(asListTree));
			
			// sCOILPLUGS
			MetadataTree plugTree = new MetadataTree("sCOILPLUGS", "");
			sCoilTree.addModule(plugTree);
			MetadataTree aulTree = new MetadataTree("aulPlugId", "");
			_addInputNode("aulPlugId", aulTree);
			plugTree.addModule(new MetadataTreeArray(aulTree));
			MetadataTree auiTree = new MetadataTree("auiNmbrOfNibbles", "");
			_addInputNode("auiNmbrOfNibbles", auiTree);
			plugTree.addModule(new MetadataTreeArray(auiTree));
			
			// Array of asCoilSelectMeas
			MetadataTree sCoilTree2 = new MetadataTree("asCoilSelectMeas", "");
			// The array is attached to the root first, and its template is filled in afterwards.
			ascTree.addModule(new MetadataTreeArray(sCoilTree2));
			
			// asList
			MetadataTree asListTree2 = new MetadataTree("asList", "");
			_addInputNode("lElementSelected", asListTree2);
			_addInputNode("lRxChannelConnected", asListTree2);
			
			// element
			MetadataTree eleTree2 = new MetadataTree("sCoilElementID", "");
			_addInputNode("tCoilID", eleTree2);
			_addInputNode("lCoilCopy", eleTree2);
			_addInputNode("tElement", eleTree2);
			asListTree2.addModule(eleTree2);
			sCoilTree2.addModule(new MetadataTreeArray(asListTree2));
			
			// sCOILPLUGS
			MetadataTree plugTree2 = new MetadataTree("sCOILPLUGS", "");
			sCoilTree2.addModule(plugTree2);
			MetadataTree aulTree2 = new MetadataTree("aulPlugId", "");
			_addInputNode("aulPlugId", aulTree2);
			plugTree2.addModule(new MetadataTreeArray(aulTree2));
			MetadataTree auiTree2 = new MetadataTree("auiNmbrOfNibbles", "");
			_addInputNode("auiNmbrOfNibbles", auiTree2);
			plugTree2.addModule(new MetadataTreeArray(auiTree2));
			
			// sEFISPEC
			MetadataTree sefTree = new MetadataTree("sEFISPEC", "");
			_addInputNode("bEFIDataValid", sefTree);
			ascTree.addModule(sefTree);
			
			// ucBOLDParadigmArray
			MetadataTree ucBoldTree = new MetadataTree("ucBOLDParadigmArray", "");
			_addInputNode("ucBOLDParadigmArray", ucBoldTree);
			ascTree.addModule(new MetadataTreeArray(ucBoldTree));
			
			// sWiPMemBlock
			MetadataTree swiTree = new MetadataTree("sWiPMemBlock", "");
			ascTree.addModule(swiTree);

			MetadataTree alFreeTree = new MetadataTree("alFree", "");
			_addInputNode("alFree", alFreeTree);
			swiTree.addModule(new MetadataTreeArray(alFreeTree));
			
			// The name adFree appears again here under sWiPMemBlock; it sits in a different parent
			// from the adFree array under sNavigatorPara, so paths starting with "sWiPMemBlock."
			// and "sNavigatorPara." stay distinct.
			MetadataTree adFreeTree2 = new MetadataTree("adFree", "");
			_addInputNode("adFree", adFreeTree2);
			swiTree.addModule(new MetadataTreeArray(adFreeTree2));
						
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return ascTree;
    }
    
    
    /**
     * Adds the input node to the specified tree with its string value type.
     * 
     * @param name The name of the input node.
     * @param tree The tree to add the node to.
     * @throws DuplicateElementException
     */
    private static void _addInputNode(String name, MetadataTree tree) 
    		throws DuplicateElementException {
		
		// Every leaf gets the framework's string value type and an empty description, so all
		// decoded values stay text.
		Class type = MetadataTreeInputNode.STRING_VALUE_TYPE;
		String desc = "";
		tree.addInputNode(new MetadataTreeInputNode(name, desc, type));
    }
    
    
    /**
     * Converts to byte array a string of hexadecimal number.
     * @param hexString The hexadecimal string.
     * @return The decoded bytes.
     */
	private static final byte[] _toByteArray(String hexString) {

		// An odd length is rejected up front because each byte needs two hex digits; inside
		// _getAscconvInfo this exception is caught and yields an empty map.
		if (hexString.length() % 2 == 1) {
			String msg = "Hexadecimal string does not have an even length.";
			throw new IllegalArgumentException(msg);
		}
		
		byte[] byteArray = new byte[hexString.length()/2];
		// Pairs are read left to right: "4142" gives 0x41 then 0x42. "ff" parses to 255 and the
		// cast keeps its low eight bits, giving -1. A non-hex pair makes parseInt throw
		// NumberFormatException.
		for (int i=0; i<hexString.length(); i=i+2) {
			String b = hexString.substring(i, i+2);
			byteArray[i/2] = (byte) Integer.parseInt(b, 16);
		}
		
		return byteArray;
	}
    
    
    /**
     * Function utilized in loading a class.
     *
     * @param className The name of the class to be loaded.
     * @return The class.
     */
    static Class loadClass(String className) {
        try {
            // The checked ClassNotFoundException is turned into a NoClassDefFoundError, so the
            // constructor needs no throws clause.
            return(Class.forName(className));
        } catch (ClassNotFoundException e) {
            throw(new NoClassDefFoundError(e.getMessage()));
        }
    }
}
