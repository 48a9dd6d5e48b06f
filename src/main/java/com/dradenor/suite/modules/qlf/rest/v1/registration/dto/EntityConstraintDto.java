/*
 * Entity constraint naming the business class an answer refers to, an optional region subtype
 * restriction, and the id of another question.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

public class EntityConstraintDto extends ConstraintDto {

	private BusinessClass objectType;

	/**
	 * Any of the three fields may be null, and nothing here checks that restrictSubtype fits
	 * objectType.
	 */
	private RegionSubType restrictSubtype;

	/**
	 * COUNTRY_LOV questionnaire question id
	 */
	private Long countryQuestionId;

	public BusinessClass getObjectType() {
		return objectType;
	}

	public void setObjectType(BusinessClass objectType) {
		this.objectType = objectType;
	}

	public RegionSubType getRestrictSubtype() {
		return restrictSubtype;
	}

	public void setRestrictSubtype(RegionSubType restrictSubtype) {
		this.restrictSubtype = restrictSubtype;
	}

	public Long getCountryQuestionId() {
		return countryQuestionId;
	}

	public void setCountryQuestionId(Long countryQuestionId) {
		this.countryQuestionId = countryQuestionId;
	}
}
