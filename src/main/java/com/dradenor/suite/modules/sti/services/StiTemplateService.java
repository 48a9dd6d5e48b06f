package com.dradenor.suite.modules.sti.services;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;

import java.util.List;

/**
 * Service for handling {@link StiTemplate}.
 */
public interface StiTemplateService {

    /**
     * Return all active templates.
     *
     * @return
     */
    List<StiTemplate> findAllActiveTemplates();

    /**
     * Return templates linked to provided scorecard.
     *
     * @param scorecard
     * @return
     */
    List<StiTemplate> getTemplatesWithScorecard(StiScorecard scorecard);

    /**
     * Return templates linked to provided type.
     *
     * @param type
     * @return
     */
    List<StiTemplate> getTemplatesWithType(final StiType type);

    /**
     * Check whether template is used in any STI
     *
     * @param stiTemplate sti template
     * @return true if template is used
     */
    public boolean isTemplateUsed(final StiTemplate stiTemplate);

    /**
     * Return deleted entities for request StiTemplate.
     *
     * @param stiTemplate
     * @return
     */
    List<IBasicEntity> findDeletedEntities(final StiTemplate stiTemplate);

    /**
     * Lookup {@link StiTemplate} by provided code.
     *
     * @param code technical code for template
     * @return {@link StiTemplate}
     */
    StiTemplate getStiTemplateByCode(final String code);
}
