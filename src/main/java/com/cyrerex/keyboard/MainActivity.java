/*
 * Walks the user through the two setup steps for this app's keyboard: enabling it in the system
 * input settings, then choosing it as the default input method. It also handles a first-run
 * privacy dialog and a home grid. onCreate requests the overlay permission, refreshes both step
 * indicators through checkEnable and checkSelect, and registers myReceiver for input-method
 * changes. When the receiver sees this package become the default input method, it sets
 * isSuccessfully, shows a dialog and, after 2 seconds, opens KeyboardTypeActivity in first-run
 * mode. Until then, onResume repeats both checks, and onActivityResult handles the overlay request
 * (code 0) and the settings request (code 100).
 */
package com.cyrerex.keyboard;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.adapter.HomeScreenAdapter;
import com.cyrerex.keyboard.services.HUD;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.CustomDialogClass;
import com.cyrerex.keyboard.utils.HomeIcon;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;


public class MainActivity extends AppCompatActivity {
    int count = 0;
    Runnable runnable;
    private RecyclerView mRecyclerView;
    private ImageView imgEnable, imgSelect;
    private HomeScreenAdapter mAdapter;
    private ArrayList<HomeIcon> list;
    private View btnPrivacyPolicy;

    /**
     * Becomes true only in the receiver once the keyboard is the default; it then stops the
     * onResume rechecks and turns the enable button into a route to HomeActivity.
     */
    private Boolean isSuccessfully = false;
    Button mEnableBtn, mSelectBtn;
    /**
     * Created in onCreate before the receiver is registered, because the receiver posts its
     * delayed step on it.
     */
    Handler handler;
    private TextView CongrlxTxt;
    AlertDialog alertDialog = null;

    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    public BroadcastReceiver myReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null) {


                if (action.equals(Intent.ACTION_INPUT_METHOD_CHANGED)) {

                    // Ignores changes in which another package's input method became the default.
                    if (!isKeyboardSelected(MainActivity.this)) return;


                    InputMethodManager imm = (InputMethodManager)
                            getSystemService(INPUT_METHOD_SERVICE);
                    if (imm == null) return;
                    String defaultInputMethod = Settings.Secure.getString(getContentResolver(),
                            Settings.Secure.DEFAULT_INPUT_METHOD);
                    // The selected default input method belongs to this package, so the screen
                    // switches to its success state.
                    if (defaultInputMethod.contains(getPackageName())) {


                        isSuccessfully = true;
                        imgSelect.setImageResource(R.drawable.ic_success);
                        imgSelect.clearAnimation();
                        CongrlxTxt.setVisibility(View.VISIBLE);
                        mEnableBtn.setVisibility(View.VISIBLE);
                        mEnableBtn.setEnabled(true);
                        CustomDialogClass cdd = new CustomDialogClass(MainActivity.this);
                        cdd.setCancelable(false);
                        Objects.requireNonNull(cdd.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        cdd.show();
                        // After 2000 ms the dialog is closed and KeyboardTypeActivity is started
                        // with back=false, which hides its back button and marks the first-run
                        // flow.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cdd.hide();
                                cdd.cancel();
                                Intent intent = new Intent(getApplicationContext(), KeyboardTypeActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("back",false);
                                startActivity(intent);
                                finish();

                            }
                        }, 2000);


                    } else {

                        // Otherwise the activity is recreated by finishing it and starting a fresh
                        // instance.
                        finish();
                        startActivity(new Intent(MainActivity.this, MainActivity.class));
                    }
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // On API 23 and above the overlay permission is requested if missing; the result arrives
        // in onActivityResult with request code 0.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
                startActivityForResult(i, 0);
            }
        }

        imgEnable = findViewById(R.id.imgOne);
        imgSelect = findViewById(R.id.imgTwo);
        mSelectBtn = findViewById(R.id.btn_select);
        mEnableBtn = findViewById(R.id.btn_enable);
        CongrlxTxt = findViewById(R.id.txtCongrlx);

        // Both checks run before the listener below is attached. onResume runs checkEnable again,
        // and its enable-button listener then replaces this one.
        checkEnable();
        checkSelect();


        handler = new Handler();
        IntentFilter filter = new IntentFilter(Intent.ACTION_INPUT_METHOD_CHANGED);
        registerReceiver(myReceiver, filter);

        mEnableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isInputEnabled()) {

                    startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS),
                            100);
                } else {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showInputMethodPicker();
                    }
                }
            }
        });

        // "privacy" defaults to true, so the dialog appears until accept() stores false.
        boolean isFirst = PreferenceUtils.getInstance(this).getBoolanValue("privacy", true);
        if (isFirst) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            ViewGroup viewGroup = findViewById(android.R.id.content);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.privacy_dialog, viewGroup, false);
            builder.setView(dialogView);
            alertDialog = builder.create();
            // Touches outside cannot close the dialog; the dismiss listener closes the whole app
            // unless the policy was accepted first.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Closing the dialog without accepting the policy leaves the app
                    if (PreferenceUtils.getInstance(MainActivity.this).getBoolanValue("privacy", true))
                        finishAffinity();
                }
            });
            alertDialog.show();
        }


        mRecyclerView = findViewById(R.id.home_recycler);
        list = Constants.GetThumbnailArray(this);
        // The home thumbnails are laid out three per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mAdapter = new HomeScreenAdapter(getApplicationContext(), list);
        mRecyclerView.setAdapter(mAdapter);


    }

    /**
     * Greys out and disables the select button, and shows the congratulations text, only when this
     * keyboard is already the default input method.
     */
    private void checkSelect() {

        if (isKeyboardSelected(getBaseContext())) {
            mSelectBtn.setAlpha(0.5f);
            mSelectBtn.setEnabled(false);
            CongrlxTxt.setVisibility(View.VISIBLE);
            imgSelect.setImageResource(R.drawable.ic_success);
            imgSelect.clearAnimation();

        } else {
            mSelectBtn.setAlpha(1.0f);
            mSelectBtn.setEnabled(true);
            CongrlxTxt.setVisibility(View.INVISIBLE);
            imgSelect.setImageResource(R.drawable.ic_two);

        }

    }

    /**
     * The default input method setting is a flattened component name such as "pkg/.Service"; this
     * returns true only when its package equals this app's. An empty value, an unparsable string
     * or any exception gives false.
     */
    public static boolean isKeyboardSelected(Context cons) {
        try {
            String presentInputMethodId = Settings.Secure.getString(cons.getContentResolver(), android.provider.Settings.Secure.DEFAULT_INPUT_METHOD);
            if (TextUtils.isEmpty(presentInputMethodId)) return false;
            ComponentName cn = ComponentName.unflattenFromString(presentInputMethodId);
            if (cn == null) return false;

            if (cn.getPackageName().equals(cons.getPackageName())) return true;
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Marks step one done when any enabled input method has this app's package name, and moves the
     * bounce animation to step two. Otherwise it bounces step one. It then rebinds both button
     * listeners.
     */
    private void checkEnable() {
        final InputMethodManager inputMethodManager = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            List<InputMethodInfo> inputMethodList = inputMethodManager.getEnabledInputMethodList();

            String name = MainActivity.this.getPackageName();
            boolean isEnable = false;
            for (InputMethodInfo inputMethodInfo : inputMethodList) {
                if (inputMethodInfo.getPackageName().equals(name))
                    isEnable = true;
            }

            if (isEnable) {
                mEnableBtn.setAlpha(0.5f);
                mEnableBtn.setEnabled(false);
                imgEnable.setImageResource(R.drawable.ic_success);
                imgEnable.clearAnimation();
                imgSelect.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
            } else {
                imgEnable.setImageResource(R.drawable.ic_one);
                imgEnable.startAnimation(AnimationUtils.loadAnimation(this, R.anim.bounce));
                mEnableBtn.setAlpha(1.0f);
                mEnableBtn.setEnabled(true);
            }
        }

        mEnableBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once selection has succeeded, the enable button leads to HomeActivity instead of
                // the settings.
                if (isSuccessfully) {
                    startActivity(new Intent(MainActivity.this, HomeActivity.class));
                    finish();
                } else {
                    try {
                        // Request code 0 is the one onActivityResult uses for the overlay check,
                        // so returning from settings also finishes the activity if overlays are
                        // not allowed.
                        startActivityForResult(new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS), 0);
                        // Starts the HUD service with "val" 0 and stops it 5000 ms later through
                        // the same intent.
                        final Intent intent = new Intent(getApplicationContext(), HUD.class);
                        intent.putExtra("val", 0);
                        startService(intent);
                        Handler h = new Handler();
                        h.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                stopService(intent);
                            }
                        }, 5000);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        mSelectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The picker is offered only after the keyboard is enabled; otherwise a toast asks
                // the user to enable it first.
                if (isInputEnabled()) {

                    inputMethodManager.showInputMethodPicker();
                } else {
                    Toast.makeText(MainActivity.this, "Please enable keyboard first",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Matches on the input method id containing the package name, e.g. "pkg/.Service" contains
     * "pkg"; checkEnable instead compares package names for equality.
     */
    public boolean isInputEnabled() {
        InputMethodManager manager
                = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        List<InputMethodInfo> list = manager.getEnabledInputMethodList();

        for (int i = 0, size = list.size(); i < size; ++i) {
            InputMethodInfo imi = list.get(i);
            if (imi.getId().contains(getPackageName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 closes the screen when overlays are still not allowed; code 100 is the settings
        // request from onCreate's enable listener and only refreshes step one.
        if (requestCode == 0) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(this)) {
                    finish();
                }
            }
        } else if (requestCode == 100) {
            checkEnable();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // After success, the checks are skipped so the success state set by the receiver is not
        // overwritten.
        if (!isSuccessfully) {
            checkEnable();
            checkSelect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(myReceiver);
    }

    /**
     * The preference is stored before dismissing, so the dismiss listener sees false and does not
     * close the app.
     */
    public void accept(View view) {
        PreferenceUtils.getInstance(this).setValue("privacy", false);

        if (alertDialog != null)
            alertDialog.dismiss();
    }

    /**
     * Opens the privacy policy page in a browser.
     */
    public void onLinkClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://policy-site.example/privacy.html"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


    /**
     * Fades the view from alpha 1 to 0.3 over 1000 ms, then back to 1 over 1000 ms. The set
     * restarts itself in onAnimationEnd, so the 2-second pulse repeats until it is cancelled.
     */
    public static void setAlphaAnimation(View view){
        ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0.3f);
        anim.setDuration(1000);
        ObjectAnimator anim1 = ObjectAnimator.ofFloat(view, "alpha", 0.3f, 1f);
        anim1.setDuration(1000);

        AnimatorSet mAnimationSet = new AnimatorSet();
        mAnimationSet.play(anim1).after(anim);
        mAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                mAnimationSet.start();
            }
        });
        mAnimationSet.start();

    }


}
