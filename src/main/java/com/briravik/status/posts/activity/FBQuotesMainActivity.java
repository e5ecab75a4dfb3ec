/*
 * Main screen that switches between a category list and a bookmark list through a toolbar spinner,
 * and opens a quotes fragment either from a tapped row or directly from an intent carrying "_id".
 * The static navigationView value is the shared state: the spinner listener writes it, the nested
 * list fragment reads it to choose its query, and saved instance state carries it under "msg". An
 * interstitial starts loading in onCreate and is shown from onInterstitialShow according to a call
 * counter, while the inherited banner setup fills the ad layout. Back presses show the spinner
 * again and step from bookmarks back to categories before leaving the screen.
 */
package com.briravik.status.posts.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.briravik.status.posts.InterstitialShow;
import com.briravik.status.posts.R;
import com.briravik.status.posts.admobadapter.AdmobAdapterWrapper;
import com.briravik.status.posts.common.AppRater;
import com.briravik.status.posts.common.CommonConstants;
import com.briravik.status.posts.providers.SMSContentProvider;
import com.briravik.status.posts.view.CategoryListViewAdapter;
import com.briravik.status.posts.view.QuotesInsideCatFragment;
import com.briravik.status.posts.view.showSMSFragment;

import java.util.ArrayList;
import java.util.Calendar;

