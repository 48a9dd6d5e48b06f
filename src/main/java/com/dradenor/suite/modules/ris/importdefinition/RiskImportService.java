/*
 * Turns one imported RiskAssessmentInfo into a stored assessment by driving the same task services
 * used for manual work: initiation first, then indicator editing. initiateRiskAssessment is the
 * public entry point. It fills attributes, scope and participants on the initiation task's
 * assessment, saves it and finishes initiation, and adds attachments. It then looks up the
 * follow-up workflow task, adds an optional comment and copies answers matched by indicator code.
 * Scope and participant codes are resolved to entities through BaseImportUtil, and the template
 * loaded by code supplies the type and scorecard.
 */
package com.dradenor.suite.modules.ris.importdefinition;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.kernel.workflow.IWorkflowFacadeService;
import com.dradenor.suite.kernel.workflow.IWorkflowTask;
import com.dradenor.suite.kernel.workflow.IWorkflowUtil;
import com.dradenor.suite.modules.comment.domain.Comment;
import com.dradenor.suite.modules.comment.services.CommentService;
import com.dradenor.suite.modules.impexp.imp.services.impl.BaseProcessToStoreService;
import com.dradenor.suite.modules.impexp.util.BaseImportUtil;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Region;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.ris.business.task.IEditIndicatorsService;
import com.dradenor.suite.modules.ris.business.task.InitiateAssessmentService;
import com.dradenor.suite.modules.ris.domain.indicator.ChoiceType;
import com.dradenor.suite.modules.ris.domain.indicator.PossibleAnswer;
import com.dradenor.suite.modules.ris.domain.process.Template;
import com.dradenor.suite.modules.ris.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.AbstractAnswer;
import com.dradenor.suite.modules.ris.domain.process.contribution.answer.ChoiceAnswer;
import com.dradenor.suite.modules.ris.importdefinition.domain.RiskAssessmentInfo;
import com.dradenor.suite.modules.ris.operator.loader.ITemplateLoader;
import com.dradenor.suite.modules.ris.util.AnswerUtil;
import com.dradenor.suite.modules.ris.workflow.Tasks;

