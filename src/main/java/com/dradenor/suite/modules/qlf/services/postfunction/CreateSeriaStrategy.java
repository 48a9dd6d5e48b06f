/*
 * Creates a periodic assessment (a "seria") from a registration or an assessment when a
 * post-function runs, using a spontaneous assessment template. `process` resolves the template,
 * refuses inquiries that already carry a seria attribute, and checks the template against the
 * source. It then has `generateAndSaveSeria` build and persist the seria and its link to the
 * inquiry, and only afterwards has `processHistoricalAnswers` copy every existing answer into
 * historical series answers. All writes go through the shared `saveUpdater`.
 */
package com.dradenor.suite.modules.qlf.services.postfunction;

import com.google.common.base.Preconditions;
import com.google.common.collect.Sets;
import com.dradenor.suite.common.util.Date;
import com.dradenor.suite.kernel.domain.DomainObject;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.newapproach.ISaveUpdater;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.Operator;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.postfunction.domain.PostFunction;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionObjectLink;
import com.dradenor.suite.modules.postfunction.domain.PostFunctionOption;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.assessment.SeriaAttribute;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.HistoricalSeriesAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.enums.InquiryStatus;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.postfunction.PostFunctionDataProvider;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;
import com.dradenor.suite.modules.qlf.frontend.util.generators.InitialGeneratorData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.PrefillingRulesData;
import com.dradenor.suite.modules.qlf.frontend.util.generators.StatelessAssessmentGenerator;
import com.dradenor.suite.modules.qlf.services.impl.HistoricalSeriesAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.impl.QLFAnswerServiceImpl;
import com.dradenor.suite.modules.qlf.services.interfaces.ContributionService;
import com.dradenor.suite.postfunction.services.IPostFunctionSupport;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultCode;
import com.dradenor.suite.postfunction.services.PostFunctionExecutionResultProcess;

import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

/**
 * Creazione di una rilevazione periodica
 *
 */
@Configurable
public class CreateSeriaStrategy implements IProcessingStrategy {

    /**
     * Message set on the result when the template id from the post-function option cannot be
     * loaded; in that case the result is returned without a result code.
     */
    private final String TEMPLATE_NOT_FOUND = "Template not found";

    private final String TEMPLATE_IS_INVALID = "Template is invalid.";

    /**
     * Message for a source inquiry whose seria attribute collection is non-empty; such an inquiry
     * is left unchanged.
     */
    private final String INQUIRY_ALREADY_HAS_SERIA = "Inquiry already has seria.";

    @Operator(SpontaneousAssessmentTemplate.class)
    Loader<SpontaneousAssessmentTemplate> templateLoader;

    @Autowired
    protected ContributionService contributionService;

    @Autowired
    QLFAnswerServiceImpl answerService;

    @Autowired
    HistoricalSeriesAnswerServiceImpl historicalSeriesAnswerService;

    @Autowired
    StatelessAssessmentGenerator assessmentGenerator;

    @Autowired
    @Qualifier("saveUpdater")
    private ISaveUpdater<DomainObject> saveUpdater;

    @Autowired
    private IParticipantStoreStatelessService storeStatelessService;

    @Override
    public PostFunctionExecutionResultProcess process(PostFunction postFunction, PostFunctionObjectLink objectLink, IPostFunctionSupport sourceObject) {
        // The result code is set to SUCCEEDED at the end for every path except a failed template
        // load. The "already has seria" and "template invalid" cases therefore succeed and carry
        // only a message.
        PostFunctionExecutionResultProcess result = new PostFunctionExecutionResultProcess();
        SpontaneousAssessmentTemplate template = null;
        // A registration whose options are empty skips loading, leaves `template` null and is
        // later reported as an invalid template. Any source that is neither a registration nor an
        // assessment also keeps a null template.
        if (sourceObject instanceof Registration
                && !CollectionUtils.isEmpty(postFunction.getOptions())) {
            // Only the first option is read; any further options are ignored.
            PostFunctionOption option = postFunction.getOptions().iterator().next();
            // Throws `IllegalArgumentException` if the option points at a class other than
            // `SpontaneousAssessmentTemplate`, so the id below is only loaded as that type.
            Preconditions.checkArgument(option.getOption().getDomainObjectClassName()
                    .equals(SpontaneousAssessmentTemplate.class.getName()));;
            try {
                template = templateLoader.load(option.getOption().getDomainObjectId());
            } catch (NoSuchObjectException ex) {
                result.setMessage(TEMPLATE_NOT_FOUND);
                result.setOriginalException(ex);
                return result;
            }
        } else if (sourceObject instanceof Assessment) {
            template = ((Assessment) sourceObject).getSpontaneousTemplate();
        }
        // The source is cast to `BaseInquiry` whatever its type. An existing seria attribute
        // blocks a second seria for the same inquiry.
        if (!CollectionUtils.isEmpty(((BaseInquiry) sourceObject).getSeriaAttribute())) {
            result.setMessage(INQUIRY_ALREADY_HAS_SERIA);
        } else {
            if (templateIsValid(template, sourceObject)) {
                // The seria must be generated and saved first, because each historical answer
                // built below refers to it.
                PeriodicAssessmentTemplate seria = generateAndSaveSeria(sourceObject, template);

                processHistoricalAnswers((IInquiry) sourceObject, seria);
            } else {
                result.setMessage(TEMPLATE_IS_INVALID);
            }
        }
        result.setPostFunctionExecutionResultCode(PostFunctionExecutionResultCode.SUCCEEDED);
        return result;
    }

