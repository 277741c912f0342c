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
 * Turns the hex-encoded (0029,1020) tag into one MetadataTree whose shape is fixed by
 * _getAscconvTree. Only ASCCONV lines whose key path matches that shape are kept, and every other
 * line is dropped without error.
 */
public class SiemensMosaicFieldDecoder extends Processor
{

    //Instantiate contant static strings
    private static String DESC              = "Decodes the Siemens (0029, 1020) " +
            "DICOM tag.";

    private static String TAG_NAME          = "DICOM Tag Value";
    private static String TAG_DESC          = "Value of the (0029,1020) DICOM tag.";

    //Instantiate contant static strings
    private static String TREE_NAME          = "Decoded Values";
    private static String TREE_DESC          = "Decoded values in the (0029,1020) tag.";

    /**
     *  Constructor. Creates a <tt>SiemensMosaicFieldDecoder</tt>
     *  with the given unique treename.
     *
     * @param treeName unique treename.
     */
    public SiemensMosaicFieldDecoder(String treeName)
    {
        super(treeName, DESC);

        // The String class is looked up once and cached in a static field shared by all instances.
        Class inputType = (stringClass == null)
            ? (stringClass = classForName("java.lang.String"))
            : stringClass;

        //Add an input node of type String to hold the DICOM
        //(0029,1020) field.
        this._addInputNode(new InputNode(TAG_NAME, TAG_DESC, inputType));

        //Add an output node of type TreeArray to hold
        //all of the processed fields.
        this._addOutputNode(new TreeArrayOutputNode(TREE_NAME,
                                                    TREE_DESC,
                                                    _getAscconvTree()));
    }

    /**
     *  Constructor. Creates a <tt>SiemensMosaicFieldDecoder</tt> with
     *  the given unique treename and processor properties.
     *
     * @param treeName unique treename.
     * @param bbProperties properties of the processor. There are no
     * modifiable properties, so this argument is ignored.
     */
    public SiemensMosaicFieldDecoder(String treeName,
                                   ProcessorProperty[] bbProperties)
    {
        //Ignore the properties and do a normal construction.
        this(treeName);
    }

    /**
     * <p>Processes the DICOM (0029,1020) tag field and
     * decodes its contents into discrete values.</p>
     *
     * <p>For example imagine the following series of fields,
     * where [#] indicates array position starting at 0.</p>
     *
     * <ul>
     * <li>ulVersion - 'TestUlVersion'
     * <li>tSequenceFileName - 'TestFileName'
     * <li>InnerModule[0].Module1Field - 'Module1FieldValue1'
     * <li>InnerModule[0].Module1Field2[0].Module2Field - 'Module1Field2Value1'
     * <li>InnerModule[0].Module1Field2[1].Module2Field - 'Module1Field2Value2'
     * </ul>
     *
     * The module below can also create deeply nested fields
     * such as arrays of arrays.
     *
     * @throws edu.ucla.loni.flow.exceptions.ProcessingException
     */
    public void generateOutputValues() throws ProcessingException
    {
        try
        {
            //Grab the hex encoded (0029,1020) field.
            String fieldValue = (String)_getInputValue(TAG_NAME, null);

            // With no tag value the output is left unset rather than set to an empty tree.
            if(fieldValue == null) { return; }

            // A fresh tree is built on every run, so values from an earlier input never carry
            // over.
            MetadataTree outputTree = _getAscconvTree();
            // Keys come back in the order they first appear in the text, which matters because
            // array elements are created as their indices are met.
            LinkedHashMap infoMap = _getAscconvInfo(fieldValue);

            //Process each line of ASCCONV information, attempting to
            //find corresponding metadata module fields.
            Iterator iter = infoMap.keySet().iterator();
            while(iter.hasNext())
            {
                String key = (String)iter.next();
                String val = (String)infoMap.get(key);

                //Attempt to set field with new value. Array positions are
                //bounded by the length of the field they were read from.
                if(_arrayIndicesWithin(key, fieldValue.length()))
                {
                    _setValues(outputTree, key, val);
                }
            }

            // The output is always a one-element array, even when no line matched and the tree
            // holds only empty fields.
            _setOutputValue(TREE_NAME,  new MetadataTree[]{outputTree});
        }
        catch(Exception bubbleUp)
        {
            //Bubble up the exception.
            String msg = "Unable to generate output values for \"" +
                         this + "\".";
            // Class-cast and other runtime errors from _setValues end here, so one bad line fails
            // the whole run.
            throw new ProcessingException(msg, bubbleUp);
        }
    }

