package edu.ucla.loni.inspect.menubar;

/**
 ** This is an interface class for tracking menubar changes
 **/

public interface MenuBarListener {
   /**
    ** This method is called when loading files is chosen on the menubar.
    **/
   public void loadFiles();
   /**
    ** This method is called when exitInspector is clicked on the menubar.
    **/
   public void exitInspector();
   /**
    ** This method is called when newWindow is clicked on the menubar.
    **/
   public void newWindow();
   /**
    ** This method is called when addColumn is clicked on the menubar.
    **/
   public void addColumn();
}
