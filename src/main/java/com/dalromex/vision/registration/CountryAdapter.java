/*
 * Feeds the country spinner from the countries_list string array, where each entry carries a dial
 * code as (+code) and an ISO code in brackets, such as [PL]. The closed spinner shows only a flag,
 * while the drop-down rows show the name and a flag, and both reuse the recycled view when one is
 * given. Flags are bitmaps loaded from assets named flags/<iso>.png, where the ISO is taken from
 * the entry's last bracket pair and lowercased. The list never changes after construction, so
 * observer registration keeps nothing.
 */
package com.dalromex.vision.registration;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.jalvatra.util.LogFacade;

import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom adapter to display countries & flags in registration activity
 * 
 * */
public class CountryAdapter implements SpinnerAdapter
{
	/** Context in which list is displayed */
	protected Context context;
	
	/** Names of the countries loaded from application resources */
	protected String[] countryNames;
	
	/**
	 * The greedy .+ makes the capture the contents of the last bracket pair; for example, "Poland
	 * (+48) [PL]" gives PL.
	 */
	private static final Pattern prefixPattern = Pattern.compile(".+\\[(.+)\\]");
	
	public CountryAdapter(Context context)
	{
		this.context = context;
		try
		{
			this.countryNames = this.context.getResources().getStringArray(R.array.countries_list);
		}
		catch (Resources.NotFoundException e)
		{
			// A missing array leaves an empty list, so getCount returns 0 and isEmpty returns true
			// instead of the adapter failing later.
			LogFacade.warn("RegistrationActivity error loading country spiner entries: " + e);
			this.countryNames = new String[0];
		}
	}
	
	@Override
	public int getCount() 
	{
		return this.countryNames.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return this.countryNames[position];
	}

	@Override
	public long getItemId(int position) 
	{
		// Every row reports id 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public int getItemViewType(int position) 
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// The closed view gets only the flag; the label text is set only in drop-down rows.
		return createClosedView(position, convertView);
	}

	@Override
	public int getViewTypeCount() 
	{
		return 1;
	}

	@Override
	public boolean hasStableIds() 
	{
		return false;
	}

	@Override
	public boolean isEmpty() 
	{
		return !(this.getCount() > 0);
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) 
	{	
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) 
	{
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		View view = convertView;
		if (view == null) 
		{
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(R.layout.registration_spinner_item, null);
		}
		// The row is refilled on every call, so a recycled view never keeps the previous country's
		// name.
		String country = this.countryNames[position];
		
		TextView text = (TextView) view.findViewById(R.id.label);
		text.setText(country);
		
		setFlag(view, country);
		return view;
	}

	protected View createClosedView(int position, View convertView)
	{
		View view = convertView;
		if (view == null) 
		{
			LayoutInflater vi = LayoutInflater.from(context);
			view = vi.inflate(R.layout.registration_spinner_item_closed, null);
		}
		String country = this.countryNames[position];
		
		setFlag(view, country);
		return view;
	}
	
	private static String extractPrefix(String item) 
	{
	    try
		{
			Matcher matcher = prefixPattern.matcher(item);

			if (matcher.find())
			{
				// The capture is lowercased so that, for example, PL maps to the asset
				// flags/pl.png.
				return matcher.group(1).toLowerCase();
			}
	    } 
	    catch (Exception e) 
	    {
	    	LogFacade.warn("RegistrationActivity error parsing country prefix: " + e);
	    }
	    // Returns null when the entry has no bracketed part or parsing fails, and setFlag then
	    // clears the image.
	    return null;
	}
	
	protected final void setFlag(View view, String country)
	{
		String prefix = extractPrefix(country);
		
		final ImageView imageView = (ImageView) view.findViewById(R.id.flag);
		
		boolean flagExists = false;
		
		if (prefix != null)
		{
			try
			{
				final String SURNAME_PATTERN = "flags/%s.png";
				final String flagPath = String.format(SURNAME_PATTERN, prefix);
				
				Bitmap icon = this.loadFlag(flagPath);
				imageView.setImageBitmap(icon);
				
				flagExists = true;
			}
			catch (Throwable e)
			{
				// Any failure, such as a missing asset or a decoding error, is logged and falls
				// through to clearing the image.
				LogFacade.warn(String.format("RegistrationActivity error loading flag for prefix:%s e:%s", prefix, e));
			}
		}
		
		if (!flagExists)
		{
			// Clearing matters because a recycled view may still show the flag of the country it
			// held before.
			imageView.setImageBitmap(null);
		}
	}
	
	private Bitmap loadFlag(String flagPath) throws IOException
	{
		final AssetManager assetManager = this.context.getAssets();
		InputStream is = null;
		try
		{
			is = assetManager.open(flagPath);
			Bitmap icon = BitmapFactory.decodeStream(is);
			return icon;
		}
		finally
		{
			// If open threw, is is still null; the exception from close is swallowed, so the
			// original IOException is the one that reaches setFlag.
			try
			{
				is.close();
			}
			catch (Exception e)
			{
				//do nothing
			}
		}
	}
}
