/*
 * Creates a classification from a template on behalf of a post-function source object and reports
 * the outcome as a post-function result. initiateAndGetClassification first derives a title. It
 * then builds a prefill provider whose scopes are copied from the template and the source, and
 * hands it to the generator together with the template's auto-start flag. The generator's status
 * maps to SUCCEEDED or FAILED, and a failure adds messages to the instance's log buffer. Each run
 * that reaches logging moves those messages into the result and clears the buffer. Runtime
 * exceptions come back as FAILED results instead of being thrown.
 */
package com.dradenor.suite.modules.cla.services.postfunction;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.domain.ClaTemplate;
import com.dradenor.suite.modules.cla.frontend.model.scope.IFullScopeSupports;
import com.dradenor.suite.modules.cla.frontend.model.scope.IScopeSupports;
import com.dradenor.suite.modules.cla.notification.service.ClaNotificationService;
import com.dradenor.suite.modules.cla.postfunction.ClaPostFunctionLogBuffer;
import com.dradenor.suite.modules.cla.postfunction.ClaPostFunctionLogHelper;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationGenerator;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationPrefillDataProvider;
import com.dradenor.suite.modules.cla.services.creation.ClaGenerationResult;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.cla.services.creation.ClaPriorityScopeCopier;
import com.dradenor.suite.modules.cla.services.creation.impl.ClaClassificationPrefillDataProviderImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

public class ClaClassificationByPostFunctionService implements IClaClassificationByPostFunctionService {

    /**
     * Gathers messages during a call. It is shared by every call on this instance and is emptied
     * only in logCreationResult.
     */
    private ClaPostFunctionLogBuffer logBuffer = new ClaPostFunctionLogBuffer();

    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    private ClaClassificationGenerator classificationGenerator;
    private ClaParticipantInitializeStrategy claParticipantsInitializeStrategy;
    @Autowired
    private ClaNotificationService notificationService;
    private ClaPriorityScopeCopier scopeCopier;

    @Required
    public void setClassificationGenerator(ClaClassificationGenerator classificationProcessStarterWithPostfunction) {
        this.classificationGenerator = classificationProcessStarterWithPostfunction;
    }

    @Required
    public void setClaParticipantsInitializeStrategy(ClaParticipantInitializeStrategy claParticipantsInitializeStrategy) {
        this.claParticipantsInitializeStrategy = claParticipantsInitializeStrategy;
    }

    @Required
    public void setScopeCopier(ClaPriorityScopeCopier scopeCopier) {
        this.scopeCopier = scopeCopier;
    }

    @Override
    public PostFunctionExecutionResultProcess initiateAndGetClassification(ClaTemplate sourceTemplate, IPostFunctionSupport sourceObject) {
        PostFunctionExecutionResultProcess executionResult = new PostFunctionExecutionResultProcess();
        try {
            // A null argument throws NullPointerException, which the catch below turns into a
            // FAILED result carrying that exception.
            Preconditions.checkNotNull(sourceTemplate);
            Preconditions.checkNotNull(sourceObject);

            // If the template has no title object, the resulting exception is also caught below
            // and reported as FAILED.
            String title = sourceTemplate.getTitle().getTranslation(LanguageUtil.getInstance().getMandatoryLanguage());
            // if no localization found set an untranslated name
            title = StringUtils.isEmpty(title) ? sourceTemplate.getCode() : title;

            ClaClassificationPrefillDataProvider prefillDTO = getClaClassificationPrefillDataProvider(sourceTemplate, sourceObject, title);

            // The template's auto-start flag is passed along with the prefill data, and the same
            // flag later decides whether the responsible is invited after a failure.
            ClaGenerationResult<ClaClassification> result = classificationGenerator.generateWithResult(prefillDTO, sourceTemplate.isAutoStart());
            Preconditions.checkNotNull(result);
            ClaClassification classification = result.getGeneratedObject();
            // Any status other than SUCCESS counts as failure. The generated object is still read,
            // then logged and attached to the result in both cases.
            if (result.getGenerationStatus() == ClaGenerationResult.ClaGenerationStatus.SUCCESS) {
                executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
            } else {
                executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
                executionResult.setOriginalException(result.getOriginalException());
                logBuffer.addMessage("Classification Initiate task cannot be finished.");
                logBuffer.addMessage(result.getOriginalException().getMessage());

                // Only for auto-start templates is the responsible sent an invitation to complete
                // the initiate task.
                if (sourceTemplate.isAutoStart()) {
                    sendInvitationToCompleteInitiateTask(classification);
                }
            }

            logCreationResult(classification, sourceTemplate, sourceObject, executionResult);
        } catch (RuntimeException e) {
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            executionResult.setOriginalException(e);
        }
        return executionResult;
    }

    /**
     * Suppliers come only from the source object. For organizations and categories, the copier
     * receives both the template's and the source's values. The casts rely on the provider
     * implementation also implementing both scope interfaces.
     */
    private ClaClassificationPrefillDataProvider getClaClassificationPrefillDataProvider(ClaTemplate sourceTemplate, IPostFunctionSupport sourceObject,
            String generatedName) {

        ClaClassificationPrefillDataProvider prefillDTO = new ClaClassificationPrefillDataProviderImpl(generatedName, sourceTemplate,
                claParticipantsInitializeStrategy);
        scopeCopier.prefillSupplierScopesFromSource((IFullScopeSupports) prefillDTO, sourceObject.getScopeSuppliers());
        scopeCopier.prefillOrganizationScopesFromSource((IScopeSupports) prefillDTO, sourceTemplate.getOrganizations(), sourceObject.getScopeOrganizations());
        scopeCopier.prefillCategoryScopesFromSource((IScopeSupports) prefillDTO, sourceTemplate.getCategories(), sourceObject.getScopeMaterialGroups());

        return prefillDTO;
    }

    private void sendInvitationToCompleteInitiateTask(ClaClassification cla) {
        notificationService.notify(cla, "Invitation_to_complete_failed_auto_initiate_to_responsible");
    }

    /**
     * Logs under the result code's name, then attaches the classification and drains the buffer
     * into the result's message, so the next call starts with an empty buffer.
     */
    private void logCreationResult(ClaClassification classification, ClaTemplate sourceTemplate, IPostFunctionSupport sourceObject,
            PostFunctionExecutionResultProcess executionResult) {
        ClaPostFunctionLogHelper.logPostFunctionProcessingResult(executionResult.getPostFunctionExecutionResultCode().name(), classification,
                sourceObject, sourceTemplate, logBuffer, participantStoreStatelessService);

        executionResult.setGeneratedObject(classification);
        executionResult.setPostFunctionExecutionResultCode(executionResult.getPostFunctionExecutionResultCode());
        executionResult.setMessage(logBuffer.getMessagesAndClear());
    }
}
