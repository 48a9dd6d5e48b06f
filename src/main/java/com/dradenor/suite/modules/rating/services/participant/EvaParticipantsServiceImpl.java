/*
 * Answers participant questions about ratings and configuration objects, and builds participant
 * lists that are copied from one such object to another. All reads and writes go through the
 * injected participant store service, combining a role or current-user filter with a transformer
 * that yields Person, Account or ParticipantDTO results. Most public methods first call
 * checkDomainObject, so callers must pass a saved, non-null object. Copying runs
 * getSuggestedParticipants to filter the source's top-level roles, then addInitiatorAsReleaser per
 * the target's template setting, then addParticipants to store the result. The current user, read
 * from CurrentUser, decides whose initiator role survives a copy.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.google.common.base.Optional;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.AbstractAccountEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.IParticipantRole;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToAccountTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToDTOTransformer;
import com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantToPersonTransformer;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.participants.EvaConfigParticipantRole;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.domain.process.rating.template.EvaluationTemplate;
import com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.andFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isCurrentUserFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isTopLevelAnythingFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isTopUserOrGroupHasRoleFilter;
import static com.dradenor.suite.modules.participant.decomposed.service.impl.ParticipantsWalkerBuilder.isUserHasRoleFilter;
import static com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser.ALWAYS;
import static com.dradenor.suite.modules.rating.domain.process.rating.template.InitiatorAsReleaser.IF_NO_OTHER_RELEASE_IS_AVAILABLE;

/**
 * Custom implementation for
 * {@link EvaParticipantsService}
 * <p/>
 */
public class EvaParticipantsServiceImpl implements EvaParticipantsService {
    /**
     * The only field: every query and role change goes through this store, so the class keeps no
     * state of its own between calls.
     */
    @Autowired
    protected IParticipantStoreStatelessService participantStoreStatelessService;

    @Override
    public Person findInitiatorPerson(IParticipantsSupport rating) {
        checkDomainObject(rating);
        // An absent Optional is turned into null, so callers must handle a rating without an
        // initiator.
        Optional<Person> person = participantStoreStatelessService.findFirst(rating, new ParticipantToPersonTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR));

