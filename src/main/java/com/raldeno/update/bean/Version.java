/*
 * Holds the latest version info as three strings (version, type and download url), set as received
 * with no parsing or comparison here.
 */
package com.raldeno.update.bean;

/**
 * 最新版本; sysVersioin is spelled as the server sends it.
 */
public class Version {
	private String sysVersioin;
	private String sysType;
	private String sysUrl;
	
	public void setSysVersioin(String sysVersioin) {
		this.sysVersioin = sysVersioin;
	}
	public String getSysVersioin() {
		return sysVersioin;
	}
	public void setSysType(String sysType) {
		this.sysType = sysType;
	}
	public String getSysType() {
		return sysType;
	}
	public void setSysUrl(String sysUrl) {
		this.sysUrl = sysUrl;
	}
	public String getSysUrl() {
		return sysUrl;
	}
}
