/*
 * Imports a CriteriaChapter from its DTO. A fresh chapter is instantiated and the DTO code is
 * recorded in codeRegistry against the chapter's own pointer code. Translations and presentation
 * settings are then copied, and a parent, when named, is linked by resolving its DTO code through
 * the same registry.
 */
package com.dradenor.suite.modules.data.rating.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.rating.dto.CriteriaChapterDto;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.CriteriaChapter;

class CriteriaChapterDtoConverter extends EntityDtoConverter<CriteriaChapterDto> {

    @Override
    public CriteriaChapter convert(CriteriaChapterDto dto) {
        CriteriaChapter c = instantiate(CriteriaChapter.class);
        // Pairs the DTO code with the new chapter's history pointer code under
        // ChapterPointer.class. That is the key looked up by fillChapterParent here and by the
        // criterion and criteria set converters.
        codeRegistry.registerCodeChange(ChapterPointer.class, dto.getCode(), getChapterCode(c));
        translationFiller.fillTranslations(c.getHeadline(), dto.getHeadline());
        translationFiller.fillTranslations(c.getDescription(), dto.getDescription());
        c.setUseRounding(dto.getUseRounding());
        c.setShowPercentage(dto.getShowPercentage());
        c.setNumberDecimals(dto.getNumberDecimals());
        c.setMinPresentationScore(dto.getMinPresentationScore());
        c.setMaxPresentationScore(dto.getMaxPresentationScore());
        if (dto.getParent() != null) {
            fillChapterParent(c, dto);
        }
        return c;
    }

    private String getChapterCode(CriteriaChapter c) {
        return c.getHistoryDescription().getHistorizableObjectPointer().getCode();
    }

    /**
     * The parent is set as a pointer proxy fetched by code, not as a loaded chapter.
     */
    private void fillChapterParent(CriteriaChapter chapter, CriteriaChapterDto dto) {
        String parentCode = codeRegistry.getRegisteredCode(ChapterPointer.class, dto.getParent());
        ChapterPointer parentPointer = dependencyProvider.getProxyByCode(ChapterPointer.class, parentCode);
        chapter.setParentPointer(parentPointer);
    }
}
