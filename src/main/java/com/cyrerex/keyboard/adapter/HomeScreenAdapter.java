/*
 * Fills the home screen grid. Each row shows the icon and name of a HomeIcon from the given list,
 * and a tap opens the feature screen chosen by the row's position. Before most launches it stores
 * FROM_KEYBOARD as false in the shared preferences. Screens such as TranslationActivity read that
 * value to tell a home-screen launch from one started by the keyboard. The list only supplies what
 * is drawn and the destination is fixed by position, so the list must keep the order the switch
 * expects.
 */
package com.cyrerex.keyboard.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyrerex.keyboard.AddPhotoActivity;
import com.cyrerex.keyboard.FontsActivity;
import com.cyrerex.keyboard.KeyboardSizeActivity;
import com.cyrerex.keyboard.KeyboardTypeActivity;
import com.cyrerex.keyboard.R;
import com.cyrerex.keyboard.SettingsActivity;
import com.cyrerex.keyboard.ThemeSelectionActivity;
import com.cyrerex.keyboard.TranslationActivity;
import com.cyrerex.keyboard.giphy.activities.GifActivity;
import com.cyrerex.keyboard.giphy.utils.GiphyUtils;
import com.cyrerex.keyboard.utils.Constants;
import com.cyrerex.keyboard.utils.HomeIcon;
import com.cyrerex.keyboard.utils.PreferenceUtils;

import java.util.ArrayList;

public class HomeScreenAdapter extends RecyclerView.Adapter<HomeScreenAdapter.MyViewHolder> {

    /**
     * Source of each row's icon and label; its size sets the row count.
     */
    private ArrayList<HomeIcon> list;
    private Context mContext;

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView mItemView;
        public TextView mItemTextView;
        private Button mBtn;

        public MyViewHolder(View v) {
            super(v);
            mItemView = v.findViewById(R.id.item_image_keyboard_resize);
            mItemTextView = v.findViewById(R.id.item_text);
            mBtn = v.findViewById(R.id.idBtn);
        }
    }

    public HomeScreenAdapter(Context context, ArrayList<HomeIcon> arrayList) {
        this.list = arrayList;
        this.mContext = context;
        new Handler();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.home_item_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        myViewHolder.mItemView.setImageResource(this.list.get(position).getIcon());
        myViewHolder.mItemTextView.setText(this.list.get(position).getName());
        // The listener captures the position it was bound with. The switch below maps positions 0
        // to 8 onto destinations, and larger positions do nothing.
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception thrown while launching, such as for an unresolvable activity, is
                // swallowed, and the tap has no effect.
                try {
                    // Example: tapping the fifth row (position 4) writes FROM_KEYBOARD as false
                    // and opens TranslationActivity, whose onCreate then shows an interstitial ad.
                    switch (position) {
                        case 0:
                            // Marks the launch as coming from the home screen rather than the
                            // keyboard.
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent = new Intent(mContext, ThemeSelectionActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext
                            // is not an Activity, as Android requires for non-Activity contexts.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                            return;
                        case 1:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent2 = new Intent(mContext, FontsActivity.class);
                            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent2);
                            return;
                        case 2:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent3 = new Intent(mContext, AddPhotoActivity.class);
                            intent3.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent3);
                            return;
                        case 3:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            // Positions 3 and 5 open the same GifActivity, and the "type" extra
                            // selects GIF or sticker content.
                            Intent intent4 = new Intent(mContext, GifActivity.class);
                            intent4.putExtra("type", GiphyUtils.GIF);
                            intent4.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent4);
                            return;
                        case 4:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent5 = new Intent(mContext, TranslationActivity.class);
                            intent5.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent5);
                            return;
                        case 5:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent6 = new Intent(mContext, GifActivity.class);
                            intent6.putExtra("type", GiphyUtils.STICKER);
                            intent6.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent6);
                            return;
                        case 6:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent7 = new Intent(mContext, KeyboardSizeActivity.class);
                            intent7.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent7);
                            return;
                        case 7:
                            // Unlike the other cases, this one leaves FROM_KEYBOARD as previously
                            // stored and passes "back" as true to KeyboardTypeActivity.
                            Intent intent8 = new Intent(mContext, KeyboardTypeActivity.class);
                            intent8.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent8.putExtra("back", true);
                            mContext.startActivity(intent8);
                            return;
                        case 8:
                            PreferenceUtils.getInstance(mContext).setValue(Constants.FROM_KEYBOARD, false);
                            Intent intent9 = new Intent(mContext, SettingsActivity.class);
                            intent9.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent9);
                            return;
                        default:
                            return;
                    }
                } catch (Exception ignored) {
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        return this.list.size();
    }
}
