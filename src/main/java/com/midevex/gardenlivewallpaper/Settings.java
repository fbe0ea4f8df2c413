/*
 * Lets the user choose wallpaper backgrounds and a leaf image, and saves the choice for the
 * wallpaper engine. The horizontal background strip shows WallpaperData.bitmaps, whose last entry
 * is an add tile; tapping it opens the gallery picker. onActivityResult puts the picked image in
 * the tile's place, re-adds the tile, stores the image path under a fresh numeric key in
 * SplashScreen.appPrefs and records that key in WallpaperData.imagePaths. Leaf taps only change
 * selectedLeafIndex; nothing reaches preferences until the done menu item commits "changeobject"
 * and "selectSingleImagePosition".
 */
package com.midevex.gardenlivewallpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class Settings extends AppCompatActivity {

	public static Context appContext;
	public static int lastClickedPosition;
	/**
	 * Leaf chosen in the strip, an index 0 to 6 into leafResIds, saved as "changeobject" on done.
	 */
	public static int selectedLeafIndex;
	public static int screenHeight;
	public static int screenWidth;
	static Bitmap failBitmap;
	public static BackgroundAdapter imageAdapter;
	static List<Object> galleryItems = new ArrayList<Object>();
	public static int[] backgroundResIds = { R.drawable.bg1, R.drawable.bg2,
			R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
			R.drawable.bg7 };
	File myPicFile;
	RelativeLayout addImageLayout;
	RelativeLayout recycleLayout;
	RelativeLayout leafsRecyclerLayout;
	TextView addImageText;
	DisplayMetrics displayMetrics;

	RecyclerView imageRecycler;
	RecyclerView leafRecycler;

	ImageAdapter leafAdapter;

	Bitmap selectedBitmap;
	Bitmap addIconBitmap;

	/**
	 * Position tapped last. onActivityResult removes the entry there, which is the add tile
	 * whenever the picker was opened.
	 */
	int replacePosition;

	RelativeLayout newRecyclerLayout;
	RelativeLayout leafTextLayout;
	RelativeLayout newLeafLayout;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	ConnectionDetector cd;

	public int selectedIndex = 0;

	Handler handler = new Handler();

	private boolean isConnected = false;
	int leafSpacing = 12;
	int leafSize = 35;
	/**
	 * Same resources in the same order as the engine's leafResIds, so a saved index picks the same
	 * leaf there.
	 */
	int[] leafResIds = { R.drawable.one, R.drawable.two, R.drawable.six,
			R.drawable.seven, R.drawable.five, R.drawable.newleaf1,
			R.drawable.newleaf2 };

	/**
	 * Opens a 5 dp spacer, shows the banner row and loads a standard banner into the banner frame.
	 * An exception at any step is printed and the remaining steps are skipped.
	 */
	private void showBannerAd() {

		try {
			((RelativeLayout) findViewById(R.id.bannerspace))
					.getLayoutParams().height = SplashScreen
					.dpToPx(5);
			((LinearLayout) findViewById(R.id.banner_lay))
					.setVisibility(View.VISIBLE);

			AdView mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.BANNER);
			mAdView.setAdUnitId(getResources().getString(R.string.banner_id));

			((FrameLayout) findViewById(R.id.banner)).addView(mAdView);

			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Request code 2 is the gallery pick opened from the add tile; other results and cancelled
		// picks are ignored.
		if (resultCode == RESULT_OK && requestCode == 2) {
			Uri imageUri = data.getData();

			String tempPath = WallpaperData.getPath(this, imageUri);
			selectedBitmap = null;
			try {

				selectedBitmap = MediaStore.Images.Media.getBitmap(
						getContentResolver(), imageUri);
				Bitmap.createScaledBitmap(selectedBitmap, 60, 75, true);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// A picture that can't be opened or decoded leaves the list and the keys as they were.
			if (selectedBitmap == null) {
				return;
			}

			// Trace with the seven built-in backgrounds plus the tile: the tile at 7 is removed,
			// the picture lands at 7 and the tile returns at 8, giving nine entries. Once adding
			// the picture makes 21 entries, no tile is added back.
			WallpaperData.bitmaps.remove(replacePosition);
			WallpaperData.bitmaps.add(selectedBitmap);
			
			if (WallpaperData.bitmaps.size() < 21) {
				
				WallpaperData.bitmaps.add(addIconBitmap);
			}

			Random r = new Random();
			// The key falls in 100 to 1089; while it is taken, another 100 to 1089 is added.
			int keyToAdd = r.nextInt(990) + 100;
			String pathName = "" + keyToAdd;
			// Uniqueness is checked against SplashScreen.appPrefs. A taken 500 might become 500 +
			// 742 = 1242 on the next pass.
			while (SplashScreen.appPrefs.contains(pathName)) {
				keyToAdd = keyToAdd + r.nextInt(990) + 100;
				pathName = "" + keyToAdd;
			}
			
			Log.e("Key", " Adding   /*/*/*/* " + keyToAdd);	
				       
			// If tempPath is null, the concatenation stores the text "null".
			SplashScreen.appEditor.putString(pathName, "" + tempPath);
			SplashScreen.appEditor.commit();
			// The key goes in before the add tile's entry, so imagePaths stays parallel to bitmaps.
			WallpaperData.imagePaths.add(WallpaperData.imagePaths.size()-1, pathName);

			// Refreshes every item, since both the picture and the tile moved.
			imageAdapter.notifyDataSetChanged();
		}
						
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsettingscreen);

		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		appContext = this;
		cd = new ConnectionDetector(this);
		// The banner is requested only when a connection is reported at creation.
		isConnected = cd.isConnectingToInternet();

		if (isConnected) {
			showBannerAd();
		}

		// Adds seven backgrounds and then the add icon, eight ids. galleryItems is static and not
		// cleared here, so each creation appends eight more.
		galleryItems.add(R.drawable.bg1);
		galleryItems.add(R.drawable.bg2);
		galleryItems.add(R.drawable.bg3);
		galleryItems.add(R.drawable.bg4);
		galleryItems.add(R.drawable.bg5);
		galleryItems.add(R.drawable.bg6);
		galleryItems.add(R.drawable.bg7);
		galleryItems.add(R.drawable.addiconn);

		File dir = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "aquarium" + File.separator);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar1);
		mToolBar.setTitle(getResources().getString(R.string.action_settings));

		setSupportActionBar(mToolBar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		mToolBar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		prefs = this.getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		prefsEditor = prefs.edit();

		addImageLayout = (RelativeLayout) findViewById(R.id.add_layout);
		recycleLayout = (RelativeLayout) findViewById(R.id.recycle_layout);
		addImageText = (TextView) findViewById(R.id.addimage);
		leafsRecyclerLayout = (RelativeLayout) findViewById(R.id.leafsrecycler_layout);

		// Sizes are fractions of screen height. With 1920 pixels the add row is 120, the image
		// strip 1920 / 2.7 = 711, the leaf strip 480 - 160 = 320, newrecycler 711 - 120 = 591, the
		// leaf title 120 and the leaf area 480.
		addImageLayout.getLayoutParams().width = screenWidth;
		addImageLayout.getLayoutParams().height = screenHeight / 16;

		recycleLayout.getLayoutParams().width = screenWidth;
		recycleLayout.getLayoutParams().height = (int) (screenHeight / 2.7);

		leafsRecyclerLayout.getLayoutParams().width = screenWidth;
		leafsRecyclerLayout.getLayoutParams().height = (screenHeight / 4)
				- (screenHeight / 12);
		newRecyclerLayout = (RelativeLayout) findViewById(R.id.newrecycler);
		newRecyclerLayout.getLayoutParams().width = screenWidth;
		newRecyclerLayout.getLayoutParams().height = (int) ((screenHeight / 2.7) - ((screenHeight / 16)));

		leafTextLayout = (RelativeLayout) findViewById(R.id.leaftext);
		leafTextLayout.getLayoutParams().width = screenWidth;
		leafTextLayout.getLayoutParams().height = (screenHeight / 16);

		newLeafLayout = (RelativeLayout) findViewById(R.id.newleaflayout);
		newLeafLayout.getLayoutParams().width = screenWidth;
		newLeafLayout.getLayoutParams().height = (screenHeight / 4);

		myPicFile = new File(dir, "myPicName.jpg");
		// This class only reads the position here and saves it on done; the value saved is
		// whatever the field holds then.
		WallpaperData.selectedPosition = prefs.getInt("selectSingleImagePosition", 0);

		imageRecycler = (RecyclerView) findViewById(R.id.recyclerview);
		addIconBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.addiconn);

		StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(
				1, StaggeredGridLayoutManager.HORIZONTAL);
		imageRecycler.setLayoutManager(mLayoutManager);

		imageAdapter = new BackgroundAdapter(this, WallpaperData.bitmaps);
		imageRecycler.setAdapter(imageAdapter);
		imageRecycler.addOnItemTouchListener(new GestureClickListener(
				this, imageRecycler, new ItemClickListener() {
					@Override
					@SuppressLint("NewApi")
					public void onClick(View view, int position) {
						
						Log.i("8****", "Position==>" + position);

						// Every tap records its position, but only the last entry, the add tile,
						// opens the picker with request code 2.
						replacePosition = position;
						lastClickedPosition = position;

						// the last item is the "add image" tile
						if (position == WallpaperData.bitmaps.size() - 1) {
							Log.e("pos", position + "//");

							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(intent, 2);

						}
					}
				}));

		// Starts from the saved leaf index, default 0, so done keeps the old choice if no leaf is
		// tapped.
		selectedLeafIndex = prefs.getInt("changeobject", 0);

		leafRecycler = (RecyclerView) findViewById(R.id.leafsrecyclerview);
		LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(
				Settings.this, LinearLayoutManager.HORIZONTAL, false);

		leafRecycler.setLayoutManager(horizontalLayoutManager);
		leafRecycler.setHasFixedSize(true);
		leafAdapter = new ImageAdapter(Settings.this, leafResIds, screenWidth,
				screenHeight);
		leafRecycler.setAdapter(leafAdapter);

		// GestureClickListener doesn't keep the recycler passed here; taps are resolved against
		// the recycler that delivers the event, which is leafRecycler.
		leafRecycler.addOnItemTouchListener(new GestureClickListener(this,
				imageRecycler, new ItemClickListener() {
					@Override
					public void onClick(View view, final int position) {
						// defaultWallpaper gets the resource id and selectedLeafIndex gets the
						// position; only the index is saved on done.
						WallpaperData.defaultWallpaper = leafResIds[position];
						selectedLeafIndex = position;
						leafRecycler.getAdapter().notifyDataSetChanged();

					}
				}));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.setting_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Done saves the leaf index and background position in one commit and closes; every item,
		// done included, then goes to super.
		if (item.getItemId() == R.id.setting_done) {

			prefsEditor.putInt("changeobject", selectedLeafIndex);

			prefsEditor.putInt("selectSingleImagePosition",
					WallpaperData.selectedPosition);

			prefsEditor.commit();
			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Reports a single tap on a recycler child to its ItemClickListener without consuming the
	 * touch.
	 */
	class GestureClickListener implements RecyclerView.OnItemTouchListener {

		private ItemClickListener listener;
		private GestureDetector gestureDetector;

		public GestureClickListener(Context context, final RecyclerView rv,
				final ItemClickListener listener) {
			this.listener = listener;
			// Because onSingleTapUp returns true, gestureDetector.onTouchEvent returns true for
			// the up event of a tap, so scrolls aren't reported.
			gestureDetector = new GestureDetector(context,
					new GestureDetector.SimpleOnGestureListener() {
						@Override
						public boolean onSingleTapUp(MotionEvent e) {
							return true;
						}
					});

		}

		@Override
		public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
			// A touch outside any child, or a null listener, reports nothing.
			View child = rv.findChildViewUnder(e.getX(), e.getY());
			if (child != null && listener != null
					&& gestureDetector.onTouchEvent(e)) {
				listener.onClick(child, rv.getChildAdapterPosition(child));
			}

			// Returns false so the recycler keeps its own scrolling and child touch handling.
			return false;
		}

		@Override
		public void onTouchEvent(RecyclerView rv, MotionEvent e) {

		}

		@Override
		public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

		}

	}

	/**
	 * Receives the tapped child view and its adapter position.
	 */
	public interface ItemClickListener {
		public void onClick(View view, int position);
	}

}
