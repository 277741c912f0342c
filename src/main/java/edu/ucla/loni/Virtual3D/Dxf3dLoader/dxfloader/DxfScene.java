/*
 * Wraps a built branch group as the scene group of a Java 3D loader scene.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

import com.sun.j3d.loaders.SceneBase;

import javax.media.j3d.BranchGroup;

class DxfScene extends SceneBase {

	DxfScene(BranchGroup bg) {
		setSceneGroup(bg);
	}
}
