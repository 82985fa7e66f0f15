package com.teltario.camera.start;

import com.teltario.camera.cambase.FeatureGifEncoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the vendor GIF encoder (FeatureBase's libraries), worked out from FeatureGifEncoder and
 * FeatureGifSaver: init opens the output file, each JPEG frame is drawn at the asked size, turned by the asked
 * orientation and written as one frame of an animated, looping GIF (javax.imageio), and close ends the file.
 * Every call answers success (0) unless the file can't be written or a frame is no JPEG.
 */
@Implements(FeatureGifEncoder.class)
public class ShadowFeatureGifEncoder {
    private ImageWriter writer;
    private ImageOutputStream out;
    private int width, height, delay, orientation;

    /** FeatureGifEncoder passes 166 as the fifth argument: the time of a frame, in ms. */
    @Implementation
    protected int init(String path, int width, int height, int colours, int frameMillis, boolean firstLoop, int orientation) {
        try {
            close();
            out = ImageIO.createImageOutputStream(new File(path));
            writer = ImageIO.getImageWritersByFormatName("gif").next();
            writer.setOutput(out);
            writer.prepareWriteSequence(null);
        } catch (IOException | RuntimeException e) {
            return -1;
        }
        this.width = width;
        this.height = height;
        this.delay = Math.max(1, frameMillis / 10);
        this.orientation = orientation;
        return 0;
    }

    @Implementation
    protected int addFrameFromFile(String jpegPath) {
        try {
            return addFrameFromBuffer(Files.readAllBytes(new File(jpegPath).toPath()));
        } catch (IOException e) {
            return -1;
        }
    }

    @Implementation
    protected int addFrameFromBuffer(byte[] jpeg) {
        BufferedImage image = VendorImages.read(jpeg);
        if (writer == null || image == null) {
            return -1;
        }
        BufferedImage frame = VendorImages.rotated(VendorImages.scaled(image, width, height), orientation);
        try {
            IIOMetadata meta = writer.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(frame), null);
            String format = meta.getNativeMetadataFormatName();
            IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(format);
            IIOMetadataNode control = child(root, "GraphicControlExtension");
            control.setAttribute("disposalMethod", "none");
            control.setAttribute("userInputFlag", "FALSE");
            control.setAttribute("transparentColorFlag", "FALSE");
            control.setAttribute("delayTime", Integer.toString(delay));
            control.setAttribute("transparentColorIndex", "0");
            IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
            loop.setAttribute("applicationID", "NETSCAPE");
            loop.setAttribute("authenticationCode", "2.0");
            loop.setUserObject(new byte[] {1, 0, 0});
            child(root, "ApplicationExtensions").appendChild(loop);
            meta.setFromTree(format, root);
            writer.writeToSequence(new IIOImage(frame, null, meta), null);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** The metadata tree's node of that name, added when the tree has none. */
    private static IIOMetadataNode child(IIOMetadataNode root, String name) {
        for (int i = 0; i < root.getLength(); i++) {
            if (root.item(i).getNodeName().equals(name)) {
                return (IIOMetadataNode) root.item(i);
            }
        }
        IIOMetadataNode node = new IIOMetadataNode(name);
        root.appendChild(node);
        return node;
    }

    @Implementation
    protected void close() {
        try {
            if (writer != null) {
                writer.endWriteSequence();
            }
            if (out != null) {
                out.close();
            }
        } catch (IOException | RuntimeException e) {
            // a file that can't be finished stays as far as it was written
        } finally {
            writer = null;
            out = null;
        }
    }
}
