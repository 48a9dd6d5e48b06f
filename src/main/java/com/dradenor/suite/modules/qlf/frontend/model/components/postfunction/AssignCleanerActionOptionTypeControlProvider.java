/*
 * Builds the options chapter for a post function whose option is a question. The chapter holds a
 * required single-select of questions, followed by a separator. The select is preloaded from the
 * function's first stored option and writes the chosen question back as the function's only
 * option. A stored question that is not the last released slice is swapped for the question its
 * history pointer leads to. An SQL restriction narrows the questions the select offers.
 */
package com.dradenor.suite.modules.qlf.frontend.model.components.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.DynamicReference;
import com.dradenor.suite.kernel.domain.historizable.HistorizableObjectStatus;
import com.dradenor.suite.kernel.hibernate.datasource.IMetaDataSource;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.question.QLFQuestion;
import com.dradenor.suite.modules.qlf.frontend.model.controls.select.single.CQLFQuestionSingleSelect;
import com.dradenor.suite.postfunction.configuration.IActionTypeOptionControlProvider;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.holder.relativity.PermissionRelatedClassHolder;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.layout.twincolumns.chapter.CDoubleColumnsChapterImpl;
import com.dradenor.suite.view.controls.separator.CSeparatorImpl;
import com.dradenor.suite.view.model.common.action.Action;

import org.apache.wicket.model.Model;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class AssignCleanerActionOptionTypeControlProvider implements IActionTypeOptionControlProvider {
    /**
     * Not assigned in this class, yet createActionOptionsContainer calls it directly whenever the
     * post function already has an option.
     */
    @Operator(QLFQuestion.class)
    Loader<QLFQuestion> questionLoader;

    @Override
    public CMAutoControlsContainer createActionOptionsContainer(final PostFunction postFunction) {
        CMAutoControlsContainer actionOptionChapter = (CMAutoControlsContainer) new CDoubleColumnsChapterImpl();
        actionOptionChapter.setLabelKey("postFunctions.actionOptionsChapter");

        final CQLFQuestionSingleSelect questionSingleSelect = new CQLFQuestionSingleSelect();
        questionSingleSelect.setLabelKey("modalPanel.question.cleaningUserID");

        QLFQuestion question = null;
        // Only the first option is read; with no options the select starts with a null model
        // value.
        if (!postFunction.getOptions().isEmpty()) {
            PostFunctionOption option = postFunction.getOptions().iterator().next();
            // Throws IllegalArgumentException when the stored option refers to a class other than
            // QLFQuestion, before any load is attempted.
            Preconditions.checkArgument(option.getOption().getDomainObjectClassName().equals(QLFQuestion.class.getName()));
            question = questionLoader.load(option.getOption().getDomainObjectId());
            // A stored question that is not the last released slice is replaced by the question
            // its history pointer returns, so the select shows that one instead.
            if (!question.getHistoryDescription().getStatus().equals(HistorizableObjectStatus.LAST_RELEASED_SLICE)) {
                question = (QLFQuestion) question.getHistoryDescription().getHistorizableObjectPointer().getQuestion();
            }
        }
        questionSingleSelect.setModel(new Model(question));

        questionSingleSelect.setOnValueChangedAction(new Action(new ICommand() {

            @Override
            public void execute() {
                // Clearing first keeps at most one option. Choosing a question replaces any
                // previous option, and clearing the select leaves the post function with no
                // options.
                postFunction.getOptions().clear();
                PostFunctionOption option = new PostFunctionOption();
                QLFQuestion question = (QLFQuestion) questionSingleSelect.getValue();
                if (question != null) {
                    // The reference stores the question's class name and id, the same pair the
                    // preload step checks and loads.
                    option.setOption(new DynamicReference(
                            question.toIdClassPair().getClazz().getName(),
                            question.toIdClassPair().getId()));
                    postFunction.getOptions().add(option);
                }
            }
        }));
        questionSingleSelect.setPermissionRelatedClassHolder(new PermissionRelatedClassHolder(null, null));
        questionSingleSelect.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.LATER);
        questionSingleSelect.setRequired(true);
        questionSingleSelect.addRestrictionsCriteria(new IMetaDataSource.RestrictionsCriteriaCallback() {

            @Override
            public Criterion createCriterion(DetachedCriteria detachedCriteria) {
                // Offers only questions whose LSA_AWCONSTRAINT row, joined through
                // FKLSAAWCONSTRAINT_ID, has OBJECT_TYPE 'C' and a non-null URLPARAM; Hibernate
                // replaces {alias} with the query's root alias.
                return AdvancedRestrictions.sqlRestriction(" exists(select 1 from LSA_AWCONSTRAINT constr where constr.ID = {alias}.FKLSAAWCONSTRAINT_ID "
                    + "and constr.OBJECT_TYPE = 'C' and constr.URLPARAM IS NOT NULL)");
            }
        });
        actionOptionChapter.addControl(questionSingleSelect);
        actionOptionChapter.addControl((CMControl) new CSeparatorImpl());
        return actionOptionChapter;
    }
}
