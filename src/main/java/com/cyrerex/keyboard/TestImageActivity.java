/*
 * Shows the currently selected keyboard theme as the background of a single ImageView. The stored
 * SELECTED_THEME string is first parsed as a URI and loaded as a bitmap through MediaStore. If
 * that throws, the same string is looked up as a drawable resource name in this package. A stored
 * value of "not" only shows a toast.
 */
package com.cyrerex.keyboard;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

public class TestImageActivity extends AppCompatActivity {

    ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_image);
        imageView = findViewById(R.id.testIV);
        String theme = PreferenceUtils.getInstance(getApplicationContext()).getCurrentTheme(Constants.SELECTED_THEME);
        if (theme.equals("not"))
        {
            Toast.makeText(this, "Not select Image", Toast.LENGTH_SHORT).show();
        }
        else
        {
            BitmapDrawable dr = null;
            Bitmap bitmap = null;
            try {

                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), Uri.parse(theme));
                if (bitmap != null)
                {
                    dr = new BitmapDrawable(getResources(), bitmap);
                }
                // dr stays null when getBitmap returns null, and the background is then left
                // unchanged.
                if (dr != null)
                    imageView.setBackground(dr);
            } catch (Exception e) {
                e.printStackTrace();
                // getIdentifier returns 0 when no drawable has this name.
                int drawableId = getResources().getIdentifier(theme, "drawable", getPackageName());
                imageView.setBackgroundResource(drawableId);
            }

        }
    }
}