    /**
     * Applies one key path to the tree, consuming one dotted segment per call. For
     * sSliceArray.asSlice[0].sPosition.dSag it descends into sSliceArray, then element 0 of
     * asSlice, then sPosition, and sets dSag. A segment naming no module or node drops the value
     * silently.
     */
    private void _setValues(MetadataTree currTree, String key, String val)
    {
        //If current tree contains the key, replace the value with this value

        //Find the first period.
        int firstPeriodPos = key.indexOf(".");

        //If no period was found, there is no more nesting, check for array open
        //and closes (brackets) for recursive handling.
        if(firstPeriodPos == -1)
        {
            //Get the left array bracket, to see if this is an array.
            int leftArrayPos   = key.indexOf("[");

            //If bracket was found, we have an array. Retrieve the
            //current array and create a new cloned child.
            if(leftArrayPos != -1)
            {
                //Name of the array, without the index.
                String currArrayName    = key.substring(0, leftArrayPos);

                //Grab the current array from the current tree.
                TreeModule currModule   = currTree.getModule(currArrayName);

                // An array name absent from the schema drops the value.
                if(currModule == null)
                {
                    return;
                }

                // The cast assumes a bracketed name refers to an array, and a plain module reached
                // this way throws ClassCastException.
                MetadataTreeArray currArray = (MetadataTreeArray)currModule;

                //Create a cloned child of the current array.
                MetadataTree cloneChild = currArray.createMetadataTreeClone();
                // This looks up an input node named after the array itself, which each
                // single-value array in _getAscconvTree has, as alTR holds alTR.
                TreeInputNode inputNode = cloneChild.getPrimaryInputNode(currArrayName);

                //Let the cloned child input node know what the current value is.
                inputNode.setValue(val);

                //Add the cloned child as the new child of the current array.
                int arraySize = currArray.getArraySize();
                int arrayIdx = _getArrayIndex(key);
                // A missing or non-numeric index, or a negative one such as [-1], appends after
                // the last element.
                if(arrayIdx < 0)
                {
                    arrayIdx = arraySize;
                }
                // The count asked for is index minus size plus one, never below zero: size 2 with
                // index 4 asks for 3 more slots so that index 4 fits, and index 1 asks for none
                // and replaces element 1.
                MetadataTree[] childTrees = currArray.getArrayValue(Math.max(arrayIdx - arraySize + 1, 0));
                childTrees[arrayIdx] = cloneChild;

                // The array is written back as a whole with the new element in place.
                currArray.setArrayValue(childTrees);
            }
            //Key contains no array reference and no lower modules.
            else
            {
                //Leaf nodes are assumed to be input nodes. If utlimately this is not the case,
                //null is returned at the primary input node and nothing is set.
                TreeInputNode inputNode = currTree.getPrimaryInputNode(key);
                //If the input node returned is non-null, set its value.
                if(inputNode != null)
                {
                    inputNode.setValue(val);
                }
            }

            return;
        }

        //Otherwise, we have not hit the end of line yet. Grab the top level,
        //and check if it contains an array.

        //Step 1: Identify the top level module.
        String topLevelName = key.substring(0, firstPeriodPos);

        //Step 2: Identify the remaining portion of the string.
        String remStr = key.substring(firstPeriodPos + 1, key.length());

        // A bracket here means the path continues inside an element of an array of modules, such
        // as asSlice[0].dThickness.
        int leftArrayPos   = topLevelName.indexOf("[");
        //Array found at this level.
        if(leftArrayPos != -1)
        {
            //Retrieve the top level array from the entrance tree.
            //If it is null, there is nothing to set.
            TreeModule module = currTree.getModule(topLevelName.substring(0, leftArrayPos));
            if(module == null)
            {
                return;
            }

            MetadataTreeArray currArray = (MetadataTreeArray)module;

            //Find the requested index value.
            int arrayIdx = _getArrayIndex(topLevelName);
            // Unlike a single-value array, a module array drops a line whose index is missing or
            // negative instead of appending it.
            if(arrayIdx < 0)
            {
                return;
            }

            //Retrieve current array size.
            int arraySize = currArray.getArraySize();

            //If requested index is less than the current array size,
            //get the corresponding module and recursively call with reference to it.
            if(arrayIdx < arraySize)
            {
                // Later lines for an index already created, such as asSlice[0].dPhaseFOV after
                // asSlice[0].dThickness, land here and fill the same element.
                MetadataTree currArrayMember = currArray.getMetadataTree(arrayIdx);

                //Recurse into the existing array member.
                _setValues(currArrayMember, remStr, val);
            }
            //We will need to instantiate a new module at this position and recurse
            //into that module.
            else
            {
                // The clone is filled before it is placed, so only one of its fields is set when
                // it first joins the array.
                MetadataTree cloneChild = currArray.createMetadataTreeClone();
                _setValues(cloneChild, remStr, val);

                //Add the cloned child as the new child of the current array.
                MetadataTree[] childTrees = currArray.getArrayValue(arrayIdx - arraySize + 1);
                childTrees[arrayIdx] = cloneChild;

                currArray.setArrayValue(childTrees);
            }
        }
        //Recurse into the module if it exists
        else
        {
            MetadataTree currMemberVal = (MetadataTree)currTree.getModule(topLevelName);
            if(currMemberVal != null)
            _setValues(currMemberVal, remStr, val);
        }
    }

