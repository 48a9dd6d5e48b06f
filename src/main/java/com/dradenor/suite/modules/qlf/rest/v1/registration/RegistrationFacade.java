/*
 * Implements the registration facade on top of loaders looked up in NServiceRegister. Subclasses
 * supply the UxRegistrationService, which both decides permissions and performs the finish.
 * Template lookups reject inactive templates and initialize the template's questionnaire with its
 * last released version before returning it. finishRegistration temporarily replaces the
 * historization filters with a view slice at the creation date and always restores the previous
 * filters afterwards. The prefill strategies and the questionnaire DAO are created per instance,
 * not injected.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.modules.qlf.domain.definition.QLFModulePreferences;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.enums.PrefillingRule;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IQuestionReference;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;
import com.dradenor.suite.modules.qlf.services.builders.AnswerBuilder;
import com.dradenor.suite.modules.qlf.services.loaders.QLFInquiryModulePreferencesLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QLFQuestionnaireLoader;
import com.dradenor.suite.modules.qlf.services.loaders.QuestionnaireInitializer;
import com.dradenor.suite.modules.qlf.services.loaders.SpontaneousRegistrationTemplateLoader;
import com.dradenor.suite.modules.qlf.services.utils.answer.AnswerPrefillStrategy;
import com.dradenor.suite.modules.qlf.services.utils.answer.PrefillFromDefaultValueStrategy;
import com.dradenor.suite.modules.qlf.services.utils.answer.PrefillFromUrlParameterStrategy;
import com.dradenor.suite.modules.rest.common.exception.InsufficientPermissionsException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.transaction.annotation.Transactional;

 abstract class RegistrationFacade implements IRegistrationFacade {

    private NServiceRegister nServiceRegister;

    private QuestionnaireInitializer questionnaireInitializer;

    private HistorizableObjectUtil historizableObjectUtil;

    private DAO<QLFQuestionnaire> questionnaireDAO = DAOImpl.createDAO(QLFQuestionnaire.class);

    private AnswerPrefillStrategy defaultValueStrategy = new PrefillFromDefaultValueStrategy();

    private PrefillFromUrlParameterStrategy urlParameterStrategy = new PrefillFromUrlParameterStrategy();

    @Override
    public SpontaneousRegistrationTemplate getDefaultTemplate() {
        // The anonymous-registration template id comes from the module preferences. A missing id
        // is reported as NoSuchObjectException before any template load is attempted.
        Long defaultId = getPreferenceLoader().getRegistrationTemplateIdForAnonymous();
        if (defaultId == null) {
            throw new NoSuchObjectException();
        }
        SpontaneousRegistrationTemplate template = getSpontaneousTemplateLoader().load(defaultId);
        // The activity check comes before initialization, so an inactive template is never
        // initialized.
        checkTemplateIsActive(template);
        initializeQuestionnaire(template);
        return template;
    }

    @Override
    public SpontaneousRegistrationTemplate getTemplateByCode(String code) {
        Preconditions.checkNotNull(code);
        SpontaneousRegistrationTemplate template = getSpontaneousTemplateLoader().loadByCode(code);
        checkTemplateIsActive(template);
        initializeQuestionnaire(template);
        return template;
    }

    @Override
    public List<IAbstractAnswer> getPrefilledAnswers(IAbstractQuestionnaire<?> questionnaire) {
        AnswerBuilder answerBuilder = new AnswerBuilder();
        List<IAbstractAnswer> answers = new ArrayList<>();
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            // References that RegistrationUtil reports as not visible get no answer at all, so the
            // returned list can be shorter than the questionnaire's reference list.
            if (RegistrationUtil.isReferenceVisible(questionReference)) {
                IAbstractAnswer abstractAnswer = answerBuilder.createAnswerByQuestion(questionReference.getQuestion(), null);
                // Only DEFAULT_VALUE and URL_PARAMETER trigger prefilling. Any other rule leaves
                // the freshly built answer as created. A question whose prefilling rule is null
                // throws NullPointerException at this comparison.
                if (questionReference.getQuestion().getPrefillingRule().equals(PrefillingRule.DEFAULT_VALUE)) {
                    defaultValueStrategy.prefill(abstractAnswer);
                } else if (questionReference.getQuestion().getPrefillingRule().equals(PrefillingRule.URL_PARAMETER)) {
                    urlParameterStrategy.prefill(abstractAnswer);
                }
                answers.add(abstractAnswer);

            }
        }
        return answers;
    }

    @Transactional
    @Override
    public void finishRegistration(Collection<IAbstractAnswer> providedAnswers, List<AnswerDto> answerDtos, Date creationDate, Long templateId) {
        List filters = null;
        try {
            // The filters returned here are the ones active before the call. Keeping them is what
            // lets the finally block restore exactly that state.
            filters = historizableObjectUtil.disableFilters();
            // Historized objects are then read as of the registration's creation date, not the
            // current time.
            historizableObjectUtil.enableViewSliceOnDate(creationDate);
            UxRegistrationService registrationService = getRegistrationService();
            // The service takes the template id as a string, so a null templateId arrives as the
            // text "null".
            registrationService.setTemplateid(String.valueOf(templateId));
            registrationService.initTask(creationDate);
            // No items are passed in the first argument. Only the answer DTOs and the filled
            // domain answers reach the service.
            registrationService.finish(Collections.emptyList(), answerDtos, providedAnswers);
        } finally {
            // This runs even when the service throws, so a failed registration does not leave
            // filters disabled.
            historizableObjectUtil.enableFilters(filters);
        }
    }

    @Override
    public void checkPermissions() {
        // The subclass's service alone decides whether registration is allowed.
        boolean hasPermissions = getRegistrationService().userHasPermissions();
        if (!hasPermissions) {
            throw new InsufficientPermissionsException("No permissions for registration.");
        }
    }

    /**
     * Called afresh by both finishRegistration and checkPermissions. Whether the two calls return
     * the same instance depends on the subclass.
     */
    protected abstract UxRegistrationService getRegistrationService();

    @Override
    public Collection<IAbstractAnswer> getEmptyAnswersForQuestionnaire(Long questionnaireId) {
        QLFQuestionnaireLoader questionnaireLoader = (QLFQuestionnaireLoader) nServiceRegister.getService(QLFQuestionnaire.class, Loader.class);
        QLFQuestionnaire questionnaire = questionnaireLoader.load(questionnaireId);
        // Questions and chapters are initialized before the loop reads each reference's question.
        questionnaireInitializer.initQuestionsAndChapters(questionnaire);
        List<IAbstractAnswer> answers = new ArrayList<>();
        AnswerBuilder answerBuilder = new AnswerBuilder();
        // Unlike getPrefilledAnswers, this loop applies no visibility filter and no prefilling, so
        // it yields exactly one empty answer per question reference.
        for (IQuestionReference questionReference : questionnaire.getQuestionReferences()) {
            answers.add(answerBuilder.createAnswerByQuestion(questionReference.getQuestion(), null));
        }
        return answers;
    }

    private void checkTemplateIsActive(SpontaneousRegistrationTemplate template) {
        if (!template.isActive()) {
            throw new TemplateNotActiveException("Template is not active.");
        }
    }

    @Transactional
    private void initializeQuestionnaire(SpontaneousRegistrationTemplate template) {
        // The template's questionnaire is initialized with its last released version. Its GUI
        // element references are then initialized through the DAO, so callers receive a fully
        // loaded questionnaire.
        questionnaireInitializer.initializeQuestionnaireWithLastReleased(template.getQuestionnaire());
        questionnaireDAO.initialize(template.getQuestionnaire().getGuiElementReferences());
    }

    private SpontaneousRegistrationTemplateLoader getSpontaneousTemplateLoader() {
        return (SpontaneousRegistrationTemplateLoader) nServiceRegister.getService(SpontaneousRegistrationTemplate.class, Loader.class);
    }

    private QLFInquiryModulePreferencesLoader getPreferenceLoader() {
        return (QLFInquiryModulePreferencesLoader) nServiceRegister.getService(QLFModulePreferences.class, Loader.class);
    }

    @Required
    public void setnServiceRegister(NServiceRegister nServiceRegister) {
        this.nServiceRegister = nServiceRegister;
    }

    @Required
    public void setQuestionnaireInitializer(QuestionnaireInitializer questionnaireInitializer) {
        this.questionnaireInitializer = questionnaireInitializer;
    }

    @Required
    public void setHistorizableObjectUtil(HistorizableObjectUtil historizableObjectUtil) {
        this.historizableObjectUtil = historizableObjectUtil;
    }

}
