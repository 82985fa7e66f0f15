/*
 * Immutable holder for a version record. The constructor sets all seven final fields, the getters
 * return them unchanged, and toString joins them as labelled lines.
 */
package com.teltario.camera2.lib;

public class Version {
	private final int mBuild;
	private final String mBuildDate;
	private final String mCopyRight;
	private final int mMajor;
	private final int mMinor;
	private final int mCodeBase;
	private final String mVersion;

	/**
	 * Stores the arguments as given; no string is checked, so any may be null.
	 */
	public Version(int codeBase, int major, int minor, int build, String versionString, String buildDate, String copyRight) {
		this.mCodeBase = codeBase;
		this.mMajor = major;
		this.mMinor = minor;
		this.mBuild = build;
		this.mVersion = versionString;
		this.mBuildDate = buildDate;
		this.mCopyRight = copyRight;
	}

	public int getBuild() {
		return mBuild;
	}

	public String getBuildDate() {
		return mBuildDate;
	}

	public int getCodeBase() {
		return mCodeBase;
	}

	public String getCopyRight() {
		return mCopyRight;
	}

	public int getMajor() {
		return mMajor;
	}

	public int getMinor() {
		return mMinor;
	}

	public String getVersionString() {
		return mVersion;
	}

	@Override
	public String toString() {
		// Builds one "Label:value" line per field, joined by \n. For example, codeBase 1 and major
		// 2 begin "CodeBase:1\nMajor:2". A null string prints as "null".
		return "CodeBase:" + mCodeBase + "\nMajor:" + mMajor + "\nMinor:" + mMinor + "\nBuild:" + mBuild + "\nVersion:" + mVersion
				+ "\nBuildDate:" + mBuildDate + "\nCopyRight:" + mCopyRight;
	}
}
