/*
 * Plain data holder for a post's vote: a title, a type code, a total count and the option list.
 * voteNum defaults to 0 and is stored apart from the options' own counts, so nothing here keeps it
 * equal to their sum.
 */
package com.raldeno.bainian.health.bean;

import java.util.ArrayList;

/**
 * 投票; type "0" 单选, voteNum 总票数.
 */
public class Vote {
	private String title;
	private String type;
	private int voteNum;
	private ArrayList<VoteItem> voteItemList;
	
	public void setTitle(String title) {
		this.title = title;
	}
	public String getTitle() {
		return title;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getType() {
		return type;
	}
	public void setVoteNum(int voteNum) {
		this.voteNum = voteNum;
	}
	public int getVoteNum() {
		return voteNum;
	}
	public void setVoteItemList(ArrayList<VoteItem> voteItemList) {
		this.voteItemList = voteItemList;
	}
	public ArrayList<VoteItem> getVoteItemList() {
		return voteItemList;
	}
}
