/*
 * Returns each input unchanged; the factory falls back to it for unmatched kinds, and its set
 * ignores the parameters.
 */
package edu.ucla.loni.ccb.applications.renamer.transforms;

public class NoChange extends StringTransform 
{
	public NoChange(){
		
	}
	
	@Override
	public String apply(String filePath) 
	{
		return filePath;
	}
	
	public String toString()
	{
		return "No Change";
	}
	
	/**
	 * Does not use any parameters
	 */
	@Override
	public int numParameters()
	{
		return 0;
	}
	
	@Override 
	public void set(String[] parameters){}
}
