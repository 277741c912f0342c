package edu.ucla.loni.ccb.shapeviewer.translate;

import edu.ucla.loni.ccb.shapeio.FileType;

/**
 * Represents the information necessary to save menu items
 * on an output menu.
 */
public class SaveAsState
{
   FileType _fileType;
   /**
    * Public, and getMenuTitles returns the same array, so callers share it with this state.
    */
   public String[] _menuTitles;

   /**
    * Constructor for SaveAsState. During construction, a menuTitles array 
    * instance should be set.
    * @param type
    */
   public SaveAsState(FileType type)
   {
      this._fileType = type;
      // An empty array rather than null, so menu building can loop over it without a check.
      this._menuTitles = new String[]{};
   }

   /**
    * Returns the corresponding fileType of this state.
    * @return fileType associated with this state.
    */
   public FileType getType()
   {
      return this._fileType;
   }
   
   public SaveAsState(FileType type, String[] menuTitles)
   {
      this._fileType = type;
      this._menuTitles = menuTitles;
   }
   
   /**
    * Returns an array of existing menuTitles to associate with this state.
    * @return saved menuTitles.
    */
   public String[] getMenuTitles()
   {
      return this._menuTitles;
   }
   


}
