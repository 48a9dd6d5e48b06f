/*
 * Assigns participant roles to a new assessment, choosing the source by who the current user is.
 * For an external user it adds the default automatic roles and then copies every top-level
 * participant from the assessment's spontaneous template. For an internal user it uses the
 * inherited default-plus-template assignment. After either path, the same additional steps run:
 * the initiator-releaser rule, then adding supplier contacts as external respondents.
 */
package com.dradenor.suite.modules.qlf.frontend.util.assigner;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.ExternalAccount;
import com.dradenor.suite.modules.account.domain.PermissionLevel;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatefulService;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.qlf.domain.participants.QLFInquiryParticipantRole;
import com.dradenor.suite.modules.qlf.domain.process.BaseInquiry;
import com.dradenor.suite.modules.qlf.domain.process.assessment.Assessment;

import java.util.Collection;

/**
 * Participants category unit default roles assigner, assigning roles for Assessment participants store
 * according to business specifications.
 */
public class AssessmentCustomRolesAssigner extends BaseInquiryCustomRolesAssigner {

    @Override
    public void assignRoles(IDomainObject object, IParticipantStoreStatefulService participantService) {
        // External users skip the base class's template-roles step. They get the default automatic
        // roles plus a full copy of the spontaneous template's participants.
        if (CurrentUser.get() instanceof ExternalAccount) {
            super.defaultAutoRolesAssigner.assignRoles(object, participantService);
            copyAllParticipantsFromSpontaneousTemplate(object, participantService);
        } else {
            super.assignRoles(object, participantService);
        }
        // This runs after either branch, so the releaser check sees the roles already in the
        // store. The object must be an Assessment, because this helper casts it without a check.
        applyAdditionalParticipantsOptions(object, participantService);
    }

    private void copyAllParticipantsFromSpontaneousTemplate(final IDomainObject object,
            final IParticipantStoreStatefulService participantService) {
        // A fresh copy assigner is built on each call. Its @Configurable marker is what lets
        // Spring inject its stateless service even though it is created with new.
        final AssessmentFullTemplateCopyAssigner fullTemplateCopyAssigner = new AssessmentFullTemplateCopyAssigner();
        fullTemplateCopyAssigner.assignRoles(object, participantService);
    }

    /**
     * apply predefined logic for assessment
     * @param object
     * @param participantService
     */
    private void applyAdditionalParticipantsOptions(final IDomainObject object,
            final IParticipantStoreStatefulService participantService) {
        // initiator must be releaser
        assignInitiatorMustBeReleaserRule(object, participantService);

        // assign external participants
        assignExternalParticipants(participantService, (Assessment) object);
    }
    
    /**
     * Compared with the inherited version, this adds one condition. A supplier contact with an
     * account becomes RESPONDENT_EXTERNAL only when the assessment has a questionnaire that has
     * supplier questions, and only when the account may PARTICIPATETASK on the assessment's
     * runtime class.
     */
    @Override
    protected void assignExternalParticipants(final IParticipantStoreStatefulService participantService, BaseInquiry object) {
        if (object.getSupplier() != null) {
            Collection<ExternalPerson> externalPersons = externalPersonService.getPersonsBySupplier(object.getSupplier());
            if (externalPersons != null) {
                for (ExternalPerson externalPerson : externalPersons) {
                    if (externalPerson.getAccount() != null) {
                        if (object.getQuestionnaire() != null && object.getQuestionnaire().hasSupplierQuestions()) {
                            if (permissionService.isAuthorizedFor(externalPerson.getAccount(), PermissionLevel.PARTICIPATETASK, object.getClass())) {
                                participantService.addRole(externalPerson.getAccount(), QLFInquiryParticipantRole.RESPONDENT_EXTERNAL);
                            }
                        }
                    }
                }
            }
        }
    }

}
