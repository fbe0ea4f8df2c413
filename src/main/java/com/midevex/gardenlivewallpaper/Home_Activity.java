/*
 * Drives the home screen: a button that opens the system live wallpaper preview for LiveWallPaper,
 * a grid and an exit dialog of promoted apps, a banner ad, and storage permission handling.
 * onCreate fills the static WallpaperData lists of wallpaper bitmaps through getAllData. It then
 * either starts a two-step Volley chain, where the first XML catalog fills the exit dialog's apps
 * and the second fills WallpaperData.appInfos, or polls connectivity once a second.
 * connectionChecker is the only place the grid gets its adapter, so the step-1 response posts it
 * once the list is filled. The static requestStep routes each response and is reset to 0 before
 * every fresh chain.
 */
package com.midevex.gardenlivewallpaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.midevex.gardenlivewallpaper.listener.ClickListener;
import com.midevex.gardenlivewallpaper.listener.RecyclerTouchListener;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Home_Activity extends AppCompatActivity {

	private ProgressBar progressBar;
	private ConnectionDetector cd;
	/**
	 * Set in onCreate before getAllData runs; getAllData is static and reads resources through
	 * this context.
	 */
	static Context appContext;
	/**
	 * Used in WallpaperData.bitmaps for any saved image file that cannot be decoded.
	 */
	static Bitmap placeholderBitmap;
	private RecyclerView recyclerView;
	/**
	 * Connectivity as seen in onCreate; connectionChecker sets it to true once a connection
	 * appears. It gates the exit dialog, the menu actions and the Retry path.
	 */
	private boolean isOnline = false;
	/**
	 * The seven built-in backgrounds. getAllData puts them first in WallpaperData with paths "0"
	 * to "6", so saved images start at index 7.
	 */
	public static int[] backgroundImages = { R.drawable.bg1, R.drawable.bg2,
			R.drawable.bg3, R.drawable.bg4, R.drawable.bg5, R.drawable.bg6,
			R.drawable.bg7 };
	private ArrayList<String> pendingItems = new ArrayList<>();
	private TextView netErrorText;
	private Button retryButton;
	/**
	 * Promo apps for the exit dialog, filled by the step-0 catalog response; exit() only shows
	 * them when at least four are present.
	 */
	private ArrayList<AppInfo> apps;
	private String lwpUrl = "http://catalog.example/lwp2.xml";
	private String latestAppsUrl = "http://catalog.example/latestapps.xml";
	private Handler handler = new Handler();
	private RequestQueue requestQueue;

	/**
	 * Consecutive offline polls made by connectionChecker; at 15 the polling gives up and this is
	 * reset to 0.
	 */
	private int retryCount = 0;

	private AppAdapter adapter;
	/**
	 * Filled by exit() from the display size; every exit-dialog size is derived from dialogWidth
	 * and dialogHeight.
	 */
	private int displayWidth, displayHeight, dialogWidth, dialogHeight;
	private Dialog exitDialog;
	/**
	 * Built in onCreate and shared by the four exit-dialog icons.
	 */
	private Animation pulseAnimation;

	private RelativeLayout moreViewLayout;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Which catalog the next Volley response belongs to: 0 for the promo list, 1 for the grid
	 * list. Because it is static, it keeps its value until onCreate or Retry resets it.
	 */
	static int requestStep;
	/**
	 * Set when the user is sent to app settings from the permission dialog, so that onResume
	 * re-checks the permission on return.
	 */
	boolean permissionDenied = false;

	/**
	 * A compile-time constant, which lets onRequestPermissionsResult use it as a switch case
	 * label.
	 */
	private final int permissionRequestCode = 0;

	static String highAppsUrl = "http://catalog.example/highapps.xml";

	/**
	 * Starts the view intent only when some activity resolves it; otherwise nothing happens.
	 * Callers use it as the quiet fallback after a store intent throws.
	 */
	private void openUrl(Home_Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		if (intent.resolveActivity(activity.getPackageManager()) != null) {
			activity.startActivity(intent);

		}

	}

	/**
	 * Returns the text of the first tagname child of elem. If the tag is absent, or present but
	 * empty, a null node is dereferenced and the call throws; onResponse's catch then drops the
	 * whole catalog response.
	 */
	private static String getElementText(String tagname, Element elem) {
		NodeList nlList = elem.getElementsByTagName(tagname).item(0)
				.getChildNodes();
		Node nValue = nlList.item(0);
		return nValue.getNodeValue();
	}

	// BAnner ADS

	private void loadBanner() {
		// Shrinks the banner spacer to SplashScreen.dpToPx(5), reveals the banner row and adds a
		// new banner ad view to the banner frame. Any exception, such as a missing view, is only
		// logged, so the home screen still opens.
		try {
			RelativeLayout bannerspace = (RelativeLayout) findViewById(R.id.bannerspace);
			bannerspace.getLayoutParams().height = SplashScreen
					.dpToPx(5);
			LinearLayout banner_lay = (LinearLayout) findViewById(R.id.banner_lay);
			banner_lay.setVisibility(View.VISIBLE);
			AdView banner = new AdView(this);
			banner.setAdSize(AdSize.BANNER);
			banner.setAdUnitId(getResources().getString(
					R.string.banner_id));
			final FrameLayout frameLayout = (FrameLayout) findViewById(R.id.banner);
			frameLayout.addView(banner);
			final AdRequest adRequest = new AdRequest.Builder()
					.build();
			banner.loadAd(adRequest);
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Non-cancelable, so the user must choose. Ok sets permissionDenied and opens this app's
	 * system settings page, and onResume shows the dialog again if the permission is still
	 * missing. Exit finishes the activity.
	 */
	private void showPermissionDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle("App requires Storage permissions to work perfectly..!");
		builder.setPositiveButton("Ok",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						permissionDenied = true;
						dialog.dismiss();
						Intent intent = new Intent(
								Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
								Uri.fromParts("package", getPackageName(), null));
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(intent);

					}
				});
		builder.setNegativeButton("Exit",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				});
		builder.show();

	}

	/**
	 * Rebuilds WallpaperData.bitmaps and imagePaths as parallel lists: the seven built-in
	 * backgrounds, then one item per SplashScreen.appPrefs entry (key as path, value decoded as a
	 * file path), then the add icon tagged "deleted". With two saved entries both lists end at 7 +
	 * 2 + 1 = 10 items.
	 */
	public static void getAllData() {
		int i;
		// Both lists are cleared together so their indices stay aligned.
		WallpaperData.bitmaps.clear();
		WallpaperData.imagePaths.clear();
		for (i = 0; i < backgroundImages.length; i++) {
			Bitmap bitmap = BitmapFactory.decodeResource(
					appContext.getResources(), backgroundImages[i]);
			WallpaperData.bitmaps.add(bitmap);
			WallpaperData.imagePaths.add("" + i);
		}
		Map<String, ?> myPre = SplashScreen.appPrefs
				.getAll();
		Log.e("Totoal ", "Shared value is " + myPre.size());
		Bitmap bitmap1 = null;

		for (Map.Entry<String, ?> entry : myPre.entrySet()) {

			String path = entry.getValue().toString();

			if (path != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Saved files are decoded subsampled to limit memory. A file that fails to decode
				// gets placeholderBitmap, so each key still has a bitmap at the same index.
				options.inSampleSize = 3;
				bitmap1 = BitmapFactory.decodeFile(path, options);
			}
			WallpaperData.imagePaths.add("" + entry.getKey());
			if (bitmap1 != null) {
				WallpaperData.bitmaps.add(bitmap1);
			} else {
				WallpaperData.bitmaps.add(placeholderBitmap);
			}

		}

		bitmap1 = BitmapFactory.decodeResource(appContext.getResources(),
				R.drawable.addiconn);

		// The add icon always sits at the last index, after every saved image.
		WallpaperData.bitmaps.add(bitmap1);
		WallpaperData.imagePaths.add("deleted");
		Log.e("Final Size of  ", "**** => " + WallpaperData.bitmaps.size());
		// Restores the selected index (default 0) and the touch flag (default true) from
		// SplashScreen.checkPrefs.
		WallpaperData.selectedPosition = SplashScreen.checkPrefs
				.getInt("selectSingleImagePosition", 0);
		WallpaperData.isEnabled = SplashScreen.checkPrefs.getBoolean(
				"getTouch", true);

	}

	/**
	 * Keeps, in order, the apps whose id is not in WallpaperData.imageNames; the id is the second
	 * piece of the app URL split on '='. "x?id=a.b" yields "a.b", while a URL without '=' throws
	 * ArrayIndexOutOfBoundsException. An empty input returns an empty list.
	 */
	public static ArrayList<AppInfo> loadUndownloadedApps(
			ArrayList<AppInfo> allApp) {
		ArrayList<AppInfo> apps = new ArrayList<>();
		if (allApp.size() > 0) {
			for (int i = 0; i < allApp.size(); i++) {
				String url = allApp.get(i).getAppUrl();

				String[] urlList = url.split("=");
				String appUrl = urlList[1];
				Log.e("info ", "URl==>" + appUrl);

				if (!WallpaperData.imageNames.contains(appUrl)) {
					apps.add(allApp.get(i));
				}
			}

			return apps;
		}
		return apps;
	}

	/**
	 * Non-cancelable message dialog whose width is screenWidth / 1.2, e.g. 900 px on a 1080 px
	 * screen. Both buttons only close it, and it relies on screenWidth being set in onCreate.
	 */
	public void showNoInternetDialog() {

		final Dialog dialog = new Dialog(Home_Activity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_title);
		dialog.getWindow().setLayout((int) (screenWidth / 1.2),
				WindowManager.LayoutParams.WRAP_CONTENT);

		dialog.getWindow().setBackgroundDrawableResource(R.drawable.dialog_round);
		dialog.show();
		dialog.setCancelable(false);
		final TextView txt_title = (TextView) dialog.findViewById(R.id.txt_title);
		txt_title.setText("Sorry No Internet Connection, Please try again later");
		Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		btn_cancel.setText("Cancel");
		final Button btn_yes = (Button) dialog.findViewById(R.id.btn_exit);
		btn_yes.setText("Ok");
		btn_cancel.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		btn_yes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {dialog.dismiss();}
		});


	}

	/**
	 * Returns true when storage write permission is held. Otherwise it starts the system request
	 * and returns false at once; the answer arrives later in onRequestPermissionsResult under
	 * permissionRequestCode.
	 */
	public boolean checkPermission() {
		if (ContextCompat.checkSelfPermission(this,
				android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
				!= PackageManager.PERMISSION_GRANTED) {
			ActivityCompat.shouldShowRequestPermissionRationale(this,
					android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
			ActivityCompat
					.requestPermissions(
							this,
							new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE },
							permissionRequestCode);
			return false;

		}
		return true;
	}

	/**
	 * Builds the exit dialog from the display size: dialogWidth is the width minus a tenth,
	 * dialogHeight the height minus a twenty-fourth. On a 1080 x 1920 screen that gives 972 and
	 * 1840, so icons are 972 / 3 - 20 = 304 px and buttons 243 x 162 px.
	 */
	public void exit() {
		exitDialog = new Dialog(Home_Activity.this);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.exit_screen);
		displayWidth = getResources().getDisplayMetrics().widthPixels;
		displayHeight = getResources().getDisplayMetrics().heightPixels;
		dialogWidth = displayWidth - (displayWidth / 10);
		dialogHeight = displayHeight - (displayHeight / 24);
		LinearLayout exitlinear = (LinearLayout) exitDialog
				.findViewById(R.id.exitlinear);
		// Integer division runs before the double multiply. With dialogHeight 1840 this row is
		// 1415, linear442 is 184 + (int)(153 * 4.5) = 872, and linear22 is 153 * 6 = 918.
		exitlinear.getLayoutParams().height = (int) (((double) dialogHeight) / 1.3);
		LinearLayout linear442 = (LinearLayout) exitDialog
				.findViewById(R.id.linear442);
		linear442.getLayoutParams().width = dialogWidth;

		linear442.getLayoutParams().height = (dialogHeight / 10)
				+ ((int) (((double) (dialogHeight / 12)) * 4.5));

		LinearLayout linear22 = (LinearLayout) exitDialog
				.findViewById(R.id.linear22);
		linear22.getLayoutParams().width = dialogWidth;
		linear22.getLayoutParams().height = (dialogHeight / 12) * 6;

		RelativeLayout real12 = (RelativeLayout) exitDialog
				.findViewById(R.id.real12);
		real12.getLayoutParams().width = dialogWidth;
		// With dialogHeight 1840 this is (int)(122 * 1.8) = 219; real22 below is 183 and view2 is
		// 167.
		real12.getLayoutParams().height = (int) (((double) (dialogHeight / 15)) * 1.8);

		RelativeLayout real22 = (RelativeLayout) exitDialog
				.findViewById(R.id.real22);
		real22.getLayoutParams().width = dialogWidth;
		real22.getLayoutParams().height = (int) (((double) (dialogHeight / 15)) * 1.5);

		View view2 = exitDialog.findViewById(R.id.view2);
		view2.getLayoutParams().width = dialogWidth;
		view2.getLayoutParams().height = dialogHeight / 11;

		ImageView firstImage = (ImageView) exitDialog
				.findViewById(R.id.firstImage);
		firstImage.getLayoutParams().width = (dialogWidth / 3) - 20;
		firstImage.getLayoutParams().height = (dialogWidth / 3) - 20;

		ImageView secondImage = (ImageView) exitDialog
				.findViewById(R.id.secondImage);
		secondImage.getLayoutParams().width = (dialogWidth / 3) - 20;
		secondImage.getLayoutParams().height = (dialogWidth / 3) - 20;

		ImageView thirdImage = (ImageView) exitDialog
				.findViewById(R.id.thirdImage);
		thirdImage.getLayoutParams().width = (dialogWidth / 3) - 20;
		thirdImage.getLayoutParams().height = (dialogWidth / 3) - 20;

		ImageView fourthImage = (ImageView) exitDialog
				.findViewById(R.id.fourthImage);
		fourthImage.getLayoutParams().width = (dialogWidth / 3) - 20;
		fourthImage.getLayoutParams().height = (dialogWidth / 3) - 20;

		Button exitButton = (Button) exitDialog.findViewById(R.id.exitImage);
		exitButton.getLayoutParams().width = dialogWidth / 4;
		exitButton.getLayoutParams().height = dialogWidth / 6;

		Button cancelButton = (Button) exitDialog
				.findViewById(R.id.cancelImage);
		cancelButton.getLayoutParams().width = dialogWidth / 4;
		cancelButton.getLayoutParams().height = dialogWidth / 6;

		firstImage.startAnimation(pulseAnimation);
		secondImage.startAnimation(pulseAnimation);
		thirdImage.startAnimation(pulseAnimation);
		fourthImage.startAnimation(pulseAnimation);

		TextView firstText = (TextView) exitDialog.findViewById(R.id.firstText);
		TextView secondText = (TextView) exitDialog
				.findViewById(R.id.secondText);
		TextView thirdText = (TextView) exitDialog.findViewById(R.id.thirdText);
		TextView fourthText = (TextView) exitDialog
				.findViewById(R.id.fourthText);

		// Names and icons are filled only when at least four promo apps are loaded; otherwise the
		// tiles keep their layout defaults.
		if (apps != null && apps.size() >= 4) {
			firstText.setText(apps.get(0).getAppName());
			firstText.setSelected(true);
			secondText.setText(apps.get(1).getAppName());
			secondText.setSelected(true);
			thirdText.setText(apps.get(2).getAppName());
			thirdText.setSelected(true);
			fourthText.setText(apps.get(3).getAppName());
			fourthText.setSelected(true);

		}

		if (apps != null && apps.size() >= 4) {
			// Each icon loads through Glide, with a stub image while loading and the launcher icon
			// on error.
			Glide
					.with(getApplicationContext())
					.load(apps.get(0).getImgUrl())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher)
					.into(firstImage);

			Glide
					.with(getApplicationContext())
					.load(apps.get(1).getImgUrl())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher)
					.into(secondImage);
			Glide
					.with(getApplicationContext())
					.load(apps.get(2).getImgUrl())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher)
					.into(thirdImage);
			Glide
					.with(getApplicationContext())
					.load(apps.get(3).getImgUrl())
					.placeholder(R.drawable.ic_stub)
					.error(R.drawable.ic_launcher)
					.into(fourthImage);

			firstImage.startAnimation(pulseAnimation);
			secondImage.startAnimation(pulseAnimation);
			thirdImage.startAnimation(pulseAnimation);
			fourthImage.startAnimation(pulseAnimation);

		}

		// Tiles open their app URL only when online. Each listener reads apps at click time and
		// re-checks its size, since Retry can replace the list.
		if (isOnline && apps != null && apps.size() >= 4) {
			firstImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (apps != null && apps.size() >= 1) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(apps.get(0).getAppUrl()));
						startActivity(intent);
					}

				}
			});

			secondImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (apps != null && apps.size() >= 2) {

						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(apps.get(1).getAppUrl()));
						startActivity(intent);
					}

				}
			});
			thirdImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (apps != null && apps.size() >= 3) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(apps.get(2).getAppUrl()));
						startActivity(intent);
					}

				}
			});
			fourthImage.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (apps != null && apps.size() >= 4) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri
								.parse(apps.get(3).getAppUrl()));
						startActivity(intent);
					}

				}
			});
		}
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				exitDialog.dismiss();

			}
		});

		exitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so its window is closed first.
				exitDialog.dismiss();
				finish();
			}
		});

		// Back and outside taps are disabled, so only Cancel and Exit close the dialog.
		exitDialog.setCancelable(false);
		exitDialog.show();
	}

	/**
	 * Online, back opens the promo exit dialog. Offline, it finishes at once, since without a
	 * connection the promo list is not fetched.
	 */
	@Override
	public void onBackPressed() {
		if (isOnline) {
			exit();
		} else
			finish();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_home_);
		// These static fields feed getAllData, which runs at the end of onCreate and needs both
		// set.
		appContext = this;
		placeholderBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.fail);
		// Runtime permission requests apply only from Android 6.0. The return value is not used
		// here; the result is handled in onRequestPermissionsResult.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			checkPermission();

		}
		requestStep = 0;
		cd = new ConnectionDetector(getApplicationContext());
		isOnline = cd.isConnectingToInternet();

		// Scales from 100% to 90% around the view centre over 300 ms and reverses forever, so one
		// full pulse takes 600 ms.
		pulseAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		pulseAnimation.setDuration(300);
		pulseAnimation.setInterpolator(new LinearInterpolator());
		pulseAnimation.setRepeatCount(Animation.INFINITE);
		pulseAnimation.setRepeatMode(Animation.REVERSE);

		Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
		setSupportActionBar(toolbar);
		toolbar.setTitle(getResources().getString(R.string.app_name));

		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.top_layout);
		// The top area gets 40% of the screen height and the start button 45% of the width, e.g.
		// 768 px and 486 px on a 1080 x 1920 screen.
		top_layout.getLayoutParams().height = (screenHeight * 40) / 100;
		Button startButton = (Button) findViewById(R.id.start_button);
		startButton.getLayoutParams().width = (screenWidth * 45) / 100;
		startButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Asks the system to preview this app's LiveWallPaper directly; if starting that
				// intent throws, the general live wallpaper chooser opens instead.
				try {
					Intent intent = new Intent(
							WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
					intent.putExtra(
							WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
							new ComponentName(Home_Activity.this,
									LiveWallPaper.class));
					startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent();
					intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
					startActivity(intent);
				}
			}
		});

		moreViewLayout = (RelativeLayout) findViewById(R.id.moreview_text);
		moreViewLayout.getLayoutParams().height = screenHeight / 10;

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		// Online: show the banner, reset both promo lists and start the catalog chain at step 0.
		// Offline: poll through connectionChecker. Both paths complete later on the main thread
		// after onCreate returns, so the views assigned below are set before they are used.
		if (cd.isConnectingToInternet()) {
			retryCount = 0;
			loadBanner();
			apps = new ArrayList<>();
			WallpaperData.appInfos.clear();
			WallpaperData.appInfos = new ArrayList<>();
			xmlParsingUsingVolley(lwpUrl);

		} else {

			handler.postDelayed(connectionChecker, 1000);
		}

		recyclerView = (RecyclerView) findViewById(R.id.recycle);
		recyclerView.setHasFixedSize(true);
		// Four-column grid; it gets its adapter only from connectionChecker once the step-1 list
		// is filled.
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		netErrorText = (TextView) findViewById(R.id.net_error);
		retryButton = (Button) findViewById(R.id.textView1);
		retryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				netErrorText.setVisibility(View.GONE);
				retryButton.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				if (isOnline) {
					retryCount = 0;
					requestStep = 0;
					apps = new ArrayList<>();
					WallpaperData.appInfos.clear();
					WallpaperData.appInfos = new ArrayList<>();
					xmlParsingUsingVolley(lwpUrl);
				} else {

					handler.postDelayed(connectionChecker, 1000);
				}
			}
		});

		recyclerView
				.addOnItemTouchListener(new RecyclerTouchListener(
						this, recyclerView,
						new ClickListener() {
							@Override
							public void onClick(View view, int position) {
								// The position indexes WallpaperData.appInfos, the same list the
								// grid adapter was built on.
								if (WallpaperData.appInfos != null) {
									try {

										Intent intent = new Intent(
												Intent.ACTION_VIEW,
												Uri.parse(WallpaperData.appInfos.get(
														position).getAppUrl()));
										startActivity(intent);

									} catch (ActivityNotFoundException e) {
										String appPackageName = WallpaperData.appInfos
												.get(position)
												.getAppUrl()
												.substring(
														WallpaperData.appInfos
																.get(position)
																.getAppUrl()
																.lastIndexOf('=') + 1);
										Log.e("TAG", "" + appPackageName);

										openUrl(Home_Activity.this,
												"https://play.google.com/store/apps/details?id="
														+ appPackageName);
									}
								}
							}

							@Override
							public void onLongClick(View view, int position) {

							}
						}));

		// Runs on every onCreate, rebuilding the shared wallpaper lists from resources and saved
		// preferences.
		getAllData();

	}

	/**
	 * Runs on the main thread. Online, it shows the grid once WallpaperData.appInfos has entries
	 * and then stops; while the list is empty it does not re-post and relies on the step-1
	 * response to post it again. Offline, it re-posts every second and after 15 attempts shows the
	 * error text and Retry button, then stops.
	 */
	private final Runnable connectionChecker = new Runnable() {
		@Override
		public void run() {

			if (cd.isConnectingToInternet()) {
				// Back online after an offline start: load the catalog as Retry does.
				if (!isOnline) {
					isOnline = true;
					// The click resets the lists and starts step 0, leaving appInfos empty. The
					// size check below therefore falls through until the step-1 response re-posts
					// this runnable.
					retryButton.callOnClick();
				}

				Log.e("ifffff issss   ",
						""
								+ WallpaperData.appInfos
										.size());
				if (WallpaperData.appInfos
						.size() != 0) {
					progressBar.setVisibility(View.GONE);
					Log.e("ifffff run   ",
							""
									+ WallpaperData.appInfos
											.size());

					adapter = new AppAdapter(Home_Activity.this,
							WallpaperData.appInfos);
					recyclerView.setAdapter(adapter);

					Log.e("ifffff run   ", "" + recyclerView.getChildCount());
					recyclerView.setVisibility(View.VISIBLE);
					netErrorText.setVisibility(View.GONE);
					retryButton.setVisibility(View.INVISIBLE);
					// Also drops any other pending post of this runnable, since onCreate, Retry
					// and the step-1 response can each post it.
					handler.removeCallbacks(connectionChecker);
				}

			} else {
				retryCount = retryCount + 1;
				if (retryCount == 15) {
					netErrorText.setVisibility(View.VISIBLE);
					retryButton.setVisibility(View.VISIBLE);
					progressBar.setVisibility(View.GONE);
					handler.removeCallbacks(connectionChecker);
					retryCount = 0;
					return;
				}

				// Re-posts itself only while offline and under the 15-attempt limit.
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * More and Rate each try a market intent first and fall back to the web store page through
	 * openUrl if starting it throws. Offline, both show the no-internet dialog instead.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.action_more) {
			if (isOnline) {
				  try {
					Intent goToMarket = new Intent(Intent.ACTION_VIEW);
					goToMarket.setData(Uri
							.parse("market://search?q=pub:Sample+Studio"));
					startActivity(goToMarket);
				} catch (Exception e) {
					openUrl(
							Home_Activity.this,
							"https://play.google.com/store/apps/developer?id=Sample+Studio");
				}
			} else
				showNoInternetDialog();
			return true;
		} else if (id == R.id.action_rate) {
			if (isOnline) {
				try {


					Intent intent = new Intent(Intent.ACTION_VIEW, Uri
							.parse("market://details?id=" + getPackageName()));
					startActivity(intent);
				} catch (Exception e) {
					openUrl(
							Home_Activity.this,
							"https://play.google.com/store/apps/details?id="
									+ getPackageName());
				}
			} else
				showNoInternetDialog();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
		case permissionRequestCode: {
			// If request is cancelled, the result arrays are empty.
			if (grantResults.length <= 0
					|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
				showPermissionDialog();
			}
			return;
		}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks only after the user was sent to settings from the permission dialog, so
		// ordinary resumes do not prompt.
		if (permissionDenied) {
			if (ContextCompat.checkSelfPermission(this,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

				showPermissionDialog();

			}
		}
	}

	/**
	 * Fetches one XML catalog and turns each app element into an AppInfo from its name, url and
	 * image text. requestStep decides where the list goes: step 0 fills apps and chains the
	 * request for latestAppsUrl, and step 1 appends to WallpaperData.appInfos and posts
	 * connectionChecker to show the grid. Any parse exception is logged and ends the chain at that
	 * step.
	 */
	public void xmlParsingUsingVolley(String url) {

		StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
				new Response.Listener<String>() {

					public void onResponse(String result) {
						try {
							DocumentBuilderFactory dbFactory = DocumentBuilderFactory
									.newInstance();
							// Entity references are not expanded while parsing the downloaded
							// text.
							dbFactory.setExpandEntityReferences(false);
							DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
							org.xml.sax.InputSource iSource = new org.xml.sax.InputSource();
							iSource.setCharacterStream(new StringReader(result));
							Document doc = dBuilder.parse(iSource);
							NodeList nodeList = doc
									.getElementsByTagName("app");
							ArrayList<AppInfo> parsedApps = new ArrayList<>();
							for (int i = 0; i < nodeList.getLength(); i++) {

								Element element = (Element) nodeList.item(i);
								AppInfo appInfo = new AppInfo();
								appInfo.setAppName(getElementText("name", element));
								appInfo.setAppUrl(getElementText("url", element));
								appInfo.setImgUrl(getElementText("image", element));
								parsedApps.add(appInfo);

							}
							// step 0 fills the exit dialog apps, step 1 the grid
							switch (requestStep) {


								case 0:
									ArrayList<AppInfo> undownloadedApps = loadUndownloadedApps(parsedApps);
									// Prefers apps not in WallpaperData.imageNames, but only when
									// at least four remain to fill the exit dialog; with 10 parsed
									// and 3 remaining, all 10 are used.
									if (undownloadedApps.size() >= 4) {
										apps.addAll(undownloadedApps);
									} else {
										apps.addAll(parsedApps);
									}
									// The step advances before the next request so that its
									// response takes the grid case.
									requestStep++;
									xmlParsingUsingVolley(latestAppsUrl);
									break;
								case 1:
									WallpaperData.appInfos.addAll(parsedApps);
									handler.postDelayed(connectionChecker, 1000);
									break;
							}
						} catch (Exception e) {
							e.printStackTrace();

						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// Only no-connection and timeout errors raise the toast. Every error type
						// shows the error text and Retry button and hides the progress bar.
						if(error instanceof NoConnectionError || error instanceof TimeoutError) {

							Toast.makeText(Home_Activity.this, "error_network_timeout", Toast.LENGTH_LONG).show();

						}
						netErrorText.setVisibility(View.VISIBLE);
						retryButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.GONE);
					}
				});

		// One queue is created lazily and reused by both chained requests; onDestroy stops it.
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(this);
		}
		requestQueue.add(stringRequest);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels pending polls and stops the queue's dispatchers so no further work runs for this
		// destroyed activity.
		handler.removeCallbacks(connectionChecker);
		if (requestQueue != null) {
			requestQueue.stop();
		}
	}

}
