/*
 * Builds and submits a traditional-medicine order in one of two modes picked by a radio group:
 * mode 0 uploads up to nine prescription photos, mode 1 sends a list of medicines added through a
 * popup. At start it loads the medicine categories into a grid and preselects the first one.
 * Submitting checks login, then the content for the current mode, then the category, then
 * compresses the chosen images on a background task and only afterwards posts the order. On
 * success it opens the new order's detail screen and resets the form. The imageUrls list is shared
 * by the picker result, the photo grid, compression and upload.
 */
package com.raldeno.bainian.medicine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.AddMedicineCallback;
import com.raldeno.bainian.common.dialog.AddmedicinePopupWindow;
import com.raldeno.bainian.medicine.adapter.MedicineAdapter;
import com.raldeno.bainian.medicine.adapter.MedicineTypeAdapter;
import com.raldeno.bainian.medicine.bean.Medicine;
import com.raldeno.base.file.FileUtil;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.network.WaitingDialogControll;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MkIgUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.base.utility.UserLoginUtility;
import com.raldeno.base.view.MyGridView;
import com.raldeno.base.view.MyListView;
import com.raldeno.common.adapter.ImageAdapter;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.market.bean.MallCategory;
import com.raldeno.market.marketenum.CategotyTypeEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MedicineActivity extends BaseActivity implements View.OnClickListener, ImageAdapter.EmptyImageListener {

    private RadioGroup rgType;
    private RadioButton rbPrescription;
    private RadioButton rbMedicine;
    private EditText etMemo;
    private MyGridView gvCat;
    private RelativeLayout rlPrescription;
    private ImageView ivSelPhoto;
    private MyGridView gvSelPhoto;
    private LinearLayout llMedicine;
    private MyListView lvMedicine;


    private Context mContext;

    private Bitmap bitmap;
    private LinearLayout llAdd;
    private TextView tvPrescriptionOk;

    /**
     * Paths of chosen pictures; after compression the same list holds the compressed files' paths,
     * which addOrder uploads.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private ArrayList<Medicine> medicineList;
    private MedicineAdapter medicineAdapter;
    private List<MallCategory> mCategotyList;
    private MedicineTypeAdapter mTypeAdapter;


    private String memo;
    /**
     * Mode switch: 0 means prescription photos, 1 means a medicine list; the radio listener sets
     * it and addOrder branches on it.
     */
    private int paymentType;//结算方式
    /**
     * Category id taken from the tapped grid item, or from the first loaded category; submission
     * is refused while it is empty.
     */
    private String traditionalType;

    /**
     * Recomputed in selectImage as the number of free photo slots, then passed to the picker.
     */
    private int maxImageSize;
    private String type;
    /**
     * Directory deleted when the activity is destroyed.
     */
    private static final String IMAGE_CACHE = Environment.getExternalStorageDirectory().getPath() + "/bnyt/image_cache/";


    private AddmedicinePopupWindow addmedicinePopupWindow;
    private ImageAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicine);
        mContext = this;

        initView();
        initInstance();
        initData();
        initListener();
    }

    private void initView() {
        rgType = (RadioGroup) findViewById(R.id.rg_type);
        rbPrescription = (RadioButton) findViewById(R.id.rb_prescription);
        rbMedicine = (RadioButton) findViewById(R.id.rb_medicine);
        etMemo = (EditText) findViewById(R.id.et_memo);
        gvCat = (MyGridView) findViewById(R.id.gv_cat);
        rlPrescription = (RelativeLayout) findViewById(R.id.rl_prescription);
        ivSelPhoto = (ImageView) findViewById(R.id.iv_sel_photo);
        gvSelPhoto = (MyGridView) findViewById(R.id.gv_sel_photo);

        llMedicine = (LinearLayout) findViewById(R.id.ll_medicine);
        lvMedicine = (MyListView) findViewById(R.id.lv_medicine);
        llAdd = (LinearLayout) findViewById(R.id.ll_add);
        tvPrescriptionOk = (TextView) findViewById(R.id.tv_prescription_ok);

        initAdapter();
    }

    /**
     * Both adapters start on empty lists; the category grid is filled later through setList when
     * the server answers.
     */
    private void initAdapter() {
        mCategotyList = new ArrayList<>();
        mTypeAdapter = new MedicineTypeAdapter(mContext, mCategotyList);
        gvCat.setAdapter(mTypeAdapter);

        medicineList = new ArrayList<>();
        medicineAdapter = new MedicineAdapter(mContext, medicineList);
        lvMedicine.setAdapter(medicineAdapter);
    }


    private void initInstance() {
        maxImageSize = 9;
        // The drug category level is both the query for the category list and the order's type
        // field.
        type = CategotyTypeEnum.CLASS_DRUG.getLevel();
        paymentType = 0;
    }


    private void initData() {
        setCommonTitle("中药到家");
        getMedicineType();
    }


    private void initListener() {
        // Switching mode also swaps which panel is visible, so the form always matches the
        // paymentType that will be sent.
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_prescription:
                        paymentType = 0;
                        showPrescription();
                        break;
                    case R.id.rb_medicine:
                        paymentType = 1;
                        showMedicine();
                        break;
                }
            }
        });

        gvCat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped category becomes the order's category and the adapter is told which
                // position to mark.
                MallCategory category = (MallCategory) parent.getAdapter().getItem(position);
                traditionalType = category.getCategoryId();
                mTypeAdapter.setNowPos(position);
            }
        });

        ivSelPhoto.setOnClickListener(this);
        llAdd.setOnClickListener(this);
        tvPrescriptionOk.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_sel_photo) {
            selectImage();
        } else if (v.getId() == R.id.ll_add) {
            // A new popup is made on every tap; the field keeps the latest one so onActivityResult
            // can hand the chosen unit back to it. Each added medicine is appended and pushed to
            // the list adapter.
            addmedicinePopupWindow = new AddmedicinePopupWindow(this, new AddMedicineCallback() {
                @Override
                public void AddMedicineSuccess(Medicine medicine) {
                    medicineList.add(medicine);
                    medicineAdapter.setList(medicineList);
                }

                @Override
                public void OnSelUnit() {
                    Intent intent = new Intent(mContext, SelUnitActivity.class);
                    startActivityForResult(intent, ProjectConstant.SEL_UNIT_REQUESTCODE);
                }
            });
            addmedicinePopupWindow.show();
        } else if (v.getId() == R.id.tv_prescription_ok) {
            // An empty stored ucode is treated as not logged in and shows the login dialog instead
            // of submitting.
            if (TextUtils.isEmpty(SharedPreferencesUtil.get(mContext, "ucode"))) {
                UserLoginUtility.showLoginDialog(this, null);
            } else {
                memo = etMemo.getText().toString();

                // Mode 0 needs at least one photo and mode 1 at least one medicine; each failing
                // check shows a toast and returns before the category check.
                if (paymentType == 0) {
                    if (imageUrls == null || imageUrls.size() == 0) {
                        ToastUtility.showToast(mContext, "请上传图片");
                        return;
                    }
                } else if (paymentType == 1) {
                    if (medicineList == null || medicineList.size() == 0) {
                        ToastUtility.showToast(mContext, "请添加选项");
                        return;
                    }
                }

                if (TextUtils.isEmpty(traditionalType)) {
                    ToastUtility.showToast(mContext, "请选择类型");
                } else {
                    // Compression runs first and calls addOrder when it ends, so the upload always
                    // uses the compressed files.
                    bitCompre();
                }
            }
        }
    }


    private void showPrescription() {
        rlPrescription.setVisibility(View.VISIBLE);
        llMedicine.setVisibility(View.GONE);
    }


    private void showMedicine() {
        rlPrescription.setVisibility(View.GONE);
        llMedicine.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picked paths are appended to those already chosen, skipping empty ones; the add button
        // is hidden and the grid rebuilt.
        if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE) {
            if (data != null) {
                if (data.getStringArrayListExtra("choicePicture") != null) {
                    ArrayList<String> selImage = data
                            .getStringArrayListExtra("choicePicture");

                    ivSelPhoto.setVisibility(View.GONE);
                    gvSelPhoto.setVisibility(View.VISIBLE);

                    for (String imagePath : selImage) {
                        if (!TextUtils.isEmpty(imagePath)) {
                            imageUrls.add(imagePath);
                        }
                    }
                    setAdapter();
                }
            }
        } else if (requestCode == ProjectConstant.SEL_UNIT_REQUESTCODE) {
            // Only a matching result code passes the chosen unit category to the open popup.
            if (resultCode == ProjectConstant.SEL_UNIT_RESULTCODE) {
                addmedicinePopupWindow.setCategory((MallCategory) data.getSerializableExtra("unitType"));
            }
        }
    }

    /**
     * A new adapter is built on every change rather than notifying the old one; this activity
     * listens for empty-slot taps and deletions.
     */
    private void setAdapter() {
        mAdapter = new ImageAdapter(mContext, imageUrls, true);
        mAdapter.addEmptyImageListener(this);
        gvSelPhoto.setAdapter(mAdapter);
    }

    @Override
    public void onEmptyImageClick() {
        selectImage();
    }

    @Override
    public void onImageDel(int pos) {
        // Deletion removes by position and rebuilds the grid so positions stay in step with the
        // list.
        imageUrls.remove(pos);
        setAdapter();
    }

    private void selectImage() {
        // Example: with 3 photos chosen the picker may return 6 more; with 9 chosen a toast is
        // shown and the picker is not opened.
        maxImageSize = 9 - imageUrls.size();
        if (maxImageSize == 0) {
            ToastUtility.showToast(context, "您最多选择9张图片");
        } else {
            Intent intent = new Intent(this, PicturePickActivity.class);
            intent.putExtra("pictureNum", maxImageSize);
            startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
        }

    }


    /**
     * Posts the category type, reads info.firstCategoryList into a new list and hands it to the
     * grid adapter.
     */
    private void getMedicineType() {
        map = new HashMap<>();
        map.put("categoryType", CategotyTypeEnum.CLASS_DRUG.getLevel());

        httpTask.excutePosetRequest(ServerUrlEnum.CATEGORY_FIRST, map, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {

                JSONObject object = JSON.parseObject(result);

                mCategotyList = JsonUtility.fromList(object.getString("info"), "firstCategoryList", MallCategory.class);
                mTypeAdapter.setList(mCategotyList);

                // A non-empty list preselects its first category, so the order can be sent without
                // tapping the grid.
                if (mCategotyList != null && mCategotyList.size() > 0) {
                    traditionalType = mCategotyList.get(0).getCategoryId();
                }

            }
        });
    }

    /**
     * Common fields come from stored preferences and the form. Mode 0 fills a file map keyed
     * image0, image1 and so on; mode 1 sends no file map and serialises the medicines with
     * fastjson into goodsList.
     */
    private void addOrder() {
        map = new HashMap<>();
        HashMap<String, Object> filemap = null;

        map.put("token", SharedPreferencesUtil.get(mContext, "token"));
        map.put("clientId", SharedPreferencesUtil.get(mContext, "ucode"));
        map.put("type", type);
        map.put("memo", memo);
        map.put("cityId", SharedPreferencesUtil.get(mContext, "cityId"));
        map.put("paymentType", paymentType);
        map.put("traditionalType", traditionalType);
        map.put("phone", SharedPreferencesUtil.get(mContext, "userPhone"));


        //处方图片处理
        if (paymentType == 0) {
            filemap = new HashMap<>();
            if (imageUrls != null && imageUrls.size() > 0) {
                for (int i = 0; i < imageUrls.size(); i++) {
                    filemap.put("image" + i, imageUrls.get(i));
                }
            }
        } else if (paymentType == 1) {//商品选项处理
            JSONArray medicionArray = new JSONArray();
            for (Medicine medicine : medicineList) {
                medicionArray.add(medicine);
            }
            map.put("goodsList", medicionArray.toString());
        }

        httpTask.excutePosetRequest(ServerUrlEnum.MEDICION_ADD_ORDER, map, filemap, true, new HttpCallBack() {
            @Override
            public void callAll() {

            }

            @Override
            public void callSuccess(String result) {
                ToastUtility.showToast(mContext, "添加订单成功");

                // The response's info field is the new order id, passed to the detail screen as id
                // before the form is reset.
                String orderId = JsonUtility.fromString(result, "info");

                Intent intent = new Intent(mContext, MedicineOrderDetailActivity.class);
                intent.putExtra("id", orderId);
                startActivity(intent);

                clearData();
            }
        });
    }


    private void clearData() {
        // Checking the prescription button fires the radio listener when the check changes, which
        // sets paymentType to 0 and shows the photo panel; the category choice is kept.
        rbPrescription.setChecked(true);
        etMemo.setText("");
        imageUrls.clear();
        ivSelPhoto.setVisibility(View.VISIBLE);
        gvSelPhoto.setVisibility(View.GONE);
        // A fresh list and adapter replace the old ones, so the popup callback appends to the new
        // list from now on.
        medicineList = new ArrayList<>();
        medicineAdapter = new MedicineAdapter(mContext, medicineList);
        lvMedicine.setAdapter(medicineAdapter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        // The image cache directory is removed with the activity; bitmap is recycled first if one
        // is held.
        FileUtil.deleteDirectory(IMAGE_CACHE);
    }


    /**
     * An AsyncTask shows a waiting dialog on the UI thread, compresses in the background, then
     * dismisses the dialog and calls addOrder back on the UI thread.
     */
    private void bitCompre() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                WaitingDialogControll.showWaitingDialog(mContext);
            }

            @Override
            protected Void doInBackground(Void... params) {

                // ArrayList.remove(Object) drops the first "local" entry, if one is present.
                if (imageUrls.contains("local")) {
                    imageUrls.remove("local");
                }

                ArrayList<String> listPic = new ArrayList<String>();
                // 压缩所有已选图片
                for (int i = 0; i < imageUrls.size(); i++) {
                    String path = null;
                    if (imageUrls.get(i) != null
                            && imageUrls.get(i).length() > 0) {
                        Bitmap bit = MkIgUtility.compressImageFromFile(imageUrls
                                .get(i));
                        if (bit != null) {
                            MkIgUtility iu = new MkIgUtility(context);
                            File file = iu.BitmapToFile(bit);
                            if (file.exists()) {
                                path = file.getAbsolutePath();
                            }
                            listPic.add(path);
                            bit.recycle();
                        }

                    }

                }

                // 设置图片了
                imageUrls.clear();
                imageUrls.addAll(listPic);

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                WaitingDialogControll.dismissWaitingDialog();
                addOrder();
            }
        }.execute();
    }
}
