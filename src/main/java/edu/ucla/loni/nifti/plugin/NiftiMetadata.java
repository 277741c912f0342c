package edu.ucla.loni.nifti.plugin;

import edu.ucla.loni.analyze.plugin.AnalyzeMetadata;

import org.w3c.dom.Node;

/**
 * Stream metadata of a NIfTI-1 image: the header as an
 * edu_ucla_loni_nifti_1.0 tree (see NiftiMetadataFormat), the basic LONI
 * format and the standard format.
 */
public class NiftiMetadata extends AnalyzeMetadata
{
  /**
   * Constructs the metadata of a header tree (null for a header of default
   * values, to be filled by mergeTree before writing).
   */
  public NiftiMetadata(Node tree)
  {
    // The format name and FIELDS table are the same ones NiftiMetadataFormat uses, which keeps the
    // tree and its format in step.
    super(tree, NiftiMetadataFormat.NATIVE_METADATA_FORMAT_NAME,
          NiftiMetadataFormat.class.getName(), NiftiMetadataFormat.FIELDS);
  }
}
