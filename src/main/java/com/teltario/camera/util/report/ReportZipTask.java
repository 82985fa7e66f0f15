/*
 * Writes a zip report into the app's internal files directory under the given file name, on
 * whichever thread runs it. It opens the output stream first, then has the generator dump camera
 * info into a "cameracapability" file, add that file as an entry, add a parameter entry, and close
 * the stream. If the output file cannot be opened it only logs and returns; any later exception is
 * logged and a close is still attempted.
 */
package com.teltario.camera.util.report;

import android.util.Log;

import com.teltario.camera.CameraModel;
import com.teltario.camera.CameraParam;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.zip.ZipOutputStream;

final class ReportZipTask implements Runnable {

    ReportZipTask(AttachReportGenerator attachReportGenerator, String fileName) {
        generator = attachReportGenerator;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        ZipOutputStream zos;
        try {
            String filePath = generator.mContext.getFilesDir().getPath().toString() + "/" + fileName;
            zos = new ZipOutputStream(new FileOutputStream(filePath));
        } catch (FileNotFoundException e) {
            Log.v("CameraApp", "ReportGenerater, error generatering zip file\n");
            return;
        }

        try {
            // The same parameter snapshot feeds both the capability dump and the parameter entry,
            // so both describe one state.
            CameraParam param = CameraModel.getParam();
            String fileUri = generator.mContext.getFilesDir().getPath().toString() + "/" + "cameracapability";
            // The same fileUri goes to dumpCameraInfo before writeFileEntry receives it with zos, so
            // keep this order.
            AttachReportGenerator.dumpCameraInfo(generator, param, fileUri);
            AttachReportGenerator.writeFileEntry(generator, zos, fileUri);
            AttachReportGenerator.writeParamEntry(generator, zos, param);
            zos.close();

        } catch (Exception e) {
            Log.d("CameraApp", "ReportGenerater, error generatering zip file\n");

            // Closing here releases the file handle after a partial write; a failure of close
            // itself is logged on its own so it cannot escape run.
            try {
                zos.close();
            } catch (Exception e2) {
                Log.e("CameraApp", "ReportGenerater, fail to close the output stream", e2);
            }
        }


    }

    final AttachReportGenerator generator;
    final String fileName;
}
