/*
 * Supplies English descriptions for the elements and attributes of the native MGH metadata format,
 * as key/value pairs for a ListResourceBundle. An attribute key joins an element name and an
 * attribute name with a slash, while an element's own description sits under its bare name. The
 * root element has no entry for itself, only for its attributes.
 */
package edu.ucla.loni.freesurfer.plugin;

import java.util.ListResourceBundle;

/**
 * A ListResourceBundle with all of the available MghMetadataFormat resources in
 * English available.
 *
 * @see   MghMetadataFormat
 */
public class MghMetadataFormatResources extends ListResourceBundle {
  /**
   * Returns the contents of this MghMetadataFormatResources instance.
   *
   * @return   The contents of this MghMetadataFormatResources instance.
   */
  public Object[][] getContents() {
    // The root name is "edu_ucla_loni_mgh_1.0", so the width key, for example, becomes
    // "edu_ucla_loni_mgh_1.0/width".
    String rootName = MghMetadataFormat.NATIVE_METADATA_FORMAT_NAME;
    // The ACQUISITION and TAG names serve both as keys for the element descriptions and as
    // prefixes for their attribute keys.
    String acquisition = MghMetadataFormat.ACQUISITION;
    String tag = MghMetadataFormat.TAG;
    // Each row is a {key, description} pair; the attribute part of a key must match the name
    // registered in MghMetadataFormat's constructor, or a lookup for that attribute finds no
    // entry.
    Object[][] contents = {{rootName + "/" + MghMetadataFormat.VERSION,
        "Version of the header."},
        {rootName +"/" + MghMetadataFormat.WIDTH,
        "Width of each image (in voxels)."},
        {rootName +"/" + MghMetadataFormat.HEIGHT,
        "Height of each image (in voxels)."},
        {rootName +"/" + MghMetadataFormat.DEPTH,
        "Number of images in a volume."},
        {rootName + "/" +  MghMetadataFormat.NFRAMES,
        "Number of scalar components per voxel."},
        {rootName + "/" +  MghMetadataFormat.TYPE,
        "Data type of the image."},
        {rootName + "/" +  MghMetadataFormat.DOF,
        "Degrees of freedom."},
        {rootName + "/" +  MghMetadataFormat.SPACING_X,
        "Voxel spacing in the X direction."},
        {rootName + "/" +  MghMetadataFormat.SPACING_Y,
        "Voxel spacing in the Y direction."},
        {rootName + "/" +  MghMetadataFormat.SPACING_Z,
        "Voxel spacing in the Z direction."},
        {rootName + "/" +  MghMetadataFormat.XR,
        "Component of the X axis along the right direction."},
        {rootName + "/" +  MghMetadataFormat.XA,
        "Component of the X axis along the anterior direction."},
        {rootName + "/" +  MghMetadataFormat.XS,
        "Component of the X axis along the superior direction."},
        {rootName + "/" +  MghMetadataFormat.YR,
        "Component of the Y axis along the right direction."},
        {rootName + "/" +  MghMetadataFormat.YA,
        "Component of the Y axis along the anterior direction."},
        {rootName + "/" +  MghMetadataFormat.YS,
        "Component of the Y axis along the superior direction."},
        {rootName + "/" +  MghMetadataFormat.ZR,
        "Component of the Z axis along the right direction."},
        {rootName + "/" +  MghMetadataFormat.ZA,
        "Component of the Z axis along the anterior direction."},
        {rootName + "/" +  MghMetadataFormat.ZS,
        "Component of the Z axis along the superior direction."},
        {rootName +  "/" +  MghMetadataFormat.CR,
        "Right coordinate value of the volume center."},
        {rootName + "/" +  MghMetadataFormat.CA,
        "Anterior coordinate value of the volume center."},
        {rootName + "/" +  MghMetadataFormat.CS,
        "Superior coordinate value of the volume center."},
        {acquisition, "Acquisition parameters."},
        {acquisition + "/" + "tr",
        "Repetition time (in milliseconds)."},
        {acquisition + "/" + "flipAngle",
        "Flip angle (in radians)."},
        {acquisition + "/" + "te",
        "Echo time (in milliseconds)."},
        {acquisition + "/" + "ti",
        "Inversion time (in milliseconds)."},
        {acquisition + "/" + "fov",
        "Field of view."},
        {tag, "Optional tag."},
        {tag + "/" + MghMetadataFormat.TAG_CODE,
        "Tag code."},
        {tag + "/" + MghMetadataFormat.TAG_VALUE,
        "Tag value."}};
    // A new array is built on each call; ListResourceBundle reads it and keeps its own lookup
    // table.
    return contents;
  }
}
