package edu.ucla.loni.mast.gifti.model;

/**
 * The NIfTI intent codes a GIFTI data array may carry.
 */
public enum NiftiIntent {

    NIFTI_INTENT_NONE,
    NIFTI_INTENT_CORREL,
    NIFTI_INTENT_TTEST,
    NIFTI_INTENT_FTEST,
    NIFTI_INTENT_ZSCORE,
    NIFTI_INTENT_PVAL,
    NIFTI_INTENT_ESTIMATE,
    NIFTI_INTENT_LABEL,
    NIFTI_INTENT_NEURONAME,
    NIFTI_INTENT_GENMATRIX,
    NIFTI_INTENT_SYMMATRIX,
    NIFTI_INTENT_DISPVECT,
    NIFTI_INTENT_VECTOR,
    NIFTI_INTENT_POINTSET,
    NIFTI_INTENT_TRIANGLE,
    NIFTI_INTENT_QUATERNION,
    NIFTI_INTENT_DIMLESS,
    NIFTI_INTENT_TIME_SERIES,
    NIFTI_INTENT_RGB_VECTOR,
    NIFTI_INTENT_RGBA_VECTOR,
    NIFTI_INTENT_SHAPE;

    /** The intent of the attribute value; NIFTI_INTENT_NONE when it is absent. */
    public static NiftiIntent toIntention(String value) {
        if (value == null) {
            return NIFTI_INTENT_NONE;
        }
        // Matching is exact and case-sensitive against the constant names, so the attribute must
        // spell the full NIFTI_INTENT_ name.
        for (NiftiIntent i : values()) {
            if (i.name().equals(value)) {
                return i;
            }
        }
        // An unknown or differently cased value throws rather than falling back to
        // NIFTI_INTENT_NONE.
        throw new IllegalArgumentException("Unknown GIFTI Intent \"" + value + "\"");
    }
}
