package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.jama.JamaXmlDecoder;
import edu.ucla.loni.ice.engine.joone.JooneXmlDecoder;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;
import edu.ucla.loni.ice.engine.network.Grid;

import java.io.IOException;

import org.w3c.dom.Node;

/* This decoder reads networks by handing the work to either a Jama or a Joone decoder.
 */
public class CombinationXmlDecoder extends NetworkXmlDecoder {

    // -----------------------------------------------------------------------------------------
    /* This is the class constructor.  It creates a new decoder object that can be used to
     * read trained networks from XML.
     *
     * @param errorListener A reference to an XmlErrorListener that will handle errors that occur
     *                      during network data decoding.
     */
    public CombinationXmlDecoder(XmlErrorListener errorListener) {
        super(errorListener);

        // create the specific decoder objects that will do the work
        _jamaDecoder = new JamaXmlDecoder(errorListener);
        // Both decoders share the caller's error listener, so errors from either reach the same
        // place.
        _jooneDecoder = new JooneXmlDecoder(errorListener);
    }

    // -----------------------------------------------------------------------------------------
    /* Decodes a trained network; "jama" nodes go to the Jama decoder, all others to the Joone
     * decoder.
     */
    public Advancer decodeTrainedNetwork(Node node, Grid inputGrid, Grid sampleGrid, long id,
                                         double magX, double magY, double magZ, 
                                         double offX, double offY, double offZ)
            throws IOException {
        // Only the element name picks the decoder, and the match is case-sensitive; any other
        // name, including a misspelled "jama", goes to the Joone decoder.
        if ("jama".equals(node.getNodeName())) {
            return _jamaDecoder.decodeTrainedNetwork(
                node, inputGrid, sampleGrid, id, magX, magY, magZ, offX, offY, offZ);
        } else {
            return _jooneDecoder.decodeTrainedNetwork(
                node, inputGrid, sampleGrid, id, magX, magY, magZ, offX, offY, offZ);
        }
    }

    /* Decodes a neural network into the given classifier.
     */
    public void decodeNeuralNetwork(Node node, Classifier classifier) throws IOException {
        // Classifier networks are always read by the Joone decoder, whatever the node name.
        _jooneDecoder.decodeNeuralNetwork(node, classifier);
    }

    // -----------------------------------------------------------------------------------------
    /* Decoder for Jama networks.
     */
    private JamaXmlDecoder _jamaDecoder;
    
    /* Decoder for Joone networks.
     */
    private JooneXmlDecoder _jooneDecoder;
    
}
