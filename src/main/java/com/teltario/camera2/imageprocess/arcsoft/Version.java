/*
 * Immutable version record returned by the wrappers' nativeGetVersion methods. All seven fields
 * are final and set only in the constructor.
 */
package com.teltario.camera2.imageprocess.arcsoft;

public class Version {
    private final int mBuild;
    private final String mBuildDate;
    private final int mCodeBase;
    private final String mCopyRight;
    private final int mMajor;
    private final int mMinor;
    private final String mVersion;

    public Version(int codeBase, int major, int minor, int build, String version, String buildDate, String copyRight) {
        this.mCodeBase = codeBase;
        this.mMajor = major;
        this.mMinor = minor;
        this.mBuild = build;
        this.mVersion = version;
        this.mBuildDate = buildDate;
        this.mCopyRight = copyRight;
    }

    public int getBuild() {
        return this.mBuild;
    }

    public String getBuildDate() {
        return this.mBuildDate;
    }

    public int getCodeBase() {
        return this.mCodeBase;
    }

    public String getCopyRight() {
        return this.mCopyRight;
    }

    public int getMajor() {
        return this.mMajor;
    }

    public int getMinor() {
        return this.mMinor;
    }

    public String getVersionString() {
        return this.mVersion;
    }

    /**
     * Each field appears as "Label:value", joined with newlines. With major 2 and minor 1, the
     * output contains the lines "Major:2" and "Minor:1", so a single log call prints several
     * lines, and null strings appear as "null".
     */
    public String toString() {
        return "CodeBase:" + this.mCodeBase + "\nMajor:" + this.mMajor + "\nMinor:" + this.mMinor + "\nBuild:" + this.mBuild + "\nVersion:" + this.mVersion + "\nBuildDate:" + this.mBuildDate + "\nCopyRight:" + this.mCopyRight;
    }
}
