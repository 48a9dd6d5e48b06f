/*
 * Builds the third-party answer sheet DTO for an inquiry. buildAnswerSheet3pDto stores the target
 * DTO and the inquiry in fields, fills in the id, code and template, then builds scope and
 * answers. setScope and buildAnswersheetAnswers are overridden so their results land in the
 * AnswerSheet3p. Answers come from the first third-party contribution and cover only question
 * references whose edit mode includes third parties. Each question becomes an Answer3pDefinition
 * through AnswerSheet3pAnswerBuilder. Because state is held in fields, an instance serves one
 * build at a time.
 */
package com.dradenor.suite.modules.qlf.restws.resources.helpers.thirdparty;

import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.qlf.domain.process.AbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.contribution.QLF3PartyContribution;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.contribution.interfaces.IAbstractResponderContribution;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IInquiry;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.ITemplate;
import com.dradenor.suite.modules.qlf.domain.question.interfaces.IAbstractQuestion;
import com.dradenor.suite.modules.qlf.domain.questionnaire.enums.EvaluatorsMode;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.restws.converters.AnswersheetTemplateConverter;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.Answersheet;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet.AnswersheetScope;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.AnswerSheet3p;
import com.dradenor.suite.modules.qlf.restws.dto.answersheet3p.answer3p.Answer3pDefinition;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.AnswersheetDTOBuilder;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.QuestionAnswerMapper;
import com.dradenor.suite.modules.qlf.restws.resources.helpers.RestQlfUtil;
import com.dradenor.suite.modules.qlf.services.interfaces.AnswerService;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerProcessor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.lang.NotImplementedException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class AnswerSheet3pDtoBuilder extends AnswersheetDTOBuilder {

    private static Logger log = Log.getLogger(AnswerSheet3pDtoBuilder.class);

    @Autowired
    @Qualifier("qlfAnswerService")
    private AnswerService<IAbstractAnswer> answerService;

    @Autowired
    @Qualifier("assessmentTemplateConverter")
    private AnswersheetTemplateConverter answersheetTemplateConverter;

    @Autowired
    protected NServiceRegister nServiceRegister;

    /**
     * Set by buildAnswerSheet3pDto and read by setScope and buildAnswersheetAnswers, so those
     * calls only work after it has been assigned.
     */
    private AnswerSheet3p inquiry3p;
    private IInquiry doInquiry;

    public AnswerSheet3pDtoBuilder() {
        super();
    }

    /**
     * Always throws; this builder only produces AnswerSheet3p through buildAnswerSheet3pDto.
     */
    @Override
    public void buildAnswersheetDTO(final Answersheet assessmentKey, final IInquiry doAssessment) {
        throw new NotImplementedException("AnswerSheet3pDtoBuilder does not support 'Answersheet' Dto, use AnswersheetDTOBuilder");
    }

    public void buildAnswerSheet3pDto(final AnswerSheet3p inquiry3p, final IInquiry doInquiry) {
        // The inquiry is handed to the parent class as well as stored locally.
        super.setDoAssessment(doInquiry);
        this.inquiry3p = inquiry3p;
        this.doInquiry = doInquiry;
        inquiry3p.setResourceId(Long.toString(doInquiry.getId()));
        inquiry3p.setInquiryCode(doInquiry.getCode());

        final ITemplate template = doInquiry.getTemplate();

        // The template is optional, and without one the DTO's template is left unset. The cast
        // requires the template implementation to extend AbstractInquiry.
        if (template != null) {
            inquiry3p.setTemplate(answersheetTemplateConverter.convert((AbstractInquiry) template));
        }

        // Runs last because both steps read the fields assigned above, and setScope writes into
        // inquiry3p.
        this.buildAnswersheetScope();
        this.buildAnswersheetAnswers();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void setScope(final AnswersheetScope scope) {
        inquiry3p.setScope(scope);
    }

    @Override
    protected void buildAnswersheetAnswers() {
        // getQuestionReferences returns a fresh copy, so the in-place filter below leaves the
        // questionnaire's references unchanged.
        final Set<IQuestionReference> questionReferences = RestQlfUtil.getQuestionReferences(doInquiry);
        filter3pQuestions(questionReferences);
        final Set<IAbstractQuestion> questions = RestQlfUtil.getQuestions(questionReferences);
        // The mapper pairs the filtered questions with the answers of the first third-party
        // contribution.
        final QuestionAnswerMapper answerMapper = new QuestionAnswerMapper(questions, findAnswers(doInquiry));

        final List<Answer3pDefinition> answer3pDefinitions = new ArrayList<Answer3pDefinition>();

        if (CollectionUtils.isNotEmpty(questions)) {
            for (IAbstractQuestion question : questions) {

                final Answer3pDefinition answer3pDefinition = new AnswerSheet3pAnswerBuilder(question, answerMapper, doInquiry).buildAnswer3pDefinition();
                // Questions for which the answer builder yields null are skipped.
                if (answer3pDefinition != null) {
                    answer3pDefinitions.add(answer3pDefinition);
                }
            }
        }

        // Set even when no definitions were built, so the DTO always receives a list, possibly
        // empty.
        inquiry3p.setAnswerDefinitions(answer3pDefinitions);

    }

    /**
     * Collects the answers of the first third party contribution of the inquiry.
     */
    @Transactional
    private Collection<IAbstractAnswer> findAnswers(final IInquiry inquary) {
        // Returns an empty list when the inquiry has no third-party contribution or the processor
        // yields no answers.
        final List<IAbstractAnswer> resultAnswers = new ArrayList<IAbstractAnswer>();
        final List<IAbstractResponderContribution> contributions = this.find3pContribution(inquary);

        if (CollectionUtils.isNotEmpty(contributions)) {
            // Only the first contribution in the order returned by the service is used; any other
            // third-party contributions are ignored.
            final AnswerProcessor answerProcessor = new AnswerProcessor(contributions.get(0), false);
            final Collection<IAbstractAnswer> processedAnswers = answerProcessor.getAnswers();

            if (CollectionUtils.isNotEmpty(processedAnswers)) {
                resultAnswers.addAll(processedAnswers);
            }

        }

        return resultAnswers;
    }

    private List<IAbstractResponderContribution> find3pContribution(final IInquiry inquary) {
        // CollectionUtils.filter removes non-matching elements in place, so the service must
        // return a mutable list.
        final List<IAbstractResponderContribution> contributions = getResponderContributionService().findAllInquiryContributions(inquary);
        CollectionUtils.filter(contributions, new Predicate() {
            @Override
            public boolean evaluate(final Object object) {
                return object instanceof QLF3PartyContribution;
            }
        });

        return contributions;
    }

    private void filter3pQuestions(final Set<IQuestionReference> questionReferences) {
        CollectionUtils.filter(questionReferences, new Predicate() {

            @Override
            public boolean evaluate(final Object object) {
                final IQuestionReference questionReferency = (IQuestionReference) object;
                return AnswerSheet3pDtoBuilder.is3pQuestion(questionReferency);
            }
        });

    }

    /**
     * True only for the THIRDPARTY, INTERNAL_THIRDPARTY, EXTERNAL_THIRDPARTY and ALL edit modes; a
     * null reference or any other mode gives false.
     */
    public static boolean is3pQuestion(final IQuestionReference questionReference) {
        if (questionReference != null) {
            final EvaluatorsMode evaluatorsMode = questionReference.getEditMode();
            if ((evaluatorsMode == EvaluatorsMode.THIRDPARTY) || (evaluatorsMode == EvaluatorsMode.INTERNAL_THIRDPARTY) || (evaluatorsMode == EvaluatorsMode.EXTERNAL_THIRDPARTY)
                    || (evaluatorsMode == EvaluatorsMode.ALL)) {
                return true;
            }
        }
        return false;
    }
}
