/*
 * Checks that SortedDataMap iterates its keys in ascending order whatever the insertion order,
 * that a second put under a key replaces the model, that remove returns the removed model, and
 * that size and clear follow the entries.
 */
package edu.ucla.stat.SOCR.motionchart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.ArrayList;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.junit.Test;

public class SortedDataMapTest {

    @Test
    public void keysComeBackInAscendingOrderAndReplaceOnPut() {
        SortedDataMap<Integer> map = new SortedDataMap<Integer>(3);
        TableModel a = new DefaultTableModel(1, 3), b = new DefaultTableModel(2, 3), c = new DefaultTableModel(3, 3);
        map.putTableModel(2005, a);
        map.putTableModel(1999, b);
        // Replaces a, so two keys remain, 1999 and 2005.
        map.putTableModel(2005, c);
        assertEquals(Arrays.asList(1999, 2005), new ArrayList<Integer>(map.keySet()));
        assertSame(c, map.getTableModel(2005));
        assertSame(b, map.remove(1999));
        assertNull(map.getTableModel(1999));
        assertEquals(1, map.size());
        map.clear();
        assertEquals(0, map.size());
    }
}
