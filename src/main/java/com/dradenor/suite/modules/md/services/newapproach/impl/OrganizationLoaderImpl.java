/*
 * Answers hierarchy questions about organizations with criteria queries run through the inherited
 * DAO. The two existence checks turn an organization set into IDs and count matching
 * HOrganizationEx rows with a row-count projection. The tree walkers query Organization by its
 * parent reference and recurse with one query per visited node to gather descendants or ancestors.
 */
package com.dradenor.suite.modules.md.services.newapproach.impl;

import com.dradenor.suite.kernel.hibernate.hql.AdvancedRestrictions;
import com.dradenor.suite.kernel.services.newapproach.impl.HierarchicalDOLoader;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.md.domain.hierarchical.HOrganizationEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;

/**
 * Implements additional methods to load organizations from a hierarchical structure.
 */
@Configurable
@SuppressWarnings("unchecked")
public class OrganizationLoaderImpl extends HierarchicalDOLoader {

    @Autowired
    private HibernateTemplate hibernateTemplate;

    public OrganizationLoaderImpl() {
        super(Organization.class);
    }

    @Transactional(readOnly = true)
    public boolean isOrganizationExistInChildren(Set<Organization> orgParentSet,
                                                 Organization personOrg) {
        // Duplicate IDs collapse here; the set is matched against the parentId column.
        Set<Long> longSet = createIDSet(orgParentSet);
        DetachedCriteria criteria = DetachedCriteria.forClass(HOrganizationEx.class);
        criteria.add(AdvancedRestrictions.in("parentId", longSet));
        // Example: parents {10, 20} and person 35 match a row with id 35 and parentId 20, giving a
        // count of 1.
        criteria.add(Restrictions.idEq(personOrg.getId()));
        criteria.setProjection(Projections.rowCount());

        List<Long> result = getDAO().findByCriteria(criteria);
        // A row-count projection yields a single-element list, so get(0) holds the count and any
        // count of one or more means true.
        return (result.get(0) >= 1) ? true : false;
    }

    @Transactional(readOnly = true)
    public boolean isOrganizationExistInParent(Set<Organization> orgParentSet,
                                               Organization personOrg) {
        Set<Long> longSet = createIDSet(orgParentSet);
        DetachedCriteria criteria = DetachedCriteria.forClass(HOrganizationEx.class);
        // The roles are reversed from the children check: the set's IDs are matched against id,
        // and the person's ID against parentId.
        criteria.add(AdvancedRestrictions.in("id", longSet));
        criteria.add(Restrictions.eq("parentId", personOrg.getId()));
        criteria.setProjection(Projections.rowCount());

        List<Long> result = getDAO().findByCriteria(criteria);
        // True when at least one organization in the set has the person's organization as its
        // parentId.
        return (result.get(0) >= 1) ? true : false;
    }

    private Set<Long> createIDSet(Set<Organization> organizations) {
        // An empty input yields an empty set, and equal IDs are stored once.
        Set<Long> idSet = new HashSet<Long>();
        for (Organization organization : organizations) {
            idSet.add(organization.getId());
        }
        return idSet;
    }

    /**
     * Returns all children of a given organization.
     *
     * @param org - parent of the children.
     * @return the list of children
     */
    public List<Organization> getChildren(Organization org) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Organization.class);
        criteria.add(Restrictions.eq("parent", org));
        List<Organization> children = new ArrayList<Organization>();
        // Only one level is loaded per call; deeper levels come from the recursion below.
        List<Organization> directChildren = getDAO().findByCriteria(criteria);
        children.addAll(directChildren);
        // for each direct children we add their own children
        for (Organization directChild : directChildren) {
            // Depth-first: with A over B and C, and B over D, getChildren(A) returns [B, C, D]. It
            // terminates only if the parent links contain no cycle.
            children.addAll(getChildren(directChild));
        }
        return children;
    }

    /**
     * Returns the direct children of a given organization.
     *
     * @param org - parent of the children.
     * @return the list of children
     */
    public List<Organization> getDirectChildren(Organization org) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Organization.class);
        criteria.add(Restrictions.eq("parent", org));
        // A single query with no recursion, unlike getChildren.
        return getDAO().findByCriteria(criteria);
    }

    /**
     * Returns all the parents of a given organization.
     *
     * @param org - the org for which we need the parents
     * @return the list of parents
     */
    public List<Organization> getParents(Organization org) {
        DetachedCriteria criteria = DetachedCriteria.forClass(Organization.class);
        // Projects the parent reference, so the query returns parent organizations rather than org
        // itself.
        criteria.setProjection(Projections.property("parent"));
        criteria.add(Restrictions.isNotNull("parent"));
        // Filtering by ID gives at most one row, and isNotNull drops it when org is top level,
        // which ends the recursion.
        criteria.add(Restrictions.idEq(org.getId()));
        List<Organization> parents = new ArrayList<Organization>();
        List<Organization> directParents = getDAO().findByCriteria(criteria);
        parents.addAll(directParents);
        for (Organization directParent : directParents) {
            // Climbs one level per call, nearest first: for D under B under A, getParents(D)
            // returns [B, A].
            parents.addAll(getParents(directParent));
        }
        return parents;
    }

    /**
     * Returns all top level organizations.
     *
     * @return the list of top level organizations.
     */
    public List<Organization> getTopLevelOrg() {
        DetachedCriteria criteria = DetachedCriteria.forClass(Organization.class);
        // Top-level organizations are those whose parent reference is null.
        criteria.add(Restrictions.isNull("parent"));
        return getDAO().findByCriteria(criteria);
    }
}
