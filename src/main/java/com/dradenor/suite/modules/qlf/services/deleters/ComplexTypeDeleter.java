/*
 * Decides for a complex type whether deletion only marks it as deleted instead of removing it. A
 * type that any not-deleted complex question still points to, through its history pointer, is only
 * marked. Otherwise the decision of the historizable base deleter applies.
 */
package com.dradenor.suite.modules.qlf.services.deleters;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.services.newapproach.impl.HistorizableBasicEntityDeleterImpl;
import com.dradenor.suite.modules.qlf.domain.question.ComplexType;
import com.dradenor.suite.modules.qlf.services.interfaces.ComplexTypeService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class ComplexTypeDeleter extends HistorizableBasicEntityDeleterImpl<ComplexType> {

    @Autowired
    protected ComplexTypeService complexTypeService;

    public ComplexTypeDeleter(Class domainObjectClass) {
        super(domainObjectClass);
    }

    @Override
    protected boolean isMarkDelete(BasicEntity basicEntity) {
        ComplexType complexType = (ComplexType) basicEntity;
        // still referenced by not deleted complex questions, so only mark it as deleted
        boolean isUsed = !complexTypeService.findNotDeletedDependingComplexQuestions(
                complexType.getHistoryDescription().getHistorizableObjectPointer()).isEmpty();

        // Usage is checked before the base rule, so the service is queried on every call.
        if (isUsed || super.isMarkDelete(basicEntity))
            return true;
        return false;
    }
}
