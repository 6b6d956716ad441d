/*
 * Bottom popup that fills the screen over a translucent dark backdrop and reports the text of the
 * tapped option. The two option buttons pass their own label to GenderCallback, the cancel button
 * only closes, and all three close the popup afterwards. The constructor only builds it;
 * showGender displays it anchored to the bottom of the activity's decor view.
 */
package com.raldeno.market.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.raldeno.market.callback.GenderCallback;
import com.raldeno.mylibrary.R;

/**
 * Bottom sheet asking for the gender (男/女); the chosen text goes to the callback.
 */
public class GenderPopupWindow extends PopupWindow implements View.OnClickListener {

    private Activity mContext;
    private View mMenuView;
    private GenderCallback genderCallback;

    public GenderPopupWindow(Activity mContext, GenderCallback genderCallback) {
        super(mContext);
        this.mContext = mContext;
        this.genderCallback = genderCallback;
        mMenuView = LayoutInflater.from(mContext).inflate(R.layout.dialog_choose_sex, null);
        mMenuView.findViewById(R.id.tv_male).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_female).setOnClickListener(this);
        mMenuView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        this.setContentView(mMenuView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full height lets the dark backdrop cover the whole window and lets the touch listener
        // below see taps above the sheet.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the popup takes touches and the back key instead of the activity
        // underneath.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.AnimBottom);
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // Dismiss when the touch is released above the popup
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Top edge of the sheet inside the full-screen view; a release above it counts as
                // a tap on the backdrop.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
                    dismiss();
                }
                // Returning true consumes every touch on the backdrop, so none fall through to the
                // activity.
                return true;
            }
        });
    }

    public void showGender() {
        showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    @Override
    public void onClick(View v) {
        // The label read from the tapped TextView is exactly what the callback gets; with a null
        // callback the tap only closes the popup.
        if (v.getId() != R.id.tv_cancel && genderCallback != null) {
            genderCallback.selGenderSuccess(((TextView) v).getText().toString());
        }
        dismiss();
    }
}
