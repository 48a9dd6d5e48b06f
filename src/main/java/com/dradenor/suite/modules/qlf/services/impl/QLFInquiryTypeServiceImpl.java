/*
 * Lists inquiry types that are not flagged as deleted, split by the workflow they use. One list
 * holds types for assessments and the other holds types for registration templates. Both methods
 * build the same kind of criteria query and differ only in the set of allowed workflow values.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.approval.enums.WorkflowValue;

import java.util.Arrays;
import java.util.List;

import org.hibernate.criterion.CriteriaSpecification;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.annotation.Transactional;

public class QLFInquiryTypeServiceImpl {

    /**
     * The DAO is created at construction. Both queries reach it through getDao.
     */
    DAO<QLFInquiryType> dao = DAOImpl.createDAO(QLFInquiryType.class);

    public DAO<QLFInquiryType> getDao() {
        return dao;
    }

    @Transactional(readOnly = true)
    public List<QLFInquiryType> getTypesForAssessment() {
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFInquiryType.class);
        // Distinct root entities collapse duplicate rows that joined associations could produce,
        // so each type appears once.
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        // Types flagged as deleted are left out of both lists.
        criteria.add(Restrictions.eq("deleteFlag", false));
        // Only the standard, approval and third-party assessment workflows qualify here. Types
        // with any registration workflow are excluded.
        criteria.add(AdvancedRestrictions.in("workflow", Arrays.asList(WorkflowValue.Standard, WorkflowValue.Approval, WorkflowValue.Third_Party_Assessment)));
        return getDao().findByCriteria(criteria);
    }

    @Transactional(readOnly = true)
    public List<QLFInquiryType> getTypesForSpontaneousRegistrationTemplate() {
        DetachedCriteria criteria = DetachedCriteria.forClass(QLFInquiryType.class);
        criteria.setResultTransformer(CriteriaSpecification.DISTINCT_ROOT_ENTITY);
        criteria.add(Restrictions.eq("deleteFlag", false));
        // Six registration workflows qualify here: spontaneous, invited and quick, each in a
        // direct and a third-party form.
        criteria.add(AdvancedRestrictions.in("workflow", Arrays.asList(WorkflowValue.Spontaneous_Registration,
                WorkflowValue.Invited_Registration,
                WorkflowValue.Quick_Registration,
                WorkflowValue.Third_Party_Spontaneous_Registration,
                WorkflowValue.Third_Party_Quick_Registration,
                WorkflowValue.Third_Party_Invited_Registration)));
        return getDao().findByCriteria(criteria);
    }

}
