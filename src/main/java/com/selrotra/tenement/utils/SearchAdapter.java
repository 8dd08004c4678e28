/*
 * Each row shows an ItemEntity's content beside a checkbox, and a tap stores the box's state in
 * the static map under the row's position. When a row is bound again, its box is set back from the
 * map. Building a new adapter rebuilds the map with all entries false, which resets the selection
 * Search_Screen reads.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Search_Screen.ItemEntity;

import java.util.HashMap;
import java.util.List;

/**
 * Multi-select grid of the price options on the search filter screen: a checkbox per option.
 * The selection is kept in a static map keyed by row position, which Search_Screen reads.
 */
public class SearchAdapter extends BaseAdapter {
    /**
     * Static and replaced by each constructor, like the map in Tags_Adapter.
     */
    private static HashMap<Integer, Boolean> isSelected;
    private Context mContext;
    private List<ItemEntity> mData;
    private LayoutInflater mLayoutInflater;

    private class ViewHolder {
        CheckBox cb;
        TextView content;
    }

    public SearchAdapter(Context pContext, List<ItemEntity> pData) {
        this.mContext = pContext;
        this.mData = pData;
        // Every position from 0 to size − 1 starts false. The list must not grow afterwards,
        // because getView unboxes the entry for its position and a missing one would throw.
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < this.mData.size(); i++) {
            isSelected.put(i, false);
        }
        this.mLayoutInflater = LayoutInflater.from(this.mContext);
    }

    public static HashMap<Integer, Boolean> getIsSelected() {
        return isSelected;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = this.mLayoutInflater.inflate(R.layout.search_item, null);
            viewHolder = new ViewHolder();
            viewHolder.content = (TextView) convertView.findViewById(R.id.content);
            viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ItemEntity itemEntity = (ItemEntity) getItem(position);
        viewHolder.content.setText(itemEntity.getContent());
        // A recycled row gets a new listener bound to its current position, replacing the one from
        // its previous position.
        viewHolder.cb.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reads the box's state after the click has toggled it.
                isSelected.put(position, ((CheckBox) v).isChecked());
            }
        });
        // Restores this position's state on a recycled row.
        viewHolder.cb.setChecked(isSelected.get(position));
        return convertView;
    }

    public int getCount() {
        // A null list counts as empty.
        return this.mData != null ? this.mData.size() : 0;
    }

    public Object getItem(int position) {
        return (this.mData == null || position >= getCount()) ? null : this.mData.get(position);
    }

    public long getItemId(int position) {
        return (long) position;
    }
}
