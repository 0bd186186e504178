/*
 * Binds CompanionPairing entries to list rows, each showing the box name and an indicator tinted
 * by whether that pairing is active. The constructor keeps the caller's list by reference. addAll
 * replaces that list's contents in place without notifying, so the caller must call
 * notifyDataSetChanged afterwards, as PairedDevicesFragment does.
 */
package com.dalnenia.android.movistartv.myremote.pairing;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalnenia.android.movistartv.NuncheeActivity;
import com.dalnenia.android.movistartv.R;
import com.dalnenia.android.myremote.models.CompanionPairing;

import java.util.ArrayList;

public class PairedDevicesListViewAdapter extends BaseAdapter
{
	private LayoutInflater inflater;

	/**
	 * The same ArrayList object the caller passed in, not a copy.
	 */
	private ArrayList<CompanionPairing> devicesList;
	/**
	 * Tint for inactive pairings; selectedColor below tints the active one.
	 */
	private int normalColor = Color.parseColor("#c1c1c1");
	private int selectedColor = Color.parseColor("#21c6d7");

	public static class ViewHolder
	{
		public TextView textView_boxName;
		public ImageView imageView_boxIsActive;
	}

	public PairedDevicesListViewAdapter(Context context, ArrayList<CompanionPairing> players)
	{
		inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		devicesList = players;
	}

	/**
	 * Clears the list and then copies the entries, so the previous rows are dropped, not merged.
	 */
	public void addAll(ArrayList<CompanionPairing> players)
	{
		devicesList.clear();
		devicesList.addAll(players);
	}

	@Override
	public int getCount()
	{
		return devicesList.size();
	}

	@Override
	public CompanionPairing getItem(int position)
	{
		return devicesList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return devicesList.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;

		CompanionPairing cp = devicesList.get(position);

		// A row is inflated only when no recycled view is offered. Its ViewHolder is kept in the
		// tag, so recycled rows skip the findViewById lookups.
		if (rowView == null)
		{
			rowView = inflater.inflate(R.layout.paired_row, parent, false);

			ViewHolder viewHolder = new ViewHolder();

			viewHolder.textView_boxName = (TextView)rowView.findViewById(R.id.textView_boxName);

			viewHolder.imageView_boxIsActive = (ImageView)rowView.findViewById(R.id.imageView_boxIsActive);

			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder)rowView.getTag();

		holder.textView_boxName.setTypeface(NuncheeActivity.typefaceRegular);

		holder.textView_boxName.setText(cp.friendlyName);

		// Both branches set a filter, so a recycled row never keeps the tint of the pairing it
		// showed before.
		if(cp.isActive) {
			holder.imageView_boxIsActive.setColorFilter(selectedColor);
		}else {
			holder.imageView_boxIsActive.setColorFilter(normalColor);
		}

		return rowView;
	}
}
