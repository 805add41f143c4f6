/*
 * Feeds a list of RateEntry rows to a list view, showing each entry's country and rate in one row
 * layout.
 */
package com.dalromex.vision.features.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalromex.vision.R;

import java.util.ArrayList;

public final class RatesAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Raw list expected to hold RateEntry items, because getView casts each one.
	 */
	private ArrayList rows;

	public RatesAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
	}

	public final void setRows( ArrayList rows ) {
		this.rows = rows;
	}

	@Override
	public final int getCount() {
		// Until setRows is called, the list shows as empty.
		return rows != null ? rows.size() : 0;
	}

	@Override
	public final Object getItem( int position ) {
		return rows.get( position );
	}

	@Override
	public final long getItemId( int position ) {
		// All rows share id 0.
		return 0;
	}

	@Override
	public final View getView( int position, View convertView, ViewGroup parent ) {
		// A fresh row is inflated on every call rather than reusing convertView.
		convertView = inflater.inflate( R.layout.rates_list_row, null );
		final TextView viewCountry = (TextView)convertView.findViewById( R.id.rate_row_country );
		final TextView viewPrice = (TextView)convertView.findViewById( R.id.rate_row_rate );
		viewCountry.setText( ((RateEntry)rows.get( position )).getCountry() );
		viewPrice.setText( ((RateEntry)rows.get( position )).getRate() );
		return convertView;
	}
}
