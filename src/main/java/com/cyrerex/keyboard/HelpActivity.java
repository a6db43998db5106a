/*
 * Shows the help layout; its back button acts like the system Back key.
 */
package com.cyrerex.keyboard;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Tells how to enable and use the keyboard.
 */
public class HelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.back_btn).setOnClickListener(v -> onBackPressed());
    }
}
