/*
 * Searches places by keyword with the Baidu map SDK's PoiSearch, limited to the city stored in
 * shared preferences under "city", and returns the tapped result to the calling screen. Pressing
 * Enter in the text field or tapping the search icon hides the keyboard and starts an asynchronous
 * search for page 0. The listener set in initListener refills the adapter when results arrive. The
 * PoiSearch is created in initInstance and released in onDestroy.
 */
package com.raldeno.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.my.adapter.LocationAdapter;
import com.raldeno.my.bean.Location;
import com.raldeno.my.bean.Position;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

public class SelLocationActivity extends BaseActivity implements View.OnClickListener{
	private EditText etSearch;
	private ImageView ivSearch;
	private ListView lvLocation;
	/**
	 * Created in initInstance and destroyed in onDestroy; searches need both the instance and the
	 * listener set in initListener.
	 */
	private PoiSearch mPoiSearch = null;
	private LocationAdapter poiAdapter = null;
	private ArrayList<Location> mLocationList;

	protected InputMethodManager mInputMethodManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sellocation);
		initView();
		initInstance();
		initData();
		initListener();
	}

	private void initView() {
		etSearch = (EditText) findViewById(R.id.et_search);
		ivSearch = (ImageView) findViewById(R.id.iv_search);
		lvLocation = (ListView) findViewById(R.id.lv_location);
		lvLocation.setEmptyView(findViewById(R.id.linNodata));
		((TextView)findViewById(R.id.vNoListData)).setText("暂无街区记录");
		mLocationList = new ArrayList<Location>();
		// The adapter is given mLocationList, the same list the item-click handler reads from.
		poiAdapter = new LocationAdapter(context, mLocationList);
		lvLocation.setAdapter(poiAdapter);
	}

	private void initInstance() {
		mPoiSearch = PoiSearch.newInstance();
		mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

	}

	private void initData() {

	}

	private void initListener() {
		ivSearch.setOnClickListener(this);
		etSearch.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false below leaves the key event unconsumed, so the text field still
				// handles it.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					// 隐藏软键盘
					mInputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
					// Only the first result page is requested; no further pages are fetched.
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(SharedPreferencesUtil.get(context, "city"))
							.keyword(etSearch.getText().toString()).pageNum(0));
				}
				return false;
			}
		});

		OnGetPoiSearchResultListener poiListener = new OnGetPoiSearchResultListener() {
			@Override
			public void onGetPoiResult(PoiResult result) {
				// A null result or one with nothing found shows a toast and leaves the current
				// list on screen.
				if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
					ToastUtility.showToast(context, "暂无结果");
					return;
				}
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {

					// The old entries are cleared so the new results replace them rather than
					// follow them.
					poiAdapter.clear();
					List<PoiInfo> list = result.getAllPoi();
					if (list != null) {
						for (PoiInfo pi : list) {
							if (pi != null) {
								Position pos = new Position();
								// The position is stored as longitude first, then latitude.
								pos.setLocation(new double[] { pi.location.longitude, pi.location.latitude });
								poiAdapter.add(pi.name, pi.address, pos);
							}

						}
					}
					poiAdapter.notifyDataSetChanged();
				} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				}
			}

			@Override
			public void onGetPoiDetailResult(PoiDetailResult result) {
				if (result.error != SearchResult.ERRORNO.NO_ERROR) {
					ToastUtility.showToast(context, "暂无结果");
				} else {
					ToastUtility.showToast(context, result.getName() + ": " + result.getAddress());
				}
			}
		};
		mPoiSearch.setOnGetPoiSearchResultListener(poiListener);

		lvLocation.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// The tapped entry is looked up by position in mLocationList and sent back with
				// SEL_ADDRESS_RESULTCODE before the screen closes.
				intent.putExtra("location", mLocationList.get(position));
				intent.setClass(context, AddressActivity.class);
				SelLocationActivity.this.setResult(ProjectConstant.SEL_ADDRESS_RESULTCODE, intent);
				SelLocationActivity.this.finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_search) {
			// 隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden using the window token of the currently focused view.
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			mPoiSearch.searchInCity((new PoiCitySearchOption()).city(SharedPreferencesUtil.get(context, "city"))
					.keyword(etSearch.getText().toString()).pageNum(0));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the search instance created in initInstance.
		mPoiSearch.destroy();
	}
}
