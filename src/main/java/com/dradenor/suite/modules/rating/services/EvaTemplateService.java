/*
 * Template service on top of AbstractRatingService. It finds evaluation templates by scorecard,
 * rating type, code or active state, checks usage and activity, validates a template and lists
 * deleted entities for it.
 */
package com.dradenor.suite.modules.rating.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.rating.domain.criteriaSet.AbstractScorecard;
import com.dradenor.suite.modules.rating.domain.process.rating.RatingType;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;

import java.util.Collection;
import java.util.List;

public interface EvaTemplateService extends AbstractRatingService<EvaluationTemplate> {

    List<EvaluationTemplate> findAllActiveTemplates();

    Collection<EvaluationTemplate> findEvaluationTemplatesByScorecard(final AbstractScorecard scorecard);

    Collection<EvaluationTemplate> findEvaluationTemplatesByRatingType(final RatingType ratingType);

    boolean isTemplateUsed(final EvaluationTemplate template);

    EvaluationTemplate getEvaluationTemplateByCode(String code);

    List<EvaluationTemplate> findAllActiveTemplatesWithoutContracts();

    /**
     * Its List of base entities fits the collection that EvaCopyUtil.processDeletedEntities
     * accepts for warnings.
     */
    List<IBasicEntity> findDeletedEntities(final EvaluationTemplate template);

    boolean checkEvaluationTemplate(final EvaluationTemplate template);

    /**
     * Takes a template id rather than the template entity.
     */
    boolean isTemplateActive(final Long correctTemplateId);
}
