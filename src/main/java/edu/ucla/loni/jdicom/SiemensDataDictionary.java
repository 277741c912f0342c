package edu.ucla.loni.jdicom;

/**
 * Siemens MRI data dictionary
 */
public class SiemensDataDictionary extends DataDictionary
{

   private static DataDictionary _dictionary = new SiemensDataDictionary();

   private SiemensDataDictionary()
   {
   }

   /**
    * Get the singleton instance of the Siemens MRI data dictionary.
    * 
    * @return the Siemens MRI data dictionary.
    */
   public static DataDictionary getInstance()
   {
      return _dictionary;
   }

   /**
    * Determine whether to use Siemens MRI-specific data dictionary instead of
    * DICOM standard dictionary.
    * 
    * @param manufacturer
    *           value of tag (0008,0070) Manufacturer
    * @return true if the upper-case string begins with "SIEMENS"
    */
   public static boolean isDictionaryFor(String manufacturer)
   {
      if (manufacturer == null)
         return false;
      // This is a case-insensitive prefix match after trimming, so any manufacturer string
      // starting with "Siemens" in any case selects this dictionary. Null returns false above.
      return manufacturer.trim().toUpperCase().startsWith("SIEMENS");
   };

   @Override
   protected void _loadRegistry()
   {
      _add("00190000", UL, "Group Length", VM_1);
      // The private creator at 0010 reserves elements 1000-10FF of group 0019.
      _add("00190010", LO, "", VM_1);
      _add("00191008", CS, "", VM_1);
      _add("0019000A", US, "NumberOfImagesInMosaic", VM_1);
      _add("0019000B", DS, "SliceMeasurementDuration", VM_1);
      _add("0019000C", IS, "B_value", VM_1);
      _add("0019000D", CS, "DiffusionDirectionality", VM_1);
      // The VM is a literal here: exactly three values, where VM_1_N would allow any count.
      _add("0019000E", FD, "DiffusionGradientDirection", "3");
      _add("0019000F", SH, "GradientMode", VM_1);
      _add("0019100B", DS, "", VM_1);
      _add("0019100D", CS, "", VM_1);
      _add("00191012", SL, "", VM_1_N);
      _add("00191013", SL, "", VM_1_N);
      _add("00191014", IS, "", VM_1_N);
      _add("00191015", FD, "", VM_1_N);
      _add("00191016", DS, "", VM_1);
      _add("00191017", DS, "", VM_1);
      _add("00191018", IS, "", VM_1);
      // Exactly six FD values are expected.
      _add("00191027", FD, "B_matrix", "6");
      _add("00191028", FD, "BandwidthPerPixelPhaseEncode", VM_1);
      _add("00290000", UL, "Group Length", VM_1);
      _add("00291008", CS, "CSA Image Header Type", VM_1);
      _add("00291009", LO, "CSA Image Header Version", VM_1);
      // OB keeps the header as raw bytes; this dictionary does not describe its internal layout.
      _add("00291010", OB, "CSA Image Header Info", VM_1);
      _add("00291018", CS, "CSA Series Header Type", VM_1);
      _add("00291019", LO, "CSA Series Header Version", VM_1);
      _add("00291020", OB, "CSA Series Header Info", VM_1);
   }
}
