/*
 * Export form of a criterion: its code, kept in the EntityDto base, its title and description, the
 * type-specific settings object and the codes of the criteria it depends on. ClaCriterionConverter
 * fills it.
 */
package com.dradenor.suite.modules.data.cla.dto;

import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.HashSet;
import java.util.Set;

import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "claCriterion")
public class ClaCriterionDto extends EntityDto implements IDependent {

	private ClaCriterionTypeDto criterionType;

	private MlStringDto description;

	private MlStringDto title;

	/**
	 * Starts as an empty set, so a criterion of any non-calculated type reports no dependencies
	 * rather than null. The converter replaces the set for calculated types.
	 */
	private Set<String> dependsOn = new HashSet<String>();

	/**
	 * A lax any-element lets the concrete type object be written under its own root element name,
	 * such as answerChoiceType, instead of one fixed element.
	 */
	@XmlAnyElement(lax = true)
	public ClaCriterionTypeDto getCriterionType() {
		return this.criterionType;
	}

	public void setCriterionType(final ClaCriterionTypeDto criterionType) {
		this.criterionType = criterionType;
	}

	public MlStringDto getDescription() {
		return this.description;
	}

	public void setDescription(final MlStringDto description) {
		this.description = description;
	}

	public MlStringDto getTitle() {
		return this.title;
	}

	public void setTitle(final MlStringDto title) {
		this.title = title;
	}

	/**
	 * Left out of the XML, so the dependency set exists only on the in-memory object.
	 */
	@XmlTransient
	public Set<String> getDependsOn() {
		return this.dependsOn;
	}

	public void setDependsOn(final Set<String> dependsOn) {
		this.dependsOn = dependsOn;
	}

}
