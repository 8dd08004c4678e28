/*
 * Shows facility items as rows with a text, an icon loaded from a URL through Glide, a category
 * title and a checkbox. Ticked state is kept in a static map from position to Boolean. That map is
 * rebuilt with false for every index whenever an adapter is constructed, and callers read it
 * through getIsSelected. getView recycles rows through ViewHolder and shows the title only on the
 * first row of each run of equal titles, as decided by needTitle. It also binds the checkbox to
 * that position's map entry.
 */
package com.selrotra.tenement.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Release_Linear_Facilitate;

import java.util.HashMap;
import java.util.List;

public class CustomAdapter extends BaseAdapter
{
	/**
	 * Separate from the map in Check_InAdapter. Every CustomAdapter shares it, and it is indexed 0
	 * to size-1.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<Release_Linear_Facilitate.ItemEntity> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public CustomAdapter(Context pContext, List<Release_Linear_Facilitate.ItemEntity> pData)
	{
		this.mContext = pContext;
		this.mData = pData;
		// Created before initDate fills it, which replaces any earlier adapter's selections.
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private void initDate()
	{
		for (int i = 0; i < mData.size(); i++)
			getIsSelected().put(i, false);
	}

	public static HashMap<Integer, Boolean> getIsSelected()
	{
		return isSelected;
	}

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mLayoutInflater.inflate(R.layout.listview_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHolder.contentIcon = (ImageView) convertView.findViewById(R.id.content_icon);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Release_Linear_Facilitate.ItemEntity item = (Release_Linear_Facilitate.ItemEntity) getItem(position);
		viewHolder.content.setText(item.getContent());
		// Each bind starts a load of this row's URL into the recycled icon view.
		Glide.with(mContext).load(item.getUrl()).into(viewHolder.contentIcon);

		// 处理title显示
		if (needTitle(position))// 布局要显示title
		{
			viewHolder.title.setText(item.getTitle());
			viewHolder.title.setVisibility(View.VISIBLE);
		}
		else
		// 隐藏title
		{
			viewHolder.title.setVisibility(View.GONE);
		}
		// Replaced on every bind so the captured position follows the item this recycled view now
		// shows. A click flips that position's entry.
		viewHolder.cb.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				if (isSelected.get(position))
				{
					isSelected.put(position, false);
					setIsSelected(isSelected);
				}
				else
				{
					isSelected.put(position, true);
					setIsSelected(isSelected);
				}
			}
		});
		// Restores the box from the map on each bind, since a recycled view keeps its previous
		// row's state. setChecked does not trigger the click listener.
		viewHolder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected)
	{
		CustomAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount()
	{
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Positions at or past the end give null.
		return mData != null && position < getCount() ? mData.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * 判断此条目是否要显示标题 规则: 简单来说就是如果和上一个条目的所属分类一样，就不显示,反之,则显示 显示标题返回true,否则返回false
	 * 
	 * @param position
	 *            当前item位置
	 * @return true 显示标题,false 不显示
	 */
	private boolean needTitle(int position)
	{
		boolean result = true;
		if (position == 0) // 如果是第一行总是显示标题
		{
			result = true;
		}
		else
		{
			if (position < 0)
			{
				result = false;
			}
			else
			{
				Release_Linear_Facilitate.ItemEntity currentEntity = (Release_Linear_Facilitate.ItemEntity) getItem(position);
				Release_Linear_Facilitate.ItemEntity previousEntity = (Release_Linear_Facilitate.ItemEntity) getItem((position - 1));

				if ((currentEntity == null || previousEntity == null))
				{
					result = false;
				}
				else
				{
					String currentTitle = currentEntity.getTitle();
					String previousTitle = previousEntity.getTitle();
					if (previousTitle == null || currentTitle == null)
					{
						result = false;
					}
					else
					{
						if (currentTitle.equals(previousTitle))
						{
							// 当前item的title和上一个item的title一样,则不显示title
							result = false;
						}
						else
						{
							// 当前item的title和上一个item的title不一样,则显示title
							result = true;
						}
					}

				}
			}

		}
		return result;
	}

	/**
	 * 容器,减少布局渲染
	 */
	private class ViewHolder
	{
		public TextView title, content;
		public CheckBox cb;
		public ImageView contentIcon;
	}
}
