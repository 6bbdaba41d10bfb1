/*
 * Theme list screen. On creation it makes sure the base and theme folders exist and, when the
 * network is up, fetches a JSON list of themes from MagicMainActivity2.selectedUrl. The response
 * is parsed with Gson into the shared AppData.magicItems list; items dated from a saved date to
 * two days after it, whose path is not yet recorded, are added as new to the stored item statuses
 * that drive the "new" badge. ThemeAdapter then shows the items in a two-column grid, and the
 * click listener chain reads back its owner, app and folderPath.
 */
package mv.mvbit.mvmaster.videostatusmaker.magicactivity;

import app.ads.support.AdManager;
import app.ads.support.AppData;
import app.ads.support.AppStorage;
import app.ads.support.ImageListResponse;
import com.bumptech.glide.Glide;
import app.ads.support.ItemStatus;
import app.ads.support.JsonRequestListener;
import app.ads.support.MagicItem;
import app.ads.support.NetworkError;
import app.ads.support.NetworkRequest;
import app.ads.support.Priority;
import app.ads.support.ScheduleUtils;
import app.ads.support.SpacingDecoration;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.gson.Gson;

import java.io.File;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import mv.mvbit.mvmaster.videostatusmaker.MagicMyApplication;
import mv.mvbit.mvmaster.videostatusmaker.R;

import org.json.JSONObject;

