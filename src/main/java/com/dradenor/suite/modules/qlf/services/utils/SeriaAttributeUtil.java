/*
 * Reads and updates the SeriaAttribute rows that belong to a periodic assessment template through
 * Hibernate. Each public method is @Transactional, packs its arguments into a closure and passes
 * it to the transaction aspect's around advice, which calls back into the matching static Impl
 * method inside a transaction. Both Impl methods build the same criteria, the template's
 * attributes without duplicate roots. updateLastRelease then flags which attribute belongs to a
 * given assessment. The static block prepares the join point descriptions, and the injected
 * HibernateTemplate must be set before any call.
 */
package com.dradenor.suite.modules.qlf.services.utils;

import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AbstractTransactionAspect;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

public class SeriaAttributeUtil {

    /**
     * Injected by Spring; both Impl methods use it, so calls before injection throw
     * NullPointerException.
     */
    @Autowired
    private HibernateTemplate hibernateTemplate;

    /**
     * Join point descriptions for the two transactional methods, set once by initStaticParts at
     * class load.
     */
    private static JoinPoint.StaticPart updateLastReleaseStaticPart;
    private static JoinPoint.StaticPart getTemplateAttributesStaticPart;

    static {
        initStaticParts();
    }

    /**
     * Marks as the last release the template's attributes whose inquiry is this assessment, and
     * clears the flag on all the others, inside a transaction through UpdateLastReleaseClosure.
     */
    @Transactional
    public void updateLastRelease(Assessment assessment, PeriodicAssessmentTemplate template) {
        // runs the method body inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new UpdateLastReleaseClosure(new Object[] {this, assessment, template}), updateLastReleaseStaticPart);
    }

    /**
     * Returns the template's attributes inside a transaction; the advice's Object result is cast
     * back to a List.
     */
    @Transactional
    public List<SeriaAttribute> getTemplateAttributes(PeriodicAssessmentTemplate template) {
        // runs the method body inside the transaction advice
        AbstractTransactionAspect aspect = AnnotationTransactionAspect.aspectOf();
        return (List)aspect.ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
                new GetTemplateAttributesClosure(new Object[] {this, template}), getTemplateAttributesStaticPart);
    }

    // aspect methods
    final static void updateLastReleaseImpl(SeriaAttributeUtil self, Assessment assessment, PeriodicAssessmentTemplate template) {
        // Both Impl methods rely on the template property holding the owning template.
        DetachedCriteria criteria = DetachedCriteria.forClass(SeriaAttribute.class);
        // Removes duplicate root rows that joins in the query could produce, so each attribute is
        // updated once.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("template", template));

        List<SeriaAttribute> seriaAttributeCollection = (List<SeriaAttribute>) self.hibernateTemplate.findByCriteria(criteria);

        for (SeriaAttribute seriaAttribute : seriaAttributeCollection) {
            // Compares ids with equals, so a null inquiry or inquiry id throws
            // NullPointerException. Every attribute of this assessment gets true; for example, of
            // three attributes with one matching, one becomes true and two become false.
            if (seriaAttribute.getInquiry().getId().equals(assessment.getId())) {
                seriaAttribute.setLastRelease(true);
            } else {
                seriaAttribute.setLastRelease(false);
            }
            // Each attribute is written back, including those whose flag did not change.
            self.hibernateTemplate.update(seriaAttribute);
        }
    }

    /**
     * Runs as the body of getTemplateAttributes and returns the distinct attributes of the
     * template, or an empty list if it has none.
     */
    final static List getTemplateAttributesImpl(SeriaAttributeUtil self, PeriodicAssessmentTemplate template) {
        DetachedCriteria criteria = DetachedCriteria.forClass(SeriaAttribute.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("template", template));

        List<SeriaAttribute> seriaAttributeCollection = (List<SeriaAttribute>) self.hibernateTemplate.findByCriteria(criteria);
        return seriaAttributeCollection;
    }

    /**
     * The "1" is the java.lang.reflect.Modifier value for public; the name, parameter and
     * return-type strings must stay in step with the two methods' signatures.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("SeriaAttributeUtil.java", SeriaAttributeUtil.class);
        updateLastReleaseStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "updateLastRelease",
                "com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil",
                "com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment:com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate",
                "assessment:template", "", "void"), 37);
        getTemplateAttributesStaticPart = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "getTemplateAttributes",
                "com.dradenor.suite.modules.qlf.services.utils.SeriaAttributeUtil",
                "com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate", "template", "",
                "java.util.List"), 55);
    }
}
