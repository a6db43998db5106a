/*
 * Shows a row of suggestion words in a RecyclerView, colored by the current theme, and reports
 * taps to an OnCustomSuggestionListener. It holds two parallel lists: listSuggestion supplies each
 * row's text, and listObject supplies the object handed to the listener for the same index.
 * Callers replace both with the two-argument setSuggestionsList and empty the text list with
 * clearData. After a theme change they call updateSuggestionColor so every row rebinds with the
 * new color.
 */
package com.cyrerex.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.listener.OnCustomSuggestionListener;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomSuggestionAdapter extends RecyclerView.Adapter<CustomSuggestionAdapter.CustomViewHolder> {
    /**
     * The constructor overwrites it with the theme color.
     */
    private int textColor = Color.WHITE;
    /**
     * Row text source. getItemCount follows its size, so it decides how many rows appear.
     */
    private ArrayList<String> listSuggestion;
    /**
     * Tap payloads, looked up by the same index as listSuggestion. It starts empty, so taps before
     * setSuggestionsList deliver nothing.
     */
    private List<Object> listObject;
    private final OnCustomSuggestionListener suggestionListener;
    private final Context mContext;

    public CustomSuggestionAdapter(Context context, ArrayList<String> arrayList, OnCustomSuggestionListener onCustomSuggestionListener) {
        listSuggestion = arrayList;
        this.listObject = new ArrayList<>();
        this.suggestionListener = onCustomSuggestionListener;
        this.mContext = context;
        // Reads the suggestion text color for the theme stored under SELECTED_THEME and casts the
        // lookup result to an int color.
        textColor = (int) Constants.GetThemeDataNew(context, PreferenceUtils.getInstance(context).getCurrentTheme(Constants.SELECTED_THEME), Constants.THEME_DATA.SUGGESTION_TEXT_COLOR, null, null, -1, -1, null);
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new CustomViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_suggestion, null));
    }

    @Override
    public void onBindViewHolder(final CustomViewHolder customViewHolder, final int position) {
        try {
            customViewHolder.textSuggestion.setText(this.listSuggestion.get(position));
            customViewHolder.textSuggestion.setTextColor(textColor);
            customViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // An index missing from listObject throws here and the exception is
                        // swallowed, so the tap is simply ignored.
                        suggestionListener.onSelectSuggestion(CustomSuggestionAdapter.this.listObject.get(position));
                    } catch (Exception e) {
                    }
                }
            });
        } catch (Exception ignored) {
        }
    }

    public void updateSuggestionColor() {
        String currentTheme = PreferenceUtils.getInstance(mContext).getCurrentTheme(Constants.SELECTED_THEME);
        textColor = (int) Constants.GetThemeDataNew(this.mContext, currentTheme, Constants.THEME_DATA.SUGGESTION_TEXT_COLOR, null, null, -1, -1, null);
        notifyDataSetChanged();
    }

    /**
     * Empties the very list object the caller passed in, because the adapter stores the caller's
     * reference rather than a copy.
     */
    public void clearData() {
        this.listSuggestion.clear();
        notifyDataSetChanged();
    }

    public void setSuggestionsList(ArrayList<Object> arrayList) {
    }

    public void setSuggestionsList(ArrayList<String> listSuggestion, List<Object> listObject) {
        this.listSuggestion = listSuggestion;
        this.listObject = listObject;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows.
        if (this.listSuggestion == null) {
            return 0;
        }
        return this.listSuggestion.size();
    }

    class CustomViewHolder extends RecyclerView.ViewHolder {
        public TextView textSuggestion;

        public CustomViewHolder(View view) {
            super(view);
            try {
                this.textSuggestion = view.findViewById(R.id.text_suggestion);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
