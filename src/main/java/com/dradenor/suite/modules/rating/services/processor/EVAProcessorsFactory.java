/*
 * Builds a fresh processor object on each call around a rating inquiry and its responder
 * contributions, pairing a newly made container with builders, persisters and services injected by
 * bean name. The factory caches nothing, so the returned processor and its container hold all
 * per-call state, while the injected persisters, services and additional processor are the same
 * instances for every processor handed out. Builders turn the inquiry and contributions into a
 * container before the processor is constructed. The coordinate-task container also receives a
 * coordinator account. The exclude processor is the one case built from a rating and two services
 * rather than from a container.
 */
package com.dradenor.suite.modules.rating.services.processor;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.rating.domain.process.contribution.IAbstractResponderContribution;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;
import com.dradenor.suite.modules.rating.services.InitiateAbstractRatingService;
import com.dradenor.suite.modules.rating.services.contribution.ResponderContributionService;
import com.dradenor.suite.modules.rating.services.processor.impl.AddEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.AddEvaluatorRatingContributionContainerPersister;
import com.dradenor.suite.modules.rating.services.processor.impl.CoordinateTaskEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.CoordinateTaskRatingContributionContainerBuilder;
import com.dradenor.suite.modules.rating.services.processor.impl.CoordinateTaskRatingContributionContainerPersister;
import com.dradenor.suite.modules.rating.services.processor.impl.CriteriaResponderPersister;
import com.dradenor.suite.modules.rating.services.processor.impl.EVAContributionProcessorImpl;
import com.dradenor.suite.modules.rating.services.processor.impl.EVACoordinatorProcessorImpl;
import com.dradenor.suite.modules.rating.services.processor.impl.EVAEvaluationResultProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.EVAHumanContributorsAdditionalProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.InitiateTaskEvaluatorProcessor;
import com.dradenor.suite.modules.rating.services.processor.impl.NewRatingContributionContainerBuilder;
import com.dradenor.suite.modules.rating.services.processor.impl.NewRatingContributionContainerPersister;
import com.dradenor.suite.modules.rating.services.processor.impl.RatingCriteriaCoordinatorContainer;
import com.dradenor.suite.modules.rating.services.processor.impl.RatingCriteriaEvaluationContainer;

import java.util.Collection;

import javax.annotation.Resource;

public class EVAProcessorsFactory {

    /**
     * Resolved by bean name, so renaming the bean breaks injection; only
     * getExcludeEvaluatorProcessor uses it.
     */
    @Resource(name = "initiateAbstractRatingService")
    private InitiateAbstractRatingService<AbstractRating> initiateAbstractRatingService;

    /**
     * Shared by two paths: the coordinator processor wraps it in a new CriteriaResponderPersister,
     * and the exclude processor takes it directly.
     */
    @Resource(name = "ratingContributionService")
    private ResponderContributionService<IAbstractResponderContribution> responderContributionService;

    /**
     * One instance is passed to every coordinator processor this factory creates.
     */
    @Resource(name = "evaHumanContributorsAdditionalProcessor")
    private EVAHumanContributorsAdditionalProcessor evaHumanContributorsAdditionalProcessor;

    /**
     * Builds the coordinate-task container inside the getter call, so any failure surfaces before
     * a processor exists.
     */
    @Resource(name = "coordinateTaskRatingContributionContainerBuilder")
    private CoordinateTaskRatingContributionContainerBuilder coordinateTaskRatingContributionContainerBuilder;

    @Resource(name = "coordinateTaskRatingContributionContainerPersister")
    private CoordinateTaskRatingContributionContainerPersister coordinateTaskRatingContributionContainerPersister;

    /**
     * Serves both the initiate-task and the add-evaluator processors; the two differ only in which
     * persister they receive.
     */
    @Resource(name = "newRatingContributionContainerBuilder")
    private NewRatingContributionContainerBuilder newRatingContributionContainerBuilder;

