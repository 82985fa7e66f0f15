/*
 * Holds beauty-filter settings as user levels indexed by BeautyProp ordinal and converts them to
 * processing values. Levels run on a 0 to 10 scale. computeValues scales each level by a
 * per-property top value and expands the chosen blush entry into three color components from
 * sBrushColorList. Any construction on an SDK at or below KITKAT swaps the shared top-value table
 * for all instances.
 */
package com.teltario.camera.burst;

import android.os.Build;

import com.teltario.camera.R;

import java.util.Arrays;

public final class BeautyParam {
    private static final int sBeautyPropNum = BeautyProp.values().length;
    public boolean propChanged[] = null;

    /**
     * Indexed by BeautyProp ordinal; the BlushColor1 slot holds a row index into sBrushColorList,
     * not a color.
     */
    public int values[] = null;

    private static int[] sBeautyLevelTopValue_FlawlessFace = new int[]{
        0,
        90,
        50,
        80,
        100,            // top value for blush level
        0,              // top value for blush color 1
        0,              // top value for blush color 2
        0,              // top value for blush color 3
        30              // top value for whiten level
    };

    private static int[] sBeautyLevelTopValue = new int[]{
        0,
        120,            // top value for skin smooth level
        50,             // top value for slender level
        80,             // top value for eye level
        100,            // top value for blush level
        0,              // top value for blush color 1
        0,              // top value for blush color 2
        0,              // top value for blush color 3
        100             // top value for whiten level
    };

    /**
     * There are eleven levels, so the scaling divisor in computeValues is length - 1 = 10 and the
     * middle index length / 2 is 5.
     */
    public static final float sBeautyLevelRange[] =
        new float[] {0,1,2,3,4,5,6,7,8,9,10};

    public static final String[] sBeautyLevelRangeString = 
        new String[] {"0","1","2","3","4","5","6","7","8","9","10"};

    /**
     * Each row holds an icon resource followed by red, green and blue; row 0 gives all-zero color
     * components.
     */
    public static final int[][] sBrushColorList = new int[][]{
        //  Brush icon          Color
        {   R.drawable.ic_beauty_btn_blush_no_color, 0,     0,      0       },
        {   R.drawable.ic_beauty_btn_blush_figure1,  248,   226,    232     },
        {   R.drawable.ic_beauty_btn_blush_figure2,  248,   173,    196     },
        {   R.drawable.ic_beauty_btn_blush_figure3,  234,   157,    165     },
        {   R.drawable.ic_beauty_btn_blush_figure4,  255,   155,    155     },
        {   R.drawable.ic_beauty_btn_blush_figure5,  235,   158,    142     },
        {   R.drawable.ic_beauty_btn_blush_figure6,  255,   191,    139     },
        {   R.drawable.ic_beauty_btn_blush_figure7,  247,   132,    105     },
        {   R.drawable.ic_beauty_btn_blush_figure8,  254,   61,     93      },
    };


    public enum BeautyProp {
        Null,
        SkinLevel,
        SlenderLevel,
        EyeLevel,
        BlushLevel,
        BlushColor1,
        BlushColor2,
        BlushColor3,
        SkinWhitenLevel
    }

    public BeautyParam(int origval[]) {

        propChanged = new boolean[sBeautyPropNum];
        Arrays.fill(propChanged, false);

        // The caller's array is kept by reference, not copied, so edits through values are visible
        // to the caller; null gets a fresh array filled with defaults.
        values = origval;
        if (values == null) {
            values = new int[sBeautyPropNum];
            resetDefaults();
        }

        // Reassigns the static table, so all instances, including ones created earlier, use the
        // older top values from then on.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
            sBeautyLevelTopValue = sBeautyLevelTopValue_FlawlessFace;
        }
    }

    public final void resetDefaults() {
        values[BeautyProp.Null.ordinal()] = 0;

        // Index 11 / 2 = 5 gives the middle level 5, and whiten uses the same default.
        values[BeautyProp.SkinLevel.ordinal()] =
            (int) sBeautyLevelRange[sBeautyLevelRange.length / 2];

        values[BeautyProp.SlenderLevel.ordinal()] =
            (int) sBeautyLevelRange[0];

        values[BeautyProp.EyeLevel.ordinal()] =
            (int) sBeautyLevelRange[0];

        values[BeautyProp.BlushLevel.ordinal()] =
            (int) sBeautyLevelRange[0];

        // default brush color
        values[BeautyProp.BlushColor1.ordinal()] = 0;

        values[BeautyProp.SkinWhitenLevel.ordinal()] =
            (int) sBeautyLevelRange[sBeautyLevelRange.length / 2];
    }

    protected final int[] computeValues() {

        if (values != null) {
            BeautyProp[] properties = BeautyProp.values();
            int currentBlushColorEntry = -1;
            // There is one output slot per property except Null, so property i goes to proc[i -
            // 1].
            int proc[] = new int[sBeautyPropNum - 1];

            for (int i = 1, e= properties.length; i < e; ++i) {
                switch(properties[i]) {
                    case SkinLevel:
                    case SlenderLevel:
                    case EyeLevel:
                    case BlushLevel:
                    case SkinWhitenLevel:
                        // For example, SkinLevel 5 with top value 120 gives 5 * 120 / 10 = 60, and
                        // under the older table it gives 5 * 90 / 10 = 45; integer division
                        // truncates the result.
                        proc[i - 1] = (values[i] * sBeautyLevelTopValue[i]) / (sBeautyLevelRange.length - 1);
                        break;
                    case BlushColor1:
                        // BlushColor1 comes before BlushColor2 and BlushColor3 in the enum, so the
                        // row index is set before those cases use it; row 2 yields 248, 173 and
                        // 196.
                        currentBlushColorEntry = values[i];
                        proc[i - 1] = sBrushColorList[currentBlushColorEntry][1];
                        break;
                    case BlushColor2:
                        proc[i - 1] = sBrushColorList[currentBlushColorEntry][2];
                        break;
                    case BlushColor3:
                        proc[i - 1] = sBrushColorList[currentBlushColorEntry][3];
                        break;
                }
            }

            return proc;
        }

        return null;
    }

}
