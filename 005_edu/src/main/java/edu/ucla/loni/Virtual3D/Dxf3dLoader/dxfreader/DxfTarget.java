/*
 * Callback base class whose methods do nothing by default, except that each table-start method
 * records in entry which kind of table began. A subclass overrides the callbacks it needs, and
 * while handling EntryReaded it can read the protected entry field to tell which table the entry
 * came from.
 */
package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfreader;

public abstract class DxfTarget
{
   /**
    * The table kind codes are per-instance finals, not statics. entry starts at 0, which matches
    * none of them until a table-start method runs.
    */
   protected final int UNKNOWN  = -1;
   protected final int APPID  = 1;
   protected final int BLOCK_RECORD  = 2;
   protected final int DIMSTYLE  = 3;
   protected final int LAYER  = 4;
   protected final int LTYPE  = 5;
   protected final int STYLE  = 6;
   protected final int UCS  = 7;
   protected final int VIEW  = 8;
   protected final int VPORT  = 9;
   protected int entry  = 0;
   
	public boolean returnControlStrings()
	{
	      return true;
	}
	
	public void HeaderVars(PairContainer pairs)
	{
	}
	
	public void EntityReaded(PairContainer pairs, String strEntityName)
	{
	}

	public void BlockStarted(PairContainer pairs, String blockName)
	{
	}

	public void BlockCompleted(PairContainer pairs)
	{
	}
	
	public void EntryReaded(PairContainer pairs, String strLayName)
	{
	}
	
	public void TableAPPID_Started(PairContainer pairs)
	{
		entry = APPID;
	}

	public void TableBLOCK_Started(PairContainer pairs)
	{
		entry = BLOCK_RECORD;
	}
	
	public void TableDIMSTYLE_Started(PairContainer pairs)
	{
		entry = DIMSTYLE;
	}
	
	public void TableLAYER_Started(PairContainer pairs)
	{
		entry = LAYER;
	}
	
	public void TableLTYPE_Started(PairContainer pairs)
	{
		entry = LTYPE;
	}
	
	public void TableSTYLE_Started(PairContainer pairs)
	{
		entry = STYLE;
	}
	
	public void TableUCS_Started(PairContainer pairs)
	{
		entry = UCS;
	}
	
	public void TableVIEW_Started(PairContainer pairs)
	{
		entry = VIEW;
	}
	
	public void TableVPORT_Started(PairContainer pairs)
	{
		entry = VPORT;
	}
	
	public void UnknownTable_Started(PairContainer pairs)
	{
		entry = UNKNOWN;
	}

	/**
	 * entry is left unchanged here, so it keeps the last table kind until another table-start
	 * method is called.
	 */
	public void TableCompleted()
	{
	}
	
   public void Readed()
   {
   }
	
}
