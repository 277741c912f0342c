/*
 * Holds one TableFormats value for a formatter and checks it both when the formatter is built and
 * on each later set.
 */
package edu.ucla.loni.ccb.tablereader.formatter;

import edu.ucla.loni.ccb.tablereader.TableFormats;

public abstract class AsciiTableFormatter {
	private TableFormats _tableFormat = null;
	
	public AsciiTableFormatter(TableFormats tableFormat) throws IllegalArgumentException{
		if(!_validate(tableFormat)) throw new IllegalArgumentException("Unknown file format: " + tableFormat);
		this._tableFormat = tableFormat;
	}

	public TableFormats getTableFormatName() {
		return _tableFormat;
	}

	public void setFileFormatName(TableFormats tableFormat) throws IllegalArgumentException {
		if(!_validate(tableFormat)) throw new IllegalArgumentException("Unknown file format: " + tableFormat);		
		this._tableFormat = tableFormat;
	}
	
	/**
	 * Scans every constant and stops at the first equal one; a null argument matches none, so it
	 * returns false.
	 */
	protected boolean _validate(TableFormats tableFormat){
		boolean valid = false;
		for(TableFormats format : TableFormats.values() ){
			if(format.equals(tableFormat)){
				valid = true;
				break;
			}
		}
		return valid;
	}
}
