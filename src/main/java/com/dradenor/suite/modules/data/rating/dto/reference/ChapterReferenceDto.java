/*
 * Places one chapter in a criteria set, identified only by its code plus position and weight, and
 * nests recursively: each reference holds its sub-chapter references and the criterion references
 * directly under it. CriteriaSetConverter builds this tree depth-first from EVChapterReference
 * objects.
 */
package com.dradenor.suite.modules.data.rating.dto.reference;

import com.google.common.collect.Sets;

import java.math.BigDecimal;
import java.util.Set;

import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * DTO for a criteria set's <tt>EVChapterReference</tt>.
 * <br>
 * Only identifies the referenced chapter by code.
 * 
 *
 */
@XmlRootElement(name = "chapterReference")
public class ChapterReferenceDto {

	private String chapterCode;
	private Long position;
	private BigDecimal weight;
	/**
	 * Both sets start empty rather than null; the setters replace the whole set, null included.
	 */
	private Set<ChapterReferenceDto> subChapters = Sets.newHashSet();
	private Set<CriterionReferenceDto> criterionReferences = Sets.newHashSet();

	public Long getPosition() {
		return position;
	}

	public void setPosition(Long position) {
		this.position = position;
	}

	public BigDecimal getWeight() {
		return weight;
	}

	public void setWeight(BigDecimal weight) {
		this.weight = weight;
	}

	public String getChapterCode() {
		return chapterCode;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	/**
	 * With no name given, the wrapper is named after the property (subChapters) and each entry
	 * marshals as its own chapterReference root element, so nesting repeats to any depth.
	 */
	@XmlElementWrapper
	@XmlElementRef(type = ChapterReferenceDto.class)
	public Set<ChapterReferenceDto> getSubChapters() {
		return subChapters;
	}

	public void setSubChapters(Set<ChapterReferenceDto> subChapters) {
		this.subChapters = subChapters;
	}

	@XmlElementWrapper
	@XmlElementRef(type = CriterionReferenceDto.class)
	public Set<CriterionReferenceDto> getCriterionReferences() {
		return criterionReferences;
	}

	public void setCriterionReferences(
			Set<CriterionReferenceDto> criterionReferences) {
		this.criterionReferences = criterionReferences;
	}

}
