/*
 * Turns a translation key into its DTO: the label becomes the code, the version is wrapped in a
 * VersionDto, the type is SYSTEM or CUSTOM, and translations become a code-to-text map.
 */
package com.dradenor.suite.modules.rest.v1.resource.dto.converter;

import com.google.common.collect.Maps;
import com.dradenor.suite.kernel.domain.SystemTranslationKey;
import com.dradenor.suite.kernel.domain.Translation;
import com.dradenor.suite.kernel.domain.TranslationKey;
import com.dradenor.suite.modules.rest.common.dto.VersionDto;
import com.dradenor.suite.modules.restws.core.converters.IConverter;
import com.dradenor.suite.modules.rest.v1.resource.dto.TranslationKeyDto;
import com.dradenor.suite.modules.rest.v1.resource.dto.TranslationKeyTypeDto;

import org.apache.commons.collections.CollectionUtils;

public class TranslationKeyDtoConverter implements IConverter<TranslationKey, TranslationKeyDto> {
    @Override
    public TranslationKeyDto convert(TranslationKey source) {
        TranslationKeyDto tranlationKeyDto = new TranslationKeyDto();
        tranlationKeyDto.setCode(source.getLabel());
        tranlationKeyDto.setVersion(new VersionDto(source.getVersion()));
        // Only a SystemTranslationKey instance, subclasses included, is SYSTEM; every other key is
        // CUSTOM.
        tranlationKeyDto.setType((source instanceof SystemTranslationKey) ? TranslationKeyTypeDto.SYSTEM : TranslationKeyTypeDto.CUSTOM);
        // isNotEmpty is false for both null and empty, so in those cases no map is set and the DTO
        // keeps whatever default it has.
        if(CollectionUtils.isNotEmpty(source.getTranslations())){
            tranlationKeyDto.setTranslations(Maps.<String,String>newHashMap());
            for(Translation translation: source.getTranslations()){
                // If two translations share a language code, the later one iterated overwrites the
                // earlier.
                tranlationKeyDto.getTranslations().put(translation.getLanguage().getCode(), translation.getTranslation());
            }
        }
        return tranlationKeyDto;
    }
}
