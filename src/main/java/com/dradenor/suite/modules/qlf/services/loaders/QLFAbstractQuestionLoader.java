/*
 * Loads a question by id in a read-only transaction and then calls initialize. Under the last
 * released slice view, initialize reads the question's texts, history pointer, chapter and
 * comments, the expected answer format of each question it depends on, and, for complex questions,
 * the complex type.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IDependency;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFAbstractQuestionLoader extends
		HistorizableLoaderImpl<QLFAbstractQuestion> {

	@Override
	@Transactional(readOnly = true)
	public QLFAbstractQuestion load(Long id) throws NoSuchObjectException {
		QLFAbstractQuestion elem = super.load(id);
		
		// This runs inside this method's read-only transaction, so every association touched in
		// initialize is read while the transaction is open.
		initialize(elem);
		
		return elem;
	}
	
	@Override
	public void initialize(QLFAbstractQuestion elem) {
		
		historizableObjectUtil.enableViewLastReleasedSlice();
		
		elem.getDescription();
		elem.getName();
		elem.getHistoryDescription();
		elem.getHistoryDescription().getHistorizableObjectPointer();
		elem.getHistoryDescription().getHistorizableObjectPointer().getCode();
		elem.getHistoryDescription().getHistorizableObjectPointer().getQuestion();
		elem.getChapterPointer();
		elem.getChapter();
		elem.getInstruction();
		elem.getQuestionAfterAnswer();
		elem.getComments();
		// Each dependency target is cast to QLFQuestionPointer to reach its question's answer
		// format, so a target of another type throws a ClassCastException.
		for (IDependency dependency : elem.getDependsOnQuestions()) {
			((QLFQuestionPointer)dependency.getDependsOn()).getQuestion().getExpectedFormatForAnswer();
		}
		
		if (elem instanceof QLFComplexQuestion) {
			((QLFComplexQuestion)elem).getComplexTypePointer().getType();
			((QLFComplexQuestion)elem).getComplexType();
		}
	}

	public QLFAbstractQuestionLoader(Class domainObjectClass) {
		super(domainObjectClass);
	}
	

}
