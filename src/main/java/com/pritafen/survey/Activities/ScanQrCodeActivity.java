/*
 * Launches the camera once in onCreate, receives its bitmap in onActivityResult, and decode turns
 * it into a result Intent through ZXing. After the camera returns the activity finishes, setting
 * RESULT_OK only when decode succeeded; otherwise the caller gets the default canceled result.
 */
package com.pritafen.survey.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.pritafen.survey.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the camera app for a photo and reads the registration QR code in it, whose text is
 * "cc=<company code>&code=<device code>". Returns RESULT_OK with the device code under "QR_CODE"
 * and the company code under "cc"; a photo without such a code returns nothing.
 */
public class ScanQrCodeActivity extends BaseActivity {

    private static final int REQUEST_PHOTO = 4410;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skipped when the activity is recreated, for example after rotation, so a second camera
        // is not launched over the first.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PHOTO);
        }
    }

    @Override
    protected boolean actionBarBackButton() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are left to the base class and do not finish the screen.
        if (requestCode != REQUEST_PHOTO) {
            return;
        }
        // A canceled capture finishes silently; only a photo without a usable code shows
        // QR_NOT_FOUND.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            // Without EXTRA_OUTPUT the camera returns only a small bitmap under "data", and that
            // is what gets scanned.
            Intent result = decode((Bitmap) data.getExtras().get("data"));
            if (result != null) {
                setResult(RESULT_OK, result);
            } else {
                Toast.makeText(this, R.string.QR_NOT_FOUND, Toast.LENGTH_LONG).show();
            }
        }
        finish();
    }

    private static Intent decode(Bitmap photo) {
        if (photo == null) {
            return null;
        }
        int width = photo.getWidth();
        int height = photo.getHeight();
        int[] pixels = new int[width * height];
        // Copies ARGB pixels row by row with a stride equal to the width, the layout
        // RGBLuminanceSource expects.
        photo.getPixels(pixels, 0, width, 0, 0, width, height);
        String text;
        try {
            text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
        Map<String, String> parts = new HashMap<>();
        for (String pair : text.split("&")) {
            // Limit 2 splits only on the first '=', so "code=a=b" keeps "a=b"; pairs without '='
            // are skipped and a repeated key keeps its last value.
            String[] keyValue = pair.split("=", 2);
            if (keyValue.length == 2) {
                parts.put(keyValue[0].trim(), keyValue[1].trim());
            }
        }
        if (parts.get("cc") == null || parts.get("code") == null) {
            return null;
        }
        return new Intent().putExtra("QR_CODE", parts.get("code")).putExtra("cc", parts.get("cc"));
    }
}
