/*
 * Builds a StiScorecardDto from a domain scorecard: the code from the history pointer, the
 * multilingual title and description, then the criterion references and the headlines. Each list
 * is filled by a helper that copies every element into a DTO and sorts the result with
 * PositionComparator. The export order is therefore set by position, not by the order of the
 * entity's collection. When the scorecard has no references or no headlines, the helper returns
 * early and that list stays null on the DTO.
 */
package com.dradenor.suite.modules.data.sti.exp;

import com.google.common.collect.Lists;
import com.dradenor.suite.kernel.util.PositionComparator;
import com.dradenor.suite.modules.data.dto.EntityDto;
import com.dradenor.suite.modules.data.dto.MlStringDto;
import com.dradenor.suite.modules.data.exp.EntityConverter;
import com.dradenor.suite.modules.data.sti.dto.StiCriterionReferenceDto;
import com.dradenor.suite.modules.data.sti.dto.StiHeadlineDto;
import com.dradenor.suite.modules.data.sti.dto.StiScorecardDto;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;

/**
 * Converter for data exchange.
 * 
 * 
 */
public class StiScorecardConverter extends EntityConverter<StiScorecard> {

    @Override
    public EntityDto convert(final StiScorecard entity) {
        final StiScorecardDto dto = new StiScorecardDto();
        dto.setCode(entity.getHistoryDescription().getHistorizableObjectPointer().getCode());
        dto.setTitle(mlStringConverter.convert(entity.getTitle()));
        dto.setDescription(mlStringConverter.convert(entity.getDescription()));
        fillCriterionReferences(dto, entity);
        fillHeadlines(dto, entity);
        return dto;
    }

    private void fillHeadlines(final StiScorecardDto dto, final StiScorecard scorecard) {
        // CollectionUtils.isEmpty treats null and empty the same, so either case leaves the
        // headlines unset instead of writing an empty list.
        if (CollectionUtils.isEmpty(scorecard.getHeadlines())) {
            return;
        }
        final List<StiHeadlineDto> dtoList = Lists.newArrayList();
        for (final StiHeadline headline : scorecard.getHeadlines()) {
            final StiHeadlineDto headlineDto = new StiHeadlineDto();
            headlineDto.setTitle(mlStringConverter.convert(headline.getHeadlineTitle()));
            headlineDto.setPosition(headline.getPosition());
            dtoList.add(headlineDto);
        }
        // Sorting happens after conversion; for example, headlines held at positions 3, 1 and 2
        // are exported in the order 1, 2, 3.
        Collections.sort(dtoList, new PositionComparator());
        dto.setHeadlines(dtoList);
    }

    private void fillCriterionReferences(final StiScorecardDto dto, final StiScorecard scorecard) {
        if (CollectionUtils.isEmpty(scorecard.getQuestionReferences())) {
            return;
        }
        final List<StiCriterionReferenceDto> dtoList = Lists.newArrayList();
        for (final StiQuestionReference ref : scorecard.getQuestionReferences()) {
            final StiCriterionReferenceDto refDto = new StiCriterionReferenceDto();
            refDto.setPosition(ref.getPosition());
            // Only the code of the question pointer is exported, not the question's content.
            refDto.setCriterionCode(ref.getQuestionPointer().getCode());
            refDto.setAllowNA(ref.isAllowNA());
            refDto.setWeight(ref.getWeight());
            refDto.setMandatory(ref.isMandatory());
            dtoList.add(refDto);
        }
        // Same ordering rule as for the headlines: references come out sorted by their position
        // values.
        Collections.sort(dtoList, new PositionComparator());
        dto.setCriterionReferences(dtoList);
    }

    /**
     * Collects the converted headline titles into a set and returns null rather than an empty set
     * when there are no headlines.
     */
    private Set<MlStringDto> buildHeadLines(final Set<StiHeadline> stiHeadlines) {
        final Set<MlStringDto> headlines = new HashSet<>();
        for (final StiHeadline stiHeadline : stiHeadlines) {
            headlines.add(mlStringConverter.convert(stiHeadline.getHeadlineTitle()));
        }
        return headlines.isEmpty() ? null : headlines;
    }

    /**
     * Gathers the codes of the referenced questions; two references to the same question give one
     * code, and no references give null.
     */
    private Set<String> buildCriterionCodes(final Set<StiQuestionReference> questionReferences) {
        final Set<String> codes = new HashSet<>();
        for (final StiQuestionReference reference : questionReferences) {
            codes.add(reference.getQuestionPointer().getCode());
        }
        return codes.isEmpty() ? null : codes;
    }
}
