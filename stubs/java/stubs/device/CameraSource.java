package stubs.device;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the terminal's camera (a device): its preview frames, as luminance (one byte a pixel,
 * the Y plane of the camera's NV21 frames). A run feeds it a frame (feed) or an image file
 * (feedImage, or the system property "steward.camera.image" naming one, read when the camera
 * opens); the frame goes to the preview callback of whoever holds the camera.
 */
public final class CameraSource {

    public static final String IMAGE_PROPERTY = "steward.camera.image";

    public interface PreviewCallback {
        void onPreviewFrame(byte[] luminance, int width, int height);
    }

    private static PreviewCallback previewCallback;

    private CameraSource() {
    }

    public static void open(PreviewCallback callback) {
        synchronized (CameraSource.class) {
            previewCallback = callback;
        }
        String image = System.getProperty(IMAGE_PROPERTY);
        if (image != null && !image.isEmpty()) {
            try {
                feedImage(new File(image));
            } catch (IOException e) {
                System.out.println("[device camera] " + e);
            }
        }
    }

    public static synchronized void release() {
        previewCallback = null;
    }

    public static void feed(byte[] luminance, int width, int height) {
        PreviewCallback callback;
        synchronized (CameraSource.class) {
            callback = previewCallback;
        }
        if (callback != null) {
            callback.onPreviewFrame(luminance, width, height);
        }
    }

    public static void feedImage(File file) throws IOException {
        BufferedImage image = ImageIO.read(file);
        if (image == null) {
            throw new IOException("not an image: " + file);
        }
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int rgb = image.getRGB(x, y);
                luminance[y * width + x] = (byte) ((((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000);
            }
        }
        feed(luminance, width, height);
    }
}
