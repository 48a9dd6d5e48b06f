/*
 * Base role assigner for inquiries. By default it runs the automatic-role assigner and then the
 * template-role assigner against the caller's participant store. It also gives subclasses two
 * helpers. One adds each supplier contact with a live, permitted account as an external
 * respondent. The other makes the current internal user a releaser when the spontaneous template
 * requires it or when no other user holds that role. Subclasses call these helpers after the main
 * assignment, so the releaser check reads roles that are already in the store.
 */
package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.account.services.PermissionService;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.assigner.impl.DefaultAutoRolesAssigner;
import com.dradenor.suite.modules.participant.decomposed.configuration.assigner.template.TemplateRolesAssigner;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.services.ExternalPersonService;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.BaseTemplate;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.util.CollectionUtils;

/**
 * Participants category unit default roles assigner, assigning roles for
 * {@link BaseInquiry} participants store according to business specifications.
 * 
 */
public class BaseInquiryCustomRolesAssigner implements ParticipantsConfiguration.ParticipantsCustomRolesAssigner {

    /**
     * These injected services are package or protected fields, so subclasses in this package use
     * them directly.
     */
    @Autowired
    @Qualifier("permissionService")
    protected PermissionService permissionService;

    @Autowired
    ExternalPersonService externalPersonService;

    @Autowired
    TemplateRolesAssigner templateRolesAssigner;

    @Autowired
    DefaultAutoRolesAssigner defaultAutoRolesAssigner;

    @Override
    public void assignRoles(final IDomainObject domainObject,
            final IParticipantStoreStatefulService participantService) {

        // Automatic roles are added before template roles, and both steps write into the same
        // stateful store.
        defaultAutoRolesAssigner.assignRoles(domainObject, participantService);
        templateRolesAssigner.assignRoles(domainObject, participantService);
    }

    /**
     * Does nothing when the inquiry has no supplier or the person lookup returns null. Each
     * supplier person is added as RESPONDENT_EXTERNAL only when all of these hold: the person has
     * an account, that account is not flagged deleted, and the account is authorized for
     * PARTICIPATETASK on the inquiry's runtime class.
     */
    protected void assignExternalParticipants(final IParticipantStoreStatefulService participantService, BaseInquiry object) {
        if (object.getSupplier() != null) {
            Collection<ExternalPerson> externalPersons = externalPersonService.getPersonsBySupplier(object.getSupplier());
            if (externalPersons != null) {
                for (ExternalPerson externalPerson : externalPersons) {
                    if (externalPerson.getAccount() != null && !externalPerson.getAccount().isDeleteFlag()) {

                        if (permissionService.isAuthorizedFor(externalPerson.getAccount(),
                                PermissionLevel.PARTICIPATETASK, object.getClass()))

                            participantService.addRole(externalPerson.getAccount(), QLFInquiryParticipantRole.RESPONDENT_EXTERNAL);
                    }
                }
            }
        }
    }

    /**
     * asign initiator as releaser if template settings uses such rule or no
     * other releaser is assigned
     * 
     * @param object
     * @param participantService
     */
    protected void assignInitiatorMustBeReleaserRule(final IDomainObject object,
            final IParticipantStoreStatefulService participantService) {
        // Objects that are not inquiries get no releaser role, and neither do inquiries without a
        // spontaneous template.
        if (!(object instanceof BaseInquiry)) {
            return;
        }

        final BaseInquiry inquiry = (BaseInquiry) object;
        final BaseTemplate sptTemplate = (BaseTemplate) inquiry.getSpontaneousTemplate();

        if (sptTemplate == null) {
            return;
        }

        final Account currentUser = CurrentUser.get();

        // Only top-level users who already hold RELEASER in the store are collected, so the result
        // reflects roles added by earlier assigners.
        final List<ParticipantDTO> accountReleasers = participantService.findAll(new ParticipantToDTOTransformer(),
                ParticipantsWalkerBuilder.isTopLevelUserHasRoleFilter(QLFInquiryParticipantRole.RELEASER));

        checkAndAssignReleasers(participantService, sptTemplate, currentUser, accountReleasers);

    }

    /**
     * Example: if the releasers are the current user and A, the filtered list holds A, so RELEASER
     * is added only when the template flag is set. If the only releaser is the current user, or
     * there is none, the list is empty and the current user becomes RELEASER.
     */
    private void checkAndAssignReleasers(final IParticipantStoreStatefulService participantService, final BaseTemplate sptTemplate,
            final Account currentUser, final List<ParticipantDTO> accountReleasers) {
        final List<ParticipantDTO> notCurrentUserAsReleasers = new ArrayList<ParticipantDTO>();
        if (!CollectionUtils.isEmpty(accountReleasers)) {
            for (final ParticipantDTO userReleaser : accountReleasers) {
                // Compares by equals on the participant's entity. A RELEASER role already held by
                // the current user does not count as another releaser.
                if (!userReleaser.getEntity().equals(currentUser)) {
                    notCurrentUserAsReleasers.add(userReleaser);
                }
            }
        }
        if (sptTemplate.isInitiatorMustBeAsReleaser() || notCurrentUserAsReleasers.isEmpty()) {
            // External accounts never receive RELEASER here, even when the template requires the
            // initiator to be releaser.
            if (!(CurrentUser.get() instanceof ExternalAccount)) {
                participantService.addRole(CurrentUser.get(), QLFInquiryParticipantRole.RELEASER);
            }
        }
    }
}
