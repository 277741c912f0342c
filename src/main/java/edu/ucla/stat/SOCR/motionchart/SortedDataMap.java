package edu.ucla.stat.SOCR.motionchart;

import java.util.Set;
import java.util.TreeMap;

import javax.swing.table.TableModel;

/**
 * SortedDataMap wraps a TreeMap with a key set of type T and a value set of type
 * TableModel. And the key set should be sorted in an ascending.
 *
 */
public class SortedDataMap<T> {
	
	/*
	 * Number of columns keeps a DataModel
	 */
	int columns;
	
	/*
	 * TreeMap Collection which will keep the datas in ascending order. The treeMap 
	 * maps the keys of type T to TableModels
	 */
	private TreeMap<T, TableModel> dataMap = new TreeMap<T, TableModel>();
	
	//Default Constructor
	public SortedDataMap(){
		// Defaults to a single column.
		this(1);
	}
	
	//Constructor which specifies the number of columns in the dataset
	public SortedDataMap(int columns){
		this.columns = columns;
	}
	
	/*
	 * Add Key  with TableModel to the TreeMap
	 */
	public void putTableModel(T ObjectKey, TableModel dataModel){
		// TreeMap orders keys by their natural ordering, so T must be Comparable; a null key
		// throws. An existing key's TableModel is replaced.
		dataMap.put(ObjectKey, dataModel);
	}
	
	/*
	 * Get TableModel which is stored for the key
	 * @param Key
	 * @return TableModel
	 */
	public TableModel getTableModel(T ObjectKey){
		// Returns null when the key is absent.
		return dataMap.get(ObjectKey);
	}
	
	/*
	 * Remove the key and value from the Map
	 */
	public TableModel remove(T ObjectKey){
		return dataMap.remove(ObjectKey);
	}
	
	/*
	 * Get the key set from the Map
	 */
	public Set<T> keySet(){
		// The returned set is a live view backed by the TreeMap: it iterates keys in ascending
		// order, and removing through it removes entries from this map.
		return dataMap.keySet();
	}
	
	/*
	 * Remove all keys and values from the Map
	 */
	public void clear(){
		dataMap.clear();
	}
	
	/*
	 * Get the size of the Map
	 */
	public int size(){
		return dataMap.size();
	}
	
}
