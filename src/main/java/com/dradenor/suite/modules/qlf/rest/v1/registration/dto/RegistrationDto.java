/*
 * Root of the registration payload, holding a layout flag, the top-level chapters, an answer sheet
 * and redirect targets. Chapters nest further through the sub-chapters of ChapterDto, and each
 * chapter holds its own items.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import java.util.ArrayList;
import java.util.List;

public class RegistrationDto {

	private Boolean oneColumnLayout;

	/**
	 * Starts empty, not null, and getChapters returns this list itself, so edits made to it reach
	 * the DTO.
	 */
	private List<ChapterDto> chapters = new ArrayList<>();

	private AnswerSheetDto answerSheet;

	private RedirectInfoDto redirectInfo;

	public Boolean getOneColumnLayout() {
		return oneColumnLayout;
	}

	public void setOneColumnLayout(Boolean oneColumnLayout) {
		this.oneColumnLayout = oneColumnLayout;
	}

	public List<ChapterDto> getChapters() {
		return chapters;
	}

	public void setChapters(List<ChapterDto> chapters) {
		this.chapters = chapters;
	}

	public AnswerSheetDto getAnswerSheet() {
		return answerSheet;
	}

	public void setAnswerSheet(AnswerSheetDto answerSheet) {
		this.answerSheet = answerSheet;
	}

	public RedirectInfoDto getRedirectInfo() {
		return redirectInfo;
	}

	public void setRedirectInfo(RedirectInfoDto redirectInfo) {
		this.redirectInfo = redirectInfo;
	}

}
