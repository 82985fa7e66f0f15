package com.teltario.camera.start;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Image work that the vendor libraries' stand-ins share (javax.imageio on the host). */
final class VendorImages {
    private VendorImages() {
    }

    /** The JPEG's image, or null when the bytes are no image. */
    static BufferedImage read(byte[] jpeg) {
        try {
            return jpeg == null ? null : ImageIO.read(new ByteArrayInputStream(jpeg));
        } catch (IOException e) {
            return null;
        }
    }

    /** The image drawn at the asked size (a plain copy when it has it already). */
    static BufferedImage scaled(BufferedImage image, int width, int height) {
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        return out;
    }

    /** An NV21 frame (a camera's preview format) of the given size, or null when the bytes are too few. */
    static BufferedImage nv21(byte[] data, int width, int height) {
        if (data == null || width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
            return null;
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int uv = width * height + (y / 2) * width + (x & ~1);
                float l = (data[y * width + x] & 0xff), v = (data[uv] & 0xff) - 128, u = (data[uv + 1] & 0xff) - 128;
                out.setRGB(x, y, clamp(l + 1.402f * v) << 16 | clamp(l - 0.344f * u - 0.714f * v) << 8 | clamp(l + 1.772f * u));
            }
        }
        return out;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** The image turned clockwise by a multiple of 90 degrees. */
    static BufferedImage rotated(BufferedImage image, int degrees) {
        int turns = ((degrees / 90) % 4 + 4) % 4;
        boolean swap = turns % 2 == 1;
        int w = image.getWidth(), h = image.getHeight();
        BufferedImage out = new BufferedImage(swap ? h : w, swap ? w : h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        g.rotate(Math.toRadians(turns * 90), out.getWidth() / 2.0, out.getHeight() / 2.0);
        g.drawImage(image, (out.getWidth() - w) / 2, (out.getHeight() - h) / 2, null);
        g.dispose();
        return out;
    }

    /** The images side by side, left to right, each drawn at the first one's height. */
    static BufferedImage sideBySide(java.util.List<BufferedImage> images) {
        int height = images.get(0).getHeight(), width = 0;
        for (BufferedImage image : images) {
            width += image.getWidth() * height / image.getHeight();
        }
        BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = out.createGraphics();
        int x = 0;
        for (BufferedImage image : images) {
            int w = image.getWidth() * height / image.getHeight();
            g.drawImage(image, x, 0, w, height, null);
            x += w;
        }
        g.dispose();
        return out;
    }

    static byte[] jpeg(BufferedImage image) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Writes the bytes to the path; false when the path can't be written. */
    static boolean write(String path, byte[] data) {
        try {
            Files.write(new File(path).toPath(), data);
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
