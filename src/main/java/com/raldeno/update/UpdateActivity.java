/*
 * Screen that offers a new app version, reading the download url, the version number and a
 * must-update flag from its intent. Update now downloads the package on a worker thread into app
 * storage, posts percent progress back to the UI, then opens the system installer through a
 * FileProvider uri. The downloading flag is set and cleared only on the UI thread and stops a
 * second download from starting.
 */
package com.raldeno.update;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.raldeno.base.utility.SharedPreferencesUtil;
import com.raldeno.base.utility.ToastUtility;
import com.raldeno.constant.ProjectConstant;
import com.raldeno.main.BaseActivity;
import com.raldeno.mylibrary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本提示：更新则下载安装包并打开安装；忽略则记下该版本（强制更新不可忽略）
 */
public class UpdateActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUpdate;
    private ProgressBar pbUpdate;

    private String mUrl;
    private int mVer;
    private boolean mustUpdate;
    private boolean downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        mUrl = getIntent().getStringExtra("url");
        // Defaults to 0 when the extra is missing, and that value then names both the message and
        // the saved file update_0.apk.
        mVer = getIntent().getIntExtra("ver", 0);
        mustUpdate = getIntent().getBooleanExtra("mustUpdate", false);

        ((TextView) findViewById(R.id.tv_update_msg)).setText(
                mustUpdate ? "发现新版本(" + mVer + ")，需要更新后才能继续使用" : "发现新版本(" + mVer + ")，是否更新？");
        tvUpdate = (TextView) findViewById(R.id.tv_update_now);
        pbUpdate = (ProgressBar) findViewById(R.id.pb_update);
        tvUpdate.setOnClickListener(this);
        findViewById(R.id.tv_update_ignore).setOnClickListener(this);
        findViewById(R.id.tv_update_later).setOnClickListener(this);
        if (mustUpdate) {
            findViewById(R.id.tv_update_ignore).setVisibility(View.GONE);
            findViewById(R.id.tv_update_later).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_update_now:
                // Repeated taps during a download are dropped; the UI callback at the end of
                // download clears the flag.
                if (!downloading) {
                    download();
                }
                break;
            case R.id.tv_update_ignore:
                // Stored as text under NEW_IGNORE_VERSION before the screen closes.
                SharedPreferencesUtil.save(this, ProjectConstant.NEW_IGNORE_VERSION, String.valueOf(mVer));
                finish();
                break;
            case R.id.tv_update_later:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // 强制更新不能返回
        if (!mustUpdate) {
            super.onBackPressed();
        }
    }

    private void download() {
        downloading = true;
        tvUpdate.setText("正在下载…");
        pbUpdate.setVisibility(View.VISIBLE);
        // External app storage comes first, but getExternalFilesDir returns null when shared
        // storage is unavailable, so the internal cache dir is the fallback.
        File dir = getExternalFilesDir(null);
        if (dir == null) {
            dir = getCacheDir();
        }
        // The file is named by version, so downloading the same version again writes over the
        // earlier file.
        final File apk = new File(dir, "update_" + mVer + ".apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(mUrl).openConnection();
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(30000);
                    // Any other status leaves ok false, so the UI shows the failure toast instead
                    // of installing.
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        // This is -1 when the server sends no length, and the percent then stays 0
                        // for the whole download.
                        final int total = conn.getContentLength();
                        InputStream in = conn.getInputStream();
                        OutputStream out = new FileOutputStream(apk);
                        byte[] buf = new byte[8192];
                        int n, done = 0, shown = -1;
                        while ((n = in.read(buf)) != -1) {
                            out.write(buf, 0, n);
                            done += n;
                            // The multiply is done in long so that large files do not overflow
                            // int; at 30,000,000 bytes done, done * 100 would pass the int range.
                            // With a total of 20,000,000 and 5,000,000 done, the result is 25.
                            final int percent = total > 0 ? (int) (done * 100L / total) : 0;
                            // 只在百分比变了时刷新进度条
                            if (percent != shown) {
                                // Remembering the last posted value limits UI posts to one per
                                // percent step instead of one per 8 KB buffer.
                                shown = percent;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        pbUpdate.setProgress(percent);
                                    }
                                });
                            }
                        }
                        out.close();
                        in.close();
                        // Reached only after the stream ends; any exception above skips it and
                        // leads to the failure toast.
                        ok = true;
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = ok;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Reset on the UI thread before the install or the toast, so a failed
                        // download can be retried from the same button.
                        downloading = false;
                        tvUpdate.setText("立即更新");
                        pbUpdate.setVisibility(View.GONE);
                        if (success) {
                            install(apk);
                        } else {
                            ToastUtility.showToast(UpdateActivity.this, "下载失败，请稍后重试");
                        }
                    }
                });
            }
        }).start();
    }

    // 打开系统安装界面
    private void install(File apk) {
        // The authority must match a FileProvider declared for this package whose paths cover the
        // chosen directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
        // With mustUpdate the screen stays open, so returning from the installer shows it again.
        if (!mustUpdate) {
            finish();
        }
    }
}
