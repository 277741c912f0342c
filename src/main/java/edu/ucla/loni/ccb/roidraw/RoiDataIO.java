/*
 * Reads and writes ROI label files. "# label" comment lines declare an ROI's value, name and RGB
 * color, and data lines give vertex labels either by position or as "vertex label" pairs. read
 * collects ROI specs and per-label vertex sets separately, then joins them into a RoiMapping.
 * write emits a header, the specs and one positional label per vertex, which read parses back.
 */
package edu.ucla.loni.ccb.roidraw;

import static edu.ucla.loni.ccb.roidraw.RoiConstants.BACKGROUND_LABEL;
import static edu.ucla.loni.ccb.roidraw.RoiConstants.LOGGER;

import edu.ucla.loni.ccb.roidraw.RoiMapping.Roi;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

class RoiDataIO {

	static RoiMapping read(InputStream is) throws IOException {

		RoiMapping mapping = new RoiMapping();

		Map<Integer, Roi> rois = new HashMap<Integer, Roi>();
		Map<Integer, Set<Integer>> labels = new HashMap<Integer, Set<Integer>>();

		BufferedReader rdr = new BufferedReader(new InputStreamReader(is),
				65536);

		List<String> dataTokens = new LinkedList<String>();
		List<String> pointTokens = new LinkedList<String>();
		List<String> headerTokens = new LinkedList<String>();
		List<String> commentTokens = new LinkedList<String>();

		int vertex = 0;

		for (String line = rdr.readLine(); line != null; line = rdr.readLine()) {

			dataTokens.clear();
			pointTokens.clear();
			headerTokens.clear();
			commentTokens.clear();

			// Text before the first '#' is data; text after it is comment.
			int comment = line.indexOf("#");

			int split = (comment == -1) ? line.length() : comment;

			for (String token : line.substring(0, split).split("\\s+")) {
				if (token.length() > 0) {
					dataTokens.add(token);
				}
			}

			// At least one character must follow '#', so "5 #" yields no comment tokens.
			if (split < line.length() - 1) {
				for (String token : line.substring(split + 1).split("\\s+")) {
					if (token.length() > 0) {
						commentTokens.add(token);
					}
				}
			}

			// For example, "# label 3 Left_Hippocampus 255 0 0" gives value 3 and the color red;
			// missing or non-numeric tokens throw and only log a warning.
			if (commentTokens.size() > 0
					&& commentTokens.get(0).equals("label")) {

				try {

					Integer value = Integer.parseInt(commentTokens.get(1));
					String name = commentTokens.get(2);

					int r = Integer.parseInt(commentTokens.get(3));
					int g = Integer.parseInt(commentTokens.get(4));
					int b = Integer.parseInt(commentTokens.get(5));

					Color color = new Color(r, g, b);

					// Specs for the background label never become ROIs.
					if (value != BACKGROUND_LABEL) {

						Roi roi = mapping.new Roi(name, color, value);

						if (rois.containsValue(roi)) {
							LOGGER.warn("Found duplicate ROI spec: " + line);
						} else {
							rois.put(value, roi);
						}

					}

				} catch (Exception e) {
					LOGGER
							.warn("Failed to parse ROI spec from line: "
									+ line);
				}

			}

			try {

				// Blank and comment-only lines are skipped without using up a position.
				if (dataTokens.size() == 0) {

					continue;

				} else if (dataTokens.size() == 2) {

					// the line gives the vertex index followed by its label

					int label = Integer.parseInt(dataTokens.get(1));
					// A "vertex label" pair does not advance the positional counter.
					int vtx = Integer.parseInt(dataTokens.get(0));

					if (label != BACKGROUND_LABEL.intValue()) {

						if (!labels.containsKey(label)) {
							labels.put(label, new HashSet<Integer>());
						}

						labels.get(label).add(vtx);
					}

				} else {

					// otherwise, the line holds only the label and the vertex
					// index is the position of the data line

					int label = Integer.parseInt(dataTokens.get(0));
					// The counter advances only after the label parses, so a bad line uses up no
					// position. With the lines "0", "2" and "7 2", vertex 1 and vertex 7 get label
					// 2.
					int vtx = vertex++;

					if (label != BACKGROUND_LABEL.intValue()) {

						if (!labels.containsKey(label)) {
							labels.put(label, new HashSet<Integer>());
						}

						labels.get(label).add(vtx);
					}

				}

			} catch (NumberFormatException e) {

				LOGGER.warn(String.format("Failed to parse line: '%s'.  "
						+ "Reason: %s", line, e.getMessage()));

			}

		}

		is.close();

		System.out.println("Found Num Rois: " + rois.size());
		System.out.println("Found Num Labels: " + labels.size());

		for (Integer label : labels.keySet()) {
			System.out.println("Found label: " + label);
		}

		// Only labels that have vertices are added; a label with no spec passes a null ROI to
		// mapping.set.
		for (Integer idx : labels.keySet()) {
			mapping.set(rois.get(idx), labels.get(idx));
		}

		return mapping;

	}

	/**
	 * With no ROIs nothing is written. Otherwise it writes the header, one spec per ROI, then
	 * exactly num_vertices positional lines, with BACKGROUND_LABEL for vertices in no ROI. A
	 * failed write, which the PrintWriter does not throw, is thrown as an IOException.
	 */
	static void write(int num_vertices, RoiMapping data, OutputStream os) throws IOException {

		String line;

		PrintWriter w = null;

		try {

			Set<Roi> rois = data.getRois();

			int num_labels = rois.size();

			if (num_labels == 0) {
				return;
			}

			w = new PrintWriter(new BufferedWriter(new OutputStreamWriter(os),
					65536));

			line = String.format("%s Vertex Mask ", "#", "1.0");

			w.println(line);

			line = String.format("%s %s %d", "#",
					"num_vertices", num_vertices);

			w.println(line);

			line = String.format("%s %s %d", "#",
					"num_labels", num_labels);

			w.println(line);

			line = String.format("%s %s %d", "#",
					"background", BACKGROUND_LABEL);

			w.println(line);

			for (Roi roi : rois) {

				int idx = roi.getLabel();
				// Names are written as one whitespace-free token because read splits comments on
				// whitespace.
				String n = roi.getName().replaceAll("\\s+", "_");
				int r = roi.getColor().getRed();
				int g = roi.getColor().getGreen();
				int b = roi.getColor().getBlue();

				line = String.format("%s %s %d %s %d %d %d ", "#",
						"label", idx, n, r, g, b);

				w.println(line);
			}

			// These lines carry no index, so read assigns them positions 0 to num_vertices-1.
			for (int i = 0; i < num_vertices; i++) {

				Roi r = data.getVtxRoi(i);

				if (r == null) {
					w.println(BACKGROUND_LABEL);
				} else {
					w.println(r.getLabel());
				}

			}

		} catch (Exception ex) {

			// Exceptions are logged, not thrown; a failed write still surfaces through checkError
			// below.
			LOGGER.warn(ex.getMessage());

		}

		try {
			if (w != null) {
				w.close();
			}

		} catch (Exception ex) {
			LOGGER.warn(ex.getMessage());
			ex.printStackTrace();
		}

		if (w != null && w.checkError()) {
			throw new IOException("Failed to write the ROI data.");
		}

	}
}
