/*
 * Keeps the last three readings in a ring buffer and recomputes their integer mean and population
 * standard deviation on every write. Slots start at -1 to mark them unfilled, which isInvalid
 * checks, and getPrevious reads back the slot written last.
 */
package com.teltario.camera.control.exposure;

final class SampleHistory {
    private int average;
    private double deviation;
    private int[] samples;
    private int index;
    final ExposureStabilizer owner;

    private SampleHistory(ExposureStabilizer owner) {
        this.owner = owner;
        average = 500;
        deviation = 0.0D;
        samples = new int[]{-1, -1, -1};
        index = 0;
    }

    SampleHistory(ExposureStabilizer owner, byte flag) {
        this(owner);
    }

    public final void addSample(int value) {
        int sum = 0;
        double variance = 0.0D;
        if (index >= 0 && index < samples.length) {
            samples[index] = value;
            for (int i = 0; i < samples.length; i++) {
                sum += samples[i];
            }
            // Integer division truncates: 100, 101, 101 give 302 / 3 = 100, and any -1
            // placeholders still count.
            average = sum / samples.length;
            int mean = average;
            for (int k = 0; k < samples.length; k++) {
                variance += Math.pow(samples[k] - mean, 2.0D);
            }

            deviation = Math.sqrt(variance / samples.length);
            if (index >= samples.length - 1 || index < 0) {
                index = 0;
                return;
            }

            index += 1;
        }
    }

    public final int getAverage() {
        return average;
    }

    public final double getDeviation() {
        return deviation;
    }

    public final boolean isInvalid() {
        int i = 0;
        // Only the first two slots are checked, so the buffer counts as filled after two writes.
        for (i = 0; i < samples.length - 1; i++) {
            if (samples[i] == -1) {
                return true;
            }
        }
        return false;
    }

    public final int getPrevious() {
        // Index 0 means the last write went to the final slot, or nothing has been written yet,
        // which yields -1.
        if (index == 0) {
            return samples[samples.length - 1];
        }

        if (index >= samples.length || index < 0) {
            return samples[0];
        }

        return samples[index - 1];
    }
}
