package com.teltario.camera.start;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.BaseObj;
import android.renderscript.FieldPacker;
import android.renderscript.Matrix4f;
import android.renderscript.RenderScript;
import android.renderscript.Script;
import android.renderscript.ScriptC;
import android.renderscript.ScriptIntrinsicBlend;
import android.renderscript.ScriptIntrinsicBlur;
import android.renderscript.ScriptIntrinsicColorMatrix;
import android.renderscript.ScriptIntrinsicYuvToRGB;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;

/**
 * The phone's RenderScript (the start's phone; registered in robolectric.properties): Robolectric gives contexts,
 * types and allocations ids but keeps no pixels and runs no kernel, and refuses a compiled script (ScriptC). Here an
 * allocation keeps its cells (ARGB, or the bytes copied in), and the kernels the app runs do their work in plain Java:
 * the intrinsics YuvToRGB (NV21), Blur (a box blur of the radius), Blend (DST_IN, DST_OVER) and ColorMatrix, and the
 * app's compiled scripts, known by their raw resource as the device knows them: "mask" (the tilt-shift mask's alpha:
 * clear inside the band or circle that invoke 0 or 1 sets, blurred past it and the gradient radius, var 7) and
 * "asusimageprocessing" (its kernel fills the output, scaled, from the input allocation bound to var 0).
 */
public final class PhoneRenderScript {
    private PhoneRenderScript() {
    }

    /** An allocation's cells. */
    @Implements(Allocation.class)
    public static class Cells {
        @RealObject
        Allocation real;
        int[] argb;
        byte[] bytes;

        int[] argb() {
            if (argb == null) {
                argb = new int[real.getType().getX() * real.getType().getY()];
            }
            return argb;
        }

        @Implementation
        protected void copyFrom(byte[] data) {
            bytes = data.clone();
        }

        @Implementation
        protected void copyFrom(Allocation from) {
            System.arraycopy(cells(from).argb(), 0, argb(), 0, argb().length);
        }

        /** A frame sent to the allocation's surface: a user sees the preview it renders. */
        @Implementation
        protected void ioSend() {
            Shadow.directlyOn(real, Allocation.class, "ioSend");
            framesSent.incrementAndGet();
        }

        @Implementation
        protected void copyTo(Bitmap bitmap) {
            int width = real.getType().getX();
            bitmap.setPixels(argb(), 0, width, 0, 0, width, real.getType().getY());
        }
    }

    private static final java.util.concurrent.atomic.AtomicInteger framesSent = new java.util.concurrent.atomic.AtomicInteger();

    /** The frames that allocations have sent to their surfaces. */
    public static int framesSent() {
        return framesSent.get();
    }

    static Cells cells(Object allocation) {
        return Shadow.extract(allocation);
    }

    /** A script's bound values and its kernels. */
    @Implements(Script.class)
    public static class Kernels {
        @RealObject
        Script real;
        final Map<Integer, Object> vars = new HashMap<>();
        String name;
        int invoked = -1;
        float[] args;

        @Implementation
        protected void setVar(int index, float v) {
            vars.put(index, v);
        }

        @Implementation
        protected void setVar(int index, int v) {
            vars.put(index, v);
        }

        @Implementation
        protected void setVar(int index, BaseObj o) {
            vars.put(index, o);
        }

        @Implementation
        protected void invoke(int slot, FieldPacker v) {
            ByteBuffer packed = ByteBuffer.wrap(v.getData()).order(ByteOrder.LITTLE_ENDIAN);
            args = new float[v.getData().length / 4];
            for (int i = 0; i < args.length; i++) {
                args[i] = packed.getFloat();
            }
            invoked = slot;
        }

        @Implementation
        protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, Script.LaunchOptions sc) {
            if (real instanceof ScriptIntrinsicYuvToRGB) {
                yuvToRgb(cells(vars.get(0)), cells(aout));
            } else if (real instanceof ScriptIntrinsicBlur) {
                Cells in = cells(vars.get(1));
                cells(aout).argb = blur(in.argb(), in.real.getType().getX(), Math.round((Float) vars.get(0)));
            } else if (real instanceof ScriptIntrinsicBlend) {
                blend(slot, cells(ain).argb(), cells(aout).argb());
            } else if (real instanceof ScriptIntrinsicColorMatrix) {
                Matrix4f matrix = ReflectionHelpers.getField(real, "mMatrix");
                colorMatrix(matrix.getArray(), cells(ain).argb(), cells(aout).argb());
            } else if ("mask".equals(name)) {
                mask(cells(ain));
            } else if ("asusimageprocessing".equals(name)) {
                scale(cells(vars.get(0)), cells(aout));
            }
        }

