/*
 * Listener that BurstAdapter registers with its image group in resume and removes in pause; it
 * only keeps the adapter it was built for.
 */
package com.teltario.camera.burst;

final class AdapterDataListener implements DataChangeListener {

	final BurstAdapter adapter;

	private AdapterDataListener(BurstAdapter burstAdapter) {
		adapter = burstAdapter;
	}


	AdapterDataListener(BurstAdapter burstAdapter, byte byte1) {
		this(burstAdapter);
	}
}
