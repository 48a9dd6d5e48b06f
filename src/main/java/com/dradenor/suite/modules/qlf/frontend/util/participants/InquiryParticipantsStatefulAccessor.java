/*
 * Implements the participants accessor by passing each inquiry call to a participant store service
 * bean, chosen by the inquiry's concrete class and fetched from the Spring application context.
 * The first call that needs the service resolves the bean name from a static class-to-name map,
 * fetches the bean and initializes it with that inquiry. The instance then caches that service and
 * reuses it. Queries pair a ParticipantsWalkerBuilder filter with a transformer to Account or
 * ParticipantDTO. commit and draftCommit ask the service to update participants in the database.
 */
package com.dradenor.suite.modules.qlf.frontend.util.participants;

import com.google.common.base.Optional;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantStoreStatefulServiceImpl;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;
import com.dradenor.suite.modules.qlf.domain.process.interfaces.IAbstractInquiry;
import com.dradenor.suite.modules.qlf.domain.process.registration.Registration;
import com.dradenor.suite.modules.qlf.domain.process.registration.SpontaneousRegistrationTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.PeriodicAssessmentTemplate;
import com.dradenor.suite.modules.qlf.domain.process.template.SpontaneousAssessmentTemplate;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * The no-argument constructor leaves participantService unset, so lookups depend on the context
 * stored by setApplicationContext.
 */
@Configurable
public class InquiryParticipantsStatefulAccessor implements IParticipantsAccessor, ApplicationContextAware {

    final static String SERIA_SERVICE_NAME = "qlfPeriodicAssessmentTemplateParticipantStoreService";
    final static String ASSESSMENT_SERVICE_NAME = "qlfAssessmentParticipantStoreService";
    final static String REGISTRATION_SERVICE_NAME = "qlfRegistrationParticipantStoreService";
    final static String SPONTANEOUS_ASSESSMENT_TEMPLATE_SERVICE_NAME = "qlfSpontaneousAssessmentTemplateParticipantStoreService";
    final static String SPONTANEOUS_REGISTRATION_TEMPLATE_SERVICE_NAME = "qlfSpontaneousRegistrationTemplateParticipantStoreService";

    /**
     * Shared by all instances and refilled by every constructor; the repeated puts store the same
     * names, so the map keeps the same five entries, keyed by exact runtime class.
     */
    static Map<Class, String> serviceNamesMap = new HashMap();

    /**
     * Null until the first lookup unless passed to the second constructor; once set it is never
     * replaced, so each instance stays bound to the store it first resolved.
     */
    IParticipantStoreStatefulService participantService;

    ApplicationContext applicationContext;



    public InquiryParticipantsStatefulAccessor() {
        serviceNamesMap.put(Assessment.class, ASSESSMENT_SERVICE_NAME);
        serviceNamesMap.put(Registration.class, REGISTRATION_SERVICE_NAME);
        serviceNamesMap.put(PeriodicAssessmentTemplate.class, SERIA_SERVICE_NAME);
        serviceNamesMap.put(SpontaneousAssessmentTemplate.class, SPONTANEOUS_ASSESSMENT_TEMPLATE_SERVICE_NAME);
        serviceNamesMap.put(SpontaneousRegistrationTemplate.class, SPONTANEOUS_REGISTRATION_TEMPLATE_SERVICE_NAME);
    }

    /**
     * With a ready service, getParticipantService skips the bean lookup and never calls
     * initialize, so init must be called if the service is to be initialized.
     */
    public InquiryParticipantsStatefulAccessor(IParticipantStoreStatefulService participantService) {
        serviceNamesMap.put(Assessment.class, ASSESSMENT_SERVICE_NAME);
        serviceNamesMap.put(Registration.class, REGISTRATION_SERVICE_NAME);
        serviceNamesMap.put(PeriodicAssessmentTemplate.class, SERIA_SERVICE_NAME);
        serviceNamesMap.put(SpontaneousAssessmentTemplate.class, SPONTANEOUS_ASSESSMENT_TEMPLATE_SERVICE_NAME);
        serviceNamesMap.put(SpontaneousRegistrationTemplate.class, SPONTANEOUS_REGISTRATION_TEMPLATE_SERVICE_NAME);
        this.participantService = participantService;
    }

    @Override
    public Account getResponsible(IAbstractInquiry inquiryType) {
        // findFirst yields a Guava Optional; when no participant holds RESPONSIBLE it is absent,
        // and the caller gets null.
        Optional<Account> firstResult =
                getParticipantService(inquiryType).findFirst(new ParticipantToAccountTransformer(),
                        ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RESPONSIBLE));

