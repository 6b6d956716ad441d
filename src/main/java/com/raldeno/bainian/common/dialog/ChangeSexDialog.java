/*
 * Shows dialog_choose_sex over a dark, translucent full-screen window and fades pop_layout in over
 * 300 ms. Tapping either option sends its visible label to ChangeSexCallback, and cancel just
 * closes the dialog. Every click closes it, and so does a touch released above the panel.
 */
package com.raldeno.bainian.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ChangeSexCallback;

/**
 * Full-screen dialog for picking 男 or 女; the chosen text goes to the callback as it is shown.
 */
public class ChangeSexDialog extends Dialog implements View.OnClickListener {

	private View parent;
	private ChangeSexCallback changeSexCallback;

	public ChangeSexDialog(Activity context, ChangeSexCallback changeSexCallback) {
		super(context, R.style.Dialog_Fullscreen);
		this.changeSexCallback = changeSexCallback;
		parent = LayoutInflater.from(context).inflate(R.layout.dialog_choose_sex, null);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255), so the screen behind stays faintly
		// visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(0xb0000000));
		setContentView(parent);
		setCancelable(true);

		AlphaAnimation anim = new AlphaAnimation(0, 1);
		anim.setDuration(300);
		// setAnimation only attaches the fade; it plays when the panel is next drawn, which is
		// when the dialog appears.
		findViewById(R.id.pop_layout).setAnimation(anim);

		findViewById(R.id.tv_male).setOnClickListener(this);
		findViewById(R.id.tv_female).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		// Dismiss when the touch is released above the popup
		parent.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top edge in the root's coordinates. A release with a smaller y lands
				// in the dimmed area above the panel.
				int height = parent.findViewById(R.id.pop_layout).getTop();
				if (event.getAction() == MotionEvent.ACTION_UP && (int) event.getY() < height) {
					dismiss();
				}
				// Consuming every touch, including the down, is what lets this listener see the
				// matching up.
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The text is read from the clicked view, so any clickable option other than tv_cancel
		// must be a TextView.
		if (v.getId() != R.id.tv_cancel && changeSexCallback != null) {
			changeSexCallback.ChangeSex(((TextView) v).getText().toString());
		}
		dismiss();
	}
}
