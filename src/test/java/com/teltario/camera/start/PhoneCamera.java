package com.teltario.camera.start;

import android.hardware.Camera;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.TempDirectory;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

/**
 * The phone's camera (the start's phone; registered in robolectric.properties): Robolectric's camera shadow, whose
 * takePicture (3 and 4 arguments) delivers as a device does, later, on the looper of the thread that opened the
 * camera: shutter, raw (null), postview when a postview callback is given (an NV21 frame of the thumbnail size),
 * and a real JPEG of the picture size in the Parameters (the scene before the lens, setScene, grey when none), whose EXIF orientation is the Parameters' "rotation" (as a driver
 * writes it, the pixels left unturned) and whose GPS tags are the fix the Parameters carry (withGps). When the Parameters
 * carry a burst count (the app's "burst-num" or "num-snaps-per-shutter"), one takePicture delivers that many JPEGs;
 * stopPreview ends a shot, as on a device, where
 * it drops the callbacks of the picture in flight (nothing more of it comes, not after a new preview either). While the preview
 * runs, the preview callback gets an NV21 frame of the preview size ten times a second (real time), on the
 * same looper: the scene before the lens (setScene), grey when none is set; a one-shot callback gets one.
 * Each frame also reaches the preview texture (its frame-available listener), and while face detection runs and
 * faces are before the lens (setFaces), it reports them. autoFocus answers success after 100 ms (not after cancelAutoFocus).
 * A new zoom in the Parameters is reported to the zoom listener, stopped there, once the lens has moved (100 ms after
 * the last new zoom).
 * While the app has its light detection on, the Parameters tell the light before the lens (setLight).
 * A camera ends with the test that last opened it or started its preview, released or not: no frame, picture, focus or zoom
 * of it comes in a later test (unless the app, which keeps its camera in a static holder, starts its preview there again).
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {
    private static final String[] BURST_KEYS = {"burst-num", "num-snaps-per-shutter"};
    private static byte[] jpeg = new byte[0];
    private static String jpegSize = "";
    private static byte[] jpegScene;
    private static volatile byte[] scene;
    private static volatile Camera.Face[] faces = new Camera.Face[0];
    private static volatile String light;

    @RealObject private Camera camera;
    private Looper looper;
    /** The test that last opened the camera or started its preview (Robolectric's folder of the test). */
    private TempDirectory test;
    private int pictures;
    private String pictureParameters;
    /** The takePicture whose callbacks the camera holds (a newer one or stopPreview drops them). */
    private volatile int shot;
    private int shots;
    private int previewFrames;
    private Camera.PreviewCallback callback;
    private boolean oneShot;
    private volatile Thread frames;
    private Camera.FaceDetectionListener faceListener;
    private android.graphics.SurfaceTexture texture;
    private boolean detectingFaces;
    private Camera.OnZoomChangeListener zoomListener;
    private int zoom;
    private Handler lens;

    @Implementation
    protected static Camera open(int cameraId) {
        Camera camera = ShadowCamera.open(cameraId);
        ((PhoneCamera) Shadow.extract(camera)).looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        ((PhoneCamera) Shadow.extract(camera)).test = RuntimeEnvironment.getTempDirectory();
        return camera;
    }

    @Implementation
    protected static Camera open() {
        return open(0);
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        takePicture(shutter, raw, null, jpeg);
    }

    @Implementation
    protected void takePicture(final Camera.ShutterCallback shutter, final Camera.PictureCallback raw,
            final Camera.PictureCallback postview, final Camera.PictureCallback jpeg) {
        Camera.Parameters parameters = camera.getParameters();
        pictureParameters = parameters.flatten();
        int count = 1;
        for (String key : BURST_KEYS) {
            if (parameters.get(key) != null) {
                count = Math.max(count, parameters.getInt(key));
            }
        }
        final byte[] data = withGps(withOrientation(jpegOf(parameters.getPictureSize().width,
                parameters.getPictureSize().height, parameters.getPreviewSize()), parameters.get("rotation") == null ? 0 : parameters.getInt("rotation")),
                parameters);
        // the postview: a grey NV21 frame of the JPEG thumbnail's size (none without one)
        final byte[] post = parameters.get("jpeg-thumbnail-width") == null ? null
                : new byte[parameters.getJpegThumbnailSize().width * parameters.getJpegThumbnailSize().height * 3 / 2];
        if (post != null) {
            java.util.Arrays.fill(post, (byte) 128);
        }
        final int frames = count;
        final Handler handler = new Handler(looper);
        final int mine = ++shot;
        shots++;
        // the sensor takes its time: the first picture 150 ms after the call, a burst's next ones at 30 a second
        Thread sensor = new Thread(() -> {
            for (int i = 0; i < frames && shot == mine; i++) {
                try {
                    Thread.sleep(i == 0 ? 150 : 33);
                } catch (InterruptedException e) {
                    return;
                }
                handler.post(() -> {
                    // as Camera.stopPreview drops the callbacks of a picture in flight, a stopped shot delivers no more
                    if (ended() || shot != mine) {
                        return;
                    }
                    if (shutter != null) shutter.onShutter();
                    if (raw != null) raw.onPictureTaken(null, camera);
                    if (postview != null) postview.onPictureTaken(post, camera);
                    if (jpeg != null) jpeg.onPictureTaken(data, camera);
                    pictures++;
                });
            }
        }, "phone camera sensor");
        sensor.setDaemon(true);
        sensor.start();
    }

    /** The lens focuses in 100 ms and says so on the camera's looper, unless released or cancelled by then. */
    @Implementation
    @Override
    protected void autoFocus(final Camera.AutoFocusCallback callback) {
        super.autoFocus(callback);
        new Handler(looper).postDelayed(() -> {
            if (!ended() && hasRequestedAutoFocus()) invokeAutoFocusCallback(true, camera);
        }, 100);
    }

    @Implementation
    protected void setZoomChangeListener(Camera.OnZoomChangeListener listener) {
        zoomListener = listener;
    }

    /** The lens moves to a new zoom and, once there (a newer zoom on the way sends it on), says where it stopped. */
    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        super.setParameters(parameters);
        if (parameters.getZoom() != zoom && zoomListener != null) {
            lens = lens != null ? lens : new Handler(looper);
            lens.removeCallbacks(zoomReached);
            lens.postDelayed(zoomReached, 100);
        }
        zoom = parameters.getZoom();
    }

    private final Runnable zoomReached = () -> {
        if (!ended() && zoomListener != null) zoomListener.onZoomChange(zoom, true, camera);
    };

    /** Released, or the test that last opened it or started its preview has ended (its looper runs the next test now). */
    private boolean ended() {
        return isReleased() || test != RuntimeEnvironment.getTempDirectory();
    }

    @Implementation
    @Override
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        oneShot = false;
        this.callback = callback;
    }

    @Implementation
    @Override
    protected void setPreviewCallbackWithBuffer(Camera.PreviewCallback callback) {
        super.setPreviewCallbackWithBuffer(callback);
        oneShot = false;
        this.callback = callback;
    }

    @Implementation
    @Override
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShot = true;
        this.callback = callback;
    }

    @Implementation
    @Override
    protected void stopPreview() {
        super.stopPreview();
        shot++;
    }

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        test = RuntimeEnvironment.getTempDirectory();
        final Thread pump = new Thread(() -> {
            // until the preview stops, the camera is released or its test or looper ends (or a newer start runs)
            Handler handler = new Handler(looper);
            while (isPreviewing() && !ended() && frames == Thread.currentThread() && handler.post(this::deliverFrame)) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }, "phone camera preview");
        frames = pump;
        pump.setDaemon(true);
        pump.start();
    }

    private void deliverFrame() {
        if (!isPreviewing() || ended()) {
            return;
        }
        previewFrames++;
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null) {
            // the app's thread is writing the Parameters at this moment (the shadow's copy is read half-written):
            // a device's sensor only drops this frame
            return;
        }
        byte[] seen = scene, frame;
        if (seen != null && seen.length == size.width * size.height * 3 / 2) {
            frame = seen.clone();
        } else {
            frame = new byte[size.width * size.height * 3 / 2];
            java.util.Arrays.fill(frame, (byte) 128);
        }
        invokePreviewCallback(frame);
        if (texture != null) {
            org.robolectric.util.ReflectionHelpers.callStaticMethod(android.graphics.SurfaceTexture.class, "postEventFromNative",
                    org.robolectric.util.ReflectionHelpers.ClassParameter.from(java.lang.ref.WeakReference.class,
                            new java.lang.ref.WeakReference<>(texture)));
        }
        if (detectingFaces && faceListener != null && faces.length > 0) {
            faceListener.onFaceDetection(faces.clone(), camera);
        }
    }

    @Implementation
    protected void setPreviewTexture(android.graphics.SurfaceTexture surfaceTexture) {
        texture = surfaceTexture;
    }

    @Implementation
    protected void setFaceDetectionListener(Camera.FaceDetectionListener listener) {
        faceListener = listener;
    }

    @Implementation
    protected void startFaceDetection() {
        detectingFaces = true;
    }

    @Implementation
    protected void stopFaceDetection() {
        detectingFaces = false;
    }

    /** While the app has the driver's light detection on (detect_light), its Parameters tell the scene's light (detect_mode). */
    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (light != null && "on".equals(parameters.get("detect_light"))) {
            parameters.set("detect_mode", light);
        }
        return parameters;
    }

    /** The light the driver finds before the lens (detect_mode bits: 1 backlight, 2 hi-light, 4 HDR, 8 low light; null: none found). */
    public static void setLight(String detected) {
        light = detected;
    }

    /** The faces before the lens, in the driver's coordinates (-1000..1000); none when called without any. */
    public static void setFaces(Camera.Face... seen) {
        faces = seen;
    }

    /** Hands the frame to the preview callback, as the camera does (a one-shot callback once). */
    @Override
    public void invokePreviewCallback(byte[] frame) {
        Camera.PreviewCallback to = callback;
        if (to == null) {
            return;
        }
        if (oneShot) {
            setPreviewCallback(null);
        }
        to.onPreviewFrame(frame, camera);
    }

    /** What the lens sees: an NV21 frame of the preview size that the preview frames and pictures carry (null: a grey scene). */
    public static void setScene(byte[] nv21) {
        scene = nv21;
    }

    /** The preview frames this camera has made (delivered to the preview callback when one is set). */
    public int getPreviewFrameCount() {
        return previewFrames;
    }

    /** The Parameters the last picture was taken with (null before one). */
    public Camera.Parameters getPictureParameters() {
        Camera.Parameters taken = org.robolectric.util.ReflectionHelpers.callConstructor(Camera.Parameters.class,
                org.robolectric.util.ReflectionHelpers.ClassParameter.from(Camera.class, camera));
        taken.unflatten(pictureParameters);
        return pictureParameters == null ? null : taken;
    }

    /** The pictures asked of this camera (takePicture calls; a burst is one). */
    public int getShotCount() {
        return shots;
    }

    /** The JPEGs this camera has delivered (their callbacks have returned). */
    public int getPictureCount() {
        return pictures;
    }

    /**
     * The JPEG with an EXIF segment (APP1, after the JFIF header) whose only tag is the orientation of the rotation
     * (0, 90, 180, 270 degrees clockwise: 1, 6, 3, 8).
     */
    static byte[] withOrientation(byte[] jpeg, int rotation) {
        int tag = rotation == 90 ? 6 : rotation == 180 ? 3 : rotation == 270 ? 8 : 1;
        byte[] exif = {(byte) 0xFF, (byte) 0xE1, 0, 34, 'E', 'x', 'i', 'f', 0, 0,
            'M', 'M', 0, 42, 0, 0, 0, 8, 0, 1, 0x01, 0x12, 0, 3, 0, 0, 0, 1, 0, (byte) tag, 0, 0, 0, 0, 0, 0};
        // after SOI and the JFIF segment (its length at 4..5)
        int at = 4 + ((jpeg[4] & 0xFF) << 8 | (jpeg[5] & 0xFF));
        byte[] out = new byte[jpeg.length + exif.length];
        System.arraycopy(jpeg, 0, out, 0, at);
        System.arraycopy(exif, 0, out, at, exif.length);
        System.arraycopy(jpeg, at, out, at + exif.length, jpeg.length - at);
        return out;
    }

    /**
     * The JPEG with the GPS tags of the fix in the Parameters (gps-latitude, gps-longitude, gps-altitude, gps-timestamp,
     * gps-processing-method, as the app sets them) added to its EXIF, as a device's camera writes them; without a fix,
     * unchanged.
     */
    static byte[] withGps(byte[] jpeg, Camera.Parameters parameters) {
        if (parameters.get("gps-latitude") == null || parameters.get("gps-longitude") == null) {
            return jpeg;
        }
        try {
            File file = File.createTempFile("picture", ".jpg");
            Files.write(file.toPath(), jpeg);
            ExifInterface exif = new ExifInterface(file.getPath());
            double latitude = Double.parseDouble(parameters.get("gps-latitude"));
            double longitude = Double.parseDouble(parameters.get("gps-longitude"));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, degrees(latitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, degrees(longitude));
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
            if (parameters.get("gps-altitude") != null) {
                double altitude = Double.parseDouble(parameters.get("gps-altitude"));
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, Math.round(Math.abs(altitude) * 1000) + "/1000");
                exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, altitude < 0 ? "1" : "0");
            }
            if (parameters.get("gps-timestamp") != null) {
                // the UTC date and time (ExifInterface takes the time as hh:mm:ss and writes its rationals)
                String[] utc = DateTimeFormatter.ofPattern("yyyy:MM:dd HH:mm:ss").withZone(ZoneOffset.UTC)
                        .format(Instant.ofEpochSecond(Long.parseLong(parameters.get("gps-timestamp")))).split(" ");
                exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, utc[0]);
                exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, utc[1]);
            }
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, parameters.get("gps-processing-method"));
            exif.saveAttributes();
            byte[] out = Files.readAllBytes(file.toPath());
            file.delete();
            return out;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An angle as EXIF writes it: its degrees, minutes and seconds, each a rational. */
    private static String degrees(double angle) {
        double minutes = (Math.abs(angle) - (int) Math.abs(angle)) * 60;
        long seconds = Math.round((minutes - (int) minutes) * 60 * 10000);
        return (int) Math.abs(angle) + "/1," + (int) minutes + "/1," + seconds + "/10000";
    }

    /** A real JPEG of the size (a grey frame), made once for each size. */
    static byte[] jpegOf(int width, int height) {
        return jpegOf(width, height, null);
    }

    /**
     * A real JPEG of the size: the scene before the lens (setScene: its NV21 frame's brightness, scaled) when the frame
     * has the preview size given, else a grey frame; made once for each size and scene.
     */
    static synchronized byte[] jpegOf(int width, int height, Camera.Size preview) {
        byte[] seen = preview != null && scene != null && scene.length == preview.width * preview.height * 3 / 2 ? scene : null;
        String key = width + "x" + height;
        if (!key.equals(jpegSize) || seen != jpegScene) {
            BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = image.createGraphics();
            g.setColor(Color.GRAY);
            g.fillRect(0, 0, width, height);
            g.dispose();
            for (int y = 0; seen != null && y < height; y++) {
                for (int x = 0; x < width; x++) {
                    image.setRGB(x, y, (seen[y * preview.height / height * preview.width + x * preview.width / width] & 0xFF) * 0x010101);
                }
            }
            jpegScene = seen;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                ImageIO.write(image, "jpg", out);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            jpeg = out.toByteArray();
            jpegSize = key;
        }
        return jpeg;
    }
}
