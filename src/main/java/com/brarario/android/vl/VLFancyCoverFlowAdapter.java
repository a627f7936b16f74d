package com.brarario.android.vl;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a VLFancyCoverFlow: subclasses make the item views in getCoverFlowItem, which gets
 * the item's earlier view (or null) to reuse.
 */
public abstract class VLFancyCoverFlowAdapter extends BaseAdapter {

    public abstract View getCoverFlowItem(int position, View reusableView, ViewGroup parent);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCoverFlowItem(position, convertView, parent);
    }
}
