package edu.ucla.loni.ccb.shapetools.colormap;

import edu.ucla.loni.ccb.shapetools.colormap.exception.ColorMapException;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapConnector;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapDialog;
import edu.ucla.loni.ccb.shapetools.colormap.gui.ColorMapEditor;
import edu.ucla.loni.ccb.shapetools.colormap.gui.DefaultColorMapConnector;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Holds the color maps by label, the current map, and the dialog and editors that show them. The
 * dialog, once made, is kept in step with every add, delete, rename and change of current map.
 */
public class ColorMapManager {

    /**
     * _labels keeps insertion order, which the dialog and the choice of the next current map use.
     * _maps and _editors are lookups by the same labels.
     */
    private List<ColorMapLabel> _labels = new ArrayList<ColorMapLabel>();
    private Map<ColorMapLabel, IColorMap> _maps = new HashMap<ColorMapLabel, IColorMap>();
    private Map<ColorMapLabel, ColorMapEditor> _editors = new HashMap<ColorMapLabel, ColorMapEditor>();
    private ColorMapLabel _currentLabel = null;
    private ColorMapDialog _dialog = null;
    private ColorMapConnector _connector = null;

    public ColorMapManager() {
    }

    /**
     * Adds a map under a label that is not in use yet. The current map is not changed.
     */
    public void add(ColorMapLabel label, IColorMap map) throws ColorMapException {
        if (label == null || map == null) {
            throw new ColorMapException("A color map and its label may not be null.");
        }
        // Labels compare by name, so a new label object with a name already in use is refused.
        if (hasMap(label)) {
            throw new ColorMapException("Color map label \"" + label + "\" is already in use.");
        }
        _labels.add(label);
        _maps.put(label, map);
        // Before the dialog exists nothing is lost, because getColorMapDialog adds every label
        // when it makes the dialog.
        if (_dialog != null) {
            _dialog.addColorMap(label);
        }
    }

    public boolean hasMap(ColorMapLabel label) {
        return _maps.containsKey(label);
    }

    public IColorMap getMap(ColorMapLabel label) throws ColorMapException {
        IColorMap map = _maps.get(label);
        if (map == null) {
            throw new ColorMapException("No color map with label \"" + label + "\".");
        }
        return map;
    }


    public void setCurrentMap(ColorMapLabel label) throws ColorMapException {
        if (!hasMap(label)) {
            throw new ColorMapException("No color map with label \"" + label + "\".");
        }
        // The label is always stored, but the dialog is only told when it differs from the current
        // one.
        boolean changed = !label.equals(_currentLabel);
        _currentLabel = label;
        if (changed && _dialog != null) {
            _dialog.setCurrentMap(label);
        }
    }

    public IColorMap getCurrentMap() {
        return _currentLabel == null ? null : _maps.get(_currentLabel);
    }

    public ColorMapLabel getCurrentMapLabel() {
        return _currentLabel;
    }

    /**
     * Removes the map; when it was the current one, the first map left becomes current.
     */
    public void delete(ColorMapLabel label) throws ColorMapException {
        // This throws for an unknown label before anything is removed.
        getMap(label);
        _labels.remove(label);
        _maps.remove(label);
        _editors.remove(label);
        if (_dialog != null) {
            _dialog.removeColorMap(label);
        }
        if (label.equals(_currentLabel)) {
            // The label is cleared first, so deleting the last map leaves no current map, and
            // setCurrentMap below sees a change and notifies the dialog.
            _currentLabel = null;
            if (!_labels.isEmpty()) {
                setCurrentMap(_labels.get(0));
            }
        }
    }

