/*
 * Ranks publishing detail by level, from FULL at 1 to NOTHING at 5. In the static helpers a higher
 * level counts as more restrictive. One helper maps a level back to its constant, and the other
 * two pick the highest-level constant from a group. All three fall back to FULL when nothing
 * matches or nothing higher is given.
 */
package com.dradenor.suite.modules.rating.domain.process;

import java.util.Collection;

public enum PublishingDetails {
	FULL("FULL", 1), 
	QUESTION("QUESTION", 2), 
	CHAPTER("CHAPTER", 3), 
	INQUIRY("INQUIRY", 4),
	NOTHING("NOTHING", 5);
	
	/**
	 * Holds the constant's own name for every declared constant.
	 */
	private final String value;
	/**
	 * Ranks run 1 to 5 and must stay distinct, because getPublishingDetailsByLevel returns the
	 * first constant with a matching level.
	 */
	private final int level;
	
	private PublishingDetails(String value) {
		this.value = value;
		this.level = 0;
	}
	
	private PublishingDetails(String value, int level) {
		this.value = value;
		this.level = level;
	}
	
	public String getValue() {
		return this.value;
	}
	
	public int getLevel() {
		return this.level;
	}
	
	public boolean isChapter() {
		if (this == CHAPTER) {
			return true;
		}
		return false;
	}
	
	public boolean isNothing() {
		if (this == NOTHING) {
			return true;
		}
		return false;	
	}
	
	public boolean isNotNothing() {
		if (this != NOTHING) {
			return true;
		}
		return false;	
	}
	
	public boolean isInquiry() {
		if (this == INQUIRY) {
			return true;
		}
		return false;	
	}
	
	/**
	 * True for the two highest levels, 4 and 5.
	 */
	public boolean isInquiryOrNothing() {
		if (this == INQUIRY || this == NOTHING) {
			return true;
		}
		return false;		
	}

	public boolean isFull() {
		if (this == FULL) {
			return true;
		}
		return false;
	}
	
	/**
	 * Scans values() in declaration order; a level with no match, such as 0 or 6, yields FULL
	 * rather than null.
	 */
	public static PublishingDetails getPublishingDetailsByLevel(int level) {
		PublishingDetails retVal = FULL;
		for (PublishingDetails publishingDetail : PublishingDetails.values()) {
			if (publishingDetail.getLevel() == level) {
				retVal = publishingDetail;
				break;
			}
		}		
		return retVal;
	}
	
	/**
	 * Starts at FULL and keeps an argument only if its level is strictly higher. For example
	 * (QUESTION, INQUIRY, CHAPTER) gives 2, then 4, and CHAPTER's 3 is not higher, so INQUIRY
	 * wins. No arguments yields FULL, and a null element throws NullPointerException.
	 */
	public static PublishingDetails findMostRestrictedPublishingDetails(PublishingDetails...publishingDetailsArgs) {
		PublishingDetails baseLevelPublishingDetails = PublishingDetails.FULL;
		for (PublishingDetails publishingDetailItem : publishingDetailsArgs) {
			if (publishingDetailItem.getLevel() > baseLevelPublishingDetails.getLevel()) {
				baseLevelPublishingDetails = publishingDetailItem;
			}
		}
		return baseLevelPublishingDetails;
	}
	
	/**
	 * Same rule as the varargs form; an empty collection yields FULL.
	 */
	public static PublishingDetails findMostRestrictedPublishingDetails(Collection<PublishingDetails> collection) {
		PublishingDetails baseLevelPublishingDetails = PublishingDetails.FULL;
		for (PublishingDetails publishingDetailItem : collection) {
			if (publishingDetailItem.getLevel() > baseLevelPublishingDetails.getLevel()) {
				baseLevelPublishingDetails = publishingDetailItem;
			}
		}
		return baseLevelPublishingDetails;
	}
}
