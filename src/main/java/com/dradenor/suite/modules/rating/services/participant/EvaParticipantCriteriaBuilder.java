/*
 * Adds a participant filter to a Hibernate query over ratings. addParticipantRestriction builds a
 * subquery over account participants of the Rating class for the given account, optionally limited
 * to some roles, and projects the referenced domain object IDs. The main query keeps only rows
 * whose ID is among those, so it returns ratings in which the account takes part.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.dradenor.suite.kernel.util.ParticipantsUtil;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;

/**
 * Factory for filtering search results by participants
 * using a subquery
 *
 */
public class EvaParticipantCriteriaBuilder {

    /**
     * Participants are matched by the exact class name stored in their dynamic reference, here the
     * Rating class name.
     */
    private static final String DOMAIN_OBJECT_CLASS_NAME = Rating.class.getName();


    public static void addParticipantRestriction(DetachedCriteria mainCriteria, Account account, EvaRatingParticipantRole... roles) {
        DetachedCriteria participantCriteria = DetachedCriteria.forClass(AccountParticipant.class, "accountParticipant");
        participantCriteria.add(Restrictions.eq("dynamicReference.domainObjectClassName", DOMAIN_OBJECT_CLASS_NAME));
        participantCriteria.add(Restrictions.eq("account", account));

        // A null roles array skips the role filter, so any role of the account matches; otherwise
        // a participant needs at least one of the given roles.
        if (roles != null) {
            Disjunction disjunction = Restrictions.disjunction();
            for (EvaRatingParticipantRole role : roles) {
                // Roles are compared in the string form produced by ParticipantsUtil, the same
                // form the role rows are queried in.
                disjunction.add(Restrictions.eq("role", ParticipantsUtil.convertParticipantRolesToStringPresentation(role)));
            }
            participantCriteria.createCriteria("roles").add(disjunction);
        }

        participantCriteria.setProjection(Projections.property("dynamicReference.domainObjectId"));
        // The main criteria must have an alias, since the ID property is addressed through it, for
        // example "rating.id" for alias "rating".
        mainCriteria.add(Subqueries.propertyIn(mainCriteria.getAlias() + ".id", participantCriteria));
    }
}
