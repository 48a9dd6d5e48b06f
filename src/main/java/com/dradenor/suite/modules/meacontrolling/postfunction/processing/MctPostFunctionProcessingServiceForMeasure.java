/*
 * Turns an action template plus a source object into a generated measure and reports the outcome
 * as a post-function result. process picks a name, which is the template title in the mandatory
 * language or the template code when that title is empty. It builds a prefill provider carrying
 * the scopes copied from the template and the source object, then asks the generator for a started
 * or a draft-saved measure depending on the template's auto-start flag. A generation exception
 * still records the partly generated measure and, for auto-start, raises a notification event; any
 * other runtime exception turns the result into FAILED. The log buffer is an instance field kept
 * between calls: the log helper fills it and process drains it into the result message.
 */
package com.dradenor.suite.modules.meacontrolling.postfunction.processing;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.notification.NotificationEventProcessor;
import com.dradenor.suite.kernel.util.LanguageUtil;
import com.dradenor.suite.modules.meacontrolling.domain.MctActionTemplate;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.notification.event.MctMeasureNotificationEvent;
import com.dradenor.suite.modules.meacontrolling.postfunction.logging.MctPostFunctionLogBuffer;
import com.dradenor.suite.modules.meacontrolling.postfunction.logging.MctPostFunctionLogHelper;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevActionGenerator;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevPriorityScopeCopier;
import com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception.DevGenerationException;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.impl.AutomaticActionCreationPrefillDataProviderImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatelessServiceImpl;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import javax.annotation.Resource;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;

/**
 * Сервис выполнения Post Functions Action-Шаблона: генерирует мероприятие на основе шаблона.
 */
public class MctPostFunctionProcessingServiceForMeasure implements IMctPostFunctionProcessingService {

    /**
     * Set through a required setter; tryGenerateMeasure calls either its full generation or its
     * draft-saved generation.
     */
    private DevActionGenerator actionGenerator;

    /**
     * Handed to the constructor of each prefill provider built in getDevActionPrefillDataProvider.
     */
    private DevParticipantInitializeStrategy participantsInitializeStrategy;

    /**
     * Copies the supplier, organization, category and region scopes into the prefill provider
     * before generation starts.
     */
    private DevPriorityScopeCopier scopeCopier;

    /**
     * Контейнер для собирания в него лог-сообщений о процессе выполнения пост-функции
     */
    private MctPostFunctionLogBuffer logBuffer = new MctPostFunctionLogBuffer();

    /**
     * Only passed on to the log helper when the result is logged.
     */
    @Autowired
    private ParticipantStoreStatelessServiceImpl participantStoreStatelessService;

    /**
     * Receives the invitation event after an auto-start generation fails.
     */
    @Resource(name = "notificationEventProcessor")
    protected NotificationEventProcessor notificationEventProcessor;

    @Required
    public void setActionGenerator(DevActionGenerator actionGenerator) {
        this.actionGenerator = actionGenerator;
    }

    @Required
    public void setParticipantsInitializeStrategy(DevParticipantInitializeStrategy participantsInitializeStrategy) {
        this.participantsInitializeStrategy = participantsInitializeStrategy;
    }

    @Required
    public void setScopeCopier(DevPriorityScopeCopier scopeCopier) {
        this.scopeCopier = scopeCopier;
    }

