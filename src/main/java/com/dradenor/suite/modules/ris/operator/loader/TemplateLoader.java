/*
 * Loads Template entities with Hibernate criteria queries, building on a historizable-aware base
 * loader. A load by id calls the base load and then initializeWithLastReleasedData; a lookup by
 * code first selects only the id and then reuses load, while lookups by type or scorecard return
 * the matching rows directly. initialize fills the type, scorecard, organization, material group
 * and region associations and then hands type and scorecard to their own loaders.
 */
package com.dradenor.suite.modules.ris.operator.loader;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableAwareLoader;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.Type;
import com.dradenor.suite.modules.ris.domain.scorecard.Scorecard;
import com.dradenor.suite.modules.ris.domain.scorecard.ScorecardPointer;
import com.dradenor.suite.modules.ris.util.datasource.TemplateRestrictions;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Template loader implementation.
 *
 */
public class TemplateLoader extends HistorizableAwareLoader<Template> implements ITemplateLoader {

    @Operator(Scorecard.class)
    private IScorecardLoader scorecardLoader;
    @Operator(Type.class)
    private ITypeLoader typeLoader;

    public TemplateLoader(Class<Template> domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    @Transactional(readOnly = true)
    public Template load(Long id) throws NoSuchObjectException {
        Template template = super.load(id);
        initializeWithLastReleasedData(template);
        return template;
    }

    @Override
    @Transactional(readOnly = true)
    public List<Template> loadAvailableTemplates() {
        DetachedCriteria criteria = dao.getDetachedCriteria();
        // DISTINCT_ROOT_ENTITY collapses duplicate Template rows that joined restrictions can
        // produce, so each template is returned once.
        criteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        criteria.add(TemplateRestrictions.availableTemplate());
        return executeWithLastReleasedFilter(criteria);
    }

    @Override
    @Transactional(readOnly = true)
    public Template loadByCode(String code) {
        // A null, empty or blank code fails with IllegalArgumentException before any query runs.
        Preconditions.checkArgument(StringUtil.notNullOrBlank(code));
        DetachedCriteria criteria = dao.getDetachedCriteria();
        criteria.add(TemplateRestrictions.codeEq(code));
        // Only ids are selected; if several templates match, just the first id is passed to load,
        // so the result gets the same last-released handling as a direct load; no match gives
        // null.
        criteria.setProjection(Projections.id());
        List ids = dao.findByCriteria(criteria);
        return CollectionUtils.isNotEmpty(ids) ? load((Long) ids.get(0)) : null;
    }

    @Override
    @Transactional(readOnly = true)
    public List<Template> loadTemplatesByType(Type type) {
        DetachedCriteria templateCriteria = dao.getDetachedCriteria();
        templateCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        templateCriteria.add(TemplateRestrictions.typeEq(type));
        return dao.findByCriteria(templateCriteria);
    }

    @Override
    @Transactional(readOnly = true)
    public List<Template> loadTemplatesByScorecard(Scorecard scorecard) {
        DetachedCriteria templateCriteria = dao.getDetachedCriteria();
        templateCriteria.setResultTransformer(Criteria.DISTINCT_ROOT_ENTITY);
        // Matching uses the pointer id from the scorecard's history description, compared with
        // scorecardPointer.id, not the scorecard's own id.
        templateCriteria.add(
                Restrictions.eq("scorecardPointer.id",
                        scorecard.getHistoryDescription().getHistorizableObjectPointer().getId()));
        return dao.findByCriteria(templateCriteria);
    }

    @Override
    public void initialize(Template phase) {
        // Base initialization runs first, then the associations are initialized through the dao,
        // then type and scorecard go to their own loaders.
        super.initialize(phase);
        initializeMD(phase);
        this.typeLoader.initialize(phase.getType());
        this.scorecardLoader.initialize(phase.getScorecard());
    }

    private void initializeMD(Template template) {
        dao.initialize(template.getType());
        dao.initialize(template.getScorecard());
        dao.initialize(template.getOrganizations());
        dao.initialize(template.getMaterialGroups());
        dao.initialize(template.getRegions());
    }
}
