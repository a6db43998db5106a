/*
 * Robolectric tests of the keyboard's word suggestions, checked against the dictionary rows the
 * app keeps in Realm. Each test builds a keyboard through keyboard(), which stores the language
 * and turns suggestions on before the service starts. It then types keys, reads the bar's
 * on-screen rows with bar() and commits one with tap(). Learning is checked by reading word
 * frequencies back from the English and personal tables. The Pashto test switches suggestions off
 * and sets them back on before it ends.
 */
package com.cyrerex.keyboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.InputType;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.model.DictEng;
import com.cyrerex.keyboard.model.DictOther;
import com.cyrerex.keyboard.model.DictPersonal;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryTest {
    @BeforeClass
    public static void server() {
        // Started once for the whole class, before any test opens a keyboard.
        TestSupport.startServer();
    }

    /** The first start extracts the bundled dictionary (first and last rows of both lists). */
    @Test
    public void firstStartInstallsBundledDictionary() {
        // Realm is read only after TestSupport reports the app started, which is when the bundled
        // rows are expected to be in place.
        TestSupport.waitForAppStart();
        Realm realm = Realm.getDefaultInstance();
        // Row ids 1 and 300 are the two ends of the English list; 1 and 100 play the same part for
        // the other list.
        assertEquals("the", realm.where(DictEng.class).equalTo("rowid", 1).findFirst().getWord());
        assertEquals("hello", realm.where(DictEng.class).equalTo("rowid", 300).findFirst().getWord());
        assertEquals("د", realm.where(DictOther.class).equalTo("rowid", 1).findFirst().getWord());
        assertTrue(realm.where(DictOther.class).equalTo("rowid", 100).findFirst() != null);
    }

    /** English: top words, matches while typing, learning from taps, close spellings. */
    @Test
    public void englishSuggestionsAndLearning() {
        TestSupport.Keyboard kb = keyboard("en_US", InputType.TYPE_CLASS_TEXT);
        // The first slot always echoes the word being typed, so it is empty before typing and the
        // three most frequent words follow it.
        assertEquals(List.of("", "the", "of", "and"), bar(kb));
        tap(kb, "the");
        assertEquals("the ", kb.text());
        Realm realm = Realm.getDefaultInstance();
        // Tapping "the" counts as a use: its stored English frequency goes up to 100001.
        assertEquals(100001, realm.where(DictEng.class).equalTo("rowid", 1).findFirst().getFrequency());

        kb.type("wor"); // still shifted from the start of the field
        // The echo slot keeps the shifted capital ("Wor"), while the suggestions come from the
        // dictionary in lowercase.
        assertEquals(List.of("Wor", "word", "work", "world"), bar(kb));
        tap(kb, "world");
        assertEquals("the world ", kb.text());
        assertEquals(513, realm.where(DictEng.class).equalTo("word", "world").findFirst().getFrequency());
        kb.type("hello");
        assertEquals(List.of("hello"), bar(kb));
        kb.press(' ');

        // No dictionary word holds a misspelling: words one edit away are offered as plain words.
        kb.type("wrold");
        // "wrold" has no prefix matches, so the bar lists the typed text and then "world", one
        // transposition away.
        assertEquals(List.of("wrold", "world"), bar(kb));
        tap(kb, "world");
        assertEquals("the world hello world ", kb.text());
        // A word chosen as a correction is learned in the personal table (frequency 1), while its
        // English count stays at 513.
        assertEquals(1L, realm.where(DictPersonal.class).equalTo("word", "world").findFirst().getFrequency());
        assertEquals(513, realm.where(DictEng.class).equalTo("word", "world").findFirst().getFrequency());
        kb.type("helq");
        assertEquals(List.of("helq", "help"), bar(kb));
        // Tapping the echo slot keeps an unknown word as typed and adds it to the personal table.
        tap(kb, "helq");
        assertEquals(1L, realm.where(DictPersonal.class).equalTo("word", "helq").findFirst().getFrequency());
        kb.type("hel");
        // Only the first four rows are compared, because more matches for "hel" may follow; the
        // learned "helq" comes before the dictionary's "help" and "hello".
        assertEquals(List.of("hel", "helq", "help", "hello"), bar(kb).subList(0, 4));
    }

    /** The Pashto list on the Pashto layout; none in a password field; the setting hides the bar. */
    @Test
    public void pashtoPasswordAndSettingOff() {
        TestSupport.Keyboard kb = keyboard("other", InputType.TYPE_CLASS_TEXT);
        assertEquals(List.of("", "د", "او", "په"), bar(kb));
        kb.type("د");
        assertEquals(List.of("د", "دا", "دې", "ده"), bar(kb));

        // A password variation of the text class must produce an empty bar, even with suggestions
        // on.
        kb = keyboard("en_US", InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        kb.type("he");
        assertEquals(List.of(), bar(kb));

        // The preference alone changes nothing; onUpdateKeyboardSettings makes the running service
        // hide the suggestion layout.
        PreferenceUtils.getInstance(TestSupport.app()).setValue(Constants.SUGGESTIONS_KEY, false);
        ((MyApplication) TestSupport.app()).onUpdateKeyboardSettings();
        assertEquals(View.GONE, kb.service.getSuggestionLayout().getVisibility());
        PreferenceUtils.getInstance(TestSupport.app()).setValue(Constants.SUGGESTIONS_KEY, true);
    }

    /**
     * The preferences are written before the Keyboard is constructed so that the new input session
     * reads them.
     */
    private static TestSupport.Keyboard keyboard(String language, int inputType) {
        TestSupport.waitForAppStart();
        PreferenceUtils prefs = PreferenceUtils.getInstance(TestSupport.app());
        prefs.setValue(Constants.LANGUAGE_PREF, language);
        prefs.setValue(Constants.SUGGESTIONS_KEY, true);
        return new TestSupport.Keyboard(EditorInfo.IME_ACTION_NONE, inputType);
    }

    /**
     * Layout runs twice before reading so that child views exist for the latest suggestions. Only
     * attached children are read, so rows scrolled off the bar are not returned.
     */
    private static List<String> bar(TestSupport.Keyboard kb) {
        kb.layout();
        kb.layout();
        RecyclerView rv = kb.service.getRecyclerView();
        List<String> words = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            words.add(((TextView) rv.getChildAt(i)).getText().toString());
        return words;
    }

    /**
     * Every child whose text equals word is clicked, and nothing is clicked when none matches.
     * Layout and updateSelection follow so that the service sees the committed text and the new
     * cursor.
     */
    private static void tap(TestSupport.Keyboard kb, String word) {
        RecyclerView rv = kb.service.getRecyclerView();
        for (int i = 0; i < rv.getChildCount(); i++)
            if (((TextView) rv.getChildAt(i)).getText().toString().equals(word))
                rv.getChildAt(i).performClick();
        kb.layout();
        kb.updateSelection();
    }
}
