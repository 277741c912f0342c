package edu.ucla.loni.ice.viewer;

/**
 * The viewer state listener notifies objects if the view state
 * has changed.
 */
public interface ViewStateListener {

  /**
   * This method is invoked if cross-hairs have to be displayed.
   *
   * @param displayCrossHairs - if <code>true</code> then cross-hairs
   * will be displayed.
   */
  public void crossHairsAreDisplayed(boolean displayCrossHairs);

  /**
   * This method is invoked if coordinate lines have to be displayed.
   *
   * @param displayCoordinateLines - if <code>true</code> then coordinate
   * lines will be displayed.
   */
  public void coordinateLinesAreDisplayed(boolean displayCoordinateLines);

  /**
   * This method is invoked if a binary volume mask is displayed.
   *
   * @param displayMask - if <code>true</code> then the range volume mask
   * will be displayed.
   */
  public void maskIsDisplayed(boolean displayMask);

  /**
   * This method is invoked if pixel spacing is displayed.
   *
   * @param displaySpacing - if <code>true</code> then pixel spacing will
   * be displayed.
   */
  public void pixelSpacingIsDisplayed(boolean displaySpacing);

  /**
   * This method is invoked when input grids can be displayed
   * on the image.
   *
   * @param canDisplayInputGrids - if <code>true</code> then input grids
   * can be viewed on the image.
   */
  public void inputGridsCanBeDisplayed(boolean canDisplayInputGrids);

  /**
   * This method is invoked when sample points can be displayed
   * on the image.
   *
   * @param canDisplaySamplePoints - if <code>true</code> then sample points
   * can be viewed on the image.
   */
  public void samplePointsCanBeDisplayed(boolean canDisplaySamplePoints);

  /**
   * This method is invoked when a new set of boxes can be displayed.
   */
  public void displayedBoxesHaveChanged();
}
