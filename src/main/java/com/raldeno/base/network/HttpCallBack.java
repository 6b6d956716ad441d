package com.raldeno.base.network;

/**
 * 网络请求回调, 两个方法都在主线程执行.
 */
public interface HttpCallBack {

	/** 服务器返回成功(code 为 0)时调用, 参数为完整的返回体 */
	void callSuccess(String result);

	/** 每次请求结束后都会调用(成功、失败、网络异常) */
	void callAll();
}
