/*
 * Holds one bookmark row: user bookmark id, public flag, caption and bookmark id. isNew reports
 * true while userBookmarkId is unset, as it is after the two-argument constructor.
 */
package com.dradenor.suite.view.services;

public class UserBookmarkSettings {

	private Long userBookmarkId;
	private boolean publicBookmark;
	private String captionBookmark;
	/**
	 * No constructor sets this field, so it stays null until setBookmarkId is called.
	 */
	private Long bookmarkId;

	public UserBookmarkSettings() {

	}

	public UserBookmarkSettings(Long userBookmarkId, boolean publicBookmark, String captionBookmark) {
		this.userBookmarkId = userBookmarkId;
		this.publicBookmark = publicBookmark;
		this.captionBookmark = captionBookmark;
	}

	/**
	 * Leaves userBookmarkId null, so an object built this way reports isNew() as true.
	 */
	public UserBookmarkSettings(boolean publicBookmark, String captionBookmark) {
		this.publicBookmark = publicBookmark;
		this.captionBookmark = captionBookmark;
	}

	public Long getUserBookmarkId() {
		return userBookmarkId;
	}

	public boolean isPublicBookmark() {
		return publicBookmark;
	}

	public String getCaptionBookmark() {
		return captionBookmark;
	}

	public Long getBookmarkId() {
		return bookmarkId;
	}

	public void setBookmarkId(Long bookmarkId) {
		this.bookmarkId = bookmarkId;
	}

	public boolean isNew() {
		if (userBookmarkId == null) {
			return true;
		}
		return false;
	}
}
