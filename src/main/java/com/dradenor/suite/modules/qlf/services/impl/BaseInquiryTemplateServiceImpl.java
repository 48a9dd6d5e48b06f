/*
 * Queries BaseTemplate rows that are restricted to the spontaneous-template subclasses, selecting
 * them either by inquiry type or by the pointer of a questionnaire. Both queries share one
 * discriminator filter and load the requested association before returning, so callers get it
 * already initialized. The DAO is created on first use and kept in the field.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnairePointer;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.Conjunction;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

/**
 * Base inquiry and template service implementation.
 */
public class BaseInquiryTemplateServiceImpl {

  /**
   * Hibernate class discriminator values; buildSpontaneousTemplateOnlyDisjunction and
   * getSpontaneousTemplateDiscriminators both read from this single array.
   */
  private static final String[] SPONTANEOUS_TEMPLATE_DISCRIMINATORS = {"ST", "S"};

  DAO<BaseTemplate> dao;

  /**
   * Lazily creates the DAO on the first call and reuses it afterwards; subclasses and callers
   * should go through this getter rather than the field.
   */
  protected DAO<BaseTemplate> getDao() {
    if (dao == null) {
      dao = DAOImpl.createDAO(BaseTemplate.class);
    }
    return dao;
  }

  /**
   * Returns templates by QLF inquiry type.
   */
  @Transactional(readOnly = true)
  public List<BaseTemplate> getTemplatesByType(final QLFInquiryType type) {
    DetachedCriteria criteria = getDao().getDetachedCriteria();
    // Collapses duplicate root rows, so each template appears once in the result.
    criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
    Criterion spontaneousTemplateOnlyDisjunction = buildSpontaneousTemplateOnlyDisjunction();
    Conjunction resultConjunction = Restrictions.conjunction();
    resultConjunction.add(spontaneousTemplateOnlyDisjunction);
    // Combines the discriminator filter and the type id with AND; type must be non-null because
    // its id is read here.
    resultConjunction.add(Restrictions.eq("type.id", type.getId()));
    criteria.add(resultConjunction);

    List<BaseTemplate> results = getDao().findByCriteria(criteria);
    for (BaseTemplate result : results) {
      // Loads the lazy type association inside the read-only transaction, so callers can use it
      // after the transaction ends.
      getDao().initialize(result.getType());
    }

    return results;
  }

  @Transactional(readOnly = true)
  public List<BaseTemplate> getTemplatesByQuestionnaire(final QLFQuestionnaire questionnaire) {
    // Templates point to a questionnaire's history pointer rather than to a single version, so
    // every version of the questionnaire maps to the same templates.
    QLFQuestionnairePointer qnrPointer = questionnaire.getHistoryDescription().getHistorizableObjectPointer();
    if (qnrPointer != null) {
      DetachedCriteria criteria = getDao().getDetachedCriteria();
      criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
      Criterion spontaneousTemplateOnlyDisjunction = buildSpontaneousTemplateOnlyDisjunction();
      Conjunction resultConjunction = Restrictions.conjunction();
      resultConjunction.add(spontaneousTemplateOnlyDisjunction);
      resultConjunction.add(Restrictions.eq("questionnairePointer.id", qnrPointer.getId()));
      criteria.add(resultConjunction);

      List<BaseTemplate> results = getDao().findByCriteria(criteria);
      for (BaseTemplate result : results) {
        getDao().initialize(result.getQuestionnaire());
      }

      return results;
    }

    // With no history pointer the method returns null, not an empty list, so callers must check
    // for null.
    return null;
  }

  /**
   * Builds the criterion for base templates that may only be spontaneous
   * templates
   * @return criterion
   */
  public Criterion buildSpontaneousTemplateOnlyDisjunction() {
    // Matches the entity's "class" property against the discriminator array.
    return AdvancedRestrictions.in("class", SPONTANEOUS_TEMPLATE_DISCRIMINATORS);
  }

  /**
   * Returns a list with the java class discriminators of base templates, which may only be
   * spontaneous templates
   * @return discriminators
   */
  public List<String> getSpontaneousTemplateDiscriminators() {
    // Returns a fixed-size list view backed by the constant array.
    return Arrays.asList(SPONTANEOUS_TEMPLATE_DISCRIMINATORS);
  }
}
