/*
 * List adapter for search results, where each row shows a FoundUser's country, full name and
 * avatar. The whole list is handed in by setResults and read by reference. Rows are recycled
 * through a ResultViewHolder stored as the view's tag. Avatars are decoded from a thumbnail file
 * named after the user id. When the user has no avatar or the file is absent, a default contact
 * icon is shown, and a later redraw picks up the file once it exists.
 */
package com.dalromex.vision.features.search;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalromex.vision.R;
import com.dalromex.vision.util.StringUtils2;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;

public final class SearchResultAdapter extends BaseAdapter
{
	private ArrayList results;
	private LayoutInflater inflater;
	private Context context;

	public SearchResultAdapter(Context context)
	{
		this.inflater = LayoutInflater.from(context);
		this.context = context;
	}

	public final void setResults(ArrayList results)
	{
		this.results = results;
	}

	@Override
	public final int getCount()
	{
		// Before the first setResults the list is null, so the count is zero and no row is
		// requested.
		if (this.results != null)
		{
			return this.results.size();
		}
		else
		{
			return 0;
		}
	}

	@Override
	public final Object getItem(int pos)
	{
		return this.results.get(pos);
	}

	@Override
	public final long getItemId(int pos)
	{
		// Rows have no stable id; every row reports 0.
		return 0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent)
	{
		ResultViewHolder viewHolder;

		// A fresh row is built only when the list offers no view to recycle; its children are
		// looked up once and kept in the tag.
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.search_list_row, null);
			viewHolder = new ResultViewHolder();

			viewHolder.country = (TextView) convertView.findViewById(R.id.search_row_country);
			viewHolder.name = (TextView) convertView.findViewById(R.id.search_row_name);
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.search_row_avatar);

			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ResultViewHolder) convertView.getTag();
		}

		FoundUser itemData = (FoundUser) this.results.get(pos);
		viewHolder.country.setText(itemData.getCountry());

		// Joined with one space, so Ann and Lee give "Ann Lee".
		String userName = itemData.getFirstName() + " " + itemData.getLastName();
		viewHolder.name.setText(userName);

		if (itemData.hasAvatar())
		{
			String userId = String.valueOf(itemData.getId());
			
			ImageView avatar = viewHolder.avatar;

			if (!StringUtils2.isEmpty(userId))
			{
				// For id 42 this reads the file 42_thumbnail.jpg in the temp avatar folder.
				String path = "/sdcard/Vippie/avatars/temp/" + userId
						+ "_thumbnail.jpg";
				// try-with-resources closes the stream whether decoding succeeds or throws.
				try (BufferedInputStream thumbnail = new BufferedInputStream(
						new FileInputStream(path)))
				{
					Bitmap bm = BitmapFactory.decodeStream(thumbnail);

					// decodeStream returns null for data that is not a decodable image, and then
					// the avatar view is left unchanged.
					if (bm != null)
					{
						avatar.setImageBitmap(bm);
					}
				}
				catch (FileNotFoundException e)
				{
					// A missing thumbnail falls back to the default icon until a redraw after the
					// file appears.
					setDefaultAvatar(avatar);

					e.printStackTrace();
				}
				catch (IOException e)
				{
					// Other read errors leave the avatar view unchanged.
					e.printStackTrace();
				}
			}
		}
		else
		{
			setDefaultAvatar(viewHolder.avatar);
		}

		return convertView;
	}

	/**
	 * Uses the context given to the constructor, which UserSearchActivity passes as the
	 * application context.
	 */
	private void setDefaultAvatar(ImageView avatar)
	{
		Drawable drawable = context.getResources().getDrawable(R.drawable.ic_list_contact);
		avatar.setImageDrawable(drawable);
	}
}
