/*
 * Holds one result as a map from each fixed result name in the given layout to a string value,
 * filled through setResult and read out as a single flat DOM node, while writing from a tree is
 * refused.
 */
package edu.ucla.loni.sql.plugin;

import edu.ucla.loni.databaseio.ResultMetadataDtdAttribute;
import edu.ucla.loni.databaseio.ResultMetadataDtdElement;
import edu.ucla.loni.metadataio.Metadata;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Set;

import javax.imageio.metadata.IIOMetadataNode;

import org.w3c.dom.Node;

public class SqlResultMetadata extends Metadata
{
    public SqlResultMetadata(ResultMetadataDtdElement hResultDtd)
    {
        super(hResultDtd);

        // create result map
        Enumeration hResults;
        ResultMetadataDtdAttribute hResult;

        // for each result attribute
        hResults = hResultDtd.getResultAttributes();
        // Each name starts with a null value, and a repeated fixed name keeps just one entry.
        while (hResults.hasMoreElements()) {
            // get result name
            hResult = (ResultMetadataDtdAttribute)hResults.nextElement();
            // use only fixed names
            _results.put(hResult.getFixedName(), null);
        }
    }

    public void setResult(String sResultName, String sValue)
    {
        // Only names registered by the constructor are accepted, so an unknown name throws instead
        // of adding a key.
        if (_results.containsKey(sResultName)) {
            _results.put(sResultName, sValue);
        }
        else {
            throw new IllegalArgumentException("The result name \"" + sResultName + "\" does not exist.");
        }
    }

    public Node getAsTree(String sFormat)
    {
        String sFormatName;
        IIOMetadataNode tree;

        // Only the first format name is accepted.
        sFormatName = getMetadataFormatNames()[0];
        if (sFormatName.equals(sFormat)) {
            // create tree
            tree = new IIOMetadataNode(sFormatName);

            // for each result
            for (String sResult : (Set<String>) _results.keySet())  {
                // HashMap order is unspecified, so attribute order may vary.
                tree.setAttribute(sResult, (String) _results.get(sResult));
            }

            return tree;
        }
        else {
            throw new IllegalArgumentException("Unsupported metadata format:  " + sFormat);
        }
    }

    public boolean isReadOnly()
    {
        return true;
    }

    /**
     * Always throws, which matches isReadOnly returning true.
     */
    public void setFromTree(String sFormat, Node hNode)
    {
        // read-only
        throw new IllegalStateException("Metadata is read-only");
    }

    // the result names and values
    private HashMap _results = new HashMap<>();
}
