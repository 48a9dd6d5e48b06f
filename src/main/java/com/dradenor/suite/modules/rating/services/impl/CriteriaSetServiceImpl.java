/*
 * Binds the generic scorecard service to CriteriaSet. It gives the superclass a CriteriaSet DAO
 * and reports CriteriaSet as the questionnaire class.
 */
package com.dradenor.suite.modules.rating.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.modules.rating.domain.criteriaSet.CriteriaSet;

public class CriteriaSetServiceImpl extends AbstractScorecardServiceImpl<CriteriaSet> {

  public CriteriaSetServiceImpl() {
    super(DAOImpl.<CriteriaSet>createDAO(CriteriaSet.class));
  }
    
  @Override
  protected Class<CriteriaSet> getQuestionnaireClass() {
    return CriteriaSet.class;
  }

}
