/*
 * Converts between RegionDTO and RegionDTOSubstitutor so that JAXB can read and write regions.
 * Scalar fields are copied one to one, and parentVsmId maps to parentUuid. The name translation
 * list becomes a map keyed by language code, and the map becomes the list again.
 */
package com.dradenor.suite.adapter.vsm.module.region.client.mock;

import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.RegionDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.bind.annotation.adapters.XmlAdapter;

public class RegionAdapter extends XmlAdapter<RegionDTOSubstitutor, RegionDTO> {

    @Override
    public RegionDTOSubstitutor marshal(final RegionDTO regionDTO) throws Exception {
        final RegionDTOSubstitutor regionDTOSubstitutor = new RegionDTOSubstitutor();

        regionDTOSubstitutor.setCode(regionDTO.getCode());
        regionDTOSubstitutor.setName(regionDTO.getName());
        regionDTOSubstitutor.setParentUuid(regionDTO.getParentVsmId());
        regionDTOSubstitutor.setVsmId(regionDTO.getVsmId());

        //populating the nameTranslation field
        for(I18nString entry : regionDTO.getNameTranslation()){
            // Only the language is kept, so fr_CA and fr_FR both map to the key fr, and the later
            // entry overwrites the earlier one.
            regionDTOSubstitutor.getNameTranslation().put(entry.getLocale().getLanguage(), entry.getValue());
        }

        return regionDTOSubstitutor;
    }

    @Override
    public RegionDTO unmarshal(final RegionDTOSubstitutor regionDTOSubstitutor) throws Exception {
        final RegionDTO regionDTO = new RegionDTO();

        regionDTO.setCode(regionDTOSubstitutor.getCode());
        regionDTO.setName(regionDTOSubstitutor.getName());
        regionDTO.setParentVsmId(regionDTOSubstitutor.getParentUuid());
        regionDTO.setVsmId(regionDTOSubstitutor.getVsmId());

        //populating the nameTranslation field
        final List<I18nString> nameTranslation = new ArrayList<I18nString>();
        for(Map.Entry<String, String> entry : regionDTOSubstitutor.getNameTranslation().entrySet()){
            I18nString i18nString = new I18nString();
            i18nString.setLocale(new Locale(entry.getKey()));
            i18nString.setValue(entry.getValue());
            nameTranslation.add(i18nString);
        }
        regionDTO.setNameTranslation(nameTranslation);

        return regionDTO;
    }

}
