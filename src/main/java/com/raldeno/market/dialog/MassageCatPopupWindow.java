/*
 * Popup list of category names built from the given MallCategory list, with the name at each
 * position matching the category at the same index. A tap passes the category at that position to
 * MassageCatItemCallback and closes the popup, and a touch outside also closes it. The constructor
 * only builds it; the caller decides where to show it.
 */
package com.raldeno.market.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.raldeno.base.utility.WindowSizeUtil;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.callback.MassageCatItemCallback;
import com.raldeno.mylibrary.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Drop-down list of categories, half the screen wide; a tap hands the category to the callback.
 */
public class MassageCatPopupWindow extends PopupWindow {

    public MassageCatPopupWindow(Activity mContext, final List<MallCategory> list, final MassageCatItemCallback callback) {
        super(mContext);
        ListView lvCategory = (ListView) LayoutInflater.from(mContext).inflate(R.layout.pop_massage_cat, null);
        List<String> names = new ArrayList<String>();
        // A null list gives an empty adapter, so no row can be tapped and list.get below is never
        // reached with a null list.
        if (list != null) {
            for (MallCategory category : list) {
                names.add(category.getName());
            }
        }
        lvCategory.setAdapter(new ArrayAdapter<String>(mContext, R.layout.item_pop_list, R.id.tv_name, names));
        lvCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    // The position indexes list directly, which is valid because names was filled
                    // from list in the same order.
                    callback.OnCatItemClick(list.get(position));
                }
                dismiss();
            }
        });
        this.setContentView(lvCategory);
        // Half of the window width as given by WindowSizeUtil, whatever the length of the names.
        this.setWidth(WindowSizeUtil.getWidth(mContext) / 2);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // Fully transparent, so only the list rows themselves are visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
    }
}
