/*
 * Shows tag names with checkboxes from the tags_list layout and tracks each position's selection
 * in a static map shared by every instance. Items whose is_select is "1" are checked the first
 * time they are bound. preselectApplied records those positions, so rebinding a row while
 * scrolling neither counts it twice nor undoes a later uncheck. sum counts the selected tags. Each
 * click updates sum and the map, and turns the text white when selected or dark grey when not.
 * Every newly inflated checkbox and text view is also appended to list and list_.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Release_Tags.ItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Tags_Adapter extends BaseAdapter {
    /**
     * Static and replaced by each constructor, so the latest Tags_Adapter's state is what
     * getIsSelected returns.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context mContext;
    private List<ItemEntity> mData;
    private LayoutInflater mLayoutInflater;
    /**
     * Running count of selected tags. The first binding of a preselected item adds to it, and so
     * does each click that checks a box.
     */
    private int sum = 0;
    /**
     * Positions whose preset selection has already been applied; only the key's presence is
     * checked.
     */
    private HashMap<Integer, Boolean> preselectApplied = new HashMap<Integer, Boolean>();
    /**
     * Gets one entry per inflated row, because recycled rows are not added again.
     */
    private ArrayList<CheckBox> list;
    private ArrayList<TextView> list_;

    private class ViewHolder {
        CheckBox cb;
        TextView content;
    }

    public Tags_Adapter(Context pContext, List<ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        isSelected = new HashMap();
        list = new ArrayList<CheckBox>();
        list_ = new ArrayList<TextView>();
        initDate();
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Sets every position from 0 to size - 1 to false, so the unboxing in getView finds an entry
     * for each bound position.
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
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.tags_list, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
            list.add(viewHolder.cb);
            list_.add(viewHolder.content);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final ItemEntity itemEntity = (ItemEntity) getItem(position);
        viewHolder.content.setText(itemEntity.getName());
        Log.v("demo", "getIs_select=" + itemEntity.getIs_select());
        // For an item at position 2 with is_select "1", the first bind raises sum from 0 to 1 and
        // marks the position true. Later binds skip this block because the key is present, so a
        // user's uncheck survives scrolling.
        if ("1".equals(itemEntity.getIs_select()) && !preselectApplied.containsKey(position)) {
            preselectApplied.put(position, true);
            sum++;
            viewHolder.cb.setChecked(true);
            isSelected.put(position, true);
            setIsSelected(isSelected);
            viewHolder.content.setTextColor(Color.WHITE);
        }
        // The listener is set again on every bind so that it captures this bind's position and
        // holder.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unboxes the stored flag, which relies on initDate having added an entry for this
                // position.
                if (isSelected.get(position)) {
                    // Keeps sum from going below zero.
                    if (sum != 0) {
                        sum--;
                    }

                    isSelected.put(position, false);
                    setIsSelected(isSelected);
                    viewHolder.content.setTextColor(0xff333333);
                } else {
                    if (sum >= 3) {
                        Toast toast = Toast.makeText(mContext,
                                "最多只能选择3条标签", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.TOP, 0, 50);
                        toast.show();
                    }
                    sum++;

                    isSelected.put(position, true);
                    setIsSelected(isSelected);
                    viewHolder.content.setTextColor(0xffffffff);
                }
            }
        });
        // Restores a recycled row from the map after any preset has been applied, so the box shows
        // the current state and not the state of the item the view last showed.
        viewHolder.cb.setChecked(getIsSelected().get(position));
        // Text color follows the state: white when selected, 0xff333333 otherwise.
        viewHolder.content.setTextColor(getIsSelected().get(position) ? Color.WHITE : 0xff333333);
        return convertView;
    }

    public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
        Tags_Adapter.isSelected = isSelected;
    }

    public int getCount() {
        return this.mData != null ? this.mData.size() : 0;
    }

    public Object getItem(int position) {
        // Returns null when the list is null or the position is at or past the end.
        return (this.mData == null || position >= getCount()) ? null : this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }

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
