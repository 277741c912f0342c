/*
 * Maps Philips private DICOM tags in groups 2001 and 2005 to their value representation, name and
 * value multiplicity. A single instance is built when the class initializes and is handed out by
 * getInstance. Callers first test the (0008,0070) Manufacturer value with isDictionaryFor and,
 * when it matches, use this instance in place of the standard dictionary. The registry override
 * supplies the entries through the inherited _add helper.
 */
package edu.ucla.loni.jdicom;

/** 
 * Philips Medical Systems data dictionary.
 */
public class PhilipsDataDictionary extends DataDictionary {

	/**
	 * Built eagerly in the static initializer, so every call to getInstance returns this same
	 * object; nothing in this class reassigns it.
	 */
	private static DataDictionary _dictionary = new PhilipsDataDictionary();

	/**
	 * Private so no second instance can be created and callers must go through getInstance.
	 */
	private PhilipsDataDictionary() {
	}

	/**
	 * Get the singleton instance of the Philips Medical Systems data dictionary.
	 * 
	 * @return the Philips Medical Systems data dictionary.
	 */
	public static DataDictionary getInstance() {
		// Returns the shared instance with no lazy creation, so no synchronization is needed here.
		return _dictionary;
	}

	/**
	 * Determine whether to use Philips Medical Systems MRI-specific data
	 * dictionary instead of DICOM standard dictionary.
	 * 
	 * @param manufacturer
	 *          value of tag (0008,0070) Manufacturer
	 * @return true if the trimmed string matches "Philips Medical Systems"
	 */
	public static boolean isDictionaryFor(String manufacturer) {
			// A missing Manufacturer element yields false rather than a NullPointerException from
			// trim.
			if (manufacturer == null)
				return false;
			// Only leading and trailing whitespace is removed, and the comparison is
			// case-sensitive and exact: " Philips Medical Systems " matches, but "PHILIPS MEDICAL
			// SYSTEMS" or "Philips Medical Systems Nederland" does not. Calling equals on the
			// literal keeps the order safe even though null is already handled.
			return "Philips Medical Systems".equals(manufacturer.trim());
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see edu.ucla.loni.jdicom.DataDictionary#_loadRegistry()
	 */
	@Override
	protected void _loadRegistry() {
		// Each tag key is eight hex digits: the group number followed by the element number, so
		// "20011001" is (2001,1001). Element 0000 of a group is the group length, a UL holding the
		// byte count of the rest of the group.
		_add( "20010000", UL, "Group Length", VM_1 );
		// Under DICOM private-tag rules, the creator string at (2001,0010) reserves element block
		// (2001,10xx), and every other group 2001 entry below falls in that block.
		_add( "20010010", LO, "Private Creator Group 2001", VM_1 );
		// Each call supplies the tag key, the DICOM value representation, a display name and the
		// value multiplicity, in that order.
		_add( "20011001", FL, "Chemical Shift", VM_1 );
		_add( "20011002", IS, "Chemical Shift Number MR", VM_1 );
		_add( "20011003", FL, "Diffusion b-value", VM_1 );
		_add( "20011004", CS, "Diffusion Direction", VM_1 );
		_add( "20011006", CS, "Image Enhanced", VM_1 );
		_add( "20011007", CS, "Image Type ED ES", VM_1 );
		_add( "20011008", IS, "Phase Number", VM_1 );
		// Entries with an empty name still record a VR and multiplicity for the tag even though no
		// display name is known.
		_add( "20011009", FL, "", VM_1 );
		_add( "2001100A", IS, "Slice Number MR", VM_1 );
		_add( "2001100B", CS, "", VM_1 );
		_add( "2001100C", CS, "", VM_1 );
		_add( "2001100E", CS, "", VM_1 );
		_add( "2001100F", SS, "", VM_1 );
		_add( "20011010", CS, "", VM_1 );
		_add( "20011011", FL, "Diffusion Echo Time", VM_1 );
		_add( "20011012", CS, "Dynamic Series", VM_1 );
		_add( "20011013", SL, "EPI Factor", VM_1 );
		_add( "20011014", SL, "Number of Echoes", VM_1 );
		_add( "20011015", SS, "Number of Locations", VM_1 );
		_add( "20011016", SS, "Number of PC Directions", VM_1 );
		_add( "20011017", SL, "Number of Phases MR", VM_1 );
		_add( "20011018", SL, "Number of Slices MR", VM_1 );		
		_add( "20011019", CS, "Partial Matrix Scanned", VM_1 );
		// VM_1_N allows one or more values in the element, for example several FL values for one
		// tag, instead of exactly one.
		_add( "2001101A", FL, "PC Velocity", VM_1_N );
		_add( "2001101B", FL, "Prepulse Delay", VM_1 );
		_add( "2001101C", CS, "Prepulse Type", VM_1 );
		_add( "2001101D", IS, "Reconstruction Number MR", VM_1 );
		_add( "2001101F", CS, "Respiration Sync", VM_1 );
		_add( "20011020", LO, "Scanning Technique Description MR", VM_1 );
		_add( "20011021", CS, "SPIR", VM_1 );
		_add( "20011022", FL, "Water Fat Shift", VM_1 );
		_add( "20011023", DS, "Flip Angle Philips", VM_1 );
		_add( "20011024", CS, "", VM_1 );
		_add( "20011025", SH, "Echo Time Display MR", VM_1 );
		_add( "2001102D", SS, "Stack Number Of Slices", VM_1 );
		_add( "20011032", FL, "Stack Radial Angle", VM_1 );
		_add( "20011033", CS, "Stack Radial Axis", VM_1 );
		_add( "20011035", SS, "Stack Slice Number", VM_1 );
		_add( "20011036", CS, "Stack Type", VM_1 );
		_add( "2001103F", CS, "Zoom Mode", VM_1 );
		// An SQ entry marks a sequence, whose value is a list of nested items rather than a single
		// primitive value.
		_add( "2001105F", SQ, "Stack Sequence", VM_1 );
		_add( "20011060", SL, "Number of Stacks", VM_1 );
		_add( "20011061", CS, "", VM_1 );
		_add( "20011062", CS, "", VM_1 );
		_add( "20011063", CS, "Examination Source", VM_1 );
		_add( "2001107B", IS, "Acquisition Number", VM_1 );
		_add( "20011081", IS, "Number of Dynamic Scans", VM_1 );
		_add( "20011082", IS, "", VM_1 );
		_add( "20011083", DS, "", VM_1 );
		_add( "20011084", DS, "", VM_1 );
		_add( "20011085", DS, "", VM_1 );
		_add( "20011086", IS, "", VM_1 );
		_add( "20011087", SH, "", VM_1 );
		_add( "20011088", DS, "", VM_1 );
		_add( "20011089", DS, "", VM_1 );
		_add( "2001108A", DS, "", VM_1 );
		_add( "2001108B", SH, "", VM_1 );
		_add( "200110F1", FL, "Prospective Motion Correction", VM_1_N );
		_add( "200110F2", FL, "Retrospective Motion Correction", VM_1 );
		// Group 2005 repeats the same layout as group 2001: a group length at element 0000
		// followed by its private creator elements.
		_add( "20050000", UL, "Group Length", VM_1 );
		// Creator elements (2005,0010) through (2005,0013) each reserve their own element block
		// under the private-tag rules: 0010 for 10xx, 0011 for 11xx, 0012 for 12xx and 0013 for
		// 13xx.
		_add( "20050010", LO, "Private Creator Group 2005", VM_1 );
		// These further creator slots are LO strings with no name given here.
		_add( "20050011", LO, "", VM_1 );
		_add( "20050012", LO, "", VM_1 );
		_add( "20050013", LO, "", VM_1 );
		// From here on, group 2005 entries sit in the private blocks whose high byte follows the
		// creator slots above, starting with block 10xx.
		_add( "20051000", FL, "", VM_1 );
		_add( "20051001", FL, "", VM_1 );
		_add( "20051002", FL, "", VM_1 );
		_add( "20051004", CS, "", VM_1 );
		_add( "20051008", FL, "", VM_1 );
		_add( "20051009", FL, "", VM_1 );
		_add( "2005100A", FL, "", VM_1 );
		_add( "2005100B", FL, "", VM_1 );
		_add( "2005100C", FL, "", VM_1 );
		_add( "2005100D", FL, "", VM_1 );
		_add( "2005100E", FL, "", VM_1 );
		_add( "2005100F", DS, "", VM_1 );
		_add( "20051010", DS, "", VM_1 );
		_add( "20051011", CS, "", VM_1 );
		_add( "20051012", CS, "", VM_1 );
		_add( "20051013", CS, "", VM_1 );
		_add( "20051014", CS, "", VM_1 );
		_add( "20051015", CS, "", VM_1 );
		_add( "20051016", CS, "", VM_1 );
		_add( "20051017", CS, "", VM_1 );
		_add( "20051019", CS, "", VM_1 );
		_add( "2005101A", SS, "", VM_1 );
		_add( "2005101B", CS, "", VM_1 );
		_add( "2005101C", CS, "", VM_1 );
		_add( "2005101D", SS, "", VM_1 );
		_add( "20051020", SL, "Number of Chemical Shift", VM_1 );
		_add( "20051021", SS, "", VM_1 );
		_add( "20051022", IS, "", VM_1 );
		_add( "20051023", SS, "", VM_1 );
		_add( "20051025", SS, "", VM_1 );
		_add( "20051026", CS, "", VM_1 );
		_add( "20051027", CS, "", VM_1 );
		_add( "20051028", CS, "", VM_1 );
		_add( "20051029", CS, "", VM_1 );
		_add( "2005102A", IS, "", VM_1 );
		_add( "2005102B", SS, "", VM_1 );
		_add( "2005102C", CS, "", VM_1 );
		_add( "2005102D", IS, "", VM_1 );
		_add( "2005102E", CS, "", VM_1 );
		_add( "2005102F", CS, "", VM_1 );
		_add( "20051030", FL, "", VM_1 );
		_add( "20051031", CS, "", VM_1 );
		_add( "20051033", FL, "", VM_1 );
		_add( "20051034", CS, "", VM_1 );
		_add( "20051035", CS, "", VM_1 );
		_add( "20051036", CS, "", VM_1 );
		_add( "20051037", CS, "", VM_1 );
		_add( "20051038", CS, "", VM_1 );
		_add( "20051039", CS, "", VM_1 );
		_add( "2005103B", CS, "", VM_1 );
		_add( "2005103C", CS, "", VM_1 );
		_add( "2005103D", SS, "", VM_1 );
		// Like the other VM_1_N entries in this group, this tag may carry a list of values.
		_add( "2005103E", SL, "", VM_1_N );
		_add( "2005105F", CS, "", VM_1 );
		_add( "20051060", IS, "", VM_1 );
		_add( "20051061", CS, "", VM_1 );
		_add( "20051063", SS, "", VM_1 );
		_add( "2005106E", CS, "", VM_1 );
		_add( "2005106F", CS, "", VM_1 );
		_add( "20051071", FL, "", VM_1 );
		_add( "20051072", FL, "", VM_1 );
		_add( "20051073", FL, "", VM_1 );
		_add( "20051074", FL, "", VM_1 );
		_add( "20051075", FL, "", VM_1 );
		_add( "20051076", FL, "", VM_1 );
		_add( "20051078", FL, "", VM_1 );
		_add( "20051079", FL, "", VM_1 );
		_add( "2005107A", FL, "", VM_1 );
		_add( "2005107B", CS, "", VM_1 );
		_add( "2005107E", FL, "", VM_1 );
		// The SQ tags in this range hold nested item sequences, so their contents are parsed as
		// items rather than single values.
		_add( "20051080", SQ, "", VM_1 );
		_add( "20051081", CS, "", VM_1 );
		_add( "20051083", SQ, "", VM_1 );
		_add( "20051084", SQ, "", VM_1 );
		_add( "20051085", SQ, "", VM_1 );
		_add( "20051086", SS, "", VM_1 );
		_add( "2005109E", SQ, "", VM_1 );
		_add( "200510A0", FL, "", VM_1 );
		_add( "200510A1", CS, "Syncra Scan Type", VM_1 );
		_add( "200510A2", CS, "", VM_1 );
		_add( "200510A3", IS, "", VM_1 );
		_add( "200510A4", IS, "", VM_1 );
		_add( "200510A5", IS, "", VM_1 );
		_add( "200510A6", IS, "", VM_1 );
		_add( "200510A7", CS, "", VM_1 );
		_add( "200510A8", DS, "", VM_1 );
		_add( "200510A9", CS, "", VM_1 );
		// The three FL components RL, AP and FH each hold one axis of the diffusion gradient
		// direction in a separate tag.
		_add( "200510B0", FL, "Diffusion Direction RL", VM_1 );
		_add( "200510B1", FL, "Diffusion Direction AP", VM_1 );
		_add( "200510B2", FL, "Diffusion Direction FH", VM_1 );
		_add( "200510C0", CS, "", VM_1 );
		// Entries at 1199 and above fall in the higher private blocks 11xx, 12xx, 13xx and 14xx of
		// group 2005.
		_add( "20051199", UL, "", VM_1 );
		_add( "20051200", UL, "", VM_1 );
		_add( "20051201", UL, "", VM_1 );
		_add( "20051213", UL, "", VM_1 );
		_add( "20051245", SS, "", VM_1 );
		_add( "20051249", SS, "", VM_1 );
		_add( "20051251", SS, "", VM_1 );
		_add( "20051252", SS, "", VM_1 );
		_add( "20051253", SS, "", VM_1 );
		_add( "20051325", CS, "", VM_1 );
		_add( "20051326", FL, "", VM_1 );
		_add( "20051327", CS, "", VM_1 );
		_add( "20051328", CS, "", VM_1 );
		_add( "20051329", FL, "", VM_1 );
		// A CS entry with VM_1_N may hold several backslash-separated code strings in one element,
		// as DICOM multi-valued string values do.
		_add( "20051330", CS, "", VM_1_N );
		_add( "20051331", SS, "", VM_1 );
		_add( "20051333", FL, "", VM_1_N );
		_add( "20051334", CS, "", VM_1 );
		_add( "20051335", CS, "", VM_1 );
		_add( "20051336", FL, "", VM_1 );
		_add( "20051337", FL, "", VM_1 );
		_add( "20051338", FL, "", VM_1 );
		_add( "20051339", SS, "", VM_1_N );
		_add( "20051390", CS, "", VM_1 );
		_add( "20051340", CS, "", VM_1 );
		_add( "20051341", CS, "", VM_1 );
		_add( "20051342", CS, "", VM_1 );
		_add( "20051343", CS, "", VM_1 );
		_add( "20051344", SS, "", VM_1_N );
		_add( "20051345", CS, "", VM_1 );
		_add( "20051346", CS, "", VM_1 );
		_add( "20051347", FL, "", VM_1 );
		_add( "20051348", CS, "", VM_1 );
		_add( "20051349", FL, "", VM_1 );
		_add( "20051350", FL, "", VM_1_N );
		_add( "20051351", SS, "", VM_1 );
		_add( "20051352", SS, "", VM_1 );
		_add( "20051355", FL, "", VM_1_N );
		_add( "20051356", CS, "", VM_1 );
		_add( "20051357", SS, "", VM_1 );
		_add( "20051359", FL, "", VM_1 );
		_add( "20051360", FL, "", VM_1 );
		_add( "20051361", FL, "", VM_1_N );
		_add( "20051362", FL, "", VM_1 );
		_add( "20051363", FL, "", VM_1 );
		_add( "20051364", CS, "", VM_1 );
		_add( "20051370", SS, "", VM_1 );
		_add( "20051371", SQ, "", VM_1 );
		_add( "20051381", IS, "", VM_1 );
		_add( "20051383", UL, "", VM_1 );
		_add( "20051392", IS, "", VM_1 );
		_add( "20051393", IS, "", VM_1 );
		_add( "20051396", CS, "", VM_1 );
		_add( "20051398", CS, "", VM_1 );
		_add( "20051399", CS, "", VM_1 );
		_add( "20051400", CS, "", VM_1 );
		_add( "20051401", UL, "", VM_1 );
		_add( "20051403", UL, "", VM_1 );
		_add( "20051406", SS, "", VM_1 );
		_add( "20051409", DS, "", VM_1 );
		_add( "2005140A", DS, "", VM_1 );
		// Two more sequence tags, each of whose values are nested items.
		_add( "2005140E", SQ, "", VM_1 );
		_add( "2005140F", SQ, "", VM_1 );
		_add( "20051412", IS, "", VM_1 );
		_add( "20051413", IS, "", VM_1 );
		_add( "20051414", SL, "", VM_1 );
		_add( "20051415", SL, "", VM_1 );
		_add( "20051416", CS, "", VM_1 );
		_add( "20051418", CS, "", VM_1_N );
		_add( "20051419", CS, "", VM_1_N );
		_add( "2005141A", CS, "", VM_1 );
		_add( "2005141B", IS, "", VM_1 );
		_add( "2005141C", IS, "", VM_1 );
		_add( "2005141D", IS, "", VM_1 );
		_add( "20051426", CS, "", VM_1 );
		_add( "20051428", SL, "", VM_1 );
		_add( "2005142A", CS, "", VM_1 );
		_add( "2005142B", CS, "", VM_1 );
		_add( "2005142C", CS, "", VM_1 );
		_add( "2005142D", CS, "", VM_1 );
		_add( "20051432", CS, "", VM_1 );
		_add( "20051435", CS, "", VM_1 );
		_add( "2005143B", CS, "", VM_1 );
		_add( "2005143C", FL, "", VM_1 );
		_add( "2005143D", FL, "", VM_1 );
		_add( "2005143E", FL, "", VM_1 );
		_add( "2005143F", CS, "", VM_1 );
		_add( "20051440", FL, "", VM_1 );
		_add( "20051441", FL, "", VM_1 );
		_add( "20051442", FL, "", VM_1 );
		_add( "20051443", FL, "", VM_1 );
		_add( "20051444", IS, "", VM_1 );
		_add( "20051445", CS, "", VM_1 );
		_add( "20051447", FL, "", VM_1 );
		_add( "2005144A", FL, "", VM_1 );
		_add( "2005144B", FL, "", VM_1 );
		_add( "2005144C", FL, "", VM_1 );
		_add( "2005144D", CS, "", VM_1 );
		_add( "2005144E", CS, "", VM_1 );
		_add( "2005144F", CS, "", VM_1 );
		// The last registered tag; any Philips tag not listed here gets no entry from this
		// dictionary.
		_add( "20051450", SS, "", VM_1 );
	}
}
