/*
 * Declares the participant queries and changes used by the rating module. Implementations look up
 * initiators, coordinators, releasers and evaluators of a participant-supporting object, answer
 * membership questions for the current or a given user, change evaluator participants of a rating,
 * and copy or suggest participants. The adapters here call getSuggestedParticipants for ratings
 * and getSuggestedConfigObjectParticipants for configuration objects.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import java.util.Collection;
import java.util.List;

/**
 * Service for accessing participant and similar-functional
 * values from participants
 *
 */
public interface EvaParticipantsService {


    Person findInitiatorPerson(final IParticipantsSupport rating);

    Account findInitiatorAccount(final IParticipantsSupport rating);

    List<Person> findCoordinators(final IParticipantsSupport rating);

    Account findFirstReleaserAccount(final IParticipantsSupport rating);

    List<Person> findReleasers(final IParticipantsSupport rating);

    List<Account> findReleaserAccounts(final IParticipantsSupport rating);

    List<Account> findEvaluatorAccounts(final IParticipantsSupport rating);

    boolean isCurrentUserParticipant(IParticipantsSupport participantSupport);

    /**
     * Membership check for an arbitrary account, next to the current-user checks around it.
     */
    boolean isUserParticipant(IParticipantsSupport participantSupport, Account account);

    boolean isCurrentUserInitiator(IParticipantsSupport participantSupport);

    boolean isCurrentUserReleaser(IParticipantsSupport participantSupport);

    /**
     * Takes the top-level evaluator accounts to drop from the given rating.
     */
    void removeEvaluators(Rating rating, List<Account> topLevelEvaluatorsToRemove);

    /**
     * Takes both the accounts to remove and the accounts to add in one call for the given rating.
     */
    void excludeIncludeEvaluators(Rating rating, Collection<Account> accountToRemove,
                                  Collection<Account> accountToAdd);


    /**
     * Adds the given participant DTOs to the rating.
     */
    void addParticipants(AbstractRating abstractRating, Collection<ParticipantDTO> newParticipants);


    /**
     * Copy participants from template to  {@link AbstractRating} using role mapping
     */
    void copyParticipantsFromTemplateAndSaveToDb(AbstractRating abstractRating);

    /**
     * Copy participants from source {@link AbstractRating} to target {@link AbstractRating} using role mapping
     */
    void copyParticipantsFromAbstractRatingAndSaveToDb(AbstractRating sourceObject, AbstractRating targetObject, boolean cleanupOldTargetData);

    /**
     * Filter participants with roleToFind
     */
    List<ParticipantDTO> findParticipantsByRole(Rating rating, EvaRatingParticipantRole roleToFind);


    /**
     * Suggested participants for  {@link AbstractRating}
     */
    List<ParticipantDTO> getSuggestedParticipants(AbstractRating object);


    /**
     * Suggestion source used by EvaConfigParticipantConfigurationAdapter; it takes any
     * participant-supporting object, not only ratings.
     */
    List<ParticipantDTO> getSuggestedConfigObjectParticipants(IParticipantsSupport sourceObject);

}
