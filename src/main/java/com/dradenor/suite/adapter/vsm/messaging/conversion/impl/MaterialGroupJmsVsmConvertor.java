/*
 * Turns a CategoryDTO into a material group event. The opposite direction throws
 * UnsupportedOperationException. Three identifiers come through: the local id parsed from
 * dataSourceAppId, the VSM id, and the DTO's own id as the callback id. The parent gets the same
 * three. Translations are converted by the autowired VsmDtoToSlmDtoConversionUtil.
 */
package com.dradenor.suite.adapter.vsm.messaging.conversion.impl;

import com.melnenix.vsm.sync.dto.CategoryDTO;
import com.dradenor.suite.messaging.conversion.impl.AbstractConvertor;
import com.dradenor.suite.messaging.vsm.bean.VsmLocale;
import com.dradenor.suite.messaging.vsm.bean.VsmMaterialGroupExternallyUpdatedEventData;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

public class MaterialGroupJmsVsmConvertor extends AbstractConvertor<VsmMaterialGroupExternallyUpdatedEventData, CategoryDTO> {
	
	@Autowired
	private VsmDtoToSlmDtoConversionUtil vsmDtoToSlmDtoConversionUtil;

	@Override
	public CategoryDTO internalConvert(VsmMaterialGroupExternallyUpdatedEventData object,
			CategoryDTO dObject) {
		throw new UnsupportedOperationException();
	}

	@Override
	public VsmMaterialGroupExternallyUpdatedEventData internalReverseConvert(CategoryDTO categoryDTO,
			VsmMaterialGroupExternallyUpdatedEventData eventData) {
		Long id = null;
		// An empty or null dataSourceAppId gives a null id. A non-numeric value makes
		// Long.parseLong throw NumberFormatException. The parent id below follows the same rule.
		if (StringUtils.isNotEmpty(categoryDTO.getDataSourceAppId())) {
			id = Long.parseLong(categoryDTO.getDataSourceAppId()); 
		}
		eventData.setId(id );
		eventData.setVsmId(categoryDTO.getVsmId());
		eventData.setVsmCallbackId(categoryDTO.getId());

		Long parentId = null;
		if (StringUtils.isNotEmpty(categoryDTO.getDataSourceAppParentId())) {
			parentId = Long.parseLong(categoryDTO.getDataSourceAppParentId()); 
		}
		eventData.setParentId(parentId);
		eventData.setVsmParentId(categoryDTO.getParentVsmId());
		eventData.setVsmCallbackParentId(categoryDTO.getParentId());

		eventData.setDatasource(categoryDTO.getDataSource());
		eventData.setStatus(categoryDTO.getStatus());
		// The action is matched case-insensitively. Example: "Deleted" sets deleted true and
		// markAsDeleted false, and "discontinue" does the reverse. A null or any other action
		// leaves both false.
		eventData.setDeleted("deleted".equalsIgnoreCase(categoryDTO.getAction()) ? true : false);
		eventData.setMarkAsDeleted("discontinue".equalsIgnoreCase(categoryDTO.getAction()) ? true : false);

		if (categoryDTO.getDefaultLocale() != null) {
			// The locale is rebuilt from its language and country only, and only when one is
			// present.
			eventData.setDefaultLocale(new VsmLocale(categoryDTO.getDefaultLocale().getLanguage(),categoryDTO.getDefaultLocale().getCountry()));
		}

		eventData.setName(categoryDTO.getName());
		eventData.setCode(categoryDTO.getCode());
		eventData.setKeyWords(categoryDTO.getKeywords());
		eventData.setDescription(categoryDTO.getDescription());

		// Each translation set is converted only when present. A null leaves that field of the
		// event data as it was.
		if (categoryDTO.getNameTranslation() != null) {
			eventData.setNameTranslations(vsmDtoToSlmDtoConversionUtil.getMultiLanguageTranslations(categoryDTO.getNameTranslation()));
		}
		if (categoryDTO.getDescriptionTranslation() != null) {
			eventData.setDescriptionTranslations(vsmDtoToSlmDtoConversionUtil.getMultiLanguageTranslations(categoryDTO.getDescriptionTranslation()));
		}
		if (categoryDTO.getKeywordsTransalation() != null) {
			eventData.setKeyWordsTranslations(vsmDtoToSlmDtoConversionUtil.getMultiLanguageTranslations(categoryDTO.getKeywordsTransalation()));
		}

		return eventData;
	}

}
