/*
 * Shows one text entry at a time from a cursor that the LoaderManager loads from a content
 * provider URI built out of the category id and type. The user moves back and next with the bottom
 * bar buttons or with horizontal swipes, and both ends wrap around. The user can also bookmark,
 * copy, share, delete or resize the entry. mCursor and positionOfCursor are the shared state: each
 * redraw goes through setAndFillContentView, which re-reads the row at positionOfCursor.
 * onCreateView must run before onActivityCreated, which starts the load, and onLoadFinished then
 * fills the view or, on an empty result, sends the host back to the main activity.
 */
package com.briravik.status.posts.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ShareActionProvider;
import android.text.ClipboardManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.briravik.status.posts.InterstitialShow;
import com.briravik.status.posts.R;
import com.briravik.status.posts.activity.FBQuotesMainActivity;
import com.briravik.status.posts.common.CommonConstants;
import com.briravik.status.posts.providers.SMSContentProvider;

/**
 * A fragment that is also the touch listener for the text view and the callback for the
 * LoaderManager that supplies its cursor.
 */
public class showSMSFragment extends Fragment implements View.OnTouchListener, LoaderManager.LoaderCallbacks<Cursor> {
	/**
	 * Name of the private SharedPreferences file that holds the chosen text size.
	 */
	public static final String PREF_FILE = "SMS_SHOW_TEXT_PREFS";
	public static final String PREF_FILE_KEY = "PREF_FILE_KEY";
	/**
	 * Item ids for the context menu, handled in onContextItemSelected.
	 */
	private static final int MENU_COPY_TEXT = 1;
    private static final int MENU_DELETE_TEXT = 2;
    private static final int MENU_SHARE = 0;
	private ActionBar ab;
	SharedPreferences mPrefs;
	private SharedPreferences.OnSharedPreferenceChangeListener sharedPrefListener;
	public TextView content;
	/**
	 * Static so that BottomBarFragmentLayout can assign them from its own view; the outer
	 * fragment's performClick calls then reach the bottom bar buttons.
	 */
	public static Button share, copy, back, next;
	public Button favList;
	private Cursor mCursor;
	private LinearLayout contentLayout,contentLayoutForWidget;
	public static int mSelectedMenu = 0;
	/**
	 * Set to true by sharedPrefListener on any preference change in PREF_FILE.
	 */
	static boolean shouldRefresh = false;
	protected WindowManager windowManager;
	String catName, catNameString;
	private TextView categoryWidget;
	TextView nbOfChars;
	private TextView chapterName;
	private ImageView settings;
	private static final int TEXT_SIZE_DEFAULT = 20;
	/**
	 * Preference key under which the text size in sp is stored, read back with TEXT_SIZE_DEFAULT
	 * as the fallback.
	 */
	private static final String TEXT_SIZE_KEY = "textSize";
	/**
	 * Touch-down coordinates, kept until ACTION_UP so onTouch can tell a horizontal swipe from a
	 * vertical one.
	 */
	private float downXValue, downYValue;
	Animation animRightToLeft, animLeftToRight;
	private int catPosition = 0;
	/**
	 * Zero-based row of the entry on screen; getSmsContent moves the cursor to it before each
	 * read.
	 */
	int positionOfCursor = 0;
	int catid = 0;
	/**
	 * Row count of the last loaded cursor, used for the "n/total" subtitle; it is reset to 0 while
	 * loading.
	 */
	private int totalNbOfSms = 0;

	/**
	 * Restored from the saved-state key "msg" in processIntent.
	 */
	private int navigationView = 0;
	private int categoryType = 0;
	/**
	 * Provider URI of the form ".../quote/<catid>/<categoryType>", used both for loading and for
	 * bookmark updates.
	 */
	Uri category_Uri;
	private ProgressDialog dialog;
	private boolean isWidget;
	MenuItem favMenuItem,actionItem;
	static ShareActionProvider actionProvider;
	/**
	 * The host activity, cast in onAttach; it is told to show an interstitial on every redraw.
	 */
	private InterstitialShow interstitialShow;
	private int isFavSms;