        if (person.isPresent()) {
            return person.get();
        } else {
            return null;
        }
    }

    @Override
    public Account findInitiatorAccount(IParticipantsSupport rating) {
        checkDomainObject(rating);
        // Same lookup as findInitiatorPerson, but the transformer yields the Account; null when no
        // initiator exists.
        Optional<Account> account = participantStoreStatelessService.findFirst(rating, new ParticipantToAccountTransformer(),
                isUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR));

        if (account.isPresent()) {
            return account.get();
        } else {
            return null;
        }
    }

    @Override
    public List<Person> findCoordinators(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.findAll(rating, new ParticipantToPersonTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.COORDINATOR));
    }

    @Override
    public Account findFirstReleaserAccount(IParticipantsSupport rating) {
        checkDomainObject(rating);
        // Which releaser counts as first depends on the order in which the store returns
        // participants.
        Optional<Account> account = participantStoreStatelessService.findFirst(rating, new ParticipantToAccountTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER));
        if (account.isPresent()) {
            return account.get();
        } else {
            return null;
        }
    }

    @Override
    public List<Person> findReleasers(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.findAll(rating, new ParticipantToPersonTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER));
    }

    @Override
    public List<Account> findReleaserAccounts(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.findAll(rating, new ParticipantToAccountTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER));
    }

    @Override
    public List<Account> findEvaluatorAccounts(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.findAll(rating, new ParticipantToAccountTransformer(), isUserHasRoleFilter(EvaRatingParticipantRole.EVALUATOR));
    }

    @Override
    public boolean isCurrentUserParticipant(IParticipantsSupport rating) {
        checkDomainObject(rating);
        // No role filter here, so holding any role on the rating makes the current user a
        // participant.
        return participantStoreStatelessService.has(rating, isCurrentUserFilter());
    }

    @Override
    public boolean isCurrentUserInitiator(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.has(rating, andFilter(isUserHasRoleFilter(EvaRatingParticipantRole.INITIATOR), isCurrentUserFilter()));
    }

    @Override
    public boolean isCurrentUserReleaser(IParticipantsSupport rating) {
        checkDomainObject(rating);
        return participantStoreStatelessService.has(rating, andFilter(isUserHasRoleFilter(EvaRatingParticipantRole.RELEASER), isCurrentUserFilter()));
    }

    @Override
    public void removeEvaluators(Rating rating, List<Account> evaluatorAccounts) {
        checkDomainObject(rating);
        // evaluatorAccounts has no null guard here, unlike excludeIncludeEvaluators, so it must
        // not be null.
        for (Account account : evaluatorAccounts) {
            participantStoreStatelessService.removeRole(rating, account, EvaRatingParticipantRole.EVALUATOR);
        }
    }

    @Override
    public void excludeIncludeEvaluators(Rating rating, Collection<Account> excludedEvaluators, Collection<Account> includedEvaluators) {
        checkDomainObject(rating);
        // Removals run before additions, so an account present in both collections ends up an
        // evaluator.
        if (excludedEvaluators != null && !excludedEvaluators.isEmpty()) {
            for (Account account : excludedEvaluators) {
                participantStoreStatelessService.removeRole(rating, account, EvaRatingParticipantRole.EVALUATOR);
            }
        }

        // A null or empty include list simply ends the method, after any exclusions have been
        // applied.
        if (includedEvaluators == null || includedEvaluators.isEmpty()) {
            return;
        }

        for (Account account : includedEvaluators) {
            participantStoreStatelessService.addRole(rating, account, EvaRatingParticipantRole.EVALUATOR);
        }
    }

    @Override
    public void copyParticipantsFromTemplateAndSaveToDb(AbstractRating rating) {
        // Without a template nothing is copied. The false flag keeps the template's own initiator
        // instead of forcing the current user.
        if (rating.getEvaluationTemplate() != null) {
            copyParticipantsFromAbstractRatingAndSaveToDb(rating, rating.getEvaluationTemplate(), false);
        }
    }

    @Override
    public void addParticipants(AbstractRating rating, Collection<ParticipantDTO> participants) {
        checkDomainObject(rating);
        // All DTOs, with all of their roles, are handed to the store in a single call.
        participantStoreStatelessService.addRoles(rating, participants);
    }

    @Override
    public void copyParticipantsFromAbstractRatingAndSaveToDb(AbstractRating rating, AbstractRating sourceRating, boolean useCurrentUserAsInitiator) {
        checkDomainObject(rating);
        // Only the target is checked. The InitiatorAsReleaser setting is read from the target's
        // template, not from sourceRating.
        List<ParticipantDTO> participants = getSuggestedParticipants(sourceRating, useCurrentUserAsInitiator);
        EvaluationTemplate evaluationTemplate = rating.getEvaluationTemplate();
        if (evaluationTemplate != null) {
            addInitiatorAsReleaser(evaluationTemplate, participants);
        }
        addParticipants(rating, participants);
    }

    @Override
    public List<ParticipantDTO> findParticipantsByRole(Rating rating, EvaRatingParticipantRole evaRatingParticipantRole) {
        // Unlike the other lookups, the filter also matches groups, and no checkDomainObject call
        // is made first.
        return participantStoreStatelessService.findAll(rating, new ParticipantToDTOTransformer(),
                isTopUserOrGroupHasRoleFilter(evaRatingParticipantRole));
    }

    /**
     * Changes participants in place. Only Account entities are examined, and if several hold
     * INITIATOR the last one wins. Example: with IF_NO_OTHER_RELEASE_IS_AVAILABLE and [A:
     * INITIATOR], a separate DTO [A: RELEASER] is appended; with [A: INITIATOR, B: RELEASER]
     * nothing is added.
     */
    private void addInitiatorAsReleaser(EvaluationTemplate evaluationTemplate, List<ParticipantDTO> participants) {
        AbstractAccountEntity initiator = null;
        boolean hasReleaser = false;
        for (ParticipantDTO participantDTO : participants) {
            // isAssignableFrom accepts Account and its subclasses; other AbstractAccountEntity
            // types, such as groups, are skipped.
            if (Account.class.isAssignableFrom(participantDTO.getEntity().getClass())) {
                Collection<IParticipantRole> roles = participantDTO.getRoles();
                if (roles.contains(EvaRatingParticipantRole.INITIATOR)) {
                    initiator = participantDTO.getEntity();
                }
                if (roles.contains(EvaRatingParticipantRole.RELEASER)) {
                    hasReleaser = true;
                }
            }
        }

        if (initiator != null) {
            InitiatorAsReleaser initiatorAsReleaser = evaluationTemplate.getInitiatorAsReleaser();
            // Any other setting, including null, adds nothing, because the constants are on the
            // left of equals.
            if (ALWAYS.equals(initiatorAsReleaser) || (IF_NO_OTHER_RELEASE_IS_AVAILABLE.equals(initiatorAsReleaser) && !hasReleaser)) {
                participants.add(new ParticipantDTO(initiator, EvaRatingParticipantRole.RELEASER));
            }
        }
    }

    @Override
    public List<ParticipantDTO> getSuggestedParticipants(AbstractRating sourceObject) {
        checkDomainObject(sourceObject);
        // The public path always asks for the current user to become the initiator.
        return getSuggestedParticipants(sourceObject, true);
    }

    private List<ParticipantDTO> getSuggestedParticipants(AbstractRating sourceObject, boolean useCurrentUserAsInitiator) {
        // Only top-level participants of the source are read, whatever their roles.
        List<ParticipantDTO> sourceParticipants = participantStoreStatelessService.findAll(sourceObject, new ParticipantToDTOTransformer(), isTopLevelAnythingFilter());
        List<ParticipantDTO> participantsForCopy = new ArrayList<>();
        boolean hasInitiator = false;

        for (ParticipantDTO participant : sourceParticipants) {
            AbstractAccountEntity account = participant.getEntity();
            Set<IParticipantRole> roles = new HashSet<>();
            for (IParticipantRole role : participant.getRoles()) {
                // Roles of other types are ignored. EVALUATOR and COORDINATOR have no case, so
                // evaluators and coordinators are never copied.
                if (role instanceof EvaRatingParticipantRole) {
                    switch ((EvaRatingParticipantRole) role) {
                        case INITIATOR:
                            // A kept initiator has no break and falls through to roles.add(role).
                            // Example: with the flag true, source initiator X, who is not the
                            // current user, becomes ADMINISTRATOR, and the current user is added
                            // as INITIATOR below. With the flag false, every source initiator is
                            // kept.
                            if (!useCurrentUserAsInitiator || CurrentUser.get().equals(account)) {
                                hasInitiator = true;
                            } else {
                                // another user's initiator role is downgraded to administrator
                                roles.add(EvaRatingParticipantRole.ADMINISTRATOR);
                                // This break stops the fall-through, which would otherwise also
                                // give the downgraded user INITIATOR.
                                break;
                            }
                        case ADMINISTRATOR:
                        case VIEWER:
                        case RELEASER:
                            roles.add(role);
                    }
                }
            }
            // Participants whose roles were all dropped are left out entirely.
            if (!roles.isEmpty()) {
                participantsForCopy.add(new ParticipantDTO(account, roles));
            }
        }
        // The current user is added as a separate entry, even if already present in the list with
        // other roles.
        if (!hasInitiator) {
            participantsForCopy.add(new ParticipantDTO(CurrentUser.get(), EvaRatingParticipantRole.INITIATOR));
        }

        return participantsForCopy;
    }

    @Override
    public List<ParticipantDTO> getSuggestedConfigObjectParticipants(IParticipantsSupport sourceObject) {
        checkDomainObject(sourceObject);
        // Same filtering as getSuggestedParticipants, but for EvaConfigParticipantRole. There is
        // no flag, so the current user is always the initiator, and RELEASER has no case here.
        List<ParticipantDTO> sourceParticipants = participantStoreStatelessService.findAll(sourceObject, new ParticipantToDTOTransformer(), isTopLevelAnythingFilter());
        List<ParticipantDTO> participantsForCopy = new ArrayList<>();
        boolean hasInitiator = false;

        for (ParticipantDTO participant : sourceParticipants) {
            AbstractAccountEntity account = participant.getEntity();
            Set<IParticipantRole> roles = new HashSet<>();
            for (IParticipantRole role : participant.getRoles()) {
                if (role instanceof EvaConfigParticipantRole) {
                    switch ((EvaConfigParticipantRole) role) {
                        case INITIATOR:
                            // The same intentional fall-through as in getSuggestedParticipants: a
                            // kept initiator continues into roles.add(role).
                            if (CurrentUser.get().equals(account)) {
                                hasInitiator = true;
                            } else {
                                // another user's initiator role is downgraded to administrator
                                roles.add(EvaConfigParticipantRole.ADMINISTRATOR);
                                break;
                            }
                        case ADMINISTRATOR:
                        case VIEWER:
                            roles.add(role);
                    }
                }
            }
            if (!roles.isEmpty()) {
                participantsForCopy.add(new ParticipantDTO(account, roles));
            }
        }
        if (!hasInitiator) {
            participantsForCopy.add(new ParticipantDTO(CurrentUser.get(), EvaConfigParticipantRole.INITIATOR));
        }

        return participantsForCopy;
    }

    private void checkDomainObject(IParticipantsSupport ratingTemplate) {
        // A null object fails with the NullPointerException from checkNotNull; an unsaved one
        // fails with IllegalArgumentException before the store is queried.
        checkNotNull(ratingTemplate);
        if (ratingTemplate.isNew()) {
            throw new IllegalArgumentException("Domain object should be saved");
        }
    }

    @Override
    public boolean isUserParticipant(IParticipantsSupport rating, Account possibleParticipant) {
        checkDomainObject(rating);
        // Loads all top-level participants and compares them in memory. Group entries fail the
        // instanceof test, so membership through a group does not count.
        List<ParticipantDTO> participants = participantStoreStatelessService.findAll(rating, new ParticipantToDTOTransformer(), isTopLevelAnythingFilter());
        for (ParticipantDTO participant : participants) {
            if (participant.getEntity() instanceof Account && participant.getEntity().equals(possibleParticipant)) {
                return true;
            }
        }
        return false;
    }
}
