/*
 * Maps a chapter domain object to its export DTO. The code comes from the history description's
 * pointer, and the description and headline go through the inherited multilingual string
 * converter.
 */
package com.dradenor.suite.modules.data.qlf.exp;

import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.qlf.dto.ChapterDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

public class ChapterConverter extends EntityConverter<QLFChapter> {

    @Override
    public ChapterDto convert(QLFChapter dm) {
        ChapterDto dto = new ChapterDto();
        dto.setCode((dm.getHistoryDescription().getHistorizableObjectPointer()).getCode());
        dto.setDescription(mlStringConverter.convert(dm.getDescription()));
        dto.setHeadline(mlStringConverter.convert(dm.getHeadline()));
        // A top-level chapter has no parent pointer, so the parent code is left unset instead of
        // being dereferenced.
        if (dm.getParentPointer() != null)
            dto.setParentChapterCode(dm.getParentPointer().getCode());
        return dto;
    }
}
