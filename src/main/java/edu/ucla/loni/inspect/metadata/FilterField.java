package edu.ucla.loni.inspect.metadata;

/**
 ** The class specifying searching or comparing field.
 **/
public class FilterField {

    /**
     ** Flag for filtering the meta data name column.
     **/
    private boolean _nameFlag;
    /**
     ** Flag for filtering the meta data description column.
     **/
    private boolean _descriptionFlag;
    /**
     ** Flag for filtering the meta data value column.
     **/
    private boolean _valueFlag;
    /**
     ** Returns whether or not the meta data name column is filtered.
     ** @return boolean which meta data name column is filtered.
     **/
    public boolean filterName() {
	// All three flags start false, so nothing is filtered until a setter is called.
	return _nameFlag;
    }
    /**
     ** Returns whether or not the meta data description column is filtered.
     ** @return boolean which meta data description column is filtered.
     **/
    public boolean filterDescription() {
	return _descriptionFlag;
    }
    /**
     ** Returns whether or not the meta data value column is filtered.
     ** @return boolean which meta data value column is filtered.
     **/
    public boolean filterValue() {
	return _valueFlag;
    }
    /**
     ** Method which sets whether or not the meta data name is filtered.
     ** @param flag flag for filtering the name column of meta data
     **/
    public void setFilterName(boolean flag) {
	_nameFlag = flag;
    }
    /**
     ** Method which sets whether or not the meta data description is filtered.
     ** @param flag flag for filtering the description column of meta data
    **/
    public void setFilterDescription(boolean flag) {
	_descriptionFlag = flag;
    }
    /**
     ** Method which sets whether or not the meta data value is filtered.
     ** @param flag flag for filtering the value column of meta data
     **/
    public void setFilterValue(boolean flag) {
	_valueFlag = flag;
    }
    /**
     ** Returns whether all of the given flags are false.
     ** @param nameOption boolean flag for filtering the name column of meta data
     ** @param descOption boolean flag for filtering the description column of meta data
     ** @param valueOption boolean flag for filtering the value column of meta data
     ** @return boolean which are all boolean flags are false or not.
     **/
    public boolean isAllFalse(boolean nameOption,
			      boolean descOption,
			      boolean valueOption) {
	// Returns true only when all three arguments are false, for example (false, false, false).
	// Any true argument makes it false. The object's own flags play no part.
	return ((nameOption == false) &&
		(descOption == false) &&
		(valueOption == false));
    }
}
