/*
 * Shows a dialog with no title that asks a yes/no question and holds a native ad. onCreate
 * inflates the layout, starts the ad load and then wires the buttons. Yes starts MainActivity in a
 * new task and closes the dialog, and No only closes it. When the ad arrives, the loader callback
 * fills the template view found in the same layout.
 */
package com.cyrerex.keyboard.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.cyrerex.keyboard.MainActivity;
import com.cyrerex.keyboard.R;
import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class CustomEnableDialogClass extends Dialog {

    public Activity context;
    public Dialog d;
    Button Yes, No;

    public CustomEnableDialogClass(Context context) {
        super(context);
        // The context must be an AppCompatActivity, or this cast throws ClassCastException. It is
        // kept to start the activity and to build the ad loader.
        this.context = (AppCompatActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog_enable);
        // The load is asynchronous, so its callback reaches the template only after setContentView
        // above has installed the layout.
        loadNativeAd();
        Yes = findViewById(R.id.btn_YES);
        No = findViewById(R.id.btn_NO);
        Yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
        No.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void loadNativeAd() {
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(R.string.native_banner))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(new ColorDrawable(context.getResources().getColor(R.color.white))).build();
                        TemplateView template = findViewById(R.id.my_template);

                        // The template is made visible only on success. The failure callback below
                        // is empty, so after a failed load the template keeps whatever visibility
                        // the layout gives it.
                        template.setVisibility(View.VISIBLE);
                        template.setStyles(styles);
                        template.setNativeAd(unifiedNativeAd);
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                    }
                })
                .withNativeAdOptions(new NativeAdOptions.Builder().build())
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