    /**
     * Создаёт мероприятие на основе шаблона и собирает результат выполнения пост-функции.
     * Любая RuntimeException приводит к результату FAILED.
     *
     * @param sourceTemplate - шаблон действия, по которому генерируется мероприятие
     * @param sourceObject - исходный объект, из которого копируются области (поставщики, организации, категории, регионы)
     */
    @Override
    public PostFunctionExecutionResultProcess process(MctActionTemplate sourceTemplate, IPostFunctionSupport sourceObject) {
        // Created before the try so the catch block can still mark it FAILED and return it instead
        // of letting the exception escape.
        PostFunctionExecutionResultProcess executionResult = new PostFunctionExecutionResultProcess();

        try {

            // A null argument makes checkNotNull throw NullPointerException, a RuntimeException,
            // so the caller gets a FAILED result rather than an exception.
            Preconditions.checkNotNull(sourceTemplate);
            Preconditions.checkNotNull(sourceObject);

            // A template without a title makes this call throw, which the catch below also reports
            // as FAILED.
            String generatedName = sourceTemplate.getTitle().getTranslation(LanguageUtil.getInstance().getMandatoryLanguage());

            //имя генерируемого объекта: если пустой - код шаблона
            generatedName = StringUtils.isEmpty(generatedName) ? sourceTemplate.getCode() : generatedName;

            //prefill объект для генерации - стандартный
            AutomaticActionCreationPrefillDataProvider prefillDTO = getDevActionPrefillDataProvider(sourceTemplate, sourceObject, generatedName);

            //собственно генерация
            generateMeasure(prefillDTO, sourceTemplate.isAutoStart(), executionResult);

            //залогировать результат выполнения post function
            MctPostFunctionLogHelper.logPostFunctionProcessingResult(executionResult.getPostFunctionExecutionResultCode().name(), (MctMeasure) executionResult.getGeneratedObject(), sourceObject, sourceTemplate, logBuffer, participantStoreStatelessService);
            // Draining the buffer here keeps this run's messages out of the next call's result.
            executionResult.setMessage(logBuffer.getMessagesAndClear());

        } catch (RuntimeException e) {
            // Reached for null inputs, naming, scope copying or logging errors. A generation
            // exception is handled inside generateMeasure, so it reaches this block only if
            // logging then throws. A FAILED code set here replaces a SUCCEEDED one already set.
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            executionResult.setOriginalException(e);
        }

        return executionResult;
    }

    /**
     * Fills the result in place: on success it stores the measure and SUCCEEDED. On a generation
     * exception it stores the measure carried by the exception, FAILED and the exception itself,
     * so the caller can still log that measure.
     */
    private void generateMeasure(AutomaticActionCreationPrefillDataProvider prefillDTO, boolean isAutoStart, PostFunctionExecutionResultProcess executionResult) {
        try {
            MctMeasure generated = tryGenerateMeasure(isAutoStart, prefillDTO);
            executionResult.setGeneratedObject(generated);
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);

        } catch (DevGenerationException e) {
            executionResult.setGeneratedObject(e.getGeneratedMeasure());
            executionResult.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.FAILED);
            executionResult.setOriginalException(e);

            // The invitation event is raised only when auto-start was requested; a failed draft
            // generation just reports FAILED.
            if (isAutoStart)
                sendInvitationToCompleteInitiateTask((MctMeasure) executionResult.getGeneratedObject());
        }
    }

    /**
     * Auto-start templates go through full generation, all others are only saved as drafts.
     */
    private MctMeasure tryGenerateMeasure(boolean isAutoStart, AutomaticActionCreationPrefillDataProvider prefillDTO) {
        if (isAutoStart) {
            return actionGenerator.generate(prefillDTO);
        } else {
            return actionGenerator.generateDraftSaved(prefillDTO);
        }
    }

    /**
     * Supplier scopes come from the sender alone, while organizations, categories and regions are
     * each copied from the template's value together with the sender's matching scope.
     */
    private AutomaticActionCreationPrefillDataProvider getDevActionPrefillDataProvider(MctActionTemplate source, IPostFunctionSupport sender, String generatedName) {
        AutomaticActionCreationPrefillDataProvider prefillDTO = new AutomaticActionCreationPrefillDataProviderImpl(
                generatedName,
                source,
                participantsInitializeStrategy
        );

        scopeCopier.prefillSupplierScopesFromSource(prefillDTO, sender.getScopeSuppliers());
        scopeCopier.prefillOrganizationScopesFromSource(prefillDTO, source.getOrganizations(), sender.getScopeOrganizations());
        scopeCopier.prefillCategoryScopesFromSource(prefillDTO, source.getCategories(), sender.getScopeMaterialGroups());
        scopeCopier.prefillRegionScopesFromSource(prefillDTO, source.getRegions(), sender.getScopeRegions());

        return prefillDTO;
    }

    private void sendInvitationToCompleteInitiateTask(MctMeasure action) {
        MctMeasureNotificationEvent event = new MctMeasureNotificationEvent();
        event.setMeasure(action);
        // This fixed event name is what the notification processor receives to tell this
        // invitation apart.
        event.setName("Invitation_to_complete_failed_auto_initiate_to_responsible");
        notificationEventProcessor.process(event);
    }

}
