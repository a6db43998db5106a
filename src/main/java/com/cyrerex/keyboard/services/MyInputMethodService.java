/*
 * Runs an Android soft keyboard with seven switchable layouts, a word-suggestion bar backed by
 * Realm dictionaries, an emoji panel and a Giphy GIF and sticker strip. The framework drives it in
 * order: onCreate reads settings and opens Realm, onInitializeInterface builds the layouts sized
 * from the screen, onCreateInputView wires the views, and onStartInputView picks a layout for each
 * editor. Taps reach onKey, which sends separators, punctuation, backspace, shift, enter, layout
 * and language keys to helpers and every other code to handleCharacter. Typed characters collect
 * in the shared mComposing buffer as composing text until a separator, suggestion or close commits
 * them, and each change asks updateCandidates for new suggestions. The static layout fields plus
 * mCurKeyboard hold the layout state, and listeners registered on the application object push
 * settings changes into the running service.
 */
package com.cyrerex.keyboard.services;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.CompletionInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextServicesManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.models.enums.RatingType;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.cyrerex.keyboard.MainActivity;
import com.cyrerex.keyboard.MyApplication;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.adapter.CustomSuggestionAdapter;
import com.cyrerex.keyboard.customkeyboardview.KeyboardView;
import com.cyrerex.keyboard.customkeyboardview.Keyboards;
import com.cyrerex.keyboard.customkeyboardview.MyKeyboard;
import com.cyrerex.keyboard.customkeyboardview.MyKeyboardView;
import com.cyrerex.keyboard.emojies.EmojiImageView;
import com.cyrerex.keyboard.emojies.emoji.Emoji;
import com.cyrerex.keyboard.emojies.listeners.OnEmojiBackspaceClickListener;
import com.cyrerex.keyboard.emojies.listeners.OnEmojiClickListener;
import com.cyrerex.keyboard.giphy.adapter.PaginationAdapter;
import com.cyrerex.keyboard.giphy.utils.GiphyUtils;
import com.cyrerex.keyboard.giphy.widget.HorizontalSwipeRefreshLayout;
import com.cyrerex.keyboard.listener.ChangeLanguageOnFontClickListener;
import com.cyrerex.keyboard.listener.OnCustomSuggestionListener;
import com.cyrerex.keyboard.listener.OnKeyboardVisibility;
import com.cyrerex.keyboard.listener.OnUpdateKeyboardInfoListener;
import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.model.DictOther;
import com.cyrerex.keyboard.model.DictPersonal;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.LOG;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/*

Purpose: This class and most of its methods are inherited from inputMethodService.
         It does the following three tasks
         i)    It creates input view, which has keyboard view, emoji available & top suggestions options
               keyboard view consists of keys based on xml file.

        ii)    It takes care of user actions performed on keyboard (key pressed, cancel, backspace, select suggestions & done/search button)
               onKey, onPress, onRelease, onText are four important methods for this task.

       iii)    It manages connection between keyboard & user input returned, this is done through inputconnection object called.
               In addition to this, it also checks user cursor position & type of input required from text field,
               to bring keyboard in appropriate state.


*/

public class MyInputMethodService extends MyAdMobService implements KeyboardView.OnKeyboardActionListener, SpellCheckerSession.SpellCheckerSessionListener, HorizontalSwipeRefreshLayout.OnRefreshListener {

    /*-------------------------------------------------------------------------------------------*/
    /*----------------------------------Constants declared---------------------------------------*/
    private static final int PAGE_START = 1;
    static final boolean PROCESS_HARD_KEYS = true;
    /*-------------------------------------------------------------------------------------------*/


    /*------------------------------------------------------------------------------------------*/
    /*---------------------------------Objects Declaration---------------------------------------*/
    public static MyKeyboard mOtherKeyboard, mOtherShiftKeyboard;
    public static MyKeyboard mOtherSymbolKeyboard, mOtherSymbolShiftKeyboard;
    /**
     * Layouts are static, so they are shared beyond one service instance and replaced whenever
     * initKeyBoards runs; mCurKeyboard names the layout meant to be active, and many branches
     * compare it by identity against these fields, so a rebuild must also remap it.
     */
    public static MyKeyboard mQwertyKeyboard, mSymbolsKeyboard, mSymbolsShiftedKeyboard, mCurKeyboard;

    /**
     * Holds the language constant of the last letter layout chosen by getSelectedSubtype or by a
     * subtype change.
     */
    public static String mActiveKeyboard;
    public static boolean checkk;

    /**
     * Realm for the main thread, opened in onCreate and opened again on demand by the suggestion
     * queries when still null; tapping a suggestion does nothing while it is null.
     */
    Realm realm;
    private AudioManager am;
    private MyKeyboardView myKeyboardView;
    private InputMethodManager mInputMethodManager;
    private Vibrator v;

    /*-------------------------------------------------------------------------------------------*/

    /*-------------------------------------------------------------------------------------------*/
    /*-----------------------------------Other Variables Declared--------------------------------*/
    Boolean isKeyboardSupportCapsLock = false;
    /**
     * Loaded in onCreate and reloaded by onUpdateSoundVibrationDictionarySettings; mDictionary
     * gates the whole suggestion bar and mPreview the key preview popup.
     */
    boolean mSound, mVibration, mDictionary, mPreview;
    private String mWordSeparators;
    /**
     * Text typed since the last commit, shown in the editor as composing text and used as the
     * suggestion query; emptied on commit, on input start and finish, and when the cursor leaves
     * the composition.
     */
    private StringBuilder mComposing = new StringBuilder();
    private boolean isShiftPressed = false;
    /**
     * True only for auto-complete text fields in fullscreen mode; then onDisplayCompletions stores
     * the editor's completions and a right swipe picks the default candidate.
     */
    private boolean mCompletionOn;
    private CompletionInfo[] mCompletions;
    /**
     * Time of the last single shift press, reset to 0 after a caps-lock toggle;
     * checkToggleCapsLock compares it with the current time.
     */
    private long mLastShiftTime;
    /**
     * Reset to 0 when input starts without restarting.
     */
    private long mMetaState;
    private int mLastDisplayWidth;
    /**
     * Vibration duration and click volume, read from settings with the defaults shown in onCreate.
     */
    private int mVibrationAmount;
    private float mSoundAmount;
    /**
     * English spell-checker session opened in onCreate with this service as its listener.
     */
    private SpellCheckerSession spellCheckerSession;
    private CustomSuggestionAdapter mSuggestionsAdapter;
    private String fontName; //this variable is used to get font path set by user from keyboard settings.
    /**
     * Mirrors the last value passed to setCandidatesViewShown, so onStartInputView calls it only
     * when the strip is hidden.
     */
    private boolean isCandidateViewShown = false;
    /**
     * True between onWindowShown and onWindowHidden; a configuration change re-shows the candidate
     * strip only while it is set.
     */
    private boolean isKeyboardOpen = false;
    /**
     * On for text fields except password variants and self-completing fields; updateCandidates and
     * setSuggestions do nothing without it.
     */
    private boolean mPredictionOn;
    private int imeOptions = -1;
    /**
     * Set by a size change; while it is true, onEvaluateInputViewShown recreates the whole input
     * view.
     */
    private boolean isKeyboardResized = false;
    /**
     * Paging state for the Giphy strip: offset is the index of the first item to request next and
     * grows by each response's item count; clear and onRefresh put it back to 0.
     */
    private HorizontalSwipeRefreshLayout mSwipeRefreshLayout = null;
    private PaginationAdapter mPaginationAdapter = null;
    private int currentPage = PAGE_START;
    private boolean isLastPage = false;
    /**
     * Starts at 3 and is replaced by the total item count reported with each response.
     */
    private int totalPage = 3;
    private boolean isLoading = false;
    private int offset = 0;


    /**
     * Stays -1 until the GIF or sticker tab is chosen; preparedListItem maps it to the SDK's media
     * type.
     */
    private int mediaType = -1;

    /*-------------------------------------------------------------------------------------------*/


    /*-------------------------------------------------------------------------------------------*/
    /**
     * Main initialization of the input method component.  Be sure to call
     * to super class.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        LOG.CustomLog("MyinputMethodService", "onCreate");

        // Kept for getSelectedSubtype and setLatinKeyboard.
        mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // A string resource of separator characters; isWordSeparator tests one character at a time
        // against it.
        mWordSeparators = getResources().getString(R.string.word_separators);

        TextServicesManager textServicesManager = (TextServicesManager) getSystemService(
                Context.TEXT_SERVICES_MANAGER_SERVICE);

        // Passing true for the last argument asks the framework to follow the user's spell-checker
        // language settings rather than only Locale.ENGLISH.
        spellCheckerSession = textServicesManager.newSpellCheckerSession(null, Locale.ENGLISH, this, true);


        // Registers the three listeners on the application object so settings screens can push
        // theme, size, font, visibility and language changes into this running service; a failed
        // cast is only printed.
        try {
            MyApplication application = ((MyApplication) getApplicationContext());
            application.setOnThemeUpdateListener(onUpdateKeyboardInfoListener);
            application.setOnKeyboardVisibility(onKeyboardVisibility);
            application.setChangeLanguageOnFontClickListener(onFontClickListener);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Defaults: sound and vibration off, suggestions and key preview on, click volume 1.0.
        mSound = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SOUND_KEY, false);

        mVibration = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.VIBRATION_KEY, false);

        mDictionary = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SUGGESTIONS_KEY, true);

        mPreview = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.KEY_PREVIEW, true);

        mSoundAmount = PreferenceUtils.getInstance(getApplicationContext()).getFloatValue(Constants.SOUND_AMOUNT_KEY, 1.0f);

        mVibrationAmount = PreferenceUtils.getInstance(getApplicationContext()).getIntValue(Constants.VIBRATION_AMOUNT_KEY, Constants.VIBRATION_AMOUNT_DEFAULT);


        // If Realm fails to open, realm stays null and the suggestion queries try to open it again
        // when they next run.
        try {
            realm = Realm.getDefaultInstance();
        } catch (Exception e) {
        }


    }


    /**
     * This is the main point where we do our initialization of the input method
     * to initialize the keyboard UI.
     */

