/*
 * Computes, for the current user, which PublishingDetails value applies to each rating whose id is
 * in the TempTransactionalId table, and caches the map per thread until the current transaction
 * completes. The visibility rules run as separate queries in a fixed order, and each query
 * projects the rating id and one visibility property of the rating's template type.
 * addRatingDetail never overwrites an entry, so the first rule that matches a rating decides its
 * value. A final catch-all query gives every remaining rating PublishingDetails.NOTHING.
 * setHibernateTemplate must be called before any lookup, and a lookup needs a current Hibernate
 * session.
 */
package com.dradenor.suite.modules.rating.hibernate.datasource.projection;

import com.dradenor.suite.kernel.domain.TempTransactionalId;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedProjections;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.hibernate.hql.AdvancedSubqueries;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.StringUtil;
import com.dradenor.suite.modules.account.domain.ExternalAccountGroup;
import com.dradenor.suite.modules.account.domain.InternalAccountGroup;
import com.dradenor.suite.modules.account.permission.HiddenLabel;
import com.dradenor.suite.modules.md.domain.hierarchical.HOrganizationEx;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.AccountParticipant;
import com.dradenor.suite.modules.participant.decomposed.domain.impl.GroupParticipant;
import com.dradenor.suite.modules.persons.domain.ExternalPerson;
import com.dradenor.suite.modules.persons.domain.InternalPerson;
import com.dradenor.suite.modules.persons.domain.Person;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetails;
import com.dradenor.suite.modules.rating.domain.process.PublishingDetailsOrganizationScope;
import com.dradenor.suite.modules.rating.domain.process.rating.Rating;
import com.dradenor.suite.modules.rating.services.RatingServiceUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.action.AfterTransactionCompletionProcess;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projection;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.impl.SessionImpl;
import org.springframework.orm.hibernate3.HibernateTemplate;

public abstract class PublishingDetailsHelper {

    /**
     * Static template shared by every query here; it is null until setHibernateTemplate is called.
     */
    private static HibernateTemplate hibernateTemplate;

    /**
     * Per-thread cache of rating id to details, built on the first lookup in a transaction and
     * removed when that transaction completes.
     */
    private static final ThreadLocal<Map<Long, PublishingDetails>> currentUserPublishingDetails = new ThreadLocal<Map<Long, PublishingDetails>>();

    public static void setHibernateTemplate(HibernateTemplate hibernateTemplate) {
        PublishingDetailsHelper.hibernateTemplate = hibernateTemplate;
    }

    public static String getPublishingDetailsNothingString() {
        return HiddenLabel.getHiddenTranslation();
    }

    public static Map<Long, PublishingDetails> getCurrentUserPublishingDetails() {
        Map<Long, PublishingDetails> publishingDetailsMap = currentUserPublishingDetails.get();
        if (publishingDetailsMap != null) {
            return publishingDetailsMap;
        } else {
            publishingDetailsMap = getCurrentUserPublishingDetailsInternal();
            currentUserPublishingDetails.set(publishingDetailsMap);
            ((SessionImpl) hibernateTemplate.getSessionFactory().getCurrentSession()).getActionQueue().registerProcess(new AfterTransactionCompletionProcess() {

                @Override
                public void doAfterTransactionCompletion(boolean success, SessionImplementor session) {
                    currentUserPublishingDetails.remove();
                }
            });
            return publishingDetailsMap;
        }
    }

