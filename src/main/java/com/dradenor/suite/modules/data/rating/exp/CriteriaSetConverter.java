/*
 * Flattens a CriteriaSet into a CriteriaSetDto. Display settings and multilingual texts are
 * copied, then the chapter structure is rebuilt as a tree of ChapterReferenceDto. Chapter
 * references recurse through sub-chapters, and each level also converts its own criterion
 * references. The set's top-level question references are converted separately into the DTO's
 * criterion references, and codes stand in for domain pointers throughout.
 */
package com.dradenor.suite.modules.data.rating.exp;

import com.google.common.collect.Sets;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.rating.dto.CriteriaSetDto;
import com.dradenor.suite.modules.data.rating.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.rating.dto.reference.CriterionReferenceDto;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;

import java.util.HashSet;
import java.util.Set;

class CriteriaSetConverter
	extends EntityConverter<CriteriaSet> {

	@Override
	public CriteriaSetDto convert(CriteriaSet c) {
		CriteriaSetDto dto = new CriteriaSetDto();
		dto.setCode(getCriteriaSetCode(c));
		dto.setUseRounding(c.isUseRounding());
		dto.setShowPercentage(c.isShowPercentage());
		dto.setNumberDecimals(c.getNumberDecimals());
		dto.setPresentmentType(c.getPresentmentType());
		dto.setTitle(mlStringConverter.convert(c.getTitle()));
		dto.setAllowsNAByInitiator(c.isAllowsNAByInitiator());
		dto.setAllowsNAByRespondent(c.isAllowsNAByRespondent());
		dto.setMinPresentationScore(c.getMinPresentationScore());
		dto.setMaxPresentationScore(c.getMaxPresentationScore());
		dto.setDescription(mlStringConverter.convert(c.getDescription()));
		dto.setChapterReferences(getChapterReferencesDto(c));
		dto.setCriterionReferences(getTopCriterionReferencesDto(c));
		return dto;
	}

	private String getCriteriaSetCode(CriteriaSet c) {
		return c.getHistoryDescription().getHistorizableObjectPointer().getCode();
	}

	private Set<ChapterReferenceDto> getChapterReferencesDto(CriteriaSet set) {
		return getChapterReferencesDto(set.getTopLevelChapterReferences());
	}

	private Set<CriterionReferenceDto> getTopCriterionReferencesDto(CriteriaSet set) {
		return getCriterionReferencesDto(set.getTopLevelQuestionReferences());
	}

	/**
	 * Recursive step shared by the top level and every sub-chapter list; an empty set yields an
	 * empty result and ends the recursion. Every element must be an EVChapterReference, or the
	 * cast throws ClassCastException.
	 */
	private Set<ChapterReferenceDto> getChapterReferencesDto(Set<IChapterReference> chapters) {
		Set<ChapterReferenceDto> references = Sets.newHashSet();
		for (IChapterReference r : chapters) {
			references.add(createChapterReferenceDto((EVChapterReference) r));
		}
		return references;
	}

	/**
	 * Example: reference A with sub-chapter B holding criterion X becomes A{subChapters
	 * {B{criterionReferences {X}}}}, and A's own criterionReferences stay empty unless A holds
	 * questions directly.
	 */
	private ChapterReferenceDto createChapterReferenceDto(EVChapterReference r) {
		ChapterReferenceDto dto = new ChapterReferenceDto();
		dto.setWeight(r.getWeight());
		dto.setPosition(r.getPosition());
		dto.setChapterCode(r.getChapterPointer().getCode());
		dto.setCriterionReferences(getCriterionReferencesDto(r.getQuestionReferences()));
		dto.setSubChapters(getChapterReferencesDto(r.getSubChapters()));
		return dto;
	}

	/**
	 * Creates one DTO per reference in a set sized to the input; each element must be a
	 * CriterionReference at runtime, or the cast through Object throws ClassCastException.
	 */
	private Set<CriterionReferenceDto> getCriterionReferencesDto(Set<IQuestionReference> criterions) {
		Set<CriterionReferenceDto> references = new HashSet<>(criterions.size());
		for (IQuestionReference r : criterions) {
			references.add(createCriterionReferenceDto((CriterionReference) (Object) r));
		}
		return references;
	}

	/**
	 * The presentation value passes through unchanged, and the criterion itself is referenced only
	 * by its pointer's code.
	 */
	private CriterionReferenceDto createCriterionReferenceDto(CriterionReference r) {
		CriterionReferenceDto dto = new CriterionReferenceDto();
		dto.setWeight(r.getWeight());
		dto.setAllowNA(r.isAllowNA());
		dto.setPosition(r.getPosition());
		dto.setCriterionCode(r.getQuestionPointer().getCode());
		dto.setPresentation(r.getMultipleChoicePresentation());
		return dto;
	}

}
