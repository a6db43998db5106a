package com.cyrerex.keyboard;

import static org.junit.Assert.assertEquals;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @BeforeClass
    public static void server() {
        TestSupport.startServer();
    }

    @Test
    public void typing() {
        TestSupport.waitForAppStart();
        PreferenceUtils.getInstance(TestSupport.app()).setValue(Constants.LANGUAGE_PREF, "en_US");
        TestSupport.Keyboard kb = new TestSupport.Keyboard(EditorInfo.IME_ACTION_NONE, InputType.TYPE_CLASS_TEXT);
        kb.type("hi yo");
        kb.press('.');
        kb.type("ab");
        System.out.println("TEXT=[" + kb.text() + "]");
        assertEquals("hi yo. Ab", kb.text());
    }
}
