package edu.ucla.loni.inspect.metadata;

import java.util.HashMap;
import java.util.Vector;

/**
 ** The entire meta for one dataset, which can consist
 ** of anywhere from a single element to many.
 **/
public class MetaData {

    /**
     ** The vector of elements.
     **/
    private Vector _elements;
    /**
     ** The hashMap of meta data elements.
     **/
    private HashMap _indexMap;
    /**
     * Creates and instance of MetaData.
     */
    public MetaData() {

	_elements = new Vector();
	_indexMap = new HashMap();
    }
    /**
     ** Method which adds MetaDataElement to the Vector.
     ** @param element MetaDataElement
     **/
    public boolean addElement(MetaDataElement element) {

	MetaDataIndex index = element.getMetaDataIndex();
	// Elements are keyed by the index's hash code alone. An element whose index hash matches an
	// existing one is rejected and false is returned, leaving both collections unchanged.
	Integer indexKey = new Integer( index.hashCode() );
	if ( _indexMap.containsKey(indexKey) ) {
	    return false;
	}
	else {
	    _elements.add(element);
	    _indexMap.put(indexKey, element);
	    return true;
	}
    }
    /**
     ** Return the number of elements in the vector.
     ** @return int The number of elements in the vector
     **/
    public int getNumberOfElements() {
	return _elements.size();
    }
    /**
     ** Returns MetaDataElement in the vector at specific index.
     ** @param index index of the element in the vector
     ** @return MetaDataElement at specific index of the vector
     **/
    public MetaDataElement getElementAt(int index) {
	return (MetaDataElement)_elements.get(index);
    }
    /**
     ** Returns MetaDataElement at specific MetaDataIndex.
     ** @param index MetaDataIndex
     ** @return MetaDataElement at specific MetaDataIndex
     **/
    public MetaDataElement getElement(MetaDataIndex index) {

	// The lookup uses the same hash-code key as addElement. It returns null when no element has
	// that key.
	Integer indexKey = new Integer( index.hashCode() );
	return (MetaDataElement)_indexMap.get(indexKey);
    }
    /**
     ** Returns the sum of values in each MetaDataElement.
     ** @return int the total number of values in each MetaDataElement of the all
     **/
    public int getTotalNumberOfValues() {

	int totalNumber = 0;
	// The sum of the per-element value counts. For example, elements with 3 and 5 values give 8.
	for ( int j = 0; j < getNumberOfElements(); j++ ) {
	    totalNumber += getElementAt(j).getNumberOfValues();
	}
	return totalNumber;
    }
    /**
     ** Removes MetaDataElement from the vector.
     ** @param index index of the MetaDataElement to be removed
     **/
    public void removeElementAt(int index) {

	// Removes the element from both the vector and the map, keeping the two collections in step.
	// An out-of-range index throws before the map is touched.
	MetaDataElement elem = (MetaDataElement)_elements.remove(index);
	MetaDataIndex inx = elem.getMetaDataIndex();
	Integer indexKey = new Integer( inx.hashCode() );
	_indexMap.remove(indexKey);
    }
    /**
     ** Returns whether an element with the given MetaDataIndex is contained.
     **/
    public boolean containsIndex(MetaDataIndex key) {

	Integer indexKey = new Integer( key.hashCode() );
	return _indexMap.containsKey(indexKey);
    }
}
