package com.teltario.camera.burst;

import java.util.ArrayList;

//Reload info is just a class which contains some info
final class ReloadInfo {

	/**
	 * Data version the slots are filled for; startIndex and reloadCount give the slots to refill
	 * (at most 100), and images stays null when reloadCount is 0.
	 */
	public long generation;
	public int size;
	public int startIndex;
	public ArrayList<BurstImage> images;
	public int reloadCount;

	private ReloadInfo() {}

	ReloadInfo(byte reloadinfo) {
		this();
	}
}
