/*
 * Pages an ad banner whose views are built by the caller. The adapter only loads each ad's picture
 * into the matching ImageView, then adds or removes that same view as the pager asks.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.ADVBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 广告位: 第i页是imageViews的第i个, 显示advBeans第i个的图片, 点击打开其地址
 */
public class AdvAdapter extends PagerAdapter {
	private List<ADVBean> advBeans;
	private List<ImageView> imageViews;

	public AdvAdapter(Context context, List<ADVBean> advBeans,
			List<ImageView> imageViews) {
		this.advBeans = advBeans;
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// advBeans is read at the same index, so it must hold at least as many entries as
		// imageViews.
		return imageViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews.get(position);
		final ADVBean bean = advBeans.get(position);
		ImageLoader.getInstance().displayImage(bean.picture, imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reaches the activity through its static field, which must be set by the time a
				// page is tapped.
				MainTabActivity.mainTabActivity.ViewPagerClick(bean.advAddress);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
