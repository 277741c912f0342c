/*
 * Int codes for the value IdaSeries.getModalityType returns; no constant uses 6, 7 or 8.
 */
package edu.ucla.loni.ida.satellite.client;

public interface Modality {
    public static final int MRI = 1;
    public static final int fMRI = 2;
    public static final int HISTO = 3;
    public static final int PET = 4;
    public static final int SPECT = 5;
    public static final int MRA = 9;
    public static final int DTI = 10;
}
