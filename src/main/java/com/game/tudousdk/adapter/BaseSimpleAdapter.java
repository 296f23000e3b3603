/*
 * Backs a list adapter with an in-memory list that callers grow with addData and empty with clear,
 * and each of those refreshes the view. Subclasses only build row views in simpleGetView, which
 * getView forwards to unchanged.
 */
package com.game.tudousdk.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSimpleAdapter<T> extends BaseAdapter {

    protected Activity mActivity;
    protected List<T> list = new ArrayList<>();

    public BaseSimpleAdapter(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * A null argument adds nothing but still triggers a refresh.
     */
    public void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Returns the live backing list, not a copy, so edits made through it do not call
     * notifyDataSetChanged.
     */
    public List<T> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return simpleGetView(position, convertView, parent);
    }

    public abstract View simpleGetView(int position, View convertView, ViewGroup parent);
}
