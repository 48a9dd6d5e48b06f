/*
 * Builds a new classification through the initiate task service. It initialises the task and takes
 * its domain object, prefills fields, scopes and participants from the provider, then, as the
 * system user, draft-saves it and either finishes initiation or closes the task. The
 * classification field holds the object of the latest call, and generateWithResult reads it after
 * generate returns or throws.
 */
package com.dradenor.suite.modules.cla.services.creation.impl;

import com.google.common.base.Preconditions;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.cla.domain.ClaClassification;
import com.dradenor.suite.modules.cla.dto.ClaClassificationDTO;
import com.dradenor.suite.modules.cla.dto.util.ClaClassificationDTOUtil;
import com.dradenor.suite.modules.cla.services.ClaScopeFiller;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationGenerator;
import com.dradenor.suite.modules.cla.services.creation.ClaClassificationPrefillDataProvider;
import com.dradenor.suite.modules.cla.services.creation.ClaGenerationResult;
import com.dradenor.suite.modules.cla.services.creation.ClaParticipantInitializeStrategy;
import com.dradenor.suite.modules.cla.services.impl.taskservices.ClaInitiateTaskServiceImpl;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class ClaClassificationGeneratorImpl implements ClaClassificationGenerator {

    @Autowired
    protected ClaInitiateTaskServiceImpl initiateTaskService;
    @Autowired
    private ClaClassificationDTOUtil classificationDTOUtil;
    @Autowired
    private AuthenticationRunner authenticationRunner;
    private ClaScopeFiller claScopeFiller;
    /**
     * Shared across calls. If a call fails before initTask runs, the field still holds the
     * previous call's object, or null on a fresh instance.
     */
    private ClaClassification classification;

    @Required
    public void setClaScopeFiller(ClaScopeFiller claScopeFiller) {
        this.claScopeFiller = claScopeFiller;
    }

    @Override
    public ClaClassification generate(final ClaClassificationPrefillDataProvider prefillDataProvider) {
        // Defaults to finishing the initiate step.
        return generate(prefillDataProvider, true);
    }

    @Override
    public ClaClassification generate(ClaClassificationPrefillDataProvider prefillDataProvider,
                                      final boolean isFinishInitiate) throws RuntimeException {
        // Guava's checkNotNull throws NullPointerException, so a missing provider or template
        // fails before any task is started.
        Preconditions.checkNotNull(prefillDataProvider);
        Preconditions.checkNotNull(prefillDataProvider.getTemplate());

        initializeAndPriefillClassification(prefillDataProvider);

        // The draft save and the finish/close both run inside the system-user command, in that
        // order.
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                startInitiateTask();
                finishInitiateOrCloseTask(isFinishInitiate);
            }
        });
        return classification;
    }

    @Override
    public ClaGenerationResult generateWithResult(ClaClassificationPrefillDataProvider prefillDataProvider,
                                                  boolean isFinishInitiate) {
        // Only RuntimeExceptions are turned into a FAIL result. The object is still attached on
        // failure so the caller can inspect the partly built classification.
        ClaGenerationResult generationResult = new ClaGenerationResultImpl();
        try {
            generate(prefillDataProvider, isFinishInitiate);
        } catch (RuntimeException e) {
            generationResult.setGeneratedObject(classification);
            generationResult.setGenerationStatus(ClaGenerationResult.ClaGenerationStatus.FAIL);
            generationResult.setOriginalException(e);

            return generationResult;
        }
        generationResult.setGeneratedObject(classification);
        generationResult.setGenerationStatus(ClaGenerationResult.ClaGenerationStatus.SUCCESS);

        return generationResult;
    }

    private void initializeAndPriefillClassification(ClaClassificationPrefillDataProvider prefillDataProvider) {
        initiateTaskService.initTask();
        // The task service owns the domain object. Later steps fetch it from the service again
        // rather than from this field.
        classification = initiateTaskService.getDomainObject();
        prefillClassificationInfo(prefillDataProvider, prefillDataProvider.getClaParticipantPrefillStrategy());
    }

    private void prefillClassificationInfo(ClaClassificationPrefillDataProvider prefillDataProvider,
                                           ClaParticipantInitializeStrategy participantPrefillStrategy) {
        // A blank or null code leaves whatever code the newly initialised object already has.
        if (StringUtils.isNotBlank(prefillDataProvider.getCode())) {
            classification.setCode(prefillDataProvider.getCode());
        }
        classification.setName(prefillDataProvider.getName());
        classification.setTemplate(prefillDataProvider.getTemplate());
        classification.setType(prefillDataProvider.getType());

        claScopeFiller.setAndFitSupplier(classification, prefillDataProvider.getSuppliers());
        claScopeFiller.setAndFitOrganization(classification, prefillDataProvider.getOrganizations());
        claScopeFiller.setAndFitCategory(classification, prefillDataProvider.getCategories());

        // The strategy is handed the initiate task's participant store, so the participants it
        // sets are the ones the later draft save works with.
        participantPrefillStrategy.initializeParticipants(classification,
                initiateTaskService.getParticipantStoreStatefullService());
    }

    @Transactional
    private void startInitiateTask() {
        initiateTaskService.getParticipantStoreStatefullService().performParticipantsUpdateInDB(false);

        // The DTO is built from the already prefilled domain object and set on the task service
        // before draftSave.
        ClaClassificationDTO classificationDTO = new ClaClassificationDTO();
        classificationDTOUtil.initializeDTO(classificationDTO, initiateTaskService.getDomainObject());
        initiateTaskService.setDTO(classificationDTO);
        initiateTaskService.draftSave();
    }

    @Transactional
    private void finishInitiateOrCloseTask(boolean isFinishInitiate) {
        // If finishing throws, the task is closed first and the same exception is rethrown.
        // generateWithResult then reports it as FAIL.
        if (isFinishInitiate) {
            try {
                initiateTaskService.finishInitiateClassification();
            } catch (RuntimeException e) {
                initiateTaskService.closeTask();
                throw e;
            }
        } else {
            initiateTaskService.closeTask();
        }
    }
}
