package com.cyrerex.keyboard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Binder;
import android.os.IBinder;
import android.os.Looper;
import android.text.Selection;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodInfo;
import android.content.ComponentName;
import android.content.pm.ServiceInfo;
import android.content.pm.ResolveInfo;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.services.MyInputMethodService;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import io.realm.Realm;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import server.StubServer;

/**
 * What the host does for the tests: one stand-in server for the whole run (both server settings
 * point at it), the app's start, and the keyboard bound to a real editor, told of selection
 * changes as the framework tells an input method.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Call it from each test class's @BeforeClass: starts the stand-in server once per run, and
     * drops the PreferenceUtils instance, a static that would carry an earlier class's settings.
     */
    public static synchronized void startServer() {
        try {
            Field instance = PreferenceUtils.class.getDeclaredField("mSharedPreferenceUtils");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (System.getProperty("keyboard.baseurl") == null) {
            StubServer server = StubServer.start(0);
            System.setProperty("keyboard.baseurl", server.baseUrl());
            System.setProperty("giphy.baseurl", server.baseUrl() + "giphy/");
        }
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; false after ten seconds. */
    public static boolean waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Waits for MyApplication's start thread to install the bundled dictionary, without running the
     * main looper, which would hand the server's answers to a store not yet installed.
     */
    public static void waitForAppStart() {
        File db = new File(app().getFilesDir(), "fast_db.realm");
        for (int i = 0; i < 400; i++) {
            if (db.exists() && Realm.getDefaultInstance().where(DictEng.class).count() >= 300) return;
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                break;
            }
        }
        throw new AssertionError("dictionary not installed");
    }

    /** Makes this keyboard the enabled and selected input method, as the system settings do. */
    public static void selectKeyboard(boolean enabled, boolean selected) {
        ComponentName name = new ComponentName(app(), MyInputMethodService.class);
        ServiceInfo service = new ServiceInfo();
        service.packageName = app().getPackageName();
        service.name = MyInputMethodService.class.getName();
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = service;
        InputMethodInfo info = new InputMethodInfo(resolve, false, null, null, 0, false);
        InputMethodManager imm = app().getSystemService(InputMethodManager.class);
        shadowOf(imm).setEnabledInputMethodInfoList(enabled ? java.util.List.of(info) : java.util.List.of());
        shadowOf(imm).setInputMethodInfoList(java.util.List.of(info));
        Settings.Secure.putString(app().getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                selected ? name.flattenToShortString() : "");
    }

    /** The keyboard service bound to an editor, with its input view laid out. */
    public static final class Keyboard {
        public final MyInputMethodService service;
        public final EditText editor;
        public final View inputView;
        private int selStart, selEnd, candStart = -1, candEnd = -1;

        /**
         * In the framework's order: the keyboards built, the input started on an editor that is
         * focused in a focused window (else the key events the keyboard sends are dropped), the
         * input view created and shown in a window that has its token.
         */
        public Keyboard(int imeOptions, int inputType) {
            service = Robolectric.buildService(MyInputMethodService.class).create().get();
            service.onInitializeInterface();
            editor = new EditText(app());
            editor.setImeOptions(imeOptions);
            editor.setInputType(inputType);
            ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
            host.get().setContentView(editor);
            editor.requestFocus();
            host.windowFocusChanged(true);
            EditorInfo info = new EditorInfo();
            try {
                Method start = android.inputmethodservice.InputMethodService.class.getDeclaredMethod("doStartInput",
                        android.view.inputmethod.InputConnection.class, EditorInfo.class, boolean.class);
                start.setAccessible(true);
                start.invoke(service, editor.onCreateInputConnection(info), info, false);
                inputView = service.onCreateInputView();
                Method token = service.getWindow().getClass().getDeclaredMethod("setToken", IBinder.class);
                token.setAccessible(true);
                token.invoke(service.getWindow(), new Binder());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            service.onStartInputView(info, false);
            layout();
        }

        public void layout() {
            inputView.measure(View.MeasureSpec.makeMeasureSpec(app().getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            inputView.layout(0, 0, inputView.getMeasuredWidth(), inputView.getMeasuredHeight());
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** Presses a key by its code, then reports the editor's selection as the framework does. */
        public void press(int code) {
            service.onPress(code);
            service.onKey(code, new int[]{code});
            service.onRelease(code);
            shadowOf(Looper.getMainLooper()).idle();
            updateSelection();
        }

        public void type(String text) {
            for (char c : text.toCharArray()) press(c);
        }

        public void updateSelection() {
            CharSequence text = editor.getText();
            int s = Selection.getSelectionStart(text), e = Selection.getSelectionEnd(text);
            int cs = BaseInputConnection.getComposingSpanStart((android.text.Spannable) text);
            int ce = BaseInputConnection.getComposingSpanEnd((android.text.Spannable) text);
            if (s != selStart || e != selEnd || cs != candStart || ce != candEnd) {
                service.onUpdateSelection(selStart, selEnd, s, e, cs, ce);
                selStart = s;
                selEnd = e;
                candStart = cs;
                candEnd = ce;
                shadowOf(Looper.getMainLooper()).idle();
            }
        }

        public String text() {
            return editor.getText().toString();
        }
    }
}
