/*
 * Represents one chapter of the form as a tree: each chapter has a title, nested sub-chapters of
 * the same class, and its own list of items.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import java.util.ArrayList;
import java.util.List;

public class ChapterDto {

	private MLStringDto title;

	/**
	 * Both lists start empty rather than null, but a setter can replace either one with null or
	 * with a list shared elsewhere.
	 */
	private List<ChapterDto> subChapters = new ArrayList<>();

	private List<ChapterItemDto> chapterItems = new ArrayList<>();

	public MLStringDto getTitle() {
		return title;
	}

	public void setTitle(MLStringDto title) {
		this.title = title;
	}

	public List<ChapterDto> getSubChapters() {
		return subChapters;
	}

	public void setSubChapters(List<ChapterDto> subChapters) {
		this.subChapters = subChapters;
	}

	public List<ChapterItemDto> getChapterItems() {
		return chapterItems;
	}

	public void setChapterItems(List<ChapterItemDto> chapterItems) {
		this.chapterItems = chapterItems;
	}

}
