/*
 * Base for ListView adapters over a list of T. It supplies the count, the item and the id, leaving
 * getView to subclasses.
 */
package com.torlavik.live.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FjcAdpter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mList = new ArrayList<>();

    public FjcAdpter(Context context) {
        mContext = context;
    }

    /**
     * Keeps the given list itself rather than a copy. It neither refreshes the view nor accepts
     * null, since getCount would then fail.
     */
    public void setList(List<T> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids change when items move.
        return i;
    }
}
