/*
 * Holds one series' metadata, built by IdaCollectionBroker._getCollections from eleven fields read
 * in sequence from the server's response, and after that only read through getters.
 */
package edu.ucla.loni.ida.satellite.client;

import java.util.Date;

/**
 * One can retrieve this object, which represents the metadata for a series.
 */
public class IdaSeries {
    
    private int _id;
    private String _description;
    /**
     * Int code from the server; FileFormat declares named values for it.
     */
    private int _fileFormatType;
    private int _modalityType;
    private String _subjectReferenceId;
    private String _researchGroup;
    /**
     * Int code; SubjectSex declares the values 1 to 3.
     */
    private int _subjectSexType;
    private int _imageType;
    /**
     * Made from the server's long with new Date(long), so it counts milliseconds since the Unix
     * epoch.
     */
    private Date _seriesDate;
    private int _imageStatusType;
    private String _projectCode;

    /**
     * Arguments come in the same order that _getCollections reads them off the stream, so a new
     * field needs matching changes in both places.
     */
    public IdaSeries(
            int id, 
            String description,
            int fileFormatType,
            int modalityType,
            String subjectReferenceId,
            String researchGroup, 
            int subjectSexType,
            int imageType,
            Date seriesDate,
            int imageStatusType,
            String projectCode) {
        
        _id = id;
        _description = description;
        _fileFormatType = fileFormatType;
        _modalityType = modalityType; 
        _subjectReferenceId = subjectReferenceId;
        _researchGroup = researchGroup;
        _subjectSexType = subjectSexType;
        _imageType = imageType;
        _seriesDate = seriesDate;
        _imageStatusType = imageStatusType;
        _projectCode = projectCode;
    }
    
    /**
     * IdaFileDownloader sends this as the seriesId request parameter to look up this series' files
     * and metadata.
     */
    public int getId() {
        return _id;
    }
    
    public String getDescription() {
        return _description;
    }
    
    public int getFileFormatType() {
        return _fileFormatType;
    }
    
    public int getModalityType() {
        return _modalityType;
    }
    
    public String getSubjectReferenceId() {
        return _subjectReferenceId;
    }
    
    public String getResearchGroup() {
        return _researchGroup;
    }

    public int getSubjectSexType() {
        return _subjectSexType;
    }
    
    public int getImageType() {
        return _imageType;
    }    
    
    /**
     * Returns the stored Date object itself, not a copy.
     */
    public Date getSeriesDate() {
        return _seriesDate;
    }
    
    public int getImageStatusType() {
        return _imageStatusType;
    }
    
    public String getProjectCode() {
        return _projectCode;
    }
   
}
