/*
 * Scorecard historizable service with no behaviour of its own: its constructor gives the base
 * historizable service a DAO created for StiScorecard, and that base class does the rest.
 */
package com.dradenor.suite.modules.sti.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.sti.domain.scorecard.StiScorecard;
import com.dradenor.suite.modules.sti.services.StiScorecardHistorizableService;

public class StiScorecardHistorizableServiceImpl extends BaseHistorizableServiceImpl<StiScorecard> implements StiScorecardHistorizableService {

    public StiScorecardHistorizableServiceImpl() {
        super(DAOImpl.createDAO(StiScorecard.class));
    }

}
