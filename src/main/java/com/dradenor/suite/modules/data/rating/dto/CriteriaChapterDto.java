/*
 * Carries one criteria chapter as a JAXB-bound data object with root element criteriaChapter. It
 * holds a multilingual headline and description, a parent value kept as a plain string, score
 * presentation settings and a set of dependency keys. Every field is reached only through its
 * getter and setter. The setters store the argument as given, with no checks and no copy.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.IDependent;
import com.dradenor.suite.modules.data.dto.MlStringDto;

import java.util.Set;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

@XmlRootElement(name = "criteriaChapter")
public class CriteriaChapterDto extends EntityDto implements IDependent {
	private String parent;
	private MlStringDto headline;
	private MlStringDto description;
	private boolean useRounding;
	private boolean showPercentage;
	private Integer numberDecimals;
	private Integer minPresentationScore;
	private Integer maxPresentationScore;
	/**
	 * Starts as an empty mutable HashSet, so getDependsOn returns a set rather than null unless
	 * setDependsOn is given null. The setter keeps the caller's set itself, so later changes the
	 * caller makes to it show here.
	 */
	private Set<String> dependsOn = Sets.newHashSet();

	public MlStringDto getHeadline() {
		return headline;
	}

	public void setHeadline(MlStringDto headline) {
		this.headline = headline;
	}

	public Integer getMinPresentationScore() {
		return minPresentationScore;
	}

	public void setMinPresentationScore(Integer minPresentationScore) {
		this.minPresentationScore = minPresentationScore;
	}

	public Integer getMaxPresentationScore() {
		return maxPresentationScore;
	}

	public void setMaxPresentationScore(Integer maxPresentationScore) {
		this.maxPresentationScore = maxPresentationScore;
	}

	public Integer getNumberDecimals() {
		return numberDecimals;
	}

	public void setNumberDecimals(Integer numberDecimals) {
		this.numberDecimals = numberDecimals;
	}


	public boolean getUseRounding() {
		return useRounding;
	}

	public void setUseRounding(boolean useRounding) {
		this.useRounding = useRounding;
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public String getParent() {
		return parent;
	}

	/**
	 * Marked transient for JAXB, so dependsOn is neither written nor read. After unmarshalling it
	 * is still the empty initial set and has to be filled in code.
	 */
	@XmlTransient
	public Set<String> getDependsOn() {
		return dependsOn;
	}

	public void setDependsOn(Set<String> dependsOn) {
		this.dependsOn = dependsOn;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
}
