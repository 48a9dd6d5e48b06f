/*
 * Builds the DTO that starts a self-registration. It first checks permissions as the calling user.
 * Then it switches to a context without permission checks, running as anonymous, and there it
 * resolves the template, fetches prefilled answers for the template's questionnaire, converts both
 * into a DTO and simplifies it. The check must come first because everything after it runs with
 * the elevated, anonymous context.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.google.common.base.Optional;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RegistrationDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter.RegistrationDtoConverter;
import com.dradenor.suite.modules.rest.common.util.DtoSimplifier;

import java.util.List;

import org.springframework.beans.factory.annotation.Required;

class StartRegistrationHandler {

    private IRegistrationFacade registrationFacade;

    private RegistrationDtoConverter dtoConverter;

    private AuthenticationRunner authenticationRunner;

    private DtoSimplifier simplifier;

    RegistrationDto handle(final Optional<String> templateCode) {
        // Runs in the caller's own security context, before either command switches it, so a
        // failed check stops the request before any data is read.
        registrationFacade.checkPermissions();
        // A one-element array lets the anonymous inner command hand its result back, since it can
        // only capture final locals; the result stays null if the command never runs.
        final RegistrationDto[] result = new RegistrationDto[1];
        // The commands nest, so doHandle runs with permission checking off and as the anonymous
        // user at once.
        authenticationRunner.runWithoutPermissionChecking(new ICommand() {

            @Override
            public void execute() {
                authenticationRunner.runAsAnonymous(new ICommand() {

                    @Override
                    public void execute() {
                        result[0] = doHandle(templateCode);
                    }
                });
            }
        });
        return result[0];
    }

    /**
     * Resolves the template, gathers the initial answers, converts both and simplifies the result.
     */
    private RegistrationDto doHandle(Optional<String> templateCode) {
        SpontaneousRegistrationTemplate template = getRegistrationTemplate(templateCode);
        List<IAbstractAnswer> initialAnswers = getInitialAnswers(template);
        RegistrationDto dto = dtoConverter.convert(template, initialAnswers);
        // The same dto object is returned afterwards, so any simplification has to change it in
        // place.
        simplifier.simplify(dto);
        return dto;
    }

    /**
     * Prefilled answers come from the facade for the template's questionnaire, not from the
     * request.
     */
    private List<IAbstractAnswer> getInitialAnswers(SpontaneousRegistrationTemplate template) {
        IAbstractQuestionnaire<?> questionnaire = template.getQuestionnaire();
        return registrationFacade.getPrefilledAnswers(questionnaire);
    }

    /**
     * A present code looks the template up by that code, and an absent one uses the facade's
     * default template; a failed lookup is left to the facade.
     */
    private SpontaneousRegistrationTemplate getRegistrationTemplate(Optional<String> templateCode) {
        SpontaneousRegistrationTemplate template;
        if (templateCode.isPresent()) {
            template = registrationFacade.getTemplateByCode(templateCode.get());
        } else {
            template = registrationFacade.getDefaultTemplate();
        }
        return template;
    }

    @Required
    public void setRegistrationFacade(IRegistrationFacade registrationFacade) {
        this.registrationFacade = registrationFacade;
    }

    @Required
    public void setDtoConverter(RegistrationDtoConverter dtoConverter) {
        this.dtoConverter = dtoConverter;
    }

    @Required
    public void setAuthenticationRunner(AuthenticationRunner authenticationRunner) {
        this.authenticationRunner = authenticationRunner;
    }

    @Required
    public void setSimplifier(DtoSimplifier simplifier) {
        this.simplifier = simplifier;
    }
}
