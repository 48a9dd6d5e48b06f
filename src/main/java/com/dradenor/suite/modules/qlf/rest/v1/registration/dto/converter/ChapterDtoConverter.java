package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFChapterReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractReference;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IChapterReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.RegistrationUtil;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ChapterDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ChapterItemDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.MLStringDto;

import org.springframework.beans.factory.annotation.Required;

/**
 * This converter class converts a chapter reference to chapter DTO which represents a chapter and its associated children.
 */
class ChapterDtoConverter {

    /**
     * Converter to produce chapter item DTOs.
     */
    private ChapterItemDtoConverter chapterItemConverter;

    /**
     * Converts the given domain chapter reference to a DTO.
     *
     * @param ref The domain chapter reference to convert.
     * @return The chapter DTO representing the chapter reference.
     */
    ChapterDto convert(QLFChapterReference ref) {
        // Recurses into sub-chapters before adding the chapter's own items; hidden references and
        // their whole subtrees are skipped.
        ChapterDto dto = new ChapterDto();
        dto.setTitle(new MLStringDto(ref.getTitle()));
        for (IChapterReference subRef : ref.getSortedSubChapters()) {
            if (RegistrationUtil.isReferenceVisible(subRef)) {
                // Every sub-chapter reference is assumed to be a QLFChapterReference; another
                // implementation fails with a ClassCastException.
                ChapterDto subChapterDto = convert((QLFChapterReference) subRef);
                dto.getSubChapters().add(subChapterDto);
            }
        }
        // Sorted order of children is kept in the DTO list.
        for (IAbstractReference childRef : ref.getSortedChildren()) {
            if (RegistrationUtil.isReferenceVisible(childRef)) {
                ChapterItemDto itemDto = chapterItemConverter.convert(childRef);
                dto.getChapterItems().add(itemDto);
            }
        }
        return dto;
    }

    /**
     * Setter method for the chapter item converter which should be called once by Spring framework only.
     *
     * @param chapterItemConverter The converter to be injected.
     */
    @Required
    public void setChapterItemConverter(ChapterItemDtoConverter chapterItemConverter) {
        this.chapterItemConverter = chapterItemConverter;
    }
}
