/*
 * Lists keyboard size choices, marks the one saved under KEYBOARD_SIZE_KEY as applied, and applies
 * a choice when its card is tapped. A tap may show an interstitial ad and notifies MyApplication
 * through invokeThemeClickListener and onUpdateKeyboardSize. It also saves the chosen ID and
 * refreshes every row, so only the new choice carries the applied icon.
 */
package com.cyrerex.keyboard.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.MyApplication;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.utils.AdClass;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.PreferenceUtils;
import com.cyrerex.keyboard.utils.ResizingIDAndImages;

import java.util.ArrayList;

public class KeyboardSizeAdapter extends RecyclerView.Adapter<KeyboardSizeAdapter.MyViewHolder> {
    private ArrayList<ResizingIDAndImages> mDataset;

    static class MyViewHolder extends RecyclerView.ViewHolder {
        CardView cardView;
        ImageView mItemView;
        ImageView msizeStatus;
        TextView txtResize;

        MyViewHolder(View view) {
            super(view);
            mItemView = view.findViewById(R.id.item_image_keyboard_resize);
            msizeStatus = view.findViewById(R.id.imgBtnResize);
            txtResize = view.findViewById(R.id.txtResize);
            cardView = view.findViewById(R.id.cardView);
        }
    }

    private final Activity mContext;
    /**
     * Counts taps made outside the keyboard since the last ad. It lives on each adapter instance,
     * so it starts at 0 again whenever a new adapter is made.
     */
    private int count = 0;
    private AdClass adClass;
    private final MyApplication globV;

    public KeyboardSizeAdapter(Activity context, ArrayList<ResizingIDAndImages> arrayList) {
        this.mDataset = arrayList;
        this.mContext = context;
        globV = (MyApplication) context.getApplicationContext();
        adClass = AdClass.getDefaultInstance(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_resize_keyboard, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        // Positions 0 through 4 each set their own image. Any later row keeps the image its view
        // had when inflated or recycled.
        if (position == 0) {
            myViewHolder.mItemView.setImageResource(this.mDataset.get(position).getImageID());
        } else if (position == 1) {
            myViewHolder.mItemView.setImageResource(this.mDataset.get(position).getImageID());
        } else if (position == 2) {
            myViewHolder.mItemView.setImageResource(this.mDataset.get(position).getImageID());
        }
        if (position == 3) {
            myViewHolder.mItemView.setImageResource(this.mDataset.get(position).getImageID());
        }
        if (position == 4) {
            myViewHolder.mItemView.setImageResource(this.mDataset.get(position).getImageID());
        }
        // A stored size of 1 is assumed when none was saved, so the row whose ID is 1 shows as
        // applied on first run.
        if (PreferenceUtils.getInstance(mContext).getIntValue(Constants.KEYBOARD_SIZE_KEY, 1) == this.mDataset.get(position).getID()) {
            myViewHolder.msizeStatus.setImageResource(R.drawable.resource_applied_icon);
        } else {
            myViewHolder.msizeStatus.setImageResource(R.drawable.resource_apply_icon);
        }
        // The label is the message's first space-separated word; for example, a message "Small
        // size applied" gives "Small".
        myViewHolder.txtResize.setText(this.mDataset.get(position).getMessage().split(" ")[0]);
        myViewHolder.cardView.setOnClickListener(setClick(position, myViewHolder));
    }

    private View.OnClickListener setClick(final int position, final MyViewHolder myViewHolder) {
        return view -> {
            // Outside the keyboard only every third selection shows an interstitial
            if (!PreferenceUtils.getInstance(mContext).getBoolanValue(Constants.FROM_KEYBOARD, false)) {
                // Trace: a count of 0 or 1 is bumped to 1 or 2 with no ad; at 2 the ad shows and
                // the count resets to 0.
                if (count < 2) {
                    count++;
                } else {
                    adClass.showInterstitialAd();
                    count = 0;
                }
            } else {
                adClass.showInterstitialAd();
            }

            globV.invokeThemeClickListener(position);
            ResizingIDAndImages resizingIDAndImages = mDataset.get(position);
            // Saved before the rows are refreshed, so each rebind compares against the new ID.
            PreferenceUtils.getInstance(mContext).setValue(Constants.KEYBOARD_SIZE_KEY, resizingIDAndImages.getID());
            globV.onUpdateKeyboardSize(resizingIDAndImages.getID(), false);
            Toast.makeText(mContext, resizingIDAndImages.getMessage(), Toast.LENGTH_LONG).show();
            // Rebinding every row clears the applied icon from the previous choice.
            for (int i = 0; i < mDataset.size(); i++) {
                notifyItemChanged(i);
            }
            // Sets the tapped card's icon right away rather than waiting for the rebind.
            myViewHolder.msizeStatus.setImageResource(R.drawable.resource_applied_icon);
        };
    }

    @Override
    public int getItemCount() {
        return this.mDataset.size();
    }
}
