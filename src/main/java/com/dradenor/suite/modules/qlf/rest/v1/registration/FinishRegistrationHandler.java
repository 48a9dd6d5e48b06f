/*
 * Completes an anonymous registration from a submitted answer sheet. handle checks registration
 * permissions under the caller's context. It then runs doHandle as the anonymous user with
 * permission checking off. doHandle builds one empty answer per question of the submitted
 * questionnaire, lets AnswerFiller copy the sheet's values into them, and passes the filled
 * answers, the raw answer DTOs, the creation date and the template id to the facade to finish.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerSheetDto;

import java.util.Collection;

import org.springframework.beans.factory.annotation.Required;

class FinishRegistrationHandler {

    private IRegistrationFacade registrationFacade;

    private AnswerFiller answerFiller;

    private AuthenticationRunner authenticationRunner;

    void handle(final AnswerSheetDto dto) {
        registrationFacade.checkPermissions();
        authenticationRunner.runWithoutPermissionChecking(new ICommand() {
            @Override
            public void execute() {
                authenticationRunner.runAsAnonymous(new ICommand() {
                    @Override
                    public void execute() {
                        doHandle(dto);
                    }
                });
            }
        });
    }

    private void doHandle(AnswerSheetDto dto) {
        CurrentUser.current().setSessionId("123");
        final Long templateId = dto.getTemplateId();
        final Long questionnaireId = dto.getQuestionnaireId();
        // The empty answers must exist before fillAnswers runs, because the filler writes into
        // this collection rather than creating answers of its own.
        Collection<IAbstractAnswer> answers = registrationFacade.getEmptyAnswersForQuestionnaire(questionnaireId);
        answerFiller.fillAnswers(dto, answers);
        // Both the filled domain answers and the original DTO list go through, so the registration
        // service receives each answer in both forms.
        registrationFacade.finishRegistration(answers, dto.getAnswers(), dto.getCreationDate(), templateId);
    }

    @Required
    public void setRegistrationFacade(IRegistrationFacade registrationFacade) {
        this.registrationFacade = registrationFacade;
    }

    @Required
    public void setAnswerFiller(AnswerFiller answerFiller) {
        this.answerFiller = answerFiller;
    }

    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

}
