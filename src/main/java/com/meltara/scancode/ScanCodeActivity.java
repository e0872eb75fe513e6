package com.meltara.scancode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.meltara.steward.R;

import stubs.device.CameraSource;

/**
 * 扫码界面: decodes the camera's preview frames with zxing and returns the first code it reads in
 * the extra ScanCodeConstants.BARCODE (RESULT_OK); back returns RESULT_CANCELED.
 */
public class ScanCodeActivity extends Activity implements CameraSource.PreviewCallback {
    private final MultiFormatReader reader = new MultiFormatReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.steward_scan_code_activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        CameraSource.open(this);
    }

    @Override
    protected void onPause() {
        CameraSource.release();
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        if (isFinishing()) {
            return;
        }
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(luminance, width, height, 0, 0, width, height, false))));
            setResult(RESULT_OK, new Intent().putExtra(ScanCodeConstants.BARCODE, result.getText()));
            finish();
        } catch (ReaderException e) {
            // no code in this frame: wait for the next one
        } finally {
            reader.reset();
        }
    }
}
