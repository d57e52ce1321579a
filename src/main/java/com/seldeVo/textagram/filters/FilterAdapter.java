/*
 * Supplies filter thumbnails to an adapter-backed view. Each position maps to a FilterItem from
 * the given list. Its row is a GPUImageView that draws the shared source bitmap through the filter
 * FilterFactory builds for that item's type. Rows are recycled through a ViewHolder kept in the
 * view's tag, and a selected index is stored separately, starting at 0.
 */
package com.seldeVo.textagram.filters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.seldeVo.textagram.FilterFactory;
import com.seldeVo.textagram.R;

import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FilterAdapter extends BaseAdapter {

    Context context;
    List<FilterItem> items;
    private Bitmap sourceImage;

    /**
     * Keeps a reference to the caller's list rather than a copy, so that list's size and order
     * define the positions.
     */
    public FilterAdapter(Context context, List<FilterItem> items,Bitmap sourceImage) {
        this.items = items;
        this.context = context;
        this.sourceImage = sourceImage;
    }

    private int selectedIndex = 0;

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id stays tied to an item only while the list order
        // is unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;

        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.xpro_bottom_filter, null);
            holder = new ViewHolder();
            holder.preview = (GPUImageView) view.findViewById(R.id.small_filter);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        FilterItem item = (FilterItem)getItem(i);
        // Image and filter are set on every call, recycled rows included, so a reused view never
        // keeps the previous position's filter.
        holder.preview.setImage(sourceImage);
        holder.preview.setFilter(FilterFactory.createFilter(context, item.getType()));

        return view;
    }

    class ViewHolder {
        GPUImageView preview;
    }
}
