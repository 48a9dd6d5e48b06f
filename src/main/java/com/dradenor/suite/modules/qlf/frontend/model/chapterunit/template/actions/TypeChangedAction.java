/*
 * A change action that carries a new inquiry type, set only through the constructor because the
 * class has no setter.
 */
package com.dradenor.suite.modules.qlf.frontend.model.chapterunit.template.actions;

import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.frontend.model.chapterunit.IChangeAction;

public class TypeChangedAction implements IChangeAction {
    QLFInquiryType changedType;

    public TypeChangedAction(QLFInquiryType changedType) {
        this.changedType = changedType;
    }

    public QLFInquiryType getChangedType() {
        return changedType;
    }
}
