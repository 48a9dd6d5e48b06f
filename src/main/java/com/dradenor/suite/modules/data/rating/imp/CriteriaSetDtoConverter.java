/*
 * Imports a CriteriaSet together with its tree of chapter and criterion references. After
 * registering the DTO code under QuestionnairePointer.class, convert copies titles and scoring
 * settings, then fillReferences builds top-level criterion references and a recursive chapter
 * tree. Every reference is tied back to the set through setQuestionnaire. Chapters and criteria
 * are resolved from DTO codes via codeRegistry and dependencyProvider proxies.
 */
package com.dradenor.suite.modules.data.rating.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.rating.dto.CriteriaSetDto;
import com.dradenor.suite.modules.data.rating.dto.reference.ChapterReferenceDto;
import com.dradenor.suite.modules.data.rating.dto.reference.CriterionReferenceDto;
import com.dradenor.suite.modules.rating.domain.criteria.ChapterPointer;
import com.dradenor.suite.modules.rating.domain.criteria.QuestionPointer;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriterionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.EVChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IAbstractReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IChapterReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.PositionComparator;
import com.dradenor.suite.modules.rating.domain.criteriaSet.QuestionnairePointer;

import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

class CriteriaSetDtoConverter extends EntityDtoConverter<CriteriaSetDto> {

    @Override
    public CriteriaSet convert(CriteriaSetDto dto) {
        CriteriaSet s = instantiate(CriteriaSet.class);
        // TemplateDtoConverter later resolves a template's criteria set code through this same
        // QuestionnairePointer.class key.
        codeRegistry.registerCodeChange(QuestionnairePointer.class, dto.getCode(), getCriteriaSetCode(s));
        translationFiller.fillTranslations(s.getTitle(), dto.getTitle());
        translationFiller.fillTranslations(s.getDescription(), dto.getDescription());
        s.setPresentmentType(dto.getPresentmentType());
        s.setNumberDecimals(dto.getNumberDecimals());
        s.setMinPresentationScore(dto.getMinPresentationScore());
        s.setMaxPresentationScore(dto.getMaxPresentationScore());
        s.setUseRounding(dto.getUseRounding());
        s.setShowPercentage(dto.getShowPercentage());
        s.setAllowsNAByInitiator(dto.getAllowsNAByInitiator());
        s.setAllowsNAByRespondent(dto.getAllowsNAByRespondent());
        fillReferences(s, dto);
        return s;
    }

    private String getCriteriaSetCode(CriteriaSet set) {
        return set.getHistoryDescription().getHistorizableObjectPointer().getCode();
    }

    /**
     * Top-level criterion references are created before chapter references, and both go into one
     * TreeSet ordered by PositionComparator, so addReference receives them in that comparator's
     * order. If the comparator returns 0 for two references, the TreeSet keeps only the one added
     * first, which is a criterion whenever a criterion and a chapter tie.
     */
    private void fillReferences(CriteriaSet s, CriteriaSetDto dto) {
        // top-level references are added in position order
        Set<IAbstractReference> references = new TreeSet<IAbstractReference>(new PositionComparator());
        references.addAll(createTopCriterionReferences(s, dto));
        references.addAll(createChapterReferences(s, null, dto.getChapterReferences()));
        for (IAbstractReference r : references) {
            s.addReference(r);
        }
    }

    /**
     * A null parent (as passed from fillReferences) marks top-level chapters. The result is a
     * HashSet, so the order in which chapters were listed in the DTO is not kept; only their
     * position values travel with them.
     */
    private Set<IChapterReference> createChapterReferences(CriteriaSet set, IChapterReference parent,
            Set<ChapterReferenceDto> chaptersReferencesDto) {
        Set<IChapterReference> references = new HashSet<>();
        for (ChapterReferenceDto dto : chaptersReferencesDto) {
            references.add(createChapterReference(set, parent, dto));
        }
        return references;
    }

    /**
     * Recursive. The half-built reference r is passed as parent to its sub-chapters before its own
     * criterion references, weight and questionnaire are set, so children see a parent that is
     * still being filled. The chapter is held both as a pointer proxy and as the chapter taken
     * from it through getChapter.
     */
    private EVChapterReference createChapterReference(CriteriaSet set, IChapterReference parent, ChapterReferenceDto dto) {
        EVChapterReference r = new EVChapterReference();
        String chapterCode = codeRegistry.getRegisteredCode(ChapterPointer.class, dto.getChapterCode());
        ChapterPointer chapterPointer = dependencyProvider.getProxyByCode(ChapterPointer.class, chapterCode);
        r.setChapterPointer(chapterPointer);
        r.setChapter(chapterPointer.getChapter());
        r.setParent(parent);

        r.setPosition(dto.getPosition());
        r.setSubChapters(createChapterReferences(set, r, dto.getSubChapters()));
        fillCriterionReferences(set, r, dto);
        r.setWeight(dto.getWeight());
        r.setQuestionnaire(set);
        return r;
    }

    private void fillCriterionReferences(CriteriaSet set, EVChapterReference parent, ChapterReferenceDto chapterReference) {
        Set<CriterionReference> references = new HashSet<>();
        for (CriterionReferenceDto dto : chapterReference.getCriterionReferences()) {
            references.add(createCriterionReference(set, parent, dto));
        }
        // Criterion references are added to the chapter's existing question-reference collection
        // rather than set as a new one.
        parent.getQuestionReferences().addAll(references);
    }

    private Set<CriterionReference> createTopCriterionReferences(CriteriaSet set, CriteriaSetDto criteriaSetDto) {
        Set<CriterionReference> references = new HashSet<>();
        for (CriterionReferenceDto dto : criteriaSetDto.getCriterionReferences()) {
            references.add(createCriterionReference(set, null, dto));
        }
        return references;
    }

    /**
     * Shared by top-level criteria (parent null) and chapter criteria. The criterion DTO code is
     * resolved under QuestionPointer.class, the key that CriterionDtoConverter registers.
     */
    private CriterionReference createCriterionReference(CriteriaSet set, IChapterReference parent, CriterionReferenceDto dto) {
        CriterionReference r = new CriterionReference();

        String criterionCode = codeRegistry.getRegisteredCode(QuestionPointer.class, dto.getCriterionCode());
        QuestionPointer questionPointer = dependencyProvider.getProxyByCode(QuestionPointer.class, criterionCode);

        r.setQuestionPointer(questionPointer);
        r.setQuestion(questionPointer.getQuestion());
        r.setParent(parent);
        r.setWeight(dto.getWeight());
        r.setAllowNA(dto.getAllowNA());
        r.setMultipleChoicePresentation(dto.getPresentation());
        r.setPosition(dto.getPosition());
        r.setQuestionnaire(set);
        return r;
    }
}
