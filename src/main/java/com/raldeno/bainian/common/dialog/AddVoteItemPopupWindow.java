/*
 * A full-screen dialog that collects one vote option title and passes it to a callback as a new
 * VoteItem. The constructor inflates the layout, dims the background, fades the panel in, and
 * installs a touch listener. initView wires the OK and cancel buttons. OK rejects empty text with
 * a toast; otherwise it builds the item, notifies the callback if there is one, and dismisses.
 * Cancel, or releasing a touch above the panel, closes the dialog without notifying.
 */
package com.raldeno.bainian.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.AddVoteItemCallback;
import com.raldeno.bainian.health.bean.VoteItem;
import com.raldeno.base.utility.ToastUtility;

public class AddVoteItemPopupWindow extends Dialog {

    private VoteItem item;
    private EditText etName;
    private TextView tvOk, tvCancel;
    private LinearLayout popLayout;
    private View parent;
    private Context mContext;
    private String name;
    private AddVoteItemCallback addVoteItemCallback;

    public AddVoteItemPopupWindow(Context mContext, AddVoteItemCallback addVoteItemCallback) {
        super(mContext, R.style.Dialog_Fullscreen);
        this.mContext = mContext;
        this.addVoteItemCallback = addVoteItemCallback;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.dialog_add_voteitem, null);
        // ARGB colour with alpha 0xb0 (176 of 255), which gives a mostly opaque black scrim behind
        // the panel.
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        setContentView(parent);
        setCancelable(true);
        // The Dialog's findViewById only finds the panel after setContentView has run on the line
        // above.
        popLayout = (LinearLayout) this.findViewById(R.id.pop_layout);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        popLayout.setAnimation(aa);
        // The keyboard starts hidden. When it opens, the window resizes instead of covering the
        // panel.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        // Dismiss when the touch is released above the popup
        parent.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // getTop and event.getY are both measured from the top of parent. For example,
                // with the panel top at 600, a release at y=400 dismisses and a release at y=700
                // does not.
                int height = parent.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // The touch listener consumes every event, including ACTION_DOWN; without that the
                // view would not be sent the later ACTION_UP.
                return true;
            }
        });

    }

    private void initView() {
        etName = (EditText) parent.findViewById(R.id.et_name);
        tvOk = (TextView) parent.findViewById(R.id.tv_ok);
        tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);


        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                // Only empty text is rejected, so a title made only of spaces is accepted.
                if (TextUtils.isEmpty(name)) {
                    ToastUtility.showToast(mContext, "请输入选项");
                } else {
                    item = new VoteItem();
                    item.setTitle(name);
                    // The callback may be null; the dialog still dismisses after a valid entry.
                    if (addVoteItemCallback != null) {
                        addVoteItemCallback.AddVoteItemSuccess(item);
                    }
                    dismiss();
                }
            }
        });
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
