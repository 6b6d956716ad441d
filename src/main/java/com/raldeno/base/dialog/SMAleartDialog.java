/*
 * Builds a centered two-button alert dialog with a title and message, sized to 90% of the display
 * width. Every setter and button getter is private, so callers configure, show and listen to it
 * through showSMAleartDialog. Each button runs its callback and then dismisses the dialog.
 */
package com.raldeno.base.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldeno.mylibrary.R;

public class SMAleartDialog extends Dialog {

    private LinearLayout linAll;
    private TextView vTitle, vContent;
    private Button btnSure, btnCancel;
    private LinearLayout linMid;

    private Context context;

    public SMAleartDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.dialog_alert);
        setCancelable(true);
        getWindow().setGravity(Gravity.CENTER);

        linAll = (LinearLayout) findViewById(R.id.linAll);

        vTitle = (TextView) findViewById(R.id.vTitle);
        vContent = (TextView) findViewById(R.id.vContent);
        btnSure = (Button) findViewById(R.id.btnSure);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        linMid = (LinearLayout) findViewById(R.id.linMid);

        this.context = context;

        // Dialog takes 90% of the screen width
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay()
                .getWidth();
        ViewGroup.LayoutParams params = linAll.getLayoutParams();
        // The params object is changed in place before show(), so the first layout uses it. The
        // cast truncates: 1080 px gives 972, and 1081 px gives 972.9, cut to 972.
        params.width = (int) (width * 0.90);

    }

    /**
     * Hides the text message and appends v to the middle area; each call adds one more view.
     */
    private void setCustomContent(View v) {
        vContent.setVisibility(View.GONE);
        linMid.addView(v);
    }

    private void setBtnSure(String text) {
        btnSure.setText(text);
    }

    private void setBtnCancel(String text) {
        btnCancel.setText(text);
    }

    private void setMBDialogTitle(String title) {
        vTitle.setText(title);
    }

    private void setMBDialogContent(String content) {
        vContent.setText(content);
    }

    private Button getSureButton() {
        return btnSure;
    }

    private Button getCancelButton() {
        return btnCancel;
    }

    public static void showSMAleartDialog(Context context, String title, String content, String sureText, String cancelText,
                                          final SMAleartDialogClick dialogClick) {
        // The dialog is cancelable, so the back key closes it without calling either callback.
        final SMAleartDialog dialog = new SMAleartDialog(context);
        dialog.setBtnCancel(cancelText);
        dialog.setBtnSure(sureText);
        dialog.setMBDialogTitle(title);
        dialog.setMBDialogContent(content);
        dialog.show();

        // The listeners are attached after show(); clicks can only arrive later, so neither is
        // missed. The sure button fires leftClick, and dialogClick must be non-null whenever
        // either button is pressed.
        dialog.getSureButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClick.leftClick();
                dialog.dismiss();

            }
        });
        dialog.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogClick.rightClick();
                dialog.dismiss();
            }
        });
    }

    /**
     * leftClick is fired by the sure button and rightClick by the cancel button, each before the
     * dialog is dismissed.
     */
    public interface SMAleartDialogClick {
        void leftClick();

        void rightClick();
    }
}
