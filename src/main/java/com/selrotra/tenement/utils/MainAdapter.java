/*
 * Binds a list of ItemEntity rows to main_item views, reusing inflated rows through a ViewHolder
 * kept in each view's tag. Checkbox state is kept in a static map keyed by list position, and
 * every entry is set to false when an adapter is built. Because the map is static, all instances
 * share it, and building a new adapter replaces it. getView fills the text fields and loads images
 * with Glide. It shows a title and banner only on rows where needTitle finds the first row of a
 * run of equal titles. Clicking a checkbox flips that position's map entry, and each bind restores
 * the box from the map.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.android.MainActivity;
import com.selrotra.tenement.android.MainActivity.ItemEntity;

import java.util.HashMap;
import java.util.List;

public class MainAdapter extends BaseAdapter {
    /**
     * Static, so it is shared by every MainAdapter and replaced by each constructor call; keys run
     * from 0 to the list size at construction minus one.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context mContext;
    private List<ItemEntity> mData;
    private LayoutInflater mLayoutInflater;

    private class ViewHolder {
        CheckBox cb;
        TextView content;
        ImageView image;
        ImageView image_banner;
        LinearLayout linear;
        LinearLayout linear1;
        TextView priceText;
        TextView peopleText;
        TextView doorText;
        TextView bedText;
        TextView paperText;
        TextView distanceText;
        TextView title;
    }

    public MainAdapter(Context pContext, List<ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        // The map must exist before initDate fills it.
        isSelected = new HashMap();
        // getView unboxes the entry for each bound position, so every position needs one; initDate
        // supplies them for the list size as it is now.
        initDate();
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Puts false under each index from 0 to mData.size() - 1, so no row starts checked.
     */
    private void initDate() {
        for (int i = 0; i < this.mData.size(); i++) {
            getIsSelected().put(Integer.valueOf(i), Boolean.valueOf(false));
        }
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row is inflated and its child views looked up only when no recycled view is passed
        // in; otherwise the holder saved in the tag is reused and findViewById is skipped.
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.main_item, null);
            viewHolder = new ViewHolder();
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
            viewHolder.image_banner = (ImageView) convertView.findViewById(R.id.image_banner);
            viewHolder.priceText = (TextView) convertView.findViewById(R.id.text_price);
            viewHolder.peopleText = (TextView) convertView.findViewById(R.id.text_people);
            viewHolder.doorText = (TextView) convertView.findViewById(R.id.text_door);
            viewHolder.bedText = (TextView) convertView.findViewById(R.id.text_bed);
            viewHolder.paperText = (TextView) convertView.findViewById(R.id.text_paper);
            viewHolder.distanceText = (TextView) convertView.findViewById(R.id.distance);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image_column);
            viewHolder.linear = (LinearLayout) convertView.findViewById(R.id.linear_price);
            viewHolder.linear1 = (LinearLayout) convertView.findViewById(R.id.line_name);
            // An alpha of 160 out of 255 leaves the price and name strips partly transparent over
            // the image.
            viewHolder.linear.getBackground().setAlpha(160);
            viewHolder.linear1.getBackground().setAlpha(160);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getItem returns null at or past the end of the list, so position is expected to be below
        // getCount here.
        final ItemEntity itemEntity = (ItemEntity) getItem(position);
        viewHolder.content.setText(itemEntity.getContent());
        // Appends a per-night suffix to the price, so a price of "300" is shown as "300/晚".
        viewHolder.priceText.setText(itemEntity.getHouse_price() + "/" + "晚");
        viewHolder.peopleText.setText(itemEntity.getTenants_most());
        viewHolder.doorText.setText(itemEntity.getBedrooms_cnt());
        viewHolder.bedText.setText(itemEntity.getBeds_cnt());
        viewHolder.paperText.setText(itemEntity.getWashrooms_cnt());
        viewHolder.distanceText.setText(itemEntity.getDistancess());
        Glide.with(this.mContext).load(itemEntity.getImage()).into(viewHolder.image);
        viewHolder.image_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity mang = new MainActivity();
                mang.TIAO(itemEntity.getTitle());
            }
        });
        // Both branches set visibility because a recycled row may still show the title and banner
        // from the item it last displayed.
        if (needTitle(position)) {
            viewHolder.title.setText(itemEntity.getTitle());
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.image_banner.setVisibility(View.VISIBLE);
            Glide.with(this.mContext).load(itemEntity.getImg()).into(viewHolder.image_banner);
        } else {
            viewHolder.title.setVisibility(View.GONE);
            viewHolder.image_banner.setVisibility(View.GONE);
        }
        // The listener is set again on every bind so that it captures this bind's position rather
        // than the position of the row the view last showed.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flips the stored flag for this position; setIsSelected then stores the same map
                // object back.
                if (((Boolean) MainAdapter.isSelected.get(Integer.valueOf(position))).booleanValue()) {
                    MainAdapter.isSelected.put(Integer.valueOf(position), Boolean.valueOf(false));
                    MainAdapter.setIsSelected(MainAdapter.isSelected);
                } else {
                    MainAdapter.isSelected.put(Integer.valueOf(position), Boolean.valueOf(true));
                    MainAdapter.setIsSelected(MainAdapter.isSelected);
                }
            }
        });
        // This runs after the listener is attached; setChecked does not trigger an
        // OnClickListener, so restoring the state does not flip the map.
        viewHolder.cb.setChecked(((Boolean) getIsSelected().get(Integer.valueOf(position))).booleanValue());
        return convertView;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        MainAdapter.isSelected = isSelected;
    }

    public int getCount() {
        // A null list counts as empty.
        return this.mData != null ? this.mData.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null when the list is null or the position is at or past the end.
        return (this.mData == null || position >= getCount()) ? null : this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

    /**
     * Title rows start each run of equal titles. For titles A, A, B, position 0 is true, position
     * 1 is false because it equals A, and position 2 is true. A missing item or a null title gives
     * false.
     */
    private boolean needTitle(int position) {
        if (position == 0) {
            return true;
        }
        if (position < 0) {
            return false;
        }
        ItemEntity currentEntity = (ItemEntity) getItem(position);
        ItemEntity previousEntity = (ItemEntity) getItem(position - 1);
        if (currentEntity == null || previousEntity == null) {
            return false;
        }
        String currentTitle = currentEntity.getTitle();
        String previousTitle = previousEntity.getTitle();
        if (previousTitle == null || currentTitle == null || currentTitle.equals(previousTitle)) {
            return false;
        }
        return true;
    }
}
