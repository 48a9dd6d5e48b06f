/*
 * JAXB data object for an object-selection answer's constraint, written as
 * objectSelectionConstraint, adding the selectable business class, a region sub-type, a linked
 * question code, a default entity ID and a list of offered objects to the inherited consequences.
 */
package com.dradenor.suite.modules.data.qlf.dto.constraint;

import com.dradenor.suite.modules.qlf.domain.question.ansewrconstraint.enums.RegionSubType;
import com.dradenor.suite.modules.qlf.domain.question.enums.BusinessClass;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "objectSelectionConstraint")
public class ObjectSelectionDto extends AnswerConstraintDto {

	/** 可以限制选择的对象类型 */
	private BusinessClass typeOfSelectedObject;

	/** 当可选对象类型为区域时的区域的子类型 */
	private RegionSubType regionSubType;

	/** 某些问题的回答会连接到其他问题 */
	private String linkedQuestionCode;

	/** 可以指定一个默认的业务对象 */
	private Long defaultEntityID;

	/** 向用户给出的可以选择的对象列表 */
	private List<PossibleObjectSelectionDto> possibleObjectSelections = new ArrayList<PossibleObjectSelectionDto>();

	public BusinessClass getTypeOfSelectedObject() {
		return typeOfSelectedObject;
	}

	public void setTypeOfSelectedObject(BusinessClass typeOfSelectedObject) {
		this.typeOfSelectedObject = typeOfSelectedObject;
	}

	public RegionSubType getRegionSubType() {
		return regionSubType;
	}

	public void setRegionSubType(RegionSubType regionSubType) {
		this.regionSubType = regionSubType;
	}

	public String getLinkedQuestionCode() {
		return linkedQuestionCode;
	}

	public void setLinkedQuestionCode(String linkedQuestionCode) {
		this.linkedQuestionCode = linkedQuestionCode;
	}

	/**
	 * defaultEntityID is a Long, so null means no default entity. Nothing here checks it against
	 * the IDs in possibleObjectSelections.
	 */
	public Long getDefaultEntityID() {
		return defaultEntityID;
	}

	public void setDefaultEntityID(Long defaultEntityID) {
		this.defaultEntityID = defaultEntityID;
	}

	/**
	 * The wrapper element takes the property name, and each list item is also written as
	 * possibleObjectSelections, giving nested elements with the same name.
	 */
	@XmlElementWrapper
	@XmlElement(name = "possibleObjectSelections")
	public List<PossibleObjectSelectionDto> getPossibleObjectSelections() {
		// The list starts as an empty ArrayList, so this returns null only after the setter was
		// given null.
		return possibleObjectSelections;
	}

	public void setPossibleObjectSelections(
			List<PossibleObjectSelectionDto> possibleObjectSelections) {
		// The reference is stored without copying, so later changes to the caller's list show
		// here.
		this.possibleObjectSelections = possibleObjectSelections;
	}

}
