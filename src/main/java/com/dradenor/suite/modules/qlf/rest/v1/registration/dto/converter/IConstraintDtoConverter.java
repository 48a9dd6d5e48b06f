/*
 * Contract for turning one kind of domain answer constraint C into its DTO D. The question and
 * constituent converters choose an implementation by constraint class.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.interfaces.IAnswerConstraint;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.ConstraintDto;

interface IConstraintDtoConverter<D extends ConstraintDto, C extends IAnswerConstraint> {
  D convert(C constraint);
}
