/*
 * Fills a menu list where each LabeledValue supplies a text label and, as its value, a drawable
 * resource id for the icon. getView inflates a row only when no recycled view is passed in. It
 * keeps the row's two child views in a NavMenuHolder stored as the row's tag, so later binds skip
 * the view lookups.
 */
package com.seldeVo.textagram.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldeVo.textagram.R;
import com.seldeVo.textagram.model.LabeledValue;

import java.util.List;

public class NavMenuAdapter extends BaseAdapter {
  private LayoutInflater inflater;
  private List<LabeledValue> menuItems;

  public NavMenuAdapter(Context context, List<LabeledValue> menuItems) {
    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.menuItems = menuItems;
  }

  @Override
  public int getCount() {
   return menuItems.size();
  }

  @Override
  public Object getItem(int position) {
   // Returns the position itself, boxed, not the LabeledValue, so callers must look the item up in
   // their own list.
   return position;
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    NavMenuHolder holder;
    if (convertView == null) {
      holder = new NavMenuHolder();
      convertView = inflater.inflate(R.layout.navigation_menu, parent, false);

      holder.label = (TextView) convertView.findViewById(R.id.textView);
      holder.icon = (ImageView) convertView.findViewById(R.id.imageView);

      convertView.setTag(holder);
    } else {
      // A recycled row always carries the holder that was attached when it was first inflated.
      holder = (NavMenuHolder) convertView.getTag();
    }

    holder.label.setText(menuItems.get(position).getLabel());
    // getValue is passed on as a drawable resource id.
    holder.icon.setImageResource(menuItems.get(position).getValue());

    return convertView;
  }

  static class NavMenuHolder {
    TextView label;
    ImageView icon;
  }
}
