/*
 * Lets the user pick a gallery image, crop it to a fixed aspect ratio and save the cropped image's
 * URI as the selected theme. onCreate starts the flow at once through cameraImageClick, which
 * either asks for storage permission or opens an image chooser. onActivityResult then handles two
 * stages in order: a picked image opens the crop screen, and a finished crop stores the URI,
 * updates the status text, calls onUpdateTheme on the application object and shows an
 * interstitial. A preference flag marking launch from the keyboard decides whether an ad is
 * preloaded and what the back button does.
 */
package com.cyrerex.keyboard;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.ExitCustomDialogClass;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class AddPhotoActivity extends AppCompatActivity {
    /**
     * Used as the request code for both the permission request and the picker; it equals
     * STORAGE_PERMISSION_CODE (both 101), which is how onRequestPermissionsResult recognises the
     * request sent from cameraImageClick.
     */
    private static final int SELECTED_IMAGE = 101;
    private static final int IMAGE_PICK = 1001;
    TextView mStatusText;
    AdClass adClass;
    private ExitCustomDialogClass customDialogClass;
    private int STORAGE_PERMISSION_CODE = 101;
    /**
     * Read once in onCreate from FROM_KEYBOARD, defaulting to false; it gates ad preloading and
     * the back-button branch.
     */
    private boolean isFromKeyboard = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_photo);
        isFromKeyboard = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.FROM_KEYBOARD,false);
        adClass = AdClass.getDefaultInstance(AddPhotoActivity.this);
        if (isFromKeyboard) {
            adClass.loadNewAd();
        }
        mStatusText = findViewById(R.id.idStatus);
        // Runs the picker flow as soon as the screen is created, so the user lands straight in the
        // permission prompt or the chooser.
        cameraImageClick();
        findViewById(R.id.idBackBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void cameraImageClick() {
        // Without WRITE_EXTERNAL_STORAGE it only shows a toast and asks; the chooser opens later
        // from onRequestPermissionsResult, and only if the permission is granted.
        if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), getString(R.string.for_custom_thems), Toast.LENGTH_SHORT).show();
            ActivityCompat.requestPermissions(AddPhotoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SELECTED_IMAGE);
        } else {
            Intent imageChooserIntent = new Intent(Intent.ACTION_PICK);
            imageChooserIntent.setType("image/*");
            startActivityForResult(Intent.createChooser(imageChooserIntent, getResources().getString(R.string.select_picture)), SELECTED_IMAGE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == STORAGE_PERMISSION_CODE) {
            // An empty grantResults (cancelled dialog) or a denial does nothing; cameraClick can
            // start the flow again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Intent imageChooserIntent = new Intent(Intent.ACTION_PICK);
                imageChooserIntent.setType("image/*");
                startActivityForResult(Intent.createChooser(imageChooserIntent, "Select Picture"), SELECTED_IMAGE);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Stage one: a picked image from the chooser. A cancelled pick or null data leaves the
        // screen unchanged.
        if (requestCode == SELECTED_IMAGE) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        // The crop frame is locked at 250:180, so the width is about 1.39 times
                        // the height, and the output is held between 720x400 and 1440x1100; any
                        // exception while starting the crop screen is caught and ignored.
                        CropImage.activity(data.getData())
                                .setGuidelines(CropImageView.Guidelines.ON)
                                .setAutoZoomEnabled(false)
                                .setAspectRatio(250, 180)
                                .setMinCropResultSize(720, 400)
                                .setMaxCropResultSize(1440, 1100)
                                .setShowCropOverlay(true)
                                .setFixAspectRatio(true)
                                .start(this);
                    } catch (Exception e) {
                    }
                }
            }
        }
        // Stage two: the crop screen's own request code, read back through
        // CropImage.getActivityResult.
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                CropImage.ActivityResult result = CropImage.getActivityResult(data);
                Uri resultUri = result.getUri();
                // The URI is stored as a string under SELECTED_THEME before the application object
                // is notified.
                PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.SELECTED_THEME, resultUri.toString());
                Toast.makeText(this, getResources().getString(R.string.photo_updated_successfully), Toast.LENGTH_SHORT).show();
                mStatusText.setText(getResources().getString(R.string.photo_updated_successfully));
                ((MyApplication) getApplicationContext()).onUpdateTheme();
                // The ad was preloaded in onCreate only when isFromKeyboard is true.
                adClass.showInterstitialAd();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When launched from the keyboard, back builds an ExitCustomDialogClass with true instead
        // of finishing the activity.
        if (isFromKeyboard) {
            customDialogClass = new ExitCustomDialogClass(AddPhotoActivity.this, true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Takes a View so it can act as a click handler; it reruns the same permission-or-chooser
     * flow.
     */
    public void cameraClick(View view) {
        cameraImageClick();
    }
}
