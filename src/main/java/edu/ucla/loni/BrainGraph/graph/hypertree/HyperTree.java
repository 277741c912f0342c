package edu.ucla.loni.BrainGraph.graph.hypertree;

/**
 * The Hypertree class contains a model and a view, allowing a client to get a
 * view of the hyper tree whenever they create this class
 */
public class HyperTree {
  /*
   * The model to store the tree information and functionalities
   */
  private HTModel model = null;

  /**
   * Constructor which creates the model from a tree
   * 
   * @param t
   *          the root of the tree
   */
  public HyperTree(HTNode t) {
    // One model is built per tree and shared by every view this object returns.
    model = new HTModel(t);
  }

  /**
   * getView is the method which the client calls to retrieve the HTView version
   * of the model
   * 
   * @return the HTView with the attributes of the model.
   */
  public HTView getView() {
    // Each call makes a new view over the same model, so views share tree state but not display
    // state.
    return new HTView(model);
  }
}
