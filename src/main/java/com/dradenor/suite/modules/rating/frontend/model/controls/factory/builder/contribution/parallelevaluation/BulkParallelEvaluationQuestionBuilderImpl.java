/*
 * Builds the bulk parallel-evaluation view of one question: a criterion control carrying the
 * question's name, description, instruction and weight, plus one data column per rating with that
 * rating's name, supplier, answer, comment, not-applicable checkbox and attachments.
 * buildRatingsComponent walks the answer collection, and buildAnswerForRating looks up or lazily
 * creates the rating's column in a map keyed by rating id, so answers of the same rating share a
 * column. Comment and required-answer validators are registered per rating in the shared validator
 * util. Attachment builders are cached in the action DTO by answer id, and their save commands are
 * registered there. Subclasses supply the answer controls and decide when a comment is required.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.contribution.parallelevaluation;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.holder.CustomTranslationHolder;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.frontend.controls.select.single.CEntitySingleSelect;
import com.dradenor.suite.frontend.model.mainframe.content.formpanel.IDomainObjectFormPanel;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.md.frontend.controls.select.single.CSupplierSingleSelectImpl;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvaluationActionDTO;
import com.dradenor.suite.modules.rating.domain.bulk.BulkEVAParallelEvalutionRatingAnswer;
import com.dradenor.suite.modules.rating.domain.criteria.Criterion;
import com.dradenor.suite.modules.rating.domain.criteria.answerconstraint.RatingText;
import com.dradenor.suite.modules.rating.domain.criteriaSet.IQuestionReference;
import com.dradenor.suite.modules.rating.domain.criteriaSet.hardfact.EVAHardFactRule;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractAnswer;
import com.dradenor.suite.modules.rating.domain.process.contribution.hardfact.HardFactAnswer;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.CEVACriterion;
import com.dradenor.suite.modules.rating.frontend.controls.criterion.container.CEvaBulkEvaluationCriterionColumn;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.AttachmentBuilderFactory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.DocumentAttachmentBuilder;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.AnswerHardfactRequiredValidator;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.AnswerRequiredValidator;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.BulkValidationAnswers;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.IDefineMandatory;
import com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder.bulk.TextAreaValidator;
import com.dradenor.suite.modules.rating.services.EvaScorecardUtil;
import com.dradenor.suite.view.controls.base.CControl;
import com.dradenor.suite.view.controls.base.CMControl;
import com.dradenor.suite.view.controls.base.editable.CEditable;
import com.dradenor.suite.view.controls.base.editable.OnValueChangedProcessingMoment;
import com.dradenor.suite.view.controls.base.evaluator.IStateEvaluator;
import com.dradenor.suite.view.controls.base.holder.relativity.EmptyObjectHolder;
import com.dradenor.suite.view.controls.checkbox.CCheckBox;
import com.dradenor.suite.view.controls.checkbox.CCheckBoxImpl;
import com.dradenor.suite.view.controls.label.text.CText;
import com.dradenor.suite.view.controls.label.text.CTextImpl;
import com.dradenor.suite.view.controls.layout.base.CMAutoControlsContainer;
import com.dradenor.suite.view.controls.text.CTextField;
import com.dradenor.suite.view.controls.text.CTextFieldImpl;
import com.dradenor.suite.view.controls.text.area.CTextArea;
import com.dradenor.suite.view.controls.text.area.CTextAreaImpl;
import com.dradenor.suite.view.model.common.action.Action;
import com.dradenor.suite.view.model.common.icon.SpecialIcon;
import com.dradenor.suite.view.model.common.mode.BoxMode;
import com.dradenor.suite.view.model.components.common.reference.ControlReference;
import com.dradenor.suite.view.wicket.models.FirstCollectionElementPropertyModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;

/**
 * Subclasses must provide the answer control, the hard-fact answer control and the rule that makes
 * a comment mandatory; the rest of the column layout is fixed here.
 */
