/*
 * Copies a VSM synchronisation DTO for a region, country or state into one region event data
 * object, and converts localized name lists into the event's multi-language form. The main method
 * first fills fields common to every BaseDTO, such as parsed ids, VSM ids, callback ids, status,
 * action flags and default locale. It then branches on the concrete DTO type to add name, code,
 * parent code, translations and a type tag.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.BaseDTO;
import com.melnenix.vsm.sync.dto.CountryDTO;
import com.melnenix.vsm.sync.dto.I18nString;
import com.melnenix.vsm.sync.dto.RegionDTO;
import com.melnenix.vsm.sync.dto.StateDTO;
import com.dradenor.suite.messaging.vsm.bean.VsmLocale;
import com.dradenor.suite.messaging.vsm.bean.VsmMultilanguageString;
import com.dradenor.suite.messaging.vsm.bean.VsmRegionExternallyUpdatedEventData;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;

public class VsmDtoToSlmDtoConversionUtil {


    /**
     * Writes into the given event object rather than returning one, and a DTO of none of the three
     * subclasses gets only the common fields.
     */
    public void vsmRegionToVsmRegionExternallyUpdatedEventData(BaseDTO regionDTO, VsmRegionExternallyUpdatedEventData eventData){

        Long id = null;
        // An empty or null app id leaves id null, "42" gives 42L, and a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if (StringUtils.isNotEmpty(regionDTO.getDataSourceAppId())){

            id = Long.parseLong(regionDTO.getDataSourceAppId());
        }
        eventData.setId(id);
        eventData.setVsmId(regionDTO.getVsmId());
        eventData.setVsmCallbackId(regionDTO.getId());

        Long parentId = null;
        if (StringUtils.isNotEmpty(regionDTO.getDataSourceAppParentId())){

            parentId = Long.parseLong(regionDTO.getDataSourceAppParentId());
        }
        eventData.setParentId(parentId);
        eventData.setVsmParentId(regionDTO.getParentVsmId());
        eventData.setVsmCallbackParentId(regionDTO.getParentId());

        eventData.setDatasource(regionDTO.getDataSource());
        eventData.setStatus(regionDTO.getStatus());
        // Action is compared case-insensitively: "DELETE" sets deleted, "Discontinue" sets
        // markAsDeleted, and any other or null action leaves both false.
        eventData.setDeleted("delete".equalsIgnoreCase(regionDTO.getAction()));
        eventData.setMarkAsDeleted("discontinue".equalsIgnoreCase(regionDTO.getAction()));

        // Only language and country are copied into the VsmLocale, and a null default locale stays
        // null.
        VsmLocale defaultLocale = regionDTO.getDefaultLocale() == null ? null : new VsmLocale(regionDTO.getDefaultLocale().getLanguage(), regionDTO.getDefaultLocale().getCountry());
        eventData.setDefaultLocale(defaultLocale);
        
        if (regionDTO instanceof RegionDTO){
        	
            eventData.setName(((RegionDTO) regionDTO).getName());
            eventData.setCode(((RegionDTO) regionDTO).getCode());
            eventData.setParenCode(((RegionDTO) regionDTO).getParentCode());
            eventData.setDescription(((RegionDTO) regionDTO).getDescription());
            if (((RegionDTO) regionDTO).getNameTranslation() != null){
            	eventData.setNameTranslations(getMultiLanguageTranslations(((RegionDTO) regionDTO).getNameTranslation()));
            }
            eventData.setType("region");
        }else if(regionDTO instanceof CountryDTO){
        	
            eventData.setName(((CountryDTO) regionDTO).getName());
            eventData.setCode(((CountryDTO) regionDTO).getCode());
            eventData.setParenCode(((CountryDTO) regionDTO).getRegionCode());
            eventData.setNumericalCode(((CountryDTO) regionDTO).getNumericalCode());
            eventData.setType("country");
            // For countries, the VSM id set from the DTO above is overwritten with the country
            // code.
            eventData.setVsmId(((CountryDTO) regionDTO).getCode());
            
            if (((CountryDTO) regionDTO).getNameTranslation() != null){
            	eventData.setNameTranslations(getMultiLanguageTranslations(((CountryDTO) regionDTO).getNameTranslation()));
            }
        }else if(regionDTO instanceof StateDTO){
        	
            eventData.setName(((StateDTO) regionDTO).getName());
            // A state's short name serves as its code, and its country code serves as its parent
            // code.
            eventData.setCode(((StateDTO) regionDTO).getShortName());
            eventData.setParenCode(((StateDTO) regionDTO).getCountryCode());
            eventData.setType("state");
            
            if (((StateDTO) regionDTO).getNameTranslation() != null){
            	eventData.setNameTranslations(getMultiLanguageTranslations(((StateDTO) regionDTO).getNameTranslation()));
            }
        }

    }

    /**
     * Keeps input order with one result per entry, and an empty list gives an empty list; a null
     * list would throw, so the callers above check for null first.
     */
    public List<VsmMultilanguageString> getMultiLanguageTranslations(List<I18nString> translations) {

        List<VsmMultilanguageString> resultTranstaltions = new ArrayList<VsmMultilanguageString>();

        for (I18nString i18nString : translations){
        	
            resultTranstaltions.add(getMultiLanguageTranslation(i18nString.getLocale(), i18nString.getValue()));
        }

        return resultTranstaltions;
    }

    public VsmMultilanguageString getMultiLanguageTranslation(Locale locale, String value){

        VsmMultilanguageString vsmMultilanguageString = new VsmMultilanguageString();
        // Any Locale variant is dropped, and a null locale throws here.
        vsmMultilanguageString.setLocale(new VsmLocale(locale.getLanguage(), locale.getCountry()));
        vsmMultilanguageString.setTranslation(value);

        return vsmMultilanguageString;
    }


}
