/*
 * Maps an object-selection constraint to an EntityConstraintDto tagged ENTITY. For region
 * selections it also sends the subtype restriction. When that restriction is states-only, it adds
 * the id of the question or constituent that supplies the country.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.QLFObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IObjectSelection;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintType;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.EntityConstraintDto;

class EntityConstraintDtoConverter
    implements IConstraintDtoConverter<EntityConstraintDto, IObjectSelection> {

  @Override
  public EntityConstraintDto convert(IObjectSelection constraint) {
    EntityConstraintDto dto = new EntityConstraintDto();

    dto.setType(ConstraintType.ENTITY);
    dto.setObjectType(constraint.getTypeOfSelectedObject());
    if (constraint.getTypeOfSelectedObject() == BusinessClass.REGION) {
      dto.setRestrictSubtype(constraint.getRegionSubType());
      if (constraint.getRegionSubType() == RegionSubType.STATES_ONLY) {
        // The linked question is used when present. Otherwise the id comes from the linked
        // constituent, which needs the constraint to be a QLFObjectSelection or the cast fails.
        if (constraint.getLinkedQuestion() != null) {
          dto.setCountryQuestionId(constraint.getLinkedQuestion().getId());
        } else {
          dto.setCountryQuestionId(((QLFObjectSelection) constraint).getLinkedConstituent().getId());
        }
      }
    }

    return dto;
  }
}
