/*
 * Turns a ClaClassification into the event data published when its class is updated, through the
 * two hooks of BaseAppEventBuilderImpl. buildEventData copies supplier ids, category and
 * organization identifiers, the type, template and classification codes, and the translated name
 * of the result class into a ClaClassUpdatedEventData. getSupportedEntityClass ties this builder
 * to ClaClassification.
 */
package com.dradenor.suite.modules.cla.messaging.cla.conversion;

import com.dradenor.suite.messaging.bean.IEventData;
import com.dradenor.suite.messaging.cla.bean.ClaClassUpdatedEventData;
import com.dradenor.suite.messaging.conversion.impl.BaseAppEventBuilderImpl;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;

public class ClassUpdatedEventBuilder extends BaseAppEventBuilderImpl<ClaClassification> {

	/**
	 * Returns null for any action other than CLASSIFICATION_CLASS_UPDATED. Each field is set only
	 * when its source value exists, and the others stay unset.
	 */
	@Override
	protected IEventData buildEventData(ClaClassification entity, String action) {
		ClaClassUpdatedEventData eventData = null;
		if ("CLASSIFICATION_CLASS_UPDATED".equals(action)) {
			eventData = new ClaClassUpdatedEventData();
			if(entity.getSupplier() != null) {
				eventData.setSupplierId(entity.getSupplier().getVsmId());
				// The callback id is only converted with toString when it is present, so a
				// supplier without one still sends its vsmId.
				if(entity.getSupplier().getVsmCallbackId() != null) {
					eventData.setSupplierLocalVsmid(entity.getSupplier().getVsmCallbackId().toString());	
				}
			}
			
			// A null or empty category collection leaves categories unset rather than setting an
			// empty list. Otherwise each MaterialGroup's vsmId is added in iteration order, so two
			// groups give a two-element list.
			if (CollectionUtils.isNotEmpty(entity.getCategories())) {
				List<String> categories = new ArrayList<String>();
				for(MaterialGroup materialGroup: entity.getCategories()) {
					categories.add(materialGroup.getVsmId());	
				}
				eventData.setCategories(categories);
			}
			
			// Organizations are collected by code, not by vsmId, and follow the same null-or-empty
			// rule as categories.
			if (CollectionUtils.isNotEmpty(entity.getOrganizations())) {
				List<String> organisations = new ArrayList<String>();
				for(Organization organization: entity.getOrganizations()) {
					organisations.add(organization.getCode());	
				}
				eventData.setOrganizations(organisations);
			}
			
			
			
			if (entity.getType() != null) {
				eventData.setTypeCode(entity.getType().getCode());
			}
			
			if (entity.getTemplate() != null && entity.getTemplate().getCode() != null) {
				eventData.setTemplateCode(entity.getTemplate().getCode());
			}
			
			if (entity.getCode() != null) {
				eventData.setCode(entity.getCode());
			}
			
			// A classification without a result leaves the class field unset.
			if(entity.getResult() != null && entity.getResult().getResultClass() != null) {
				eventData.setClaClass(entity.getResult().getResultClass().getName().getTranslation());
			}
			
		}
		return eventData;
	}

	@Override
	protected Class<ClaClassification> getSupportedEntityClass() {
		return ClaClassification.class;
	}
}