    /**
     * The order of the addRatingDetail calls sets precedence: participant rules first, then
     * organization scope or supplier, then the general user rule, then the NOTHING fallback.
     */
    private static Map<Long, PublishingDetails> getCurrentUserPublishingDetailsInternal() {
        Map<Long, PublishingDetails> publishingDetailsMap = new HashMap<>();

        Person currentPerson = CurrentUser.get().getPerson();
        DetachedCriteria ratingCriteria;
        if (CurrentUser.get().isInternal()) {
            //detail for internal participants
            ratingCriteria = getRatingCriteria("visibilityIntParticipants");
            // Matches ratings where the user is a participant directly by account or through a
            // group they belong to.
            ratingCriteria.add(AdvancedRestrictions.disjunction()
                    .add(AdvancedSubqueries.propertyIn("id", getAccountParticipantCriteria()))
                    .add(AdvancedSubqueries.propertyIn("id", getGroupParticipantCriteria())));
            addRatingDetail(ratingCriteria, publishingDetailsMap);
            //detail for internal users of scoped organizations
            if (currentPerson != null) {
                Long orgId = ((InternalPerson) currentPerson).getOrganization().getId();
                ratingCriteria = getRatingCriteria("visibilityIntUsersOfScopedOrgs");
                // Joins the rating's scope organizations, so a rating with several scope
                // organizations can match through any one of them.
                DetachedCriteria orgCriteria = ratingCriteria.createCriteria("scopeOrganizations", "org");
                // Path on the "type" alias created in getRatingCriteria, naming the type's
                // organization scope setting.
                String attributeWithAliasAlias = "type.visibilityOrganizationScope";
                //child organizations
                Criterion childCriterion = AdvancedSubqueries.propertyIn(
                    orgCriteria.getAlias() + ".id",
                    DetachedCriteria
                                    .forEntityName(HOrganizationEx.class.getName(), "child")
                                    .setProjection(AdvancedProjections.property("id"))
                                    .add(AdvancedRestrictions.eq("parentId", orgId)));
                //parent organizations
                Criterion parentCriterion = AdvancedSubqueries.propertyIn(
                    orgCriteria.getAlias() + ".id",
                    DetachedCriteria
                                    .forEntityName(HOrganizationEx.class.getName(), "parent")
                                    .setProjection(AdvancedProjections.property("parentId"))
                                    .add(AdvancedRestrictions.eq("id", orgId)));
                //child and parent organizations
                Criterion childAndParentCriterion = AdvancedRestrictions.disjunction().add(childCriterion).add(parentCriterion);
                // Matches when a scope organization is the user's own, or the scope is
                // ORGANIZATION_CHILDREN and it is the direct parent of the user's organization, or
                // ORGANIZATION_PARENT and it is a direct child, or ORGANIZATION_PARENT_CHILDREN
                // and it is either. Example: user organization 7 with parent 3, and a rating
                // scoped to 3 with ORGANIZATION_CHILDREN, matches through parentCriterion. Only
                // one level up or down is checked.
                ratingCriteria.add(AdvancedRestrictions.disjunction().add(AdvancedRestrictions.eq(orgCriteria.getAlias() + ".id", orgId)).add(
                    AdvancedRestrictions.conjunction().add(AdvancedRestrictions.eq(attributeWithAliasAlias, PublishingDetailsOrganizationScope.ORGANIZATION_CHILDREN)).add(
                        parentCriterion)).add(
                    AdvancedRestrictions.conjunction().add(AdvancedRestrictions.eq(attributeWithAliasAlias, PublishingDetailsOrganizationScope.ORGANIZATION_PARENT)).add(
                        childCriterion)).add(
                    AdvancedRestrictions.conjunction().add(AdvancedRestrictions.eq(attributeWithAliasAlias, PublishingDetailsOrganizationScope.ORGANIZATION_PARENT_CHILDREN)).add(
                        childAndParentCriterion)));
                addRatingDetail(ratingCriteria, publishingDetailsMap);
            }
            //detail for internal users
            ratingCriteria = getRatingCriteria("visibilityIntUsers");
            // No extra restriction: every remaining rating with an allowed status gets the type's
            // visibilityIntUsers value.
            addRatingDetail(ratingCriteria, publishingDetailsMap);
        } else {

            //detail for external participants
            ratingCriteria = getRatingCriteria("visibilityExtParticipants");
            ratingCriteria.add(AdvancedRestrictions.disjunction()
                    .add(AdvancedSubqueries.propertyIn("id", getAccountParticipantCriteria()))
                    .add(AdvancedSubqueries.propertyIn("id", getGroupParticipantCriteria())));
            addRatingDetail(ratingCriteria, publishingDetailsMap);
            // A user without a person gets no supplier rule; otherwise the person is cast to
            // ExternalPerson.
            if (currentPerson != null) {
                //detail for external users of the same supplier
                ratingCriteria = getRatingCriteria("visibilityExtUsers");
                // Keeps ratings whose supplier is the external person's own supplier.
                ratingCriteria.createCriteria("supplier")
                        .add(AdvancedRestrictions.idEq(((ExternalPerson) currentPerson).getSupplier().getId()));
                addRatingDetail(ratingCriteria, publishingDetailsMap);
            }
        }
        //all remaining ratings get no details
        ratingCriteria = getRatingCriteria(null);
        // A null property name makes getRatingCriteria project null, which addRatingDetail maps to
        // NOTHING, so every rating in the temporary id set ends up with an entry.
        addRatingDetail(ratingCriteria, publishingDetailsMap);
        return publishingDetailsMap;
    }

