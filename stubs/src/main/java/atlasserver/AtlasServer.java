// Stand-in for the atlas server the LOVE atlas client (LONIVizAdaptor) talks to, which cannot be
// had. It serves 8-bit atlas volumes from local files over HTTP in the replies the client reads:
// DataOutputStream UTF strings and numbers, a Java-serialized AtlasVolume for "volume" and a
// Java-serialized byte[] of an encoded slice for "binaryImage". Subvolumes are really cut and
// subsampled from the volume data.
//
// Atlases: NAME.lhd + NAME.img in the folder given; the .lhd holds name=value lines (x_dim,
// y_dim, z_dim, x_step, y_step, z_step, x_start, y_start, z_start), the .img one byte a voxel,
// x fastest. Start: java atlasserver.AtlasServer FOLDER [PORT] [PASSWORD]; the client then runs
// with -Dpelrinia.url=http://127.0.0.1:PORT/love/pelrinia (and -Dpelrinia.password=PASSWORD).
package atlasserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import edu.ucla.loni.imageio.Utilities;
import edu.ucla.loni.pelrinia.resampler.AtlasMetadata;
import edu.ucla.loni.pelrinia.resampler.AtlasVolume;
import edu.ucla.loni.pelrinia.resampler.Point3D;
import edu.ucla.loni.pelrinia.resampler.VolumeIndex;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteOrder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TreeMap;

public class AtlasServer implements HttpHandler
{
	public static final String PATH = "/love/pelrinia";
	static final String VERSION = "10 December 2003";
	static final String DELIMITER = ",";

	private File _folder;
	private String _password;
	private HttpServer _server;
	private Map _keys = new HashMap();
	private SecureRandom _random = new SecureRandom();

	/** One atlas: its geometry and voxels. */
	static class Atlas
	{
		int[] dim = new int[3];
		double[] step = {1, 1, 1};
		double[] start = new double[3];
		byte[] voxels;

		int voxel(int x, int y, int z)
		{
			if (x < 0 || y < 0 || z < 0 || x >= dim[0] || y >= dim[1] || z >= dim[2])
				return 0;
			return voxels[x + dim[0] * (y + dim[1] * z)] & 0xff;
		}
	}

	/**
	 * @param password the password "authorize" requests must give; null accepts any.
	 */
	public AtlasServer(File folder, int port, String password) throws IOException
	{
		_folder = folder;
		_password = password;
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		_server.createContext(PATH, this);
		_server.start();
	}

	public int getPort()
	{
		return _server.getAddress().getPort();
	}

	public String getUrl()
	{
		return "http://127.0.0.1:" + getPort() + PATH;
	}

	public void stop()
	{
		_server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		if (args.length < 1) {
			System.out.println("usage: AtlasServer FOLDER [PORT] [PASSWORD]");
			return;
		}
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		AtlasServer server = new AtlasServer(new File(args[0]), port,
											  args.length > 2 ? args[2] : null);
		System.out.println("Atlas server at " + server.getUrl() + " serving " + args[0]);
	}

	// ------------------------------------------------------------------

