/*
 * Contract for a cloneable domain object that links a source inquiry to a target inquiry under a
 * dependency type, carries a question pointer, and lets callers set its id directly.
 */
package com.dradenor.suite.modules.rating.domain.process.rating.template;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.rating.domain.criteria.IAbstractQuestionPointer;
import com.dradenor.suite.modules.rating.domain.process.InquiryDependencyType;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

public interface IInquiryDependencyRecord extends IDomainObject, Cloneable {
    
    InquiryDependencyType getType();
    
    void setType(InquiryDependencyType type);
    
    IAbstractInquiry getTarget();
    
    void setTarget(IAbstractInquiry target);
    
    IAbstractInquiry getSource();
    
    void setSource(IAbstractInquiry source);
    
    void setId(Long id);
    
    /**
     * Read-only through this contract, because no setter for the question pointer is declared.
     */
    IAbstractQuestionPointer getQuestionPointer();
}
