/*
 * Contract used by the REST registration handlers. It loads active registration templates, builds
 * blank or prefilled answers for a questionnaire, finishes a registration, and checks that the
 * current user may register. checkPermissions signals refusal by throwing rather than returning a
 * flag.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration;

import com.dradenor.suite.modules.qlf.domain.process.contribution.answer.IAbstractAnswer;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.interfaces.IAbstractQuestionnaire;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.AnswerDto;

import java.util.Collection;
import java.util.Date;
import java.util.List;

public interface IRegistrationFacade {

    SpontaneousRegistrationTemplate getDefaultTemplate();

    SpontaneousRegistrationTemplate getTemplateByCode(String code);

    List<IAbstractAnswer> getPrefilledAnswers(IAbstractQuestionnaire<?> questionnaire);

    Collection<IAbstractAnswer> getEmptyAnswersForQuestionnaire(Long questionnaireId);

    /**
     * providedAnswers are domain answers already filled from answerDtos. The creation date fixes
     * the point in time at which historized data is read.
     */
    void finishRegistration(Collection<IAbstractAnswer> providedAnswers, List<AnswerDto> answerDtos, Date creationDate, Long templateId);

    void checkPermissions();

}
