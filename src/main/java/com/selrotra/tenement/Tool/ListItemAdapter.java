/*
 * Base list adapter that keeps its rows in a generic list and calls notifyDataSetChanged after
 * each change so the attached view redraws. Subclasses only build row views; count, item and id
 * come from the list here.
 */
package com.selrotra.tenement.Tool;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ListItemAdapter<T> extends BaseAdapter {
    /**
     * Null until setList, addList, addItem or changeItem gives it a value; getCount and isNull
     * treat null as empty.
     */
    protected List<T> myList;
    protected Context context;

    public ListItemAdapter(Context context) {
        this.context = context;
    }

    public List<T> getList() {
        return myList;
    }

    public void setList(List<T> list) {
        // Keeps the caller's list object, so later changes made through this adapter also change
        // that list.
        this.myList = list;
        notifyDataSetChanged();
    }

    public void addList(List<T> list) {
        if (this.myList == null) {
            this.myList = new ArrayList<T>();
        }
        this.myList.addAll(list);
        notifyDataSetChanged();
    }

    public void addItem(T object) {
        if (this.myList == null) {
            this.myList = new ArrayList<T>();
        }
        this.myList.add(object);
        notifyDataSetChanged();
    }

    public void deleteItem(int position) {
        if (myList != null) {
            // Removes by index; an index outside the list throws IndexOutOfBoundsException.
            myList.remove(position);
            notifyDataSetChanged();
        }
    }

    public void changeItem(T object, int position) {
        if (this.myList == null) {
            this.myList = new ArrayList<T>();
        }
        // Replaces rather than inserts, so position must be below the current size.
        this.myList.set(position, object);
        notifyDataSetChanged();
    }

    public Boolean isNull() {
        return myList == null||myList.size()==0;
    }

    @Override
    public int getCount() {
        return myList == null ? 0 : myList.size();
    }

    @Override
    public Object getItem(int position) {
        return myList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so an item's id changes when rows before it are added or
        // removed.
        return position;
    }

    @Override
    public abstract View getView(int position, View view, ViewGroup parent);
}
