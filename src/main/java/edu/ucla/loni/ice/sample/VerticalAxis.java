/*
 * Draws the panel's row header: a white strip with one tick per unit of height, each labeled
 * "block/inner" by splitting the tick index with _subLength. setPreferredHeight fixes the width
 * from a five-character sample label plus the tick length, and takes the height from the caller.
 * The unit size and tick length come from the superclass.
 */
package edu.ucla.loni.ice.sample;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

// The VerticalAxis of the SampleValuePanel
public class VerticalAxis
    extends Axis
{
    /**
     * Rows per block; it divides the tick index, so it must be positive.
     */
    private int _subLength;


    public VerticalAxis(int unitSize, int subLength)
    {
        super(unitSize);
        _subLength = subLength;
    }

    public void setSubLength(int subLength)
    {
        _subLength = subLength;
    }

    public void setPreferredHeight(Graphics g, int height)
    {
        int width = TICK_LENGTH + 1 + _getTextBounds(g, "00/00").width;
        setPreferredSize(new Dimension(width, height));
    } // setPreferredHeight()


    protected void paintComponent(Graphics g)
    {
        g.setColor(Color.white);
        Dimension size = getSize();
        g.fillRect(0, 0, size.width, size.height);
        g.setColor(Color.black);

        // Integer division drops a partial unit at the bottom, which gets no tick.
        int tickNumber = size.height / _unitSize;

        // Label each tick as "outer/inner" sample index
        for (int i = 0; i < tickNumber; i++) {
            int y = (_unitSize / 2) + (_unitSize * i);
            g.drawLine(size.width, y, (size.width - TICK_LENGTH), y);
            // With _subLength 4, tick 9 is labeled "2/1".
            String outValue = i / _subLength + "";
            String inValue = i % _subLength + "";
            String value = outValue + "/" + inValue;
            Rectangle bnds = _getTextBounds(g, value);
            int dx = size.width - (TICK_LENGTH + 1);
            // x centers the label in the space left of the tick; y shifts the ascent-based bounds
            // so the text is vertically centered on the tick.
            g.drawString(value, (dx - bnds.width) / 2, y - bnds.y - (bnds.height/2));
        }
    } // paintComponent()
} // VerticalAxis