    @SuppressWarnings("unchecked")
    private static void addRatingDetail(DetachedCriteria detachedCriteria, Map<Long, PublishingDetails> publishingDetailsMap) {
        // Each row is [rating id, details]; the distinct projection makes repeated rows from the
        // organization join collapse.
        List<Object[]> list = (List<Object[]>) hibernateTemplate.findByCriteria(detachedCriteria);

        for (Object[] data : list) {
            Long ratingId = (Long) data[0];
            // A null details value is stored as NOTHING, and it still blocks later rules for that
            // rating.
            PublishingDetails publishingDetails = data[1] != null
                    ? (PublishingDetails) data[1] : PublishingDetails.NOTHING;
            // First write wins: a rating matched by the participant rule with value X and later by
            // the general user rule with value Y keeps X.
            if (!publishingDetailsMap.containsKey(ratingId)) {
                publishingDetailsMap.put(ratingId, publishingDetails);
            }
        }
    }

    /**
     * Base query shared by every rule: ratings whose id is in TempTransactionalId and whose status
     * is in the allowed result statuses, joined to the template and its type under the aliases
     * "template" and "type".
     */
    private static DetachedCriteria getRatingCriteria(String typeVisibilityPropertyName) {
        DetachedCriteria ratingCriteria = DetachedCriteria.forClass(Rating.class, "rating");
        DetachedCriteria templateCriteria = ratingCriteria.createCriteria("evaluationTemplate", "template");
        DetachedCriteria typeCriteria = templateCriteria.createCriteria("type", "type");
        ratingCriteria.add(AdvancedSubqueries.propertyIn("id", getTempTransactionalIdCriteria()));
        ratingCriteria.add(AdvancedRestrictions.in("status", RatingServiceUtil.getAllowedStatusesToShowResult()));
        Projection typeVisibilityProjection;
        // A blank or null name selects a constant null column instead of a type property, keeping
        // the two-column row shape that addRatingDetail expects.
        if (StringUtil.notNullOrBlank(typeVisibilityPropertyName)) {
            typeVisibilityProjection = AdvancedProjections.property(typeCriteria.getAlias() + "." + typeVisibilityPropertyName);
        } else {
            typeVisibilityProjection = AdvancedProjections.nullProjection();
        }
        ratingCriteria.setProjection(AdvancedProjections.distinct(AdvancedProjections.projectionList().add(AdvancedProjections.id()).add(typeVisibilityProjection)));
        return ratingCriteria;
    }

    private static DetachedCriteria getTempTransactionalIdCriteria() {
        // Id subquery over TempTransactionalId; every query here is limited to these ids.
        return DetachedCriteria.forClass(TempTransactionalId.class, "tempIds").setProjection(AdvancedProjections.id());
    }

    private static DetachedCriteria getAccountParticipantCriteria() {
        // Ids of ratings where the current user's account is an account participant, limited to
        // the temporary ids.
        return DetachedCriteria.forClass(AccountParticipant.class).setProjection(AdvancedProjections.property("dynamicReference.domainObjectId"))
                .add(AdvancedRestrictions.eq("dynamicReference.domainObjectClassName", Rating.class.getName()))
                .add(AdvancedSubqueries.propertyIn("dynamicReference.domainObjectId", getTempTransactionalIdCriteria()))
                .add(AdvancedRestrictions.eq("account", CurrentUser.get()));
    }

    private static DetachedCriteria getGroupParticipantCriteria() {
        // The group class depends on whether the current user is internal; groups are selected
        // when their accounts include the current user's id.
        DetachedCriteria groupCriteria = DetachedCriteria.forClass(
                CurrentUser.get().isInternal()
                        ? InternalAccountGroup.class : ExternalAccountGroup.class).setProjection(AdvancedProjections.id())
                .createCriteria("accounts").add(AdvancedRestrictions.idEq(CurrentUser.get().getId()));
        return DetachedCriteria.forClass(GroupParticipant.class)
                .setProjection(AdvancedProjections.property("dynamicReference.domainObjectId"))
                .add(AdvancedRestrictions.eq("dynamicReference.domainObjectClassName", Rating.class.getName()))
                .add(AdvancedSubqueries.propertyIn("dynamicReference.domainObjectId", getTempTransactionalIdCriteria()))
                .add(AdvancedSubqueries.propertyIn("group", groupCriteria));
    }

}
