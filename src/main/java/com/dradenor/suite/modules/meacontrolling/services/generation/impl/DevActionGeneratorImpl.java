/*
 * Creates a measure as the system user through an initiate task service. The shared steps
 * reassociate the provider's type and project through daoHelper, start the task and take its
 * domain object, prefill action fields from the provider, initialize participants through the
 * provider's strategy, write participants to the database and draft-save. generate then finishes
 * the initiation, while generateDraftSaved closes the task right after the draft save. Both return
 * the measure held in an instance field, which each run overwrites.
 */
package com.dradenor.suite.modules.meacontrolling.services.generation.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.meacontrolling.domain.MctMeasure;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevActionGenerator;
import com.dradenor.suite.modules.meacontrolling.services.generation.DevParticipantInitializeStrategy;
import com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception.DevGenerationDraftSaveException;
import com.dradenor.suite.modules.meacontrolling.services.generation.impl.exception.DevGenerationException;
import com.dradenor.suite.modules.meacontrolling.services.impl.daoservices.DAOHelper;
import com.dradenor.suite.modules.meacontrolling.services.impl.taskservices.MctMeasureInitiateServiceImpl;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.data.AutomaticActionCreationPrefillDataProvider;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.processor.AutomaticActionCreationPrefillProcessor;
import com.dradenor.suite.modules.meacontrolling.services.prefill.measure.target.impl.ActionSpecificFieldsPrefillTargetObjectImpl;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

public class DevActionGeneratorImpl implements DevActionGenerator {

    @Autowired
    private AuthenticationRunner authenticationRunner;

    protected MctMeasureInitiateServiceImpl initiateService;
    private AutomaticActionCreationPrefillProcessor prefillProcessor;
    private DAOHelper daoHelper;
    /**
     * Assigned only in initiateTaskAndDomainObject, right after initTask, so it reflects the
     * latest task started by this instance.
     */
    private MctMeasure measure; //Keep the generated action instance here to be returned even if exception in generation process.

    @Override
    public MctMeasure generate(final AutomaticActionCreationPrefillDataProvider prefillDataProvider) {
        // The whole generation runs as the command passed to runAsSystem, so every initiate
        // service call here happens under the system identity.
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                try {
                    initiateAndDraftSave(prefillDataProvider);
                    initiateService.finishInitiateMeasure(measure);
                }
                catch (DevGenerationDraftSaveException e) {
                    throw e;
                }
                catch (RuntimeException e) {
                    // Any other runtime exception comes from the reassociation, which runs outside
                    // the wrapping try, or from finishInitiateMeasure; the task is closed and the
                    // exception is wrapped with the current measure.
                    initiateService.closeTask();
                    throw new DevGenerationException(e, measure);
                }
            }
        });
        return measure;
    }

    /**
     * Runs before the try block in initiateAndDraftSave, so a failure here is not wrapped as a
     * draft-save exception.
     */
    private void reassociateDetachedDataFromDataProvider(final AutomaticActionCreationPrefillDataProvider prefillDataProvider) {
        daoHelper.reassociate(prefillDataProvider.getType());
        daoHelper.reassociate(prefillDataProvider.getProject());
    }

    // generate and draft save with own TX
    @Override
    @Transactional
    public MctMeasure generateDraftSaved(final AutomaticActionCreationPrefillDataProvider prefillDataProvider) {
        // There is no catch here, so a draft-save exception propagates and closeTask is reached
        // only after a successful draft save.
        authenticationRunner.runAsSystem(new ICommand() {
            @Override
            public void execute() {
                initiateAndDraftSave(prefillDataProvider);
                initiateService.closeTask();
            }
        });
        return measure;
    }

    @Transactional
    final void initiateAndDraftSave(final AutomaticActionCreationPrefillDataProvider prefillDataProvider) {
        // Order matters: the task must exist before its domain object is read, and participants
        // are set up after the prefill because a strategy such as the template one reads fields of
        // the measure.
        reassociateDetachedDataFromDataProvider(prefillDataProvider);
        try {
            initiateTaskAndDomainObject();
            prefillProcessor.prefill(new ActionSpecificFieldsPrefillTargetObjectImpl(measure), prefillDataProvider);
            initParticipants(
                    prefillDataProvider.getDevParticipantPrefillStrategy(),
                    prefillDataProvider.getPredefinedParticipants());            
            // The participant changes are pushed to the database before draftSave, so the draft is
            // saved with the participant state built just above.
            initiateService.getParticipantStoreStatefullService().performParticipantsUpdateInDB(false);
            initiateService.draftSave();
        }
        catch (RuntimeException e) {
            // Every runtime failure between initTask and draftSave surfaces as this one exception
            // type, which generate treats specially.
            throw new DevGenerationDraftSaveException(e);
        }
    }

    /**
     * initTask must run first because the domain object is taken from the task it starts.
     */
    private void initiateTaskAndDomainObject() {
        initiateService.initTask();
        measure = initiateService.getDomainObject();
    }

    private void initParticipants(DevParticipantInitializeStrategy participantInitializeDefaultStrategy, Collection<ParticipantDTO> predefinedParticipants) {
        // The strategy works on the measure and the service's stateful participant store, with the
        // provider's predefined participants passed along.
        participantInitializeDefaultStrategy.initializeParticipants(measure, initiateService.getParticipantStoreStatefullService(), predefinedParticipants);
    }

    /**
     * Required by Spring, and generate, generateDraftSaved and all the shared steps go through
     * this service.
     */
    @Required
    public void setInitiateService(MctMeasureInitiateServiceImpl initiateService) {
        this.initiateService = initiateService;
    }

    @Required
    public void setPrefillProcessor(AutomaticActionCreationPrefillProcessor prefillProcessor) {
        this.prefillProcessor = prefillProcessor;
    }

    @Required
    public void setDaoHelper(DAOHelper daoHelper) {
        this.daoHelper = daoHelper;
    }

}
