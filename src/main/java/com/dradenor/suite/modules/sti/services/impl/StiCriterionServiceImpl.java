/*
 * Criterion service with no behaviour of its own: the constructor gives the base historizable
 * service a DAO created for StiCriterion, and that base class does all the work.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.sti.domain.criteria.StiCriterion;
import com.dradenor.suite.modules.sti.services.StiCriterionService;

public class StiCriterionServiceImpl extends BaseHistorizableServiceImpl<StiCriterion> implements StiCriterionService {
    public StiCriterionServiceImpl() {
        super(DAOImpl.createDAO(StiCriterion.class));
    }
}