	public void handle(HttpExchange exchange) throws IOException
	{
		Map q = query(exchange.getRequestURI().getRawQuery());
		String request = (String) q.get("request");
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		int status = 200;
		try {
			_answer(request, q, body);
		}
		catch (IllegalArgumentException e) {
			status = 404;
			body.reset();
			body.write(String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
		catch (SecurityException e) {
			status = 403;
			body.reset();
			body.write(String.valueOf(e.getMessage()).getBytes("UTF-8"));
		}
		exchange.sendResponseHeaders(status, body.size());
		OutputStream out = exchange.getResponseBody();
		body.writeTo(out);
		out.close();
	}

	private void _answer(String request, Map q, ByteArrayOutputStream body) throws IOException
	{
		DataOutputStream out = new DataOutputStream(body);
		if ("version".equals(request)) {
			out.writeUTF(VERSION);
		}
		else if ("delimiter".equals(request)) {
			out.writeUTF(DELIMITER);
		}
		else if ("catalog".equals(request)) {
			out.writeUTF(_catalog());
		}
		else if ("authorize".equals(request)) {
			String atlas = (String) q.get("seriesId");
			if (_password != null && !_password.equals(q.get("password")))
				throw new SecurityException("wrong password");
			_load(atlas);
			String key = Long.toHexString(_random.nextLong());
			synchronized (_keys) {
				_keys.put(key, atlas);
			}
			out.writeUTF(key);
		}
		else if ("binaryInfo".equals(request)) {
			Atlas a = _authorized(q);
			for (int i = 0; i < 3; i++)
				out.writeDouble(a.start[i]);
			for (int i = 0; i < 3; i++)
				out.writeDouble(a.step[i]);
			for (int i = 0; i < 3; i++)
				out.writeInt(a.dim[i]);
			out.writeInt(1);
			int min = 255, max = 0;
			for (int i = 0; i < a.voxels.length; i++) {
				min = Math.min(min, a.voxels[i] & 0xff);
				max = Math.max(max, a.voxels[i] & 0xff);
			}
			out.writeDouble(min);
			out.writeDouble(max);
		}
		else if ("volume".equals(request)) {
			Atlas a = _authorized(q);
			ObjectOutputStream oos = new ObjectOutputStream(body);
			oos.writeObject(subsample(a, q));
			oos.close();
		}
		else if ("binaryImage".equals(request)) {
			Atlas a = _authorized(q);
			ObjectOutputStream oos = new ObjectOutputStream(body);
			oos.writeObject(Utilities.encodeImage(plane(a, q), true));
			oos.close();
		}
		else
			throw new IllegalArgumentException("unknown request " + request);
		out.flush();
	}

	/**
	 * The box from (xStart,yStart,zStart) of xShape x yShape x zShape voxels of the atlas grid,
	 * taking every (xStride/step)-th voxel along each axis.
	 */
	static AtlasVolume subsample(Atlas a, Map q)
	{
		int[] first = new int[3], skip = new int[3], count = new int[3];
		String[] axes = {"x", "y", "z"};
		double[] stride = new double[3];
		for (int i = 0; i < 3; i++) {
			double start = Double.parseDouble((String) q.get(axes[i] + "Start"));
			int shape = (int) Double.parseDouble((String) q.get(axes[i] + "Shape"));
			stride[i] = Double.parseDouble((String) q.get(axes[i] + "Stride"));
			first[i] = (int) Math.round((start - a.start[i]) / a.step[i]);
			skip[i] = Math.max(1, (int) Math.round(stride[i] / a.step[i]));
			count[i] = Math.max(1, (shape + skip[i] - 1) / skip[i]);
			stride[i] = skip[i] * a.step[i];
		}
		byte[] out = new byte[count[0] * count[1] * count[2]];
		int k = 0;
		for (int z = 0; z < count[2]; z++)
			for (int y = 0; y < count[1]; y++)
				for (int x = 0; x < count[0]; x++)
					out[k++] = (byte) a.voxel(first[0] + x * skip[0], first[1] + y * skip[1],
											  first[2] + z * skip[2]);
		AtlasMetadata meta = new AtlasMetadata(
			new Point3D(a.start[0] + first[0] * a.step[0], a.start[1] + first[1] * a.step[1],
						a.start[2] + first[2] * a.step[2]),
			new Point3D(stride[0], stride[1], stride[2]),
			new VolumeIndex(count[0], count[1], count[2]));
		meta.setBitsPerVoxel(8);
		return new AtlasVolume(out, meta, ByteOrder.BIG_ENDIAN);
	}

	/**
	 * One xShape x yShape plane of the box at z index "index" of the box, every xSkip-th and
	 * ySkip-th voxel along x and y.
	 */
	static BufferedImage plane(Atlas a, Map q)
	{
		int w = (int) Double.parseDouble((String) q.get("xShape"));
		int h = (int) Double.parseDouble((String) q.get("yShape"));
		int x0 = (int) Math.round((Double.parseDouble((String) q.get("xStart")) - a.start[0]) / a.step[0]);
		int y0 = (int) Math.round((Double.parseDouble((String) q.get("yStart")) - a.start[1]) / a.step[1]);
		int z0 = (int) Math.round((Double.parseDouble((String) q.get("zStart")) - a.start[2]) / a.step[2]);
		int xs = Math.max(1, Integer.parseInt((String) q.get("xSkip")));
		int ys = Math.max(1, Integer.parseInt((String) q.get("ySkip")));
		int z = z0 + Integer.parseInt((String) q.get("index"));
		byte[] gray = new byte[256];
		for (int i = 0; i < 256; i++)
			gray[i] = (byte) i;
		BufferedImage bi = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_INDEXED,
											 new IndexColorModel(8, 256, gray, gray, gray));
		byte[] data = ((DataBufferByte) bi.getRaster().getDataBuffer()).getData();
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				data[x + y * w] = (byte) a.voxel(x0 + x * xs, y0 + y * ys, z);
		return bi;
	}

	// ------------------------------------------------------------------

	private String _catalog()
	{
		TreeMap names = new TreeMap();
		String[] files = _folder.list();
		for (int i = 0; files != null && i < files.length; i++)
			if (files[i].endsWith(".lhd"))
				names.put(files[i].substring(0, files[i].length() - 4), "");
		StringBuffer sb = new StringBuffer();
		for (java.util.Iterator it = names.keySet().iterator(); it.hasNext();)
			sb.append(sb.length() == 0 ? "" : DELIMITER).append(it.next());
		return sb.toString();
	}

	private Atlas _authorized(Map q) throws IOException
	{
		String atlas = (String) q.get("seriesId");
		synchronized (_keys) {
			if (!String.valueOf(atlas).equals(_keys.get(q.get("authorizeKey"))))
				throw new SecurityException("not authorized for " + atlas);
		}
		return _load(atlas);
	}

	/** Reads NAME.lhd and NAME.img from the folder. */
	Atlas _load(String name) throws IOException
	{
		if (name == null || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith("."))
			throw new IllegalArgumentException("no atlas " + name);
		File header = new File(_folder, name + ".lhd");
		File data = new File(_folder, name + ".img");
		if (!header.isFile() || !data.isFile())
			throw new IllegalArgumentException("no atlas " + name);
		Atlas a = new Atlas();
		BufferedReader in = new BufferedReader(new FileReader(header));
		String line;
		while ((line = in.readLine()) != null) {
			int eq = line.indexOf('=');
			if (eq < 0)
				continue;
			String key = line.substring(0, eq).trim();
			String value = line.substring(eq + 1).trim();
			int axis = "xyz".indexOf(key.length() > 0 ? key.charAt(0) : ' ');
			if (axis < 0 || key.length() < 3)
				continue;
			if (key.startsWith("_dim", 1) || key.startsWith("_size", 1))
				a.dim[axis] = Integer.parseInt(value);
			else if (key.startsWith("_step", 1))
				a.step[axis] = Double.parseDouble(value);
			else if (key.startsWith("_start", 1))
				a.start[axis] = Double.parseDouble(value);
		}
		in.close();
		a.voxels = new byte[a.dim[0] * a.dim[1] * a.dim[2]];
		RandomAccessFile raf = new RandomAccessFile(data, "r");
		raf.readFully(a.voxels);
		raf.close();
		return a;
	}

	/** The name=value pairs of a raw URL query, decoded; the gene-map stand-in parses with it too. */
	public static Map query(String raw) throws IOException
	{
		Map q = new HashMap();
		if (raw == null)
			return q;
		StringTokenizer st = new StringTokenizer(raw, "&");
		while (st.hasMoreTokens()) {
			String pair = st.nextToken();
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
					  URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return q;
	}
}
