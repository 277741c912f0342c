/*
 * Collects the parsed parts of a GIFTI document. The root attributes are given at construction,
 * data arrays are appended in document order, and a label table and metadata are set afterwards
 * and stay null until set. getIntentionalDataArrays filters the appended arrays by intent.
 */
package edu.ucla.loni.mast.gifti.model;

import java.net.URL;
import java.util.Vector;

/**
 * A GIFTI document: its data arrays in document order, label table and metadata.
 */
public class Gifti {

    /**
     * The count from the root attribute as given; addDataArray does not change it, so it may
     * differ from the number of arrays held.
     */
    private int _numberOfDataArrays;
    private String _version;
    private URL _schemaURL;
    private String _xmlNamespace;
    private Vector<DataArray> _dataArrays = new Vector<DataArray>();
    private LabelTable _labelTable;
    private MetaData _metaData;

    public Gifti(int numberOfDataArrays, String version, URL schemaURL, String xmlNamespace) {
        _numberOfDataArrays = numberOfDataArrays;
        _version = version;
        _schemaURL = schemaURL;
        _xmlNamespace = xmlNamespace;
    }

    public void addDataArray(DataArray dataArray) {
        _dataArrays.add(dataArray);
    }

    /** The data arrays in document order. */
    public Vector<DataArray> getDataArrrays() {
        return _dataArrays;
    }

    /** The data arrays of the given intent, in document order, or null when there are none. */
    public DataArray[] getIntentionalDataArrays(NiftiIntent intent) {
        // intent must not be null, since equals is called on it; arrays whose own intent is null
        // never match.
        Vector<DataArray> found = new Vector<DataArray>();
        for (DataArray dataArray : _dataArrays) {
            if (intent.equals(dataArray.getIntent())) {
                found.add(dataArray);
            }
        }
        // No match yields null, not an empty array, so callers must check for it.
        return found.isEmpty() ? null : found.toArray(new DataArray[found.size()]);
    }

    public int getNumberOfDataArrays() {
        return _numberOfDataArrays;
    }

    public String getVersion() {
        return _version;
    }

    public URL getSchemaURL() {
        return _schemaURL;
    }

    public String getXmlNamespace() {
        return _xmlNamespace;
    }

    public LabelTable getLabelTable() {
        return _labelTable;
    }

    public void setLabelTable(LabelTable labelTable) {
        _labelTable = labelTable;
    }

    public MetaData getMetaData() {
        return _metaData;
    }

    public void setMetaData(MetaData metaData) {
        _metaData = metaData;
    }
}
