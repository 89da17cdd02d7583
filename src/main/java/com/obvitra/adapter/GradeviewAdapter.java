/*
 * Fills each grid cell with an app's name and logo, keeping the cell's views in a ViewHolder so
 * that a recycled cell skips the findViewById calls.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.javabean.GridBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 热门推荐应用的适配器, 每格的tag是ViewHolder, 其中messageBean为该格的应用
 */
public class GradeviewAdapter extends ArrayAdapter<GridBean> {

	public GradeviewAdapter(Context context, List<GridBean> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.grid_item, parent, false);
			holder = new ViewHolder();
			holder.logo = (ImageView) convertView.findViewById(R.id.grid_logo);
			holder.name = (TextView) convertView.findViewById(R.id.grid_name);
			// Only cells inflated here get a holder, and the cast in the else branch assumes every
			// recycled cell is one of them.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Reset on every bind, so code that reads the tag of a reused cell gets the app shown now,
		// not an earlier one.
		holder.messageBean = getItem(position);
		holder.name.setText(holder.messageBean.name);
		ImageLoader.getInstance().displayImage(holder.messageBean.logo,
				holder.logo);
		return convertView;
	}

	public static class ViewHolder {
		public ImageView logo;
		public TextView name;
		public GridBean messageBean;
	}
}
