/*
 * Answers read-only Hibernate criteria queries through an injected DAO: it lists the alerts of an
 * assessment and checks whether any assessment references a given template.
 */
package com.dradenor.suite.modules.ris.business;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.modules.ris.domain.alert.Alert;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;

import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

/**
 * Service related methods for Ris Assessment domain class.
 */
public class AssessmentService implements IAssessmentService{

    
    private DAO<Assessment> assessmentDao;
    
    /**
     * Returns alerts by specified assessment instance.
     *
     * @param assessment the Assessment instance.
     * @return the list of Alert.
     */
    @Override
    @Transactional(readOnly = true)
    public List<Alert> findAlerts(final Assessment assessment) {
        final DetachedCriteria alertCriteria = DetachedCriteria.forClass(Alert.class);
        // DISTINCT_ROOT_ENTITY collapses the duplicate Alert rows that joined associations could
        // otherwise return.
        alertCriteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        
        alertCriteria.add(Restrictions.eq("assessment", assessment));
        return assessmentDao.findByCriteria(alertCriteria);
    }
    
    @Override
    @Transactional(readOnly = true)
    public boolean isTemplateUsed(Template template) {
        final DetachedCriteria assesment = assessmentDao.getDetachedCriteria();
        // Projecting to the id loads only identifiers rather than whole assessments; any row
        // returned means at least one assessment uses the template.
        assesment.setProjection(Projections.id());
        assesment.add(Restrictions.eq("template", template));
        final List<Object> result = assessmentDao.findByCriteria(assesment);
        return !result.isEmpty();
    }


    /**
     * Sets assessment dao.
     *
     * @param assessmentDao the assessment dao.
     */
    @Required
    public void setAssessmentDao(DAO<Assessment> assessmentDao) {
        this.assessmentDao = assessmentDao;
    }
}