        if (firstResult.isPresent()) {
            return firstResult.get();
        } else {
            return null;
        }
    }

    /**
     * Uses the cached store, so qlfInquiry only matters if this call triggers the first lookup.
     */
    public void removeRole(IAbstractInquiry qlfInquiry, AbstractAccountEntity participant, QLFInquiryParticipantRole roleToRemove) {
        getParticipantService(qlfInquiry).removeRole(participant, roleToRemove);
    }


    public void addRole(IAbstractInquiry qlfInquiry, AbstractAccountEntity accountEntity, QLFInquiryParticipantRole role) {
        getParticipantService(qlfInquiry).addRole(accountEntity, role);
    }

    @Override
    public List<ParticipantDTO> getReleasers(IAbstractInquiry inquiryType) {
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RELEASER));
    }

    @Override
    public List<ParticipantDTO> getInternalRespondents(IAbstractInquiry inquiryType) {

        // Respondents combine two filters: the RESPONDENT role at top user or group level,
        // narrowed by the internal filter; the external variants pair RESPONDENT_EXTERNAL with the
        // external filter.
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isInternalFilter(
                                ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));
    }

    @Override
    public List<ParticipantDTO> getExternalRespondents(IAbstractInquiry inquiryType) {
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isExternalFilter(
                                ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));
    }

    @Override
    public boolean hasInternalRespondents(IAbstractInquiry inquiryType) {
        // Same filter as getInternalRespondents, checked with has instead of collecting DTOs.
        return getParticipantService(inquiryType)
                .has(ParticipantsWalkerBuilder.isInternalFilter(
                                ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT)));
    }

    @Override
    public boolean hasExternalRespondents(IAbstractInquiry inquiryType) {
        return getParticipantService(inquiryType)
                .has(ParticipantsWalkerBuilder.isExternalFilter(
                        ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(QLFInquiryParticipantRole.RESPONDENT_EXTERNAL)));

    }



    @Override
    public List<ParticipantDTO> getParticipantsByRole(IAbstractInquiry inquiryType, QLFInquiryParticipantRole role) {
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(),
                        ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(role));
    }

    @Override
    public boolean isCurrentUserReleaser(IAbstractInquiry inquiryType) {
        // Matches only participants that pass both filters: holding RELEASER as a user, and being
        // the current user.
        return getParticipantService(inquiryType)
                .has(ParticipantsWalkerBuilder.
                        andFilter(ParticipantsWalkerBuilder.isUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER),
                                ParticipantsWalkerBuilder.isCurrentUserFilter()));
    }



    @Override
    public void addRoles(IAbstractInquiry inquiryType, Collection<ParticipantDTO> particpants) {
        getParticipantService(inquiryType)
                .addRoles(particpants);
    }

    @Override
    public void addParticipants(IAbstractInquiry inquiryType, Collection<ParticipantDTO> particpants) {
        // Identical to addRoles: the DTOs go to the service's addRoles, so adding participants and
        // adding roles share one path.
        getParticipantService(inquiryType).addRoles(particpants);
    }


    @Override
    public List<ParticipantDTO> getAllParticipants(IAbstractInquiry inquiryType) {
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isTopLevelAnythingFilter());
    }

    @Override
    public List<ParticipantDTO> getAllNotDeletedParticipants(IAbstractInquiry inquiryType) {
        // The two full listings differ only in the filter passed to findAll.
        return getParticipantService(inquiryType)
                .findAll(new ParticipantToDTOTransformer(), ParticipantsWalkerBuilder.isNotDeletedTopAnythingFilter());

    }


    // Lazily looks up the store service bean for the inquiry's class and binds it to that inquiry.
    private IParticipantStoreStatefulService getParticipantService(IAbstractInquiry inquiryType) {
        // The null check means the bean is fetched and initialized once per instance; later calls
        // return it even when given a different inquiry.
        if(participantService == null) {
            // Lookup is by exact class: for example an Assessment maps to
            // qlfAssessmentParticipantStoreService, while a class not among the five keys yields a
            // null name.
            String beanName = serviceNamesMap.get(inquiryType.getClass());
            participantService = (ParticipantStoreStatefulServiceImpl) applicationContext.getBean(beanName);
            participantService.initialize(inquiryType);
        }
        return participantService;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    public void removeAllParticipants(IAbstractInquiry qlfFilledInquiry) {
        getParticipantService(qlfFilledInquiry).removeAllParticipants();
    }

    public void removeAllExternalParticipants(IAbstractInquiry qlfFilledInquiry) {
        // Removes by role only, RESPONDENT_EXTERNAL at top user or group level, without the
        // external filter that the respondent queries add.
        getParticipantService(qlfFilledInquiry)
                .remove(ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter(
                        QLFInquiryParticipantRole.RESPONDENT_EXTERNAL));
    }


    /**
     * On an accessor without a service, the lookup itself already initializes, so this runs
     * initialize a second time with the same inquiry.
     */
    public void init(IAbstractInquiry qlfInquiry) {
        getParticipantService(qlfInquiry).initialize(qlfInquiry);
    }

    public void reInit(IAbstractInquiry qlfInquiry) {
        getParticipantService(qlfInquiry).reInitialize(qlfInquiry);
    }

    /**
     * Order matters: the old responsible is read before removal, then the new one is added and a
     * draft update is written. If no responsible exists, getResponsible returns null and that null
     * is passed to removeRole.
     */
    public void replaceResponsible(IAbstractInquiry target, Account newResponsible) {
        Account oldResponsible = getResponsible(target);
        this.removeRole(target, oldResponsible, QLFInquiryParticipantRole.RESPONSIBLE);
        this.addRole(target, newResponsible, QLFInquiryParticipantRole.RESPONSIBLE);
        draftCommit();
    }

    /**
     * Reads participantService directly, so the service must already be bound by an earlier
     * inquiry call or the second constructor; the assigner is set on the service's work copy of
     * the supported role definitions.
     */
    public void replaceRolesAssigner(ParticipantsConfiguration.ParticipantsCustomRolesAssigner assigner) {
        participantService.getSupportedRoleDefinitionWorkCopy().setParticipantsRolesAssigner(assigner);
    }

    /**
     * Also reads the field directly, with the same precondition as replaceRolesAssigner.
     */
    public boolean isInitialized(){
        return participantService.isInitialized();
    }

    /**
     * commit and draftCommit differ only in the flag passed to performParticipantsUpdateInDB: true
     * here, false for draftCommit.
     */
    public void commit() {
        participantService.performParticipantsUpdateInDB(true);
    }

    public void draftCommit() {
        participantService.performParticipantsUpdateInDB(false);
    }

}
