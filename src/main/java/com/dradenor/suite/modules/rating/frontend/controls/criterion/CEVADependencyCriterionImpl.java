/*
 * Dependency criterion: a standard EVA criterion that always carries the dependencyChapter
 * attribute, fed by a constant true holder, and can hold an evaluator control under the EVALUATOR
 * role. Only the no-argument constructor exists, so its wicket id is always "control".
 */
package com.dradenor.suite.modules.rating.frontend.controls.criterion;

import com.dradenor.suite.modules.rating.frontend.util.models.BooleanValueHolder;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.layout.chapter.CChapterImpl;
import com.dradenor.suite.view.controls.layout.chapter.CMChapter;
import com.dradenor.suite.view.wicket.dojo.attribute.base.BaseAttributeModifier;

public class CEVADependencyCriterionImpl
        extends CEVACriterionImpl {

    public CEVADependencyCriterionImpl() {
        super();

        getWrappedComponent()
                .add(new BaseAttributeModifier("dependencyChapter", BaseAttributeModifier.removeAttributeIfFalseAdapter(BooleanValueHolder.TRUE)));
    }

    public CMEVACriterion setEvaluatorControl(final CMControl evaluatorControl) {
        // Each call wraps the evaluator in a new chapter, so calling this twice registers two
        // EVALUATOR chapters rather than replacing the first.
        final CMChapter<CMControl> chapter = (CMChapter) new CChapterImpl();
        addControl(chapter, EVAControlRole.EVALUATOR);

        chapter.addControl(evaluatorControl);

        return this;
    }

}
