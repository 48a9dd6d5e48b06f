/*
 * Historized storage service for questions; all behaviour comes from the base historizable
 * service, bound here to a DAO for QLFAbstractQuestion.
 */
package com.dradenor.suite.modules.qlf.services.impl;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.impl.BaseHistorizableServiceImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.services.interfaces.QuestionHistorizableService;

/**
 * Implementation of QuestionHistorizable service
 */
public class QuestionHistorizableServiceImpl extends BaseHistorizableServiceImpl<QLFAbstractQuestion> implements QuestionHistorizableService{

    /**
     * Each instance creates its own DAO and hands it to the base class.
     */
    public QuestionHistorizableServiceImpl() {
        super(DAOImpl.createDAO(QLFAbstractQuestion.class));
    }
}
