/*
 * Converts category DTOs to and from a substitute form that JAXB can bind, and is applied to each
 * entry of the category storage XML. marshal copies the scalar fields and flattens the translation
 * list into a map keyed by language code. unmarshal copies them back and rebuilds the list from
 * that map, so only the language part of each locale survives a round trip.
 */
package com.dradenor.suite.adapter.vsm.module.category.client.mock;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.melnenix.vsm.sync.dto.I18nString;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class CategoryAdapter extends XmlAdapter<CategoryDTOSubstitutor, CategoryDTO> {

    @Override
    public CategoryDTOSubstitutor marshal(CategoryDTO dto) throws Exception {
        CategoryDTOSubstitutor regionDTOSubstitutor = new CategoryDTOSubstitutor();
        regionDTOSubstitutor.setCode(dto.getCode());
        regionDTOSubstitutor.setName(dto.getName());
        regionDTOSubstitutor.setParentUuid(dto.getParentVsmId());
        regionDTOSubstitutor.setVsmId(dto.getVsmId());
        regionDTOSubstitutor.setDataSource(dto.getDataSource());
        // Keys are the language only, so a locale with language "de" and country "AT" is stored
        // under "de". Two translations with the same language collapse into one entry, and the
        // later value wins.
        for (I18nString entry : dto.getNameTranslation()) {
            regionDTOSubstitutor.getNameTranslation().put(entry.getLocale().getLanguage(), entry.getValue());
        }
        return regionDTOSubstitutor;
    }

    @Override
    public CategoryDTO unmarshal(CategoryDTOSubstitutor substitutor) throws Exception {
        CategoryDTO regionDTO = new CategoryDTO();
        regionDTO.setCode(substitutor.getCode());
        regionDTO.setName(substitutor.getName());
        regionDTO.setParentVsmId(substitutor.getParentUuid());
        regionDTO.setVsmId(substitutor.getVsmId());
        regionDTO.setDataSource(substitutor.getDataSource());
        // The rebuilt list follows the map's iteration order, not the order of the original list.
        List<I18nString> nameTranslation = new ArrayList<I18nString>();
        for (Map.Entry<String, String> entry : substitutor.getNameTranslation().entrySet()) {
            I18nString i18nString = new I18nString();
            // The locale is built from the language key alone, so it never carries a country or
            // variant.
            i18nString.setLocale(new Locale(entry.getKey()));
            i18nString.setValue(entry.getValue());
            nameTranslation.add(i18nString);
        }
        regionDTO.setNameTranslation(nameTranslation);
        return regionDTO;
    }
}
