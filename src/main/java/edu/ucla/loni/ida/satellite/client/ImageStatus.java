/*
 * Five int codes, 1 through 5, for the value IdaSeries.getImageStatusType returns.
 */
package edu.ucla.loni.ida.satellite.client;

/**
 * Quality Control rating
 */
public class ImageStatus {
    public static final int A = 1;
    public static final int Q1 = 2;
    public static final int Q2 = 3;
    public static final int Del = 4;
    public static final int F = 5;
}
