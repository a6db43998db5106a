// Stand-in for the Android Image Cropper library class of this name (not served): it centre-crops to the aspect ratio without a crop UI.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops the source at once: the largest centred area of the aspect ratio (when fixed), scaled
 * into the min/max result size, written as JPEG to the cache dir and returned as a file Uri.
 */
public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        try {
            Bitmap src;
            try (InputStream is = getContentResolver().openInputStream((Uri) in.getParcelableExtra(CropImage.EXTRA_SOURCE))) {
                src = BitmapFactory.decodeStream(is);
            }
            int w = src.getWidth(), h = src.getHeight();
            int[] ar = in.getIntArrayExtra("aspect"), min = in.getIntArrayExtra("min"), max = in.getIntArrayExtra("max");
            if (ar != null && in.getBooleanExtra("fix", false)) {
                if ((long) w * ar[1] > (long) h * ar[0]) w = h * ar[0] / ar[1];
                else h = w * ar[1] / ar[0];
            }
            Bitmap out = Bitmap.createBitmap(src, (src.getWidth() - w) / 2, (src.getHeight() - h) / 2, w, h);
            float s = 1;
            if (max != null && (w > max[0] || h > max[1])) s = Math.min((float) max[0] / w, (float) max[1] / h);
            else if (min != null && (w < min[0] || h < min[1])) s = Math.max((float) min[0] / w, (float) min[1] / h);
            if (s != 1) out = Bitmap.createScaledBitmap(out, Math.round(w * s), Math.round(h * s), true);
            File file = File.createTempFile("cropped", ".jpg", getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                out.compress(Bitmap.CompressFormat.JPEG, 90, os);
            }
            setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT, Uri.fromFile(file)));
        } catch (Exception e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
