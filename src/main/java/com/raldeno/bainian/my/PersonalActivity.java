/*
 * Shows and edits the current user's profile: avatar, birthday, sex, nickname and address. On
 * start it fetches the user, stores it in mUser and UserSingleton, and fills the views. Each field
 * tap opens a picker whose callback writes into mUser and then sends all the editable fields
 * together. The avatar goes through the picture picker, is compressed on a background thread, and
 * is then uploaded. Each success callback updates mUser and UserSingleton and redraws the views.
 */
package com.raldeno.bainian.my;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.album.PicturePickActivity;
import com.raldeno.bainian.BaseActivity;
import com.raldeno.bainian.R;
import com.raldeno.bainian.common.callback.ChangeAddressCallback;
import com.raldeno.bainian.common.callback.ChangeBirthCallback;
import com.raldeno.bainian.common.callback.ChangeNickNameCallback;
import com.raldeno.bainian.common.callback.ChangeSexCallback;
import com.raldeno.bainian.common.dialog.ChangeAddressPopupWindow;
import com.raldeno.bainian.common.dialog.ChangeBirthPopupWindow;
import com.raldeno.bainian.common.dialog.ChangeNickNamePopupWindow;
import com.raldeno.bainian.common.dialog.ChangeSexDialog;
import com.raldeno.base.imgloader.ImageUtility;
import com.raldeno.base.network.HttpCallBack;
import com.raldeno.base.network.ServerUrlEnum;
import com.raldeno.base.network.WaitingDialogControll;
import com.raldeno.base.utility.JsonUtility;
import com.raldeno.base.utility.MkIgUtility;
import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.common.util.UserSingleton;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.bean.SysUser;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * @描述 基本资料
 */

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * mUser stays null until getUserInfo succeeds. The edit handlers below use it, so onClick
	 * does nothing until then.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		initView ();
		initInstance ();
		initData ();
		initListener ();
	}
	private ImageView ivHead;
	private TextView tvBirth;
	private TextView tvSex;
	private TextView tvNickName;
	private TextView tvAddress;
	private void initView() {
		ivHead = (ImageView) findViewById(R.id.iv_head);
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		tvSex = (TextView) findViewById(R.id.tv_sex);
		tvNickName = (TextView) findViewById(R.id.tv_nickname);
		tvAddress = (TextView) findViewById(R.id.tv_address);
	}
	private void initInstance() {
	}
	private void initData() {
		setCommonTitle("基本资料");
		getUserInfo();
	}
	private void initListener() {
		ivHead.setOnClickListener(this);
		tvBirth.setOnClickListener(this);
		tvSex.setOnClickListener(this);
		tvNickName.setOnClickListener(this);
		tvAddress.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		if (mUser == null) {
			return;
		}
		switch (v.getId()) {
			case R.id.iv_head:
				selectHeadImage();
				break;
			case R.id.tv_address:
				// The address picker returns both the text and a city id; both go into mUser
				// because changeUserInfo sends cityId along with addr.
				ChangeAddressPopupWindow changeAddressPopupWindow = new ChangeAddressPopupWindow(this, new ChangeAddressCallback() {
					@Override
					public void ChangeAddressSuccess(String address,String cityId) {
						mUser.setAddr(address);
						mUser.setCityId(cityId);
						changeUserInfo();
					}
				});
				changeAddressPopupWindow.show();
				break;
			case R.id.tv_birth:
				// As with every field edit, changeUserInfo resends all of mUser's fields, so the
				// unchanged ones go out with their current values.
				ChangeBirthPopupWindow changeBirthPopupWindow = new ChangeBirthPopupWindow(this, new ChangeBirthCallback() {
					@Override
					public void ChangeBirthSuccess(String birth) {
						mUser.setBirthDay(birth);
						changeUserInfo();
					}
				});
				changeBirthPopupWindow.show();
				break;
			case R.id.tv_sex:
				ChangeSexDialog sexDialog = new ChangeSexDialog(this, new ChangeSexCallback() {
					@Override
					public void ChangeSex(String sex) {
						mUser.setSex(sex);
						changeUserInfo();
					}
				});
				sexDialog.show();
				break;
			case R.id.tv_nickname:
				ChangeNickNamePopupWindow changeNickNamePopupWindow = new ChangeNickNamePopupWindow(this, new ChangeNickNameCallback() {
					@Override
					public void ChangeNickSuccess(String nickname) {
						mUser.setNickname(nickname);
						changeUserInfo();
					}
				});
				changeNickNamePopupWindow.show();
				break;
		}
	}
	/**
	 * callAll is empty, so a failed fetch leaves mUser null, and the guard in onClick keeps every
	 * edit disabled.
	 */
	private void getUserInfo() {
		map = new HashMap<>();
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		httpTask.excutePosetRequest(ServerUrlEnum.USER_USERINFO, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				// Replaces mUser entirely with the "info" object and shares it through
				// UserSingleton before drawing.
				mUser = JsonUtility.fromBean(result, "info", SysUser.class);
				UserSingleton.getInstance().setSysUser(mUser);
				showUserInfo();
			}
		});
	}
	private void showUserInfo() {
		// When the avatar is empty, showImage is skipped and ivHead keeps the image it already
		// shows.
		ImageUtility imageUtility = new ImageUtility(R.mipmap.mr_user);
		if (!TextUtils.isEmpty(mUser.getAvatar())) {
			imageUtility.showImage(mUser.getAvatar(), ivHead);
		}
		tvBirth.setText(mUser.getBirthDay());
		tvSex.setText(mUser.getSex());
		tvNickName.setText(mUser.getNickname());
		tvAddress.setText(mUser.getAddr());
	}
	private void selectHeadImage() {
		Intent intent = new Intent(this, PicturePickActivity.class);
		// Asks the picker for one picture; onActivityResult reads the result back under
		// "choicePicture".
		intent.putExtra("pictureNum", 1);
		startActivityForResult(intent, ProjectConstant.SEL_PHOTO_REQUESTCODE);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ProjectConstant.SEL_PHOTO_REQUESTCODE && data != null && data.getStringArrayListExtra("choicePicture") != null) {
			selImage = data.getStringArrayListExtra("choicePicture");
			// Only the first chosen path is used; an empty list or an empty path starts nothing.
			if (selImage != null && selImage.size() > 0) {
				imagePath = selImage.get(0);
				if (!TextUtils.isEmpty(imagePath)) {
					bitCompre();
				}
			}
		}
	}
	private ArrayList<String> selImage;
	private String imagePath;
	/**
	 * Compresses the chosen image into a new file off the UI thread, showing a waiting dialog, and
	 * then uploads it from onPostExecute on the UI thread.
	 */
	private void bitCompre() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				WaitingDialogControll.showWaitingDialog(context);
			}
			@Override
			protected Void doInBackground(Void... params) {
				String path = null;
				Bitmap bit = MkIgUtility.compressImageFromFile(imagePath);
				if (bit != null) {
					MkIgUtility iu = new MkIgUtility(context);
					File file = iu.BitmapToFile(bit);
					if (file.exists()) {
						path = file.getAbsolutePath();
					}
					// The bitmap is recycled once it has been written, whether or not the file
					// exists.
					bit.recycle();
				}
				// imagePath now holds the compressed file's path, or null if decoding failed or
				// the file is missing; UploadUserImage reads it afterwards.
				imagePath = path;
				return null;
			}
			@Override
			protected void onPostExecute(Void aVoid) {
				super.onPostExecute(aVoid);
				WaitingDialogControll.dismissWaitingDialog();
				UploadUserImage();
			}
		}.execute();
	}
	/**
	 * Sends imagePath as the multipart "file" field. On success only the avatar is taken from the
	 * response's "info", and the other fields of mUser are kept.
	 */
	private void UploadUserImage() {
		map = new HashMap<>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		HashMap<String, Object> filemap = new HashMap<>();
		filemap.put("file", imagePath);
		httpTask.excutePosetRequest(ServerUrlEnum.UPLOAD_USERIMAGE, map, filemap, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				JSONObject object = JSON.parseObject(result);
				mUser.setAvatar(JsonUtility.fromString(object.getString("info"), "avatar"));
				UserSingleton.getInstance().setSysUser(mUser);
				showUserInfo();
			}
		});
	}
	/**
	 * Request keys differ from the getter names (nickName, birthday, addr). The server's "info"
	 * object then replaces mUser, so the views show what the server stored.
	 */
	private void changeUserInfo() {
		map = new HashMap<>();
		map.put("clientId", SharedPreferencesUtil.get(context, "ucode"));
		map.put("token", SharedPreferencesUtil.get(context, "token"));
		map.put("nickName", mUser.getNickname());
		map.put("birthday", mUser.getBirthDay());
		map.put("sex", mUser.getSex());
		map.put("addr", mUser.getAddr());
		map.put("cityId",mUser.getCityId());
		httpTask.excutePosetRequest(ServerUrlEnum.CHANGE_USERINFO, map, true, new HttpCallBack() {
			@Override
			public void callAll() {
			}
			@Override
			public void callSuccess(String result) {
				mUser = JsonUtility.fromBean(result, "info", SysUser.class);
				UserSingleton.getInstance().setSysUser(mUser);
				showUserInfo();
			}
		});
	}
	/**
	 * The profile being edited, filled by getUserInfo and replaced after each change request
	 * succeeds.
	 */
	private SysUser mUser;
}
