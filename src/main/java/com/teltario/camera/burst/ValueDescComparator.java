/*
 * Orders map entries by their Integer value, largest first; e.g. values 3 and 7 compare as 7 - 3 =
 * 4, so the entry with 7 goes first. Values that are not Integers throw ClassCastException.
 */
package com.teltario.camera.burst;

import java.util.Comparator;
import java.util.Map;

final class ValueDescComparator implements Comparator
{
	final BurstMainPage owner;
	
	ValueDescComparator(BurstMainPage page)
	{
		owner = page;
	}

	@Override
    public int compare(Object lhs, Object rhs) {
        Map.Entry lhsEntry = (Map.Entry) lhs;
        return ((Integer) ((Map.Entry) rhs).getValue()).intValue() - ((Integer) lhsEntry.getValue()).intValue();
    }
}
