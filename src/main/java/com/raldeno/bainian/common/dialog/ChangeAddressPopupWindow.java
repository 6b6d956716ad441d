package com.raldeno.bainian.common.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ChangeAddressCallback;
import com.raldeno.wheelview.ProvinceWheelView;
import com.raldeno.wheelview.util.WheelDate;

import java.util.Map;

/**
 * A full-screen wheel picker for an address, built from the WheelDate singleton's province, city,
 * district and zipcode data. The constructor inflates the layout, dims the background, wires the
 * two buttons, then builds a ProvinceWheelView over the same view and loads it with that data.
 * Confirm reads the wheel's result text and city code, passes both to the callback if there is
 * one, and dismisses. Cancel, or releasing a touch above the panel, closes the dialog without
 * notifying.
 */
public class ChangeAddressPopupWindow extends Dialog {
    /**
     * These field initializers run after super and before the constructor body, so the wheel gets
     * whatever WheelDate holds when this dialog is created.
     */
    protected String[] mProvinceDatas = WheelDate.getInstance().getmProvinceDatas();
    protected String[] mProvinceIds = WheelDate.getInstance().getmProvinceIds();
    protected Map<String, String[]> mCitisDatasMap = WheelDate.getInstance().getmCitisDatasMap();
    protected Map<String, String[]> mDistrictDatasMap = WheelDate.getInstance().getmDistrictDatasMap();
    protected Map<String, String> mZipcodeDatasMap = WheelDate.getInstance().getmZipcodeDatasMap();
    private ChangeAddressCallback changeAddressCallback;
    private TextView btnOk, btnCancel;
    private View parent;
    private Activity mContext;
    private ProvinceWheelView wheelMain;

    public ChangeAddressPopupWindow(Activity context, ChangeAddressCallback changeAddressCallback) {
        super(context, R.style.Dialog_Fullscreen);
        mContext = context;
        this.changeAddressCallback = changeAddressCallback;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.activity_wheelview, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        setContentView(parent);
        setCancelable(true);

        // initView can run before wheelMain exists, because its OK listener reads wheelMain only
        // when clicked.
        initView();
        wheelMain = new ProvinceWheelView(context, parent);
        wheelMain.initDatePicker(mProvinceDatas, mProvinceIds, mCitisDatasMap, mDistrictDatasMap, mZipcodeDatasMap);
        // Dismiss when the touch is released above the popup
        parent.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                // The layout must contain a pop_layout view, because this lookup runs on every
                // touch. A release above its top edge dismisses the dialog.
                int height = parent.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Consuming every event, including ACTION_DOWN, is what lets ACTION_UP reach this
                // check.
                return true;
            }
        });
    }

    private void initView() {
        btnCancel = (TextView) parent.findViewById(R.id.btn_cancel);
        btnOk = (TextView) parent.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The address and city code come from the wheel's current selection at the moment
                // of the click.
                String address = wheelMain.getResult();
                String cityId = wheelMain.getCityCode();
                if (changeAddressCallback != null) {
                    changeAddressCallback.ChangeAddressSuccess(address, cityId);
                }
                dismiss();
            }
        });
    }
}
