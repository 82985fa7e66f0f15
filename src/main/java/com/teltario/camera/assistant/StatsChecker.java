/*
 * Decides, after each counter change, whether a usage tip should be shown. It reads the current
 * FACE and TOTAL counts from the controller and sends the text through the controller's notifier.
 * Mode counters drive the table and face-related tips, while scene and launch counters drive their
 * own milestone tips.
 */
package com.teltario.camera.assistant;

import com.teltario.camera.config.Mode;

public final class StatsChecker {

    private AssistantController controller = null;
    private AssistantNotifier notifier = null;

    public StatsChecker(AssistantController _controller) {
        controller = _controller;
        notifier = controller.getNotifier();
    }

    public final void onCounterChanged(Mode menuMode, String counterName, int value) {

        int curFaces = controller.getCount("FACE");
        int total = controller.getCount("TOTAL");

        if (counterName.startsWith("Mode.")) {
            // TOTAL is read when the message is handled, so for example 6000 shows the table and
            // 6001 does not.
            if (total % 3000 == 0) {
                notifier.showMessage(String.format("Show Statistical Table: %d", total));
            }

            if (menuMode == Mode.NORMAL) {
                if (curFaces > 0) {
                    // This posts another message for TOTAL.FACE, which later returns here and
                    // matches none of the named branches.
                    controller.increaseCount("TOTAL.FACE");

                    int totalFaces = controller.getCount("TOTAL.FACE");
                    if ((totalFaces > 0) && (totalFaces % 300 == 0))
                        notifier.showMessage(String.format("Try Beautification: %d", totalFaces));
                }

                if (curFaces >= 3 && curFaces <= 10) {
                    notifier.showMessage(String.format("Try All Smiles"));
                }

            }
        } else {

            if (counterName.equalsIgnoreCase("SCENE.HDR")) {
                // value is the count sent with the message; 600 triggers the tip and 601 does not.
                if (value % 300 == 0)
                    notifier.showMessage(String.format("Try HDR: %d", value));
            } else if (counterName.equalsIgnoreCase("SCENE.LL")) {
                if (value % 300 == 0)
                    notifier.showMessage(String.format("Try LL: %d", value));
            }else if (counterName.equalsIgnoreCase("TOTAL.LAUNCH")) {
                if (value % 1000 == 0)
                    notifier.showMessage(String.format("Show Statistical Table: %d", value));
            }
        }

    }

}
