/*
 * A chapter control that differs from its parent only by rendering with the extended-layout Dojo
 * type; the no-argument form uses the wicket id "control".
 */
package com.dradenor.suite.view.controls.layout.chapter.flexible;

import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CFlexibleLayoutImpl extends CChapterImpl {

    public CFlexibleLayoutImpl(String wicketId) {
        super(wicketId, DojoType.EXTENDED_LAYOUT.getName());
    }

    public CFlexibleLayoutImpl() {
        this("control");
    }


}
