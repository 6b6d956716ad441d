/*
 * Posts to a ServerUrlEnum's address on a new thread. The body is a url-encoded form, or multipart
 * when files are given, with each file streamed from its path. The whole body is built in memory
 * before the connection output opens. The response, or null on an I/O error, is posted to the main
 * thread. There the waiting dialog closes and deliver turns the response into callSuccess or a
 * toast, followed by callAll.
 */
package com.raldeno.base.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raldeno.base.file.FileUtil;
import com.raldeno.base.log.RaldenoLogger;
import com.raldeno.base.utility.ToastUtility;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求: 表单 POST(可带文件), 在子线程执行, 回调在主线程.
 * 返回体 {"code":0,"msg":"","info":...}: code 为 0 时 callSuccess, 否则提示 msg; 最后都调用 callAll.
 */
public class HttpTask {

	/**
	 * This boundary separates every multipart part, and with "--" appended it closes the body.
	 */
	private static final String BOUNDARY = "----RaldenoFormBoundary7MA4YWxk";
	/**
	 * Main-thread handler shared by all instances. Every callback runs through it.
	 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private Context context;

	public HttpTask(Context context) {
		this.context = context;
	}

	/**
	 * Shortcut with no files, so the body is always a url-encoded form.
	 */
	public void excutePosetRequest(ServerUrlEnum url, Map<String, ?> params, boolean showDialog, HttpCallBack callBack) {
		excutePosetRequest(url, params, null, showDialog, callBack);
	}

	/**
	 * @param files 文件参数, 值为本地文件路径; 为空时按普通表单提交
	 */
	public void excutePosetRequest(final ServerUrlEnum url, final Map<String, ?> params,
			final HashMap<String, Object> files, boolean showDialog, final HttpCallBack callBack) {
		// 等待框只在页面中显示(Service 中不显示)
		final boolean dialog = showDialog && context instanceof Activity;
		// The dialog is shown before the thread starts and dismissed in the main-thread callback,
		// so it stays up for the whole request.
		if (dialog) {
			WaitingDialogControll.showWaitingDialog(context);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// On IOException, body stays null, which deliver reports as a connection failure
				// toast.
				String body = null;
				try {
					body = post(url.getMethod(), params, files);
				} catch (IOException e) {
					RaldenoLogger.e("HttpTask", url.getMethod() + " " + e);
				}
				// Copied into a final local so the inner Runnable can capture it.
				final String result = body;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog) {
							WaitingDialogControll.dismissWaitingDialog();
						}
						deliver(result, callBack);
					}
				});
			}
		}).start();
	}

	private void deliver(String result, HttpCallBack callBack) {
		JSONObject object = null;
		try {
			// A body that is not JSON, such as an HTML error page, is logged and then treated like
			// no response.
			object = result == null ? null : JSON.parseObject(result);
		} catch (RuntimeException e) {
			RaldenoLogger.e("HttpTask", "not json: " + result);
		}
		if (object == null) {
			ToastUtility.showToast(context, "网络连接失败，请稍后重试");
		} else if (object.getIntValue("code") == 0) {
			callBack.callSuccess(result);
		} else {
			ToastUtility.showToast(context, object.getString("msg"));
		}
		// Placed after all branches, so it runs once per request whatever the outcome.
		callBack.callAll();
	}

	private static String post(String url, Map<String, ?> params, Map<String, Object> files) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setRequestMethod("POST");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Only null files selects the url-encoded form. An empty files map still builds a
		// multipart body holding just the text fields and the closing boundary.
		if (files == null) {
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			StringBuilder form = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					// Null values are skipped entirely rather than sent as the text "null".
					if (e.getValue() == null) {
						continue;
					}
					// {a=1, b="x y"} encodes as a=1&b=x+y. Pairs follow the map's iteration order,
					// and the "&" goes before every pair but the first.
					form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
							.append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
				}
			}
			bytes.write(form.toString().getBytes("UTF-8"));
		} else {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(bytes);
			if (params != null) {
				for (Map.Entry<String, ?> e : params.entrySet()) {
					if (e.getValue() != null) {
						// Produces "--boundary", a Content-Disposition line with the field name, a
						// blank line, then the UTF-8 value and CRLF.
						part(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n");
						out.write(String.valueOf(e.getValue()).getBytes("UTF-8"));
						out.writeBytes("\r\n");
					}
				}
			}
			for (Map.Entry<String, Object> e : files.entrySet()) {
				if (e.getValue() == null) {
					continue;
				}
				// String.valueOf turns a String path or a File into a path. Only the file's short
				// name goes into filename.
				File file = new File(String.valueOf(e.getValue()));
				part(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\"" + file.getName()
						+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				// copy closes the file stream but not out, so later parts keep writing into the
				// same buffer.
				FileUtil.copy(new FileInputStream(file), out);
				out.writeBytes("\r\n");
			}
			out.writeBytes("--" + BOUNDARY + "--\r\n");
		}
		// The body is fully buffered before sending, so a large file sits in memory whole before
		// any byte goes out.
		OutputStream os = conn.getOutputStream();
		bytes.writeTo(os);
		os.close();
		// getInputStream throws IOException for HTTP codes of 400 and up. That surfaces as a null
		// body in the worker thread.
		String response = FileUtil.read(conn.getInputStream());
		conn.disconnect();
		return response;
	}

	/**
	 * Writes the boundary line, then the part's headers. writeBytes keeps only each char's low
	 * byte, which suits the ASCII boundary, while the header goes through UTF-8 so non-ASCII field
	 * or file names keep their bytes.
	 */
	private static void part(DataOutputStream out, String header) throws IOException {
		out.writeBytes("--" + BOUNDARY + "\r\n");
		out.write(header.getBytes("UTF-8"));
	}
}
