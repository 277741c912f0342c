/*
 * Fills the inherited colorMapping table with 256 packed ints whose bytes change every 20 input
 * levels.
 */
package edu.ucla.loni.Virtual3D;

class MaskColormap extends Colormap {

	MaskColormap() {
		initMapping();
	}

	void initMapping() {
		for (int i = 0; i < 256; i++) {
			int value = (i / 20);
			colorMapping[i] = 0 |
				(value & 0xff) << 24 |
				(0 & 0xff) << 16 |
				((value / 2) & 0xff) << 8 |
				((value*20) & 0xff);
		}
	}

}
