package edu.ucla.loni.ida.satellite.client;

/**
 * Subject Sex for the scan.
 */
public class SubjectSex {
    /**
     * UNKNOWN is an explicit code, 3, distinct from no value.
     */
    public static final int MALE = 1;
    public static final int FEMALE = 2;
    public static final int UNKNOWN = 3;
}
