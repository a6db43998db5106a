/*
 * Lists keyboard layouts, ticks the applied one and applies a layout on a tap. A tap stores the
 * model's tag as KEYBOARDTYPE and asks MyApplication to rebuild the keyboards. It then rebinds
 * every row so the tick follows the new choice.
 */
package com.cyrerex.keyboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.MyApplication;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.KeyboardTypeModel;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * Layout choices. The applied one is the model whose tag equals the stored KEYBOARDTYPE (the
 * service's default "pashto_phonetic" when none is stored).
 */
public class KeyboardTypeAdapter extends RecyclerView.Adapter<KeyboardTypeAdapter.MyViewHolder> {
    /**
     * Held by reference; the adapter never adds to or removes from this list.
     */
    private final ArrayList<KeyboardTypeModel> mDataset;
    private final Activity mContext;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        TextView name;
        ImageView applied;

        MyViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.keyboardTypeImage);
            name = view.findViewById(R.id.keyboardTypeName);
            applied = view.findViewById(R.id.keyboardTypeApplied);
        }
    }

    public KeyboardTypeAdapter(Activity context, ArrayList<KeyboardTypeModel> models) {
        this.mContext = context;
        this.mDataset = models;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_keyboard_type, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int i) {
        KeyboardTypeModel model = mDataset.get(i);
        holder.image.setImageResource(model.getImageID());
        holder.name.setText(model.getTypeName());
        // The preference is read on every bind, so the rebind after a tap picks up the new value.
        boolean applied = model.getTag().equals(PreferenceUtils.getInstance(mContext).getStringValue(Constants.KEYBOARDTYPE, Constants.KEYBOARD_TYPE_PASHTO));
        holder.applied.setImageResource(applied ? R.drawable.resource_applied_icon : R.drawable.resource_apply_icon);
        holder.itemView.setOnClickListener(view -> {
            // The size passed on is the stored one (default 1), unchanged, so only the layout
            // differs after the rebuild.
            PreferenceUtils.getInstance(mContext).setValue(Constants.KEYBOARDTYPE, model.getTag());
            // The service rebuilds its keyboards, reading KEYBOARDTYPE, when told of a size change.
            ((MyApplication) mContext.getApplicationContext()).onUpdateKeyboardSize(PreferenceUtils.getInstance(mContext).getIntValue(Constants.KEYBOARD_SIZE_KEY, 1), false);
            // The whole list is rebound because the previously applied row must lose its tick too.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return mDataset.size();
    }
}
