/*
 * Inflates layout_menu, looks up its text_name view and registers this fragment as the click
 * listener of the lian_journey row. onClick has only a default branch, so taps on that row do
 * nothing, and text_name is found but never filled.
 */
package com.selrotra.tenement.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotra.tenement.R;

public class MenuLeftFragment extends Fragment implements View.OnClickListener {
    private TextView text_name;
	private RelativeLayout lian_journey;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_menu, null);
		text_name = (TextView) view.findViewById(R.id.text_name);
		lian_journey = (RelativeLayout) view.findViewById(R.id.lian_journey);
		lian_journey.setOnClickListener(this);
		
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		default:
			break;
		}
	}
}
