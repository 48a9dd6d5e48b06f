/*
 * Fills an Answersheet DTO from an inquiry in four steps: a scope of suppliers, categories,
 * organizations and contracts, then the answers, then the approval and requirement ids, then the
 * supplier id. Each scope part is added only when the current user holds the VIEWASSIGNED
 * permission for that domain type. Answers are read only for released inquiries. Each answer is
 * matched to a question of the inquiry's questionnaire and completed before it is converted. All
 * steps read and write the two fields that buildAnswersheetDTO stores first, so that method must
 * run before any other build step.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers;

import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.contract.domain.ContractInfo;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.modules.qlf.domain.process.approval.Approval;
import com.dradenor.suite.modules.qlf.domain.process.approval.Requirement;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.AnswerCompletionUtil;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFAttachmentAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.QLFObjectAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.question.QLFComplexQuestion;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.Answersheet;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetScope;
import com.dradenor.suite.modules.qlf.services.impl.QLFApprovalServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.modules.restws.core.converters.ContractKeyAttrsConverter;
import com.dradenor.suite.modules.restws.md.category.converters.CategoryKeyAttrConverter;
import com.dradenor.suite.modules.restws.md.organization.converters.KeyAttrOrganizationConverter;
import com.dradenor.suite.modules.restws.md.supplier.converters.SupplierKeyAttrsConverter;
import com.dradenor.suite.proxy.ecm.common.services.impl.ContractServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class AnswersheetDTOBuilder {

	final Logger logger = Log.getLogger(AnswersheetDTOBuilder.class);

	@Autowired
	@Qualifier("permissionService")
	PermissionService permissionService;

    @Autowired
    QLFApprovalServiceImpl approvalService;

	/**
	 * DTO being filled; every build step writes into it.
	 */
	Answersheet assessmentKey;

    /**
     * Inquiry being read; set by buildAnswersheetDTO or setDoAssessment.
     */
    IInquiry doAssessment;

	@Autowired
	ContributionService responderContributionService;
	
	@Autowired
	AnswerCompletionUtil answerCompletionUtil;

	@Autowired
	ContractServiceImpl contractService;

	public void buildAnswersheetDTO(Answersheet assessmentKey, IInquiry doAssessment) {
		this.assessmentKey = assessmentKey;
        this.doAssessment = doAssessment;

        // The scope is always built and set; for the workflow id "AssessmentApproval" the answers
        // step is skipped and the DTO's answers are left as they were.
        buildAnswersheetScope();
        if (!"AssessmentApproval".equals(doAssessment.getWorkflowId()) ) {
			buildAnswersheetAnswers();
		}
        buildAnswersheetApprovalLink();
        assessmentKey.setSupplierId(doAssessment.getSupplier().getId().toString());

	}

	protected void buildAnswersheetAnswers() {

		logger.info("Answersheet answers building ");

        // The result is a HashSet, which guarantees no order, so the DTO answers need not follow
        // questionnaire order.
        Set<IAbstractAnswer> answers = findAnswers(doAssessment);
        List dtoAnswers = new ArrayList<>();
        for (IAbstractAnswer doAnswer : answers) {
            // Answers that are not answered, or are empty, are dropped; one kept answer may add
            // several DTO entries because its whole list is appended.
            if (doAnswer.isAnsweredNotEmpty()) {
                AnswersheetAnswerBuilder builder = new AnswersheetAnswerBuilder(doAnswer);
                dtoAnswers.addAll(builder.buildAnswersheetsAnswersList());
            }
        }
        assessmentKey.setAnswers(dtoAnswers);

	}

    /**
     * Any status other than RELEASED returns an empty set, which leads to an empty answers list.
     * Otherwise all contributions are loaded, the answers are narrowed by the service's rule, and
     * each questionnaire reference gets its matching answer, completed and added.
     */
    private Set<IAbstractAnswer> findAnswers(IInquiry object) {
        Set<IAbstractAnswer> answers = new HashSet<>();
        if (!InquiryStatus.RELEASED.equals(object.getStatus())) {
            return answers;
        }
        List contributions = responderContributionService.findAllInquiryContributions(object);
        List resultAnswers = responderContributionService.findQuestionAnswerByRule(object, contributions);

        for (IQuestionReference ref : object.getQuestionnaire().getQuestionReferences()) {
            IAbstractAnswer answer = findAnswerForQuestion(ref.getQuestion(), resultAnswers);
            if (answer != null) {
                completeAnswer(answer);
                answers.add(answer);
            }
        }
        return answers;
    }

    /**
     * Matches on the id of the history description's historizable object pointer, not on question
     * identity. The first match in list order wins; a null list or no match returns null.
     */
    protected IAbstractAnswer findAnswerForQuestion(IAbstractQuestion question, List<IAbstractAnswer> answers) {
        if (answers != null) {
            for (IAbstractAnswer answer : answers) {
                if (answer.getQuestion()
                        .getHistoryDescription()
                        .getHistorizableObjectPointer()
                        .getId()
                        .equals(question.getHistoryDescription().getHistorizableObjectPointer().getId())) {
                    return answer;
                }
            }
        }
        return null;
    }

    /**
     * Branches are tried in order: attachment answer, object answer, then any answer whose
     * question is complex. An answer fitting none of them is left unchanged.
     */
    protected void completeAnswer(IAbstractAnswer answer) {
        if (answer instanceof QLFAttachmentAnswer) {
            answerCompletionUtil.completeAttachmentAnswer((QLFAttachmentAnswer) answer);
        }
        else if (answer instanceof QLFObjectAnswer){
            answerCompletionUtil.completeObjectAnswer((QLFObjectAnswer) answer);
        } else if (answer.getQuestion() instanceof QLFComplexQuestion) {
			answerCompletionUtil.completeComplexObjectAnswer(answer);
		}
	}

    private void buildAnswersheetApprovalLink() {

        logger.info("Answersheet Approval link building ");

        // The requirement and approval ids are both set only when an approval exists and a
        // satisfied requirement is found; otherwise neither is touched.
        Approval approval = approvalService.findApprovalByInquiry(doAssessment);

        if (approval != null) {

            Requirement answersheetRequirement = approvalService.findSatisfyRequirement(doAssessment);

            if (answersheetRequirement != null) {
                assessmentKey.setRequirementId(answersheetRequirement.getId().toString());
                assessmentKey.setApprovalId(approval.getId().toString());
            }
        }
    }

	protected void buildAnswersheetScope() {

		logger.info("Answersheet scope building ");

		AnswersheetScope scope = new AnswersheetScope();
		
		buildSupplierScope(scope);
		buildCategoryScope(scope);
		buildOrganizationScope(scope);
		buildContractScope(scope);
		// Set even if every part was skipped, so the DTO then carries an empty scope.
		setScope(scope);
	}

	protected void setScope(AnswersheetScope scope) {
		assessmentKey.setScope(scope);
	}

	/**
	 * Adds a single-element supplier list when the inquiry has a supplier and the user may view
	 * assigned suppliers.
	 */
	private void buildSupplierScope(AnswersheetScope scope) {

		if ((doAssessment.getSupplier() != null)
				&& viewAssignedPermissionsGranted(Supplier.class)) {
			final List suppliers = new ArrayList<>();
			suppliers.add(new SupplierKeyAttrsConverter()
					.convert(doAssessment.getSupplier()));
			scope.setSuppliers(suppliers);
		}

	}

	/**
	 * One converted entry is added per scope material group, stored as the categories of the
	 * scope.
	 */
	private void buildCategoryScope(AnswersheetScope scope) {

		if ((doAssessment.getScopeMaterialGroups() != null)
				&& viewAssignedPermissionsGranted(MaterialGroup.class)) {
			final List categories = new ArrayList<>();
			for (MaterialGroup doCategory : doAssessment.getScopeMaterialGroups()) {
				categories.add(new CategoryKeyAttrConverter()
						.convert(doCategory));
			}
			scope.setCategories(categories);
		}

	}

    /**
     * One converted entry is added per scope organization.
     */
    private void buildOrganizationScope(AnswersheetScope scope) {

		if ((doAssessment.getScopeOrganizations() != null)
				&& viewAssignedPermissionsGranted(Organization.class)) {
			final List organizations = new ArrayList<>();
			for (Organization doOrganization : doAssessment.getScopeOrganizations()) {
				organizations.add(new KeyAttrOrganizationConverter()
						.convert(doOrganization));
			}
			scope.setOrganizations(organizations);
		}

	}

	private void buildContractScope(AnswersheetScope scope) {

		// The contract service returns only contracts the current user may access for the
		// inquiry's supplier, so the list can be shorter than the scope contracts.
		if ((!doAssessment.getScopeContracts().isEmpty())
				&& viewAssignedPermissionsGranted(ContractInfo.class)) {
			final List contracts = new ArrayList<>();
			final Collection<ContractInfo> collection = contractService
					.getContractInfoCollectionWithCheckAccess(doAssessment
                            .getScopeContracts(), doAssessment.getSupplier(), CurrentUser.get());
			for (ContractInfo contractInfo : collection) {
				contracts.add(new ContractKeyAttrsConverter()
						.convert(contractInfo));
			}
			scope.setContracts(contracts);
		}

	}

	/**
	 * True when the current user holds the VIEWASSIGNED level for the given domain class.
	 */
	private boolean viewAssignedPermissionsGranted(
			@SuppressWarnings("rawtypes") Class clazz) {
		return permissionService.isAuthorizedFor(CurrentUser.get(),
				PermissionLevel.VIEWASSIGNED, clazz);
	}

    /**
     * Sets only the inquiry; a later buildAnswersheetDTO call replaces it.
     */
    public void setDoAssessment(IInquiry doAssessment) {
        this.doAssessment = doAssessment;
    }

    public ContributionService getResponderContributionService() {
        return responderContributionService;
    }
}
