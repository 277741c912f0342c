/*
 * Writes a Joone neural network, taken from a JooneAdvancer or JooneClassifier, as DOM elements of
 * the given document. Both public methods wrap the result of _encodeNeuralNet in a joone element.
 * That method walks the layers in the order the net returns them and writes each layer followed by
 * its outgoing synapse; layers and synapses hand their numbers to _encodeMatrix.
 */
package edu.ucla.loni.ice.engine.joone;

import edu.ucla.loni.ice.engine.io.NetworkXmlEncoder;
import edu.ucla.loni.ice.engine.io.xml.XmlErrorListener;
import edu.ucla.loni.ice.engine.network.Advancer;
import edu.ucla.loni.ice.engine.network.Classifier;

import java.util.Iterator;

import org.joone.engine.FullSynapse;
import org.joone.engine.Layer;
import org.joone.engine.Matrix;
import org.joone.engine.SigmoidLayer;
import org.joone.net.NeuralNet;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class JooneXmlEncoder extends NetworkXmlEncoder
{
	public JooneXmlEncoder(XmlErrorListener errorListener)
	{
		super(errorListener);
	}

	public Element encodeNeuralNetwork(Document doc, Advancer advancer)
	{
		// The advancer must be a JooneAdvancer; any other implementation fails here with a
		// ClassCastException.
		JooneAdvancer jAdvancer = (JooneAdvancer) advancer;

		Element jooneElem = doc.createElement(JooneXmlNames.JOONE);

		NeuralNet neuralNet = jAdvancer.getNeuralNet();

		Element neuralElem = _encodeNeuralNet(neuralNet, doc);

		jooneElem.appendChild(neuralElem);

		return jooneElem;
	}

	/**
	 * Same as the advancer overload, for a classifier that must be a JooneClassifier.
	 */
	public Element encodeNeuralNetwork(Document doc, Classifier classifier)
	{
		JooneClassifier jClassifier = (JooneClassifier) classifier;

		Element jooneElem = doc.createElement(JooneXmlNames.JOONE);

		NeuralNet neuralNet = jClassifier.getNeuralNet();

		Element neuralElem = _encodeNeuralNet(neuralNet, doc);

		jooneElem.appendChild(neuralElem);

		return jooneElem;
	}

	private Element _encodeNeuralNet(NeuralNet neuralNet, Document doc)
	{
		Element mainElem = doc.createElement(JooneXmlNames.NEURAL);


		Iterator iter = neuralNet.getLayers().iterator();

		while (iter.hasNext())
		{
			Layer layer = (Layer) iter.next();

			Element layerElem = _encodeLayer(layer, doc);

			mainElem.appendChild(layerElem);

			// Only the first output synapse is written, and it must be a FullSynapse; a layer
			// whose output list is null contributes just its own element, so the result reads
			// layer, synapse, layer, and so on.
			if (layer.getAllOutputs() != null)
			{
				FullSynapse synapse = (FullSynapse) layer.getAllOutputs().get(0);

				Element synapseElem = _encodeFullSynapse(synapse, doc);

				mainElem.appendChild(synapseElem);
			}
		}

		mainElem.normalize();

		return mainElem;
	}

	private Element _encodeLayer(Layer layer, Document doc)
	{
		String mainName = JooneXmlNames.LINEAR;

		// Any layer that is not a SigmoidLayer is written as linear, whatever its class.
		if (layer instanceof SigmoidLayer)
		{
			mainName = JooneXmlNames.SIGMOID;
		}

		Element mainElem = doc.createElement(mainName);

		mainElem.setAttribute(JooneXmlNames.NEURONS, layer.getRows() + "");

		Element matrixElem = _encodeMatrix(layer.getBias(), doc);

		mainElem.appendChild(matrixElem);

		mainElem.normalize();

		return mainElem;
	}

	private Element _encodeFullSynapse(FullSynapse synapse, Document doc)
	{
		Element mainElem = doc.createElement(JooneXmlNames.SYNAPSE);

		String inputs = synapse.getInputDimension() + "";

		String outputs = synapse.getOutputDimension() + "";

		mainElem.setAttribute(JooneXmlNames.SYNAPSE_INPUTS, inputs);

		mainElem.setAttribute(JooneXmlNames.SYNAPSE_OUTPUTS, outputs);

		Element matrixElem = _encodeMatrix(synapse.getWeights(), doc);

		mainElem.appendChild(matrixElem);

		mainElem.normalize();

		return mainElem;
	}

	private Element _encodeMatrix(Matrix matrix, Document doc)
	{
		Element mainElem = doc.createElement(JooneXmlNames.MATRIX);

		// These attributes give the matrix's declared size, while the row and column children
		// follow the actual lengths of the value array.
		mainElem.setAttribute(JooneXmlNames.MATRIX_ROWS, matrix.getM_rows() + "");
		mainElem.setAttribute(JooneXmlNames.MATRIX_COLS, matrix.getM_cols() + "");

		double[][] values = matrix.getValue();

		for (int row = 0; row < values.length; row++)
		{
			Element rowElem = doc.createElement(JooneXmlNames.MATRIX_ROW);

			mainElem.appendChild(rowElem);

			for (int col = 0; col < values[row].length; col++)
			{
				Element colElem = doc.createElement(JooneXmlNames.MATRIX_COL);

				rowElem.appendChild(colElem);

				// Concatenation uses Double.toString, so 0.25 becomes "0.25" and 1.0E-4 keeps its
				// exponent form.
				String value = values[row][col] + "";

				colElem.setAttribute(JooneXmlNames.MATRIX_VALUE, value);
			}
		}

		mainElem.normalize();

		return mainElem;
	}
}
