/*
 * Builds lookup tables that turn a TestServices step enum constant into a small case number. Each
 * table is an int array sized to its enum's value count and indexed by the constant's ordinal, and
 * it holds 1, 2, 3 and so on in the order the constants are listed here. All tables are filled
 * once, by the static initialization that runs when the class is first used, and are then only
 * read by indexing. An entry never assigned keeps the array default 0, which no listed constant
 * receives, so 0 marks a constant without a case.
 */
package com.teltario.camera.util.test;

/**
 * Maps the ordinals of the TestServices step enums to the case indexes used when switching on them.
 */
/*package*/ class TestServicesSwitchMaps {

    /**
     * This table is allocated in its own declaration. Static initializers run in textual order, so
     * that happens before the static block writes into it. Sizing by values().length keeps every
     * ordinal of the enum in bounds, and a constant added to that enum later simply reads 0.
     */
    static final int[] MULTIPLE_ENTRY_STEP_MAP = new int[TestServices.MULTIPLE_ENTRY_STEP.values().length];
    /**
     * The remaining tables are blank finals, so each must be assigned exactly once inside the
     * static block before its entries are written, or the class does not compile. final fixes only
     * the array reference; the elements stay writable by any code in this package.
     */
    static final int[] COMPLEX_LEAVING_STEP_MAP;
    /**
     * The numbering is per table. The same constant name, such as C_CAPTURE, can map to different
     * numbers here and in the leaving variant.
     */
    static final int[] COMPLEX_STEP_MAP;
    static final int[] VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP;
    static final int[] VIDEO_CAPTURE_LEAVING_STEP_MAP;
    static final int[] STILL_CAPTURE_LEAVING_STEP_MAP;
    static final int[] VIDEO_SWITCH_CAPTURE_STEP_MAP;
    static final int[] STILL_SWITCH_CAPTURE_STEP_MAP;
    static final int[] VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP;
    static final int[] VIDEO_CAPTURE_STEP_MAP;
    static final int[] STILL_CAPTURE_STEP_MAP;
    static final int[] PAD_LANDSCAPE_SWITCHING_STEP_MAP;
    static final int[] SWITCHING_STEP_MAP;

    static {
        // A missing enum constant is skipped so the remaining entries still get mapped.
        try {
            // Number 1 is the first one used, because 0 is reserved for unmapped constants. If
            // C_SEND_STILL had ordinal 3, element 3 would become 1 and the other elements would
            // stay 0 unless set below.
            MULTIPLE_ENTRY_STEP_MAP[TestServices.MULTIPLE_ENTRY_STEP.C_SEND_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // Only these two constants of MULTIPLE_ENTRY_STEP are given numbers, so any other
            // constant of that enum reads 0.
            MULTIPLE_ENTRY_STEP_MAP[TestServices.MULTIPLE_ENTRY_STEP.C_SEND_VIDEO.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // Eighteen constants are numbered 1 through 18 by their position in this list, not by
        // their ordinals. C_OPEN_CAMERA maps to 18 wherever it is declared in its enum.
        COMPLEX_LEAVING_STEP_MAP = new int[TestServices.COMPLEX_LEAVING_STEP.values().length];
        try {
            // The field reference is resolved before the array store happens. If resolution throws
            // NoSuchFieldError, this element is never written and keeps 0, while the following try
            // blocks still run.
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_SWITCH_TO_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // C_FOCUS through C_FOCUS3 take the consecutive numbers 2 to 5. Changing any of these
            // values changes what a lookup of that constant returns.
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_FOCUS1.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_FOCUS2.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_FOCUS3.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            // C_CAPTURE is 6 here, but 3 in the COMPLEX_STEP table and 2 in the
            // STILL_CAPTURE_LEAVING_STEP table. A number must therefore always be read from the
            // table that belongs to the constant's own enum.
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE1.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE2.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // The stop and clear-viewer entries come in groups of three, numbered 9 to 11 and 12
            // to 14, just as the focus and capture entries do above.
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE_STOP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE_STOP1.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CAPTURE_STOP2.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CLEAR_VIEWER.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CLEAR_VIEWER1.ordinal()] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CLEAR_VIEWER2.ordinal()] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_RECORDING.ordinal()] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_RECORDING_STOP.ordinal()] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_CLOSE_CAMERA.ordinal()] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_LEAVING_STEP_MAP[TestServices.COMPLEX_LEAVING_STEP.C_OPEN_CAMERA.ordinal()] = 18;
        } catch (NoSuchFieldError e) {}
        // Nine constants are numbered 1 through 9. C_SWITCH_TO_VIDEO is listed here at 7, but it
        // is not listed in the COMPLEX_LEAVING_STEP table, whose numbers stop at 18.
        COMPLEX_STEP_MAP = new int[TestServices.COMPLEX_STEP.values().length];
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_SWITCH_TO_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_CAPTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_CAPTURE_STOP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_CLEAR_VIEWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_CLEAR_VIEWER1.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_RECORDING.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            COMPLEX_STEP_MAP[TestServices.COMPLEX_STEP.C_RECORDING_STOP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        // Twelve constants are numbered here. C_CAPTURE1 through C_CAPTURE5 occupy 4 to 8, and no
        // plain C_CAPTURE of this enum is listed.
        VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP = new int[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.values().length];
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_RECORDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CAPTURE1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CAPTURE2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CAPTURE3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CAPTURE4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CAPTURE5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            // C_RECORDING_STOP comes after the five capture entries, so it gets 9. In the
            // video-only table further down the same name gets 3.
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_RECORDING_STOP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CLEAR_VIEWER.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_CLOSE_CAMERA.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()] = 12;
        } catch (NoSuchFieldError e) {}
        // Five constants are numbered 1 to 5, in the order switch to video, recording, recording
        // stop, close camera and open camera.
        VIDEO_CAPTURE_LEAVING_STEP_MAP = new int[TestServices.VIDEO_CAPTURE_LEAVING_STEP.values().length];
        try {
            VIDEO_CAPTURE_LEAVING_STEP_MAP[TestServices.VIDEO_CAPTURE_LEAVING_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_LEAVING_STEP_MAP[TestServices.VIDEO_CAPTURE_LEAVING_STEP.C_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_LEAVING_STEP_MAP[TestServices.VIDEO_CAPTURE_LEAVING_STEP.C_RECORDING_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_LEAVING_STEP_MAP[TestServices.VIDEO_CAPTURE_LEAVING_STEP.C_CLOSE_CAMERA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_LEAVING_STEP_MAP[TestServices.VIDEO_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // This table mirrors the video leaving table with the same five numbers. Here 2 and 3 go
        // to the capture pair instead of the recording pair, so equal numbers stand for different
        // constants in the two tables.
        STILL_CAPTURE_LEAVING_STEP_MAP = new int[TestServices.STILL_CAPTURE_LEAVING_STEP.values().length];
        try {
            STILL_CAPTURE_LEAVING_STEP_MAP[TestServices.STILL_CAPTURE_LEAVING_STEP.C_SWITCH_TO_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_LEAVING_STEP_MAP[TestServices.STILL_CAPTURE_LEAVING_STEP.C_CAPTURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_LEAVING_STEP_MAP[TestServices.STILL_CAPTURE_LEAVING_STEP.C_CAPTURE_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_LEAVING_STEP_MAP[TestServices.STILL_CAPTURE_LEAVING_STEP.C_CLOSE_CAMERA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_LEAVING_STEP_MAP[TestServices.STILL_CAPTURE_LEAVING_STEP.C_OPEN_CAMERA.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        // Four constants are numbered, with C_SWITCH_CAMERA last at 4.
        VIDEO_SWITCH_CAPTURE_STEP_MAP = new int[TestServices.VIDEO_SWITCH_CAPTURE_STEP.values().length];
        try {
            VIDEO_SWITCH_CAPTURE_STEP_MAP[TestServices.VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_SWITCH_CAPTURE_STEP_MAP[TestServices.VIDEO_SWITCH_CAPTURE_STEP.C_RECORDING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_SWITCH_CAPTURE_STEP_MAP[TestServices.VIDEO_SWITCH_CAPTURE_STEP.C_RECORDING_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_SWITCH_CAPTURE_STEP_MAP[TestServices.VIDEO_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // This table has the same layout as the video switch table, with C_SWITCH_CAMERA also at
        // 4. It is still a separate array, because ordinals of two different enums are unrelated.
        STILL_SWITCH_CAPTURE_STEP_MAP = new int[TestServices.STILL_SWITCH_CAPTURE_STEP.values().length];
        try {
            STILL_SWITCH_CAPTURE_STEP_MAP[TestServices.STILL_SWITCH_CAPTURE_STEP.C_SWITCH_TO_STILL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_SWITCH_CAPTURE_STEP_MAP[TestServices.STILL_SWITCH_CAPTURE_STEP.C_CAPTURE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_SWITCH_CAPTURE_STEP_MAP[TestServices.STILL_SWITCH_CAPTURE_STEP.C_CAPTURE_STOP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_SWITCH_CAPTURE_STEP_MAP[TestServices.STILL_SWITCH_CAPTURE_STEP.C_SWITCH_CAMERA.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        // Eleven constants are numbered, and the list ends with C_END at 11.
        VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP = new int[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.values().length];
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_RECORDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CAPTURE1.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CAPTURE2.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CAPTURE3.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CAPTURE4.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CAPTURE5.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_RECORDING_STOP.ordinal()] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_CLEAR_VIEWER.ordinal()] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_RECORD_CAPTUREIMAGE_STEP_MAP[TestServices.VIDEO_RECORD_CAPTUREIMAGE_STEP.C_END.ordinal()] = 11;
        } catch (NoSuchFieldError e) {}
        // Six constants are numbered. C_FOCUS is at 2 and C_END closes the list at 6.
        VIDEO_CAPTURE_STEP_MAP = new int[TestServices.VIDEO_CAPTURE_STEP.values().length];
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_SWITCH_TO_VIDEO.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_RECORDING.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_RECORDING_STOP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_CLEAR_VIEWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            VIDEO_CAPTURE_STEP_MAP[TestServices.VIDEO_CAPTURE_STEP.C_END.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // This list starts with C_WAIT at 1 rather than with a mode switch, and C_END closes it at
        // 6.
        STILL_CAPTURE_STEP_MAP = new int[TestServices.STILL_CAPTURE_STEP.values().length];
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_WAIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_FOCUS.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_CAPTURE.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_CAPTURE_STOP.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_CLEAR_VIEWER.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            STILL_CAPTURE_STEP_MAP[TestServices.STILL_CAPTURE_STEP.C_END.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        // Two constants are numbered: C_WAIT gets 1 and SWITCHING gets 2.
        PAD_LANDSCAPE_SWITCHING_STEP_MAP = new int[TestServices.PAD_LANDSCAPE_SWITCHING_STEP.values().length];
        try {
            PAD_LANDSCAPE_SWITCHING_STEP_MAP[TestServices.PAD_LANDSCAPE_SWITCHING_STEP.C_WAIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            PAD_LANDSCAPE_SWITCHING_STEP_MAP[TestServices.PAD_LANDSCAPE_SWITCHING_STEP.SWITCHING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        // The numbering is the same as in the table above, yet this needs its own array sized from
        // SWITCHING_STEP. Indexing the other table with this enum's ordinals could read a wrong
        // entry or go out of bounds.
        SWITCHING_STEP_MAP = new int[TestServices.SWITCHING_STEP.values().length];
        try {
            SWITCHING_STEP_MAP[TestServices.SWITCHING_STEP.C_WAIT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            // This is the last write. Once the static block completes, Java class initialization
            // makes the filled tables visible to every thread that then uses the class.
            SWITCHING_STEP_MAP[TestServices.SWITCHING_STEP.SWITCHING.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