    @Override
    public void onInitializeInterface() {
        // Layouts are rebuilt on the first call and whenever the maximum width changes.
        // mLastDisplayWidth is stored only once layouts exist, so e.g. first call builds, a second
        // at 1080 px stores 1080 and builds again, and a third at 1080 px returns early.
        if (mQwertyKeyboard != null) {

            int displayWidth = getMaxWidth();

            if (displayWidth == mLastDisplayWidth) return;
            mLastDisplayWidth = displayWidth;
        }

        // Size setting 1, the smallest height, is the default.
        int keyboardSize = PreferenceUtils.getInstance(getApplicationContext()).getIntValue(Constants.KEYBOARD_SIZE_KEY, 1);
        initKeyBoards(keyboardSize);

    }

    // here we are initializing all keyboards with width and height
    private void initKeyBoards(int value) {

        /*------------------------------------------------------------------------------------------*/
        /*----------------------Compute keyboard height from the size setting----------------------*/
        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

        int orientation = MyInputMethodService.this.getResources().getConfiguration().orientation;

        int keyboardHeight = 0;

        boolean isPortrait;

        isPortrait = (orientation == Configuration.ORIENTATION_PORTRAIT);

        // Height is a fraction of the screen height chosen by the size setting and orientation;
        // e.g. size 3 in portrait on a 2000 px tall screen gives (int)(2000 * 0.28) = 560 px.
        // Sizes 4 and 5 share 30% in portrait, and any value outside 1-5 leaves the height at 0.
        switch (value) {
            case 1:
                float percentage = isPortrait ? .25f : .39f;
                keyboardHeight = (int) (dm.heightPixels * percentage);
                break;
            case 2:
                percentage = isPortrait ? .26f : .41f;
                keyboardHeight = (int) (dm.heightPixels * percentage);
                break;
            case 3:
                percentage = isPortrait ? .28f : .44f;
                keyboardHeight = (int) (dm.heightPixels * percentage);
                break;
            case 4:
                percentage = isPortrait ? .30f : .46f;
                keyboardHeight = (int) (dm.heightPixels * percentage);
                break;
            case 5:
                percentage = isPortrait ? .30f : .48f;
                keyboardHeight = (int) (dm.heightPixels * percentage);
                break;
        }


        // Picks the XML for the other-language layout from the saved keyboard type, Pashto by
        // default; any other stored type leaves keyboardLayout at -1 and that value goes to the
        // MyKeyboard constructor.
        String keyboardType = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.KEYBOARDTYPE, Constants.KEYBOARD_TYPE_PASHTO);
        int keyboardLayout = -1;

        switch (keyboardType) {
            case Constants.KEYBOARD_TYPE_PASHTO_PHONETIC:
                keyboardLayout = R.xml.qwerty_keys_layout_pashto_phonetic;
                break;
            case Constants.KEYBOARD_TYPE_PASHTO:
                keyboardLayout = R.xml.qwerty_keys_layout_pashto;
                break;
        }


        // All seven layouts are recreated at full screen width and the computed height, so every
        // resize replaces the objects that identity checks elsewhere compare against.
        mQwertyKeyboard = new MyKeyboard(this, R.xml.qwerty_keys_layout, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_QWERTY);
        mSymbolsKeyboard = new MyKeyboard(this, R.xml.qwerty_symbols, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_SYMBOL_NORMAL);
        mSymbolsShiftedKeyboard = new MyKeyboard(this, R.xml.qwerty_symbols_shift, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_SYMBOL_SHIFT);

        mOtherKeyboard = new MyKeyboard(this, keyboardLayout, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_OTHER);
        mOtherShiftKeyboard = new MyKeyboard(this, R.xml.other_shift_keyboard_layout, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_OTHER);
        mOtherSymbolKeyboard = new MyKeyboard(this, R.xml.other_symbols, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_OTHER_SYMBOL_NORMAL);
        mOtherSymbolShiftKeyboard = new MyKeyboard(this, R.xml.other_symbols_shifted, 0, dm.widthPixels, keyboardHeight, Constants.KEYBOARD_TYPE.KEYBOARD_OTHER_SYMBOL_SHIFT);

        // The old objects are now stale, so mCurKeyboard is moved to the new object of the same
        // stored type. The other-shift layout was built with KEYBOARD_OTHER, so it maps back to
        // mOtherKeyboard; with no current layout the Qwerty layout is used.
        if (mCurKeyboard != null)
            switch (mCurKeyboard.getKeyboardType()) {
                case KEYBOARD_QWERTY:
                    mCurKeyboard = mQwertyKeyboard;
                    break;
                case KEYBOARD_SYMBOL_NORMAL:
                    mCurKeyboard = mSymbolsKeyboard;
                    break;
                case KEYBOARD_SYMBOL_SHIFT:
                    mCurKeyboard = mSymbolsShiftedKeyboard;
                    break;
                case KEYBOARD_OTHER:
                    mCurKeyboard = mOtherKeyboard;
                    break;
                case KEYBOARD_OTHER_SYMBOL_NORMAL:
                    mCurKeyboard = mOtherSymbolKeyboard;
                    break;
                case KEYBOARD_OTHER_SYMBOL_SHIFT:
                    mCurKeyboard = mOtherSymbolShiftKeyboard;
                    break;
                default:
                    mCurKeyboard = mOtherKeyboard;
                    break;
            }
        else mCurKeyboard = mQwertyKeyboard;

