/*
 * Describes a criteria set bound to XML under the root element criteriaSet. It holds a
 * multilingual title and description, a presentment type, score presentation settings, two
 * not-applicable permission flags, and two sets of references to chapters and criteria. The two
 * reference sets are nested inside wrapper elements. The other fields are simple bean properties
 * whose setters store their argument unchecked.
 */
package com.dradenor.suite.modules.data.rating.dto;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.rating.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.rating.dto.reference.CriterionReferenceDto;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PresentmentType;

import java.util.Set;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "criteriaSet")
public class CriteriaSetDto extends EntityDto {

	private MlStringDto title;
	private MlStringDto description;
	private PresentmentType presentmentType;

	/**
	 * These Integer settings stay null when absent from the input, while the boolean flags below
	 * fall back to false. Code that reads numberDecimals or the score bounds must therefore handle
	 * null before unboxing.
	 */
	private Integer numberDecimals;
	private Integer minPresentationScore;
	private Integer maxPresentationScore;
	private boolean useRounding;
	private boolean showPercentage;
	private boolean allowsNAByInitiator;
	private boolean allowsNAByRespondent;

	/**
	 * Both reference sets start empty and non-null. Their setters store the given set directly, so
	 * passing null makes the getter return null, and any change the caller makes to the passed set
	 * shows through.
	 */
	private Set<ChapterReferenceDto> chapterReferences = Sets.newHashSet();
	private Set<CriterionReferenceDto> criterionReferences = Sets.newHashSet();

	public boolean getUseRounding() {
		return useRounding;
	}

	public void setUseRounding(boolean useRounding) {
		this.useRounding = useRounding;
	}

	public Integer getNumberDecimals() {
		return numberDecimals;
	}

	public void setNumberDecimals(Integer numberDecimals) {
		this.numberDecimals = numberDecimals;
	}

	public boolean getShowPercentage() {
		return showPercentage;
	}

	public void setShowPercentage(boolean showPercentage) {
		this.showPercentage = showPercentage;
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

	public MlStringDto getTitle() {
		return title;
	}

	public void setTitle(MlStringDto title) {
		this.title = title;
	}

	public boolean getAllowsNAByRespondent() {
		return allowsNAByRespondent;
	}

	public void setAllowsNAByRespondent(boolean allowsNAByRespondent) {
		this.allowsNAByRespondent = allowsNAByRespondent;
	}

	public MlStringDto getDescription() {
		return description;
	}

	public void setDescription(MlStringDto description) {
		this.description = description;
	}

	public PresentmentType getPresentmentType() {
		return presentmentType;
	}

	public void setPresentmentType(PresentmentType presentmentType) {
		this.presentmentType = presentmentType;
	}

	public boolean getAllowsNAByInitiator() {
		return allowsNAByInitiator;
	}

	public void setAllowsNAByInitiator(boolean allowsNAByInitiator) {
		this.allowsNAByInitiator = allowsNAByInitiator;
	}

	/**
	 * The wrapper takes its name from the property, chapterReferences. XmlElementRef leaves
	 * element naming to the referenced class, so each entry is written under the root element name
	 * that ChapterReferenceDto declares.
	 */
	@XmlElementWrapper
	@XmlElementRef(type = ChapterReferenceDto.class)
	public Set<ChapterReferenceDto> getChapterReferences() {
		return chapterReferences;
	}

	public void setChapterReferences(Set<ChapterReferenceDto> chapterReferences) {
		this.chapterReferences = chapterReferences;
	}

	/**
	 * Same layout as the chapter references: a criterionReferences wrapper whose entries take
	 * their element name from CriterionReferenceDto.
	 */
	@XmlElementWrapper
	@XmlElementRef(type = CriterionReferenceDto.class)
	public Set<CriterionReferenceDto> getCriterionReferences() {
		return criterionReferences;
	}

	public void setCriterionReferences(Set<CriterionReferenceDto> criterionReferences) {
		this.criterionReferences = criterionReferences;
	}
}
