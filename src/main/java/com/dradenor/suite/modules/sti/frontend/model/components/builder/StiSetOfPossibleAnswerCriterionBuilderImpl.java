/*
 * Builds the controls for a criterion whose answer is picked from a set of possible answers: a
 * weight text, a rating control over those answers sorted by points, a bold label naming the
 * current choice, and a comment area when the question allows comments. Most displayed text, icons
 * and states are computed each time they are asked for, from the answer held in the criterion DTO,
 * so they follow changes made after the build. The rating control created in addAnswer is shared
 * through a field, so addAnswer must run before buildRelatedComponents, setNa or rendering the
 * rating label, and buildRelatedComponents also expects createRatingLabel to have run. The sorted
 * answer list is cached on first use and reused for values, options and the default choice.
 */
package com.dradenor.suite.modules.sti.frontend.model.components.builder;

import com.dradenor.suite.common.icon.IIcon;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.util.NumberUtil;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiPossibleAnswer;
import com.dradenor.suite.modules.sti.domain.criteria.answerconstraint.StiSetOfPossibleAnswers;
import com.dradenor.suite.modules.sti.domain.process.contribution.StiSelectedAnswer;
import com.dradenor.suite.modules.sti.frontend.controls.layout.criterion.CMStiCriterion;
import com.dradenor.suite.modules.sti.frontend.model.components.builder.dto.CriterionAnswerDto;
import com.dradenor.suite.modules.sti.services.StiService;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.MappingStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.SimpleRelatedObjectHolder;
import com.dradenor.suite.view.controls.base.selectable.option.IOption;
import com.dradenor.suite.view.controls.base.selectable.option.Option;
import com.dradenor.suite.view.controls.label.CBoldLabelImpl;
import com.dradenor.suite.view.controls.label.CLabel;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.rating.CRating;
import com.dradenor.suite.view.controls.rating.CRatingImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.validation.validator.StringValidator;

/**
 * Implementation of StiCriterionBuilder for Set of possible answers
 */
public class StiSetOfPossibleAnswerCriterionBuilderImpl extends StiCriterionBuilderImp<StiSetOfPossibleAnswers, StiSelectedAnswer> {

    /**
     * Shown when the criterion is answered not applicable or its weight rounds to zero.
     */
    private String ZERO_WEIGHT_LABEL = "0%";

    /**
     * Shown when the rounded weight is positive but below one.
     */
    private String ONE_WEIGHT_LABEL = "<1%";

    /**
     * Suffix appended to the whole-number part of weights of one or more.
     */
    private String PER_WEIGHT_LABEL = "%";

    /**
     * Created in addAnswer and read by the rating label, buildRelatedComponents and setNa.
     */
    private CRating<StiPossibleAnswer> ratingControl;

    /**
     * Assigned in createRatingLabel and re-rendered after each rating change.
     */
    private CLabel ratingLabel;

    /**
     * Cache of the possible answers sorted by points, filled on the first getSortedPossibleAnswers
     * call.
     */
    private List<StiPossibleAnswer> possibleAnswers;

    /**
     * Stays null when the question does not allow comments.
     */
    private CTextArea<String> commentControl;

    // ======================================================================
    // Constructor
    // ======================================================================

    public StiSetOfPossibleAnswerCriterionBuilderImpl(CriterionAnswerDto<StiSetOfPossibleAnswers, StiSelectedAnswer> criterionAnswerDto,
            ICommand changeNaCommand) {
        super(criterionAnswerDto, changeNaCommand);
    }

    // ======================================================================
    // Overriding methods
    // ======================================================================

