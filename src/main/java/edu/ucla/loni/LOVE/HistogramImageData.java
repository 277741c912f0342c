/*
 * Holds the parameters one histogram is drawn from: source file, view letter, slice, bin size,
 * intensity count, an optional file list, a layer manager and bit depth. It only stores what
 * setters and constructors pass in, with no validation, and the Vector and LayerManager are kept
 * as the references given.
 */
package edu.ucla.loni.LOVE;

import java.util.Vector;

/**
 * Create class HistogramImageData to hold information of a image for Histogram drawing,
 * such as Slice, file name, view and etc
 */

public class HistogramImageData {

	
	private String  fileName;
	private Character  view;
	private int slice;
	private int binSize;
	private int numberOfIntensity;
	private Vector fileNames;
	private LayerManager layerManager;
	/**
	 * Stays 8 unless setBitsPerPixel is called; in HistogramGUI only the four-argument constructor
	 * sets it.
	 */
	private int bitsPerPixel = 8;
	
	
	/** Creates a new instance of HistogramImageData */
	public HistogramImageData(){
		this.fileName = null;
		this.view = new Character('z');
		this.slice = 0;
		this.binSize = 1;
		this.numberOfIntensity = 256;
		System.out.println("HistogramImageData::Creates a new instance of HistogramImageData");
		
	}
	
	
	/**
	 * fileNames and layerManager stay null and bitsPerPixel stays 8 with this constructor.
	 */
	public HistogramImageData(String givenFileName, Character ch, int givenSlice, int sizeOfBin, 
	int numOfIntensity){
		this.fileName = givenFileName;
		this.view = ch;
		this.slice = givenSlice;
		this.binSize = sizeOfBin;
		this.numberOfIntensity = numOfIntensity;
		 
	}
	public Vector getFileNames(){
		return fileNames;
	}
	
	public String getFileName(){
		return fileName;
		
	}
	
	public Character getView(){
		return view;
		
	}
	
	public int getSlice(){
		return slice;
	}
	
	public int getBinSize(){
		return binSize;
	}
	
	public int getNumberOfIntensity(){
		return numberOfIntensity;
	}
	public LayerManager getLayerManager(){
		return layerManager;
	}
	
	public void setFileName(String newFileName){
		fileName = newFileName;
	}
	
	public void setView(Character newView){
		view = newView;
	}
	
	public void setSlice(int newSlice){
		this.slice = newSlice;
	}
	
	public void setBinSize(int newBinSize){
		this.binSize = newBinSize;
	}
	public void setFileNames(Vector updatedFileNames){
		fileNames = updatedFileNames;
	}
	
	public void setNumberOfIntensity (int newNumberOfIntensity){
		this.numberOfIntensity = newNumberOfIntensity;
	}
	public void setLayerManager (LayerManager lm){
		this.layerManager = lm;
	}
	public void setBitsPerPixel(int _bitsPerPixel){
		this.bitsPerPixel = _bitsPerPixel;
	}
	public int getBitsPerPixel(){
		return this.bitsPerPixel;
	}
	
}
