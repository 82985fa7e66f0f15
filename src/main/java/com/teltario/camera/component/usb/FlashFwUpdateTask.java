/*
 * Runs a fixed five-phase firmware write to the flash device on an AsyncTask background thread:
 * erase, blank check, program, verify, then a closing command. Each phase stores its name in
 * activity.updateStep. On the UI thread, onProgressUpdate pairs that phase with the published
 * percentage to build the status message. All device traffic goes through activity.flashManager as
 * 8-byte feature commands and 8-byte bulk packets. The image comes from activity.firmwareData,
 * which must hold at least 0x1C00 bytes. The background result is a Boolean, false when a
 * blank-check or verify status fails and true otherwise, and onPostExecute turns it into the final
 * message.
 */
package com.teltario.camera.component.usb;

import android.os.AsyncTask;

import com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep;

import java.nio.ByteBuffer;

import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_BLANK_CHECK;
import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_END;
import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_ERASE;
import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_NONE;
import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_PROGRAM;
import static com.teltario.camera.component.usb.FlashFwUpdateActivity.FwUpdateStep.FW_UPDATE_STEP_VERIFTY;

final class FlashFwUpdateTask extends AsyncTask {
    final FlashFwUpdateActivity activity;

    int lastProgress;
    FwUpdateStep lastStep;

    FlashFwUpdateTask(final FlashFwUpdateActivity activity) {
        super();

        this.activity = activity;
        // Starting at -1, below any percentage this task publishes (0 to 99), so the first
        // progress update is always reported.
        this.lastProgress = -1;
        this.lastStep = FW_UPDATE_STEP_NONE;
    }

