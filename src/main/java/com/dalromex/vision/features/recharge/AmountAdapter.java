/*
 * Shows RechargeAmount entries as recharge_list_row rows. Each row either shows a formatted amount
 * with one of five cycling background images, or shows a description alone. Each row also gets an
 * AmountClickListener bound to its position, so a tap starts a purchase of that entry. The
 * activity reference supplies resources, text and the shared currency format, and the listener
 * reads it back through the package-private field.
 */
package com.dalromex.vision.features.recharge;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;

final class AmountAdapter extends ArrayAdapter<RechargeAmount> {

	final RechargeActivity activity;

	public AmountAdapter(RechargeActivity activity,
			Context context, RechargeAmount[] values) {
	  super(context, R.layout.recharge_list_row, values);
	  this.activity = activity;
	  this.amounts = values;
	}

	/**
	 * The same array given to the superclass, indexed directly by position in getView.
	 */
	private final RechargeAmount[] amounts;

	@Override
	public final View getView(final int position, final View convertView, final ViewGroup parent) {

	  View view = convertView;
	  // A recycled row is reused as is, and a new one is inflated only when none is passed in.
	  if (view == null) {
	    LayoutInflater inflater = LayoutInflater.from(getContext());
	    view = inflater.inflate(R.layout.recharge_list_row, null);
	  }

	  if (amounts != null ) {
	    RechargeAmount rechargeAmount = amounts[position];
	    if (rechargeAmount != null) {
	      TextView desc = (TextView) view.findViewById(R.id.recharge_row_desc);
	      TextView value = (TextView) view.findViewById(R.id.recharge_row_value);
	      Drawable drawable;
	      ImageView rowValue = (ImageView)view.findViewById(R.id.row_value_bg);
	      // An amount takes precedence over a description. For example, an amount of 10.0 is shown
	      // as "$10" beside the fixed entry text.
	      if (rechargeAmount.getAmount() != null) {
		      desc.setText(activity.getText(R.string.recharge_entry_text));
		      value.setText(RechargeActivity.currencyFormat.format(rechargeAmount.getAmount()));
		      // The remainder cycles the background through five images: positions 0 to 4 use buy
		      // to buy4, and position 5 starts again at buy.
		      switch(position % 5) {
			        case 0:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy);
			        	break;
		        	case 1:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy1);
			        	break;
			        case 2:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy2);
			        	break;
			        case 3:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy3);
			        	break;
			        case 4:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy4);
			        	break;
			        	default:
			        	drawable = activity.getResources().getDrawable(R.drawable.buy);
		      }
			      rowValue.setImageDrawable(drawable);
	      }
	      else if (rechargeAmount.getDescription() != null) {
	    	  desc.setText(rechargeAmount.getDescription());
	    	  value.setText("");
	      }
	      else {
	    	  desc.setText("");
	    	  value.setText("");
	      }
	    }

	    // A new listener replaces any left on a recycled row, so the tap always matches this
	    // position.
	    view.setOnClickListener(new AmountClickListener(this, position));
	  }

	  return view;
	}


}