public class MagicTheme2Activity extends Activity {
	public ImageView backButton;
	public RecyclerView themeList;
	public ThemeAdapter adapter;
	public TextView catNameText;
	/**
	 * Set to the theme directory's path in onCreate.
	 */
	public static String folderPath;
	public Activity activity;
	/**
	 * Static and never reset in this class, so the count used by AnimationEndListener carries
	 * across visits to this screen while the process lives.
	 */
	public static int tapCount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.theme_activity);
		// Kept so the listeners can use this activity as a Context.
		activity = this;
		AdManager.loadNativeBanner(this, findViewById(R.id.llBanner));

		backButton = findViewById(R.id.imgBack);
		themeList = findViewById(R.id.rvCatWise);
		themeList.setLayoutManager(new GridLayoutManager(this, 2));
		themeList.setHasFixedSize(true);
		themeList.addItemDecoration(new SpacingDecoration((int) getResources().getDimension(R.dimen.item_margin_list)));

		catNameText = findViewById(R.id.txtCatName);
		catNameText.setText(MagicMainActivity2.selectedName);

		try {
			AppStorage.applyTitleFont(this, catNameText);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Base folder first, then the theme folder; mkdirs also creates any missing parents.
		File baseFolder = new File(AppStorage.baseDir.getAbsolutePath());
		if (!baseFolder.exists()) {
			baseFolder.mkdirs();
		}

		folderPath = AppStorage.themeDir.getAbsolutePath();
		File themeFolder = new File(folderPath);
		if (!themeFolder.exists()) {
			themeFolder.mkdirs();
		}

		loadThemesIfOnline(MagicMainActivity2.selectedUrl);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back pulses the button for 500 ms and finishes only when the animation ends.
				YoYo.AnimationComposer builder = YoYo.with(Techniques.Pulse);
				builder.delay(0);
				builder.duration(500);
				YoYo.AnimatorCallback endListener = new YoYo.AnimatorCallback() {
					@Override
					public void call(Animator animation) {
						MagicTheme2Activity.this.finish();
					}
				};
				builder.onEnd(endListener);
				builder.playOn(backButton);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		AdManager.reloadAds(this);
	}

	/**
	 * Shows the loading indicator, then requests the URL as a JSON object at low priority.
	 * Success, a null response, a network error and an exception all end by hiding the indicator.
	 */
	public void loadThemes(String jsonURL) {
		try {
			AppStorage.showLoading(this);

			NetworkRequest.NetworkRequestBuilder builder = new NetworkRequest.NetworkRequestBuilder<>(jsonURL);
			builder.setTag("test");
			builder.setPriority(Priority.LOW);
			NetworkRequest<JSONObject> request = new NetworkRequest<>(builder);

			request.getAsJSONObject(new JsonRequestListener() {
				@Override
				public void onError(NetworkError error) {
					Log.e("AndroidNetworking", error.getErrorDetail());
					AppStorage.hideLoading();
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						// The five AppData lists are replaced with empty ones on each response.
						AppData.firstList = new ArrayList();
						AppData.secondList = new ArrayList();
						AppData.thirdList = new ArrayList();
						AppData.fourthList = new ArrayList();
						AppData.fifthList = new ArrayList();
						AppData.firstList.clear();
						AppData.secondList.clear();
						AppData.thirdList.clear();
						AppData.fourthList.clear();
						AppData.fifthList.clear();

						if (response != null) {
							ImageListResponse imageResponse = new Gson().fromJson(response.toString(),
									ImageListResponse.class);

							// The shared item list is rebuilt from the response's images.
							AppData.magicItems.clear();
							AppData.magicItems = new ArrayList();

							AppData.magicItems.addAll(imageResponse.getImages());
							Log.e("AndroidNetworking", "" + AppData.magicItems.size());

							// Failures in the new-item bookkeeping are swallowed, so the list
							// below is still shown.
							try {

								ArrayList<ItemStatus> statuses = new ArrayList();

								// The saved date is formatted and reparsed with
								// ScheduleUtils.dateFormat, and the end is the saved date plus two
								// days put through the same format; if saved is day 10, the end is
								// day 12.
								Date saved = ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat
										.format(ScheduleUtils.getSavedDate(MagicTheme2Activity.this)), new ParsePosition(0));

								Calendar dateCalendar = Calendar.getInstance();
								dateCalendar.setTime(saved);
								dateCalendar.add(Calendar.DATE, 2);
								Date end = new Date(dateCalendar.getTimeInMillis());
								Date finalEnd = ScheduleUtils.dateFormat.parse(ScheduleUtils.dateFormat
										.format(end));

								// Recorded paths are skipped so an item is added as new only once;
								// earlier statuses are kept in the list that gets saved.
								ArrayList<String> existingPaths = new ArrayList();
								for (ItemStatus itemStatus : ScheduleUtils.loadItemStatuses(MagicTheme2Activity.this)) {
									existingPaths.add(itemStatus.path);
								}

								statuses.addAll(ScheduleUtils.loadItemStatuses(MagicTheme2Activity.this));

								for (MagicItem item : AppData.magicItems) {

									String path = item.getPath();
									String itemDateStr = item.getDateString();

									// Items with an empty date are skipped. Dates are
									// day-month-year on a 12-hour clock with an English AM/PM marker.
									if (!existingPaths.contains(path) && !itemDateStr.equals("")) {
										Date itemDate = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss aa", Locale.US)
												.parse(itemDateStr);

										// Inclusive at both ends: an item dated exactly at the
										// saved date or exactly at the end counts as new.
										if (itemDate.compareTo(saved) >= 0 && itemDate.compareTo(finalEnd) <= 0) {

											ItemStatus status = new ItemStatus();
											status.id = item.getId();
											status.isNew = true;
											status.path = item.getPath();
											statuses.add(status);

											Log.d("MagicNewList : Add", status.path);
										}
									}
								}

								// The in-memory statuses the badge reads are replaced before the
								// adapter below is built, so new tiles show the badge on first
								// bind.
								AppStorage.itemStatuses.clear();
								AppStorage.itemStatuses.addAll(statuses);

								ScheduleUtils.saveItemStatuses(MagicTheme2Activity.this, statuses);

							} catch (Exception ignored) {
							}

							try {
								// The old adapter is detached before the new one, built on the new
								// item list, is attached.
								themeList.setAdapter(null);
								adapter = new ThemeAdapter(AppData.magicItems);
								themeList.setAdapter(adapter);
								AppStorage.hideLoading();
							} catch (Exception e) {
								AppStorage.hideLoading();
							}
						} else {
							AppStorage.hideLoading();
						}
					} catch (Exception e) {
						e.printStackTrace();
						AppStorage.hideLoading();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			AppStorage.hideLoading();
		}
	}

	/**
	 * Fetches only when the network is available, otherwise shows a toast; the thread policy is
	 * set to permit all before the request starts.
	 */
	public void loadThemesIfOnline(String jsonURL) {
		try {
			if (MagicMyApplication.isNetworkAvailable(getApplicationContext())) {
				StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
				loadThemes(jsonURL);
				return;
			}
			Toast.makeText(getApplicationContext(), "Please check your internet connection !!!", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		// Finishes at once, without the pulse used by the on-screen back button.
		finish();
	}

	/**
	 * Binds each item to a tile with a thumbnail, title, "new" badge and rotating bottom image,
	 * and holds the fields the click listener chain reads.
	 */
	public class ThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		/**
		 * Starts at -1 so the first bind uses 0. It cycles 0 to 4 in bind order, not by position,
		 * so AppStorage.bottomImages needs at least five entries.
		 */
		public int imageIndex = -1;
		public MagicMyApplication app;
		/**
		 * Set to AppStorage.zipFile's path on every bind; AnimationEndListener copies it into
		 * MagicMyApplication.currentTitle.
		 */
		public String folderPath;
		public List<MagicItem> items;
		/**
		 * Written by AnimationEndListener with the tapped position.
		 */
		public int selectedPosition;
		// Outer activity, reached from the item click listeners.
		public final MagicTheme2Activity owner = MagicTheme2Activity.this;

		public class ThemeViewHolder extends RecyclerView.ViewHolder {
			public ImageView bottomImage;
			public FrameLayout itemLayout;
			public TextView nameText;
			public TextView newBadge;
			public ImageView thumbView;

			public ThemeViewHolder(View itemView) {
				super(itemView);
				thumbView = itemView.findViewById(R.id.imgThumb);
				bottomImage = itemView.findViewById(R.id.imgBtm);
				nameText = itemView.findViewById(R.id.txtName);
				newBadge = itemView.findViewById(R.id.txtNew);
				itemLayout = itemView.findViewById(R.id.flMain);
			}
		}

		public ThemeAdapter(List<MagicItem> items) {
			this.items = items;
			this.app = MagicMyApplication.instance;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated against the parent but not attached, since RecyclerView attaches item views
			// itself.
			return new ThemeViewHolder(
					((LayoutInflater) MagicTheme2Activity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
							.inflate(R.layout.magic_item_list2, parent, false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			if (holder instanceof ThemeViewHolder) {
				final MagicItem item = this.items.get(position);
				boolean isNew = false;
				int id = item.getId();

				// Scans every status on each bind; the badge shows only if a status with this id
				// is marked new.
				for (ItemStatus itemStatus : AppStorage.itemStatuses) {
					if (itemStatus.id == id && itemStatus.isNew) {
						isNew = true;
						break;
					}
				}

				if (isNew) {
					((ThemeViewHolder) holder).newBadge.setVisibility(View.VISIBLE);
				} else {
					((ThemeViewHolder) holder).newBadge.setVisibility(View.GONE);
				}

				((ThemeViewHolder) holder).nameText.setText(item.getTitle());

				try {
					AppStorage.applyBodyFont(MagicTheme2Activity.this, ((ThemeViewHolder) holder).nameText);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Glide shows defaultbg until the thumbnail loads.
				Glide.with(MagicTheme2Activity.this).load(item.getThumbUrl())
						.placeholder(R.drawable.defaultbg).into(((ThemeViewHolder) holder).thumbView);

				// After 4 the index wraps to 0, so a tile bound again after scrolling can get a
				// different bottom image than before.
				if (imageIndex >= 4) {
					imageIndex = 0;
				} else {
					imageIndex++;
				}

				Glide.with(MagicTheme2Activity.this).load(AppStorage.bottomImages[imageIndex])
						.into(((ThemeViewHolder) holder).bottomImage);

				// The zip folder is created during binding if it is missing.
				this.folderPath = AppStorage.zipFile.getAbsolutePath();
				File folder = new File(this.folderPath);
				if (!folder.exists()) {
					folder.mkdirs();
				}

				((ThemeViewHolder) holder).itemLayout
						.setOnClickListener(new ItemClickListener(this, position, item, holder));
			}
		}

		@Override
		public int getItemCount() {
			return this.items.size();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
