/*
 * Imports a chapter DTO into a new QLFChapter. It records the mapping from the DTO's code to the
 * code of the new chapter's history pointer, copies headline and description translations, and
 * links a parent chapter by proxy. The parent code is translated through the code registry before
 * the proxy is requested, so the proxy is keyed by the registered code rather than the one written
 * in the DTO.
 */
package com.dradenor.suite.modules.data.qlf.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.qlf.dto.ChapterDto;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapter;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterPointer;

public class ChapterDtoConverter extends EntityDtoConverter<ChapterDto> {

    @Override
    public QLFChapter convert(ChapterDto from) {
        QLFChapter result = instantiate(QLFChapter.class);
        // Registering first lets later conversions that name this chapter by its DTO code find the
        // code the new chapter actually received.
        codeRegistry.registerCodeChange(QLFChapterPointer.class, from.getCode(), result.getHistoryDescription().getHistorizableObjectPointer().getCode());
        translationFiller.fillTranslations(result.getHeadline(), from.getHeadline());
        translationFiller.fillTranslations(result.getDescription(), from.getDescription());
        // A null parent code leaves the parent pointer unset.
        if (from.getParentChapterCode() != null) {
            String parentChapterCode = codeRegistry.getRegisteredCode(QLFChapterPointer.class, from.getParentChapterCode());
            QLFChapterPointer parentChapterPointer = dependencyProvider.getProxyByCode(QLFChapterPointer.class, parentChapterCode);
            result.setParentPointer(parentChapterPointer);
        }
        return result;
    }
}
