/*
 * Maps a content type language domain object to its DTO, making one new object per call.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto.converter;

import com.dradenor.suite.modules.language.domain.IContentTypeLanguage;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.rest.v1.resource.dto.ContentTypeLanguageDto;

public class ContentTypeLanguageDtoConverter implements IConverter<IContentTypeLanguage, ContentTypeLanguageDto> {
    @Override
    public ContentTypeLanguageDto convert(IContentTypeLanguage source) {
        // Copies the language code and two activity flags; the source and its language must be
        // non-null, as both are dereferenced.
        ContentTypeLanguageDto target = new ContentTypeLanguageDto();
        target.setCode(source.getLanguage().getCode());
        target.setActiveForEdit(source.isActiveForUsers());
        target.setReleasedForUser(source.isActive());
        return target;
    }


}
