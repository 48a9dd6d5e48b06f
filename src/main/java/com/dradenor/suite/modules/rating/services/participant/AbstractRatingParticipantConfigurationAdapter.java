/*
 * Tunes the participant screen configuration for rating objects and supplies suggested
 * participants for copying. adaptConfiguration accepts only AbstractRating instances. When the
 * rating has an evaluation template, it sets the evaluator and viewer scopes from the template
 * type, drops the coordinator role when the template's workflow is not coordinable, and makes the
 * releaser role read-only when the template does not allow adjusting releasers. In every case it
 * installs a restriction that limits external account selection to the rating's supplier. The
 * copier delegates to EvaParticipantsService.
 */
package com.dradenor.suite.modules.rating.services.participant;

import com.google.common.base.Preconditions;
import com.dradenor.suite.kernel.hibernate.criteria.INewCriteriaBuilder;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.modules.account.datasource.PersonRestrictionCallbackForPersonAndAccountEntities;
import com.dradenor.suite.modules.followup.ParticipantDTO;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantRoleDefinition;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfiguration;
import com.dradenor.suite.modules.participant.decomposed.configuration.ParticipantsConfigurationAdapter;
import com.dradenor.suite.modules.participant.decomposed.domain.IParticipantsSupport;
import com.dradenor.suite.modules.participant.decomposed.service.IParticipantStoreStatelessService;
import com.dradenor.suite.modules.rating.domain.participants.EvaRatingParticipantRole;
import com.dradenor.suite.modules.rating.domain.process.rating.AbstractRating;
import com.dradenor.suite.modules.rating.services.WorkflowUtil;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Common participants configuration adapter for {@link AbstractRating}
 *
 */
public class AbstractRatingParticipantConfigurationAdapter implements ParticipantsConfigurationAdapter {

    @Autowired
    private WorkflowUtil workflowUtil;

    @Autowired
    private IParticipantStoreStatelessService participantStoreStatelessService;

    @Autowired
    private EvaParticipantsService evaParticipantsService;


    @Override
    public void adaptConfiguration(IParticipantsSupport object, ParticipantsConfiguration config) {
        // A null or non-rating object fails this check with IllegalArgumentException before any
        // configuration change.
        Preconditions.checkArgument(object instanceof AbstractRating);
        final AbstractRating rating = (AbstractRating) object;

        // Without a template the role definitions are left as they come; the three adapt steps
        // read the template and its type without null checks.
        if (rating.getEvaluationTemplate() != null) {
            adaptEvaluators(rating, config);
            adaptCoordinators(rating, config);
            adaptReleasers(rating, config);
        }

        //restrict accounts for selection to the rating's supplier
        config.setExternalUserSingleSelectRestriction(new PersonRestrictionCallbackForPersonAndAccountEntities() {

            // The supplier filter is added straight onto the passed criteria, and the returned
            // conjunction adds no further condition; with no supplier, selection is not narrowed.
            protected Criterion createCriteriaByPerson(Criteria criteria) {
                if (rating.getSupplier() != null) {
                    criteria.add(Restrictions.eq("supplier.id", rating.getSupplier().getId()));
                }
                return AdvancedRestrictions.conjunction();
            }

            // Same supplier filter for the criteria-builder path, so both query styles restrict
            // the same way.
            protected void applyRestrictionByPerson(INewCriteriaBuilder criteriaBuilder) {
                if (rating.getSupplier() != null) {
                    criteriaBuilder.add(AdvancedRestrictions.eq("supplier.id", rating.getSupplier().getId()));
                }
            }
        });
    }


    private void adaptEvaluators(AbstractRating rating, ParticipantsConfiguration config) {
        // Both definitions are dereferenced below, so the configuration must contain the EVALUATOR
        // and VIEWER roles.
        ParticipantRoleDefinition evaluatorRoleDefinition = config.findRoleDefinition(EvaRatingParticipantRole.EVALUATOR);
        ParticipantRoleDefinition viewerRoleDefinition = config.findRoleDefinition(EvaRatingParticipantRole.VIEWER);
        // Internal mode turns off external participants and limits both roles to internal users;
        // otherwise evaluators are external only while viewers may be either.
        if (rating.getEvaluationTemplate().getType().isInternalEvaluatorsMode()) {
            //hide 'external user' buttons for evaluator role
            config.setExternalParticipantsSupported(false);
            //  hide 'external user' buttons for viewer role
            evaluatorRoleDefinition.setScope(ParticipantRoleDefinition.Scope.INTERNAL);
            viewerRoleDefinition.setScope(ParticipantRoleDefinition.Scope.INTERNAL);
        } else {
            //show 'external user' buttons for evaluator & viewer role
            config.setExternalParticipantsSupported(true);
            evaluatorRoleDefinition.setScope(ParticipantRoleDefinition.Scope.EXTERNAL);
            viewerRoleDefinition.setScope(ParticipantRoleDefinition.Scope.BOTH);
        }
    }

    private void adaptCoordinators(AbstractRating rating, ParticipantsConfiguration config) {

        boolean isCoordinatorVisible = workflowUtil.isCoordinable(rating.getEvaluationTemplate().getType().getWorkflow());
        if (!isCoordinatorVisible) {
            // A filtered copy replaces the definitions instead of removing the coordinator role
            // from the list while iterating it.
            List<ParticipantRoleDefinition> definitions = new ArrayList<ParticipantRoleDefinition>();
            for (ParticipantRoleDefinition roleDefinition : config.getDefinitions()) {
                if (!EvaRatingParticipantRole.COORDINATOR.equals(roleDefinition.getRole())) { //skip this
                    definitions.add(roleDefinition);
                }
            }
            config.setDefinitions(definitions);
        }
    }

    private void adaptReleasers(AbstractRating rating, ParticipantsConfiguration config) {
        // The releaser role becomes read-only when the template returns false from
        // isReleasersMayBeAdjusted; when it returns true the role is left unchanged.
        boolean isReadOnly = rating.getEvaluationTemplate().isReleasersMayBeAdjusted();
        if (!isReadOnly) {
            ParticipantRoleDefinition releaserRoleDefinition = config.findRoleDefinition(EvaRatingParticipantRole.RELEASER);
            releaserRoleDefinition.setReadOnly(true);
        }
    }


    public ParticipantsConfiguration.ParticipantsCopier suggestParticipantsCopier() {
        return new ParticipantsConfiguration.ParticipantsCopier() {

            public List<ParticipantDTO> suggestParticipant(IParticipantsSupport sourceObject) {
                // The source object is cast to AbstractRating, so the copier works only for
                // ratings.
                return evaParticipantsService.getSuggestedParticipants((AbstractRating) sourceObject);
            }
        };
    }

}
