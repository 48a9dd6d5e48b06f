/*
 * Read-only lookups over STI templates: active templates, templates by scorecard pointer or by
 * type, whether non-deleted STIs use a template, which of a template's references are
 * soft-deleted, and lookup by code. Each query is a Hibernate DetachedCriteria run through the
 * shared DAO. Unsaved or null inputs return an empty list or false without querying.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.modules.sti.domain.process.sti.StrategicImportance;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.domain.template.StiTemplate;
import com.dradenor.suite.modules.sti.domain.type.StiType;
import com.dradenor.suite.modules.sti.services.StiTemplateService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class StiTemplateServiceImpl implements StiTemplateService {

    private DAO<StiTemplate> dao = DAOImpl.createDAO(StiTemplate.class);

    /**
     * Injected by the container under the name historizableObjectUtil. It is only used to switch
     * the view before findAllActiveTemplates queries.
     */
    @Resource(name = "historizableObjectUtil")
    private HistorizableObjectUtil historizableObjectUtil;

    @Override
    @Transactional(readOnly = true)
    public List<StiTemplate> findAllActiveTemplates() {

        // Must run before findByCriteria so the view setting applies to this query. Nothing here
        // switches it back afterwards.
        historizableObjectUtil.enableViewLastReleasedSlice();
        final DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.eq("active", true));
        // Collapses repeated root rows so each template appears once.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        final List<StiTemplate> templates = dao.findByCriteria(criteria);
 
        return templates;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public List<StiTemplate> getTemplatesWithScorecard(StiScorecard scorecard) {

        // An unsaved scorecard cannot be referenced yet, so an immutable empty list is returned
        // without querying.
        if (scorecard.isNew())
            return Collections.emptyList();

        final DetachedCriteria criteria = dao.getDetachedCriteria();
        // Matches on the scorecard's historizable object pointer, not on the scorecard entity.
        criteria.add(Restrictions.eq("questionnairePointer", 
                scorecard.getHistoryDescription().getHistorizableObjectPointer()));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return dao.findByCriteria(criteria);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public List<StiTemplate> getTemplatesWithType(StiType type) {

        // An unsaved type cannot be referenced, so no query is made.
        if (type.isNew())
            return Collections.emptyList();

        final DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(Restrictions.eq("type", type));
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);

        return dao.findByCriteria(criteria);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @Transactional(readOnly = true)
    public boolean isTemplateUsed(StiTemplate template) {

        if (template == null || template.isNew())
            return false;

        final DetachedCriteria criteria = DetachedCriteria.forClass(StrategicImportance.class);
        criteria.add(Restrictions.eq("template", template));
        criteria.add(Restrictions.eq("deleteFlag", false));
        // The row count comes back as a single Long. Any count above zero means at least one
        // non-deleted STI references the template; deleted STIs are ignored.
        criteria.setProjection(Projections.rowCount());

        if ((Long) dao.findByCriteria(criteria).get(0) > 0L)
            return true;

        return false;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<IBasicEntity> findDeletedEntities(StiTemplate template) {

        // Checks the type, then the scorecard, so the list has zero to two entries in that order.
        // Both references must be non-null.
        final List<IBasicEntity> deletedEntities = new ArrayList<IBasicEntity>();

        if (template.getType().isDeleteFlag())
            deletedEntities.add(template.getType());

        if (template.getScorecard().isDeleteFlag())
            deletedEntities.add(template.getScorecard());

        return deletedEntities;
    }

    @Override
    public StiTemplate getStiTemplateByCode(String stiTemplateCode){
        // Returns the first non-deleted, active template with this code, or null if none matches.
        // If several match, no ordering is set, so which one is returned depends on the database.
        DetachedCriteria stiTemplateCriteria = dao.getDetachedCriteria();
        stiTemplateCriteria.add(Restrictions.eq("code", stiTemplateCode));
        stiTemplateCriteria.add(Restrictions.eq("deleteFlag", Boolean.FALSE));
        stiTemplateCriteria.add(Restrictions.eq("active", Boolean.TRUE));
        List<StiTemplate> evaluationTemplates = dao.findByCriteria(stiTemplateCriteria);
        if (CollectionUtils.isNotEmpty(evaluationTemplates)) {
            return evaluationTemplates.get(0);
        }
        return null;
    }

}
