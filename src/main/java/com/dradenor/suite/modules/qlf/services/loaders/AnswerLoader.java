/*
 * Loads an answer by id through the inherited loader in a read-only transaction. When the answer's
 * question is complex, it first switches historized data to the view on the inquiry's creation
 * date and then reads the question's complex type, so that type is fetched while the dated view is
 * in effect.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;

import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AnswerLoader extends DOLoaderImpl<QLFAbstractAnswer>{


    @Resource(name="historizableObjectUtil")
    HistorizableObjectUtil historizableObjectUtil;


    public AnswerLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }


    @Transactional(readOnly = true)
    @Override
    public QLFAbstractAnswer load(Long id) throws NoSuchObjectException {
        // A NoSuchObjectException from the inherited load propagates; the result is dereferenced
        // right away, so a null return would fail here.
        QLFAbstractAnswer loaded = super.load(id);
        IAbstractQuestion question = loaded.getQuestion();
        // Answers to other question kinds skip the view switch and leave the historized view as it
        // was.
        if (question instanceof QLFComplexQuestion){
            // view the historized data as it was when the inquiry was created
            Date createdDate = loaded.getRootParent().getResponderContribution().getInquiry().getCreatedDate();
            historizableObjectUtil.enableViewSliceOnDate(createdDate);
            // touch the lazy association so it is loaded inside the transaction
            ((QLFComplexQuestion)question).getComplexType();
        }
        return loaded;
    }

}
