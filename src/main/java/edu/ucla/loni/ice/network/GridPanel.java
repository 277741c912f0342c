package edu.ucla.loni.ice.network;

import edu.ucla.loni.ice.engine.Dimension3d;
import edu.ucla.loni.ice.engine.network.Grid;
import edu.ucla.loni.ice.engine.network.GridListener;
import edu.ucla.loni.ice.network.util.SpinnerOddNumberModel;

import java.awt.GridLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
  * A panel that allows the user to edit network grid parameters.
  *
  */
public class GridPanel extends JPanel implements ChangeListener, GridListener
{
  private Grid _grid;
  private JSpinner _spinners[];

  /**
    * Creates entries to modify the grid size and cell size.
    * @param grid The network grid.
    * @param dims The maximum grid dimensions.
    */
  public GridPanel(Grid grid, Dimension3d dims)
  {
    // The 3 x 4 layout holds a header row, a size row and a cell row. Each row has a label
    // followed by the X, Y and Z spinners.
    super(new GridLayout(3, 4));
    _grid = grid;
    // Indices 0-2 hold grid size X, Y and Z. Indices 3-5 hold cell size X, Y and Z. stateChanged
    // depends on this order.
    _spinners = new JSpinner[6];

    /* - Top Labels. - */
    add(new JLabel(""));
    add(new JLabel("\u0394X", JLabel.CENTER));
    add(new JLabel("\u0394Y", JLabel.CENTER));
    add(new JLabel("\u0394Z", JLabel.CENTER));

    /* - Grid Size. - */
    add(new JLabel("Size:", JLabel.RIGHT));
    Dimension3d gridSize = grid.getGridSize();
    _spinners[0] = _createSpinner(gridSize.width, dims.width);
    add(_spinners[0]);
    _spinners[1] = _createSpinner(gridSize.height, dims.height);
    add(_spinners[1]);
    _spinners[2] = _createSpinner(gridSize.length, dims.length);
    add(_spinners[2]);

    /* - Grid Cell Size. - */
    add(new JLabel("Cell:", JLabel.RIGHT));
    Dimension3d cellSize = grid.getGridCellSize();
    // Cell size is capped by the same maximum dimensions as the grid size.
    _spinners[3] = _createSpinner(cellSize.width, dims.width);
    add(_spinners[3]);
    _spinners[4] = _createSpinner(cellSize.height, dims.height);
    add(_spinners[4]);
    _spinners[5] = _createSpinner(cellSize.length, dims.length);
    add(_spinners[5]);

    // Registers as a listener so that outside grid edits are mirrored into the spinners.
    _grid.addGridListener(this);
  }

  /**
    * Called to update the panel to reflect the current state of the
    * Grid thet is being listened to.
    *
    * @param grid The Grid that is dispatching this message.
    */
  public void gridIsModified(Grid grid)
  {
    int i;

    // The listeners are detached while values are set. Otherwise each setValue would fire
    // stateChanged and write half-updated values back into the grid.
    for(i = 0; i < _spinners.length; i++)
      _spinners[i].removeChangeListener(this);

    /* - Grid Size. - */
    Dimension3d gridSize = _grid.getGridSize();
    _spinners[0].setValue(new Integer(gridSize.width));
    _spinners[1].setValue(new Integer(gridSize.height));
    _spinners[2].setValue(new Integer(gridSize.length));

    /* - Grid Cell Size. - */
    Dimension3d cellSize = _grid.getGridCellSize();
    _spinners[3].setValue(new Integer(cellSize.width));
    _spinners[4].setValue(new Integer(cellSize.height));
    _spinners[5].setValue(new Integer(cellSize.length));


    for(i = 0; i < _spinners.length; i++)
      _spinners[i].addChangeListener(this);
  }

  /**
    * Invoked when the target of the listener has changed its state.
    * @param e A ChangeEvent object.  
    */
  public void stateChanged(ChangeEvent e)
  {
    /* - Obtain size. - */
    int gridX = ((Integer) _spinners[0].getValue()).intValue();
    int gridY = ((Integer) _spinners[1].getValue()).intValue();
    int gridZ = ((Integer) _spinners[2].getValue()).intValue();

    /* - Obtain cell size. - */
    int cellX = ((Integer) _spinners[3].getValue()).intValue();
    int cellY = ((Integer) _spinners[4].getValue()).intValue();
    int cellZ = ((Integer) _spinners[5].getValue()).intValue();

    /* - Update grid. - */
    _grid.setGridSize(new Dimension3d(gridX, gridY, gridZ));
    _grid.setGridCellSize(new Dimension3d(cellX, cellY, cellZ));
  }

  private JSpinner _createSpinner(int value, int max)
  {
    // Spinner values run from 1 to max, and the model is the odd-number spinner model.
    SpinnerOddNumberModel model = new SpinnerOddNumberModel(value, 1, max);
    JSpinner spinner = new JSpinner(model);
    spinner.addChangeListener(this);

    return spinner;
  }

}