import java.math.BigDecimal;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class RiskImportService extends BaseProcessToStoreService {

	@Autowired
	@Qualifier("risInitiateAssessmentService")
	private InitiateAssessmentService initiateAssessmentService;

	@Autowired
	@Qualifier("risEditIndicatorsService")
	private IEditIndicatorsService editIndicatorsService;

	@Autowired
	@Qualifier("risWorkflowFacadeService")
	private IWorkflowFacadeService workflowFacadeService;

	@Autowired
	private CommentService commentService;

	@Autowired
	private IWorkflowUtil workflowUtil;

	@Operator(Template.class)
	private ITemplateLoader templateLoader;

	@Autowired
	@Qualifier("baseImportUtil")
	private BaseImportUtil importUtil;

	public void initiateRiskAssessment(RiskAssessmentInfo riskAssessmentInfo) {
		// initTask must run first, because getDomainObject returns the assessment that task
		// prepared.
		initiateAssessmentService.initTask();
		Assessment assessment = initiateAssessmentService.getDomainObject();

		prefillAssessmentsAttributes(assessment, riskAssessmentInfo);
		prefillScope(riskAssessmentInfo, assessment);
		prefillParticipants(assessment, riskAssessmentInfo);
		// The assessment is saved and initiation finished before editing, because editing looks up
		// a workflow task that belongs to this assessment.
		initiateAssessmentService.draftSave();
		initiateAssessmentService.finishInitiation();

		processAttachments(assessment, riskAssessmentInfo.getAttachments());

		editRiskAssessment(assessment, riskAssessmentInfo);
	}

	/**
	 * In each scope kind, null or empty code sets leave the scope unchanged. Otherwise the
	 * resolved entities are added to the existing set, so entries already in it stay.
	 */
	private void prefillScope(RiskAssessmentInfo riskAssessmentInfo, Assessment assessment) {
		processSuppliers(assessment.getScopeSuppliers(), riskAssessmentInfo.getSupplierCodes());
		processOrganizations(assessment.getScopeOrganizations(), riskAssessmentInfo.getOrganizationCodes());
		processMaterialGropes(assessment.getScopeMaterialGroups(), riskAssessmentInfo.getCategoryCodes());
		processRegions(assessment.getScopeRegions(), riskAssessmentInfo.getRegionCodes());
	}

	private void prefillParticipants(Assessment assessment, RiskAssessmentInfo riskAssessmentInfo) {
		IParticipantStoreStatefulService participantService = initiateAssessmentService.getParticipantService();
		participantService.reInitializeWithPredefinedParticipants(assessment, importUtil
				.findParticipantDTOs(riskAssessmentInfo.getParticipantRoleMap()));
		// Writes the reinitialised participant list to the database before the draft save.
		participantService.performParticipantsUpdateInDB(true);
	}

	private void processRegions(Set<Region> scopeRegions, Set<String> regionCodes) {
		if (CollectionUtils.isNotEmpty(regionCodes)) {
			scopeRegions.addAll(importUtil.findRegionEntitiesByCodes(regionCodes));
		}
	}

	private void processMaterialGropes(Set<MaterialGroup> scopeMaterialGroups, Set<String> categoryCodes) {
		if (CollectionUtils.isNotEmpty(categoryCodes)) {
			scopeMaterialGroups.addAll(importUtil.findMaterialGroupEntitiesByCodes(categoryCodes));
		}
	}

	private void processOrganizations(Set<Organization> scopeOrganizations, Set<String> organizationCodes) {
		if (CollectionUtils.isNotEmpty(organizationCodes)) {
			scopeOrganizations.addAll(importUtil.findOrganizationEntitiesByCodes(organizationCodes));
		}
	}

	/**
	 * Suppliers are resolved one code at a time, while the other scope kinds use a lookup for all
	 * codes at once.
	 */
	private void processSuppliers(Set<Supplier> scopeSuppliers, Set<String> supplierCodes) {
		if (CollectionUtils.isNotEmpty(supplierCodes)) {
			for (String supplierCode : supplierCodes) {
				scopeSuppliers.add(importUtil.findSupplierEntityByCode(supplierCode));
			}
		}
	}

	private void prefillAssessmentsAttributes(Assessment assessment, RiskAssessmentInfo riskAssessmentInfo) {
		// The code is overwritten only when the import supplies one; otherwise the code already on
		// the new assessment is kept. The title is copied unconditionally.
		if (StringUtils.isNotEmpty(riskAssessmentInfo.getCode())) {
			assessment.setCode(riskAssessmentInfo.getCode());
		}
		assessment.setTitle(riskAssessmentInfo.getTitle());
		// The type and scorecard are taken from the template named by code rather than from the
		// import row.
		Template template = templateLoader.loadByCode(riskAssessmentInfo.getTemplateCode());
		assessment.setTemplate(template);
		assessment.setType(template.getType());
		assessment.setScorecard(template.getScorecard());
	}

	private void editRiskAssessment(Assessment assessment, RiskAssessmentInfo riskAssessmentInfo) {

		// Finds this assessment's indicator-editing task by the assessment's id/class pair and the
		// task name. It is then opened and named before the comment and contribution are created.
		IWorkflowTask task = workflowUtil.findWorkflowTask(workflowFacadeService, assessment.toIdClassPair(),
				Tasks.Update_And_Edit_Indicators.getName());
		editIndicatorsService.openTask(task, assessment);
		editIndicatorsService.setTaskName(task.getTaskName());
		fillComment(assessment, riskAssessmentInfo);
		// The answers of the new contribution are filled in place, so finishManageAction sees the
		// imported values through this same set.
		Set<AbstractAnswer> answers = editIndicatorsService.createContribution().getAnswers();
		editIndicators(answers, riskAssessmentInfo);
		editIndicatorsService.finishManageAction();
	}

	/**
	 * Each answer is matched to an imported value by the code of its indicator's historised
	 * object. A missing or empty value leaves that answer as created.
	 */
	private void editIndicators(Set<AbstractAnswer> answers, RiskAssessmentInfo riskAssessmentInfo) {
		String currentAnswer;
		String currentCode;
		for (AbstractAnswer answer : answers) {
			currentCode = answer.getIndicator().getHistoryDescription()
					.getHistorizableObjectPointer().getCode();
			currentAnswer = riskAssessmentInfo.getAnswers().get(currentCode);
			if (StringUtils.isEmpty(currentAnswer)) {
				continue;
			}
			if (AnswerUtil.isNumberAnswer(answer)) {
				// Number answers parse the text as a BigDecimal, so "12.5" becomes 12.5; text that
				// is not a number throws NumberFormatException.
				answer.setAnswer(new BigDecimal(currentAnswer));
			}
			if (AnswerUtil.isChoiceAnswer(answer)) {
				ChoiceType choiceType = (ChoiceType) answer.getIndicator().getIndicatorType();
				// Skipped choices keep the value the contribution was created with.
				if (noNeedToSetAnswer(choiceType, currentAnswer)) {
					continue;
				}
				// The text may match the title of a possible answer in any language. If nothing
				// matches, the answer is left unchanged.
				Optional<PossibleAnswer> possibleAnswer = RiskImportUtils.getOptionalPossibleAnswer(
						choiceType.getPossibleAnswers(), currentAnswer);
				if (possibleAnswer.isPresent()) {
					// A hard-fact indicator only gets here when overwriting is allowed, and the
					// chosen value is then flagged as a manual overwrite.
					if (choiceType.isUseHardfacts()) {
						((ChoiceAnswer) answer).setManualOverwrite(true);
					}
					answer.setAnswer(possibleAnswer.get());
				}
			}
		}
	}

	/**
	 * Returns true when hard facts are used and may not be overwritten, or when the text equals
	 * the default value's title translation. For example, a default titled "Low" and an import of
	 * "Low" leaves the answer untouched.
	 */
	private boolean noNeedToSetAnswer(ChoiceType choiceType, String currentAnswer) {
		if ((choiceType.isUseHardfacts() && !choiceType.isAllowOverwrite())
				|| (choiceType.getDefaultValue() != null
						&& choiceType.getDefaultValue().getTitle().getTranslation().equals(currentAnswer))) {
			return true;
		}
		return false;
	}

	/**
	 * Blank or missing comment text adds nothing. Otherwise a new comment is created for the
	 * assessment, given the imported text and saved.
	 */
	private void fillComment(Assessment assessment, RiskAssessmentInfo riskAssessmentInfo) {
		if (StringUtils.isEmpty(riskAssessmentInfo.getComment())) {
			return;
		}
		Comment comment = commentService.createNewComment(assessment);
		comment.setText(riskAssessmentInfo.getComment());
		commentService.save(assessment, comment);
	}
}