	/**
	 * Message 2 is sent by onLoadFinished when the cursor is empty; it restarts the main activity
	 * on top of a cleared stack and closes this one.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if(msg.what==2){
				startActivity(new Intent(getActivity(), FBQuotesMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			    getActivity().finish();
			}
		};
	};

	/**
	 * One listener shared by the bottom bar buttons and the favourite button; menu items reuse it
	 * through performClick.
	 */
	private View.OnClickListener mViewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
            switch(view.getId()){
                case R.id.back:
                        try {
                            // moveToPrevious fails on the first row, so back wraps to the last
                            // row; with 5 rows, back from position 0 goes to 4.
                            if(!mCursor.moveToPrevious())
                                mCursor.moveToLast();
                            // Saved because getSmsContent repositions the cursor by this value
                            // rather than using the cursor's current row.
                            positionOfCursor = mCursor.getPosition();
                            content.scrollTo(0, 0);
                            animLeftToRight.reset();
                            content.clearAnimation();
                            content.startAnimation(animLeftToRight);
                            setAndFillContentView();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    break;
                    case R.id.share:
                        sendMail(getSmsContent());
                    break;
                    case R.id.next:
                       try {
                            // moveToNext fails on the last row, so next wraps to the first; with 5
                            // rows, next from position 4 goes to 0.
                            if(!mCursor.moveToNext())
                                mCursor.moveToFirst();
                            positionOfCursor = mCursor.getPosition();
                            content.scrollTo(0, 0);
                             setAndFillContentView();
                            animRightToLeft.reset();
                            content.clearAnimation();
                            content.startAnimation(animRightToLeft);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    break;
                    // Taps on the text itself do nothing; swipes on it are handled in onTouch.
                    case R.id.content_new_sms_item:
                    break;
                    case R.id.favList:
                        if (mCursor != null) {
                            /*
                             * restore the saved position if the cursor
                             * is not positioned on a row
                             */
                            if (mCursor.getPosition() == -1)
                                mCursor.moveToPosition(positionOfCursor);

                            if (CommonConstants.isOnlyDebug)
                                Toast.makeText(getActivity(), "position of cursor = " + positionOfCursor, Toast.LENGTH_SHORT).show();
                            int fav = 0;
                            // A Bookmark value of 0 asks for 1, and any other value asks for 0, so
                            // the button toggles the state.
                            int isBookMark = mCursor.getInt(mCursor.getColumnIndex("Bookmark"));
                            if (isBookMark == 0) {
                                fav = 1;
                            }
                            // updateBookmark returns the number of updated rows; the icon and
                            // toast change only when at least one row changed.
                            int result = updateBookmark(fav);
                            if (result > 0) {
                                if (fav == 1) {
                                    Toast.makeText(getActivity(), "Favorite Set!!",Toast.LENGTH_SHORT).show();
                                    favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_active));
                                    if(favMenuItem!=null) favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_active));
                                } else  {
                                    Toast.makeText(getActivity(), "Removed from Favorites!",Toast.LENGTH_SHORT).show();
                                    favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_inactive));
                                    if(favMenuItem!=null) favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_inactive));
                                }
                            }
                            // Reloads so the cursor carries the new Bookmark value, and
                            // onLoadFinished then redraws the current entry.
                            getActivity().getSupportLoaderManager().restartLoader(CommonConstants.LOADER_ID_SHOW_SMS,null,showSMSFragment.this);
                        }
					break;
                // The copy button has no case of its own and lands here, putting the current
                // entry's text on the clipboard.
                default:
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        clipboard.setText(getSmsContent());
                        Toast.makeText(getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
                    break;
            }
		}
	};

    /**
     * Expects non-null fragment arguments; for example cat_id 3 and type 1 give the URI
     * ".../quote/3/1".
     */
    private void processIntent(Bundle args, Bundle savedInstanceState){
	        catNameString = args.getString("cat_name");
	        positionOfCursor = args.getInt("position");
	        Log.w("fbquotes", "position:"+positionOfCursor);
	        categoryType = args.getInt("type");
	    	// Only the presence of the key turns on widget mode; its value is never read.
	    	if(args.containsKey("isWidget")){
	    		Log.w("fbquotes", "in isWidget");
	    		isWidget = true;
	    	}
	        catid = args.getInt("cat_id");
            category_Uri = Uri
                    .parse("content://com.briravik.status.posts.providers.smscontentprovider/quote");
            category_Uri = Uri.parse(category_Uri.toString() + "/" + catid + "/" + categoryType);
            Log.w("fbquotes", "cat name = " + category_Uri);
	        // Of the keys written in onSaveInstanceState, "msg" and "pos" are read back here, so a
	        // recreated screen keeps the entry the user moved to.
	        if(savedInstanceState!=null) {
	        	navigationView  = savedInstanceState.getInt("msg");
	        	positionOfCursor = savedInstanceState.getInt("pos");
	        }
	        // A live loader is restarted so it queries the new URI, a reset one is initialised and
	        // forced to load, and with no loader a new one is created.
	        Loader l =  getActivity().getSupportLoaderManager().getLoader(CommonConstants.LOADER_ID_SHOW_SMS);
	        if(l!=null){
		        if(!l.isReset())
		        	getActivity().getSupportLoaderManager().restartLoader(CommonConstants.LOADER_ID_SHOW_SMS,null,this);
		        else
		        	getActivity().getSupportLoaderManager().initLoader(CommonConstants.LOADER_ID_SHOW_SMS, null, this).forceLoad();
	        }
	        else
	        	getActivity().getSupportLoaderManager().initLoader(CommonConstants.LOADER_ID_SHOW_SMS, null, this);
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	}

	/**
	 * Stores the position, the category id and navigationView when the fragment's state is saved.
	 */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("pos", positionOfCursor);
		savedInstanceState.putInt("cat", catid);
		savedInstanceState.putInt("msg", navigationView);
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * The share provider gets an intent holding the current text; it is static so that
	 * setAndFillContentView can refresh it after each move.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getActivity().getMenuInflater().inflate(R.menu.ascii_edit_menu, menu);
		actionItem = menu.findItem(R.id.share);
		favMenuItem = menu.findItem(R.id.setFav);
		actionProvider = (ShareActionProvider) MenuItemCompat
				.getActionProvider(actionItem);
		actionProvider.setShareHistoryFileName("share_history.xml");
		actionProvider.setShareIntent(createShareIntent());
	}

	/**
	 * setFav, back and next call performClick so they go through the same logic as the on-screen
	 * buttons.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.setFav:
			favList.performClick();
			break;
		case R.id.textSize:
			changeTextSize();
			break;
		case android.R.id.home:
			getActivity().onBackPressed();
			break;
		case R.id.back:
			back.performClick();
			break;
		case R.id.copy:
			ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(getSmsContent());
            Toast.makeText(getActivity(), "Copied!", Toast.LENGTH_SHORT).show();
            break;
		case R.id.next:
			next.performClick();
			break;
			case R.id.success:
				// Launches a component of another package only if that package is installed;
				// otherwise it offers the store page.
				boolean installed =appInstalledOrNot(getString(R.string.component_scheduler_motivational));
				if(installed){
					Intent intent = new Intent(Intent.ACTION_MAIN, null);
					ComponentName cn = new ComponentName(getString(R.string.component_scheduler_motivational), getString(R.string.component_class_scheduler_motivational));
					intent.setComponent(cn);
					intent.setAction(getString(R.string.sms_motivational_action));
					intent.addCategory(getString(R.string.sms_motivational_category));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try{
						startActivity(intent);
					}
					catch (SecurityException e){
						// A SecurityException on launch is met with an upgrade prompt instead of
						// the install prompt.
						e.printStackTrace();
						showDialogForInstall("Motivational Quotes", "Upgrade Motivational Quotes!", getString(R.string.market_motivationalquotes));
					}
				}else
				{
					showDialogForInstall("Motivational Quotes","Install Motivational Quotes!" , getString(R.string.market_motivationalquotes));
				}
				break;
		}
		return super.onOptionsItemSelected(item);
	}
	private AlertDialog alertDialog;
	/**
	 * Opens a dialog in which the slider's progress is the offset from 20 sp: a stored size of 26
	 * sets progress 6, and progress 10 saves and applies 30.
	 */
	private void changeTextSize() {
		// custom dialog
		LayoutInflater inflater = LayoutInflater.from(getActivity());
		View layout = inflater.inflate(R.layout.sms_text_size_seek_bar,
				(ViewGroup) getActivity().findViewById(R.id.seekbar_parent));
		AlertDialog.Builder textSizeChooserDialog = new AlertDialog.Builder(
				getActivity()).setView(layout).setTitle("Choose text size!");
		alertDialog = textSizeChooserDialog.create();
		alertDialog.show();

		Button yourDialogButton = (Button) layout
				.findViewById(R.id.your_dialog_button);

		// change dialog text programmatically
		TextView textSizeView = (TextView) layout
				.findViewById(R.id.textSizeView);

		int size = mPrefs.getInt(TEXT_SIZE_KEY, TEXT_SIZE_DEFAULT);

		// A stored negative size falls back to the default.
		if (size < 0) {
			size = TEXT_SIZE_DEFAULT;
		}
		textSizeView.setText("Text Size is: " + size);
		textSizeView.setTextSize(size);

		// seek bar control the font size
		SeekBar yourDialogSeekBar = (SeekBar) layout
				.findViewById(R.id.your_dialog_seekbar);
		// progress is the offset from the default size
		yourDialogSeekBar.setProgress(size - TEXT_SIZE_DEFAULT);
		yourDialogButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The commit also fires sharedPrefListener, which sets shouldRefresh.
				mPrefs.edit()
						.putInt(TEXT_SIZE_KEY,
								yourDialogSeekBar.getProgress() + TEXT_SIZE_DEFAULT).commit();
				content.setTextSize(yourDialogSeekBar.getProgress() + TEXT_SIZE_DEFAULT);
				if (alertDialog != null) {
					if (alertDialog.isShowing())
						alertDialog.dismiss();
				}
			}
		});
		// seek bar listener
		SeekBar.OnSeekBarChangeListener yourSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			// Only previews the size in the dialog; the size is saved and applied to the entry
			// only when the dialog button is pressed.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				textSizeView.setText("Text Size is: " + (progress + TEXT_SIZE_DEFAULT));
				textSizeView.setTextSize(progress + TEXT_SIZE_DEFAULT);
			}
		};
		yourDialogSeekBar.setOnSeekBarChangeListener(yourSeekBarListener);

	}
	
	/**
	 * The positive button opens the given URI with ACTION_VIEW and shows a toast if no app can
	 * handle it; the negative button just closes the dialog.
	 */
	private void showDialogForInstall(String appName, String msg,final String uri) {
		new AlertDialog.Builder(getActivity()).setTitle(appName).setIcon(getResources().getDrawable(R.drawable.sms_scheduler))
        .setMessage(msg).setPositiveButton(R.string.yes,
                new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                                try {
                                        final Intent goToMarket = new Intent(Intent.ACTION_VIEW)
                                        .setData(Uri.parse(uri));
                                        startActivity(goToMarket);
                                } catch (ActivityNotFoundException e) {
                                        Toast.makeText(getActivity(), "Is Android Play Store Installed?",Toast.LENGTH_SHORT).show();
                                }
                        }
                        })
        .setNegativeButton(R.string.no,
                new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                        }).show();
	}
	/**
	 * Builds a plain-text send intent holding the text currently shown, not a fresh read from the
	 * cursor.
	 */
	private Intent createShareIntent() {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		if(content.getText()!=null)
		shareIntent.putExtra(Intent.EXTRA_TEXT, content.getText().toString());
		shareIntent.setType("text/plain");
		return shareIntent;
	}

	/**
	 * Depends on onCreateView having run, since mPrefs and sharedPrefListener are created there.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ab = ((AppCompatActivity) getActivity()).getSupportActionBar();
		// Keeps this instance and its fields, including the cursor and position, across
		// configuration changes.
		setRetainInstance(true);
		processIntent(getArguments(), savedInstanceState);
		mPrefs.registerOnSharedPreferenceChangeListener(sharedPrefListener);
		ab.setTitle(catNameString);
		ab.setIcon(null);
		setHasOptionsMenu(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		// The category label layout is made visible only in widget mode.
		if(isWidget)contentLayoutForWidget.setVisibility(View.VISIBLE);
	}

	/**
	 * Redraws from a cursor that is already loaded, for example on a retained instance, without
	 * waiting for a new load.
	 */
	@Override
	public void onStart() {
		super.onStart();
		if(mCursor!=null && mCursor.getCount()>0) setAndFillContentView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	/**
	 * Also replaces the bottom bar container with a new BottomBarFragmentLayout that uses
	 * mViewClickListener, so its buttons call back into this fragment.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        BottomBarFragmentLayout bottomBarFragmentLayout = new
                BottomBarFragmentLayout();
        bottomBarFragmentLayout.setOnBottomBarButtonClickListener(mViewClickListener);
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.bottomBarFragmentLayout,bottomBarFragmentLayout,"bottomBarFragmentLayout").
                commit();
		View smsView = inflater.inflate(R.layout.sms_new_item, container, false);
		nbOfChars = (TextView)smsView.findViewById(R.id.nbOfChars);
		chapterName = (TextView)smsView.findViewById(R.id.chapterName);
		mPrefs = getActivity().getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
		int sms_setting_text_color = getResources().getColor(R.color.content_show_text_color); 
		content = (TextView) smsView.findViewById(R.id.content_new_sms_item);
		nbOfChars.setTextColor(sms_setting_text_color);chapterName.setTextColor(sms_setting_text_color);
		categoryWidget = (TextView) smsView.findViewById(R.id.content_new_sms_item_category);
		contentLayoutForWidget = (LinearLayout)smsView.findViewById(R.id.contentLayoutForWidget);
		animRightToLeft = AnimationUtils.loadAnimation(getActivity(),R.anim.grow_from_right_to_left);
		animLeftToRight = AnimationUtils.loadAnimation(getActivity(),R.anim.grow_from_left_to_right);
		// Plays the entry animation once when the view is created.
		animRightToLeft.reset();
		content.clearAnimation();
		content.startAnimation(animRightToLeft);
		// Only raises a flag; nothing in this class redraws on a preference change.
		sharedPrefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key) {
				shouldRefresh = true;
			}
		};
		windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		// Lets long text scroll inside the view; onTouch returns false, so scrolling still works
		// beside swipe detection.
		content.setMovementMethod(new ScrollingMovementMethod());
		
		// back is looked up here as well, while BottomBarFragmentLayout assigns the same static
		// field from its own view.
		back = (Button) smsView.findViewById(R.id.back);
		favList = (Button) smsView.findViewById(R.id.favList);
		favList.setOnClickListener(mViewClickListener);
		contentLayout = (LinearLayout)smsView.findViewById(R.id.sms_item_parent_layout);
		content.setOnTouchListener(this);
		registerForContextMenu(content);

		return smsView;
	}

	/**
	 * Needs mCursor to be on the current row, which getSmsContent ensures in
	 * setAndFillContentView. It sets the bookmark icons from the Bookmark column and the subtitle;
	 * position 2 of 10 rows gives "Name 3/10".
	 */
	private void setNbOfCharsView(TextView viewNbOfChars) {
		if(favList!=null){
			int isBookMark = mCursor.getInt(mCursor.getColumnIndex("Bookmark"));
			if (isBookMark == 1) {
				favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_active));
				if(favMenuItem!=null) favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_active));
			} else  {
				favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_inactive));
				if(favMenuItem!=null) favMenuItem.setIcon(getResources().getDrawable(R.drawable.bookmark_inactive));
			}
		}
		
		// With no rows counted, the subtitle is only the category name.
		if(totalNbOfSms!=0) ab.setSubtitle(catNameString+" "+ (positionOfCursor+1) + "/" +totalNbOfSms);
		else ab.setSubtitle(catNameString);
	}

	/**
	 * Returns the Description text of the row at positionOfCursor, or "" when there is no cursor
	 * or no rows.
	 */
	private String getSmsContent() {
		String smsContent = "";
		if (mCursor != null)
			if (mCursor.moveToPosition(positionOfCursor)) {
				if(isWidget){
					catNameString = mCursor.getString(mCursor.getColumnIndex("Category"));
					ab.setTitle(catNameString);
					categoryWidget.setText("\u00a4"+catNameString+"\u00a4");
				}
				smsContent = mCursor.getString(mCursor.getColumnIndex("Description"));
			} else if (mCursor != null && mCursor.moveToFirst()) {
				positionOfCursor = mCursor.getPosition();
				if(isWidget){
					catNameString = mCursor.getString(mCursor.getColumnIndex("Category"));
					ab.setTitle(catNameString);
					categoryWidget.setText("\u00a4"+catNameString+"\u00a4");
				}
				smsContent = mCursor.getString(mCursor.getColumnIndex("Description"));
			}

		return smsContent;
	}

	/**
	 * Treats a package as installed when getPackageInfo finds it and as absent when it throws
	 * NameNotFoundException.
	 */
	public boolean appInstalledOrNot(String uri) {
	    PackageManager pm = getActivity().getPackageManager();
	    boolean app_installed = false;
	    try {
	        pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
	        app_installed = true;
	    }
	    catch (PackageManager.NameNotFoundException e) {
	        app_installed = false;
	    }
	    return app_installed;
	}

	/**
	 * Shares the text as plain text through the system chooser, titled with share_header.
	 */
	private void sendMail(String smsContent) {
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, smsContent);
		startActivity(Intent.createChooser(share,
				getResources().getString(R.string.share_header)));

	}

	/**
	 * Offers the text as an SMS body through a chooser for the mms-sms type.
	 */
	private void sendSms(String smsContent) {
		Intent share = new Intent(Intent.ACTION_VIEW);
		share.putExtra("sms_body", smsContent);
		share.setType("vnd.android-dir/mms-sms");
		startActivity(Intent.createChooser(share,
				getResources().getString(R.string.share_header)));
	}

	/**
	 * Builds the Share, Copy and Delete items whose ids are handled in onContextItemSelected.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle("Message Options");
		menu.add(0, MENU_SHARE, 0, "Share");
		menu.add(0, MENU_COPY_TEXT, 1, "Copy message text");
		menu.add(0, MENU_DELETE_TEXT, 1, "Delete message");
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * A CursorIndexOutOfBoundsException, raised when the cursor is not on a row, is caught below
	 * and shown as a toast.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
        try{
            switch (item.getItemId()) {

                case MENU_SHARE:
                    sendSms(getSmsContent());
                    break;
                case MENU_COPY_TEXT:
                    ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText(getSmsContent());
                    Toast.makeText(getActivity(),"Copied!",Toast.LENGTH_SHORT).show();
                    break;
                case MENU_DELETE_TEXT:
                    // Deletes the row the cursor is on, matched by its _id in both the URI and the
                    // where clause.
                    int pId = mCursor.getInt(mCursor.getColumnIndex("_id"));
                    Uri delUri = Uri.parse("content://com.briravik.status.posts.providers.smscontentprovider/smspost/" + pId);
                    String where = "_id" + "=" + pId;
                    int result = getActivity().getContentResolver().delete(delUri, where, null);
                    if (result > 0) {
                        Toast.makeText(getActivity(),"Deleted!", Toast.LENGTH_SHORT).show();

			    /*
			     * step back to the previous item after the deletion
			     */
                        positionOfCursor = mCursor.getPosition();
                        // Steps back one entry but never below 0: deleting position 4 shows
                        // position 3, and deleting position 0 stays at 0, which then holds the
                        // following entry.
                        if (positionOfCursor > 0)
                            --positionOfCursor;

                        getActivity().getSupportLoaderManager().restartLoader(
                                CommonConstants.LOADER_ID_SHOW_SMS, null, showSMSFragment.this);
                    }
                    break;
            }
        }catch(CursorIndexOutOfBoundsException e){
			Toast.makeText(getActivity(), "Something bad happened! Restarting!",Toast.LENGTH_SHORT).show();
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * A release counts as a swipe only when the horizontal travel beats the vertical and the touch
	 * slop, so a tap that drifts a few pixels is no swipe; for example,
	 * down at x 300 and up at x 100 with 20 px of vertical travel calls next, and the reverse
	 * calls back.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
		// Finger holds the screen down
			case MotionEvent.ACTION_DOWN:
				downXValue = motionEvent.getX();
				downYValue = motionEvent.getY();
				break;
			// finger moves up
			case MotionEvent.ACTION_UP:
				float currentX = motionEvent.getX();
				float currentY = motionEvent.getY();
				double sizeInX = Math.abs(downXValue - currentX);
				double sizeInY = Math.abs(downYValue - currentY);
				if (sizeInX > sizeInY
						&& sizeInX > ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
					if (downXValue < currentX)
						back.performClick();
					if (downXValue > currentX)
						next.performClick();
				}
				break;
			default:
				break;
		}
		// Returning false leaves the event to the TextView so that its scrolling keeps working.
		return false;
	}

	/**
	 * Writes the Bookmark value to the row with the cursor's current _id through category_Uri; any
	 * exception is logged and 0 is returned.
	 */
	public int updateBookmark(int fav) 	{
		int result =0;
		try {
			ContentValues cv = new ContentValues();
			int pId = mCursor.getInt(mCursor.getColumnIndex("_id"));
			cv.put("Bookmark", fav);
			 result =getActivity().getContentResolver().update(category_Uri, cv, "_id" + "='" + pId + "'", null);
		} catch (Exception e) {
			Log.d("fbquotes", "sendSmsHandler handler "+e.getMessage());
		}
		return result;
	}
	
	/**
	 * Clears the row count and hides the fragment from the user while loading; onLoadFinished
	 * shows it again.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		setUserVisibleHint(false);
		totalNbOfSms = 0;
		CursorLoader cursorLoader;
		 Log.w("fbquotes", "show uri->"+category_Uri);
		// Type 1 loads only bookmarked rows of category catid, widget mode loads every row of
		// books_category, and any other case loads category_Uri with the quotes projection.
		if(categoryType==1){
			Log.w("fbquotes", "category_Uri for bookmark = "+ category_Uri + " for cat name = "+catNameString );
			cursorLoader = new CursorLoader(getActivity(),category_Uri, null, "Bookmark" + "=1 and "+"Category"+" = "+ catid, null, null);
		}else if(isWidget){
			if(CommonConstants.isOnlyDebug) Log.w("fbquotes", "in isWidget");
			Uri catIdUri = Uri.parse("content://com.briravik.status.posts.providers.smscontentprovider/books_category");
			cursorLoader = new CursorLoader(getActivity(),catIdUri, null, null, null,null);
		}else{
			cursorLoader = new CursorLoader(getActivity(), category_Uri, SMSContentProvider.SMS_CATEGORY_QUOTES_PROJECTION,
					null,null,null);
		}
		return cursorLoader;
	}

	/**
	 * Takes over the new cursor and redraws the entry at the saved position; an empty result
	 * triggers handler message 2.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		setUserVisibleHint(true);
		mCursor = cursor;
 		totalNbOfSms = mCursor.getCount();
		if(totalNbOfSms>0){
			setAndFillContentView();
            int fav = mCursor.getInt(mCursor.getColumnIndex("Bookmark"));
            if(fav==1)
                favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_active));
            else
                favList.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookmark_inactive));
		}else{
			handler.sendEmptyMessage(2);
		}
	}
	/**
	 * The host activity must implement InterstitialShow, otherwise this cast throws
	 * ClassCastException.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		interstitialShow=(InterstitialShow)activity;
	}
	
	/**
	 * getSmsContent must run first because it moves the cursor to the row that setNbOfCharsView
	 * then reads. A load can finish before onCreateOptionsMenu creates actionProvider, which then
	 * takes the shown text itself.
	 */
	private void setAndFillContentView() {
		content.setText(getSmsContent());
		setNbOfCharsView(nbOfChars);
		if (actionProvider != null) actionProvider.setShareIntent(createShareIntent());
		interstitialShow.onInterstitialShow();
	}
	
	/**
	 * Drops the cursor reference, so later clicks fall into the null checks or the
	 * NullPointerException catches.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		mCursor=null;
		totalNbOfSms = 0;
	}
	/**
	 * Returns the Book column of the current row; only the fallback to the first row appends ":"
	 * and the Chapter, so Book "X" and Chapter "3" give "X:3".
	 */
	private String getBookReference() {
		String bookReference = "";
		if (mCursor != null)
			if (mCursor.moveToPosition(positionOfCursor)) {	
				bookReference = mCursor.getString(mCursor.getColumnIndex("Book"));
			} else if (mCursor != null && mCursor.moveToFirst()) {
				positionOfCursor = mCursor.getPosition();
				bookReference = mCursor.getString(mCursor.getColumnIndex("Book"))+":"+mCursor.getString(mCursor.getColumnIndex("Chapter"));
			}

		return bookReference;
	}
	/**
	 * Reads Chapter from wherever the cursor currently sits without repositioning it, and returns
	 * "" when there is no cursor.
	 */
	public String getChapter(){
		String chapter = "";
		if(mCursor!=null) chapter = "Chapter:"+ mCursor.getString(mCursor.getColumnIndex("Chapter"));
		return chapter;
	}
	/**
	 * Adds the "Verse:" prefix only when positionOfCursor is in range; the fallback to the first
	 * row returns the bare Verse value.
	 */
	private String getVerseReference(){
		String verseReference = "";
		if (mCursor != null)
			if (mCursor.moveToPosition(positionOfCursor)) {	
				verseReference = "Verse:"+ mCursor.getString(mCursor.getColumnIndex("Verse"));
			} else if (mCursor != null && mCursor.moveToFirst()) {
				positionOfCursor = mCursor.getPosition();
				verseReference = mCursor.getString(mCursor.getColumnIndex("Verse"));
			}
		
	
		return verseReference;
	}
	/**
	 * setOnBottomBarButtonClickListener must be called before the view is created, because
	 * onViewCreated attaches the stored listener to the outer class's static buttons.
	 */
	public static class BottomBarFragmentLayout extends Fragment{
		private View.OnClickListener listener;

        public void setOnBottomBarButtonClickListener(View.OnClickListener listener){
            this.listener  = listener;
        }

        @Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
								 Bundle savedInstanceState) {
			return inflater.inflate(R.layout.showsms_top_actionbar, container, false);
		}
		@Override
		public void onViewCreated(View view, Bundle savedInstanceState) {
			super.onViewCreated(view, savedInstanceState);
			share  =(Button) view.findViewById(R.id.share);
			share.setOnClickListener(listener);
			next = (Button) view.findViewById(R.id.next);
			next.setOnClickListener(listener);
			back = (Button) view.findViewById(R.id.back);
			back.setOnClickListener(listener);
			copy = (Button) view.findViewById(R.id.copy);
			copy.setOnClickListener(listener);
		}
	}
}