public class FBQuotesMainActivity extends AdmobFragmentActivity implements
		InterstitialShow {
	/**
	 * Hides the inherited protected field of the same name; every interstitial call in this class
	 * goes through this private one.
	 */
	private InterstitialAd interstitial;
	private Spinner spinner_nav;
	/**
	 * Selected list type, shared with the nested fragment: 0 shows categories and 1 shows
	 * bookmarks, and any other value makes the fragment fall back to 0. Because it is static, it
	 * outlives a single activity instance within the process.
	 */
	public static int navigationView = 0;
	/**
	 * Counts onInterstitialShow calls; showInterstital displays the ad only when adCount % 10 ==
	 * 2, that is on calls 2, 12, 22 and so on.
	 */
	private int adCount = 0;
	/**
	 * Preference key read in showInterstital; nothing here writes it, so the read falls back to
	 * its default of 0.
	 */
	private String INTENT_LAST_ADMOB_TIME = "lastadmob";

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onPause() {

		super.onPause();

	}

	private boolean isAdRequested;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar_actionbar);
		setSupportActionBar(mToolbar);
		mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Loading starts at creation so the ad can already be loaded when the counter reaches a
		// showing value.
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
				.addTestDevice("B9695121ACEF9211E7699BC5DF6458C9")
				.addTestDevice("9CBEABFA6627EB7B6DB3DC5F78C387DB")
				.addTestDevice("CEA2C0832EC6523653BA114807783FF2")
				.addTestDevice("4313BFD8295589FC36C08D3D4BD5261B")
				.addTestDevice("D65D7B355CA1DB64D27E784E6340115C").build();
		interstitial.loadAd(adRequest);

		spinner_nav = (Spinner) findViewById(R.id.spinner_nav);
		addItemsToSpinner(this);

		LinearLayout layout = (LinearLayout) findViewById(R.id.ad_layout);
		// Uses the inherited one-argument banner setup, which depends on the preferences loaded by
		// super.onCreate above.
		setUpAdmobView(layout);

		// An intent with "_id" skips the category list and opens showSMSFragment directly. The
		// intent's position and CategoryId extras default to 0, cat_name may be null, and isWidget
		// is set to 1 and type to 0. This fragment is not put on the back stack.
		if (getIntent().hasExtra("_id")) {
			int cursorPositionFromWidget = getIntent().getIntExtra("position",
					0);
			Log.w("fbquotes", "position:" + cursorPositionFromWidget);
			int catIdFromWidget = getIntent().getIntExtra("CategoryId", 0);

			Uri categoryIdUri = Uri
					.parse("content://com.briravik.status.posts.providers.smscontentprovider/smscategory/1");
			// Create new fragment and transaction
			Fragment newFragment = new showSMSFragment();
			Bundle args = new Bundle();
			args.putString("uri",
					categoryIdUri.toString());
			String catName = getIntent().getStringExtra("cat_name");
			args.putString("cat_name", catName);
			args.putInt("cat_id", catIdFromWidget);
			args.putInt("position",
					cursorPositionFromWidget);
			args.putInt("isWidget", 1);
			args.putInt("type", 0);
			newFragment.setArguments(args);

			getSupportFragmentManager().beginTransaction()
					.replace(R.id.content_main_activity, newFragment, "QuotesList")
					.commit();
		} else if (savedInstanceState == null) {
			// Create new fragment and transaction
			Fragment newFragment = new SMSCategoryListFragment();
			// This branch runs only on a fresh start. After a restore, the fragment manager
			// re-creates the fragment that was showing, and a replace here would discard it.
			Bundle b = new Bundle();
			// Takes the current static value, which can still be 1 (Bookmarks) left over from an
			// earlier instance in the same process.
			b.putInt("type", navigationView);
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			newFragment.setArguments(b);
			ft.replace(R.id.content_main_activity, newFragment, "CatList")
					.commit();
		}
		AppRater.app_launched(this);
	}

	/**
	 * Spinner positions must match navigationView values: position 0 is Categories and position 1
	 * is Bookmarks.
	 */
	private void addItemsToSpinner(Context mContext) {
		ArrayList<String> list = new ArrayList<String>();
		list.add("Categories");
		list.add("Bookmarks");
		CustomSpinnerAdapter spinAdapter = new CustomSpinnerAdapter(
				getApplicationContext(), list);
		spinner_nav.setAdapter(spinAdapter);

		spinner_nav
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapter,
							View v, int position, long id) {

						// A selection equal to the current view is ignored, so a re-report of the
						// current item does not rebuild the list. For example, the spinner reports
						// position 0 when first laid out while navigationView is 0.
						if (navigationView != position) {

							// The static field is written before the fragment is built because the
							// fragment's onCreateLoader picks its query from navigationView.
							navigationView = position;
							Bundle b = new Bundle();
							b.putInt("type", navigationView);
							// Create new fragment and transaction
							Fragment newFragment = new SMSCategoryListFragment();

							newFragment.setArguments(b);
							((AppCompatActivity) mContext)
									.getSupportFragmentManager()
									.beginTransaction()
									.replace(R.id.content_main_activity,
											newFragment, "CatList")
									.commit();
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

	}

	/**
	 * Draws both the closed spinner and its drop-down rows with the same spinner_row layout, one
	 * label per row.
	 */
	public class CustomSpinnerAdapter extends ArrayAdapter<String> {
		private Context context;
		private ArrayList<String> data;
		public Resources res;
		LayoutInflater inflater;

		public CustomSpinnerAdapter(Context context, ArrayList<String> objects) {
			super(context, R.layout.spinner_row, objects);

			this.context = context;
			this.data = objects;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getCustomView(position, convertView, parent);
		}

		public View getCustomView(int position, View convertView,
				ViewGroup parent) {

			// A new row is inflated on every call; convertView is ignored, so recycled rows are
			// never reused.
			View row = inflater.inflate(R.layout.spinner_row, parent, false);

			TextView tvCategory = (TextView) row
					.findViewById(R.id.tvCategory);

			tvCategory.setText(data.get(position));

			return row;
		}

	}

	/**
	 * Hides the spinner and shows the loaded interstitial on every tenth call; on other calls,
	 * when the ad is neither loaded nor loading, it requests another.
	 */
	private void showInterstital() {
		// The spinner hidden here becomes visible again in onBackPressed.
		spinner_nav.setVisibility(View.GONE);
		Calendar currentTime = Calendar.getInstance();
		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);

		long lastAdmob = mPrefs.getLong(INTENT_LAST_ADMOB_TIME, 0);
		// Milliseconds since the time stored under "lastadmob" (0 if never stored); only logged.
		long sinceLastAdmob = currentTime.getTimeInMillis() - lastAdmob;
		Log.w("fbquotes", "showing interstitial ad sinceLastAdmob::" + sinceLastAdmob);

		// Example: with adCount 12 and a loaded ad, 12 % 10 == 2, so the ad shows. With adCount 13
		// and a loaded ad, neither branch runs, so the ad stays unshown and no new request is
		// made.
		if (interstitial != null && interstitial.isLoaded() && (adCount % 10) == 2) {
			interstitial.show();
		} else if (interstitial != null
				&& !interstitial.isLoaded() && !interstitial.isLoading()) {
			// A new request goes out only when the ad is neither loaded nor already loading, so
			// repeated calls do not pile up requests.
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice("B9695121ACEF9211E7699BC5DF6458C9")
					.addTestDevice("9CBEABFA6627EB7B6DB3DC5F78C387DB")
					.addTestDevice("CEA2C0832EC6523653BA114807783FF2")
					.addTestDevice("4313BFD8295589FC36C08D3D4BD5261B")
					.addTestDevice("D65D7B355CA1DB64D27E784E6340115C").build();
			interstitial.loadAd(adRequest);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		// Stored under "msg" so the list type survives re-creation; onRestoreInstanceState reads
		// it back, defaulting to 0.
		outState.putInt("msg", navigationView);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		navigationView = savedInstanceState.getInt("msg", 0);
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * List fragment that queries the content provider for categories or bookmarks depending on
	 * navigationView. It shows the rows through a category adapter inside an ad wrapper and opens
	 * QuotesInsideCatFragment for a tapped row. Its options menu launches other installed apps or
	 * offers their store pages.
	 */
	public static class SMSCategoryListFragment extends ListFragment implements
			LoaderManager.LoaderCallbacks<Cursor> {

		public static final Uri category_Uri = Uri
				.parse("content://com.briravik.status.posts.providers.smscontentprovider/smscategory");
		public static final Uri categoryBook__Uri = Uri
				.parse("content://com.briravik.status.posts.providers.smscontentprovider/books_category");

		CategoryListViewAdapter mAdapter;

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
			// The query depends only on the static navigationView. Value 1 asks the Bookmark path
			// for rows where Bookmark = 1, value 0 asks the category path with no filter, and any
			// other value is reset to 0 and treated as categories.
			Loader<Cursor> cursorLoader = null;
			switch (navigationView) {
			case 1:
				Uri smsBookmarkCategoryUri = Uri
						.parse("content://com.briravik.status.posts.providers.smscontentprovider/Bookmark/1");
				cursorLoader = new CursorLoader(getActivity(),
						smsBookmarkCategoryUri, null, "Bookmark=?",
						new String[] { String.valueOf(1) },
						null);

				break;
			case 0:
				cursorLoader = new CursorLoader(getActivity(), category_Uri,
						null, null, null, null);
				break;
			default:
				navigationView = 0;
				cursorLoader = new CursorLoader(getActivity(), category_Uri,
						null, null, null, null);
				break;

			}

			return cursorLoader;
		}

		@Override
		public void onSaveInstanceState(Bundle outState) {
			// Uses the same "msg" key the activity saves under.
			outState.putInt("msg", navigationView);
			super.onSaveInstanceState(outState);
		}

		/**
		 * Restarts the LOADER_ID_SMS_CAT loader so the query runs again with the current
		 * navigationView.
		 */
		public void restartLoader() {
			getActivity().getSupportLoaderManager().restartLoader(
					CommonConstants.LOADER_ID_SMS_CAT, null, this);
		}

		@Override
		public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
			// The loader owns the cursor; swapCursor hands the new one to the adapter without
			// closing the old one.
			mAdapter.swapCursor(cursor);

			// The list should now be shown, even when the view is not yet on screen.
			if (getView() != null) {
				// A resumed fragment animates the list in, and an unresumed one shows it without
				// animation.
				if (isResumed()) {
					setListShown(true);
				} else {
					setListShownNoAnimation(true);
				}
				// An empty result replaces the "Loading..!!" text set in onActivityCreated with
				// "Empty".
				if (cursor.getCount() == 0) {
					setEmptyText("Empty");
				}
			}

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {
			// Drops the adapter's cursor so the adapter stops reading data the loader is about to
			// release.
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
		 * Receives a package name. A NameNotFoundException from the lookup means the package is
		 * not installed, so the method returns false.
		 */
		public boolean appInstalledOrNot(String uri) {
			PackageManager pm = getActivity().getPackageManager();
			boolean app_installed = false;
			try {
				pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
				app_installed = true;
			} catch (PackageManager.NameNotFoundException e) {
				app_installed = false;
			}
			return app_installed;
		}

		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			// Every case breaks out to the superclass call at the end, so that call's return value
			// is what the method reports.
			switch (item.getItemId()) {
			case R.id.success:
				// If the package is installed, it is launched by explicit component plus an action
				// and category from resources. A SecurityException during launch leads to the
				// upgrade dialog, and a missing package leads to the install dialog.
				boolean installed = appInstalledOrNot(getString(R.string.component_scheduler_motivational));
				if (installed) {
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					ComponentName cn = new ComponentName(
							getString(R.string.component_scheduler_motivational),
							getString(R.string.component_class_scheduler_motivational));
					intent.setComponent(cn);
					intent.setAction(getString(R.string.sms_motivational_action));
					intent.addCategory(
							getString(R.string.sms_motivational_category));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (SecurityException e) {
						e.printStackTrace();

						showDialogForInstall("Motivational Quotes",
								"Upgrade Motivational Quotes!",
								getString(R.string.market_motivationalquotes));
					}
				} else {
					showDialogForInstall("Motivational Quotes",
							"Install Motivational Quotes!",
							getString(R.string.market_motivationalquotes));

				}
				break;
			case R.id.rate:
				// Opens this package's store listing; if nothing can handle the market link, a
				// toast appears instead of a crash.
				Intent gotoFb = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=com.briravik.status.posts"));
				try {
					startActivity(gotoFb);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "Is Android Play Store Installed?",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.freesms:
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
						.setData(Uri.parse(getResources().getString(
								R.string.market_freesms)));
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(getActivity(), "Is Android Play Store Installed?",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.sms:
				// Same pattern as the success item, but the launch uses the launcher category and
				// no custom action.
				boolean installedSMS = appInstalledOrNot(getString(R.string.component_scheduler_sms));
				if (installedSMS) {
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					ComponentName cn = new ComponentName(
							getString(R.string.component_scheduler_sms),
							getString(R.string.component_class_scheduler_sms));
					intent.setComponent(cn);
					intent.addCategory(Intent.CATEGORY_LAUNCHER);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {
						startActivity(intent);
					} catch (SecurityException e) {
						e.printStackTrace();
						showDialogForInstall("SMS Library",
								"Upgrade SMS Library!",
								getString(R.string.market_sms));
					}
				} else {
					showDialogForInstall("SMS Library", "Install SMS Library!",
							getString(R.string.market_sms));

				}
				break;

			default:
				break;
			}

			return super.onOptionsItemSelected(item);

		}

		/**
		 * The positive button opens marketUri with ACTION_VIEW and falls back to a toast when
		 * nothing handles it; the negative button only closes the dialog.
		 */
		private void showDialogForInstall(String name, String message,
				final String marketUri) {
			new AlertDialog.Builder(getActivity())
					.setTitle(name)
					.setIcon(
							getResources().getDrawable(
									R.drawable.sms_scheduler))
					.setMessage(message)
					.setPositiveButton(R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent goToMarket = new Intent(
												Intent.ACTION_VIEW)
												.setData(Uri.parse(marketUri));
										startActivity(goToMarket);
									} catch (ActivityNotFoundException e) {
										Toast.makeText(
												getActivity(),
												"Is Android Play Store Installed?",
												Toast.LENGTH_SHORT).show();
									}
								}
							}).setNegativeButton(R.string.no, null).show();

		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			setHasOptionsMenu(true);
			ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
			ab.setTitle(getString(R.string.omg_facts));
			ab.setSubtitle(null);
			ab.setDisplayShowTitleEnabled(true);
			ab.setHomeButtonEnabled(false);
			ab.setDisplayHomeAsUpEnabled(false);
			setEmptyText("Loading..!!");

			// The adapter starts with no cursor and gets one in onLoadFinished. Until then the
			// list is hidden by setListShown(false), with "Loading..!!" as its empty text.
			mAdapter = new CategoryListViewAdapter(getActivity(),
					R.layout.category_row, null, SMSContentProvider.SMS_BODY_PROJECTION,
					new int[] { R.id.icon, R.id.category_name }, 0);

			// The ListView gets the wrapper rather than mAdapter, configured with 7 as
			// data-between-ads and 2 as the ad limit. mAdapter stays the target of the loader's
			// cursor swaps.
			AdmobAdapterWrapper adWrapper = new AdmobAdapterWrapper(getActivity());

			adWrapper.setAdapter(mAdapter);
			adWrapper.setAdmobReleaseUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
			adWrapper.setTestDeviceId("CEA2C0832EC6523653BA114807783FF2");
			adWrapper.setNoOfDataBetweenAds(7);
			adWrapper.setLimitOfAds(2);

			setListAdapter(adWrapper);

			setHasOptionsMenu(true);
			setListShown(false);
			getListView().setOnCreateContextMenuListener(this);

			getListView().setCacheColorHint(0);

			getListView().setDivider(
					getResources().getDrawable(R.drawable.divider));
			getListView().setDividerHeight(1);

			// The loader id lives in the activity's loader manager, shared across fragment
			// instances, and initLoader would reuse an existing loader with its old query. So a
			// live loader is restarted to pick up the current navigationView, a reset one is
			// initialised and force-loaded, and only when none exists is it simply initialised.
			Loader l = getActivity().getSupportLoaderManager().getLoader(
					CommonConstants.LOADER_ID_SMS_CAT);

			if (l != null) {
				if (!l.isReset()) {

					getActivity()
							.getSupportLoaderManager()
							.restartLoader(CommonConstants.LOADER_ID_SMS_CAT,
									null, this);
				} else {

					getActivity()
							.getSupportLoaderManager()
							.initLoader(CommonConstants.LOADER_ID_SMS_CAT,
									null, this).forceLoad();
				}
			} else {

				getActivity().getSupportLoaderManager().initLoader(
						CommonConstants.LOADER_ID_SMS_CAT, null, this);
			}

		}

		@Override
		public void onListItemClick(ListView l, View v, int position, long id) {
			super.onListItemClick(l, v, position, id);

			// The item comes from the list view, so it passes through the wrapper adapter, and it
			// is cast to the Cursor whose columns are read below. CategoryId is read as a string
			// and parsed with Integer.parseInt.
			Cursor c = (Cursor) l.getItemAtPosition(position);

			Uri categoryIdUri = Uri
					.parse("content://com.briravik.status.posts.providers.smscontentprovider/smscategory/1");
			// Create new fragment and transaction
			Fragment newFragment = new QuotesInsideCatFragment();
			Bundle args = new Bundle();
			args.putString("uri",
					categoryIdUri.toString());
			args.putInt(
					"cat_id",
					Integer.parseInt(c.getString(c
							.getColumnIndex("CategoryId"))));
			args.putString(
					"cat_bookmark",
					c.getString(c
							.getColumnIndex("Category")));
			// The same Category value goes under both cat_bookmark and cat_name.
			args.putString(
					"cat_name",
					c.getString(c
							.getColumnIndex("Category")));
			args.putInt("type", navigationView);

			newFragment.setArguments(args);
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			// Putting this on the back stack lets Back return to the list instead of leaving the
			// activity.
			ft.addToBackStack(null);
			ft.replace(R.id.content_main_activity, newFragment, "QuotesList")
					.commit();

		}

	}

	@Override
	public void onInterstitialShow() {
		// The counter is incremented before showInterstital runs, so the first call sees adCount 1
		// and the earliest display happens on the second call.
		adCount++;
		showInterstital();

	}

	@Override
	public void onBackPressed() {
		// The spinner hidden by showInterstital is made visible on every back press.
		spinner_nav.setVisibility(View.VISIBLE);

		// A visible fragment tagged "bottomBarFragmentLayout" is removed first, whichever branch
		// follows.
		Fragment bottomBarFragment = getSupportFragmentManager()
				.findFragmentByTag("bottomBarFragmentLayout");
		if ((bottomBarFragment != null) && bottomBarFragment.isVisible()) {
			getSupportFragmentManager().beginTransaction()
					.remove(bottomBarFragment).commit();

		}
		// When on Bookmarks with its list visible, Back sets the spinner to position 0 and
		// consumes the press; the spinner listener then swaps in the category list. In every other
		// case the normal back handling runs.
		if (navigationView != 0) {
			Fragment myFragment = getSupportFragmentManager().findFragmentByTag(
					"CatList");
			if (myFragment != null && myFragment.isVisible()) {
				spinner_nav.setSelection(0);
				return;
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}
}
