/*
 * Provides the singleton dictionary that names the private DICOM tags used in GE MRI files, by
 * filling the registry inherited from DataDictionary with one entry per tag. isDictionaryFor
 * decides from a Manufacturer string whether this dictionary applies, and getInstance hands out
 * the one shared instance. The loader registers each entry through _add, passing an eight-digit
 * hex tag, a value representation, a readable name and a value multiplicity. Entries are grouped
 * by odd-numbered private group (0009 through 0043), and each group opens with its group length
 * and private creator elements.
 */
package edu.ucla.loni.jdicom;

/***************************************************************************
 * <p>Data dictionary for fetching the names of the registered
 * private tags defined for GE MRI scanners.
 <p>Create the GE dictionary with the line of code:
 <p><blockquote><pre>
 dictionary = GeDataDictionary.getInstance(); </pre></blockquote>
 *
 * <p>IMPLEMENTATION NOTE: the loader method fills the registry for this
 * dictionary.  Straightforward, minimal use of the data structures
 * should be maintained.
 */
public class GeDataDictionary extends DataDictionary {

  // singleton
  private static DataDictionary _dictionary = new GeDataDictionary();

  /**
   * Private so that the static field holds the only instance; the superclass constructor runs
   * first and does whatever DataDictionary setup applies before this class adds its tags.
   */
  private GeDataDictionary() {
    super();
  }

  /**
   * Singleton for GE manufacturer dictionary.
   *
   * @return the GE dictionary
   */
  public static DataDictionary getInstance() {
    // Returns the eagerly built instance created when the class is initialised, so every caller
    // gets the same object and no construction happens here.
    return _dictionary;
  }

  /**
   * Picks this dictionary by a prefix test on the manufacturer value, for example " GE MEDICAL
   * SYSTEMS " trims to "GE MEDICAL SYSTEMS", which starts with "GE" and returns true.
   */
  public static boolean isDictionaryFor(String manufacturer) {
    // A file without a Manufacturer value gives null here; it returns false so trim is never
    // called on null.
    if (null == manufacturer) return false;
    // Trimming first lets leading spaces pass the test; the match is case-sensitive, so "ge
    // medical" returns false.
    return manufacturer.trim().startsWith("GE");
  }

