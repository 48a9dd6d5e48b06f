/*
 * Builds, as the admin and in one Spring transaction, an active spontaneous registration template
 * for the portal tests, using the program's own services rather than a screen. The template gets a
 * translated name, a code, the inquiry type whose translated name equals the given one, and the
 * last released version of the questionnaire whose translated title equals the given one. It is
 * persisted through the registered persister, and then the participant store makes the admin its
 * responsible and releaser. The inquiry type and the released questionnaire must already exist, or
 * the fields they fill stay unset.
 */
package com.dradenor.suite.start.portal;

import java.util.List;

import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.kernel.services.newapproach.HistorizableLoader;
import com.dradenor.suite.kernel.services.newapproach.Instantiator;
import com.dradenor.suite.kernel.services.newapproach.Loader;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatefulServiceImpl;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.questionnaire.QLFQuestionnaire;
import com.dradenor.suite.start.SuiteServer;

/** What the portal tests do in-process, as the program itself does it. */
final class Portal {

    private Portal() {
    }

    /**
     * An active spontaneous registration template of the inquiry type and the released
     * questionnaire with the given names (the registration templates have no screen yet), made by
     * the admin through the program's instantiator and persister.
     */
    static void registrationTemplate(final String name, final String code, final String typeName, final String questionnaireTitle) {
        // The last argument of runAs is the login "admin", and the transaction template wraps the
        // whole body, so the template and its participants are committed or rolled back together.
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class))
                        .execute(new TransactionCallback<Object>() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public Object doInTransaction(TransactionStatus status) {
                                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                                // Services are looked up by domain class and service interface and
                                // cast without a check, which is why the callback suppresses
                                // unchecked warnings.
                                SpontaneousRegistrationTemplate template = ((Instantiator<SpontaneousRegistrationTemplate>) services
                                        .getService(SpontaneousRegistrationTemplate.class, Instantiator.class)).instantiate();
                                template.getName().addTranslation((Language) DAOImpl.createDAO(Language.class).load(2L), name);
                                template.setCode(code);
                                // Every inquiry type is scanned and each match overwrites the
                                // last, so with duplicate names the last one loaded wins.
                                for (QLFInquiryType type : (List<QLFInquiryType>) DAOImpl.createDAO(QLFInquiryType.class).loadAll()) {
                                    // name() turns a missing translation into "" so that equals
                                    // never sees null and an untranslated type simply never
                                    // matches.
                                    if (name(type.getName().getTranslation()).equals(typeName)) {
                                        template.setType(type);
                                    }
                                }
                                for (QLFQuestionnaire questionnaire : (List<QLFQuestionnaire>) DAOImpl.createDAO(QLFQuestionnaire.class).loadAll()) {
                                    if (name(questionnaire.getTitle().getTranslation()).equals(questionnaireTitle)) {
                                        // The title is matched on any stored questionnaire, but
                                        // only its last released version is set; this is why the
                                        // callers release the questionnaire first.
                                        template.setQuestionnaire(((HistorizableLoader<QLFQuestionnaire>) services
                                                .getService(QLFQuestionnaire.class, Loader.class)).loadLastReleased(questionnaire.getId()));
                                    }
                                }
                                template.setActive(true);
                                ((Persister<SpontaneousRegistrationTemplate>) services.getService(SpontaneousRegistrationTemplate.class, Persister.class))
                                        .persist(template);
                                // the admin is responsible for its registrations and clears them
                                ParticipantStoreStatefulServiceImpl participants = SuiteServer.bean(
                                        "qlfSpontaneousRegistrationTemplateParticipantStoreService", ParticipantStoreStatefulServiceImpl.class);
                                // The store is initialized on the persisted template before any
                                // role is added, and nothing reaches the database until
                                // performParticipantsUpdateInDB runs.
                                participants.initialize(template);
                                Account admin = SuiteServer.bean("accountService", AccountService.class).findByLogin("admin");
                                // The same admin account is added twice, once for each role.
                                participants.addRole(admin, QLFInquiryParticipantRole.RESPONSIBLE);
                                participants.addRole(admin, QLFInquiryParticipantRole.RELEASER);
                                participants.performParticipantsUpdateInDB(false);
                                // TransactionCallback must return a value, and nothing is needed
                                // from it here.
                                return null;
                            }
                        });
            }
        }, "admin");
    }

    private static String name(String translation) {
        return translation == null ? "" : translation;
    }
}
