package edu.ucla.loni.inspect.keyword;

/**
 ** The interface class for being notified of keyword updates.
 **/
public interface KeyWordListener {

    /**
     ** This method will be called when search keyword is updated.
     **/
    public void searchKeywordUpdated();
    /**
     ** This method will be called when filter keyword is updated.
     **/
    public void filterKeywordUpdated();
}
