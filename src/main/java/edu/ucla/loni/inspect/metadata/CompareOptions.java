package edu.ucla.loni.inspect.metadata;

/**
 ** The class for managing the options of the compare.
 **/
public class CompareOptions {
    /**
     ** Flag for whether or not hilight differences.
     **/
    private boolean _hilightDifferences;
    /**
     ** Flag for whether or not show the differences in the rightmost column.
     **/
    private boolean _showDifferences;

    /**
     ** Returns whether or not the hilighting differnces is checked.
     ** @return boolean which hilighting differnces is checked or not.
     **/
    public boolean isHilightDiff() {
	// Both flags start false until they are set.
	return _hilightDifferences;
    }
    /**
     ** Returns whether or not the showing differnces is checked.
     ** @return boolean which showing differnces is checked or not.
     **/
    public boolean isShowDiff() {
	return _showDifferences;
    }
    /**
     ** Method which sets whether or not the hilighting differnces is checked.
     ** @param hilightDifferences which hilighting differnces is checked or not.
     **/
    public void setHilightDifferences(boolean hilightDifferences) {
	_hilightDifferences = hilightDifferences;
    }
    /**
     ** Method which sets whether or not the showing differnces is checked.
     ** @param showDifferences which showing differnces is cheked or not.
     **/
    public void setShowDifferences(boolean showDifferences) {
	_showDifferences = showDifferences;
    }
}
