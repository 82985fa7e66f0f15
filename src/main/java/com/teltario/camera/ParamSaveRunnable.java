/*
 * Serializes the pro camera parameters to a stream in ProCamParamItemName order, writing each
 * found item's value with no key: strings as objects and ints as raw ints. Items that
 * findParamItem does not return, and store types other than STRING and INT, add nothing. A reader
 * must therefore walk the same names in the same order to decode the data. Errors are logged and
 * the stream is closed.
 */
package com.teltario.camera;

import android.util.Log;

import com.teltario.camera.CamParamManager.CamParamStoreType;
import com.teltario.camera.CamParamManager.ParamItemName.ProCamParamItemName;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

final class ParamSaveRunnable
        implements
        Runnable {

    ParamSaveRunnable(CamParamFileManager manager, FileOutputStream outputStream) {
        this.manager = manager;
        this.outputStream = outputStream;
    }

    @Override
    public final void run() {
        ObjectOutputStream stream = null;
        try {
            if (outputStream != null) {
                stream = new ObjectOutputStream(outputStream);
            }

            if (stream != null) {
                for (ProCamParamItemName name : ProCamParamItemName.values()) {
                    // 7.4f is passed to every lookup; a null result means that name is skipped.
                    ParamItem item = this.manager.findParamItem(name, 7.4f);

                    if (item != null) {
                        CamParamStoreType type = item.getStoreType();

                        switch (type) {
                            case STRING: {
                                stream.writeObject(this.manager.getParamValue(item.getName()));
                                break;
                            }

                            case INT: {
                                stream.writeInt(this.manager.getIntParam(item.getName()));
                                break;
                            }
                        }
                    }
                }

                // Flushes before closing so buffered object data reaches the file; closing the
                // ObjectOutputStream also closes outputStream.
                stream.flush();
                stream.close();
                Log.v("CameraApp", "param manager, save pro param finished.\n");
            }
        } catch (Exception e) {
            Log.e("CameraApp", "param manager, error saving param\n", e);

            if (stream != null || outputStream != null) {
                try {
                    // Closing the wrapper closes the file stream too, so only one of the two is
                    // closed.
                    if (stream != null) {
                        stream.close();
                    } else {
                        outputStream.close();
                    }
                } catch (Exception closeError) {
                    Log.e("CameraApp", "param manager, fail to close the output stream", closeError);
                }
            }
        }
    }

    final CamParamFileManager manager;
    final FileOutputStream outputStream;
}