public abstract class BulkParallelEvaluationQuestionBuilderImpl 
												extends AbsrtactBulkParallelEvaluationControlBuilder {
	
	/**
	 * Message key handed to every comment TextAreaValidator built in addCommentValidator, shown
	 * when a required comment is empty.
	 */
	public static final String BULK_EVALUATION_COMMENT_VALIDATOR_REQUIRED 	= "bulk.evaluation.comment.validator.required";
	public static final String BULK_EVALUATION_REASON_VALIDATOR_REQUIRED 	= "bulk.evaluation.reason.validator.required";

	
	
	private IQuestionReference questionReference;
	/**
	 * Stays null when the public constructor is used, in which case isCriterionWithoutHardfact
	 * returns true.
	 */
	private EVAHardFactRule hardFactRule;
	private Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection;
	
	/**
	 * One column per rating id. It is filled lazily by getWideChapterForAnswer and never cleared,
	 * so building the same rating again adds its controls to the existing column.
	 */
	private Map<Long, CEvaBulkEvaluationCriterionColumn> ratingAnswerContainerMap = new HashMap<Long, CEvaBulkEvaluationCriterionColumn>();
	private BulkEvaluationValidatorUtil validatorUtil;
	/**
	 * Null when the public constructor is used. Then buildAttachmentControl returns null and
	 * getAttachmentBuilderByAnswerId never creates a builder, so no attachment UI appears.
	 */
	private AttachmentBuilderFactory attachmentBuilderFactory;
	/**
	 * Passed to the attachment builder as the panel for the attachment container; the public
	 * constructor leaves it null.
	 */
	private IDomainObjectFormPanel formPanel;

	/**
	 * Shared store for attachment builders and their save commands, keyed by answer id, so a
	 * builder made for an answer is reused on later lookups.
	 */
	private BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO;

	private List<ICommand> saveAttachmentCommands = new ArrayList<ICommand>();

	/**
	 * Leaves hardFactRule, formPanel and attachmentBuilderFactory unset and marks the criterion
	 * control as a plain CRITERION, which the protected constructor does not do.
	 */
	public BulkParallelEvaluationQuestionBuilderImpl(		IQuestionReference questionReference,
															Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, 
															BulkEvaluationValidatorUtil validatorUtil, 
															BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {
		this.questionReference 	= questionReference;
		this.answerCollection 	= answerCollection;
		// Uses the criterion control from the inherited getter, so that control must already exist
		// when this constructor body runs.
		this.getCmevaCriterion().setType(CEVACriterion.Type.CRITERION);
		this.validatorUtil 		= validatorUtil;
		this.bulkEVAParallelEvaluationActionDTO = bulkEVAParallelEvaluationActionDTO;
	}

	protected BulkParallelEvaluationQuestionBuilderImpl(
			EVAHardFactRule hardFactRule,
			IQuestionReference questionReference, 
			Collection<BulkEVAParallelEvalutionRatingAnswer> answerCollection, 
			BulkEvaluationValidatorUtil validatorUtil, 
			IDomainObjectFormPanel formPanel,
			AttachmentBuilderFactory attachmentBuilderFactory,
			BulkEVAParallelEvaluationActionDTO bulkEVAParallelEvaluationActionDTO) {

		// Sets every field, including the hard-fact rule and attachment support, but leaves the
		// criterion control's type as it is.
		this.questionReference 				= questionReference;
		this.answerCollection 				= answerCollection;
		this.validatorUtil 					= validatorUtil;
		this.formPanel 						= formPanel;
		this.attachmentBuilderFactory 		= attachmentBuilderFactory;
		this.bulkEVAParallelEvaluationActionDTO = bulkEVAParallelEvaluationActionDTO;
		this.hardFactRule					= hardFactRule;

	}

	public void buildRatingsComponent() {
		// Columns are added to the criterion in the order ratings first appear in this collection,
		// so its iteration order decides the column order.
		for(BulkEVAParallelEvalutionRatingAnswer ratingAnswer : answerCollection) {
			buildAnswerForRating(ratingAnswer);
		}
	}
	
	/**
	 * Adds controls in a fixed order: rating name, supplier, answer (and the comment slot),
	 * not-applicable checkbox, then attachments; optional parts are skipped when their builder
	 * returns null.
	 */
	public void buildAnswerForRating(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		CEvaBulkEvaluationCriterionColumn ratingCriterion = getWideChapterForAnswer(ratingAnswer.getRating().getId());
		
		CTextField ratingName = buildRatingName(ratingAnswer);
		ratingCriterion.addControl(ratingName);
		
		CEntitySingleSelect<Supplier> supplierCEntitySingleSelect = buildSupplierControl(ratingAnswer);
		// The builder here always returns a control, but overriding subclasses may return null to
		// omit the supplier.
		if (supplierCEntitySingleSelect != null) {
			ratingCriterion.addControl(supplierCEntitySingleSelect);
		}
		buildAnswerAndComment(ratingAnswer, ratingCriterion);
		
		CCheckBox naComponent = buildAllowNAControl(ratingAnswer, ratingCriterion);
		if(naComponent != null) {
			ratingCriterion.addControl((CMControl)naComponent);
		}
			
		CMAutoControlsContainer<CMControl> attachmentControl = buildAttachmentControl(ratingAnswer);
		if(attachmentControl != null) {
			ratingCriterion.addControl(attachmentControl);
		}
	}

	/**
	 * Text answers go into the column as they are; any other format is wrapped by the inherited
	 * numeric answer block first. A null answer control adds nothing, but the comment is still
	 * built.
	 */
	protected void buildAnswerAndComment(BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CEvaBulkEvaluationCriterionColumn ratingCriterion) {
		CMControl cmControl	= (CMControl)buildAnswerControl(ratingAnswer);
		
		if(cmControl != null) {
			
			if(ratingAnswer.getCriterion().isExpectedTextAnswer()) {
				ratingCriterion.addControl(cmControl);
			}  else {
				ratingCriterion.addControl(buildAnswerBlockForNumericAnswer(ratingAnswer.getCriterion(), cmControl));
			}
		}
		
		// The comment is only built when the criterion allows comments, and it is set in the
		// column's dedicated comment slot instead of being appended as a normal control.
		if(ratingAnswer.getCriterion().isAllowComment()) {
			CTextArea<String> commentComponent = buildCommentControl(ratingAnswer);
			if(commentComponent != null) {
				ratingCriterion.setCommentControl(commentComponent);
			}
		}
	}
	
	@Override
	public void buildName() {
		// The holder resolves the name every time the label is read, so the label follows the
		// question's current name and translation instead of a copy taken at build time.
		TranslatableLabel criterionTranslation
		= new TranslatableLabel(new CustomTranslationHolder() {
			@Override
			public String getTranslation() {
				return questionReference.getQuestion().getName().getTranslation();
			}
		});
		
		getCmevaCriterion().setLabel(criterionTranslation);
	}
	
	@Override
	public void buildDescription() {
		final IMultilanguageString description = questionReference.getQuestion().getDescription();
		// A description is shown only if it exists, has at least one language entry and resolves
		// to a non-null translation; otherwise no control is added.
		if (description != null && description.getMultilanguageSet().size() > 0 &&
				description.getTranslation() != null) {
			CTextImpl descriptionLabel = new CTextImpl();
			descriptionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.description"));
			TranslatableLabel descTranslation
			= new TranslatableLabel(new CustomTranslationHolder() {
				@Override
				public String getTranslation() {
					return description.getTranslation();
				}
			});
			descriptionLabel.setObjectToModel(descTranslation);
			
			getCmevaCriterion().addDescriptionControl(descriptionLabel);
		}
	}
	
	@Override
	public void buildInstruction() {
		IMultilanguageString instruction = questionReference.getQuestion().getInstruction();
		// Replaces a missing instruction with an empty multilanguage string so the size check
		// below can run without a null test and simply skips it.
		if (instruction == null) {
			instruction = new EVAMultilanguageString();
		}
		if (instruction.getMultilanguageSet().size() > 0 &&
				instruction.getTranslation() != null) {
			CTextImpl instructionLabel = new CTextImpl();
			instructionLabel.setLabel(new TranslatableLabel("subtab.evaEvaluate.scorecard.instruction"));
			// Final copy is needed because the anonymous holder can only capture a final variable,
			// and instruction may have been reassigned above.
			final IMultilanguageString translInstruction = instruction;
			TranslatableLabel descTranslation
			= new TranslatableLabel(new CustomTranslationHolder() {
				@Override
				public String getTranslation() {
					return translInstruction.getTranslation();
				}
			});
			instructionLabel.setObjectToModel(descTranslation);
			
			getCmevaCriterion().addDescriptionControl(instructionLabel);
		}
	}

	@Override
	public void buildWeight(BigDecimal bigDecimal) {
		CText weightControl = buildWeightControl(bigDecimal);
		getCmevaCriterion().setWeightControl(weightControl);
	}
				
	/**
	 * Get weight icon: text icon for text answers, criterion icon otherwise
	 * @return
	 */
	@Override
	protected SpecialIcon getWeightIcon() {
		// Assumes the question unwraps to a Criterion; text-format criteria get the TEXT icon, all
		// others keep CRITERION.
		SpecialIcon icon = SpecialIcon.CRITERION;
		if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).getExpectedFormatForAnswer()
				instanceof RatingText) {
			icon = SpecialIcon.TEXT;
		}
		return icon;
	}
	
	
	@Override
	protected String getAbstractReferenceWeight(BigDecimal bigDecimal) {
		if (DomainObjectUtil.unwrapAndCast(questionReference.getQuestion(), Criterion.class).getExpectedFormatForAnswer()
				instanceof RatingText) {
			// Text answers carry no weight, so an empty string is shown instead of a formatted
			// weight.
			return "";
		} 
		return EvaScorecardUtil.
				getWeightRepresentationString(bigDecimal);
	}
	
	/**
	 * Example: answers for ratings 7, 9 and 7 give two columns; the third answer finds rating 7 in
	 * the map and reuses its column. A new column is attached to the criterion and given a
	 * back-reference to it, which the NA checkbox later uses as its refresh target.
	 */
	protected CEvaBulkEvaluationCriterionColumn getWideChapterForAnswer(Long ratingId) {
		CEvaBulkEvaluationCriterionColumn chapter = ratingAnswerContainerMap.get(ratingId);
		if(chapter == null) {
			chapter = new CEvaBulkEvaluationCriterionColumn();
			ratingAnswerContainerMap.put(ratingId, chapter);
			
			getCmevaCriterion().addDataColumn(chapter);
			chapter.setParentCMEVACriterion(getCmevaCriterion());
		}
		
		return chapter;
	}
	
	protected CCheckBox buildAllowNAControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer,
			final CEvaBulkEvaluationCriterionColumn ratingCriterion) {
		// Returns null when the answer does not allow "not applicable", so the caller adds no
		// checkbox.
		if(ratingAnswer.isAllowNotApplicable()) {
			final IAbstractAnswer answer = ratingAnswer.getAnswer();
			final CCheckBox na = new CCheckBoxImpl();

			na.setCaption(new TranslatableLabel("bulk.evaluation.questionReference.checkbox.notApplicable"));
			na.setRelatedObjectHolder(new EmptyObjectHolder());
			// The checkbox reads and writes the answer's answeredNotApplicable flag directly, and
			// changes are processed at once instead of waiting for a form submit.
			na.setModel(new PropertyModel(answer, "answeredNotApplicable"));
			na.setOnValueChangedProcessingMoment(OnValueChangedProcessingMoment.IMMEDIATELY);
			na.forceAlwaysDisplayOnlyActualModelValue(false);
			List<ControlReference> controlReference = new ArrayList<ControlReference>();
			// After the change action succeeds the whole parent criterion control is refreshed, so
			// the state changes made to the column are rendered.
			controlReference.add(new ControlReference(ratingCriterion.getParentCMEVACriterion()));
			na.setOnValueChangedAction(new Action(new ICommand() {
				@Override
				public void execute() {
					DocumentAttachmentBuilder documentAttachmentBuilder = getAttachmentBuilderByAnswerId(ratingAnswer);
					// Checking NA disables the column, then re-activates the comment, hard-fact
					// overwrite checkbox, manual reason field and the checkbox itself, so the user
					// can still explain or undo; existing attachments are flagged for deletion.
					if (na.getObjectFromModel()) {
						ratingCriterion.setControlsState(CControl.ControlState.DISABLED);
						if (ratingCriterion.getCommentControl() != null) {
							ratingCriterion.getCommentControl().setState(CControl.ControlState.ACTIVE);
						}
						if (ratingCriterion.getHftOverwriteCheckBoxControl() != null) {
							ratingCriterion.getHftOverwriteCheckBoxControl().setState(CControl.ControlState.ACTIVE);
						}
						if (ratingCriterion.getHftManualReasonTextField() != null) {
							ratingCriterion.getHftManualReasonTextField().setState(CControl.ControlState.ACTIVE);
						}
						na.setState(CControl.ControlState.ACTIVE);
						if ( documentAttachmentBuilder != null) {
							documentAttachmentBuilder.setDeleteAttachment(true);
						}
					} else {
						// Unchecking withdraws the deletion flag and re-activates the column; for
						// hard-fact answers the stored value is also cleared, so a fresh value
						// must be entered.
						if ( documentAttachmentBuilder != null) {
							documentAttachmentBuilder.setDeleteAttachment(false);
						}
						ratingCriterion.setState(CControl.ControlState.ACTIVE);
						if (answer instanceof HardFactAnswer) {
							answer.setAnswer(null);
						} 
					}				
				}
			})
			.setRelatedComponentsOnSuccess(
					controlReference.toArray(new ControlReference[controlReference.size()])
				));
			return na;
		}
		return null;
	}

	protected CTextArea<String> buildCommentControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		// Whether the comment is marked required is asked of the subclass rule each time, so it
		// follows the current answer; a draft save never enforces it.
		final CTextArea<String> commentConrol = new CTextAreaImpl<String>() {
			@Override
			public boolean isMarkedAsRequired() {
				return isRequaredCommentControl(ratingAnswer.getRating(),
						ratingAnswer.getCriterion(),
						ratingAnswer.getAnswer());
			}
			@Override
			public boolean shouldValidateForRequiredOnDraftSave() {
				return false;
			}
		};
		commentConrol.setLabelKey("controlFactory.questionReference.area.comment");
		commentConrol.setLabelPlacement(CControl.LabelPlacement.NONE);
		commentConrol.setModel(new PropertyModel(ratingAnswer.getAnswer(), "comment"));
		commentConrol.setStateEvaluator(new IStateEvaluator() {
			@Override
			public CControl.ControlState evaluate(BoxMode mode) {
				// Editable only in EDIT mode and when the question allows comments; in every other
				// case the comment is read-only.
				return mode == BoxMode.EDIT && ratingAnswer.getQuestionReference().getQuestion().isAllowComment()
								? CControl.ControlState.ACTIVE : CControl.ControlState.READONLY;
			}
		});
		
		addCommentValidator(ratingAnswer, commentConrol);
		
		return commentConrol;
	}
	
	protected void addCommentValidator(
			final BulkEVAParallelEvalutionRatingAnswer ratingAnswer,
			final CTextArea<String> commentControl) {
		// Mandatory status is computed when validation runs rather than now, so it reflects the
		// answer as edited by the user.
		IDefineMandatory mandatoryCommand = new IDefineMandatory() {
			@Override
			public boolean isRequired() {
				return isRequaredCommentControl(ratingAnswer.getRating(),
						ratingAnswer.getCriterion(),
						ratingAnswer.getAnswer());
			}
		};	
		// The question must be a Criterion here; the validator is filed under the rating, so
		// errors are grouped with that rating's column.
		BulkValidationAnswers bulkValidationAnswers = new TextAreaValidator(
				ratingAnswer.getRating(), 
				commentControl, 
				(Criterion)ratingAnswer.getQuestionReference().getQuestion(), 
				mandatoryCommand, 
				BULK_EVALUATION_COMMENT_VALIDATOR_REQUIRED);
		addValidation(ratingAnswer.getRating(), bulkValidationAnswers);
	}
	
	/**
	 * Decides if a comment is mandatory for this rating, criterion and answer; used both for the
	 * required marker and for validation.
	 */
	protected abstract boolean isRequaredCommentControl(Rating rating, Criterion criterion, IAbstractAnswer answer); 
	
	protected abstract CEditable buildAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer);
	
	protected abstract CMControl buildHardfactAnswerControl(BulkEVAParallelEvalutionRatingAnswer ratingAnswer);

	protected CTextField buildRatingName(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		CTextField<String> nameField = new CTextFieldImpl<String>();
		nameField.setModel(new PropertyModel(ratingAnswer.getRating(), "name"));
		nameField.setStateFixed(CControl.ControlState.READONLY);
		return nameField;
	}

	protected CEntitySingleSelect<Supplier> buildSupplierControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		CSupplierSingleSelectImpl supplierSS = new CSupplierSingleSelectImpl();
		// The model is bound only when the rating has a supplier, and it shows the first entry of
		// the rating's scopeSuppliers; otherwise the select has no model. It is always read-only.
		if (ratingAnswer.getRating().getSupplier() != null) {
			supplierSS.setModel((IModel)new FirstCollectionElementPropertyModel(ratingAnswer.getRating(), "scopeSuppliers"));
		}
		supplierSS.setEnabledDisplayingAdditionalFieldsOfSelectedEntity(false);
		supplierSS.setStateFixed(CControl.ControlState.READONLY);
		return supplierSS;
	}

	protected CMAutoControlsContainer<CMControl> buildAttachmentControl(final BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		Criterion criterion = ratingAnswer.getCriterion();
		IAbstractAnswer answer = ratingAnswer.getAnswer();
		
		// Uses the same conditions as builder creation, so whenever this branch runs the builder
		// is found or created and is not null.
		if(attachmentBuilderFactory != null && criterion.isAllowAttachment()) {
			DocumentAttachmentBuilder attachmentBuilder = getAttachmentBuilderByAnswerId(ratingAnswer);
			CMAutoControlsContainer<CMControl> attachmentControlContainer = attachmentBuilder.
					buildControlContainer(answer, formPanel, true);		
			// The attachment layout label is cleared after the container is built, and the
			// container is put in EDIT mode independent of the surrounding form.
			attachmentBuilder.setLabelKeyAttachmentLayout(null);
			attachmentControlContainer.setMode(BoxMode.EDIT);
			return attachmentControlContainer;
		}
		
		return null;
	}
	
	/**
	 * Registers a plain required-answer check for the control, filed under the answer's rating.
	 */
	protected void addRequaredValidator(BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CEditable controlField) {
		AnswerRequiredValidator validator = new AnswerRequiredValidator(controlField, ratingAnswer.getAnswer(), ratingAnswer.getRating());
		addValidation(ratingAnswer.getRating(), validator);
	}
	
	/**
	 * Same as addRequaredValidator but uses the hard-fact variant, which is also given the
	 * hard-fact rule to apply.
	 */
	protected void addRequaredHftValidator(BulkEVAParallelEvalutionRatingAnswer ratingAnswer, CEditable controlField, EVAHardFactRule evaLocalHardFactRule) {
		AnswerRequiredValidator validator = new AnswerHardfactRequiredValidator(controlField, 
				ratingAnswer.getAnswer(), ratingAnswer.getRating(), evaLocalHardFactRule);
		addValidation(ratingAnswer.getRating(), validator);
	}
	
	protected boolean isCriterionWithoutHardfact() {
		// True exactly when no hard-fact rule was given, which is always the case with the public
		// constructor.
		return getHardFactRule() == null ? true : false;
	}

	public BulkEvaluationValidatorUtil getValidatorUitilImpl() {
		return validatorUtil;
	}
	
	/**
	 * Validators are grouped by rating in the shared util, so each rating's column is validated
	 * with its own set.
	 */
	public void addValidation(Rating rating, BulkValidationAnswers bulkValidationAnswers) {
		getValidatorUitilImpl().addValidator(rating, bulkValidationAnswers);
	}

	/**
	 * Lookup only: returns whatever builder is cached for the answer id, or null, and never
	 * creates one.
	 */
	protected DocumentAttachmentBuilder getAttachmentBuilderByAnswerId(IAbstractAnswer answer) {
		return bulkEVAParallelEvaluationActionDTO.getAnswerDocumentAttachmentBuilder(answer.getId());
	}
	
	/**
	 * Reuses a cached builder when present. Otherwise, if attachments are enabled and allowed, it
	 * creates one, caches it by answer id and registers its save command once, since later calls
	 * hit the cache. Without attachment support it returns null.
	 */
	protected DocumentAttachmentBuilder getAttachmentBuilderByAnswerId(BulkEVAParallelEvalutionRatingAnswer ratingAnswer) {
		Criterion criterion = ratingAnswer.getCriterion();
		IAbstractAnswer answer = ratingAnswer.getAnswer();
		DocumentAttachmentBuilder builder = bulkEVAParallelEvaluationActionDTO.getAnswerDocumentAttachmentBuilder(answer.getId());
		if (builder == null){
			if (attachmentBuilderFactory != null  && criterion.isAllowAttachment()) {
				builder = attachmentBuilderFactory.createAttachemntBuilder();
				putAttachmentBuilder(answer, builder);
				bulkEVAParallelEvaluationActionDTO.addAttachmentCommand(builder.getSaveCommand()); // only in this case there might be a new attachment
			}
		}
		return builder;
	}

	/**
	 * Caches the builder in the DTO under the answer id, which is the key both lookup methods use.
	 */
	private void putAttachmentBuilder(IAbstractAnswer answer, DocumentAttachmentBuilder attachmentBuilder) {
		bulkEVAParallelEvaluationActionDTO.addAnswerDocumentAttachmentBuilder(answer.getId(), attachmentBuilder);
	}

	public IQuestionReference getQuestionReference() {
		return questionReference;
	}
	
	public EVAHardFactRule getHardFactRule() {
		return hardFactRule;
	}

}