    /**
     * Returns false as soon as any bracketed index in the key reaches the limit, and keys without
     * brackets always pass.
     */
    private boolean _arrayIndicesWithin(String key, int limit)
    {
        for(int pos = key.indexOf("["); pos != -1; pos = key.indexOf("[", pos + 1))
        {
            // Reading from each [ onward picks up that bracket's own index, so alpha[1].beta[7]
            // checks 1 and then 7.
            if(_getArrayIndex(key.substring(pos)) >= limit)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the number between the first [ and the first ], or -1 when either is missing, they
     * are reversed or the text is not an integer. alTR[2] gives 2 and alTR[x] gives -1, while a
     * negative literal such as [-3] is returned as it is.
     */
    private int _getArrayIndex(String key)
    {
        try
        {

            int leftArrayPos   = key.indexOf("[");
            int rightArrayPos  = key.indexOf("]");

            //Array found at this level.
            if(leftArrayPos != -1 && rightArrayPos != -1 && leftArrayPos < rightArrayPos)
            {
                //Grab the number, which is between the brackets.
                String arrayIndexStr = key.substring(leftArrayPos + 1, rightArrayPos);

                //Parse the string into an integer.
                int nestedIdx =  Integer.parseInt(arrayIndexStr);
                return  nestedIdx;
            }
        }
        catch(Exception e)
        {
            //Pass
        }
        return -1;
    }

    /**
     * A line counts only if it contains space, equals, space. The key is trimmed, but the value
     * keeps everything after the separator, quotes included, so lContrasts = 1 gives key
     * lContrasts and value 1.
     */
    private LinkedHashMap _getAscconvInfo(String fieldValue)
    {
        //The ASCCONV information is within ### ASCCONV BEGIN ### and
        //### ASCCONV END ### blocks.

        //Utilize a LinkedHashMap in order to keep the key and value fields in sync,
        //while preserving the order of the information as well.
        LinkedHashMap fieldMap = new LinkedHashMap();

        try
        {

        //Step 1: Convert the hex string to a byte array, and then to a string
        //in the default format.
        byte[] hexBytes = _toByteArray(fieldValue);
        // The bytes are decoded with the platform default charset.
        String strArray = new String(hexBytes);

        //Step 2: Retrieve only the information between the ASCCONV BEGIN
        //and ASCCONV END tags.

        String beginTag = "### ASCCONV BEGIN ###";
        String endTag   = "### ASCCONV END ###";

        int beginTagIdx = strArray.indexOf(beginTag);
        int endTagIdx = strArray.indexOf(endTag);

        // With either marker missing the map is empty, so the caller still outputs a tree with no
        // values set.
        if(beginTagIdx == -1 || endTagIdx == -1)
        {
            //Something went wrong somewhere. Return an empty map.
            return fieldMap;
        }

        // Only the text between the first begin marker and the first end marker is read. An end
        // marker before the begin marker makes substring throw, which the catch below turns into
        // an empty map.
        String infoStr  = strArray.substring(beginTagIdx + beginTag.length(), endTagIdx);

        //Step 3: Walk through each line and parse it for key, value pairs.
        //A line is assumed to be key = value.
        BufferedReader rdr = new BufferedReader(new StringReader(infoStr));

        for(String currLine = rdr.readLine(); currLine != null; currLine = rdr.readLine())
        {
            //Grab the key-value pair.
            String sepStr = " = ";
            int splitIdx = currLine.indexOf(sepStr);

            if(splitIdx != -1)
            {
                String key = currLine.substring(0, splitIdx).trim();
                String val = currLine.substring(splitIdx + sepStr.length(), currLine.length());

                // A repeated key keeps its first position in the order but takes the later value.
                fieldMap.put(key, val);
            }
        }
        }
        catch(Exception nineTrilDontCare)
        {
            //Ignore the exception. Return an incomplete map.
        }

        // An odd-length or non-hex field fails in _toByteArray and gives an empty map, while a
        // later failure gives the lines read so far.
        return fieldMap;
    }

    /**
     * Filled on first construction and shared by all instances.
     */
    static Class stringClass;

    /**
     * Builds the schema that every key path is matched against. Array elements are made with
     * createMetadataTreeClone from the template tree given here, so the fields defined here are
     * all that an element can hold.
     */
    private static MetadataTree _getAscconvTree()
    {
        //Create Empty Metadata Tree.
        MetadataTree inTree = new MetadataTree("ASCCONV", "");

        //Instantiate all fields, modules and arrays in the (0029,1020) DICOM tag.
        try
        {

//Root fields
_addInputNode("ulVersion", inTree);
_addInputNode("tSequenceFileName", inTree);

_addInputNode("tProtocolName", inTree);
_addInputNode("tReferenceImage0", inTree);
_addInputNode("tReferenceImage1", inTree);
_addInputNode("tReferenceImage2", inTree);

_addInputNode("ucScanRegionPosValid", inTree);
_addInputNode("lContrasts", inTree);
_addInputNode("lCombinedEchoes", inTree);
_addInputNode("ucDisableChangeStoreImages", inTree);
_addInputNode("ucReconstructionMode", inTree);
_addInputNode("ucOneSeriesForAllMeas", inTree);
_addInputNode("ucPHAPSMode", inTree);
_addInputNode("ucDixon", inTree);

_addInputNode("lAverages", inTree);
_addInputNode("lRepetitions", inTree);
_addInputNode("dFlipAngleDegree", inTree);
_addInputNode("lScanTimeSec", inTree);
_addInputNode("lTotalScanTimeSec", inTree);
_addInputNode("dRefSNR", inTree);
_addInputNode("dRefSNR_VOI", inTree);
_addInputNode("tdefaultEVAProt", inTree);
_addInputNode("tcurrentEVAProt", inTree);
_addInputNode("lParadigmPeriodicity", inTree);

//Sub Module sProtConsistencyInfo
MetadataTree tempTree;
tempTree = new MetadataTree("sProtConsistencyInfo", "");
_addInputNode("tBaselineString", tempTree);
_addInputNode("flNominalB0", tempTree);
_addInputNode("flGMax", tempTree);
_addInputNode("flRiseTime", tempTree);
inTree.addModule(tempTree);

//Sub Module sGRADSPEC
tempTree = new MetadataTree("sGRADSPEC", "");
_addInputNode("bEddyCompensationValid", tempTree);
_addInputNode("bB0CompensationValid", tempTree);
_addInputNode("bCrossTermCompensationValid", tempTree);

_addInputNode("lOffsetX", tempTree);
_addInputNode("lOffsetY", tempTree);
_addInputNode("lOffsetZ", tempTree);
_addInputNode("bOffsetValid", tempTree);

_addInputNode("lDelayX", tempTree);
_addInputNode("lDelayY", tempTree);
_addInputNode("lDelayZ", tempTree);
_addInputNode("bDelayValid", tempTree);

_addInputNode("flSensitivityX", tempTree);
_addInputNode("flSensitivityY", tempTree);
_addInputNode("flSensitivityZ", tempTree);
_addInputNode("bSensitivityValid", tempTree);

_addInputNode("flGSWDMinRiseTime", tempTree);
_addInputNode("bShimCurrentValid", tempTree);
_addInputNode("ucMode", tempTree);
inTree.addModule(tempTree);


              //Start sub modules within this module.
              MetadataTree eddyCompTree = new MetadataTree("sEddyCompensationX", "");
              MetadataTree arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              // These compensation modules and alShimCurrent are nested under sGRADSPEC, so their
              // keys read as sGRADSPEC.sEddyCompensationX.aflAmplitude[n].
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sEddyCompensationY", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sEddyCompensationZ", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sB0CompensationX", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sB0CompensationY", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sB0CompensationZ", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sCrossTermCompensationXY", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sCrossTermCompensationXZ", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sCrossTermCompensationYX", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sCrossTermCompensationYZ", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              eddyCompTree = new MetadataTree("sCrossTermCompensationZX", "");
              arrayDefinition = new MetadataTree("aflAmplitude", "");
              _addInputNode("aflAmplitude", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              arrayDefinition = new MetadataTree("aflTimeConstant", "");
              _addInputNode("aflTimeConstant", arrayDefinition);
              eddyCompTree.addModule(new MetadataTreeArray(arrayDefinition));
              tempTree.addModule(eddyCompTree);

              //Start array alShimCurrent definition within
              //MetadataTreeArray
              arrayDefinition = new MetadataTree("alShimCurrent", "");
              _addInputNode("alShimCurrent", arrayDefinition);
              tempTree.addModule(new MetadataTreeArray(arrayDefinition));



//TransmissionSpecification
tempTree = new MetadataTree("sTXSPEC", "");

_addInputNode("lNoOfTraPulses", tempTree);

_addInputNode("lBTB1ParallelCapacity", tempTree);
_addInputNode("lBTB1SerialCapacity", tempTree);

_addInputNode("lBTB2ParallelCapacity", tempTree);
_addInputNode("lBTB2SerialCapacity", tempTree);

_addInputNode("bBTBValid", tempTree);

_addInputNode("flKDynMagnitudeMin", tempTree);
_addInputNode("flKDynMagnitudeMax", tempTree);
_addInputNode("flKDynMagnitudeClipLow", tempTree);
_addInputNode("flKDynMagnitudeClipHigh", tempTree);

_addInputNode("flKDynPhaseMax", tempTree);
_addInputNode("flKDynPhaseClip", tempTree);
_addInputNode("bKDynValid", tempTree);

_addInputNode("ucRFPulseType", tempTree);
_addInputNode("ucExcitMode", tempTree);
_addInputNode("ucSimultaneousExcitation", tempTree);

inTree.addModule(tempTree);

//Nucleus
              //Start asNucleusInfo within this module.
             arrayDefinition = new MetadataTree("asNucleusInfo", "");
              _addInputNode("tNucleus", arrayDefinition);
             _addInputNode("lFrequency", arrayDefinition);
             _addInputNode("bFrequencyValid", arrayDefinition);
             _addInputNode("flReferenceAmplitude", arrayDefinition);
             _addInputNode("bReferenceAmplitudeValid", arrayDefinition);
             _addInputNode("flAmplitudeCorrection", arrayDefinition);
              _addInputNode("bAmplitudeCorrectionValid", arrayDefinition);
              // tempTree still holds sTXSPEC here, so nucleus entries are matched as
              // sTXSPEC.asNucleusInfo[n].tNucleus and RF pulses as sTXSPEC.aRFPULSE[n].tName.
              tempTree.addModule(new MetadataTreeArray(arrayDefinition));

              //Start Module aRFPULSE
             arrayDefinition = new MetadataTree("aRFPULSE", "");
              _addInputNode("tName", arrayDefinition);
             _addInputNode("bAmplitudeValid", arrayDefinition);
             _addInputNode("flAmplitude", arrayDefinition);
              tempTree.addModule(new MetadataTreeArray(arrayDefinition));


//RXSPEC
tempTree = new MetadataTree("sRXSPEC", "");

_addInputNode("lGain", tempTree);
_addInputNode("bGainValid", tempTree);
_addInputNode("bVariCapVoltagesValid", tempTree);

inTree.addModule(tempTree);

//Module aFFT_SCALE
             arrayDefinition = new MetadataTree("aFFT_SCALE", "");
              _addInputNode("lRxChannel", arrayDefinition);
             _addInputNode("flFactor", arrayDefinition);
             _addInputNode("bValid", arrayDefinition);
              // These two arrays sit under sRXSPEC, the last module assigned to tempTree.
              tempTree.addModule(new MetadataTreeArray(arrayDefinition));


              arrayDefinition = new MetadataTree("alDwellTime", "");
              _addInputNode("alDwellTime", arrayDefinition);
              tempTree.addModule(new MetadataTreeArray(arrayDefinition));


//sAdjFreqSpec
tempTree = new MetadataTree("sAdjFreSpec", "");

_addInputNode("ulMode", tempTree);

inTree.addModule(tempTree);

//sAdjShimSpec
tempTree = new MetadataTree("sAdjShimSpec", "");

_addInputNode("ulMode", tempTree);

inTree.addModule(tempTree);

//sAdjWatSupSpec
tempTree = new MetadataTree("sAdjWatSupSpec", "");

_addInputNode("ulMode", tempTree);

inTree.addModule(tempTree);

//alTR and alTE array definitions
              arrayDefinition = new MetadataTree("alTR", "");
              _addInputNode("alTR", arrayDefinition);
              // alTR and alTE hang off the root, so a line such as alTR[0] = 2000 takes the
              // single-value array branch of _setValues.
              inTree.addModule(new MetadataTreeArray(arrayDefinition));

              arrayDefinition = new MetadataTree("alTE", "");
              _addInputNode("alTE", arrayDefinition);
              inTree.addModule(new MetadataTreeArray(arrayDefinition));


//SliceArray
MetadataTree sliceArrayTree = new MetadataTree("sSliceArray", "");

_addInputNode("lSize", sliceArrayTree);
_addInputNode("lConc", sliceArrayTree);
_addInputNode("ucMode", sliceArrayTree);

_addInputNode("ucImageNumbSag", sliceArrayTree);
_addInputNode("ucImageNumbCor", sliceArrayTree);

inTree.addModule(sliceArrayTree);
              //Begin asSlice submodule.
              MetadataTree asSlice = new MetadataTree("asSlice", "");
              _addInputNode("dThickness", asSlice);
              _addInputNode("dPhaseFOV", asSlice);
              _addInputNode("dReadoutFOV", asSlice);

              //sPosition submodule
              tempTree = new MetadataTree("sPosition", "");
              _addInputNode("dSag", tempTree);
              _addInputNode("dCor", tempTree);
              _addInputNode("dTra", tempTree);
              asSlice.addModule(tempTree);

              //sNormal submodule
              tempTree = new MetadataTree("sNormal", "");
              _addInputNode("dSag", tempTree);
              _addInputNode("dCor", tempTree);
              _addInputNode("dTra", tempTree);
              asSlice.addModule(tempTree);

              // Each asSlice element carries its own sPosition and sNormal, reached as
              // sSliceArray.asSlice[n].sPosition.dSag.
              sliceArrayTree.addModule(new MetadataTreeArray(asSlice));

              //anAsc array, anPos array tsat module
              arrayDefinition = new MetadataTree("anAsc", "");
              _addInputNode("anAsc", arrayDefinition);
              sliceArrayTree.addModule(new MetadataTreeArray(arrayDefinition));

              arrayDefinition = new MetadataTree("anPos", "");
              _addInputNode("anPos", arrayDefinition);
              sliceArrayTree.addModule(new MetadataTreeArray(arrayDefinition));

              tempTree = new MetadataTree("sTSat", "");
              _addInputNode("dThickness", tempTree);
              sliceArrayTree.addModule(tempTree);

//Group Array
tempTree = new MetadataTree("sGroupArray", "");

_addInputNode("lSize", tempTree);

inTree.addModule(tempTree);

//asGroup Array
arrayDefinition = new MetadataTree("asGroup", "");
_addInputNode("nSize", arrayDefinition);
// asGroup, anMember and sPSat are nested under sGroupArray.
tempTree.addModule(new MetadataTreeArray(arrayDefinition));

arrayDefinition = new MetadataTree("anMember", "");
_addInputNode("anMember", arrayDefinition);
tempTree.addModule(new MetadataTreeArray(arrayDefinition));

//PSat module
MetadataTree pSatTree = new MetadataTree("sPSat", "");
_addInputNode("dThickness", pSatTree);
_addInputNode("dGap", pSatTree);
tempTree.addModule(pSatTree);

//sNavigatorPara module
tempTree = new MetadataTree("sNavigatorPara", "");
_addInputNode("ucRespComp", tempTree);
inTree.addModule(tempTree);


tempTree = new MetadataTree("sPrepPulses", "");
_addInputNode("ucFatSat", tempTree);
_addInputNode("ucWaterSat", tempTree);
_addInputNode("ucInversion", tempTree);
_addInputNode("ucSatRecovery", tempTree);
_addInputNode("ucFatSatMode", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sKSpace", "");
_addInputNode("lBaseResolution", tempTree);
_addInputNode("lPhaseEncodingLines", tempTree);
_addInputNode("dPhaseResolution", tempTree);
_addInputNode("lPartitions", tempTree);
_addInputNode("lImagesPerSlab", tempTree);
_addInputNode("dSliceResolution", tempTree);
_addInputNode("ucPhasePartialFourier", tempTree);
_addInputNode("ucSlicePartialFourier", tempTree);
_addInputNode("ucAveragingMode", tempTree);
_addInputNode("ucMultiSliceMode", tempTree);
_addInputNode("ucDimension", tempTree);
_addInputNode("unReordering", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sFastImaging", "");
_addInputNode("lEPIFactor", tempTree);
_addInputNode("lTurboFactor", tempTree);
_addInputNode("lSegments", tempTree);
inTree.addModule(tempTree);


tempTree = new MetadataTree("sPhysioImaging", "");
_addInputNode("lSignal1", tempTree);
_addInputNode("lMethod1", tempTree);
_addInputNode("lSignal2", tempTree);
_addInputNode("lMethod2", tempTree);
_addInputNode("lPhases", tempTree);
_addInputNode("lRetroGatedImages", tempTree);
inTree.addModule(tempTree);


MetadataTree subTempTree = new MetadataTree("sPhysioECG", "");
_addInputNode("lTriggerPulses", subTempTree);
_addInputNode("lTriggerWindow", subTempTree);
_addInputNode("lArrhythmiaDetection", subTempTree);
_addInputNode("lCardiacGateOnThreshold", subTempTree);
_addInputNode("lCardiacGateOffThreshold", subTempTree);
// The four physio submodules are nested under sPhysioImaging.
tempTree.addModule(subTempTree);

subTempTree = new MetadataTree("sPhysioPulse", "");
_addInputNode("lTriggerPulses", subTempTree);
_addInputNode("lTriggerWindow", subTempTree);
_addInputNode("lCardiacGateOnThreshold", subTempTree);
_addInputNode("lCardiacGateOffThreshold", subTempTree);
tempTree.addModule(subTempTree);

subTempTree = new MetadataTree("sPhysioExt", "");
_addInputNode("lTriggerPulses", subTempTree);
_addInputNode("lTriggerWindow", subTempTree);
_addInputNode("lCardiacGateOnThreshold", subTempTree);
_addInputNode("lCardiacGateOffThreshold", subTempTree);
tempTree.addModule(subTempTree);

subTempTree = new MetadataTree("sPhysioResp", "");
_addInputNode("lRespGateThreshold", subTempTree);
_addInputNode("lRespGatePhase", subTempTree);
_addInputNode("dGatingRatio", subTempTree);
tempTree.addModule(subTempTree);

tempTree = new MetadataTree("sSpecPara", "");
_addInputNode("lPhaseCyclingType", tempTree);
_addInputNode("lPhaseEncodingType", tempTree);
_addInputNode("lRFExcitationBandwidth", tempTree);
_addInputNode("ucRemoveOversampling", tempTree);
_addInputNode("lDecouplingType", tempTree);
_addInputNode("lNOEType", tempTree);
_addInputNode("lExcitationType", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sDiffusion", "");
_addInputNode("ulMode", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sAngio", "");
_addInputNode("ucPCFlowMode", tempTree);
_addInputNode("ucTOFInflow", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sEllipticalFilter", "");
_addInputNode("ucMode", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sPat", "");
_addInputNode("lAccelFactPE", tempTree);
_addInputNode("lAccelFact3D", tempTree);
_addInputNode("ucPATMode", tempTree);
_addInputNode("ucRefScanMode", tempTree);
inTree.addModule(tempTree);

tempTree = new MetadataTree("sCOIL_SELECT_MEAS", "");
inTree.addModule(tempTree);

//Start asList within the sCOIL_SELECT_MEAS module.
subTempTree = new MetadataTree("asList", "");
_addInputNode("lElementSelected", subTempTree);
_addInputNode("lRxChannelConnected", subTempTree);

MetadataTree subSubTempTree = new MetadataTree("sCoilElementID", "");
_addInputNode("tCoilID", subSubTempTree);
_addInputNode("lCoilCopy", subSubTempTree);
_addInputNode("tElement", subSubTempTree);

subTempTree.addModule(subSubTempTree);
// asList is an array of modules under sCOIL_SELECT_MEAS, and each element holds its own
// sCoilElementID.
tempTree.addModule(new MetadataTreeArray(subTempTree));

//Coil plugs module
subTempTree = new MetadataTree("sCOILPLUGS", "");
tempTree.addModule(subTempTree);

//Coil plug id arrays
arrayDefinition = new MetadataTree("aulPlugId", "");
_addInputNode("aulPlugId", arrayDefinition);
subTempTree.addModule(new MetadataTreeArray(arrayDefinition));

arrayDefinition = new MetadataTree("auiNmbrOfNibbles", "");
_addInputNode("auiNmbrOfNibbles", arrayDefinition);
subTempTree.addModule(new MetadataTreeArray(arrayDefinition));

tempTree = new MetadataTree("sEFISPEC", "");
_addInputNode("bEFIDataValid", tempTree);
inTree.addModule(tempTree);


//BOLD paradigm array.
arrayDefinition = new MetadataTree("ucBOLDParadigmArray", "");
_addInputNode("ucBOLDParadigmArray", arrayDefinition);
inTree.addModule(new MetadataTreeArray(arrayDefinition));
        }
        catch(Exception e)
        {
            // A failure while building, such as a duplicate field name in one tree, is only
            // printed, and the part built so far is returned.
            e.printStackTrace();
        }
        return inTree;
    }

    private static void _addInputNode(String value, MetadataTree parent) throws DuplicateElementException
    {
        // Every field is typed as a string, so numbers are stored as the text found after the
        // separator.
        parent.addInputNode(new MetadataTreeInputNode(value, "", MetadataTreeInputNode.STRING_VALUE_TYPE));
    }

    /**
     * Turns each pair of hex digits into one byte, so "0aff" gives 10 and then -1, since 255 does
     * not fit a signed byte. An odd length is rejected, and a non-hex pair throws
     * NumberFormatException.
     */
    private static final byte[] _toByteArray(String hexString)
    {
        //Sanity check value
        if(hexString.length() % 2 == 1) { throw new IllegalArgumentException("Hexadecimal string does not have an even length."); }

        byte[] retArray = new byte[hexString.length() / 2];

        for(int i = 0; i < hexString.length(); i+= 2)
        {
            String nextValue = hexString.substring(i,i + 2);
            retArray[i/2] = (byte)Integer.parseInt(nextValue, 16);
        }
        return retArray;
    }

    /** Does a Class.forName(name).  If a ClassNotFoundException
      * occurs, then a NoClassDefFoundError is thrown.
      */
    static Class classForName(String name)
    {
        try { return Class.forName(name); }
        catch(ClassNotFoundException e)
            { throw new NoClassDefFoundError(e.getMessage()); }
    }
}
