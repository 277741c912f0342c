package edu.ucla.loni.nrrd.plugin;

import java.util.ListResourceBundle;

/**
 * Defines the metadata elements understood by the Nrrd metadata format.
 */
public class NrrdMetadataFormatResources extends ListResourceBundle {

  /**
   * Builds a new array on every call; each inner pair is read as key then description, and every
   * key and value must be non-null or ListResourceBundle fails with a NullPointerException when it
   * loads.
   */
  public Object[][] getContents() {
    // ROOT is used only to build the magic-number key, giving "edu_ucla_loni_nrrd_1.0/magic".
    final String ROOT = "edu_ucla_loni_nrrd_1.0";
    // FIELDS and KEYS are keys in their own right and also path prefixes, so FIELDS + "/sizes"
    // yields "fields/sizes".
    final String FIELDS = "fields";
    final String KEYS = "keys";
    Object[][] contents = {

    ////////////// Elements of the top-level format

    { FIELDS, "Field specifications." }, { KEYS, "Key-Value pairs." },

        { "DWMRI_gradient", "Diffusion gradient direction." },

    ////////////// Elements associated with the field section

    { ROOT + "/" + "magic", "Magic number." },
        { FIELDS + "/content", "Very concise textual description of the information." },
        { FIELDS + "/type", "Data type." }, { FIELDS + "/dimension", "Number of image dimensions." },
        { FIELDS + "/space", "Orientation of the raster grid relative to a surrounding space." },
        { FIELDS + "/sizes", "Image dimensions ordered from fastest to slowest." },
        { FIELDS + "/space--directions", "Both the direction and spacing associated with each axis of the array." },
        { FIELDS + "/space--origin", "Location of the center of the first sample in the array." },
        { FIELDS + "/space--units", "Unit names of spacial axes." },
        { FIELDS + "/centerings", "How information along each axis is centered." },
        { FIELDS + "/kinds", "Labels given to each axis (space, time,...)." },
        { FIELDS + "/endian", "Byte ordering of the current platform." },
        { FIELDS + "/encoding", "Data encoding and compression." },
        { FIELDS + "/measurement--frame",
            "Defines the relationship between the frame associated with the coordinates of some non-scalar quantities, and the world space in which the image orientation is defined." },
        { FIELDS + "/data--file", "Name of the data file." },

    ////////////// Elements associated with the key section
        { KEYS + "/modality", "Modality." }, { KEYS + "/DWMRI_b-value", "Magnetic field." },

        { "*/key", "Key." }, { "*/value", "Value." }

    };

    // The array is built inside the method, so no caller shares it with another.
    return contents;
  }
}