  /**
   * Method to load all of the tags and descriptions into the
   * registry.
   */
  @Override
  protected void _loadRegistry() {
    // Each key is group then element as eight hex digits with uppercase letters, for example
    // "00091001" is group 0009, element 1001; later entries keep this form so they look like the
    // existing ones.
    _add("00090000", UL, "Group Length", VM_1);
    // Under DICOM private tag rules, the creator at element 0010 reserves the elements 1000 to
    // 10FF of its group, which is why every data element below uses the 10xx range.
    _add("00090010", LO, "GEHC Private Creator ID", VM_1);
    // From here to the end of the group, each element sits in the 10xx block reserved by the
    // creator entry above.
    _add("00091001", LO, "Full fidelity", VM_1);
    _add("00091002", SH, "Suite id", VM_1);
    _add("00091004", SH, "Product id", VM_1);
    _add("00091027", SL, "Image actual date", VM_1);
    _add("00091030", SH, "Service id", VM_1);
    _add("00091031", SH, "Mobile location number", VM_1);
    _add("000910E3", UI, "Equipment UID", VM_1);
    _add("000910E6", SH, "Genesis Version - now ", VM_1);
    _add("000910E7", UL, "Exam Record checksum", VM_1);
    _add("000910E9", SL, "Actual series data time stamp", VM_1);

    // The same pattern repeats for each group, with element 0000 as the UL group length, element
    // 0010 as the creator and then the 10xx data elements.
    _add("00110000", UL, "Group Length", VM_1);
    _add("00110010", LO, "GEHC Private Creator ID", VM_1);
    _add("00111010", SS, "Patient Status", VM_1);

    _add("00190000", UL, "Group Length", VM_1);
    _add("00190010", LO, "GEHC Private Creator ID", VM_1);
    // Hex letters in element numbers, such as 100F, keep entries in numeric order within the
    // group, so 100F comes before 1011.
    _add("0019100F", DS, "Horiz. Frame of ref.", VM_1);
    _add("00191011", SS, "Series contrast", VM_1);
    _add("00191012", SS, "Last pseq", VM_1);
    _add("00191017", SS, "Series plane", VM_1);
    _add("00191018", LO, "First scan ras", VM_1);
    _add("00191019", DS, "First scan location", VM_1);
    _add("0019101A", LO, "Last scan ras", VM_1);
    _add("0019101B", DS, "Last scan loc", VM_1);
    _add("0019101E", DS, "Display field of view", VM_1);
    _add("0019105A", FL, "Acquisition Duration", VM_1);
    _add("0019107D", DS, "Second echo", VM_1);
    _add("0019107E", SS, "Number of echoes", VM_1);
    _add("0019107F", DS, "Table delta", VM_1);
    _add("00191081", SS, "Contiguous", VM_1);
    _add("00191084", DS, "Peak SAR", VM_1);
    _add("00191085", SS, "Monitor SAR", VM_1);
    _add("00191087", DS, "Cardiac repetition time", VM_1);
    _add("00191088", SS, "Images per cardiac cycle", VM_1);
    _add("0019108A", SS, "Actual receive gain analog", VM_1);
    _add("0019108B", SS, "Actual receive gain digital", VM_1);
    _add("0019108D", DS, "Delay after trigger", VM_1);
    _add("0019108F", SS, "Swappf", VM_1);
    _add("00191090", SS, "Pause Interval", VM_1);
    _add("00191091", DS, "Pause Time", VM_1);
    _add("00191092", SL, "Slice offset on freq axis", VM_1);
    _add("00191093", DS, "Auto Prescan Center Frequency", VM_1);
    _add("00191094", SS, "Auto Prescan Transmit Gain", VM_1);
    _add("00191095", SS, "Auto Prescan Analog receiver gain", VM_1);
    _add("00191096", SS, "Auto Prescan Digital receiver gain", VM_1);
    _add("00191097", SL, "Bitmap defining CVs", VM_1);
    _add("00191098", SS, "Center freq. Method", VM_1);
    _add("0019109B", SS, "Pulse Sequence Mode", VM_1);
    _add("0019109C", LO, "Pulse Sequence Name", VM_1);
    // Some DT, FL and FD entries appear among the many SS and DS ones; the representation passed
    // here is stored per tag, so it is given as the tag carries it.
    _add("0019109D", DT, "Pulse Sequence Date", VM_1);
    _add("0019109E", LO, "Internal Pulse Sequence Name", VM_1);
    _add("0019109F", SS, "Transmitting Coil Type", VM_1);
    _add("001910A0", SS, "Surface Coil Type", VM_1);
    _add("001910A1", SS, "Extremity Coil flag", VM_1);
    _add("001910A2", SL, "Raw data run number", VM_1);
    _add("001910A3", UL, "Calibrated Field strength", VM_1);
    _add("001910A4", SS, "SAT fat/water/bone", VM_1);
    _add("001910A5", DS, "Receive bandwidth", VM_1);
    // User data 0 to 22 fill the consecutive elements 10A7 to 10BD, which is 23 tags; User data 23
    // and 24 are at 10DF and 10E0 further on.
    _add("001910A7", DS, "User data 0", VM_1);
    _add("001910A8", DS, "User data 1", VM_1);
    _add("001910A9", DS, "User data 2", VM_1);
    _add("001910AA", DS, "User data 3", VM_1);
    _add("001910AB", DS, "User data 4", VM_1);
    _add("001910AC", DS, "User data 5", VM_1);
    _add("001910AD", DS, "User data 6", VM_1);
    _add("001910AE", DS, "User data 7", VM_1);
    _add("001910AF", DS, "User data 8", VM_1);
    _add("001910B0", DS, "User data 9", VM_1);
    _add("001910B1", DS, "User data 10", VM_1);
    _add("001910B2", DS, "User data 11", VM_1);
    _add("001910B3", DS, "User data 12", VM_1);
    _add("001910B4", DS, "User data 13", VM_1);
    _add("001910B5", DS, "User data 14", VM_1);
    _add("001910B6", DS, "User data 15", VM_1);
    _add("001910B7", DS, "User data 16", VM_1);
    _add("001910B8", DS, "User data 17", VM_1);
    _add("001910B9", DS, "User data 18", VM_1);
    _add("001910BA", DS, "User data 19", VM_1);
    _add("001910BB", DS, "User data 20", VM_1);
    _add("001910BC", DS, "User data 21", VM_1);
    _add("001910BD", DS, "User data 22", VM_1);
    _add("001910BE", DS, "Projection angle", VM_1);
    _add("001910C0", SS, "Saturation planes", VM_1);
    _add("001910C1", SS, "Surface coil intensity", VM_1);
    _add("001910C2", SS, "SAT location R", VM_1);
    _add("001910C3", SS, "SAT location L", VM_1);
    _add("001910C4", SS, "SAT location A", VM_1);
    _add("001910C5", SS, "SAT location P", VM_1);
    _add("001910C6", SS, "SAT location H", VM_1);
    _add("001910C7", SS, "SAT location F", VM_1);
    _add("001910C8", SS, "SAT thickness R/L", VM_1);
    _add("001910C9", SS, "SAT thickness A/P", VM_1);
    _add("001910CA", SS, "SAT thickness H/F", VM_1);
    _add("001910CB", SS, "Phase Contrast flow axis", VM_1);
    _add("001910CC", SS, "Velocity encoding", VM_1);
    _add("001910CD", SS, "Thickness disclaimer", VM_1);
    _add("001910CE", SS, "Prescan type", VM_1);
    _add("001910CF", SS, "Prescan status", VM_1);
    _add("001910D0", SH, "Raw data type", VM_1);
    _add("001910D2", SS, "Projection Algorithm", VM_1);
    _add("001910D3", SH, "Projection Algorithm Name", VM_1);
    _add("001910D5", SS, "Fractional echo", VM_1);
    _add("001910D6", SS, "Prep pulse", VM_1);
    _add("001910D7", SS, "Cardiac phase number", VM_1);
    _add("001910D8", SS, "Variable echoflag", VM_1);
    // The name itself notes that what this element holds depends on the scanner software release,
    // so one entry serves both meanings.
    _add("001910D9", DS, "Concatenated SAT {# DTI Diffusion Dir., release 9.0 & below}", VM_1);
    _add("001910DF", DS, "User data 23 {# DTI Diffusion Dir., release 9.0 & below}", VM_1);
    _add("001910E0", DS, "User data 24 {# DTI Diffusion Dir., release 10.0 & above}", VM_1);
    _add("001910E2", DS, "Velocity Encode Scale", VM_1);
    _add("001910F2", DS, "Fast phases", VM_1);
    _add("001910F9", DS, "Transmit gain", VM_1);

    // Group 0021 mixes identifiers, checksums and geometry values; the two Genesis version names
    // differ only in case and sit at separate elements 1005 and 1018.
    _add("00210000", UL, "Group Length", VM_1);
    _add("00210010", LO, "GEHC Private Creator ID", VM_1);
    _add("00211003", SS, "Series from which Prescribed", VM_1);
    _add("00211005", SH, "Genesis Version ~ now", VM_1);
    _add("00211007", UL, "Series Record checksum", VM_1);
    _add("00211018", SH, "Genesis version ~ Now", VM_1);
    _add("00211019", UL, "Acq recon record checksum", VM_1);
    _add("00211020", DS, "Table start location", VM_1);
    _add("00211035", SS, "Series from which prescribed", VM_1);
    _add("00211036", SS, "Image from which prescribed", VM_1);
    _add("00211037", SS, "Screen Format", VM_1);
    _add("0021104F", SS, "Locations in acquisition", VM_1);
    _add("00211050", SS, "Graphically prescribed", VM_1);
    _add("00211051", DS, "Rotation from source x rot", VM_1);
    _add("00211052", DS, "Rotation from source y rot", VM_1);
    _add("00211053", DS, "Rotation from source z rot", VM_1);
    // A literal multiplicity string replaces VM_1 wherever a tag carries several values, in DICOM
    // notation; here 3 values for a position and 6 for an orientation.
    _add("00211054", SH, "Image position", "3");
    _add("00211055", SH, "Image orientation", "6");
    _add("00211056", SL, "Num 3D slabs", VM_1);
    _add("00211057", SL, "Locs per 3D slab", VM_1);
    _add("00211058", SL, "Overlaps", VM_1);
    _add("00211059", SL, "Image Filtering 0.5/0.2T", VM_1);
    _add("0021105A", SL, "Diffusion direction", VM_1);

    // Tagging entries continue the 0021 group with no new creator, so they share the creator
    // registered at 00210010.
    _add("0021105B", DS, "Tagging Flip Angle", VM_1);
    _add("0021105C", DS, "Tagging Orientation", VM_1);
    _add("0021105D", DS, "Tag Spacing", VM_1);
    _add("0021105E", DS, "RTIA_timer", VM_1);
    _add("0021105F", DS, "Fps", VM_1);
    _add("00211081", DS, "Auto window/level alpha", VM_1);
    _add("00211082", DS, "Auto window/level beta", VM_1);
    _add("00211083", DS, "Auto window/level window", VM_1);
    _add("00211084", DS, "Auto window/level level", VM_1);

    // Group 0023 holds study-level counts and flags, again opened by its length and creator
    // entries.
    _add("00230000", UL, "Group Length", VM_1);
    _add("00230010", LO, "GEHC Private Creator ID", VM_1);
    _add("00231001", SL, "Number of series in Study", VM_1);
    _add("00231002", SL, "Number of unarchived Series", VM_1);
    _add("00231010", SS, "Reference image field", VM_1);
    _add("00231050", SS, "Summary image", VM_1);
    _add("00231070", FD, "Start time(secs) in first axial", VM_1);
    _add("00231074", SL, "No. of updates to header", VM_1);
    _add("0023107D", SS, "Indicates study has complete info (DICOM/genesis)", VM_1);

    // Group 0025 holds series-level counters and the compressed protocol block.
    _add("00250000", UL, "Group Length", VM_1);
    _add("00250010", LO, "GEHC Private Creator ID", VM_1);
    _add("00251006", SS, "Last pulse sequence used", VM_1);
    _add("00251007", SL, "Images in Series", VM_1);
    _add("00251010", SL, "Landmark Counter", VM_1);
    _add("00251011", SS, "Number of Acquisitions", VM_1);
    _add("00251014", SL, "Indicates no. of updates to header", VM_1);
    _add("00251017", SL, "Series Complete Flag", VM_1);
    _add("00251018", SL, "Number of images archived", VM_1);
    _add("00251019", SL, "Last image number used", VM_1);
    _add("0025101A", SH, "Primary Receiver Suite and Host", VM_1);
    // OB marks a raw byte payload, so the registry gives a name for this block but says nothing
    // about how its contents are laid out.
    _add("0025101B", OB, "Protocol Data Block (compressed)", VM_1);

    // Group 0027 holds per-image plane geometry, mostly as FL single floats.
    _add("00270000", UL, "Group Length", VM_1);
    _add("00270010", LO, "GEHC Private Creator ID", VM_1);
    _add("00271006", SL, "Image archive flag", VM_1);
    _add("00271010", SS, "Scout Type", VM_1);
    _add("00271030", SH, "Foreign Image Revision", VM_1);
    _add("00271031", SS, "Imaging Mode", VM_1);
    _add("00271032", SS, "Pulse Sequence", VM_1);
    _add("00271033", SL, "Imaging Options", VM_1);
    _add("00271035", SS, "Plane Type", VM_1);
    _add("00271036", SL, "Oblique Plane", VM_1);
    _add("00271040", SH, "RAS letter of image location", VM_1);
    // The center, normal and corner entries list their R, A and S parts as three separate
    // single-valued tags, not one tag with multiplicity 3.
    _add("00271041", FL, "Image location", VM_1);
    _add("00271042", FL, "Center R coord of plane image", VM_1);
    _add("00271043", FL, "Center A coord of plane image", VM_1);
    _add("00271044", FL, "Center S coord of plane image", VM_1);
    _add("00271045", FL, "Normal R coord", VM_1);
    _add("00271046", FL, "Normal A coord", VM_1);
    _add("00271047", FL, "Normal S coord", VM_1);
    _add("00271048", FL, "R Coord of Top Right Corner", VM_1);
    _add("00271049", FL, "A Coord of Top Right Corner", VM_1);
    _add("0027104A", FL, "S Coord of Top Right Corner", VM_1);
    _add("0027104B", FL, "R Coord of Bottom Right Corner", VM_1);
    _add("0027104C", FL, "A Coord of Bottom Right Corner", VM_1);
    _add("0027104D", FL, "S Coord of Bottom Right Corner", VM_1);
    _add("00271060", FL, "Image dimension - X", VM_1);
    _add("00271061", FL, "Image dimension - Y", VM_1);
    _add("00271062", FL, "Number of Excitations", VM_1);

    // Group 0029 holds pixel range and header bookkeeping values, all single-valued.
    _add("00290000", UL, "Group Length", VM_1);
    _add("00290010", LO, "GEHC Private Creator ID", VM_1);
    _add("00291015", SL, "Lower range of Pixels1", VM_1);
    _add("00291016", SL, "Upper range of Pixels1", VM_1);
    _add("00291017", SL, "Lower range of Pixels2", VM_1);
    _add("00291018", SL, "Upper range of Pixels2", VM_1);
    _add("0029101A", SL, "Len of tot hdr in bytes", VM_1);
    _add("00291026", SS, "Version of the hdr struct", VM_1);
    _add("00291034", SL, "Advantage comp. Overflow", VM_1);
    _add("00291035", SL, "Advantage comp. Underflow", VM_1);

    // Group 0043 is the largest group and the one most likely to gain entries; it also holds most
    // of the tags with multiplicity other than 1.
    _add("00430000", UL, "Group Length", VM_1);
    _add("00430010", LO, "GEHC Private Creator ID", VM_1);
    _add("00431001", SS, "Bitmap of prescan options", VM_1);
    _add("00431002", SS, "Gradient offset in X", VM_1);
    _add("00431003", SS, "Gradient offset in Y", VM_1);
    _add("00431004", SS, "Gradient offset in Z", VM_1);
    _add("00431005", SS, "Img is original or unoriginal", VM_1);
    _add("00431006", SS, "Number of EPI shots", VM_1);
    _add("00431007", SS, "Views per segment", VM_1);
    _add("00431008", SS, "Respiratory rate, bpm", VM_1);
    _add("00431009", SS, "Respiratory trigger point", VM_1);
    _add("0043100A", SS, "Type of receiver used", VM_1);
    _add("0043100B", DS, "DB/dt Peak rate of change of gradient field", VM_1);
    _add("0043100C", DS, "dB/dt Limits in units of percent", VM_1);
    _add("0043100D", DS, "PSD estimated limit", VM_1);
    _add("0043100E", DS, "PSD estimated limit in tesla per second", VM_1);
    _add("0043100F", DS, "Saravghead", VM_1);
    _add("00431010", US, "Window value", VM_1);
    _add("0043101C", SS, "GE image integrity", VM_1);
    _add("0043101D", SS, "Level value", VM_1);
    // These three OB entries hold opaque binary data, so only their names come from this
    // dictionary.
    _add("00431028", OB, "Unique image iden", VM_1);
    _add("00431029", OB, "Histogram tables", VM_1);
    _add("0043102A", OB, "User defined data", VM_1);
    // Multiplicity "4" means this SS tag carries four short values as one element.
    _add("0043102B", SS, "Private Scan Options", "4");
    _add("0043102C", SS, "Effective echo spacing", VM_1);
    _add("0043102D", SH, "Filter Mode (String slop field 1 in legacy GE MR images)", VM_1);
    _add("0043102E", SH, "String slop field 2", VM_1);
    _add("0043102F", SS, "Image Type (real, imaginary, phase, magnitude)", VM_1);
    _add("00431030", SS, "Vas collapse flag", VM_1);
    // Two DS values at one element, as the multiplicity "2" states.
    _add("00431031", DS, "RA cord of target recon center", "2");
    _add("00431032", SS, "Vas flags", VM_1);
    _add("00431033", FL, "Neg_scanspacing", VM_1);
    _add("00431034", IS, "Offset Frequency", VM_1);
    _add("00431035", UL, "User_usage_tag", VM_1);
    _add("00431036", UL, "User_fill_map_MSW", VM_1);
    _add("00431037", UL, "User_fill_map_LSW", VM_1);
    // Multiplicity 24 matches the name's range, User data 25 to 48 inclusive, which is 48 minus 25
    // plus 1 values.
    _add("00431038", FL, "User data 25...User data 48 {User48=Effective Resolution for spiral}", "24");
    // The name holds embedded newlines listing what each value means; slop_int 6 through 9 is four
    // values, matching the multiplicity "4".
    _add("00431039", IS, "Slop_int_6... slop_int_9\n" +
        " 6: b_value\n" +
        " 7: private imaging options 2\n" +
        " 8: ihtagging\n" +
        " 9: ihtagspc", "4");
    // Slop_int 10 through 17 is eight values, one name line each, matching the multiplicity "8".
    _add("00431060", IS, "Slop_int_10...slop_int_17\n" +
        " 10: ihfcineim\n" +
        " 11: ihfcinent\n" +
        " 12: Reserved\n" +
        " 13: oprtarr\n" +
        " 14: averages\n" +
        " 15: Current Station #\n" +
        " 16: Total # of Stations\n" +
        " 17: private imaging options 3", "8");
    _add("00431061", UI, "Scanner Study Entity UID", VM_1);
    _add("00431062", SH, "Scanner Table Entry (single gradient coil systems only)", VM_1);
    // A range "3-4" allows either three or four values; the name explains that the fourth, the
    // gradient coil selected, is present only on multiple gradient systems.
    _add("0043106F", DS, "Scanner Table Entry + Gradient Coil Selected 1:table entry, 2: table swing angle, 3: table lateral offset, 4: gradient coil selected (multiple gradient systems only)", "3-4");
    _add("00431070", LO, "Paradigm Name", VM_1);
    _add("00431071", ST, "Paradigm Description", VM_1);
    _add("00431072", UI, "Paradigm UID", VM_1);
    _add("00431073", US, "Experiment Type", VM_1);
    _add("00431074", US, "#rest volumes", VM_1);
    _add("00431075", US, "#active volumes", VM_1);
    _add("00431076", US, "#dummy scans", VM_1);
    _add("00431077", SH, "Application Name", VM_1);
    _add("00431078", SH, "Application Version", VM_1);
    _add("00431079", US, "Slices Per Volume", VM_1);
    _add("0043107A", US, "Expected Time Points", VM_1);
    // VM_1_N is used where the count of values is open-ended, as for regressor values whose number
    // varies.
    _add("0043107B", FL, "Regressor Values", VM_1_N);
    _add("0043107C", FL, "Delay after slice group", VM_1);
    _add("0043107D", US, "Recon mode flag word", VM_1);
    _add("0043107E", LO, "PACC specific information", VM_1_N);
    _add("0043107F", DS, "Reserved", VM_1_N);
    _add("00431080", LO, "Coil ID Data", VM_1);
    _add("00431081", LO, "GE Coil Name", VM_1);
    _add("00431082", LO, "System Configuration Information", VM_1_N);
    // A range "1-2" permits one or two R factor values at this tag.
    _add("00431083", DS, "Asset R Factors", "1-2");
    _add("00431084", LO, "Additional Asset Data", "5");
    _add("00431085", UT, "Debug Data (text format)", VM_1);
    _add("00431086", OB, "Debug Data (binary format)", VM_1);
    _add("00431087", UT, "Reserved", VM_1);
    _add("00431088", UI, "PURE Acquisition Calibration Series UID", VM_1);
    _add("00431089", LO, "Governing Body, dB/dt, and SAR definition", "3");
    _add("0043108A", CS, "Private In-Plane Phase Encoding Direction", VM_1);
    _add("0043108B", OB, "FMRI Binary Data Block", VM_1);
    _add("0043108C", DS, "Voxel Location", "6");
    _add("0043108D", DS, "SAT Band Locations", VM_1_N);
    _add("0043108E", DS, "Spectro Prescan Values", "3");
    _add("0043108F", DS, "Spectro Parameters", "3");
    _add("00431090", LO, "SAR Definition", VM_1_N);
    _add("00431091", DS, "SAR value", VM_1_N);
    _add("00431092", LO, "Image Error Text", VM_1);
    _add("00431093", DS, "Spectro Quantitation Values", VM_1);
    _add("00431094", DS, "Spectro Ratio Values", VM_1);
    _add("00431095", LO, "Prescan Reuse String", VM_1);
    _add("00431096", CS, "Content Qualification", VM_1);
    _add("00431097", LO, "Image Filtering Parameters", "8");
    _add("00431098", UI, "ASSET Acquisition Calibration Series UID", VM_1);
    _add("00431099", LO, "Extended Options", VM_1_N);
    _add("0043109A", IS, "Rx Stack Identification", VM_1);
  }
}
