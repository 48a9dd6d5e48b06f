/*
 * Bundles, for one business module, the answersheet classes it serves with its three listeners for
 * requesting answers, processing answers and finishing answers.
 * BusinessModuleAnswerQueueListenerRegistry reads every bean of this type and maps each class in
 * the set to the same listener trio. Because of this, one instance can cover several answersheet
 * types. The object is filled only by its constructor and exposes plain getters.
 */
package com.dradenor.suite.modules.answerq.configuration;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleFinishAnswersListener;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestAnswersListener;
import com.dradenor.suite.modules.answerq.listeners.IBusinessModuleRequestProcessAnswersListener;

import java.util.Set;

import javax.validation.constraints.NotNull;

public class BusinessModuleAnswerQueueConfigurer {

	/**
	 * Each class here becomes a registry key; a class listed by two configurers ends up with
	 * whichever configurer the registry reads last.
	 */
	private Set<Class<? extends IDomainObject>> answerSheetClass;
	private IBusinessModuleRequestAnswersListener requestAnswersListener;
	private IBusinessModuleRequestProcessAnswersListener requestProcessAnswersListener;
	private IBusinessModuleFinishAnswersListener finishAnswersListener;
	
	public BusinessModuleAnswerQueueConfigurer(
			Set<Class<? extends IDomainObject>> answerSheetClass,
			@NotNull IBusinessModuleRequestAnswersListener requestAnswersListener,
			@NotNull IBusinessModuleRequestProcessAnswersListener requestProcessAnswersListener,
			@NotNull IBusinessModuleFinishAnswersListener finishAnswersListener) {

		this.answerSheetClass = answerSheetClass;		
		this.requestAnswersListener = requestAnswersListener; 
		this.requestProcessAnswersListener = requestProcessAnswersListener;
		this.finishAnswersListener = finishAnswersListener;
	}

	public Set<Class<? extends IDomainObject>> getAnswerSheetClass() {
		return answerSheetClass;
	}

	public IBusinessModuleRequestAnswersListener getRequestAnswersListener() {
		return requestAnswersListener;
	}

	public IBusinessModuleRequestProcessAnswersListener getRequestProcessAnswersListener() {
		return requestProcessAnswersListener;
	}
	
    public IBusinessModuleFinishAnswersListener getFinishAnswersListener() {
        return finishAnswersListener;
    }
}