    @Resource(name = "newRatingContributionContainerPersister")
    private NewRatingContributionContainerPersister newRatingContributionContainerPersister;

    /**
     * Paired with the shared container builder to give add-evaluator processors their own save
     * path.
     */
    @Resource(name = "addEvaluatorRatingContributionContainerPersister")
    private AddEvaluatorRatingContributionContainerPersister addEvaluatorRatingContributionContainerPersister;

    /**
     * Gives callers an initiate-task processor under the wider IEvaluatorProcessor type; changing
     * getInitiateTaskEvaluatorProcessor changes this result too.
     */
    public IEvaluatorProcessor getEvaluatorProcessor(IAbstractInquiry inquiry,
                                                     Collection<IAbstractResponderContribution> responderContributions,
                                                     IParticipantStoreStatefulService participantStoreService) {

        return getInitiateTaskEvaluatorProcessor(inquiry, responderContributions, participantStoreService);
    }

    /**
     * Coordinators are kept in their own container of coordinator contributions and saved through
     * the criteria responder persister.
     */
    public ICoordinatorProcessor getCoordinatorProcessor(IAbstractInquiry inquiry,
                                                         Collection<IAbstractResponderContribution> responderContributions,
                                                         IParticipantStoreStatefulService participantStoreService) {
        // A new CriteriaResponderPersister is created per call around the shared contribution
        // service, and the participant store is handed through unchanged.
        return new EVACoordinatorProcessorImpl(new RatingCriteriaCoordinatorContainer(inquiry, responderContributions),
                new CriteriaResponderPersister(responderContributionService), participantStoreService,
                this.evaHumanContributorsAdditionalProcessor);
    }

    public IEvaluationResultProcessor getEvaluationResultProcessor(IAbstractInquiry inquiry,
                                                                   Collection<IAbstractResponderContribution> responderContributions) {
        // Receives only the evaluation container, with no persister or participant store, unlike
        // the evaluator processors.
        return new EVAEvaluationResultProcessor(new RatingCriteriaEvaluationContainer(inquiry, responderContributions));
    }

    public ICoordinateTaskEvaluatorProcessor getCoordinateTaskEvaluatorProcessor(IAbstractInquiry inquiry,
                                                                                 Collection<IAbstractResponderContribution> responderContributions,
                                                                                 Account coordinator) {
        // The coordinator account goes only to the builder; the processor sees it only through the
        // built container.
        return new CoordinateTaskEvaluatorProcessor(this.coordinateTaskRatingContributionContainerBuilder.buildContainer(inquiry, responderContributions, coordinator),
                this.coordinateTaskRatingContributionContainerPersister);
    }

    public IInitiateTaskEvaluatorProcessor getInitiateTaskEvaluatorProcessor(IAbstractInquiry inquiry,
                                                                             Collection<IAbstractResponderContribution> responderContributions,
                                                                             IParticipantStoreStatefulService participantStoreService) {
        // Unlike the add-evaluator path, this processor also receives the participant store
        // service.
        return new InitiateTaskEvaluatorProcessor(this.newRatingContributionContainerBuilder.buildContainer(inquiry, responderContributions), this.newRatingContributionContainerPersister, participantStoreService);
    }

    public IAddEvaluatorProcessor getAddEvaluatorProcessor(IAbstractInquiry inquiry,
                                                           Collection<IAbstractResponderContribution> responderContributions) {
        // Uses the same container builder as the initiate-task path but not the participant store,
        // and saves through the add-evaluator persister.
        return new AddEvaluatorProcessor(this.newRatingContributionContainerBuilder.buildContainer(inquiry, responderContributions), this.addEvaluatorRatingContributionContainerPersister);
    }

    public IExcludeEvaluatorProcessor getExcludeEvaluatorProcessor(AbstractRating inquiry) {
        // Takes an AbstractRating instead of an inquiry and contributions, and hands the rating to
        // the processor with both services.
        return new EVAContributionProcessorImpl(responderContributionService, initiateAbstractRatingService, inquiry);
    }
}
