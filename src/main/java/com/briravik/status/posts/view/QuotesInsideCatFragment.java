/*
 * Shows the quotes of one category in a list loaded through a CursorLoader from the app's content
 * provider. onActivityCreated reads the fragment arguments in processIntent, which builds the
 * quote URI from cat_id and type and picks the navigation mode. It then wraps the row adapter in
 * an ad wrapper and starts or restarts the loader. onCreateLoader uses that URI and mode, and
 * onLoadFinished hands the cursor to the adapter. Tapping a row replaces this fragment with
 * showSMSFragment, passing on category, position and mode, and the options menu offers back,
 * rating, and launching or installing a companion app.
 */
package com.briravik.status.posts.view;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.briravik.status.posts.R;
import com.briravik.status.posts.admobadapter.AdmobAdapterWrapper;
import com.briravik.status.posts.common.CommonConstants;
import com.briravik.status.posts.providers.SMSContentProvider;

public class QuotesInsideCatFragment extends ListFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	private ActionBar ab;
	QuotesInCategoryListViewAdapter mAdapter;
	/**
	 * Selects the query in onCreateLoader: 0 loads everything at category_Uri, 1 filters to
	 * bookmarked rows of catid, and other values fall back to 0. It is saved under "msg".
	 */
	private int navigationView = 0;
	private int categoryType;
	private String categoryName;
	private int catid = 0;

	/**
	 * Static and public, so it is shared by all instances; processIntent overwrites it with the
	 * quote URI for the current category before the loader is created.
	 */
	public static Uri category_Uri = Uri
			.parse("content://com.briravik.status.posts.providers.smscontentprovider/smscategory");

	@Override
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
		CursorLoader cursorLoader;
		Log.w("fbquotes", "uri->" + category_Uri);
		// Example: with cat_id 7 and type 1 the loader queries .../quote/7/1 in mode 1, with the
		// selection "Bookmark=1 and Category = 7" built by concatenating the int catid.
		switch (navigationView) {
		case 0:
			cursorLoader = new CursorLoader(getActivity(), category_Uri, null,
					null, null, null);
			break;
		case 1:
			cursorLoader = new CursorLoader(getActivity(), category_Uri, null,
					"Bookmark=1 and Category = " + catid,
					null, null);
			break;
		default:
			navigationView = 0;
			cursorLoader = new CursorLoader(getActivity(), category_Uri, null,
					null, null, null);
			break;
		}

		return cursorLoader;
	}

	@Override
	public void onSaveInstanceState(Bundle outstate) {
		// catid is also saved under "cat", but on recreation catid is read again from the
		// arguments in processIntent; only "msg" is restored.
		outstate.putInt("msg", navigationView);
		outstate.putInt("cat", catid);
		super.onSaveInstanceState(outstate);
	}

	/**
	 * Reruns the query with the current category_Uri and navigationView, replacing the old cursor.
	 */
	public void restartLoader() {
		getActivity().getSupportLoaderManager().restartLoader(
				CommonConstants.LOADER_ID_SMS_LIST_LIMIT, null, this);
	}

	@Override
	public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
		// Results arriving while the fragment has no view are not handed to the adapter; a load
		// that ends before the view is on screen is. The list is revealed with animation only
		// when the fragment is resumed.
		if (getView() != null) {
			mAdapter.swapCursor(cursor);
			if (isResumed())
				setListShown(true);
			else
				setListShownNoAnimation(true);
			// An empty result replaces the "Loading..!!" text set in onActivityCreated.
			if (cursor.getCount() == 0)
				setEmptyText("Empty");
		}
	}

	@Override
	public void onLoaderReset(Loader<Cursor> cursorLoader) {

		// Drops the adapter's reference to the old cursor before the loader closes it.
		mAdapter.swapCursor(null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.shortcuts, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * Returns true only when the package manager knows the given package name;
	 * NameNotFoundException means it is not installed.
	 */
	public boolean appInstalledOrNot(String uri) {
		PackageManager pm = getActivity().getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return app_installed;
	}

	/**
	 * Every handled item still falls through to the superclass result, so the return value is not
	 * forced to true.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.rate:
			Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri
					.parse("market://details?id=com.briravik.status.posts"));
			try {
				startActivity(goToMarket);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), "Is Android Play Store Installed?",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.success:
			// Launches the companion app's component directly when its package is present. A
			// SecurityException on launch offers an upgrade and an absent package offers an
			// install, both through the same dialog.
			boolean installed = appInstalledOrNot(getString(R.string.component_scheduler_motivational));
			if (installed) {

				Intent i = new Intent(Intent.ACTION_MAIN, null);
				ComponentName cn = new ComponentName(
						getString(R.string.component_scheduler_motivational),
						getString(R.string.component_class_scheduler_motivational));
				i.setComponent(cn);
				i.setAction(getString(R.string.sms_motivational_action));
				i.addCategory(getString(R.string.sms_motivational_category));
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					startActivity(i);
				} catch (SecurityException se) {
					se.printStackTrace();
					showDialogForInstall(
							"Motivational Quotes",
							"Upgrade Motivational Quotes!",
							getString(R.string.market_motivationalquotes));

				}
			} else {
				showDialogForInstall(
						"Motivational Quotes",
						"Install Motivational Quotes!",
						getString(R.string.market_motivationalquotes));

			}
			break;

		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * The positive button opens link with ACTION_VIEW and shows a toast if no activity can handle
	 * it; the negative button only closes the dialog.
	 */
	private void showDialogForInstall(String title, String subtitle,
			final String link) {
		new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setIcon(getResources().getDrawable(R.drawable.sms_scheduler))
				.setMessage(subtitle)
				.setPositiveButton(R.string.yes,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Intent goToMarket = new Intent(
											Intent.ACTION_VIEW).setData(Uri
											.parse(link));
									startActivity(goToMarket);
								} catch (ActivityNotFoundException e) {
									Toast.makeText(getActivity(),
											"Is Android Play Store Installed?",
											Toast.LENGTH_SHORT).show();
								}
							}

						})
				.setNegativeButton(R.string.no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing

							}

						}).show();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ab must be set before processIntent, which sets the title from the cat_name argument,
		// replacing the omg_facts title set just before.
		ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
		ab.setTitle(getString(R.string.omg_facts));
		// processIntent must run before the loader starts, because it builds the category_Uri and
		// navigationView that onCreateLoader reads.
		processIntent(getArguments(), savedInstanceState);
		ab.setSubtitle(null);
		ab.setDisplayShowTitleEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// Repeats the restore done in processIntent, defaulting to 0 when "msg" is absent.
		if (savedInstanceState != null) {
			navigationView = savedInstanceState.getInt("msg", 0);
		}

		setEmptyText("Loading..!!");

		// Created without a cursor. Rows are drawn by the adapter's own getView, so the from/to
		// mapping here is not used when binding.
		mAdapter = new QuotesInCategoryListViewAdapter(getActivity(),
				R.layout.quotes_in_category_row, null,
				SMSContentProvider.SMS_CATEGORY_QUOTES_PROJECTION, new int[] {
						R.id.icon, R.id.category_name }, 0);

		AdmobAdapterWrapper adWrapper = new AdmobAdapterWrapper(getActivity());
		adWrapper.setAdapter(mAdapter);
		adWrapper.setAdmobReleaseUnitId("YOUR_ADMOB_UNIT_ID");
		adWrapper.setTestDeviceId("YOUR_TEST_DEVICE_ID");
		adWrapper.setNoOfDataBetweenAds(10);
		adWrapper.setLimitOfAds(3);
		setListAdapter(adWrapper);
		// Hides the list until onLoadFinished shows it.
		setListShown(false);
		getListView().setOnCreateContextMenuListener(this);
		getListView().setCacheColorHint(Color.TRANSPARENT);
		getListView().setDivider(getResources().getDrawable(R.drawable.divider));
		getListView().setDividerHeight(1); // setting height of divider item
		// line in listview

		Loader l = getActivity().getSupportLoaderManager().getLoader(
				CommonConstants.LOADER_ID_SMS_LIST_LIMIT);
		// A loader left from an earlier instance is restarted so the new category URI and mode
		// take effect. A reset loader is re-initialised and forced to load, and with no loader a
		// fresh one is created.
		if (l != null) {
			if (!l.isReset()) {
				getActivity().getSupportLoaderManager().restartLoader(
						CommonConstants.LOADER_ID_SMS_LIST_LIMIT, null, this);

			} else {
				getActivity().getSupportLoaderManager()
						.initLoader(CommonConstants.LOADER_ID_SMS_LIST_LIMIT,
								null, this).forceLoad();
			}
		} else {
			getActivity().getSupportLoaderManager().initLoader(
					CommonConstants.LOADER_ID_SMS_LIST_LIMIT, null, this);
		}
		setHasOptionsMenu(true);
	}

	/**
	 * Expects a non-null arguments bundle, and missing int keys read as 0. Example: cat_id 7 and
	 * type 1 give .../quote/7/1 and navigation mode 1, unless a saved state supplies "msg".
	 */
	private void processIntent(Bundle args, Bundle instanceState) {
		categoryType = args.getInt("type");
		categoryName = args.getString("cat_name");
		category_Uri = Uri
				.parse("content://com.briravik.status.posts.providers.smscontentprovider/quote");
		catid = args.getInt("cat_id");
		category_Uri = Uri.parse(category_Uri.toString() + "/" + catid + "/"
				+ categoryType);

		if (instanceState != null) {
			navigationView = instanceState.getInt("msg");
		} else
			navigationView = categoryType;
		ab.setTitle(categoryName);

	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// The item is the Cursor, moved to the tapped quote's row; an ad row holds none.
		if (!(l.getItemAtPosition(position) instanceof Cursor))
			return;
		Cursor c = (Cursor) l.getItemAtPosition(position);
		Uri categoryIdUri = Uri
				.parse("content://com.briravik.status.posts.providers.smscontentprovider/smscategory/1");
		Bundle args = new Bundle();
		args.putString("uri", categoryIdUri.toString());
		// The same key "cat_bookmark" holds an int (the cursor row) in mode 0 and a String (the
		// row's Category column) otherwise, so the receiver must read it with the type matching
		// "type".
		if (navigationView == 0)
			args.putInt("cat_bookmark", c.getPosition());
		else
			args.putString(
					"cat_bookmark",
					c.getString(c
							.getColumnIndex("Category")));
		args.putString("cat_name", categoryName);
		args.putInt("cat_id", catid);
		// The quote's own row in the cursor: ad rows make list positions run ahead of it.
		args.putInt("position", c.getPosition());
		args.putInt("type", navigationView);

		showSMSFragment newFragment = new showSMSFragment();
		newFragment.setArguments(args);
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// use the FragmentTransaction to swap the currently shown fragment
		ft.addToBackStack(null);
		// The transaction is on the back stack, so Back returns to this list.
		ft.replace(R.id.content_main_activity, newFragment, "QuotesList")
				.commit();
	}
}
