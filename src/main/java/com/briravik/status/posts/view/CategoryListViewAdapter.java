/*
 * Binds category rows from a cursor into a list, showing each category's name, description, quote
 * count and an icon chosen from its id. The constructor records the cursor and reads a stored
 * update time. swapCursor keeps mCursor pointing at whichever cursor the base adapter now holds.
 * getView moves that shared cursor to the requested row before reading its columns, and rows whose
 * quote count is zero are shown as "0" and disabled.
 */
package com.briravik.status.posts.view;

import android.content.Context;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.briravik.status.posts.R;
import com.briravik.status.posts.common.CommonConstants;

import java.util.ArrayList;

public class CategoryListViewAdapter extends SimpleCursorAdapter {

	/**
	 * The context this adapter was constructed with, used to load resources.
	 */
	private Context _context;
	private ArrayList<Boolean> itemChecked = new ArrayList<Boolean>();
	long timeOfLastUpdate;
	public Cursor mCursor;

	public class ViewHolder {
		TextView catDescription, catName, catCount;
		ImageView catImage;
	}

	LayoutInflater inflate;

	public CategoryListViewAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to, int m) {
		super(context, layout, c, from, to, m);
		_context = context;
		this.mCursor = c;
		timeOfLastUpdate = PreferenceManager.getDefaultSharedPreferences(
				_context).getLong("last_update_time", 5001);

		// getCount() comes from the cursor given to the constructor; with a null cursor it is 0
		// and the list stays empty.
		for (int i = 0; i < getCount(); i++) {
			itemChecked.add(i, false); // initializes all items value with false
		}
		inflate = LayoutInflater.from(context);
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		mCursor = cursor;
		// Walks the new cursor from its first row to past its last; getView always calls
		// moveToPosition first, so the position left here does not affect binding.
		if (cursor != null && mCursor.moveToFirst()) {
			while (mCursor.moveToNext()) {
			}
		}
		return super.swapCursor(cursor);
	}

	/**
	 * Inflates category_row itself instead of the layout given to the constructor. Child views are
	 * cached in a ViewHolder stored as the row's tag, so recycled rows skip findViewById.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final ViewHolder viewHolder;

			if (convertView == null) {

				convertView = inflate.inflate(R.layout.category_row, parent,
						false);
				viewHolder = new ViewHolder();
				viewHolder.catName = (TextView) convertView
						.findViewById(R.id.category_name);
				viewHolder.catDescription = (TextView) convertView
						.findViewById(R.id.categoryDescription);
				viewHolder.catCount = (TextView) convertView
						.findViewById(R.id.category_count);
				viewHolder.catImage = (ImageView) convertView
						.findViewById(R.id.icon);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			mCursor.moveToPosition(position);

			int cat_id = mCursor.getInt(mCursor
					.getColumnIndex("CategoryId"));
			String title = mCursor.getString(mCursor
					.getColumnIndex("Category"));

			viewHolder.catDescription.setText(mCursor.getString(mCursor
					.getColumnIndex("Description")));
			viewHolder.catName.setText(title);
			int count = mCursor.getInt(mCursor.getColumnIndex("quote_count"));
			// A count of 5 is shown as "(5)", while zero is shown bare as "0".
			if (count != 0) {
				viewHolder.catCount.setText("(" + count + ")");
				// A recycled row may have been disabled for a category with no quotes.
				convertView.setEnabled(true);
			} else {
				viewHolder.catCount.setText("0");
				convertView.setEnabled(false);
			}
			viewHolder.catImage.setBackgroundDrawable(_context.getResources()
					.getDrawable(
							(CommonConstants.CategoryDrawables.getDrawableInt(cat_id))));
		} catch (Exception e) {
			// Any failure while binding is logged, and the row is returned as far as it was
			// filled.
			if (CommonConstants.isOnlyDebug)
				Log.w("fbquotes", "categorylistviewadapter = ");
			e.printStackTrace();
		}

		return convertView;
	}
}
