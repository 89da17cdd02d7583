/*
 * Adds a picture to each text row. MessageAdapter binds the shared message_item layout, and then
 * this adapter shows its item_picture, loads the small image, and opens the large one on tap.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.MessageBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 段子图片列表的适配器: 文字部分同MessageAdapter, 另显示link的图片, 点击图片看大图
 */
public class ImageAdapter extends MessageAdapter {

	public ImageAdapter(Context context, List<MessageBean> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final MessageBean bean = getItem(position);
		ImageView picture = (ImageView) view.findViewById(R.id.item_picture);
		// Made visible on every bind, so rows from this adapter always show the picture whatever
		// state the inflated layout starts in.
		picture.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(bean.link, picture);
		picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MainTabActivity.mainTabActivity.Goto(bean.biglink);
			}
		});
		return view;
	}
}
