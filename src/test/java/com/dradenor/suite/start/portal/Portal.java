package com.dradenor.suite.start.portal;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.TransactionStatus;
import org.springframework.transaction.support.TransactionCallback;
import org.springframework.transaction.support.TransactionTemplate;

import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.services.newapproach.NServiceRegister;
import com.dradenor.suite.kernel.services.newapproach.Persister;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PasswordAuthorizationDetails;
import com.dradenor.suite.modules.account.domain.Permission;
import com.dradenor.suite.modules.account.services.AccountService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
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

    /** The external person gets a login (password = login) allowed to take part in the tasks of assessments. */
    static void externalAccount(final String firstName, final String login) {
        SuiteServer.base();
        DAO<ExternalPerson> persons = DAOImpl.createDAO(ExternalPerson.class);
        @SuppressWarnings("unchecked")
        List<ExternalPerson> found = persons.findByCriteria(
                DetachedCriteria.forClass(ExternalPerson.class).add(Restrictions.eq("firstName", firstName)));
        ExternalPerson person = found.get(0);
        ExternalAccount account = new ExternalAccount();
        account.setLogin(login);
        account.setDisplayName(firstName + " " + person.getLastName());
        PasswordAuthorizationDetails password = new PasswordAuthorizationDetails();
        password.setPassword(login);
        password.setPasswordNeverExpires(true);
        password.setNeedsToAcceptTermOfUsage(false);
        account.setAuthorizationDetails(password);
        Set<Permission> permissions = new HashSet<Permission>();
        for (String level : new String[] {"viewassigned", "viewkey", "participatetask", "viewworkflowdata"}) {
            Permission permission = new Permission();
            permission.setLevel(level);
            permission.setProtectedObjectType("qlfAssessment");
            permission.setActive(true);
            permissions.add(permission);
        }
        account.setPermissions(permissions);
        @SuppressWarnings("unchecked")
        Persister<ExternalAccount> persister = SuiteServer.bean("nServiceRegister", NServiceRegister.class)
                .getService(ExternalAccount.class, Persister.class);
        persister.persist(account);
        person.setAccount(account);
        persons.update(person);
    }

    /**
     * An active spontaneous registration template of the inquiry type and the released
     * questionnaire with the given names (the registration templates have no screen yet), made by
     * the admin through the program's instantiator and persister.
     */
    static void registrationTemplate(final String name, final String code, final String typeName, final String questionnaireTitle) {
        SuiteServer.bean("authenticationRunner", AuthenticationRunner.class).runAs(new ICommand() {
            @Override
            public void execute() {
                new TransactionTemplate(SuiteServer.bean("transactionManager", PlatformTransactionManager.class))
                        .execute(new TransactionCallback<Object>() {
                            @Override
                            @SuppressWarnings("unchecked")
                            public Object doInTransaction(TransactionStatus status) {
                                NServiceRegister services = SuiteServer.bean("nServiceRegister", NServiceRegister.class);
                                SpontaneousRegistrationTemplate template = ((Instantiator<SpontaneousRegistrationTemplate>) services
                                        .getService(SpontaneousRegistrationTemplate.class, Instantiator.class)).instantiate();
                                template.getName().addTranslation((Language) DAOImpl.createDAO(Language.class).load(2L), name);
                                template.setCode(code);
                                for (QLFInquiryType type : (List<QLFInquiryType>) DAOImpl.createDAO(QLFInquiryType.class).loadAll()) {
                                    if (name(type.getName().getTranslation()).equals(typeName)) {
                                        template.setType(type);
                                    }
                                }
                                for (QLFQuestionnaire questionnaire : (List<QLFQuestionnaire>) DAOImpl.createDAO(QLFQuestionnaire.class).loadAll()) {
                                    if (name(questionnaire.getTitle().getTranslation()).equals(questionnaireTitle)) {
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
                                participants.initialize(template);
                                Account admin = SuiteServer.bean("accountService", AccountService.class).findByLogin("admin");
                                participants.addRole(admin, QLFInquiryParticipantRole.RESPONSIBLE);
                                participants.addRole(admin, QLFInquiryParticipantRole.RELEASER);
                                participants.performParticipantsUpdateInDB(false);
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