    @Override
    protected final Object doInBackground (Object params[]) {
        // Erase data
        {
            FlashFwUpdateActivity.log("step8()");
            activity.updateStep = FW_UPDATE_STEP_ERASE;

            byte cmd[];
            byte[] data;
            // Erase walks half of 0x1C00, that is 3584, in steps of 32, giving 112 rounds of
            // ready, address and end. The counter i itself is the address sent, so i = 0xE0 gives
            // low byte 0xE0 and high byte 0x00.
            int filledSize = 0x1C00 / 2;

            for (int i = 0; i < filledSize; i += 32) {
                // "0x04 0x01 erase ready"
                cmd = new byte[8];
                cmd[0] = 0x04;
                cmd[1] = 0x01;
                activity.flashManager.setFeature(cmd);

                // "0x01, address low byte, address high byte"
                cmd = new byte[8];
                cmd[0] = 0x01;
                    // ByteBuffer is big endian, so the two low bytes are at [3] and [2].
                    data = ByteBuffer.allocate(4).putInt(i).array();
                    cmd[1] = data[3];
                    cmd[2] = data[2];
                activity.flashManager.setFeature(cmd);

                // "0x04 erase end"
                cmd = new byte[8];
                cmd[0] = 0x04;
                activity.flashManager.setFeature(cmd);

                // Float division keeps the fraction, where integer division would give 0
                // throughout. For example, i = 1792 gives 50, and the last round (i = 3552)
                // reports 99, never 100.
                publishProgress(new Integer[]{(int) ((i / (float) filledSize) * 100)});
            }

            FlashFwUpdateActivity.log("step8() end");
        }

        // Blank check
        {
            FlashFwUpdateActivity.log("step9()");
            activity.updateStep = FW_UPDATE_STEP_BLANK_CHECK;

            byte cmd[];
            byte[] data;
            int filledSize = 0x1C00;
            boolean checkErrorOccurred = false;

            // "0x02 0x00 0x0000 0x1C00" ==> Bulk OUT
            cmd = new byte[8];
            cmd[0] = 0x02;
                // The length 0x1C00 becomes {0x00, 0x00, 0x1C, 0x00}, so cmd[3] gets 0x00 (low
                // byte) and cmd[4] gets 0x1C (high byte).
                data = ByteBuffer.allocate(4).putInt(filledSize).array();
                cmd[3] = data[3];
                cmd[4] = data[2];
                activity.flashManager.setFeature(cmd);

            // Fetch data
            for (int i = 0; i < filledSize / 2; i += 32) {
                // Bulk Out * 8 (skip verify data)
                for (int j = 0; j < 32 * 2; j += 8) {
                    // Each round sends eight zero packets, 64 bytes in all, so the 112 rounds
                    // cover all 0x1C00 bytes announced in the length command.
                    cmd = new byte[8];
                    activity.flashManager.sendBulk(cmd);
                }

                // get feature
                cmd = activity.flashManager.getFeature();
                // Check for blank check error (high bit of the status byte)
                if (cmd == null || (cmd[1] & 0x80) != 0) {
                    // A null reply counts the same as a flagged status. The break stops further
                    // reads, and the method returns false before the program phase starts.
                    checkErrorOccurred = true;
                    break;
                }

                publishProgress(new Integer[]{(int) ((i / (float) (filledSize / 2)) * 100)});
            }

            if (checkErrorOccurred) {
                FlashFwUpdateActivity.log("step9() fail");
                return false;
            }

            FlashFwUpdateActivity.log("step9() end");
        }

        // Program data
        {
            FlashFwUpdateActivity.log("step10()");
            activity.updateStep = FW_UPDATE_STEP_PROGRAM;

            byte cmd[];
            byte[] data;
            int filledSize = 0x1C00;

            // "0x04 0x01 program ready"
            cmd = new byte[8];
            cmd[0] = 0x04;
            cmd[1] = 0x01;
            activity.flashManager.setFeature(cmd);

            // "0x03 0x00 0x0000 0x1C00 program length == 1C00 bytes"
            cmd = new byte[8];
            cmd[0] = 0x03;
                data = ByteBuffer.allocate(4).putInt(filledSize).array();
                cmd[3] = data[3];
                cmd[4] = data[2];
            activity.flashManager.setFeature(cmd);

            // update firmware data
            for (int i = 0; i < filledSize; i += 8) {
                // Plain 8-byte slices of firmwareData in order, 0x1C00 / 8 = 896 packets. An image
                // shorter than 0x1C00 bytes throws ArrayIndexOutOfBoundsException here.
                byte[] bulkData = {
                        activity.firmwareData[i + 0],
                        activity.firmwareData[i + 1],
                        activity.firmwareData[i + 2],
                        activity.firmwareData[i + 3],
                        activity.firmwareData[i + 4],
                        activity.firmwareData[i + 5],
                        activity.firmwareData[i + 6],
                        activity.firmwareData[i + 7]
                };
                activity.flashManager.sendBulk(bulkData);

                publishProgress(new Integer[]{(int) ((i / (float) filledSize) * 100)});
            }

            // "0x04 program end"
            cmd = new byte[8];
            cmd[0] = 0x04;
            activity.flashManager.setFeature(cmd);

            FlashFwUpdateActivity.log("step10() end");
        }

        // Verify data
        {
            FlashFwUpdateActivity.log("step11()");
            activity.updateStep = FW_UPDATE_STEP_VERIFTY;

            byte cmd[];
            int filledSize = 0x1C00;
            boolean verifyErrorOccurred = false;

            // "0x02 0x00 0x0000 0x1C00" ==> Bulk OUT
            cmd = new byte[8];
            cmd[0] = 0x02;
            byte[] data = ByteBuffer.allocate(4).putInt(filledSize).array();
            cmd[3] = data[3];
            cmd[4] = data[2];
            activity.flashManager.setFeature(cmd);

            // Verify data
            for (int i = 0; i < filledSize / 2; i += 32) {
                // Bulk Out * 8
                for (int j = 0; j < 32 * 2; j += 8) {
                    // The index i * 2 + j maps the half-size counter back to byte offsets. For
                    // example, i = 32 sends bytes 64 to 127, and the last round (i = 3552) ends at
                    // byte 7167, the image's final byte.
                    byte[] bulkData = {
                            activity.firmwareData[i * 2 + j + 0],
                            activity.firmwareData[i * 2 + j + 1],
                            activity.firmwareData[i * 2 + j + 2],
                            activity.firmwareData[i * 2 + j + 3],
                            activity.firmwareData[i * 2 + j + 4],
                            activity.firmwareData[i * 2 + j + 5],
                            activity.firmwareData[i * 2 + j + 6],
                            activity.firmwareData[i * 2 + j + 7]
                    };
                    activity.flashManager.sendBulk(bulkData);
                }

                // get feature
                cmd = activity.flashManager.getFeature();
                // Each 64-byte group is followed by one status read. A null reply or bit 0x80 in
                // byte 1 ends the task with false, so the closing command is never sent.
                if (cmd == null || (cmd[1] & 0x80) != 0) {
                    verifyErrorOccurred = true;
                    break;
                }

                publishProgress(new Integer[]{(int) ((i / (float) (filledSize / 2)) * 100)});
            }

            if (verifyErrorOccurred) {
                FlashFwUpdateActivity.log("step11() fail");
                return false;
            }
        }


        // Finish
        {
            FlashFwUpdateActivity.log("step12");
            activity.updateStep = FW_UPDATE_STEP_END;

            byte cmd[];

            cmd = new byte[8];
                // The command byte 0x06 is followed by seven ASCII characters that fill the rest
                // of the 8-byte packet.
                cmd[0] = 0x06;
                cmd[1] = (byte) 'f';
                cmd[2] = (byte) 'i';
                cmd[3] = (byte) 'a';
                cmd[4] = (byte) 'p';
                cmd[5] = (byte) '-';
                cmd[6] = (byte) 'h';
                cmd[7] = (byte) 'w';
            // A failed closing command is only logged; the task still returns true and the user is
            // told to unplug.
            if (!activity.flashManager.setFeature(cmd)) {
                FlashFwUpdateActivity.log("step12() fail");
            }

            FlashFwUpdateActivity.log("step12() end");

            FlashFwUpdateActivity.log("please unplug the device");
            // This flag is set only on this success path; both false returns leave it unchanged.
            activity.finishRequested = true;
            return true;
        }
    }

