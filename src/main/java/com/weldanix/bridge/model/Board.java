/*
 * Serializable post record with plain accessors, so a post can travel in an Intent extra or a
 * Bundle. Besides the server fields, it carries per-row UI flags, so a list adapter can keep row
 * state on the item as views are recycled.
 */
package com.weldanix.bridge.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A community post. createdAt is in epoch seconds. hasLiked and hasScraped are 1 when the
 * session user liked or scraped the post, else 0; liked and scraped are set when another user's
 * like or scrap of it is relayed. isNew, moreViewClicked and selectedGallery are
 * list row state kept on the item.
 */
public class Board implements Serializable {
	/**
	 * Fixed so that serialized posts stay readable after fields are added. Changing it makes
	 * previously serialized posts fail to deserialize.
	 */
	private static final long serialVersionUID = -2554039344809177577L;

	/**
	 * Every boxed Integer and Long field reads null when unset, so a caller must check before
	 * unboxing or comparing with ==.
	 */
	private Integer boardSeq;
	private Integer userSeq;
	private Integer categorySeq;
	/**
	 * 1 is a photo post.
	 */
	private Integer boardType;
	private User user;
	private String content;
	/**
	 * Seconds, not milliseconds, so multiply by 1000 before building a Date.
	 */
	private Long createdAt;
	/**
	 * 3 or more means the post was reported away and is shown hidden.
	 */
	private Integer reportCount;
	private Integer likedCount;
	private Integer scrapCount;
	/**
	 * Counts replies too.
	 */
	private Integer commentCount;
	/**
	 * hasLiked and hasScraped are Integer flags, while liked and scraped are separate booleans. No
	 * setter updates the other field, so the two pairs can disagree.
	 */
	private Integer hasLiked;
	private Integer hasScraped;
	private boolean liked;
	private boolean scraped;
	/**
	 * Starts empty. Callers cast it to ArrayList, so the setter must get one.
	 */
	private List<BoardFile> fileList = new ArrayList<BoardFile>();
	/**
	 * Starts empty rather than null.
	 */
	private List<BoardComment> commentList = new ArrayList<BoardComment>();
	/**
	 * The accessors are isNew and setNew.
	 */
	private boolean isNew = false;
	private boolean moreViewClicked;
	/**
	 * Null until a gallery page is selected.
	 */
	private Integer selectedGallery;

	public Integer getBoardSeq() {
		return boardSeq;
	}
	public void setBoardSeq(Integer boardSeq) {
		this.boardSeq = boardSeq;
	}
	public Integer getUserSeq() {
		return userSeq;
	}
	public void setUserSeq(Integer userSeq) {
		this.userSeq = userSeq;
	}
	public Integer getCategorySeq() {
		return categorySeq;
	}
	public void setCategorySeq(Integer categorySeq) {
		this.categorySeq = categorySeq;
	}
	public Integer getBoardType() {
		return boardType;
	}
	public void setBoardType(Integer boardType) {
		this.boardType = boardType;
	}
	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public Long getCreatedAt() {
		return createdAt;
	}
	public void setCreatedAt(Long createdAt) {
		this.createdAt = createdAt;
	}
	public Integer getReportCount() {
		return reportCount;
	}
	public void setReportCount(Integer reportCount) {
		this.reportCount = reportCount;
	}
	public Integer getLikedCount() {
		return likedCount;
	}
	public void setLikedCount(Integer likedCount) {
		this.likedCount = likedCount;
	}
	public Integer getScrapCount() {
		return scrapCount;
	}
	public void setScrapCount(Integer scrapCount) {
		this.scrapCount = scrapCount;
	}
	public Integer getCommentCount() {
		return commentCount;
	}
	public void setCommentCount(Integer commentCount) {
		this.commentCount = commentCount;
	}
	public Integer getHasLiked() {
		return hasLiked;
	}
	public void setHasLiked(Integer hasLiked) {
		this.hasLiked = hasLiked;
	}
	public Integer getHasScraped() {
		return hasScraped;
	}
	public void setHasScraped(Integer hasScraped) {
		this.hasScraped = hasScraped;
	}
	public void setLiked(boolean liked) {
		this.liked = liked;
	}
	public void setScraped(boolean scraped) {
		this.scraped = scraped;
	}
	public List<BoardFile> getFileList() {
		return fileList;
	}
	/**
	 * Replaces the reference itself, so passing null undoes the empty default, and later
	 * getFileList calls return null.
	 */
	public void setFileList(List<BoardFile> fileList) {
		this.fileList = fileList;
	}
	public List<BoardComment> getCommentList() {
		return commentList;
	}
	/**
	 * Same as setFileList: a null argument replaces the empty default list with null.
	 */
	public void setCommentList(List<BoardComment> commentList) {
		this.commentList = commentList;
	}
	public boolean isNew() {
		return isNew;
	}
	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	public boolean isMoreViewClicked() {
		return moreViewClicked;
	}
	/**
	 * Only stored here. Nothing in the class resets it, so a reused Board keeps its expanded
	 * state.
	 */
	public void setMoreViewClicked(boolean moreViewClicked) {
		this.moreViewClicked = moreViewClicked;
	}
	public Integer getSelectedGallery() {
		return selectedGallery;
	}
	public void setSelectedGallery(Integer selectedGallery) {
		this.selectedGallery = selectedGallery;
	}
}
