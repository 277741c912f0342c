/*
 * Shows the cursor position reported by a LayerManager, passed through a named 4x4 matrix the user
 * picks, in three read-only fields beside a status label. Property-change events from the layer
 * update the stored world X, Y or Z. The matrix combo box sets the current matrix and its
 * Transform3D. Both paths end in _updateCoordinates, which transforms the point and writes each
 * value truncated to three decimals. setMatrices fills the combo box and selects the identity
 * entry, and the constructor calls it after building the box.
 */
package edu.ucla.loni.LOVE;

import edu.ucla.loni.LOVE.vecmath.Matrix4d;
import edu.ucla.loni.LOVE.vecmath.Point4d;
import edu.ucla.loni.LOVE.vecmath.Transform3D;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class StatusBar extends JPanel implements PropertyChangeListener
{
    JTextField _xField, _yField, _zField;
    JLabel _statusLabel;
    JComboBox _matrixList;
    LayerManager _layer;
    HashMap _matrices;

    Matrix4d _currentMatrix;
    Transform3D _currentXform;

    /**
     * Last world coordinates received from the layer; each event changes at most one of them.
     */
    double _worldX, _worldY, _worldZ;
    double _xformedX, _xformedY, _xformedZ;

    /**
     * Combo box whose selection swaps in the named matrix and refreshes the fields.
     */
    static class MatrixList extends JComboBox
    {
        final StatusBar statusBar;

        public MatrixList(StatusBar bar)
        {
            super();

            statusBar = bar;
            addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e)
                {
                    // The selection is null while the list is being emptied in setMatrices, and
                    // then there is no matrix to look up.
                    if (getSelectedItem() != null) {
                        statusBar._currentMatrix = (Matrix4d) statusBar._matrices.get(getSelectedItem());
                        statusBar._currentXform = new Transform3D(statusBar._currentMatrix);
                        statusBar._updateCoordinates();
                    }
                }
            });
        }
    }

    public StatusBar(LayerManager layer)
    {
        super();

        setLayout(new BorderLayout());
        _layer = layer;

        JPanel centerPanel = new JPanel();

        _xField = new JTextField(6);
        _yField = new JTextField(6);
        _zField = new JTextField(6);

        _xField.setEditable(false);
        _yField.setEditable(false);
        _zField.setEditable(false);

        _xField.setText("0");
        _yField.setText("0");
        _zField.setText("0");

        JLabel xLabel, yLabel, zLabel;
        xLabel = new JLabel("X: ");
        yLabel = new JLabel("Y: ");
        zLabel = new JLabel("Z: ");

        // Must exist before setMatrices runs, since that method repopulates this list.
        _matrixList = new MatrixList(this);

        centerPanel.add(_getFieldPanel(xLabel, _xField));
        centerPanel.add(_getFieldPanel(yLabel, _yField));
        centerPanel.add(_getFieldPanel(zLabel, _zField));
        centerPanel.add(_matrixList);

        _statusLabel = new JLabel();
        add(_statusLabel, BorderLayout.WEST);
        add(centerPanel, BorderLayout.CENTER);
        setBorder(BorderFactory.createEtchedBorder());

        _layer.addPropertyChangeListener(this);

        setMatrices(new HashMap());
        setStatus("Ready");
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Events from other sources are ignored; any property name from the layer, not only X, Y
        // or Z, still triggers a refresh.
        if (evt.getSource() == _layer) {
            String name = evt.getPropertyName();
            if (name.equals("X"))
                _worldX = _layer.getXWorld();
            else if (name.equals("Y"))
                _worldY = _layer.getYWorld();
            else if (name.equals("Z"))
                _worldZ = _layer.getZWorld();
            _updateCoordinates();
        }
    }

    public void setStatus(String name)
    {
        _statusLabel.setText(name);
    }

    /**
     * Adds an "Identity" entry to the caller's own map and then lists every name in sorted order;
     * an existing "Identity" key is replaced by a fresh identity matrix. Selecting "Identity" at
     * the end makes it current through the MatrixList listener.
     */
    public void setMatrices(HashMap matrices)
    {
        _matrices = matrices;
        _matrices.put("Identity", new Matrix4d());
        List l = Arrays.asList(_matrices.keySet().toArray());
        Collections.sort(l);
        _matrixList.removeAllItems();
        Object names[] = l.toArray();
        int n = l.size();
        for (int i = 0; i < n; i++) {
            _matrixList.addItem(names[i]);
        }

        // A single entry means only the identity matrix is available.
        if (n == 1)
            _matrixList.setPopupVisible(false);
        else _matrixList.setPopupVisible(true);
        _matrixList.setSelectedItem("Identity");
        _updateCoordinates();
    }

    public void setCurrentMatrix(String matrixName)
    {
        _currentMatrix = (Matrix4d) _matrices.get(matrixName);
    }

    /**
     * Unboxes its argument, so a null Double throws NullPointerException; otherwise it behaves
     * like the double overload.
     */
    private String _doubleToText(Double _d)
    {
        double d = _d;
        // Truncate to 3 decimal places
        d = (int) (d * 1000) / 1000.0;
        return Double.toString(d);
    }

    /**
     * Truncates toward zero rather than rounding: 1.23456 gives 1.234 and -1.23456 gives -1.234.
     * Magnitudes past the int range saturate in the cast.
     */
    private String _doubleToText(double d)
    {
        // Truncate to 3 decimal places
        d = (int) (d * 1000) / 1000.0;
        return Double.toString(d);
    }

    private JPanel _getFieldPanel(JComponent c1, JComponent c2)
    {
        JPanel panel = new JPanel();
        panel.add(c1);
        panel.add(c2);
        panel.setBorder(BorderFactory.createEtchedBorder());
        return panel;
    }

    /**
     * Uses w = 1 so the matrix's translation part applies. It needs _currentXform to have been
     * built by an earlier matrix selection.
     */
    final void _updateCoordinates()
    {
        Point4d original = new Point4d(_worldX, _worldY, _worldZ, 1.0);
        Point4d xformed = new Point4d();

        _currentXform.transform(original, xformed);
        _xformedX = xformed.x;
        _xformedY = xformed.y;
        _xformedZ = xformed.z;

        String text;
        text = _doubleToText(_xformedX);
        _xField.setText(text);
        text = _doubleToText(_xformedY);
        _yField.setText(text);
        text = _doubleToText(_xformedZ);
        _zField.setText(text);
    }
}
