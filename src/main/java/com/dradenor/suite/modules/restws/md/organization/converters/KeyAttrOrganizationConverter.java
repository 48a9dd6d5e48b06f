/*
 * Builds the key-attribute REST view of a domain organization in a new KeyAttrOrganization, with
 * the id as a string, the translated name, the code and the UUID.
 */
package com.dradenor.suite.modules.restws.md.organization.converters;

import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.restws.core.converters.AbstractConverter;
import com.dradenor.suite.modules.restws.md.organization.dto.KeyAttrOrganization;

public class KeyAttrOrganizationConverter extends AbstractConverter<Organization, KeyAttrOrganization>{
    
    public KeyAttrOrganizationConverter() {
    }
    
    @Override
    public KeyAttrOrganization convert(Organization organization) {
        KeyAttrOrganization keyAttrOrganization = new KeyAttrOrganization();

        // The id and the name object are dereferenced directly, so a null id or name throws a
        // NullPointerException instead of leaving the field null.
        keyAttrOrganization.setResourceId(organization.getId().toString());
        keyAttrOrganization.setName(organization.getName().getTranslation());
        keyAttrOrganization.setSlmCode(organization.getCode());
        keyAttrOrganization.setVsmId(organization.getUuid());
        
        return keyAttrOrganization;
    }
 
}
