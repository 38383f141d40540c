/*
 * Lists installed apps and lets the user mark or unmark each one as excluded; the mark is stored
 * as the value ExcludeList under the app's package name. TaskRefreshThread does the loading: a
 * spinner shows, Tools.getDownLoadAppInfo fetches user or all apps off the UI thread, then the
 * result is copied into sortArrayData, sorted by the choice held in positionDialog and bound to a
 * new ExcludeAppAdapter. The sort dialog re-sorts the same list in place and rebinds it, so the
 * task and the dialog share sortArrayData and mExcludeAppAdapter. A banner ad animates in from a
 * random direction once loaded.
 */
package com.renratro.easy.smartcover;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.renratro.easy.smartcover.adapter.ExcludeAppAdapter;
import com.renratro.easy.smartcover.util.Tools;
import com.renratro.easy.smartcover.vo.StaticVoSetting;
import com.renratro.easy.smartcover.vo.SysListVO;

import java.util.ArrayList;
import java.util.Collections;

public class ExcludeAppList extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	// View
	private Button btnUser, btnAll, btnSort;
	private ListView listView;
	private AdView adView;
	private Context mContext;
	private LinearLayout layoutAds;
	private ProgressDialog mDialog;
	private ExcludeAppAdapter mExcludeAppAdapter;
	/**
	 * Labels for the sort dialog. Index 0 sorts by exclude state and index 1 by name, matching the
	 * branches on positionDialog.
	 */
	private String[] taskItems = { "Sort By Exclude App", "Sort By App Name " };
	/**
	 * The working copy that the adapter shows; it is rebuilt after each load and reordered in
	 * place by the dialog.
	 */
	private ArrayList<SysListVO> sortArrayData = new ArrayList<SysListVO>();
	/**
	 * Dialog id passed to showDialog and matched in onCreateDialog.
	 */
	private static final int ALERT_DIALOG_EXCLUDELIST = 2;
	/**
	 * The last chosen sort index, 0 by default, so each reload keeps the sort last picked in the
	 * dialog.
	 */
	private int positionDialog = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exclude_app_intent);
		try {
			this.mContext = getApplicationContext();
			this.layoutAds = (LinearLayout) findViewById(R.id.adLayout);
			displayAdView();
			displayScreen();
			// The first load lists user apps; displayScreen runs first so listView is bound before
			// onPostExecute uses it.
			new TaskRefreshThread("user").execute();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 초기 스크린
	private void displayScreen() {
		try {
			this.listView = (ListView) findViewById(R.id.listViewSys);
			this.btnUser = (Button) findViewById(R.id.btnUser);
			this.btnUser.setOnClickListener(this);
			this.btnAll = (Button) findViewById(R.id.btnAll);
			this.btnAll.setOnClickListener(this);
			this.btnSort = (Button) findViewById(R.id.btnSort);
			this.btnSort.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.btnUser:
				new TaskRefreshThread("user").execute();
				break;
			case R.id.btnAll:
				new TaskRefreshThread("all").execute();
				break;
			case R.id.btnSort:
				showDialog(ALERT_DIALOG_EXCLUDELIST);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			// The row's value is its package name, used as the preference key and, in
			// savePreferences, also as the preference file name.
			String pkgname = this.mExcludeAppAdapter.getItem(position).getValue();
			// Toggles the mark: a stored ExcludeList value is deleted, and any other value leads
			// to storing it. The adapter is then told which row changed and redrawn.
			if ("ExcludeList".equals(Tools.getPreferences(this.mContext, pkgname))) {
				Tools.deletePreferences(this.mContext, pkgname);
			} else {
				savePreferences(pkgname);
			}
			this.mExcludeAppAdapter.setChecked(position);
			this.mExcludeAppAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void savePreferences(String writePkgName) {
		// Each package gets its own private preferences file named after it, holding one key that
		// is also its name; commit writes synchronously.
		SharedPreferences preferences = this.getSharedPreferences(writePkgName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(writePkgName, "ExcludeList");
		editor.commit();
	}

	// 산출된 리스트를 애니메이션 적용
	private void listViewAnimation() {
		try {
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(50);
			set.addAnimation(animation);
			// Each row slides down from one row height above its place (-1.0 of its own height)
			// while fading in. The set lasts 100 ms, its longer child, and the 0.5 delay staggers
			// rows by 50 ms each.
			animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(100);
			set.addAnimation(animation);
			LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
			this.listView.setLayoutAnimation(controller);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 프로그래스바 생성
	private void dialogStart() {
		try {
			this.mDialog = new ProgressDialog(this);
			// Because the spinner is cancelable, the user can dismiss it with back while loading
			// goes on; dialogEnd dismisses it when the load ends.
			this.mDialog.setCancelable(true);
			this.mDialog.setMessage("Please...Wait a moment...");
			this.mDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			this.mDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	// 프로그래스바 종료
	private void dialogEnd() {
		// Expects mDialog to have been set by dialogStart in the task's onPreExecute.
		this.mDialog.dismiss();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroyDrawingCache();
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Animation Activity
		overridePendingTransition(R.anim.zoom_disappear, R.anim.zoom_rev_appear);

	}

	// 소트용 리스트 생성
	private void sortCacheList(ArrayList<SysListVO> sysListVO) throws Exception {
		// Copies the list into a fresh ArrayList, so sorting reorders the copy and leaves the
		// task's listVo in its order.
		this.sortArrayData = new ArrayList<SysListVO>();
		for (int i = 0; i < sysListVO.size(); i++) {
			sortArrayData.add(sysListVO.get(i));
		}
	}

	class TaskRefreshThread extends AsyncTask<Void, Void, ArrayList<SysListVO>> {
		/**
		 * The list starts empty, so if the background fetch throws, an empty list is shown.
		 */
		ArrayList<SysListVO> listVo = new ArrayList<SysListVO>();
		private String searchLevel;

		public TaskRefreshThread(String searchLevel) {
			this.searchLevel = searchLevel;
		}

		@Override
		public void onPreExecute() {
			dialogStart();
		}

		@Override
		protected ArrayList<SysListVO> doInBackground(Void... params) {
			try {
				// Any level other than all, including user, fetches user apps.
				if ("all".equals(this.searchLevel)) {
					listVo = Tools.getDownLoadAppInfo(mContext, "all");
				} else {
					listVo = Tools.getDownLoadAppInfo(mContext, "user");
				}
			} catch (Exception e) {
			}
			return listVo;
		}

		@Override
		public void onPostExecute(ArrayList<SysListVO> resultVoList) {
			try {
				dialogEnd();
				// Copies the task's own listVo field, which holds the same list that
				// doInBackground returned as resultVoList.
				sortCacheList(this.listVo);
				// A value of 0 sorts with the exclude-list comparator; any other value sorts with
				// the name comparator.
				if (positionDialog == 0) {
					Collections.sort(sortArrayData, Tools.myComparatorExcludeListDesc);
				} else {
					Collections.sort(sortArrayData, Tools.myComparatorNameAsc);
				}
				mExcludeAppAdapter = new ExcludeAppAdapter(getApplicationContext(), R.layout.exclude_app_list, sortArrayData);
				listView.setOnItemClickListener(ExcludeAppList.this);
				listView.setAdapter(mExcludeAppAdapter);
				listViewAnimation();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		super.onCreateDialog(id);
		Dialog dlg = null;
		switch (id) {
		case ALERT_DIALOG_EXCLUDELIST:
			// Preselects item 0; picking an item applies that sort at once, rebinds the list and
			// closes the dialog.
			dlg = new AlertDialog.Builder(this).setIcon(R.drawable.icon_sort).setTitle(getString(R.string.app_setting_sort)).setSingleChoiceItems(taskItems, 0, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int position) {
					// Before the first load finishes, sortArrayData is empty, so this sort changes
					// nothing.
					if (position == 0) {
						// Before the first load finishes sortArrayData is empty, so this sorts
						// nothing.
						Collections.sort(sortArrayData, Tools.myComparatorExcludeListDesc);
					} else {
						Collections.sort(sortArrayData, Tools.myComparatorNameAsc);
					}
					// Stored so later reloads from the User and All buttons sort the same way.
					positionDialog = position;
					mExcludeAppAdapter = new ExcludeAppAdapter(getApplicationContext(), R.layout.exclude_app_list, sortArrayData);
					listView.setOnItemClickListener(ExcludeAppList.this);
					listView.setDividerHeight(1);
					listView.setAdapter(mExcludeAppAdapter);
					listViewAnimation();
					dialog.dismiss();
				}
			}).create();
			break;
		// Id 99 backs out of the activity instead of building a dialog, and null is returned.
		case 99:
			onBackPressed();
			break;
		}
		return dlg;
	}

	// 애드뷰
	private void displayAdView() {
		try {
			this.layoutAds = (LinearLayout) findViewById(R.id.adLayout);
			this.adView = new AdView(ExcludeAppList.this);
			this.adView.setAdSize(AdSize.SMART_BANNER);
			this.adView.setAdUnitId(StaticVoSetting.publisherId);
			this.adView.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					super.onAdLoaded();
					// The random number picks the entry animation: 1 to 4 choose centre, right,
					// left or bottom, and any other value falls back to the top-to-centre zoom.
					int random = Tools.randomNumber();
					if (layoutAds != null) {
						if (random == 1) {
							layoutAds.setAnimation(Tools.animatZoomCenterToCenter(getApplicationContext()));
						} else if (random == 2) {
							layoutAds.setAnimation(Tools.animatZoomRightToCenter(getApplicationContext()));
						} else if (random == 3) {
							layoutAds.setAnimation(Tools.animatZoomLeftToCenter(getApplicationContext()));
						} else if (random == 4) {
							layoutAds.setAnimation(Tools.animatZoomBottomToCenter(getApplicationContext()));
						} else {
							layoutAds.setAnimation(Tools.animatZoomTopToCenter(getApplicationContext()));
						}
					}
				}
			});
			this.layoutAds.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			// Loading is asynchronous; the onAdLoaded listener above runs once an ad arrives.
			this.adView.loadAd(adRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
