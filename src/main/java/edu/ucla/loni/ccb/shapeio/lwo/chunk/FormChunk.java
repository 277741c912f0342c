/*
 * Carries no data beyond the inherited size; getID always gives FORM.
 */
package edu.ucla.loni.ccb.shapeio.lwo.chunk;

/**
 * LWO2 FORM chunk.
 */
public class FormChunk extends Chunk {

  public static final String ID = "FORM";

  public FormChunk() {
  }

  public String getID() {
    return ID;
  }
}
