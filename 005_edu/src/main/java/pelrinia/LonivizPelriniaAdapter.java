package pelrinia;

import edu.ucla.loni.LONI_Viz.volume.properties.RawVolumeProperty;

import java.io.IOException;
import java.rmi.Naming;
import java.rmi.RMISecurityManager;
import java.rmi.RemoteException;
import java.util.Vector;

import pelrinia.atlas.AtlasMetadata;
import pelrinia.atlas.AtlasNotFoundException;
import pelrinia.atlas.AtlasSubsampleException;
import pelrinia.atlas.AtlasVolume;
import pelrinia.atlas.Point3D;
import pelrinia.atlas.VolumeIndex;
import pelrinia.rmi.PelriniaConnection;

/**
 * This class treats each request from imageviewer as series of call to pelrinia.
 * It communicates with the LoniViewer by handling calls from and returning
 * appropriate data structures to the viewer. Currently, the class is
 * implemented to deal with a single user per server.
 *  
 */
public class LonivizPelriniaAdapter {

	/**
	 * reference of the pelrinia proxy of remote pelrinia server
	 */
	protected PelriniaConnection pelrinia = null;
	/**
	 * reference of any subsampled volume of the a specific Atlas
	 */
	protected AtlasVolume subsampledAtlas = null;

	/**
	 * used for setSecurityManager
	 */
	protected boolean _isSecure;

	/**
	 * Main Constrcutor.
	 */
	public LonivizPelriniaAdapter(PelriniaConnection lc) {
		pelrinia = lc;
	}

	/**
	 * Connects to the remote pelrinia at the given url without installing a
	 * security manager.
	 * 
	 * @param url
	 *            for remote pelrinia
	 */
	public LonivizPelriniaAdapter(String url) throws Exception {
		this(url, false); // by default security is false
	}

	public LonivizPelriniaAdapter(String url, boolean isSecure) throws Exception {
		_isSecure = isSecure;

		if (_isSecure) {
			// Installing the security manager is process wide and stays in effect after this
			// object is gone.
			System.setSecurityManager(new RMISecurityManager());
		}

		try {
			pelrinia = (PelriniaConnection) Naming.lookup(url);
		} catch (Exception e) {
			throw new Exception("Unable to Connect to Pelrinia URL " + url);
		}
	}

	/**
	 * This function handles the request to pelrinia for Atlas Metadata for a
	 * selected atlas available for the connected pelrinia server.
	 * 
	 * It inturn calls getFullVolumeProperty(AtlasMetadata) to convert
	 * the returned attributes to a RawVolumeProperty
	 */
	public RawVolumeProperty getFullVolumeProperty(String atlasName)
		throws AtlasNotFoundException {

		RawVolumeProperty rwp = null;
		AtlasMetadata am = null;

		try {
			System.out.println("Name of atlas: " + atlasName);
			am = pelrinia.getAtlasAttributes(atlasName);
			System.out.println(am);
			rwp = getFullVolumeProperty(am);
		} catch (RemoteException re) {
			System.out.println("RemoteException " + re.getMessage());
		}
		return rwp;
	}

	/**
	 * Here, In this routine, together with some manipulation to pelrinia
	 * subsampleProperty argument, it is called to specifiy a region to obtain 
	 * subsampled data from it. After calling the pelrinia routine (through
	 * proxy), it handles the response and converts it to a RawVolumeProperty
	 * to interact with LONI_Viewer.
	 * 
	 */
	public RawVolumeProperty subsampleVolume(String atlasName, PelriniaSubSampleProperty ssp)
		throws AtlasNotFoundException, AtlasSubsampleException {
		
		AtlasMetadata attr = null;
		RawVolumeProperty sampleProperty = null;
		try {
			//Following if condition will clean the ssp from pelrinia viewer to give correct result
			Point3D stride = null;
			stride = pelrinia.getAtlasAttributes(atlasName).getStride();
			// The stride is fetched before any check so every later step can rely on it; a remote
			// failure here surfaces as AtlasSubsampleException.
			if ((ssp.x_ratio == 0) || (ssp.y_ratio == 0) || (ssp.z_ratio == 0)) {
				// A ratio of zero is replaced by the atlas stride, and the
				// range on that axis is narrowed to a single stride
				if (ssp.x_ratio == 0) {
					// Narrowing max to min plus one stride makes getAtlasMetadata compute a shape
					// of exactly one voxel on that axis, e.g. min 10, stride 2 gives max 12 and
					// shape 1.
					ssp.x_max = ssp.x_min + stride.x;
					ssp.x_ratio = stride.x;
				}
				if (ssp.y_ratio == 0) {
					ssp.y_max = ssp.y_min + stride.y;
					ssp.y_ratio = stride.y;
				}
				if (ssp.z_ratio == 0) {
					ssp.z_max = ssp.z_min + stride.z;
					ssp.z_ratio = stride.z;
				}
				System.out.println(" adjusted PelriniaSubSampleProperty to: " + ssp);
			}

			// A ratio smaller than the atlas stride would ask for a volume
			// finer than the source, so the stride is used as the minimum
			// ratio

			if (ssp.x_ratio < stride.x)
				ssp.x_ratio = stride.x;
			if (ssp.y_ratio < stride.y)
				ssp.y_ratio = stride.y;
			if (ssp.z_ratio < stride.z)
				ssp.z_ratio = stride.z;

			// To adjust the ratio to the minimal number of pixels multiple 
			ssp.x_ratio = ((int) (ssp.x_ratio / stride.x)) * stride.x;
			ssp.y_ratio = ((int) (ssp.y_ratio / stride.y)) * stride.y;
			ssp.z_ratio = ((int) (ssp.z_ratio / stride.z)) * stride.z;

			attr = getAtlasMetadata(ssp);
			// to track what is requst to pelrinia
			System.out.println(" ** ************** ");
			System.out.println(" ** Subsample Request 1:" + attr);
			System.out.println(" ** ************** ");

			// The returned volume is kept in a field so getData can read its voxels later; only
			// one subsampled volume is held at a time.
			subsampledAtlas = pelrinia.getAtlasSubvolume(atlasName, attr);
		} catch (RemoteException re) {
			throw new AtlasSubsampleException(re.getMessage());
		}
		// The shape reported back is taken from the server's answer, not from the request, so it
		// may differ from what was asked.
		attr = subsampledAtlas.getAttributes();

		// to track what is pelrinia responsed
		System.out.println(" ** ************** ");
		System.out.println(" ** Subsample Returned:" + attr);
		System.out.println(" ** ************** ");
		System.out.println(" =====================");
		sampleProperty = getSubSampleProperty(attr);

		return sampleProperty;
	}