    /**
     * Metodo ausiliario che genera, esegue il save e la cionfigurazionedella seria.
     *
     * @param sourceObject originating inquiry
     * @param template spontaneous assessment template
     * @return created seria
     */
    private PeriodicAssessmentTemplate generateAndSaveSeria(IPostFunctionSupport sourceObject,
            SpontaneousAssessmentTemplate template) {
        // Generator input starts from the source object and template. Scope and title are then set
        // to be prefilled from the source object.
        InitialGeneratorData generatorData = PostFunctionDataProvider.prepareData(sourceObject, template);
        PrefillingRulesData prefillingRulesData = new PrefillingRulesData();
        prefillingRulesData.setScopePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT);
        prefillingRulesData.setTitlePrefillingRule(PrefillingRulesData.GenerationPrefillingRule.PREFILL_FROM_SOURCE_OBJECT);
        generatorData.setPrefillingRulesData(prefillingRulesData);
        // Only participants passing the top-level filter are collected, converted to DTOs and put
        // in a set, so duplicates collapse.
        generatorData.setParticipants(Sets.newHashSet(storeStatelessService
                .findAll((IParticipantsSupport) sourceObject, new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isTopLevelAnythingFilter())));
        // The generator returns an already persisted seria; the lines below add its link to the
        // inquiry and save again.
        PeriodicAssessmentTemplate seria = assessmentGenerator.generatePersistedSeriaFromPostFunction(
                generatorData, storeStatelessService);

        // The attribute ties the originating inquiry to the new seria. It is flagged as last
        // release only when the inquiry status is RELEASED; for example, a DRAFT inquiry leaves
        // the flag at its default.
        SeriaAttribute seriaAttribute = new SeriaAttribute((AbstractInquiry) sourceObject, seria);
        if (((AbstractInquiry) sourceObject).getStatus().equals(InquiryStatus.RELEASED)) {
            seriaAttribute.setLastRelease(true);
        }
        seria.getSeriaAttribute().add(seriaAttribute);
        seria.setActive(true);

        // The attribute is saved before the seria that now holds it in its seria attribute
        // collection.
        saveOrUpdate(seriaAttribute);
        saveOrUpdate(seria);
        return seria;
    }

    @Transactional
    public void processHistoricalAnswers(final IInquiry inquiry, final PeriodicAssessmentTemplate seria) {
        // Walks every contribution of the inquiry and every answer of each contribution. Each
        // answer yields one `HistoricalSeriesAnswer`, stamped with the current date and a code
        // generated from that answer.
        List<IAbstractResponderContribution> contributions = contributionService.findAllInquiryContributions(inquiry);
        for (IAbstractResponderContribution contribution : contributions) {
            //find answers for contribution
            Collection<IAbstractAnswer> answers = answerService.getContributionAnswers(contribution);
            for (IAbstractAnswer answer : answers) {
                HistoricalSeriesAnswer seriesAnswer = new HistoricalSeriesAnswer(
                        answer, inquiry, seria, new Date(),
                        historicalSeriesAnswerService.generateAnswerCode(answer));
                // `differentFromPreviousAnswer` can only become true when
                // `differentFromSomeOfAnswers` is true. For example, an answer that matches all
                // others keeps both flags unset, even if it differs from the last released
                // assessment.
                if (historicalSeriesAnswerService.isDifferentFromSomeOfAnswers(seriesAnswer)) {
                    answer.setDifferentFromAnswers(true);
                    if (historicalSeriesAnswerService.isDifferentFromPreviousAnswer(seriesAnswer)
                            || historicalSeriesAnswerService.isDifferentFromLastAnswerInLastReleasedAssessment(seriesAnswer)) {
                        answer.setDifferentFromPreviousAnswer(true);
                    }
                }
                // The source answer is saved with its updated flags before the new historical
                // record is saved.
                saveOrUpdate((DomainObject) answer);
                saveOrUpdate(seriesAnswer);
            }
        }
    }

    @Transactional
    private void saveOrUpdate(DomainObject domainObject) {
        // Every write in this class passes through this delegate to the `saveUpdater` bean
        // qualified as "saveUpdater".
        this.saveUpdater.saveOrUpdate(domainObject);
    }

    /**
     * Il metodo verifica che il template della questionario sorgente abbia lo stesso della questionario
     * della inquiry..
     *
     * @param template
     * @param sourceObject originating inquiry
     * @return chek result
     */
    private boolean templateIsValid(SpontaneousAssessmentTemplate template,
            IPostFunctionSupport sourceObject) {
        // For a registration, the template must exist and share the registration's questionnaire.
        // For any other source, a non-null template is enough. A null template always fails.
        if ((sourceObject instanceof Registration)
                && (template == null
                        || !((Registration) sourceObject).getQuestionnaire().equals(template.getQuestionnaire()))) {
            return false;
        } else if (template != null) {
            return true;
        }
        return false;
    }
}
