/*
 * A chapter control that differs from its parent only by rendering with the extended-chapter Dojo
 * type; the no-argument form uses the wicket id "control".
 */
package com.dradenor.suite.view.controls.layout.chapter.flexible;

import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.wicket.dojo.DojoType;

public class CFlexibleChapterImpl extends CChapterImpl {

    public CFlexibleChapterImpl(String wicketId) {
        super(wicketId, DojoType.EXTENDED_CHAPTER.getName());
    }

    public CFlexibleChapterImpl() {
        this("control");
    }
}
