/*
 * Checks the NRRD file name associator registered with DualIO. A .nhdr header is paired with raw
 * data names, raw data names point back to the header, upper case is kept, and unrelated names get
 * no partners.
 */
package edu.ucla.loni.imageio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class DualIOTest {
  /**
   * Finds the associator by its class name suffix among the registered ones, and fails the test if
   * none matches.
   */
  private static FileNameAssociator nrrd() {
    FileNameAssociator[] a = DualIO.getFileNameAssociators();
    for (int i = 0; i < a.length; i++) {
      if (a[i].getClass().getName().endsWith("NrrdNameAssociator")) {
        return a[i];
      }
    }
    throw new AssertionError("NRRD associator not registered");
  }

  @Test
  public void pairsNrrdHeaderWithRawData() {
    FileNameAssociator a = nrrd();
    assertTrue(a.isMetadataFile("/d/x.nhdr"));
    // The plain .raw partner must come first and ahead of the gzipped one.
    List n = Arrays.asList(a.getAssociatedFileNames("/d/x.nhdr"));
    assertEquals("/d/x.raw", n.get(0));
    assertTrue(n.contains("/d/x.raw.gz"));
    assertEquals(n.indexOf("/d/x.raw") < n.indexOf("/d/x.raw.gz"), true);
    assertFalse(a.isMetadataFile("/d/x.raw.gz"));
    // Both the gzipped and the plain raw name must give the header as their first partner.
    assertEquals("/d/x.nhdr", a.getAssociatedFileNames("/d/x.raw.gz")[0]);
    assertEquals("/d/x.nhdr", a.getAssociatedFileNames("/d/x.raw")[0]);
  }

  @Test
  public void upperCaseNamesGiveUpperCasePartnersFirstAndOthersNone() {
    FileNameAssociator a = nrrd();
    assertEquals("/d/X.RAW", a.getAssociatedFileNames("/d/X.NHDR")[0]);
    // A name of another format yields an empty array, not null.
    assertEquals(0, a.getAssociatedFileNames("/d/x.mgh").length);
  }
}
