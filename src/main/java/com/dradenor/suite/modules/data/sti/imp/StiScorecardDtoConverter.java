/*
 * Converts an imported scorecard DTO into a new StiScorecard, registers its code change, and then
 * rebuilds its criterion references and headlines as child entities that point back to the
 * scorecard. Each criterion reference is linked to its criterion by translating the DTO's
 * criterion code through the shared code registry. The dependency provider is then asked for a
 * StiQuestionPointer proxy under the new code. That lookup relies on StiCriterionDtoConverter
 * having already registered the criterion. The registration made here is what
 * StiTemplateDtoConverter later uses to find this scorecard.
 */
package com.dradenor.suite.modules.data.sti.imp;

import com.dradenor.suite.modules.data.imp.EntityDtoConverter;
import com.dradenor.suite.modules.data.sti.dto.StiCriterionReferenceDto;
import com.dradenor.suite.modules.data.sti.dto.StiHeadlineDto;
import com.dradenor.suite.modules.data.sti.dto.StiScorecardDto;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.domain.criteria.StiQuestionPointer;
import com.dradenor.suite.modules.sti.domain.scorecard.StiHeadline;
import com.dradenor.suite.modules.sti.domain.scorecard.StiQuestionReference;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;

import org.apache.commons.collections.CollectionUtils;

public class StiScorecardDtoConverter extends EntityDtoConverter<StiScorecardDto> {

    @Override
    public StiScorecard convert(StiScorecardDto source) {
        StiScorecard result = instantiate(StiScorecard.class);
        // Registered before the children are built, so templates converted afterwards can resolve
        // this scorecard by its imported code.
        codeRegistry.registerCodeChange(StiScorecard.class, source.getCode(), result.getCode());
        translationFiller.fillTranslations(result.getTitle(), source.getTitle());
        translationFiller.fillTranslations(result.getDescription(), source.getDescription());
        fillCriterionReferences(result, source);
        fillHeadlines(result, source);
        return result;
    }

    private void fillHeadlines(StiScorecard result, StiScorecardDto source) {
        // A null or empty headline list leaves the headline collection as it was after
        // instantiate.
        if (CollectionUtils.isEmpty(source.getHeadlines())) return;

        for (StiHeadlineDto headlineDto : source.getHeadlines()) {
            StiHeadline headline = new StiHeadline();
            // The back-reference is set on each child so that both sides of the scorecard-headline
            // link are filled.
            headline.setScorecard(result);
            // Positions are copied as given, with no sorting or renumbering, so duplicates or gaps
            // pass through.
            headline.setPosition(headlineDto.getPosition());
            translationFiller.fillTranslations(headline.getHeadlineTitle(), headlineDto.getTitle());
            result.getHeadlines().add(headline);
        }
    }

    private void fillCriterionReferences(StiScorecard result, StiScorecardDto source) {
        if (CollectionUtils.isEmpty(source.getCriterionReferences())) return;

        // Weight, position and flags are copied unchanged. The allowNA here belongs to the
        // reference and is separate from the criterion's own allowNA.
        for (StiCriterionReferenceDto referenceDto : source.getCriterionReferences()) {
            StiQuestionReference reference = new StiQuestionReference();
            reference.setMandatory(referenceDto.isMandatory());
            reference.setAllowNA(referenceDto.isAllowNA());
            reference.setWeight(referenceDto.getWeight());
            reference.setPosition(referenceDto.getPosition());
            reference.setScorecard(result);
            fillPointer(referenceDto, reference);

            result.getQuestionReferences().add(reference);
        }
    }

    private void fillPointer(StiCriterionReferenceDto source, StiQuestionReference reference) {
        String oldCode = source.getCriterionCode();
        // The old code is the criterion's code from the import. For example, an imported "C1" maps
        // to whatever code was generated for its new entity when that criterion was converted.
        String newCode = codeRegistry.getRegisteredCode(StiCriterion.class, oldCode);
        // The criterion is linked through a proxy of type StiQuestionPointer, fetched by the new
        // code, rather than through the StiCriterion class used as the registry key.
        StiQuestionPointer pointer = dependencyProvider.getProxyByCode(StiQuestionPointer.class, newCode);
        reference.setQuestionPointer(pointer);
    }
}
