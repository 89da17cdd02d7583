/*
 * Binds one text item per row. It inflates message_item only when no recycled row is offered, then
 * rewrites every field, so nothing from a row's earlier item stays visible.
 */
package com.obvitra.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.javabean.MessageBean;

import java.util.List;

/**
 * 段子(文字)列表的适配器: 内容、时间、来源和顶/踩/分享数
 */
public class MessageAdapter extends ArrayAdapter<MessageBean> {

	public MessageAdapter(Context context, List<MessageBean> list) {
		super(context, 0, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.message_item, parent, false);
		}
		// datetime is shown as given. For the counts, support 12, dissupport 3 and share 0 read as
		// "顶 12   踩 3   分享 0".
		MessageBean bean = getItem(position);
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
