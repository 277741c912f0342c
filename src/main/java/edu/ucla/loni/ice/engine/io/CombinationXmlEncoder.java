package edu.ucla.loni.ice.engine.io;

import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.jama.JamaAdvancer;
import edu.ucla.loni.ice.engine.jama.JamaXmlEncoder;
import edu.ucla.loni.ice.engine.joone.JooneXmlEncoder;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/* This encoder writes networks by handing the work to either a Jama or a Joone encoder.
 */
public class CombinationXmlEncoder extends NetworkXmlEncoder {

    // -----------------------------------------------------------------------------------------
    /* This is the class constructor.  It creates a new encoder object that can be used to
     * write trained networks to XML.
     *
     * @param errorListener A reference to an XmlErrorListener that will handle errors that occur
     *                      during network data encoding.
     */
    public CombinationXmlEncoder(XmlErrorListener errorListener) {
        super(errorListener);

        // create the specific encoder objects that will do the work
        _jamaEncoder = new JamaXmlEncoder(errorListener);
        // Both encoders share the caller's error listener.
        _jooneEncoder = new JooneXmlEncoder(errorListener);
    }

    // -----------------------------------------------------------------------------------------
    /* This method encodes a trained neural network into an XML document.
     */
    public Element encodeNeuralNetwork(Document doc, Advancer advancer) {
        // Only JamaAdvancer instances use the Jama encoder; every other advancer type falls
        // through to Joone, so a new advancer kind would be encoded as Joone.
        if (advancer instanceof JamaAdvancer) {
            return _jamaEncoder.encodeNeuralNetwork(doc, advancer);
        } else {
            return _jooneEncoder.encodeNeuralNetwork(doc, advancer);
        }
    }
    
    // -----------------------------------------------------------------------------------------
    /* This method encodes a classifier for a neural network into an XML document.
     */
    public Element encodeNeuralNetwork(Document doc, Classifier classifier) {
        // Classifiers are always written in Joone form, which matches the decoder reading them
        // only with Joone.
        return _jooneEncoder.encodeNeuralNetwork(doc, classifier);
    }

    // -----------------------------------------------------------------------------------------
    /* Encoder for Jama networks.
     */
    private JamaXmlEncoder _jamaEncoder;
    
    /* Encoder for Joone networks.
     */
    private JooneXmlEncoder _jooneEncoder;
    
}
