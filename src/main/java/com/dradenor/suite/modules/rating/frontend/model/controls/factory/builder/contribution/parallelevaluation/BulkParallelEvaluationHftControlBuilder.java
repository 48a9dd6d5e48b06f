/*
 * Creates the controls for one question under a single hard-fact rule: a read-only display of the
 * hard-fact aggregation, an overwrite checkbox, a reason text area, and a validator for that
 * reason. The checkbox and text area use Wicket PropertyModels bound to the answer's
 * manualOverwrite and overwriteReason properties, so user input is written back into the answer.
 * The reason area hides itself while no manual overwrite is set. The rule's reason setting decides
 * both the required marker and whether validation demands a reason. The predicate methods report
 * the rule's method and reason so that callers can choose which controls to build.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.hardfact.frontend.controls.CHardFactControlImpl;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactMethod;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.HardFactReason;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.RatingAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.HftStateEvaluator;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.BulkValidationAnswers;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.IDefineMandatory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.TextAreaValidator;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.mainframe.IMMainFrame;

import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.validator.StringValidator;

public class BulkParallelEvaluationHftControlBuilder {

    /**
     * Fixed at construction; its reason setting and hard-fact method drive the required marker,
     * the validator and the predicates below.
     */
    private EVAHardFactRule hardFactRule;

    private IMMainFrame mainFrame;

    public BulkParallelEvaluationHftControlBuilder(final EVAHardFactRule hardFactRule, final IMMainFrame mainFrame) {
        this.hardFactRule = hardFactRule;
        this.mainFrame = mainFrame;
    }

    public CHardFactControlImpl createHftAnswer(final HardFactAnswer answer) {
        // The answer's aggregation is displayed with its state pinned to READONLY, and the label
        // key is cleared after construction.
        final CHardFactControlImpl hardFactControl = new CHardFactControlImpl(
                new TranslatableLabel("bulk.evaluation.questionReference.hardact.label"),
                answer.getAggregation(), mainFrame);
        hardFactControl.setStateFixed(CControl.ControlState.READONLY);
        hardFactControl.setLabelKey(null);
        return hardFactControl;
    }

    public CCheckBox createOverwrite(final RatingAbstractAnswer answer) {

        final CCheckBoxImpl overwriteCheckBox = new CCheckBoxImpl();

        overwriteCheckBox.setCaption(new TranslatableLabel("subtab.evaEvaluate.scorecard.hardfact.overwrite"));
        // Bound by property name, so checking the box writes manualOverwrite on the answer, which
        // the reason area's setState and the validator later read.
        overwriteCheckBox.setModel(new PropertyModel(answer, "manualOverwrite"));
        overwriteCheckBox.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
        overwriteCheckBox.forceAlwaysDisplayOnlyActualModelValue(false);

        return overwriteCheckBox;
    }

    public CTextArea<String> createReason(final HardFactAnswer answer) {

        final CTextArea<String> reasonControl = new CTextAreaImpl<String>() {

            @Override
            public CControl<String> setState(final CControl.ControlState state) {

                // Whatever state is requested is replaced by INVISIBLE while the answer has no
                // manual overwrite. For example, a READONLY request with manualOverwrite false
                // results in INVISIBLE; once manualOverwrite is true, the requested state passes
                // through unchanged.
                if (!answer.isManualOverwrite()) {
                    return super.setState(CControl.ControlState.INVISIBLE);
                } else {
                    return super.setState(state);
                }
            }
        };

        reasonControl.setLabelKey("subtab.evaEvaluate.scorecard.hardfact.overwrite.reason");
        reasonControl.setLabelPlacement(CControl.LabelPlacement.NONE);
        reasonControl.setModel(new PropertyModel(answer, "overwriteReason"));
        reasonControl.setStateEvaluator(new HftStateEvaluator(answer));
        // Wicket's StringValidator rejects reasons longer than 2000 characters.
        reasonControl.addValidators(new IValidator[] { StringValidator.maximumLength(2000) });

        // Only a MANDATORY reason marks the area as required. This affects the marker alone; the
        // actual check is in createReasonValidator.
        if (hardFactRule.getHardFactReason().equals(HardFactReason.MANDATORY)) {
            reasonControl.setMarkedAsRequired(true);
        }

        return reasonControl;
    }

    public BulkValidationAnswers createReasonValidator(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer,
            final CTextArea<String> commentControl, final IAbstractAnswer answer, final boolean isAllowNA) {

        final IDefineMandatory mandatoryCommand = new IDefineMandatory() {

            @Override
            public boolean isRequired() {
                // Evaluated on each call against the answer's current state, and requires answer
                // to be a HardFactAnswer. For example, with overwrite on, reason MANDATORY,
                // isAllowNA true and the answer marked not applicable, it returns false, so no
                // reason is demanded.
                if (((HardFactAnswer) answer).isManualOverwrite()
                        && hardFactRule.getHardFactReason().equals(HardFactReason.MANDATORY)
                        && !(isAllowNA && answer.isAnsweredNotApplicable())) {
                    return true;
                }
                return false;
            }
        };

        // Validates the comment control for the rating against the question's criterion, using the
        // mandatory command above and the given message key when a required reason is missing.
        final BulkValidationAnswers bulkValidationAnswers = new TextAreaValidator(
                ratingAnswer.getRating(),
                commentControl,
                (Criterion) ratingAnswer.getQuestionReference().getQuestion(),
                mandatoryCommand,
                "bulk.evaluation.reason.validator.required");

        return bulkValidationAnswers;
    }

    public EVAHardFactRule getHardFactRule() {
        return hardFactRule;
    }

    /**
     * Each predicate compares the rule's hard-fact method with one specific value, so at most one
     * of the three is true for a rule.
     */
    public boolean isHiddenHftRule() {
        return hardFactRule.getHardFactMethod().equals(HardFactMethod.HIDDEN_NO_EVALUATOR);
    }

    public boolean isNoOverwriteHftRule() {
        return hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_NO_OVERWRITE);
    }

    public boolean isOverwriteHftRule() {
        return hardFactRule.getHardFactMethod().equals(HardFactMethod.VISIBLE_WITH_OVERWRITE);
    }

    /**
     * True only when the rule's reason setting is NONE.
     */
    public boolean isReasonNone() {
        return hardFactRule.getHardFactReason().equals(HardFactReason.NONE);
    }
}
