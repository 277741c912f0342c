package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.ResultMetadataDtdAttribute;
import edu.ucla.loni.databaseio.ResultMetadataDtdElement;
import edu.ucla.loni.metadataio.Metadata;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

/**
 *  This class represents the metadata object for statement results.
 *
 */
public class SqlResultMetadata extends Metadata {

	// instance data members
	private HashMap _results;

	//-------------------------------------------------------------------------

	/**
	 *  Instantiates a new <code>SqlResultMetadata</code>.
	 *
	 *  @param resultElement The DTD for the result.
	 */
	public SqlResultMetadata(ResultMetadataDtdElement resultElement) {
		super(resultElement);

		// initialize structure
		_results = new HashMap();
		// Every result name is fixed here as a key with a null value. Later calls to setResult can
		// only fill these keys and cannot add new ones.
		Enumeration resultAttributes = resultElement.getResultAttributes();
		while (resultAttributes.hasMoreElements()) {

			// get fixed name
			ResultMetadataDtdAttribute attribute =
				(ResultMetadataDtdAttribute)resultAttributes.nextElement();
			String fixedName = attribute.getFixedName();

			// put in map
			_results.put(fixedName, null);
		}
	}

	/**
	 *  Sets the result for the specified key.
	 *
	 *  @param name The fixed name of the result key.
	 *  @param value The value to store.
	 *
	 *  @throws IllegalArgumentException If the result name does not exist.
	 */
	public void setResult(String name, String value) {

		// check for valid name
		if (!_results.containsKey(name)) {
			// Unknown names are rejected so that the keys always match the result DTD.
			StringBuffer msg = new StringBuffer();
			msg.append("The result name \"")
			   .append(name)
			   .append("\" does not exist.");
			throw new IllegalArgumentException(msg.toString());
		}

		// set value
		_results.put(name, value);
	}

	//-------------------------------------------------------------------------
	// inherited methods
	//-------------------------------------------------------------------------

	/**
	 *  The inherited method.
	 *
	 *  @param metadataFormatName The inherited parameter.
	 */
	public Node getAsTree(String metadataFormatName) {

		// check for valid name
        String resultName = getMetadataFormatNames()[0];
        // The only name accepted is the first format name that the superclass reports.
        if (!resultName.equals(metadataFormatName)) {
            String msg =
                new StringBuffer().append("Unsupported metadata format:  ")
					.append(metadataFormatName)
					.toString();
            throw new IllegalArgumentException(msg);
        }

		// populate attributes
		IIOMetadataNode root = new IIOMetadataNode(resultName);
		// HashMap gives no order, so the order of the attributes may differ between calls. Results
		// that were never set are passed as null values.
		Iterator iter = _results.keySet().iterator();
		while (iter.hasNext()) {
			String name = (String)iter.next();
			root.setAttribute(name, (String)_results.get(name));
        }

		return root;
	}

	/**
	 *  The inherited method.
	 *
	 *  @return The inherited default return value.
	 */
	public boolean isReadOnly() {
		return true;
	}

	/**
	 *  The inherited method.
	 *
	 *  @param metadataFormatName The inherited parameter.
	 *  @param root The inherited parameter.
	 */
	public void setFromTree(String metadataFormatName, Node root) {
		// Results are filled only through setResult, so any attempt to set them from a tree fails
		// regardless of its arguments.
		throw new IllegalStateException("Metadata is read-only");
	}
}
