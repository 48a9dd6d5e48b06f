/*
 * Contract for a hard-fact builder. It reports answer visibility, editability, exclusion and
 * hard-fact component visibility, exposes the local hard-fact rule and a validation-requirement
 * holder, accepts the answer box and attachment builder, and builds.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.wicket.models.IValueHolder;

import java.util.List;

public interface IHardFactBuilder {
    boolean isAnswerVisible();

    boolean isAnswerEditable();
    boolean isHardfactComponentVisible();

    boolean isAnswerExclude();

    EVAHardFactRule getEvaLocalHardFactRule();

    void setAnswerBox(List<CControl> answerBox);

    void setAttachmentBuilder(DocumentAttachmentBuilder attachmentBuilder);

    IValueHolder<Boolean> getValidationRequirementHolder();

    void build();
}
