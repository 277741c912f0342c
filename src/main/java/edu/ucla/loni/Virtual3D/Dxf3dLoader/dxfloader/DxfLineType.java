package edu.ucla.loni.Virtual3D.Dxf3dLoader.dxfloader;

final class DxfLineType
{
    public static final int POINT = 0;
    public static final int LINE = 1;
    public static final int SPACE = 2;

    String name;
    String desc;
    double[] pattern;
    double patternLength;
    int numItems;
    int flags;
    int complexFlags;
    int patternIndex;

    double lScale;
    double totalLength;
    double distance;
    boolean prolong;
    double offset;
    double X;
    double S;

    /**
     * No pattern items means a solid line.
     */
    public boolean isContinuous()
    {
        if (numItems == 0)
        {
            return true;
        }
        return false;
    }

    public int getPatternItemCount()
    {
        return numItems;
    }

    public double getPatternItem(int index)
    {
        return pattern[index];
    }

    public double getTotalPatternLength()
    {
        return totalLength;
    }

    public String getName()
    {
        return name;
    }

    public String getDescription()
    {
        return desc;
    }

    public String toString()
    {
        return new StringBuffer(String.valueOf(name)).append(" ").append(desc).toString();
    }

    /* Method to execute the polyline creation operation. */
    public void design(GeometrySource source, double scale)
    {
        source.start();
        double routelen = source.getRouteLength();
        //Execute route design
        patternInit(scale, routelen);

        while (!source.endOfRoute())
        {
            double distancia = patternGet();
            int operation;
            if (distancia < 0.0)
            {
                operation = DxfLineType.SPACE;
                distancia = Math.abs(distancia);
            }
            else if (distancia == 0)
            {
                operation = DxfLineType.POINT;
            }
            else {
                operation = DxfLineType.LINE;
            }

            // Operate a section of distancia or its fragments.
            double restante = distancia;
            do
            {
                double seclen = source.getSectionLength();
                if (restante >= seclen)
                {
                    source.operateSection(operation, seclen);
                    restante -= seclen;
                }
                else {
                    source.operateSection(operation, restante);
                    restante = 0.0;
                }
            }
            while (restante > 0 && !source.endOfRoute());
        }
    }

    /* Initialize the internal properties of the pattern
         generator. Used to adjust the pattern to the whole
         polyline association.
       */
    private void patternInit(double plScale, double ptotalLength)
    {
        patternIndex = 0;
        lScale = plScale;
        totalLength = ptotalLength;
        offset = 0.0;
        prolong = false;
        distance = 0.0;

        X = totalLength % (patternLength * lScale);
        S = pattern[0] * lScale;
        // With a first item of zero or less, neither the prolong nor the offset adjustment
        // applies.
        if (S <= 0) return;

        if (X > S) prolong = true;

        if (X < (S / 2))
        {
            offset = (S / 2) - X; // Need to be between 0 and distancia[patternIndex].
        }
    }

    /* Get the next pattern length. */
    private double patternGet()
    {
        double val;

        // Once only X remains, the rest of the line is emitted as one final piece.
        if (prolong && (totalLength - distance) <= X)
        {
            distance = totalLength;
            return X;
        }
        if (offset > 0.0 && distance == 0.0)
        {
            distance = S - offset;
            patternIndex = (patternIndex + 1) % numItems;
            return distance;
        }
        val = pattern[patternIndex] * lScale;
        distance += val;
        // The pattern repeats cyclically; numItems must be positive.
        patternIndex = (patternIndex + 1) % numItems;
        return val;
    }

    // used only to store dummy linetypes.
    protected DxfLineType() {}

    /*
     * Param pNumItems - number of items in pattern
     * Param pPattern - array of numbers that compose the pattern, negative means spaces
     * Param pPatternLength - total length of the pattern
     */
    DxfLineType(String pName, int pFlags, int pComplexFlags, String pDesc, int pNumItems, double[] pPattern, double pPatternLength)
    {
        name = pName;
        flags = pFlags;
        complexFlags = pComplexFlags;
        desc = pDesc;
        numItems = pNumItems;
        pattern = pPattern;
        patternLength = pPatternLength;
    }
}
