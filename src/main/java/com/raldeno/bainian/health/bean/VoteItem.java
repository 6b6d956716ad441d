/*
 * Plain data holder for one vote option, with an id, a voteId, a title and its own count voteNum,
 * which is 0 until set.
 */
package com.raldeno.bainian.health.bean;

/**
 * 投票选项.
 */
public class VoteItem {
	private String id;
	private String voteId;
	private String title;
	private int voteNum;
	
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	public void setVoteId(String voteId) {
		this.voteId = voteId;
	}
	public String getVoteId() {
		return voteId;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	public int getVoteNum() {
		return voteNum;
	}
}
