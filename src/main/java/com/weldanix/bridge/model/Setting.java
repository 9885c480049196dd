/*
 * A serializable bundle of app configuration: a version code and version string, a master category
 * sequence, two picture URL strings, two flags, two Server entries, and lists of Word, Category
 * and RankStd, plus a Notice. The primitive fields default to 0 or false when never set, while
 * every object field, lists included, defaults to null. The accessors pass references straight
 * through with no copying or checks.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.List;

public class Setting implements Serializable {

	private static final long serialVersionUID = 6901729231915895878L;

	/**
	 * These are primitive ints, so an unset value reads as 0 and cannot be told apart from a real
	 * 0.
	 */
	private int versionCode;
	private int masterCategorySeq;
	private String androidAppVerStr;
	private String androidUserPictureUrl;
	private String androidMemoPictureUrl;	
	
	/**
	 * Both flags read false until set.
	 */
	private boolean openCategory;
	private boolean chatSecret;
	
	private Server masterServer;
	private Server memoServer;

	/**
	 * Unlike PushModel, these lists have no initializer, so their getters return null until a
	 * setter runs.
	 */
	private List<Word> wordList;
	private List<Category> categoryList;
	private List<RankStd> rankStdList;
	private Notice notice;	

	
	public String getAndroidUserPictureUrl() {
		return androidUserPictureUrl;
	}
	public void setAndroidUserPictureUrl(String androidUserPictureUrl) {
		this.androidUserPictureUrl = androidUserPictureUrl;
	}
	public String getAndroidMemoPictureUrl() {
		return androidMemoPictureUrl;
	}
	public void setAndroidMemoPictureUrl(String androidMemoPictureUrl) {
		this.androidMemoPictureUrl = androidMemoPictureUrl;
	}
	public List<Word> getWordList() {
		return wordList;
	}
	public void setWordList(List<Word> wordList) {
		this.wordList = wordList;
	}
	public List<RankStd> getRankStdList() {
		return rankStdList;
	}
	public void setRankStdList(List<RankStd> rankStdList) {
		this.rankStdList = rankStdList;
	}
	public boolean isOpenCategory() {
		return openCategory;
	}
	public void setOpenCategory(boolean openCategory) {
		this.openCategory = openCategory;
	}
	public Notice getNotice() {
		return notice;
	}
	public void setNotice(Notice notice) {
		this.notice = notice;
	}
	public boolean isChatSecret() {
		return chatSecret;
	}
	public void setChatSecret(boolean chatSecret) {
		this.chatSecret = chatSecret;
	}
	public Server getMemoServer() {
		return memoServer;
	}
	public void setMemoServer(Server memoServer) {
		this.memoServer = memoServer;
	}
	public int getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	public List<Category> getCategoryList() {
		return categoryList;
	}
	public void setCategoryList(List<Category> categoryList) {
		this.categoryList = categoryList;
	}
	public Server getMasterServer() {
		return masterServer;
	}
	public void setMasterServer(Server masterServer) {
		this.masterServer = masterServer;
	}
	public int getMasterCategorySeq() {
		return masterCategorySeq;
	}
	public void setMasterCategorySeq(int masterCategorySeq) {
		this.masterCategorySeq = masterCategorySeq;
	}

	public String getAndroidAppVerStr() {
		return androidAppVerStr;
	}
	public void setAndroidAppVerStr(String androidAppVerStr) {
		this.androidAppVerStr = androidAppVerStr;
	}
}