        // On the first build the view does not exist yet; onCreateInputView sets the layout later.
        if (myKeyboardView != null)
            myKeyboardView.setKeyboard(mCurKeyboard);


    }
    /*-------------------------------------------------------------------------------------------*/

    /*-------------------------------------------------------------------------------------------*/

        /*----------------------Called by framework when keyboard input is required---------------*/
    @Override
    public View onCreateInputView() {

        super.onCreateInputView();

        LOG.CustomLog("MyinputMethodService", "onCreateInputView");

        try {
            // getKeyboardView and the other view getters are inherited from MyAdMobService; making
            // this service the action listener routes taps to onPress and onKey.
            myKeyboardView = getKeyboardView();
            myKeyboardView.setOnKeyboardActionListener(this);

            fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
            // The saved language picks the first layout: English shows Qwerty with the user's
            // font, the other language, the default, shows mOtherKeyboard with the default font,
            // and any other value keeps the current layout.
            String lang = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.LANGUAGE_PREF, Constants.LANGUAGE.OTHER);


            // Initial Keyboard view depending upon language selected
            if (lang.equalsIgnoreCase(Constants.LANGUAGE.ENGLISH)) {
                myKeyboardView.updateKeyFont(fontName);
                setLatinKeyboard(mQwertyKeyboard);
                mCurKeyboard = mQwertyKeyboard;

            } else if (lang.equalsIgnoreCase(Constants.LANGUAGE.OTHER)) {
                setLatinKeyboard(mOtherKeyboard);
                myKeyboardView.updateKeyFont(null);
                mCurKeyboard = mOtherKeyboard;
            }

            try {
                LOG.CustomLog("MyinputMethodService", "onCreateCandidatesView()");
                // Stores FROM_KEYBOARD as true and opens MainActivity; FLAG_ACTIVITY_NEW_TASK is
                // required when a service starts an activity.
                getBtnSettings().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.FROM_KEYBOARD, true);
                        Intent intent = new Intent(MyInputMethodService.this, MainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });

                // Opens the system picker for choosing another input method.
                getChangeKeyboard().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imeManager != null)
                            imeManager.showInputMethodPicker();
                    }
                });

                // Each media tab empties the list and resets paging, highlights itself, and for
                // GIF or sticker loads the first page of that media type.
                getTxtGif().setOnClickListener(view -> {
                    clear();
                    mediaType = GiphyUtils.GIF;
                    unSelectAllViews();
                    selectView(getTxtGif());
                    preparedListItem();
                });

                getTxtSticker().setOnClickListener(view -> {
                    clear();
                    mediaType = GiphyUtils.STICKER;
                    unSelectAllViews();
                    selectView(getTxtSticker());
                    preparedListItem();
                });

                getTxtCustom().setOnClickListener(view -> {
                    clear();

                    unSelectAllViews();
                    selectView(getTxtCustom());

                    Toast.makeText(this, "Yet to be done!", Toast.LENGTH_SHORT).show();
                });


                getRecyclerView().setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

                // The suggestion adapter is created once and reused when the view is rebuilt after
                // a resize, while the GIF adapter and the swipe listener are set up fresh each
                // time.
                if (mSuggestionsAdapter == null)
                    mSuggestionsAdapter = new CustomSuggestionAdapter(getApplicationContext(), new ArrayList<String>(), customSuggestionListener);

                getRecyclerView().setAdapter(mSuggestionsAdapter);
                mPaginationAdapter = new PaginationAdapter(new ArrayList<>(), this);
                getGifRecyclerView().setAdapter(mPaginationAdapter);
                mSwipeRefreshLayout = getSwipeRefreshLayout();
                mSwipeRefreshLayout.setOnRefreshListener(this);

            } catch (NullPointerException e) {
                Log.d(ContentValues.TAG, e.toString());
            }


        } catch (Exception e) {
        }

        // The parent view is returned even when the wiring above failed part-way.
        return getParentView();

    }

    /**
     * Requests one page of six trending items for the selected media type starting at offset. The
     * callback appends the items, stops the refresh spinner, adds a loading footer while pages
     * remain, then stores the server's total count and advances offset by the page size; e.g.
     * offset 0 and a 6-item page leave offset 6 for the next request.
     */
    private void preparedListItem() {


        String giphyKey = getResources().getString(R.string.giphy_api_key);
        GPHApiClient client = new GPHApiClient(giphyKey);

        // A mediaType other than GIF or sticker passes a null media type to the client.
        client.trending(mediaType == GiphyUtils.GIF ? MediaType.gif : mediaType == GiphyUtils.STICKER ? MediaType.sticker : null, 6, offset, RatingType.unrated, (response, e) -> {
            if (response == null) {
                // A null response only shows a connectivity toast; paging state stays as it was.
                Toast.makeText(getApplicationContext(), "Make sure you are connected to the internet.", Toast.LENGTH_SHORT).show();
            } else {


                if (response.getData() != null) {

                    // The loading footer from the previous page is removed only for pages after
                    // the first.
                    if (currentPage != PAGE_START) mPaginationAdapter.removeLoading();

                    mPaginationAdapter.addAll(response.getData());

                    mSwipeRefreshLayout.setRefreshing(false);

                    if (currentPage < totalPage) mPaginationAdapter.addLoading();
                    else isLastPage = true;


                    isLoading = false;
                    // requireNonNull throws inside the callback when the response carries no
                    // pagination, so offset is not advanced then.
                    totalPage = Objects.requireNonNull(response.getPagination()).getTotalCount();
                    offset = offset + response.getPagination().getCount();


                }


            }
        });
    }

    @Override
    public void onRefresh() {
        offset = 0;
        currentPage = PAGE_START;
        isLastPage = false;
        mPaginationAdapter.clear();
        preparedListItem();
    }

    // Resets paging state and empties the giphy list.
    private void clear() {
        offset = 0;
        currentPage = PAGE_START;
        isLastPage = false;
        mPaginationAdapter.clear();
    }

    @Override
    public boolean onEvaluateInputViewShown() {
        // The framework's decision is returned unchanged; the override only adds a view rebuild
        // after a resize so the new layouts and sizes take effect.
        boolean shown = super.onEvaluateInputViewShown();
        try {
            // Rebuild the input view after the keyboard size was changed.
            if (isKeyboardResized) {
                setInputView(onCreateInputView());
            }
            Log.i("STATUS_EVAULALTE", "" + shown);
        } catch (Exception e) {
        }
        return shown;
    }

    /**
     * This is the main point where we do our initialization of the input method
     * to initialize the keyboard View.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);

        LOG.CustomLog("MyinputMethodService", "onStartInputView");


        // Any exception below ends the setup for this field without being reported.
        try {

            // The view may have been hidden through onKeyboardVisibility; only INVISIBLE is turned
            // back to VISIBLE here.
            if (getKeyboardView().getVisibility() == View.INVISIBLE) {
                getKeyboardView().setVisibility(View.VISIBLE);
            }

            // The bar is emptied, then filled with the top-frequency words before anything is
            // typed.
            clearSuggestions();
            if (!isCandidateViewShown) setCandidatesViewShown(true);

            getHighestFrequencyWords();


            // set the enter key icon from the editor's IME options
            this.myKeyboardView.updateEditorInfoIcon(getImeOptions());

            // We are now going to initialize our state based on the type of
            // textfield we are going to work with, and should figure out as to what is the kind
            // of initial keyboard we should be showing
            mComposing.setLength(0);
            updateCandidates();

            if (!restarting) {
                // Clear shift states.
                mMetaState = 0;
            }

            // Prediction and completion start off and only the text-class branch turns them on.
            mPredictionOn = false;
            mCompletionOn = false;
            mCompletions = null;

            // The field's input class chooses the layout: numbers, dates and phones get the Qwerty
            // symbols page, text and every other class get the language layout from
            // getSelectedSubtype.
            switch (attribute.inputType & EditorInfo.TYPE_MASK_CLASS) {
                case EditorInfo.TYPE_CLASS_NUMBER:
                case EditorInfo.TYPE_CLASS_DATETIME:
                    // Numbers & DateTime fields at the moment are same, you can modify it later.
                    mCurKeyboard = mSymbolsKeyboard;
                    break;
                case EditorInfo.TYPE_CLASS_PHONE:
                    // Phone fields also use the symbols keyboard.
                    mCurKeyboard = mSymbolsKeyboard;
                    break;

                case EditorInfo.TYPE_CLASS_TEXT:
                    // default to the language keyboard selected though the list.
                    mCurKeyboard = getSelectedSubtype();
                    // We now look for a few special variations of text that will
                    // modify our behavior.
                    mPredictionOn = true;

                    // The variation is the text subtype; password variants turn prediction off,
                    // while email, URI and filter fields keep it on.
                    int variation = attribute.inputType & EditorInfo.TYPE_MASK_VARIATION;
                    if (variation == EditorInfo.TYPE_TEXT_VARIATION_PASSWORD ||
                            variation == EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
                        // Do not display predictions / what the user is typing
                        // when they are entering a password
                        mPredictionOn = false;
                    }

                    if (variation == EditorInfo.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_URI
                            || variation == EditorInfo.TYPE_TEXT_VARIATION_FILTER) {
                        mPredictionOn = true;
                    }

                    // We also want to look at the current state of the editor
                    // to decide whether our alphabetic keyboard should start out
                    // shifted.


                    if ((attribute.inputType & EditorInfo.TYPE_TEXT_FLAG_AUTO_COMPLETE) != 0) {
                        // Fields that complete by themselves get no dictionary predictions; in
                        // fullscreen mode the editor's own completions are shown instead.
                        mPredictionOn = false;
                        mCompletionOn = isFullscreenMode();
                    }

                    // Shift follows the editor's caps mode at the cursor, e.g. on at the start of
                    // a sentence.
                    updateShiftKeyState(attribute);
                    break;
                default:
                    // any other input class uses the selected language keyboard
                    mCurKeyboard = getSelectedSubtype();
                    updateShiftKeyState(attribute);
            }


            // Moves a symbol or shifted layout back to a letter layout when the cursor is at a
            // position that wants capitals.
            shouldResetToDefaultKeyboard(attribute);

            // The Qwerty layout draws its keys with the custom font from settings, other layouts
            // with the default font (null).
            if (mCurKeyboard == mQwertyKeyboard) {
                fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
                myKeyboardView.updateKeyFont(fontName);
            } else {
                myKeyboardView.updateKeyFont(null);
            }
            if (mCurKeyboard == mQwertyKeyboard) {

                /*We want the english(Qwerty) keyboard to be always shifted,
                  yet with capitals letters when locked.*/
                boolean caps = myKeyboardView.isCapsLock() || !myKeyboardView.isShifted();
                // caps is false only when shifted without caps lock: unshifted becomes shifted,
                // shifted becomes unshifted, and caps lock stays shifted.
                myKeyboardView.setShifted(caps);
                updateShiftKeyStateShiftOnly(getCurrentInputEditorInfo());
            }

        } catch (Exception e) {
        }
    }

    // Picks the keyboard for the language saved in preferences, keeping a symbol layout if one is active.
    private MyKeyboard getSelectedSubtype() {
        mInputMethodManager.getCurrentInputMethodSubtype();
        String lang = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.LANGUAGE_PREF, Constants.LANGUAGE.OTHER);

        // English chooses Qwerty unless a Qwerty symbols page is current, and the other language
        // chooses mOtherKeyboard unless its shift or symbol page is current, so a symbols page
        // stays active across fields.
        switch (lang) {
            case Constants.LANGUAGE.ENGLISH:
                if (mCurKeyboard != mSymbolsKeyboard && mCurKeyboard != mSymbolsShiftedKeyboard) {
                    mActiveKeyboard = Constants.LANGUAGE.ENGLISH;
                    mCurKeyboard = mQwertyKeyboard;
                }
                break;
            case Constants.LANGUAGE.OTHER:
                if (mCurKeyboard != mOtherShiftKeyboard && mCurKeyboard != mOtherSymbolKeyboard
                        && mCurKeyboard != mOtherSymbolShiftKeyboard) {
                    mActiveKeyboard = Constants.LANGUAGE.OTHER;
                    mCurKeyboard = mOtherKeyboard;
                }
                break;
            default:
                if (mCurKeyboard == mSymbolsKeyboard && mCurKeyboard == mSymbolsShiftedKeyboard
                        && mCurKeyboard == mOtherShiftKeyboard && mCurKeyboard == mOtherSymbolKeyboard
                        && mCurKeyboard == mOtherSymbolShiftKeyboard) {
                    mActiveKeyboard = Constants.LANGUAGE.ENGLISH;
                    mCurKeyboard = mQwertyKeyboard;
                }
                break;
        }
        return mCurKeyboard;
    }
    /*-------------------------------------------------------------------------------------------*/

    /*-------------------------------------------------------------------------------------------*/

    @Override
    public void onPress(int primaryCode) {
        // Preview follows the setting and is then turned off for function keys, space, Enter, full
        // stop and the comma key.
        myKeyboardView.setPreviewEnabled(mPreview, null, 1);

        // No key preview for function keys, space, enter, full stop and comma.
        if (primaryCode == Constants.keyCodes.SHIFT_KEY || primaryCode == Constants.keyCodes.BACK_SPACE || primaryCode == Constants.keyCodes.NUM_KEYS || primaryCode == Constants.keyCodes.EMOJIS || primaryCode == Constants.keyCodes.LANG_KEY ||
                primaryCode == ' ' || primaryCode == '\n'
                || primaryCode == Keyboard.KEYCODE_CANCEL || primaryCode == '.' || primaryCode == Constants.keyCodes.COMMA_KEY) {

            myKeyboardView.setPreviewEnabled(false, null, -1);
        }
    }

    @Override
    public void onRelease(int primaryCode) {

    }

    @Override
    public void swipeRight() {
        // Only in completion mode; the default candidate is an empty word, so this commits a
        // single space.
        if (mCompletionOn) {
            pickDefaultCandidate();
        }
    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeUp() {

    }

    @Override
    public void swipeDown() {
        // A downward swipe commits the composition and hides the keyboard.
        handleClose();
    }


    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);

    }

    @Override
    public void onFinishInput() {
        super.onFinishInput();
        // Clear current composing text and candidates.
        mComposing.setLength(0);
        updateCandidates();
        // Hides the candidate strip and calls closing() on the view when the field loses input.
        setCandidatesViewShown(false);
        if (myKeyboardView != null) {
            myKeyboardView.closing();
        }
    }

    @Override
    public void onWindowShown() {
        super.onWindowShown();

        // The emoji panel is hidden each time the window appears, so the keyboard opens on its
        // keys.
        hideEmojies();

        try {
            MyApplication application = ((MyApplication) getApplicationContext());

            // Tells any listener registered on the application that the keyboard opened, then
            // records that the window is open for configuration changes.
            if (application.getOnKeyboardStateListener() != null)
                application.getOnKeyboardStateListener().keyboardOpen();
            isKeyboardOpen = true;
            setCandidatesViewShown(true);
        } catch (Exception e) {
        }
    }

    @Override
    public void onWindowHidden() {

        super.onWindowHidden();
        try {
            // Dismisses an open popup first. The null argument skips the caps check in
            // shouldResetToDefaultKeyboard, so any symbol or shifted layout goes back to a letter
            // layout before the next show.
            if (myKeyboardView.isPopupKeyboard()) {
                myKeyboardView.dismissPopupKeyboard();
            }

            shouldResetToDefaultKeyboard(null);

            MyApplication application = ((MyApplication) getApplicationContext());
            if (application.getOnKeyboardStateListener() != null)
                application.getOnKeyboardStateListener().keyboardClose();
            isKeyboardOpen = false;
        } catch (Exception e) {
        }

    }

    @Override
    public void setCandidatesViewShown(boolean shown) {
        // Records the requested state for onStartInputView before returning.
        super.setCandidatesViewShown(shown);
        isCandidateViewShown = shown;
    }


    @Override
    public void onConfigurationChanged(Configuration configuration) {

        super.onConfigurationChanged(configuration);

        // After a rotation the candidate strip is re-shown only while the keyboard window is open.
        if (isKeyboardOpen) {
            setCandidatesViewShown(true);
        }
    }

    private Drawable getDrawableRes(int res) {
        // Context.getDrawable exists from API 21; older releases use the Resources call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getDrawable(res);
        } else {
            return getResources().getDrawable(res);
        }
    }

    @Override
    public void onCurrentInputMethodSubtypeChanged(InputMethodSubtype subType) {

        try {

            // Before the input view exists there is nothing to update.
            if (this.myKeyboardView == null) return;
            this.myKeyboardView.setSubtypeOnSpaceKey(subType);
            // Maps the saved language to a letter layout, with unknown values falling back to
            // Qwerty; unlike getSelectedSubtype, every branch leaves a symbols page.
            String lang = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.LANGUAGE_PREF, Constants.LANGUAGE.OTHER);
            if (!lang.isEmpty()) {

                switch (lang) {
                    case Constants.LANGUAGE.ENGLISH:
                        mActiveKeyboard = Constants.LANGUAGE.ENGLISH;
                        mCurKeyboard = mQwertyKeyboard;
                        break;
                    case Constants.LANGUAGE.OTHER:
                        mActiveKeyboard = Constants.LANGUAGE.OTHER;
                        mCurKeyboard = mOtherKeyboard;
                        break;
                    default:
                        mActiveKeyboard = Constants.LANGUAGE.ENGLISH;
                        mCurKeyboard = mQwertyKeyboard;

                }
                setLatinKeyboard(mCurKeyboard);
            }
        } catch (RuntimeException e) {
            Log.d("InputMethodException", "" + e);
        }

    }

    @Override
    public void onUpdateSelection(int oldSelStart, int oldSelEnd, int newSelStart, int newSelEnd,
                                  int candidatesStart, int candidatesEnd) {
        super.onUpdateSelection(oldSelStart, oldSelEnd, newSelStart, newSelEnd, candidatesStart, candidatesEnd);

        // If the cursor moved away from the composing text, drop the composition.
        if (mComposing.length() > 0 && (newSelStart != candidatesEnd || newSelEnd != candidatesEnd)) {
            // finishComposingText keeps the typed text in the field as plain text. Example: 'hel'
            // composed at 10..13 with the cursor tapped to 5 gives 5 ≠ 13, so the composition ends
            // and the suggestions refresh for an empty word.
            mComposing.setLength(0);
            updateCandidates();
            InputConnection ic = getCurrentInputConnection();
            if (ic != null) {
                ic.finishComposingText();
            }
        }
        mComposing.length();
    }

    @Override
    public void onDisplayCompletions(CompletionInfo[] completions) {
        // Only in completion mode. Null completions pass nulls on; otherwise the text of each
        // non-null completion becomes both a shown word and its selectable object, as a String.
        if (mCompletionOn) {
            mCompletions = completions;
            if (completions == null) {
                setSuggestions(null, null);
                return;
            }

            ArrayList<String> showList = new ArrayList<>();
            List<Object> suggestions = new ArrayList<>();
            for (int i = 0; i < completions.length; i++) {
                CompletionInfo ci = completions[i];
                if (ci != null) {
                    showList.add(ci.getText().toString());
                    suggestions.add(ci.getText().toString());
                }
            }
            setSuggestions(showList, suggestions);
        }
    }

    /**
     * Every layout switch passes through here, so suggestions are cleared before the view gets the
     * new layout.
     */
    private void setLatinKeyboard(MyKeyboard nextKeyboard) {
        clearSuggestions();
        mInputMethodManager.shouldOfferSwitchingToNextInputMethod(getToken());
        myKeyboardView.setKeyboard(nextKeyboard);
    }

    /**
     * Helper to update the shift state of our keyboard based on the initial
     * EditorInfo passed in to this method.
     */

    private void updateShiftKeyState(EditorInfo attr) {

        try {
            // Needs an input connection and editor info, and the view must show Qwerty, or the
            // other layout when that layout supports caps lock; && binds tighter than ||, so the
            // caps-lock condition applies to the second alternative.
            if (getCurrentInputConnection() != null && attr != null
                    && ((myKeyboardView != null && mQwertyKeyboard == myKeyboardView
                    .getKeyboard()) ||
                    (myKeyboardView != null && mOtherKeyboard == myKeyboardView.getKeyboard()) &&
                            isKeyboardSupportCapsLock)) {
                int caps = 0;

                // getCursorCapsMode returns non-zero flags when the editor wants a capital at the
                // cursor, e.g. after a sentence end in a CAP_SENTENCES field; caps lock keeps
                // shift on whatever it returns.
                caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);

                boolean shouldActivateShifted = myKeyboardView.isCapsLock() || caps != 0;
                myKeyboardView.setShifted(shouldActivateShifted);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Same layout guard as updateShiftKeyState, without requiring a connection; the cursor caps
     * mode is read only for a non-null editor whose input type is not TYPE_NULL, and the final
     * call leaves the view shifted.
     */
    private void updateShiftKeyStateShiftOnly(EditorInfo attr) {
        try {
            if (attr != null
                    && ((myKeyboardView != null && mQwertyKeyboard == myKeyboardView
                    .getKeyboard()) || (myKeyboardView != null && mOtherKeyboard == myKeyboardView.getKeyboard()) &&
                    isKeyboardSupportCapsLock)) {


                int caps = 0;
                EditorInfo ei = getCurrentInputEditorInfo();
                if (ei != null && ei.inputType != EditorInfo.TYPE_NULL)
                    caps = getCurrentInputConnection().getCursorCapsMode(attr.inputType);

                boolean shouldActivateShifted = myKeyboardView.isCapsLock() || caps != 0;
                myKeyboardView.setShifted(shouldActivateShifted);
                myKeyboardView.setShifted(true);
            }
        } catch (RuntimeException e) {
            Log.d(ContentValues.TAG, e.toString());
        }
    }

    /**
     * Turns shift off on the letter layouts under the same guard.
     */
    private void updateShiftKeyStateNonShiftOnly(EditorInfo attr) {
        try {
            if (attr != null
                    && ((myKeyboardView != null && mQwertyKeyboard == myKeyboardView.getKeyboard()) ||
                    (myKeyboardView != null && mOtherKeyboard == myKeyboardView.getKeyboard()) &&
                            isKeyboardSupportCapsLock)) {
                myKeyboardView.setShifted(false);
            }
        } catch (RuntimeException e) {
            Log.d(ContentValues.TAG, e.toString());
        }
    }

    private boolean isAlphabet(int code) {
        // Character.isLetter works on the code point, so letters of any script count, not only
        // Latin.
        return Character.isLetter(code);
    }

    //this is for backspace handler
    private void keyDownUp(int keyEventCode) {
        // Sends a key down and then a key up; both calls use the current input connection.
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyEventCode));
        getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyEventCode));
    }

    private void sendKey(int keyEventCode) {

        // Enter becomes a KEYCODE_ENTER press, and a digit maps onto KEYCODE_0..KEYCODE_9, e.g.
        // '7' (55) − '0' (48) + KEYCODE_0 (7) = 14 = KEYCODE_7; any other code is committed as one
        // char.
        switch (keyEventCode) {
            case Constants.keyCodes.ENTER_KEY:
                keyDownUp(KeyEvent.KEYCODE_ENTER);
                break;
            default:
                if (keyEventCode >= '0' && keyEventCode <= '9') {
                    //  if entered character is a number than we need to handle it with this
                    keyDownUp(keyEventCode - '0' + KeyEvent.KEYCODE_0);
                } else {
                    // if not number than simply pass this character to in input field view.
                    getCurrentInputConnection().commitText(
                            String.valueOf((char) keyEventCode), 1);
                }
                break;
        }
    }

    // Handles backspace: removes the last composing character, clears a single-character
    // composition, or sends a delete key event when nothing is being composed. Its callers run
    // both steps on the main thread, as mComposing is changed there by every other key.
    class BackspaceTask extends AsyncTask<Void, Void, Void> {


        @Override
        protected Void doInBackground(Void... voids) {

            try {

                // Example: composing 'abc' becomes 'ab' and stays composing, a single 'a' is
                // cleared and replaced by an empty commit, and with nothing composed a DEL key
                // event deletes text from the field.
                int length = mComposing.length();
                if (length > 1) {

                    mComposing.delete(length - 1, length);
                    getCurrentInputConnection().setComposingText(mComposing, 1);

                } else if (length > 0) {
                    mComposing.setLength(0);
                    getCurrentInputConnection().commitText("", 0);

                } else {
                    keyDownUp(KeyEvent.KEYCODE_DEL);
                }

            } catch (Exception ignored) {

            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            try {
                // Refreshes suggestions for the shortened word, then sets shift from the character
                // before the cursor: a full stop there unshifts, and otherwise an empty
                // composition clears the bar and may reapply the Qwerty shift state. A null result
                // from getTextBeforeCursor ends in the ignored exception.
                updateCandidates();
                if (getCurrentInputConnection()
                        .getTextBeforeCursor(1, 1)
                        .toString()
                        .equalsIgnoreCase(".")) {
                    myKeyboardView.setShifted(false);
                    myKeyboardView.invalidate();
                } else if (mComposing.length() == 0) {
                    clearSuggestions();

                    String lastCHAR = getCurrentInputConnection()
                            .getTextBeforeCursor(1, 1)
                            .toString();

                /*
                  Below IF statement manage the case of Shift Auto-Capitalization,
                  i.e, if key pressed is backspace and previously it was full stop than shift state
                  is changed automatically.
                  NOTE: It works only when previous layout is English
                 */

                    if ((lastCHAR.equalsIgnoreCase(".") || lastCHAR.equalsIgnoreCase(""))
                            && mCurKeyboard == mQwertyKeyboard) {
                        updateShiftKeyStateShiftOnly(getCurrentInputEditorInfo());

                    }
                }


            } catch (Exception ignored) {

            }
        }
    }

    // All keyboard keys & actions are handled by this keys with their primaryCode following the unicode chart.
    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        // Any exception while handling a key is swallowed, so that key has no further effect.
        try {
            // Dismiss an open popup keyboard on any key press.
            if (myKeyboardView.isPopupKeyboard()) {
               myKeyboardView.dismissPopupKeyboard();
            }

            // Feedback comes first; playSound itself skips backspace.
            playSound(primaryCode);

            // Letters never count as separators. A separator other than Enter, or a space, commits
            // the pending word, sends the key and then starts the new composition with it; e.g.
            // 'hi' then space commits 'hi', commits ' ' and leaves mComposing as ' '.
            if (!isAlphabet(primaryCode) && (isWordSeparator(primaryCode) && primaryCode != Constants.keyCodes.ENTER_KEY || primaryCode == ' ')) {

                // Here the primary code is a word separator (other than enter) or a space.
                if (mComposing.length() > 0) {
                    commitTyped(getCurrentInputConnection());

                }
                if (primaryCode == ' ') {
                    // If this is space then clear suggestion panel.
                    clearSuggestions();
                }

                sendKey(primaryCode);
                mComposing.append(String.valueOf((char) primaryCode));
                updateCandidates();


            } else {
                // Here we checking primary code is a special Key like delete, return or a function.
                if (primaryCode == '.') {


                    // If the field ends in a space, the space is deleted and the full stop joins
                    // the composition. Otherwise '.' is appended and, unless the composition
                    // contains '@', a space follows and on Qwerty shift is set for the next
                    // sentence; finishComposingText then fixes the text in place.
                    String lastCHAR = getCurrentInputConnection()
                            .getTextBeforeCursor(1, 1)
                            .toString();

                    if (lastCHAR.equalsIgnoreCase(" ")) {
                        // If a space precedes the full stop, remove it and attach the full stop to the word.
                        getCurrentInputConnection().deleteSurroundingText(1, 0);
                        mComposing.append(".");
                        getCurrentInputConnection().setComposingText(mComposing, 1);
                    } else {
                        mComposing.append(".");
                        getCurrentInputConnection().setComposingText(mComposing, 1);
                        if (!mComposing.toString().contains("@")) {

                            mComposing.append(" ");
                            getCurrentInputConnection().setComposingText(mComposing, 1);
                            if (mCurKeyboard == mQwertyKeyboard) {
                                boolean caps = !myKeyboardView.isCapsLock() && myKeyboardView
                                        .isShifted() ? false : true;
                                myKeyboardView.setShifted(caps);
                                updateShiftKeyStateShiftOnly(getCurrentInputEditorInfo());
                            }
                        }
                    }

                    getCurrentInputConnection().finishComposingText();
                } else if (primaryCode == Constants.keyCodes.COMMA_KEY) {
                    // The comma joins the composition and the whole composition is committed at
                    // once.
                    mComposing.append(",");
                    getCurrentInputConnection().setComposingText(mComposing, 1);
                    if (mComposing.length() > 0) {
                        commitTyped(getCurrentInputConnection());
                    }

                }
                //  this key is for backspace.
                else if (primaryCode == Constants.keyCodes.BACK_SPACE) {
                    // Run on this (main) thread, where the other keys change mComposing too.
                    BackspaceTask backspace = new BackspaceTask();
                    backspace.onPostExecute(backspace.doInBackground());
                }
                //  this key is for Shift.
                else if (primaryCode == Constants.keyCodes.SHIFT_KEY) {
                    handleShift();
                }
                //  this key is for Enter or serach or Go.
                else if (primaryCode == '\n') {

                    // Enter runs the field's Next, Go, Search or Send action; if the editor
                    // declines, or for any other action or when IME_FLAG_NO_ENTER_ACTION is set,
                    // an Enter key-down event is sent instead.
                    switch (getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION)) {
                        case EditorInfo.IME_ACTION_NEXT:
                            // If next Button is set in a field.
                            if (!getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_NEXT))
                                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            break;
                        case EditorInfo.IME_ACTION_GO:
                            // If go Button is set in a field.
                            if (!getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_GO))
                                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            break;
                        case EditorInfo.IME_ACTION_SEARCH:
                            // If search button is in a field
                            if (!getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEARCH))
                                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            break;
                        case EditorInfo.IME_ACTION_SEND:
                            // If send Button is set in a field.

                            if (!getCurrentInputConnection().performEditorAction(EditorInfo.IME_ACTION_SEND))
                                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                            break;
                        default:
                            getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    }
                }
                // closing Handler
                else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
                    handleClose();
                }

                // Language switch handler
                else if (primaryCode == Constants.keyCodes.LANG_KEY) {
                    handleLanguageSwitch();
                }
                // Symbol switch handler

                else if (primaryCode == Constants.keyCodes.NUM_KEYS) {
                    // Toggles by the layout the view shows: Qwerty symbols pages go to Qwerty,
                    // Qwerty to its symbols page, other and other-shift to the other symbols page,
                    // and other symbols pages back to the other layout; going back to a letter
                    // layout reloads the saved font.
                    if (myKeyboardView != null) {
                        Keyboards originalKeyboard = myKeyboardView.getKeyboard();
                        if (originalKeyboard == mSymbolsKeyboard ||
                                originalKeyboard == mSymbolsShiftedKeyboard) {
                            mCurKeyboard = mQwertyKeyboard;
                            setLatinKeyboard(mCurKeyboard);
                            fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
                            myKeyboardView.updateKeyFont(fontName);
                            myKeyboardView.invalidateAllKeys();
                        } else if (originalKeyboard == mQwertyKeyboard) {
                            mCurKeyboard = mSymbolsKeyboard;
                            setLatinKeyboard(mCurKeyboard);
                            mSymbolsKeyboard.setShifted(false);
                        } else if (originalKeyboard == mOtherKeyboard ||
                                originalKeyboard == mOtherShiftKeyboard) {
                            mCurKeyboard = mOtherSymbolKeyboard;
                            setLatinKeyboard(mCurKeyboard);

                            mOtherSymbolKeyboard.setShifted(false);
                        } else if (originalKeyboard == mOtherSymbolKeyboard ||
                                originalKeyboard == mOtherSymbolShiftKeyboard) {
                            mCurKeyboard = mOtherKeyboard;
                            setLatinKeyboard(mCurKeyboard);
                            fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
                            myKeyboardView.updateKeyFont(fontName);
                            myKeyboardView.invalidateAllKeys();
                            mOtherKeyboard.setShifted(false);
                        }
                    }
                }

                // This key code performs no action.
                else if (primaryCode == -20000) {

                } else if (primaryCode == Constants.keyCodes.EMOJIS) {
                    // Opens the emoji panel with the click and backspace listeners defined below.
                    this.showEmojies(onEmojiClickListener, onEmojiBackspaceClickListener);
                } else {
                    //here control is goes to off all other keys action such as characters, special keys etc.
                    // these all other keys perform the common task.i.e, pass character to input field.
                    handleCharacter(primaryCode, keyCodes);
                }
            }
        } catch (Exception e) {
        }
    }


    /*

        OnEmojiClickListener commits the clicked emoji's unicode to the input field.

     */
    private OnEmojiClickListener onEmojiClickListener = new OnEmojiClickListener() {
        @Override
        public void onEmojiClick(EmojiImageView imageView, Emoji emoji) {
            // Appending first commits a half-typed word together with the emoji; e.g. 'hi' then an
            // emoji commits 'hi' followed by the emoji in one step.
            String unicode = emoji.getUnicode();
            mComposing.append(unicode);
            commitTyped(getCurrentInputConnection());
        }
    };


     // This is listener is for backspace. It is as same as these backspace of keyboard & have same
     // functionality.
    OnEmojiBackspaceClickListener onEmojiBackspaceClickListener = new OnEmojiBackspaceClickListener() {
        @Override
        public void onEmojiBackspaceClick(View view) {
            try {
                BackspaceTask backspace = new BackspaceTask();
                backspace.onPostExecute(backspace.doInBackground());
            } catch (Exception ignored) {

            }
        }
    };




    private ChangeLanguageOnFontClickListener onFontClickListener = new ChangeLanguageOnFontClickListener() {
        @Override
        public void onFontClicked() {
            // Choosing a font switches to Qwerty, whose keys use the saved font.
            if (mCurKeyboard != mQwertyKeyboard) {
                setLatinKeyboard(mQwertyKeyboard);
                mCurKeyboard = mQwertyKeyboard;
            }
        }

    };

    // Shows or hides the keyboard view on request.
    private OnKeyboardVisibility onKeyboardVisibility = new OnKeyboardVisibility() {
        @Override
        public void onKeyboardVisibility(int visibility) {
            // The value is a View visibility constant passed straight through; onStartInputView
            // turns only INVISIBLE back to VISIBLE.
            getKeyboardView().setVisibility(visibility);
        }
    };

    // Listens for changes in keyboard settings (size, theme, fonts, sound, vibration etc).
    private OnUpdateKeyboardInfoListener onUpdateKeyboardInfoListener = new OnUpdateKeyboardInfoListener() {
        @Override
        public void onChangeSize(int size, boolean isFont) {
            // Marks the input view for recreation on the next onEvaluateInputViewShown, updates
            // key text and suggestion sizes, and rebuilds all layouts at the new size; each
            // failure is ignored so the later steps still run, and fonts reload when isFont is
            // set.
            isKeyboardResized = true;
            if (myKeyboardView != null) {
                myKeyboardView.updateKeyTextSize();
            }
            try {
                updateSuggestionSize();
            } catch (Exception e) {

            }
            try {

                initKeyBoards(size);
            } catch (Exception e) {

            }

            if (isFont) onUpdateFonts();

        }

        @Override
        public void onUpdateCandidateBackground() {

             // Reapplies the theme, reinitialises the view and redraws keys and suggestion
             // colours; nothing happens before the view exists.
             if (myKeyboardView != null) {
                  updateTheme();
                  myKeyboardView.init();
                  myKeyboardView.invalidateAllKeys();
                  mSuggestionsAdapter.updateSuggestionColor();

                  LOG.CustomLog("MyinputMethodService", "onUpdateCandidateBackground");
             }
        }

        @Override
        public void onUpdateFonts() {
            try {
                // Sets Qwerty as the tracked layout and redraws every key with the font saved in
                // settings.
                mCurKeyboard = mQwertyKeyboard;
                fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
                myKeyboardView.updateKeyFont(fontName);
                myKeyboardView.invalidateAllKeys();
            } catch (Exception e) {
            }
        }

        @Override
        public void onUpdateSoundVibrationDictionarySettings() {
             try {
                 // Reloads every feedback and suggestion setting with the same defaults as
                 // onCreate; turning suggestions off hides the whole suggestion row.
                 mSound = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SOUND_KEY, false);
                 mVibration = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.VIBRATION_KEY, false);
                 mDictionary = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.SUGGESTIONS_KEY, true);
                 if (mDictionary) {
                     getSuggestionLayout().setVisibility(View.VISIBLE);
                 } else {
                     getSuggestionLayout().setVisibility(View.GONE);
                 }
                 mSoundAmount = PreferenceUtils.getInstance(getApplicationContext()).getFloatValue(Constants.SOUND_AMOUNT_KEY, 1.0f);
                 mPreview = PreferenceUtils.getInstance(getApplicationContext()).getBoolanValue(Constants.KEY_PREVIEW, true);
                 mVibrationAmount = PreferenceUtils.getInstance(getApplicationContext()).getIntValue(Constants.VIBRATION_AMOUNT_KEY, Constants.VIBRATION_AMOUNT_DEFAULT);


                 LOG.CustomLog("MyinputMethodService", "onUpdateSoundVibrationDictionarySettings");
             } catch (Exception e) {
             }
        }
    };


    private OnCustomSuggestionListener customSuggestionListener = new OnCustomSuggestionListener() {
        @Override
        public void onSelectSuggestion(Object suggestion) {
            // Without Realm the tap is ignored, word included; otherwise the word is committed
            // with a space before its usage is recorded.
            if (realm == null)
                return;

            // A plain String (the typed word, a spelling lookup or a completion) goes into the
            // personal dictionary with frequency 1 and row id count + 1; e.g. 41 personal rows
            // give row id 42.
            if (suggestion instanceof String) {

                pickSuggestionManually((String) suggestion);
                Realm.getDefaultInstance().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        int rowCount = realm.where(DictPersonal.class).findAll().size();
                        DictPersonal dictPersonal = new DictPersonal();
                        dictPersonal.setRowid(rowCount + 1);
                        dictPersonal.setWord((String) suggestion);
                        dictPersonal.setFrequency(1L);
                        realm.insert(dictPersonal);

                    }
                });
            } else if (suggestion instanceof DictEng) {
                // Dictionary entries are found again by rowid inside the transaction and their
                // frequency goes up by one, which moves them up the frequency-sorted queries.
                pickSuggestionManually(((DictEng) suggestion).getWord());
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        DictEng dicteng = realm.where(DictEng.class).equalTo("rowid", ((DictEng) suggestion).getRowid()).findFirst();
                        dicteng.setFrequency(dicteng.getFrequency() + 1);
                    }
                });
            } else if (suggestion instanceof DictPersonal) {
                pickSuggestionManually(((DictPersonal) suggestion).getWord());
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        DictPersonal dictpersonal = realm.where(DictPersonal.class).equalTo("rowid", ((DictPersonal) suggestion).getRowid()).findFirst();
                        dictpersonal.setFrequency(dictpersonal.getFrequency() + 1L);
                    }
                });
            } else if (suggestion instanceof DictOther) {
                pickSuggestionManually(((DictOther) suggestion).getWord());
                realm.executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(@NonNull Realm realm) {
                        DictOther dictother = realm.where(DictOther.class).equalTo("rowid", ((DictOther) suggestion).getRowid()).findFirst();
                        dictother.setFrequency(dictother.getFrequency() + 1);
                    }
                });
            }
        }
    };

    /**
     * Latest query results, assigned inside the Realm async transactions of updateCandidates and
     * getHighestFrequencyWords.
     */
    private RealmResults<DictEng> resultEng = null;
    private RealmResults<DictOther> resultOther = null;
    private RealmResults<DictPersonal> resultPersonal = null;


    // This method is called by keyboard and this method's main purpose is to check other different
    // functions & return words or options list. it uses other private methods to collect maximum
    // words from Realm dictionary Databases and pass them into Setsuggestion view.
    private void updateCandidates() {

        // Runs only with a non-empty composition and prediction on; otherwise setSuggestions gets
        // nulls, which its null check turns into no change.
        if (mComposing.length() > 0 && mPredictionOn) {

            final String word = mComposing.toString();


            if (realm == null) {
                try {
                    realm = Realm.getDefaultInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (realm == null)
                    return;
            }


            final ArrayList<Object> suggestions = new ArrayList<>();
            final ArrayList<String> showList = new ArrayList<>();

            // Skipped while the main Realm is in a transaction. The query runs on Realm's
            // background thread with its own Realm and fills both lists; onSuccess then hands them
            // to setSuggestions on the calling thread.
            if (!realm.isInTransaction()) {
                realm.executeTransactionAsync(new Realm.Transaction() {

                    @Override
                    public void execute(@NonNull Realm realm) {

                        // Matching is a case-insensitive substring test ordered by frequency, e.g.
                        // 'he' matches 'hello' and 'the'; one personal word and up to four
                        // language words are taken.
                        resultPersonal = realm.where(DictPersonal.class).contains("word", word.toLowerCase(), Case.INSENSITIVE).sort("frequency", Sort.DESCENDING).limit(1).findAll();

                        ArrayList<String> closeSpellings = null;

                        // The tracked layout picks the dictionary: Qwerty reads DictEng plus
                        // spelling lookups, the other layout and its shift layout read DictOther,
                        // and any other layout gets only the personal word.
                        if (mCurKeyboard == mQwertyKeyboard) {

                            //query for getting english recommendations from dictionary, resulteng show results from dictionary
                            resultEng = realm.where(DictEng.class).contains("word", word.toLowerCase(), Case.INSENSITIVE).sort("frequency", Sort.DESCENDING).limit(4).findAll();
                            closeSpellings = lookupSuggestion(word);
                            resultOther = null;

                        } else if (mCurKeyboard == mOtherKeyboard) {
                            resultOther = realm.where(DictOther.class).contains("word", word.toLowerCase(), Case.INSENSITIVE).sort("frequency", Sort.DESCENDING).limit(4).findAll();
                            resultEng = null;
                        }

                        else if (mCurKeyboard == mOtherShiftKeyboard) {
                            resultOther = realm.where(DictOther.class).contains("word", word.toLowerCase(), Case.INSENSITIVE).sort("frequency", Sort.DESCENDING).limit(4).findAll();
                            resultEng = null;
                        }
                        else {
                            resultOther = null;
                            resultEng = null;
                        }

                        //Query to fetch personal Dictionary Words
                        if (resultPersonal.size() > 0) {
                            for (int i = 0; i < resultPersonal.size(); i++) {
                                DictPersonal personaldict = new DictPersonal(resultPersonal.get(i));
                                suggestions.add(personaldict);
                                showList.add(resultPersonal.get(i).getWord());
                            }
                        }

                        // Lookup suggestions; after the third one the dictionary results are skipped.
                        if (closeSpellings != null) {
                            for (int i = 0; i < closeSpellings.size(); i++) {

                                suggestions.add(closeSpellings.get(i));
                                showList.add(closeSpellings.get(i));
                                if (i == 2)
                                    return;
                            }

                        }

                        // Query to fetch Dictionary English words & other Fonts like pashto, hindi etc
                        if (resultEng != null && resultEng.size() > 0) {
                            for (int i = 0; i < resultEng.size(); i++) {
                                DictEng dictEng = new DictEng(resultEng.get(i));
                                suggestions.add(dictEng);
                                showList.add(resultEng.get(i).getWord());
                            }
                        }
                        if (resultOther != null && resultOther.size() > 0) {
                            for (int i = 0; i < resultOther.size(); i++) {
                                DictOther dictOther = new DictOther(resultOther.get(i));
                                suggestions.add(dictOther);
                                showList.add(resultOther.get(i).getWord());
                            }
                        }
                    }

                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        setSuggestions(showList, suggestions);
                    }
                }, (Throwable error) -> {
                });
            }
        } else {
            setSuggestions(null, null);

        }
    }


    // Fetches the highest frequency words from the dictionaries to populate the suggestion bar
    // before any text is typed: the top personal word and the top three words of the current language.
    public void getHighestFrequencyWords() {

        if (realm == null) {
            try {
                realm = Realm.getDefaultInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (realm == null)
                return;
        }


        final ArrayList<Object> suggestions = new ArrayList<>();
        final ArrayList<String> showList = new ArrayList<>();

        // Same layout-to-dictionary rule as updateCandidates but with no word filter: e.g. on
        // Qwerty one personal word plus up to three English words, on a symbols page the personal
        // word alone.
        if (!realm.isInTransaction()) {
            realm.executeTransactionAsync(new Realm.Transaction() {

                @Override
                public void execute(@NonNull Realm realm) {

                    resultPersonal = realm.where(DictPersonal.class).sort("frequency", Sort.DESCENDING).limit(1).findAll();

                    if (mCurKeyboard == mQwertyKeyboard) {

                        //query for getting english recommendations from dictionary, resulteng show results from dictionary
                        resultEng = realm.where(DictEng.class).sort("frequency", Sort.DESCENDING).limit(3).findAll();
                        resultOther = null;

                    } else if(mCurKeyboard == mOtherKeyboard) {
                        resultOther = realm.where(DictOther.class).sort("frequency", Sort.DESCENDING).limit(3).findAll();
                        resultEng = null;
                    }

                    else if(mCurKeyboard == mOtherShiftKeyboard) {
                        resultOther = realm.where(DictOther.class).sort("frequency", Sort.DESCENDING).limit(3).findAll();
                        resultEng = null;
                    }
                    else {
                        resultOther = null;
                        resultEng = null;
                    }

                    //Query to fetch personal Dictionary Words
                    if (resultPersonal.size() > 0) {
                        for (int i = 0; i < (resultPersonal.size()); i++) {
                            DictPersonal personaldict = new DictPersonal(resultPersonal.get(i));
                            suggestions.add(personaldict);
                            showList.add(resultPersonal.get(i).getWord());
                        }
                    }

                    if (resultEng != null && resultEng.size() > 0) {
                        for (int i = 0; i < resultEng.size(); i++) {
                            DictEng dictEng = new DictEng(resultEng.get(i));
                            suggestions.add(dictEng);
                            showList.add(resultEng.get(i).getWord());
                        }
                    }

                    if (resultOther != null && resultOther.size() > 0) {

                        for (int j = 0; j < resultOther.size(); j++) {
                            DictOther dictOther = new DictOther(resultOther.get(j));
                            suggestions.add(dictOther);
                            showList.add(resultOther.get(j).getWord());
                        }
                    }
                }

            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    setSuggestions(showList, suggestions);
                }
            }, (Throwable error) -> { /* transaction failed and was canceled. */   });
        }
    }


    // setSuggestions method accepts a list of arrays having words from the Dictionary.
    public void setSuggestions(ArrayList<String> suggestions, List<Object> suggestionsOther) {
        // Acts only with prediction and the suggestion setting on and a non-null object list. The
        // typed word goes first in both lists unless already among the words; e.g. typing 'helo'
        // with results 'hello' and 'help' shows helo, hello, help, and tapping 'helo' commits the
        // typed word.
        if (mPredictionOn && mDictionary && suggestionsOther != null) {

            ArrayList<String> data = new ArrayList<>();

            if (!suggestions.contains(mComposing.toString())) {
                data.add(mComposing.toString());
                suggestionsOther.add(0, mComposing.toString());
            }

            if (suggestionsOther != null && suggestionsOther.size() > 0) {

                data.addAll(suggestions);
                mSuggestionsAdapter.setSuggestionsList(data, suggestionsOther);
            } else {
                isExtractViewShown();
            }

            if (mSuggestionsAdapter != null) {
                mSuggestionsAdapter.setSuggestionsList(data, suggestionsOther);
            }
        }
    }


    // Used to clear all populated words from suggestion panel view.
    public void clearSuggestions() {
        // Only when suggestions are enabled: the adapter gets an empty word list and a null object
        // list and redraws.
        if (mDictionary) {
            ArrayList<String> empty = new ArrayList<>();
            empty.add(mComposing.toString());

            if (mSuggestionsAdapter != null) {
                mSuggestionsAdapter.setSuggestionsList(new ArrayList<String>(), null);
                mSuggestionsAdapter.notifyDataSetChanged();

            }
        }
    }


    // Commits the given text to the input connection, after committing any composing text.
    @Override
    public void onText(CharSequence text) {
        InputConnection ic = getCurrentInputConnection();
        if (ic == null) return;
        // The batch edit groups the pending commit and the new text into one editor update, then
        // shift follows the caps mode at the new cursor.
        ic.beginBatchEdit();
        if (mComposing.length() > 0) {
            commitTyped(ic);
        }
        ic.commitText(text, 0);
        ic.endBatchEdit();
        updateShiftKeyState(getCurrentInputEditorInfo());
    }


    // Handles the shift key: toggles shift / caps lock on letter keyboards,
    // otherwise switches between the normal and shifted layouts.
    private void handleShift() {
        if (this.myKeyboardView == null) {
            return;
        }

        Keyboards originalKeyboard = myKeyboardView.getKeyboard();
        // Qwerty, or the other layout when it supports caps lock, toggles shift on the same
        // layout; every other layout switches to its pair: symbols and shifted symbols, other and
        // other-shift, other symbols and shifted other symbols.
        if (mQwertyKeyboard == originalKeyboard ||
                (mOtherKeyboard == myKeyboardView.getKeyboard()) && isKeyboardSupportCapsLock) {

            checkToggleCapsLock();
            // The ternary binds looser than &&, so shifted is false only when shift is on without caps
            // lock. Shifted and unlocked unshifts; every other state, including a fresh caps lock,
            // ends shifted.
            boolean shifted = !myKeyboardView.isCapsLock() && myKeyboardView
                    .isShifted() ? false : true;
            myKeyboardView.setShifted(shifted);
        } else if (originalKeyboard == mSymbolsKeyboard) {
            mSymbolsKeyboard.setShifted(true);
            mCurKeyboard = mSymbolsShiftedKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mSymbolsShiftedKeyboard.setShifted(true);


        } else if (originalKeyboard == mSymbolsShiftedKeyboard) {
            mSymbolsShiftedKeyboard.setShifted(false);
            mCurKeyboard = mSymbolsKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mSymbolsKeyboard.setShifted(false);
        } else if (originalKeyboard == mOtherShiftKeyboard) {
            mCurKeyboard = mOtherKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mOtherKeyboard.setShifted(false);
            isShiftPressed = false;

        } else if (originalKeyboard == mOtherKeyboard && !isKeyboardSupportCapsLock) {

            mCurKeyboard = mOtherShiftKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mOtherShiftKeyboard.setShifted(true);
            isShiftPressed = false;
        } else if (originalKeyboard == mOtherSymbolKeyboard) {

            mOtherSymbolKeyboard.setShifted(true);
            mCurKeyboard = mOtherSymbolShiftKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mOtherSymbolShiftKeyboard.setShifted(true);
        } else if (originalKeyboard == mOtherSymbolShiftKeyboard) {
            mOtherSymbolShiftKeyboard.setShifted(false);
            mCurKeyboard = mOtherSymbolKeyboard;
            setLatinKeyboard(mCurKeyboard);
            mOtherSymbolKeyboard.setShifted(false);
        }

    }


    /*
              Here characters other than space,delete,shift,close,symbol and language handle are handled:
              the character is appended to the composing text and the suggestions are updated.

    */
    private void handleCharacter(int primaryCode, int[] keyCodes) {

        /*-------------------------------------------------------------------------------------------*/
            /*-----------------------------Check whether the shift is Toggled or not-------------------*/

        try {
            // Shift applies only while the input view is shown; e.g. 'a' (97) becomes 'A' (65).
            if (isInputViewShown()) {
                if (myKeyboardView.isShifted()) {
                    primaryCode = Character.toUpperCase(primaryCode);
                }
            }

            //this method check whether the character is an alphabet ot not
            if (isAlphabet(primaryCode)) {

                mComposing.append((char) primaryCode);
                getCurrentInputConnection().setComposingText(mComposing, 1);

                // After a letter, shift without caps lock turns off unless the editor wants a
                // capital at the new cursor; other characters skip this step.
                updateShiftKeyState(getCurrentInputEditorInfo());
                updateCandidates();


            } else {
                mComposing.append((char) primaryCode);
                getCurrentInputConnection().setComposingText(mComposing, 1);
                updateCandidates();
            }

        } catch (Exception e) {
        }

    }
    /*-------------------------------------------------------------------------------------------*/

    /*-------------------------------------------------------------------------------------------*/

            /*-------------------------Handles Keyboard Closing---------------------------*/
    private void handleClose() {
        // The composition is committed before hiding so typed text stays in the field.
        commitTyped(getCurrentInputConnection());
        requestHideSelf(0);
        myKeyboardView.closing();
    }

    /**
     * Window token of the IME dialog, or null before the window exists; setLatinKeyboard passes it
     * to shouldOfferSwitchingToNextInputMethod.
     */
    private IBinder getToken() {
        final Dialog dialog = getWindow();
        if (dialog == null) {
            return null;
        }
        final Window window = dialog.getWindow();
        if (window == null) {
            return null;
        }
        return window.getAttributes().token;
    }


    /**
     * All three tabs get the plain background so that only the tab selected next is highlighted.
     */
    private void unSelectAllViews() {
        getTxtGif().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_background));
        getTxtSticker().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_background));
        getTxtCustom().setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_background));

    }

    private void selectView(View view) {
        view.setBackground(ContextCompat.getDrawable(getApplicationContext(), R.drawable.tab_background_selected));
    }

    /*-------------------------Handles Language Switch Button--------------------------------*/
    // Switches between the English (Qwerty) keyboard and the other-language keyboard.
    // The English layout uses the font chosen in settings, the other layout the default font.
    private void handleLanguageSwitch() {



        Keyboards originalKeyboard = myKeyboardView.getKeyboard();
        // Each switch also rewrites LANGUAGE_PREF, so onCreateInputView, getSelectedSubtype and
        // subtype changes follow it later; on a symbols page neither branch applies and only the
        // top words refresh.
        if (originalKeyboard == mQwertyKeyboard) {
            myKeyboardView.updateKeyFont(null);
            mCurKeyboard = mOtherKeyboard;
            setLatinKeyboard(mCurKeyboard);
            PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.LANGUAGE_PREF, Constants.LANGUAGE.OTHER);

        } else if (originalKeyboard == mOtherKeyboard || originalKeyboard == mOtherShiftKeyboard) {
            fontName = PreferenceUtils.getInstance(getApplicationContext()).getStringValue(Constants.FONT_Path, null);
            mCurKeyboard = mQwertyKeyboard;
            setLatinKeyboard(mCurKeyboard);
            myKeyboardView.updateKeyFont(fontName);
            PreferenceUtils.getInstance(getApplicationContext()).setValue(Constants.LANGUAGE_PREF, Constants.LANGUAGE.ENGLISH);
            updateShiftKeyStateShiftOnly(getCurrentInputEditorInfo());

        }

        // Fills the bar with the top words of the layout now tracked.
        getHighestFrequencyWords();
    }

    // Toggles caps lock when shift is pressed twice within 600 ms, or turns an active caps lock off.
    private void checkToggleCapsLock() {
        long now = java.lang.System.currentTimeMillis();
        // Example: presses at 1000 and 1400 ms give 1000 + 600 > 1400, so caps lock toggles and
        // the timer resets to 0, making a third press start a new window.
        if (mLastShiftTime + 600 > now) {
            myKeyboardView.setCapsLock(!myKeyboardView.isCapsLock());
            mLastShiftTime = 0;
        } else if (myKeyboardView.isCapsLock()) {
            myKeyboardView.setCapsLock(!myKeyboardView.isCapsLock());
            mLastShiftTime = 0;
        } else {
            mLastShiftTime = now;
        }
    }

    /* ----------------------- Method to Play specific sound or vibrate the device -----------------------------*/
    private void playSound(int keyCode) {
        // Backspace gives no feedback, and vibration when on replaces the click sound;
        // mVibrationAmount is the vibration length in milliseconds.
        if (keyCode == Constants.keyCodes.BACK_SPACE) {
            return;
        }

        if (mVibration) {
            try {
                v = (Vibrator) getSystemService(VIBRATOR_SERVICE);
                v.vibrate(mVibrationAmount);
            } catch (Exception e) {
                Log.d("SimpleIME", e.toString());
            }
        } else if (mSound) {
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.playSoundEffect(AudioManager.FX_KEY_CLICK, mSoundAmount);
            }

        }


    }

    /*------------------Handles delimiter of the candidates or word suggestions ----------------------*/
    // It returns a String of word separators, that separates the words when using suggestions.
    private String getWordSeparators() {
        return mWordSeparators;
    }

    // This method is used to determine when a word is finished and the seperator is pressed.
    public boolean isWordSeparator(int code) {

        // The code is cast to one char and looked up in the separator string from resources.
        return getWordSeparators().contains(String.valueOf((char) code));
    }

    public void pickDefaultCandidate() {
        pickSuggestionManually("");
    }


    public void pickSuggestionManually(String word) {


        // Replaces the composition with the chosen word plus a space and commits it; e.g.
        // composing 'helo' and choosing 'hello' commits 'hello ' in place of the composing 'helo'.
        mComposing.setLength(0);


        mComposing.append(word).append(" ");
        commitTyped(getCurrentInputConnection());
        clearSuggestions();
    }


    private void commitTyped(InputConnection inputConnection) {
        try {
            // The commit replaces the editor's composing region with the buffer; the empty buffer
            // then refreshes suggestions, and a null connection throws here and is only printed.
            if (mComposing.length() > 0) {
                inputConnection.commitText(mComposing, 1);
                mComposing.setLength(0);
                updateCandidates();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onComputeInsets(InputMethodService.Insets outInsets) {
        super.onComputeInsets(outInsets);
        // Outside fullscreen the application content is resized to end at the visible top of the
        // input area, candidate strip included.
        if (!isFullscreenMode()) {
            outInsets.contentTopInsets = outInsets.visibleTopInsets;
        }
    }




    /**
     * Both spell-checker callbacks are empty, so the session opened in onCreate adds nothing to
     * the suggestion bar.
     */
    @Override
    public void onGetSuggestions(SuggestionsInfo[] arg0) {
    }

    @Override
    public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] arg0) {
    }

    public int getImeOptions() {
        // Keeps only the action id and the no-enter-action flag from the editor's imeOptions, the
        // value onStartInputView uses for the Enter key icon.
        return getCurrentInputEditorInfo().imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
    }

    private void shouldResetToDefaultKeyboard(EditorInfo attri) {

        // With an editor info argument, the reset happens only when the cursor caps mode is
        // non-zero, e.g. a mid-sentence cursor returns at once; a null argument always continues
        // to the reset.
        int caps = 0;
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        if (getCurrentInputConnection() != null && editorInfo != null &&
                editorInfo.inputType != EditorInfo.TYPE_NULL && attri != null)
            caps = getCurrentInputConnection().getCursorCapsMode(attri.inputType);

        if (caps == 0 && attri != null) return;

        // A non-letter layout returns to its language's letters: Qwerty symbols pages to Qwerty,
        // and the other-shift and other symbols pages to the other layout.
        if (mCurKeyboard != mQwertyKeyboard && mCurKeyboard != mOtherKeyboard) {


            if (mCurKeyboard == mSymbolsKeyboard || mCurKeyboard == mSymbolsShiftedKeyboard) {
                mCurKeyboard = mQwertyKeyboard;
            } else {
                mCurKeyboard = mOtherKeyboard;
            }
            myKeyboardView.setKeyboard(mCurKeyboard);
        }


    }
}