    @Override
    public CText createWeight() {
        // The icon is decided on each call, so toggling not applicable switches it without
        // rebuilding the control.
        CText weightControl = new CTextImpl() {
            @Override
            public IIcon getIcon() {
                if (getCriterionAnswerDto().getAnswer() != null && getCriterionAnswerDto().getAnswer().isAnsweredNotApplicable()) {
                    return SpecialIcon.ZERO;
                }
                return SpecialIcon.CRITERION;
            }
        };
        weightControl.setObjectToModel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                // Stays empty while the criterion has no answer object.
                String weightResult = "";
                if (getCriterionAnswerDto().getAnswer() != null) {
                    if (getCriterionAnswerDto().getAnswer().isAnsweredNotApplicable()) {
                        weightResult = ZERO_WEIGHT_LABEL;
                    } else {
                        // The weight is cut to two decimals with NumberUtil's default rounding
                        // mode; BigDecimal.equals compares scale as well as value, so the zero
                        // test matches only a zero with the same scale as StiService.ZERO.
                        BigDecimal weight = getCriterionAnswerDto().getAbsoluteWeight().setScale(2, NumberUtil.DEFAULT_ROUNDING_MODE);
                        if (weight.equals(StiService.ZERO)) {
                            weightResult = ZERO_WEIGHT_LABEL;
                        } else if (weight.doubleValue() < 1) {
                            weightResult = ONE_WEIGHT_LABEL;
                        } else {
                            // toBigInteger drops the fraction rather than rounding, so 12.78 is
                            // shown as "12%" while 0.45 is shown as "<1%".
                            weightResult = weight.toBigInteger() + PER_WEIGHT_LABEL;
                        }
                    }
                }
                return weightResult;
            }
        }));
        return weightControl;
    }

    @Override
    public CMControl addAnswer(CMStiCriterion stiCriterion) {
        // Stored in the field because other methods of this builder read it later.
        ratingControl = new CRatingImpl<>();
        ratingControl.setLabel(new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                // The question title is translated at render time, not once at build.
                return getCriterionAnswerDto().getQuestion().getTitle().getTranslation();
            }
        }));
        stiCriterion.setRatingControl(ratingControl);

        // adding possible answers as values and labelled options
        List<StiPossibleAnswer> possibleAnswers = getSortedPossibleAnswers();
        // The same sorted list feeds both values and options, so each option lines up with a
        // value; the values get their own copy.
        ratingControl.setAvailableValues(new ArrayList<>(possibleAnswers));
        createRatingControlOptions(possibleAnswers);

        // Captured once, so the model and state evaluator below keep this object even if the DTO
        // later returns another.
        final StiSelectedAnswer selectedAnswer = getCriterionAnswerDto().getAnswer();

        // set value to rating selected
        if (selectedAnswer != null) {
            // Choosing a rating writes straight into the answer's "answer" property; with no
            // answer object the control gets no model.
            ratingControl.setModel(new PropertyModel<>(selectedAnswer, "answer"));
        }
        // setting state of control
        ratingControl.setStateEvaluator(new MappingStateEvaluator() {

            @Override
            public CControl.ControlState evaluate(BoxMode mode) {
                // Not applicable forces read-only in every box mode; otherwise the mapping
                // evaluator decides.
                if (selectedAnswer != null && selectedAnswer.isAnsweredNotApplicable()) {
                    return CControl.ControlState.READONLY;
                }

                return super.evaluate(mode);
            }
        });
        ratingControl.getValueRenderer().setLocalizeDisplayingRepresentation(false);

        // makes rating control required
        ratingControl.setRequired(true);

        // rating control property change will cause other properties update
        ratingControl.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);

        return ratingControl;
    }

    @Override
    public void buildRelatedComponents() {
        // After a successful change the rating, its label and any comment area are redrawn, so the
        // label text and the comment's required flag follow the new choice.
        List<ControlReference> refList = new ArrayList(
                Arrays.asList(new ControlReference(ratingControl), new ControlReference(ratingLabel)));
        if (commentControl != null) {
            refList.add(new ControlReference(commentControl));
        }
        ratingControl.setOnValueChangedAction(new Action()
                .setRelatedComponentsOnSuccess(refList.toArray(new ControlReference[refList.size()])));
    }

    private void createRatingControlOptions(List<StiPossibleAnswer> possibleAnswers) {
        // Each option pairs an answer with a label that translates its title lazily.
        List<IOption<StiPossibleAnswer>> options = new ArrayList<>();
        List<StiPossibleAnswer> answerCollection = new ArrayList<>(possibleAnswers);
        for (final StiPossibleAnswer possibleAnswer : answerCollection) {
            IOption<StiPossibleAnswer> iOption = new Option<>(possibleAnswer, createPossibleAnswerTranslation(possibleAnswer));
            options.add(iOption);
        }
        ratingControl.setAvailableOptions(options);
    }

    private List<StiPossibleAnswer> getSortedPossibleAnswers() {
        // Sorted only once; later calls return the cached list, including any change made to it.
        if (possibleAnswers == null) {
            // sort a copy so the constraint's own list keeps its order
            possibleAnswers = new ArrayList<>(getCriterionAnswerDto().getAnswerConstraint().getPossibleAnswers());
            Collections.sort(possibleAnswers, new Comparator<StiPossibleAnswer>() {
                @Override
                public int compare(StiPossibleAnswer o1, StiPossibleAnswer o2) {
                    // Ascending by points: answers with 5, 1 and 3 points come out as 1, 3, 5.
                    long result = o1.getPoints() - o2.getPoints();
                    return (int) result;
                }
            });
        }
        return possibleAnswers;
    }

    private TranslatableLabel createPossibleAnswerTranslation(StiPossibleAnswer possibleAnswer) {
        return new TranslatableLabel(new CustomTranslationHolder() {

            @Override
            public String getTranslation() {
                return possibleAnswer.getTitle().getTranslation();
            }
        });
    }

    @Override
    public CLabel createRatingLabel() {
        // The label is chosen on every render: the selected value's display text, else the
        // not-applicable key when answered NA, else an empty label.
        ratingLabel = new CBoldLabelImpl() {
            @Override
            public TranslatableLabel getLabel() {
                TranslatableLabel label = new TranslatableLabel();
                if (ratingControl.getObjectFromModel() != null) {
                    label = new TranslatableLabel(new CustomTranslationHolder() {
                        @Override
                        public String getTranslation() {
                            return ratingControl.getValueRenderer().getDisplayingRepresentation(ratingControl.getObjectFromModel());
                        }
                    });
                } else if (getCriterionAnswerDto().getAnswer() != null && getCriterionAnswerDto().getAnswer().isAnsweredNotApplicable()) {
                    label = new TranslatableLabel("sti.control.label.na");
                }
                return label;
            }
        };
        return ratingLabel;
    }

    @Override
    public CTextArea createComment() {
        // Without comment permission nothing is built and the field is returned unchanged.
        if (getCriterionAnswerDto().getQuestion().isAllowComment()) {
            commentControl = new CTextAreaImpl<String>() {
                @Override
                public boolean isRequired() {
                    StiSelectedAnswer selectedAnswer = getCriterionAnswerDto().getAnswer();
                    return isSelectedAnswerRequired(selectedAnswer);
                }
            };
            commentControl.setLabel(new TranslatableLabel("sti.subtab.criteria.buillder.criteria.comment"));

            // With no answer object the text goes into a detached empty model, so nothing typed is
            // stored on an answer.
            commentControl
                    .setModel((getCriterionAnswerDto().getAnswer() != null) ? new PropertyModel(getCriterionAnswerDto().getAnswer(), "comment")
                            : new Model<>(""));

            // Comments are limited to 2000 characters.
            commentControl.addValidators(StringValidator.maximumLength(2000));

            // Links the comment area to the question's title property.
            commentControl.setRelatedObjectHolder(new SimpleRelatedObjectHolder<>(getCriterionAnswerDto().getQuestion(), "title"));
        }
        return commentControl;
    }

    private boolean isSelectedAnswerRequired(StiSelectedAnswer selectedAnswer) {
        // Since && binds tighter than ||, a comment is required when the answer is not applicable
        // and the question asks for an NA comment, or when the chosen possible answer has
        // mustComment set; a null answer never requires one.
        if (selectedAnswer != null && (selectedAnswer.isAnsweredNotApplicable() && selectedAnswer.getQuestion().isCommentForNA()
                || (selectedAnswer.getAnswer() != null && selectedAnswer.getAnswer().isMustComment()))) {
            return true;
        }
        return false;
    }

    @Override
    protected void setNa() {
        // The command runs first, and the branch below reads the NA flag as the command leaves it.
        if (getChangeNaCommand() != null) {
            getChangeNaCommand().execute();
        }

        if (!getCriterionAnswerDto().getAnswer().isAnsweredNotApplicable()) { // switching to On
            List<StiPossibleAnswer> possibleAnswers = getSortedPossibleAnswers();
            for (StiPossibleAnswer answer : possibleAnswers) { // selecting default possible answer
                // The first default answer in points order wins; if none is marked, the answer
                // stays as it was.
                if (answer.isDefaultStep()) {
                    getCriterionAnswerDto().getAnswer().setAnswer(answer);
                    break;
                }
            }
            // enabling rating control
            ratingControl.setState(CControl.ControlState.ACTIVE);
            // Options are rebuilt from the cached sorted list after the state change.
            createRatingControlOptions(getSortedPossibleAnswers());
        } else { // switching to Off
            // Clearing the selection leaves the rating empty while the criterion is not
            // applicable.
            getCriterionAnswerDto().getAnswer().setAnswer(null);
            createRatingControlOptions(getSortedPossibleAnswers());
            // disabling rating control
            ratingControl.setState(CControl.ControlState.READONLY);
        }
    }

    @Override
    public boolean isWeightValueAllow() {
        // Weights are always shown for this criterion type.
        return true;
    }

}
