/*
 * Orders share-menu entries, each mapping a ResolveInfo to an integer weight. Higher weights come
 * first, and equal weights fall back to comparing app labels without case.
 */
package com.teltario.camera.view.bar;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.Comparator;
import java.util.Map;

final class ShareItemComparator implements Comparator{
	
	final ShareBarView					shareBar;
	final PackageManager				packageManager;
	
	ShareItemComparator(ShareBarView sharebar, PackageManager pm){
		shareBar=sharebar;
		packageManager=pm;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public final int compare(Object lhs, Object rhs) {

		Map.Entry lhsEntry = (Map.Entry)lhs;
		Map.Entry<Object, Object> rhsEntry = (Map.Entry)rhs;
		
		// Subtracting lhs from rhs gives descending order: weights 5 and 2 give 2 - 5 = -3, so the
		// weight-5 entry sorts first.
		int result = ((Integer)rhsEntry.getValue() - (Integer)lhsEntry.getValue());
		if (result == 0)
		{
			ResolveInfo resolveInfo1 = (ResolveInfo)lhsEntry.getKey();
			ResolveInfo resolveInfo2 = (ResolveInfo)rhsEntry.getKey();
			result = resolveInfo1.loadLabel(packageManager).toString().compareToIgnoreCase(resolveInfo2.loadLabel(packageManager).toString());
		}
		return result;
	}
}