    @Override
    protected final void onPostExecute (Object result) {
        // Boolean.TRUE.equals also handles a null result, which falls through to the failure
        // message.
        Boolean bRet = (Boolean) result;
        // The unplug message that follows is shown only when bRet is true.
        FlashFwUpdateActivity.log("END:" + bRet);

        // Complete
        if (Boolean.TRUE.equals(bRet)) {
            activity.setMessage("Unplug ZenFlash to complete update.");
        } else {
            activity.setMessage("Firmware update failed.");
        }

        super.onPostExecute(bRet);
    }

    @Override
    protected final void onProgressUpdate(Object values[]) {
        final Integer[] progress = (Integer[]) values;

        // Many updates repeat: the program phase publishes 896 updates for only the percentages 0
        // to 99. Equal step-and-percentage pairs are skipped, so the same message is not logged
        // and set again.
        if (lastProgress != progress[0] || activity.updateStep != lastStep) {
            lastProgress = progress[0];
            lastStep = activity.updateStep;

            String msg = "";
            // The label is read from activity.updateStep when this runs on the UI thread, not when
            // the value was published. FW_UPDATE_STEP_NONE leaves the label empty, so the text is
            // just ": N%".
            switch (activity.updateStep) {
                case FW_UPDATE_STEP_NONE:
                    // nothing to do
                    break;
                case FW_UPDATE_STEP_ERASE:
                    msg += "ERASE";
                    break;
                case FW_UPDATE_STEP_BLANK_CHECK:
                    msg += "BLANK_CHECK";
                    break;
                case FW_UPDATE_STEP_PROGRAM:
                    msg += "PROGRAM";
                    break;
                case FW_UPDATE_STEP_VERIFTY:
                    msg += "VERIFTY";
                    break;
                case FW_UPDATE_STEP_END:
                    msg += "END";
                    break;
                default:
                    break;
            }
            msg += ": " + progress[0] + "%";

            FlashFwUpdateActivity.log(msg);

            // Update UI state
            activity.setMessage(msg);
            super.onProgressUpdate(values);
        }

    }

}
