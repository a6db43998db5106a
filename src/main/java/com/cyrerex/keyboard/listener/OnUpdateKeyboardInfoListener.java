/*
 * Four callbacks for settings changes: size, candidate background, fonts, and sound, vibration and
 * dictionary settings.
 */
package com.cyrerex.keyboard.listener;

public interface OnUpdateKeyboardInfoListener {
    void onChangeSize(int size, boolean isFont);

    void onUpdateCandidateBackground();

    void onUpdateFonts();

    void onUpdateSoundVibrationDictionarySettings();
}
