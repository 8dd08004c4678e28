/*
 * Shows check-in entries as rows with a name, an ID-card number, a hint for unverified entries and
 * a checkbox. Ticked state lives in a static map from row position to Boolean. The constructor
 * rebuilds that map with false for every index, so building a new adapter resets what
 * getIsSelected returns to all callers. getView inflates or recycles a row through ViewHolder,
 * binds the item from getItem, and wires the checkbox to flip that position's entry.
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

import com.selrotra.tenement.R;
import com.selrotra.tenement.android.Transaction_Check_In;

import java.util.HashMap;
import java.util.List;

public class Check_InAdapter extends BaseAdapter
{
	/**
	 * Keyed by row position 0 to size-1. It is static, so every instance shares one map, and other
	 * code reads it through getIsSelected.
	 */
	private static HashMap<Integer, Boolean> isSelected;
	private List<Transaction_Check_In.ItemEntity> mData;
	private Context mContext;
	private LayoutInflater mLayoutInflater;

	public Check_InAdapter(Context pContext, List<Transaction_Check_In.ItemEntity> pData)
	{
		this.mContext = pContext;
		this.mData = pData;
		isSelected = new HashMap<Integer, Boolean>();
		// 初始化数据
		initDate();
		this.mLayoutInflater = LayoutInflater.from(mContext);
	}

	private void initDate()
	{
		// Adds one false entry per index at construction time. For 3 items the map becomes
		// {0=false, 1=false, 2=false}.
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
			convertView = mLayoutInflater.inflate(R.layout.check_in_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.true_name = (TextView) convertView.findViewById(R.id.true_name);
			viewHolder.id_number = (TextView) convertView.findViewById(R.id.id_number);
			viewHolder.cb = (CheckBox) convertView.findViewById(R.id.checkBox1);
			viewHolder.text_view = (TextView) convertView.findViewById(R.id.text_view);
			viewHolder.image_view = (ImageView) convertView.findViewById(R.id.image_view);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Transaction_Check_In.ItemEntity item = (Transaction_Check_In.ItemEntity) getItem(position);
		viewHolder.true_name.setText(item.getTrue_name());
		viewHolder.id_number.setText("身份证:" + item.getId_Number());
		// Comparing from the literal sends a null value to the hide branch. Only the exact string
		// "0" shows the hint text and image.
		if ("0".equals(item.getReal_name()))
		{
			viewHolder.text_view.setVisibility(View.VISIBLE);
			viewHolder.image_view.setVisibility(View.VISIBLE);
		}
		else
		{
			viewHolder.text_view.setVisibility(View.GONE);
			viewHolder.image_view.setVisibility(View.GONE);
		}
		// 此列表中title始终隐藏
		if (needTitle(position))
		{
			viewHolder.title.setText(item.getTitle());
			viewHolder.title.setVisibility(View.GONE);
		}
		else
		// 隐藏title
		{
			viewHolder.title.setVisibility(View.GONE);
		}
		// A new listener is set on every bind, so the captured position matches the item this
		// recycled view now shows.
		viewHolder.cb.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// Flips the stored flag. setIsSelected gets the same map back, so the static field
				// stays the same.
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
		// Runs on every bind because a recycled checkbox still shows its previous row's state.
		// setChecked does not fire the click listener, so this line does not toggle the map.
		viewHolder.cb.setChecked(getIsSelected().get(position));
		return convertView;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected)
	{
		Check_InAdapter.isSelected = isSelected;
	}

	@Override
	public int getCount()
	{
		return mData != null ? mData.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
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
				// Example with titles A, A, B: position 0 gives true, 1 gives false because it
				// matches A, and 2 gives true. A null entry or null title also gives false.
				Transaction_Check_In.ItemEntity currentEntity = (Transaction_Check_In.ItemEntity) getItem(position);
				Transaction_Check_In.ItemEntity previousEntity = (Transaction_Check_In.ItemEntity) getItem((position - 1));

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
		public TextView title, true_name, id_number, text_view;
		public CheckBox cb;
		public ImageView image_view;
	}
}