    /**
     * Gives the map a new name and a label of that name, in the same place of the list.
     */
    public void renameMap(ColorMapLabel label, String name) throws ColorMapException {
        IColorMap map = getMap(label);
        ColorMapLabel newLabel = new ColorMapLabel(name);
        // With the same name, only the map's own name is set, and the lists stay as they are.
        if (newLabel.equals(label)) {
            map.setName(name);
            return;
        }
        // The clash is checked before setName, so a refused rename leaves the map unchanged.
        if (hasMap(newLabel)) {
            throw new ColorMapException("Color map label \"" + name + "\" is already in use.");
        }
        map.setName(name);
        // indexOf uses equals, so the old label is found by name and replaced in the same
        // position.
        _labels.set(_labels.indexOf(label), newLabel);
        _maps.remove(label);
        _maps.put(newLabel, map);
        ColorMapEditor editor = _editors.remove(label);
        if (editor != null) {
            _editors.put(newLabel, editor);
        }
        // This is read before the dialog update. Because the new label differs, setCurrentMap will
        // notify the dialog.
        boolean wasCurrent = label.equals(_currentLabel);
        if (_dialog != null) {
            _dialog.replaceColorMap(label, newLabel);
        }
        if (wasCurrent) {
            setCurrentMap(newLabel);
        }
    }

    /**
     * Writes the map's XML to the stream under the given name, renaming the map to it first.
     */
    public void saveAs(ColorMapLabel label, String name, OutputStream out) throws IOException {
        try {
            // Labels compare by name, so saving under the map's current name skips the rename.
            if (!new ColorMapLabel(name).equals(label)) {
                renameMap(label, name);
            }
            // The lookup uses the new name, because after a rename the old label no longer finds
            // the map.
            IColorMap map = getMap(new ColorMapLabel(name));
            // The XML is always written as UTF-8, whatever the platform charset.
            out.write(map.toXML().getBytes("UTF-8"));
            out.flush();
        } catch (ColorMapException cme) {
            // Only the message of the ColorMapException is kept.
            throw new IOException(cme.getMessage());
        }
    }

    /**
     * Sets the value range of every map to the range of the data and refreshes their editors.
     */
    public void setDataRange(float min, float max) {
        Iterator<ColorMapLabel> labels = _labels.iterator();
        while (labels.hasNext()) {
            ColorMapLabel label = labels.next();
            // Every label in _labels has a map, because add, delete and rename change both
            // together.
            IColorMap map = _maps.get(label);
            // Tuple maps take both bounds at once through setRange. Other maps get min, then max.
            // Neither path checks that min <= max.
            if (map instanceof ITupleColorMap) {
                ((ITupleColorMap) map).setRange(min, max);
            } else {
                map.setMinValue(min);
                map.setMaxValue(max);
            }
            ColorMapEditor editor = _editors.get(label);
            if (editor != null) {
                editor.refresh();
            }
        }
    }

    /**
     * Returns the dialog, making it on first use with the given connector.
     */
    public ColorMapDialog getColorMapDialog(String title, ColorMapConnector connector) {
        // Only the first call's title and connector are used. Later calls return the same dialog
        // and ignore both arguments.
        if (_dialog == null) {
            // Editors made later use this connector. Until a dialog is made it is null.
            _connector = connector;
            _dialog = new ColorMapDialog(title, this, connector);
            for (int i = 0; i < _labels.size(); i++) {
                _dialog.addColorMap(_labels.get(i));
            }
            if (_currentLabel != null) {
                _dialog.setCurrentMap(_currentLabel);
            }
        }
        return _dialog;
    }

    /**
     * Returns the dialog, making it on first use with a DefaultColorMapConnector.
     */
    public ColorMapDialog getColorMapDialog(String title) {
        if (_dialog == null) {
            // The default connector is only created when no dialog exists yet.
            return getColorMapDialog(title, new DefaultColorMapConnector(this));
        }
        return _dialog;
    }

    /**
     * Returns the editor of the labelled map, made once per map for its type, or null when there
     * is no such map.
     */
    public ColorMapEditor getColorMapEditor(ColorMapLabel label) {
        // An editor made for a label is kept and reused. delete drops it, and renameMap moves it
        // to the new label.
        ColorMapEditor editor = _editors.get(label);
        IColorMap map = _maps.get(label);
        if (editor == null && map != null) {
            // _connector is null here if no dialog has been made yet.
            editor = ColorMapFactory.getColorMapEditor(map, _connector);
            _editors.put(label, editor);
        }
        return editor;
    }

    public void error(String msg) {
        System.err.println(msg);
    }

    public void info(String msg) {
        System.out.println(msg);
    }
}
