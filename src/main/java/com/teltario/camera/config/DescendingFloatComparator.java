/*
 * Sorts numeric strings by float value, largest first; each element must be a String that parses
 * as a float.
 */
package com.teltario.camera.config;

import java.util.Comparator;

public final class DescendingFloatComparator<T> implements Comparator<T>{

	@Override
	public final int compare(T lhs, T rhs) {
		float value1 = Float.parseFloat((String) lhs);
		float value2 = Float.parseFloat((String) rhs);
		
		// For example, "0.5" and "0.25" return -1, so "0.5" sorts first.
		if (value1 < value2) {
			return 1;
		} else if (value1 == value2) {
			return 0;
		}
		return -1;
	}

}
