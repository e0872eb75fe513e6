package com.meltara.scancode;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meltara.steward.R;

/**
 * 扫码界面: decodes the camera's preview frames with zxing and returns the first code it reads in
 * the extra ScanCodeConstants.BARCODE (RESULT_OK); back returns RESULT_CANCELED.
 */
public class ScanCodeActivity extends Activity implements Camera.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steward_scan_code_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    @Override
    protected void onPause() {
        camera.setPreviewCallback(null);
        camera.release();
        camera = null;
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] frame, Camera camera) {
        if (isFinishing()) {
            return;
        }
        // NV21 frames: the first width x height bytes are the luminance
        Camera.Size size = camera.getParameters().getPreviewSize();
        int width = size.width;
        int height = size.height;
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(frame, width, height, 0, 0, width, height, false))));
            setResult(RESULT_OK, new Intent().putExtra(ScanCodeConstants.BARCODE, result.getText()));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }
}