	/**
	 * This function try return the data in byte format of the current
	 * subsampled volume.
	 */
	public byte[] getData() throws IOException {
		// Throws NullPointerException if subsampleVolume has not yet succeeded, since
		// subsampledAtlas starts as null.
		return subsampledAtlas.getVoxelBytes();
	}

	/**
	 * Returns the list of availabe atlases for a connected pelrinia server.
	 */
	public Vector getAvailableAtlases() throws AtlasNotFoundException {
		Vector catalog = null;
		try {
			catalog = pelrinia.getAvailableAtlases();
			return catalog;
		} catch (RemoteException e) {
			throw new AtlasNotFoundException(e.getMessage());
		}
	}

	//---------------------------------
	// helper routines follow here:
	//---------------------------------

	/***************************************************************************
	 * It returns whole volume property as RawVolumeProperty
	 * 
	 * @param meta
	 * 
	 * @return RawVolumeProperty
	 ****************************************************************************/
	public RawVolumeProperty getFullVolumeProperty(AtlasMetadata meta) {

		Point3D start = meta.getStart();
		Point3D stride = meta.getStride();
		VolumeIndex shape = meta.getShape();
		RawVolumeProperty rvp =
			new RawVolumeProperty(
				shape.x,
				shape.y,
				shape.z,
				stride.x,
				stride.y,
				stride.z,
				start.x,
				start.y,
				start.z);
		// The atlas reports voxel length in bytes; the viewer wants bits, e.g. 2 bytes gives 16.
		rvp.bitsPerPixel = meta.getVoxelByteLength() * 8;
		switch (meta.getOrientation()) { // maps the atlas orientation code to its name
			case 0 :
				rvp.orientation = "axial";
				break;
			case 1 :
				rvp.orientation = "coronal";
				break;
			case 2 :
				rvp.orientation = "sagittal";
				break;
			default :
				rvp.orientation = "none";
				break;
		}
		return rvp;
	}

	/***************************************************************************
	 * It is entirely dfferent function then above one. It should deal with
	 * Sub-sample of a volume
	 * 
	 ****************************************************************************/
	public RawVolumeProperty getSubSampleProperty(AtlasMetadata meta) {

		RawVolumeProperty ssp = null;

		Point3D start = meta.getStart();
		Point3D stride = meta.getStride();
		VolumeIndex shape = meta.getShape();//It is not actual shape,not related with entire volume
		ssp =
			new RawVolumeProperty(
				shape.x,
				shape.y,
				shape.z,
				stride.x,
				stride.y,
				stride.z,
				start.x,
				start.y,
				start.z);

		System.out.println("Shape: " + shape);
		System.out.println("Volume Rroperty" + ssp);
		return ssp;
	}

	/**
	 * helper routine to return Pelrinia .. AtlasMetadata from PelriniaSubSampleProperty
	 */
	public AtlasMetadata getAtlasMetadata(PelriniaSubSampleProperty ssp) {
		AtlasMetadata meta;
		int x_shape, y_shape, z_shape;
		// Shape counts whole samples and drops the remainder, e.g. range 0 to 10 with ratio 4
		// gives shape 2; a zero ratio here would divide by zero, which subsampleVolume prevents by
		// replacing zero ratios.
		x_shape = (int) ((ssp.x_max - ssp.x_min) / ssp.x_ratio);
		y_shape = (int) ((ssp.y_max - ssp.y_min) / ssp.y_ratio);
		z_shape = (int) ((ssp.z_max - ssp.z_min) / ssp.z_ratio);

		Point3D start = new Point3D(ssp.x_min, ssp.y_min, ssp.z_min);
		Point3D stride = new Point3D(ssp.x_ratio, ssp.y_ratio, ssp.z_ratio);
		VolumeIndex shape = new VolumeIndex(x_shape, y_shape, z_shape);
		meta = new AtlasMetadata(start, stride, shape);
		return meta;
	}
}
