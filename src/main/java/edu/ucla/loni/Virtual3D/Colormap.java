package edu.ucla.loni.Virtual3D;

/** Colormap: base of the 256-entry colour maps of the volume; a subclass
    fills colorMapping, one packed int per 8-bit voxel value.
*/
abstract class Colormap {

	/**
	 * Indexed by voxel value 0 to 255; the subclass must fill every entry.
	 */
	int[] colorMapping = new int[256];

}
