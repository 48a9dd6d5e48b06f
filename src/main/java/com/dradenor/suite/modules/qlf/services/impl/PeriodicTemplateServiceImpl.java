/*
 * Reads and updates periodic assessment templates through a DAO that is created on first use and
 * queried with Hibernate criteria. findAvailableTemplates merges three queries, one per series end
 * condition, each limited to active, non-deleted templates, and then loads every result's series
 * attributes. Other methods check whether an inquiry came from a renewal series attribute, list
 * the assessments a saved template's series holds, and pass template updates to an Updator looked
 * up in the service register.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.google.common.base.Function;
import com.google.common.collect.FluentIterable;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectUtilImlp;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Updator;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.enums.SeriesEndCondition;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.Resource;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class PeriodicTemplateServiceImpl {

    /**
     * Not injected: stays null until getDao first runs, so code in this class reads it through
     * getDao.
     */
    DAO<PeriodicAssessmentTemplate> dao;

    @Resource(name = "nServiceRegister")
    NServiceRegister nServiceRegister;

    @Autowired
    HistorizableObjectUtilImlp historizableObjectUtilImlp;

    public void setNServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    /**
     * Creates the DAO on the first call and returns the same instance afterwards.
     */
    protected DAO<PeriodicAssessmentTemplate> getDao() {
        if (dao == null) {
            dao = DAOImpl.createDAO(PeriodicAssessmentTemplate.class);
        }
        return dao;
    }

    @Transactional(readOnly = true)
    public Collection<PeriodicAssessmentTemplate> findAvailableTemplates(final Date today) {
        // Called before any query, so whatever it sets applies to all three lookups below.
        historizableObjectUtilImlp.enableViewLastReleasedSlice();
        // Each query filters on a different end condition, so a template can match only one of
        // them and the merged list holds no duplicates.
        final Collection<PeriodicAssessmentTemplate> result = new ArrayList<>();
        result.addAll(findTemplatesByDate(today));
        result.addAll(findTemplatesByNumber());
        result.addAll(findTemplatesNeverEnds());
        // Forces each template's series attributes to load while this transaction is still open.
        for (PeriodicAssessmentTemplate templ : result) {
            getDao().initialize(templ.getSeriaAttribute());
        }
        return result;
    }

    @Transactional(readOnly = true)
    public Collection<PeriodicAssessmentTemplate> findTemplatesByDate(final Date today) {
        final DetachedCriteria criteria = getDao().getDetachedCriteria();
        // Collapses repeated rows for the same root entity into one template.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("active", true));
        criteria.add(Restrictions.eq("endCondition", SeriesEndCondition.AT_DATE));
        criteria.add(Restrictions.isNotNull("endDate"));
        criteria.add(Restrictions.eq("deleteFlag", false));
        // Inclusive bound: a template whose endDate equals today is still returned.
        criteria.add(Restrictions.ge("endDate", today));
        return getDao().findByCriteria(criteria);
    }

    @Transactional(readOnly = true)
    public Collection<PeriodicAssessmentTemplate> findTemplatesNeverEnds() {
        final DetachedCriteria criteria = getDao().getDetachedCriteria();
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("active", true));
        criteria.add(Restrictions.eq("deleteFlag", false));
        criteria.add(Restrictions.eq("endCondition", SeriesEndCondition.NEVER_ENDING));
        return getDao().findByCriteria(criteria);
    }

    @Transactional(readOnly = true)
    public Collection<PeriodicAssessmentTemplate> findTemplatesByNumber() {
        final DetachedCriteria criteria = getDao().getDetachedCriteria();
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("active", true));
        criteria.add(Restrictions.eq("deleteFlag", false));
        // Together with the SQL restriction below, a template with numberOfEvaluations 5 and 4
        // series attributes is returned; with 5 attributes it is not.
        criteria.add(Restrictions.eq("endCondition", SeriesEndCondition.AFTER_NUMBER_OF_EVALUATIONS));
        // only templates whose series has fewer attributes than the configured number of evaluations
        criteria.add(Restrictions.sqlRestriction(" {alias}.numberOfEvaluations > (select count(distinct ID) from LSA_SERIAATTRIBUTE where LSA_TEMPLATE_ID={alias}.ID)"));
        return getDao().findByCriteria(criteria);
    }

    @Transactional
    public void update(final PeriodicAssessmentTemplate template) {
        // Writes pending session changes to the database before the Updator runs.
        getDao().flush();
        // The Updator is looked up on every call by entity class and role.
        final Updator updator = nServiceRegister.getService(PeriodicAssessmentTemplate.class, Updator.class);
        updator.update(template);
    }

    @Transactional(readOnly = true)
    public boolean isInquiryGeneratedFromSeriaByRenewal(final IInquiry generatedInquiry) {
        // Selects only the ids of templates that have a series attribute with non-null renewalInfo
        // whose inquiry has the given id.
        final DetachedCriteria criteria = getDao().getDetachedCriteria();
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.setProjection(Projections.id());
        final DetachedCriteria jCriteria = criteria.createCriteria("seriaAttribute", "seriaAttr");
        jCriteria.add(Restrictions.isNotNull("seriaAttr.renewalInfo"));
        final DetachedCriteria jjCriteria = jCriteria.createCriteria("inquiry", "inq");
        jjCriteria.add(Restrictions.eq("inq.id", generatedInquiry.getId()));
        final List seriaIds = getDao().findByCriteria(criteria);
        // True only when exactly one template id matches; zero matches, or two templates pointing
        // at the same inquiry, give false.
        if (seriaIds.isEmpty() || seriaIds.size() != 1) {
            return false;
        }
        return true;
    }

    @Transactional(readOnly = true)
    public List<Assessment> findAssessmentsFromSeries(final PeriodicAssessmentTemplate periodicAssessmentTemplate) {
        // A template that is not yet saved gets an empty list, without reading its series
        // attributes.
        if (!periodicAssessmentTemplate.isNew()) {
            // Maps each series attribute to its inquiry, then keeps only the inquiries that are
            // Assessment instances; null inquiries fail that type check and are dropped.
            return FluentIterable.from(periodicAssessmentTemplate.getSeriaAttribute())
                    .transform(new Function<SeriaAttribute, AbstractInquiry>() {
                        @Override
                        @Nullable
                        public AbstractInquiry apply(@Nullable SeriaAttribute input) {
                            return input.getInquiry();
                        }
                    })
                    .filter(Assessment.class)
                    .toList();
        } else {
            // Immutable empty list, so callers cannot add to it.
            return Collections.emptyList();
        }
    }
}
