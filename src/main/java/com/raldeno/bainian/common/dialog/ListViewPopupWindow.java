/*
 * Shows a dimmed full-screen dialog that lists the given strings. Tapping a row reports its
 * position to the callback and closes the dialog, and a tap above the panel closes it without
 * reporting. The constructor must call initView before initData, because initData sets the adapter
 * on the ListView that initView looks up.
 */
package com.raldeno.bainian.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.adapter.PopListAdapter;
import com.raldeno.bainian.common.callback.PopListItemClickCallback;
import com.raldeno.base.view.MyListView;

import java.util.ArrayList;

public class ListViewPopupWindow extends Dialog {

	private Context mContext;
	private View parent;
	private LinearLayout popLayout;
	private ListView lvList;
	private PopListAdapter mAdapter;
	private ArrayList<String> mList;
	private PopListItemClickCallback mCallback;

	@SuppressWarnings("deprecation")
	public ListViewPopupWindow(Context context, ArrayList<String> list,PopListItemClickCallback callback) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;
		// Kept by reference and handed unchanged to the adapter in initData.
		mList = list;
		mCallback = callback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		parent = inflater.inflate(R.layout.dialog_listview, null);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		getWindow().setBackgroundDrawable(dw);
		setContentView(parent);
		setCancelable(true);

		// 动画
		popLayout = (LinearLayout) findViewById(R.id.pop_layout);
		AlphaAnimation anima = new AlphaAnimation(0, 1);
		anima.setDuration(300);
		popLayout.setAnimation(anima);
		initView();
		initData();
	
		// Dismisses on a finger lift above the panel's top edge, with the same coordinate rule as
		// the other popup dialogs in this package.
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {

				int height = parent.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

	}
	
	private void initView() {
		// The view with this id must be a MyListView, or the cast throws ClassCastException.
		lvList = (MyListView) parent.findViewById(R.id.lv_list);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				if(mCallback != null) {
					// The callback receives only the row position reported by the ListView, not
					// the string, so the caller maps it back to its own list.
					mCallback.PopListItemClick(position);
				}
				// Closes the dialog even when no callback was given.
				dismiss();
			}
			
		});
	}
	
	private void initData() {
		mAdapter = new PopListAdapter(mContext, mList);
		lvList.setAdapter(mAdapter);
	}
}
