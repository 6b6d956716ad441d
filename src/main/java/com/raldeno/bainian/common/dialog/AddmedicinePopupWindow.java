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
import com.raldeno.bainian.common.callback.AddMedicineCallback;
import com.raldeno.bainian.medicine.bean.Medicine;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.market.bean.MallCategory;

/**
 * A full-screen dialog that collects a medicine name, quantity and unit, and passes them to a
 * callback as a new Medicine. Tapping the unit label only asks the callback to choose a unit. The
 * caller then shows its choice by calling setCategory, which writes the category name into that
 * label. On OK, the name and quantity must be non-empty. The unit falls back to "g", the Medicine
 * is built and handed over, and the dialog dismisses. Cancel, or releasing a touch above the
 * panel, closes it without notifying.
 */
public class AddmedicinePopupWindow extends Dialog {

    private Medicine medicine;
    private MallCategory category;
    private EditText etName, etNum;
    private TextView tvUnit, tvOk, tvCancel;
    private LinearLayout popLayout;
    private View parent;
    private Context mContext;
    private AddMedicineCallback addMedicineCallback;
    private String name, num, unit;

    public AddmedicinePopupWindow(Context mContext, AddMedicineCallback addMedicineCallback) {
        super(mContext, R.style.Dialog_Fullscreen);
        this.mContext = mContext;
        this.addMedicineCallback = addMedicineCallback;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        parent = inflater.inflate(R.layout.dialog_add_medicine, null);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        this.getWindow().setBackgroundDrawable(dw);
        setContentView(parent);
        setCancelable(true);
        popLayout = (LinearLayout) this.findViewById(R.id.pop_layout);
        AlphaAnimation aa = new AlphaAnimation(0, 1);
        aa.setDuration(300);
        popLayout.setAnimation(aa);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        initView();
        // Dismiss when the touch is released above the popup
        parent.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                int height = parent.findViewById(R.id.pop_layout)
                        .getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Both values are measured from the top of parent, so a release above the
                    // panel's top edge counts as outside.
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes ACTION_DOWN, so this view also receives the ACTION_UP
                // that is checked above.
                return true;
            }
        });

    }

    private void initView() {
        etName = (EditText) parent.findViewById(R.id.et_name);
        etNum = (EditText) parent.findViewById(R.id.et_num);
        tvUnit = (TextView) parent.findViewById(R.id.tv_unit);
        tvOk = (TextView) parent.findViewById(R.id.tv_ok);
        tvCancel = (TextView) parent.findViewById(R.id.tv_cancel);

        // The dialog does not pick a unit itself; the callback must respond, usually by calling
        // setCategory.
        tvUnit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addMedicineCallback != null) {
                    addMedicineCallback.OnSelUnit();
                }
            }
        });
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = etName.getText().toString();
                num = etNum.getText().toString();
                unit = tvUnit.getText().toString();
                // The name is checked before the quantity, so if both are empty only the name
                // toast appears.
                if (TextUtils.isEmpty(name)) {
                    ToastUtility.showToast(mContext, "请输入药品名称");
                } else if (TextUtils.isEmpty(num)) {
                    ToastUtility.showToast(mContext, "请输入数量");
                } else {
                    // The unit is read from the label text. For example, if setCategory was never
                    // called and the label is empty, the spec becomes "g".
                    if (TextUtils.isEmpty(unit)) {
                        unit = "g";
                    }
                    medicine = new Medicine();
                    // The entered name is stored as the goods id, and the quantity is stored as
                    // the raw string with no parsing.
                    medicine.setGoodsId(name);
                    medicine.setQuantity(num);
                    medicine.setSpec(unit);
                    if (addMedicineCallback != null) {
                        addMedicineCallback.AddMedicineSuccess(medicine);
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

    /**
     * category must be non-null. Only its name is shown here, and the stored field is not read
     * anywhere else in this class.
     */
    public void setCategory(MallCategory category) {
        this.category = category;
        tvUnit.setText(category.getName());
    }
}
