package com.obvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.javabean.MessageBean;

import java.util.List;

/**
 * 段子(文字)列表的适配器: 内容、时间、来源和顶/踩/分享数
 */
public class MessageAdapter extends BaseAdapter {
	protected Context context;
	protected List<MessageBean> list;

	public MessageAdapter(Context context, List<MessageBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.message_item, parent, false);
		}
		MessageBean bean = list.get(position);
		((TextView) convertView.findViewById(R.id.item_content))
				.setText(bean.content);
		((TextView) convertView.findViewById(R.id.item_datetime))
				.setText(bean.datetime);
		((TextView) convertView.findViewById(R.id.item_source))
				.setText(bean.source);
		((TextView) convertView.findViewById(R.id.item_counts)).setText("顶 "
				+ bean.support + "   踩 " + bean.dissupport + "   分享 "
				+ bean.share);
		return convertView;
	}
}
