/*
 * Holds the services that EVA control builders read through the IBuilderConfigurer getters. Spring
 * fills every field by bean name: through @Autowired with @Qualifier, or through @Resource for the
 * flag and the account presentation helper. The matching setters let the same references be
 * assigned by hand. Each getter returns the stored reference as is, so it stays null until
 * injection or a setter provides one.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.kernel.domain.utils.AccountPresentationUtil;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

/** Used for configure necessary components for build EVA control. */
public class EVABuilderConfigurer implements IBuilderConfigurer {

    @Autowired
    @Qualifier("weightResultAnalyzer")
    private WeightResultAnalyzer weightResultAnalyzer;

    @Autowired
    @Qualifier("assignEvaluatorSubTabProcessor")
    private IEVAContributionAssignEvaluatorSubTabProcessor assignEvaluatorSubTabProcessor;

    /**
     * The builders' evaluation service; EVAAssignedPrimaryInputEvaluationsBuilder obtains result
     * analyzers and publishing details from it.
     */
    @Autowired
    @Qualifier("ratingService")
    private EvaluationService evaluationService;

    @Autowired
    @Qualifier("permissionService")
    private PermissionService permissionService;

    @Autowired
    @Qualifier("evaWorkflowUtil")
    private WorkflowUtil workflowUtil;

    @Autowired
    @Qualifier("documentAttributesFactory")
    private IDocumentAttributesFactory documentAttributesFactory;

    @Autowired
    @Qualifier("documentManagementFacadeService")
    private IDocumentManagementFacadeService documentManagementFacadeService;

    @Autowired
    @Qualifier("ratingAnalyzer")
    private InquiryAnalyzer inquiryAnalyzer;

    /**
     * Typed as the concrete AttachmentBuilderFactoryImpl rather than an interface, so the bean
     * named attachmentBuilderFactory must be of that class.
     */
    @Autowired
    @Qualifier("attachmentBuilderFactory")
    private AttachmentBuilderFactoryImpl attachmentBuilderFactory;

    /**
     * The qualifier is the bean name "evaContributionRolePersonDepenService", spelled as shown;
     * renaming either side breaks injection.
     */
    @Autowired
    @Qualifier("evaContributionRolePersonDepenService")
    private EvaContributionRolePersonDependencyService evaContributionRolePersonDependencyService;

    @Resource(name = "allowEvaluationByEmail")
    protected Boolean allowEvaluationByEmail;

    @Resource(name = "accountPresentationUtil")
    private AccountPresentationUtil accountPresentationUtil;

    /**
     * Every getter below returns its injected field unchanged, with no lazy lookup and no default.
     */
    @Override
    public WeightResultAnalyzer getWeightResultAnalyzer() {
        return weightResultAnalyzer;
    }

    public void setWeightResultAnalyzer(WeightResultAnalyzer weightResultAnalyzer) {
        this.weightResultAnalyzer = weightResultAnalyzer;
    }

    @Override
    public IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor() {
        return assignEvaluatorSubTabProcessor;
    }

    public void setAssignEvaluatorSubTabProcessor(IEVAContributionAssignEvaluatorSubTabProcessor assignEvaluatorSubTabProcessor) {
        this.assignEvaluatorSubTabProcessor = assignEvaluatorSubTabProcessor;
    }

    @Override
    public EvaluationService getEvaluationService() {
        return evaluationService;
    }

    public void setEvaluationService(EvaluationService evaluationService) {
        this.evaluationService = evaluationService;
    }

    @Override
    public PermissionService getPermissionService() {
        return permissionService;
    }

    public void setPermissionService(PermissionService permissionService) {
        this.permissionService = permissionService;
    }

    @Override
    public WorkflowUtil getWorkflowUtil() {
        return workflowUtil;
    }

    public void setWorkflowUtil(WorkflowUtil workflowUtil) {
        this.workflowUtil = workflowUtil;
    }

    @Override
    public IDocumentAttributesFactory getDocumentAttributesFactory() {
        return documentAttributesFactory;
    }

    public void setDocumentAttributesFactory(IDocumentAttributesFactory documentAttributesFactory) {
        this.documentAttributesFactory = documentAttributesFactory;
    }

    @Override
    public IDocumentManagementFacadeService getDocumentManagementFacadeService() {
        return documentManagementFacadeService;
    }

    public void setDocumentManagementFacadeService(IDocumentManagementFacadeService documentManagementFacadeService) {
        this.documentManagementFacadeService = documentManagementFacadeService;
    }

    @Override
    public InquiryAnalyzer getInquiryAnalyzer() {
        return inquiryAnalyzer;
    }

    public void setInquiryAnalyzer(InquiryAnalyzer inquiryAnalyzer) {
        this.inquiryAnalyzer = inquiryAnalyzer;
    }

    @Override
    public AttachmentBuilderFactoryImpl getAttachmentBuilderFactory() {
        return attachmentBuilderFactory;
    }

    public void setAttachmentBuilderFactory(AttachmentBuilderFactoryImpl attachmentBuilderFactory) {
        this.attachmentBuilderFactory = attachmentBuilderFactory;
    }

    @Override
    public EvaContributionRolePersonDependencyService getEvaContributionRolePersonDependencyService() {
        return evaContributionRolePersonDependencyService;
    }

    public void setEvaContributionRolePersonDependencyService(EvaContributionRolePersonDependencyService evaContributionRolePersonDependencyService) {
        this.evaContributionRolePersonDependencyService = evaContributionRolePersonDependencyService;
    }

    /**
     * Returns the boxed value, so a caller that unboxes it depends on the bean being present.
     */
    @Override
    public Boolean getAllowEvaluationByEmail() {
        return allowEvaluationByEmail;
    }

    /**
     * Lets the flag be set without the container, for example when the configurer is built by
     * hand.
     */
    public void setAllowEvaluationByEmail(Boolean allowEvaluationByEmail) {
        this.allowEvaluationByEmail = allowEvaluationByEmail;
    }

    public AccountPresentationUtil getAccountPresentationUtil() {
        return accountPresentationUtil;
    }

    public void setAccountPresentationUtil(AccountPresentationUtil accountPresentationUtil) {
        this.accountPresentationUtil = accountPresentationUtil;
    }

}
