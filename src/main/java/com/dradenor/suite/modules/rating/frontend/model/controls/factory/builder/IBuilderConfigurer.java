/*
 * Gives a builder one object through which it reaches all of its services. These cover weight and
 * inquiry analysis, evaluation, permissions, workflow helpers, document attributes and management,
 * the attachment builder factory, the role–person dependency service and the evaluator-assignment
 * sub-tab processor.
 */
package com.dradenor.suite.modules.rating.frontend.model.controls.factory.builder;

import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.attachment.services.management.IDocumentManagementFacadeService;
import com.dradenor.suite.modules.attachment.util.factory.IDocumentAttributesFactory;
import com.dradenor.suite.modules.rating.services.EvaContributionRolePersonDependencyService;
import com.dradenor.suite.modules.rating.services.EvaluationService;
import com.dradenor.suite.modules.rating.services.InquiryAnalyzer;
import com.dradenor.suite.modules.rating.services.WeightResultAnalyzer;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;
import com.dradenor.suite.modules.rating.services.processor.IEVAContributionAssignEvaluatorSubTabProcessor;

public interface IBuilderConfigurer {
    WeightResultAnalyzer getWeightResultAnalyzer();

    IEVAContributionAssignEvaluatorSubTabProcessor getAssignEvaluatorSubTabProcessor();

    EvaluationService getEvaluationService();

    PermissionService getPermissionService();

    WorkflowUtil getWorkflowUtil();

    IDocumentAttributesFactory getDocumentAttributesFactory();

    IDocumentManagementFacadeService getDocumentManagementFacadeService();

    InquiryAnalyzer getInquiryAnalyzer();

    /**
     * Returns the concrete factory class, not an interface.
     */
    AttachmentBuilderFactoryImpl getAttachmentBuilderFactory();

    EvaContributionRolePersonDependencyService getEvaContributionRolePersonDependencyService();
    /**
     * Returns a boxed Boolean, so unboxing a null value throws NullPointerException.
     */
    Boolean getAllowEvaluationByEmail();
}
