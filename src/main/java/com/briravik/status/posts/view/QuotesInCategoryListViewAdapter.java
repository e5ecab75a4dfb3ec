/*
 * Binds quote rows from a cursor, each showing its Description text with a bookmark icon drawn at
 * the right of the text. swapCursor keeps mCursor in step with the cursor held by the base
 * adapter, and getView moves that cursor to the requested row before reading its columns.
 */
package com.briravik.status.posts.view;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briravik.status.posts.R;
import com.briravik.status.posts.common.CommonConstants;

public class QuotesInCategoryListViewAdapter extends SimpleCursorAdapter {

	/**
	 * Static and shared across instances; each new adapter replaces it.
	 */
	private static Context _context;
	public Cursor mCursor;

	public class ViewHolder {
		TextView textDescription;
	}

	LayoutInflater inflate;

	public QuotesInCategoryListViewAdapter(Context context, int layout,
			Cursor c, String[] from, int[] to, int m) {
		super(context, layout, c, from, to, m);
		_context = context;
		this.mCursor = c;
		inflate = LayoutInflater.from(context);
	}

	@Override
	public Cursor swapCursor(Cursor cursor) {
		mCursor = cursor;
		// Moves the cursor past its last row; getView repositions it before every read.
		if (cursor != null && mCursor.moveToFirst()) {
			while (mCursor.moveToNext()) {
			}
		}
		return super.swapCursor(cursor);
	}

	/**
	 * Uses quotes_in_category_row regardless of the layout passed in, and keeps the TextView in a
	 * ViewHolder tag for recycled rows.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		try {
			final ViewHolder viewHolder;

			if (convertView == null) {

				convertView = inflate.inflate(R.layout.quotes_in_category_row,
						parent, false);
				viewHolder = new ViewHolder();
				viewHolder.textDescription = (TextView) convertView
						.findViewById(R.id.textDescription);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			mCursor.moveToPosition(position);
			viewHolder.textDescription.setText(mCursor.getString(mCursor
					.getColumnIndex("Description")));
				// Bookmark 0 selects the inactive icon and any other value the active one. Both
				// branches set the right drawable, so a recycled row never keeps the previous
				// row's icon.
				if (mCursor.getInt(mCursor
					.getColumnIndex("Bookmark")) == 0){
						viewHolder.textDescription.setCompoundDrawablesWithIntrinsicBounds(null, null, 
                               _context.getResources().getDrawable( R.drawable.bookmark_inactive ), null );
				}else{
						viewHolder.textDescription.setCompoundDrawablesWithIntrinsicBounds(null, null, 
                               _context.getResources().getDrawable( R.drawable.bookmark_active ), null );
				}
		} catch (Exception e) {
			if (CommonConstants.isOnlyDebug)
				Log.w("fbquotes", "categorylistviewadapter = " + e);
			e.printStackTrace();
		}

		return convertView;
	}
}