        /** The tilt-shift mask: alpha 0 within the focus radius of the band (or circle), rising to 255 over var 7. */
        private void mask(Cells out) {
            int width = out.real.getType().getX();
            int[] cells = out.argb();
            float gradient = Math.max(1f, (Float) vars.getOrDefault(7, 1f));
            for (int i = 0; i < cells.length && args != null; i++) {
                float x = i % width, y = i / width;
                float distance = invoked == 0 ? Math.abs(args[0] * x + args[1] * y + args[2]) - args[3]
                        : (float) Math.hypot(x - args[0], y - args[1]) - args[2];
                int alpha = Math.round(255 * Math.max(0f, Math.min(1f, distance / gradient)));
                cells[i] = alpha * 0x01010101;
            }
        }
    }

    /** A compiled script: known by the name of the raw resource that holds its code. */
    @Implements(ScriptC.class)
    public static class Compiled extends Kernels {
        @Implementation
        protected void __constructor__(RenderScript rs, Resources resources, int resourceId) {
            name = resources.getResourceEntryName(resourceId);
            ReflectionHelpers.callInstanceMethod(BaseObj.class, real, "setID",
                    ReflectionHelpers.ClassParameter.from(long.class, (long) name.hashCode() | 1L << 32));
        }
    }

    static void yuvToRgb(Cells nv21, Cells out) {
        int width = out.real.getType().getX(), height = out.real.getType().getY();
        int[] cells = out.argb();
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21.bytes[y * width + x] & 0xFF;
                int uv = width * height + (y / 2) * width + (x & ~1);
                int v = (nv21.bytes[uv] & 0xFF) - 128, u = (nv21.bytes[uv + 1] & 0xFF) - 128;
                cells[y * width + x] = 0xFF000000 | clamp(luma + 1.402f * v) << 16
                        | clamp(luma - 0.344f * u - 0.714f * v) << 8 | clamp(luma + 1.772f * u);
            }
        }
    }

    static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** A box blur of the radius, along the rows and then the columns. */
    static int[] blur(int[] cells, int width, int radius) {
        int height = cells.length / width;
        int[] rows = new int[cells.length], out = new int[cells.length];
        for (int i = 0; i < cells.length; i++) {
            int x = i % width, row = i - x;
            rows[i] = average(cells, row + Math.max(0, x - radius), row + Math.min(width - 1, x + radius), 1);
        }
        for (int i = 0; i < cells.length; i++) {
            int x = i % width, y = i / width;
            out[i] = average(rows, Math.max(0, y - radius) * width + x, Math.min(height - 1, y + radius) * width + x, width);
        }
        return out;
    }

    private static int average(int[] cells, int from, int to, int step) {
        int a = 0, r = 0, g = 0, b = 0, count = (to - from) / step + 1;
        for (int i = from; i <= to; i += step) {
            a += cells[i] >>> 24;
            r += cells[i] >> 16 & 0xFF;
            g += cells[i] >> 8 & 0xFF;
            b += cells[i] & 0xFF;
        }
        return (a / count) << 24 | (r / count) << 16 | (g / count) << 8 | b / count;
    }

    /** Porter-Duff on premultiplied cells: DST_OVER (slot 4) and DST_IN (slot 6). */
    static void blend(int slot, int[] in, int[] out) {
        for (int i = 0; i < out.length; i++) {
            int result = 0;
            for (int c = 0; c < 4; c++) {
                int src = in[i] >>> (c * 8) & 0xFF, dst = out[i] >>> (c * 8) & 0xFF;
                int value = slot == 6 ? dst * (in[i] >>> 24) / 255 : dst + src * (255 - (out[i] >>> 24)) / 255;
                result |= Math.min(255, value) << (c * 8);
            }
            out[i] = result;
        }
    }

    /** out.rgb = matrix * in.rgb (the matrix's column x gives input channel x's share of each output channel). */
    static void colorMatrix(float[] m, int[] in, int[] out) {
        for (int i = 0; i < out.length; i++) {
            int r = in[i] >> 16 & 0xFF, g = in[i] >> 8 & 0xFF, b = in[i] & 0xFF;
            out[i] = in[i] & 0xFF000000 | clamp(m[0] * r + m[4] * g + m[8] * b) << 16
                    | clamp(m[1] * r + m[5] * g + m[9] * b) << 8 | clamp(m[2] * r + m[6] * g + m[10] * b);
        }
    }

    /** Fills the output from the input, scaled to the output's size. */
    static void scale(Cells in, Cells out) {
        int inWidth = in.real.getType().getX(), inHeight = in.real.getType().getY();
        int width = out.real.getType().getX(), height = out.real.getType().getY();
        int[] cells = out.argb();
        for (int i = 0; i < cells.length; i++) {
            cells[i] = in.argb()[(i / width * inHeight / height) * inWidth + i % width * inWidth / width];
        }
    }
}
