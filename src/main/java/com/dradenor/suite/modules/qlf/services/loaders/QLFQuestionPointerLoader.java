/*
 * Loads a question pointer by id under the last-released-slice history filter and forces its
 * question to be fetched before returning it.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestionPointer;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class QLFQuestionPointerLoader extends DOLoaderImpl<QLFQuestionPointer> {
    /**
     * Set by Spring even when the loader is built with new, since the class is marked
     * Configurable; load calls it first, so it must be set before any load.
     */
    @Autowired
    protected HistorizableObjectUtil historizableObjectUtil;

    public QLFQuestionPointerLoader(Class domainObjectClass) {
        super(domainObjectClass);
    }

    /**
     * Enables the released-slice filter before loading so the pointer's question resolves to its
     * released version; getQuestion() forces that load here.
     */
    @Override
    public QLFQuestionPointer load(Long id) throws NoSuchObjectException {
        // The filter has to be on before the superclass load so that the question fetched by the
        // pointer is already its released version.
        historizableObjectUtil.enableViewLastReleasedSlice();
        QLFQuestionPointer pointer = super.load(id);
        pointer.getQuestion();
        return pointer;
    }
}
