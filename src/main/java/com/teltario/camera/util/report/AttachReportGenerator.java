/*
 * Runs attach-report generation on one background thread and offers static helpers that write a
 * camera-info text file or zip entries. The helpers read the context and parameters through the
 * generator passed to them, so after onDispatch nulls those fields, dumpCameraInfo writes nothing.
 */
package com.teltario.camera.util.report;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.teltario.camera.CameraParam;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AttachReportGenerator {

	private Thread generateThread = null;
	Context mContext = null;
	Camera.Parameters mParameters = null;

	/**
	 * The dumper's onDispatch runs only after the file is written, because it empties the lists
	 * the text was built from.
	 */
	static void dumpCameraInfo(AttachReportGenerator generator, CameraParam cameraParam, String path) {
		CameraInfoDumper dumper = new CameraInfoDumper();
		dumper.dumpCameraInfo(generator.mContext, cameraParam, generator.mParameters, path);
		dumper.onDispatch();
	}

	static void writeParamEntry(AttachReportGenerator generator, ZipOutputStream zip, CameraParam cameraParam)
			throws IOException {
		zip.putNextEntry(new ZipEntry("param"));
		cameraParam.getCamParamManager().writeParams(zip);
	}

	static void writeFileEntry(AttachReportGenerator generator, ZipOutputStream zip, String path)
			throws IOException {
		FileInputStream fileIn = new FileInputStream(path);
		BufferedInputStream in = new BufferedInputStream(fileIn, 65536);
		try {
		// Entry is named after the file name without its directory
		zip.putNextEntry(new ZipEntry(path.substring(path.lastIndexOf("/") + 1)));
		// Copies in 64 KiB chunks until read returns -1; a short read writes only the bytes it
		// got.
		byte[] buffer = new byte[65536];
		while (true) {
			int read = in.read(buffer, 0, 65536);
			if (read == -1) {
				break;
			}
			zip.write(buffer, 0, read);
		}
		} finally {
			in.close();
		}
	}

	public AttachReportGenerator(Context context, Camera.Parameters param) {
		mContext = context;
		mParameters = param;
	}

	public final void startGeneration(String path) {
		// A call while the thread is alive is ignored, so each instance builds one zip at a time.
		if (isGenerating() == false) {
			generateThread = new Thread(new ReportZipTask(this, path),
					"thread-generate-attach-zip");
			generateThread.start();
		}
	}

	private boolean isGenerating() {
		return generateThread != null && generateThread.isAlive();
	}

	public final void waitForGeneration() {
		if (isGenerating()) {
			try {
				Log.v("CameraApp",
						"ReportGenerater, generating attach report zip file, wait ");
				generateThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag and returns early, leaving generateThread set so a
				// later call can still join it.
				Thread.currentThread().interrupt();
				return;
			}
		}
		generateThread = null;
	}

	public final void onDispatch() {
		mContext = null;
		mParameters = null;
	}
}
