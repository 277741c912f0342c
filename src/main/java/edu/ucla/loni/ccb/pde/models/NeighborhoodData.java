/*
 * Holds the nine values of a 3 by 3 stencil around one grid point, one IDataPoint per NEIGHBOR,
 * stored at that neighbor's ordinal. set and get pass the caller's point to the stored point's own
 * set and get, so the array entries themselves are never replaced after construction.
 */
package edu.ucla.loni.ccb.pde.models;

import edu.ucla.loni.ccb.discretedata.DataPointFactory;
import edu.ucla.loni.ccb.discretedata.models.DataPrecision;
import edu.ucla.loni.ccb.discretedata.models.IDataPoint;

public class NeighborhoodData {
    /**
     * These offsets of -1, 0 and 1 become the dx and dy of each NEIGHBOR.
     */
    private static final int PREV = -1;
    private static final int CENT = 0;
    private static final int NEXT = 1;
    public static final int DEFAULT_DATA_DIM = 2;
    
    private IDataPoint[] _neighborhoodData;
    
    public NeighborhoodData(){
        this(DEFAULT_DATA_DIM);
    }
    
    /**
     * Every entry is created with the same dimension, which is why getDimension can read entry 0
     * for all of them.
     */
    public NeighborhoodData(int dimension){
        _neighborhoodData = new IDataPoint[NEIGHBOR.values().length];
        for (int i=0;i<NEIGHBOR.values().length;i++){
            _neighborhoodData[i] = DataPointFactory.create(DataPrecision.DOUBLE, dimension);
        }
    }
    
    public void set(NEIGHBOR neighbor, IDataPoint data){
        _neighborhoodData[neighbor.ordinal()].set(data);
    }
    
    public void get(NEIGHBOR neighbor, IDataPoint buffer){
        _neighborhoodData[neighbor.ordinal()].get(buffer);
    }
    
    public int getDimension(){
        return _neighborhoodData[0].getDimension();
    }
    
    /**
     * Writes one bracketed entry per neighbor, separated by the platform line separator; the last
     * entry also closes the outer bracket.
     */
    public String toString(){
        StringBuffer buffer = new StringBuffer();
        buffer.append("[NeighborhoodData: "+System.getProperty("line.separator"));
        for (int i=0;i<NEIGHBOR.values().length-1;i++){
            buffer.append(" ["+NEIGHBOR.values()[i].toString()+","+_neighborhoodData[i]+"]"+System.getProperty("line.separator"));
        }
        buffer.append(" ["+NEIGHBOR.values()[NEIGHBOR.values().length-1].toString()+","+_neighborhoodData[NEIGHBOR.values().length-1]+"]]");
        
        return buffer.toString();
    }

    /**
     * The ordinal is the storage index, so reordering these constants would remap stored data. For
     * example, CENT_CENT at ordinal 4 is the center point.
     */
    public static enum NEIGHBOR{
        NEXT_NEXT(NEXT,NEXT),
        NEXT_CENT(NEXT,CENT),
        NEXT_PREV(NEXT,PREV),
        CENT_NEXT(CENT,NEXT),
        CENT_CENT(CENT,CENT),
        CENT_PREV(CENT,PREV),
        PREV_NEXT(PREV,NEXT),
        PREV_CENT(PREV,CENT),
        PREV_PREV(PREV,PREV);
        
        
        public int getDX() {
            return _dx;
        }

        public int getDY() {
            return _dy;
        }
        
        private int _dx;
        private int _dy;
        
        private NEIGHBOR(int dx, int dy){
            _dx = dx;
            _dy = dy;
        }
        
        public String toString(){
            return "[Neighbor: ("+_dx+","+_dy+")]";
        }
    }
    
    public static enum DIM{
        U,V
    }
}
