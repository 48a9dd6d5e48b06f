/*
 * Turns a ResponsibilityAreaTypeDto into a new ResponsibilityAreaType entity. It copies the active
 * and restricted-use flags and the four multi-type flags, then fills the title translations from
 * the DTO title.
 */
package com.dradenor.suite.modules.data.backend.imp;

import com.dradenor.suite.modules.data.backend.dto.ResponsibilityAreaTypeDto;
import com.dradenor.suite.modules.data.imp.CodeRegistry;
import com.dradenor.suite.modules.data.imp.IDtoConverter;
import com.dradenor.suite.modules.data.imp.ITranslationFiller;
import com.dradenor.suite.modules.resparea.domain.ResponsibilityAreaType;

class ResponsibilityAreaTypeDtoConverter implements IDtoConverter<ResponsibilityAreaTypeDto> {

    private ITranslationFiller translationFiller;

    @Override
    public ResponsibilityAreaType convert(ResponsibilityAreaTypeDto areaTypeDto) {
        ResponsibilityAreaType areaType = new ResponsibilityAreaType();
        areaType.setActive(areaTypeDto.getActive());
        areaType.setRestrictedUse(areaTypeDto.getRestrictedUse());
        areaType.setMultiRegionType(areaTypeDto.getMultiRegionType());
        areaType.setMultiCategoryType(areaTypeDto.getMultiCategoryType());
        areaType.setMultiSupplierType(areaTypeDto.getMultiSupplierType());
        areaType.setMultiOrganizationType(areaTypeDto.getMultiOrganizationType());
        // The translation filler must be set before convert runs. It writes into the title object
        // the new entity already holds rather than replacing that object.
        translationFiller.fillTranslations(areaType.getTitle(), areaTypeDto.getTitle());
        return areaType;
    }

    @Override
    public void setTranslationFiller(ITranslationFiller translationFiller) {
        this.translationFiller = translationFiller;
    }

    /**
     * Area type conversion resolves no codes, so the registry is ignored.
     */
    @Override
    public void setCodeRegistry(CodeRegistry codeRegistry) {
        // do nothing
    }
}
