/*
 * Turns a CriteriaChapter into a CriteriaChapterDto: it copies rounding, percentage, decimals and
 * the presentation score range, converts headline and description through the inherited
 * mlStringConverter, and links the chapter to its parent by code.
 */
package com.dradenor.suite.modules.data.rating.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.rating.dto.CriteriaChapterDto;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

import java.util.Collections;

class CriteriaChapterConverter
	extends EntityConverter<CriteriaChapter> {

	@Override
	public CriteriaChapterDto convert(CriteriaChapter c) {
		CriteriaChapterDto dto = new CriteriaChapterDto();
		dto.setCode(getCode(c));
		// A chapter without a parent pointer leaves parent and dependsOn at the DTO's defaults;
		// otherwise the parent's code, say P1, becomes both parent and the sole dependsOn entry
		// {P1}, held in an immutable singleton set.
		if (c.getParentPointer() != null) {
			String parentCode = c.getParentPointer().getCode();
			dto.setParent(parentCode);
			dto.setDependsOn(Collections.singleton(parentCode));
		}
		dto.setUseRounding(c.isUseRounding());
		dto.setShowPercentage(c.isShowPercentage());
		dto.setNumberDecimals(c.getNumberDecimals());
		dto.setMinPresentationScore(c.getMinPresentationScore());
		dto.setMaxPresentationScore(c.getMaxPresentationScore());
		dto.setHeadline(mlStringConverter.convert(c.getHeadline())); 
		dto.setDescription(mlStringConverter.convert(c.getDescription()));
		return dto;
	}

	private String getCode(CriteriaChapter c) {
		return c.getHistoryDescription().getHistorizableObjectPointer().getCode();
	}
}
