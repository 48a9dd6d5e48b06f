/*
 * Extends Hibernate's DetachedCriteria so that each sub-criteria knows its parent and a dotted
 * association path starting from the root alias. The root holds one flat list of every
 * sub-criteria in its tree, and createCriteria consults it first, so asking again for the same
 * full path returns the existing node instead of adding a second join.
 */
package com.dradenor.suite.kernel.hibernate.criteria;

import com.google.common.base.Preconditions;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.Criteria;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.impl.CriteriaImpl;

public class SLMDetachedCriteria extends DetachedCriteria {

    /**
     * Shared by the root and all its sub-criteria, while criteria is this node's own Criteria,
     * which for a root is impl itself.
     */
    private final CriteriaImpl impl;
    private final Criteria criteria;

    private SLMDetachedCriteria parentCriteria;
    private List<SLMDetachedCriteria> childrenCriterias = new ArrayList<SLMDetachedCriteria>();
    private String fullAssociationPath;

    private SLMDetachedCriteria(final SLMDetachedCriteria parentCriteria, final CriteriaImpl impl,
            final Criteria criteria, final String fullAssociationPath) {
        super(impl, criteria);
        this.impl = impl;
        this.criteria = criteria;
        this.parentCriteria = parentCriteria;
        // A root falls back to its alias as its path, which then prefixes its children's paths.
        this.fullAssociationPath = fullAssociationPath == null ? criteria.getAlias() : fullAssociationPath;
    }

    protected SLMDetachedCriteria(final CriteriaImpl impl, final Criteria criteria) {
        this(null, impl, criteria, null);
    }

    protected SLMDetachedCriteria(final CriteriaImpl impl) {
        this(null, impl, impl, null);
    }

    public static SLMDetachedCriteria forEntityName_2(String entityName) {
        return new SLMDetachedCriteria(new CriteriaImpl(entityName, null));
    }

    public static SLMDetachedCriteria forEntityName_3(String entityName, String alias) {
        return new SLMDetachedCriteria(new CriteriaImpl(entityName, alias, null));
    }

    @Override
    public SLMDetachedCriteria createCriteria(String associationPath) {
        return createCriteria(associationPath, null);
    }

    @Override
    public SLMDetachedCriteria createCriteria(String associationPath, String alias) {
        return createCriteria(associationPath, alias, 1);
    }

    @Override
    public SLMDetachedCriteria createCriteria(String associationPath, int joinType) {
        return createCriteria(associationPath, null, joinType, null);
    }

    @Override
    public SLMDetachedCriteria createCriteria(String associationPath, String alias, int joinType) {
        return createCriteria(associationPath, alias, joinType, null);
    }

    @Override
    public SLMDetachedCriteria createCriteria(String associationPath, String alias, int joinType, Criterion withClause) {
        Preconditions.checkNotNull(associationPath);
        String fullAssociationPath = associationPath;
        // A path already starting with this criteria's alias (or, without an alias, its full path) and a dot
        // is kept as given; otherwise that prefix is put in front, so "item" under alias "o" becomes "o.item".
        String prefix = criteria.getAlias() != null ? criteria.getAlias() : this.fullAssociationPath;
        if (!associationPath.startsWith(prefix + ".")) { // add partial prefix only when its not full one,already
            // fixed path
            fullAssociationPath = prefix + "." + associationPath;
        }
        // search in other subtree for criteria is already created, and return
        // reference to it
        for (SLMDetachedCriteria rootChildren : getRootCriteria().childrenCriterias) {
            if (rootChildren.fullAssociationPath.equals(fullAssociationPath)) {
                return rootChildren;
            }
        }
        // create new one criteria
        SLMDetachedCriteria newCriteria = new SLMDetachedCriteria(this, impl, criteria.createCriteria(associationPath, alias,
                joinType, withClause), fullAssociationPath);
        // Registered at the root, not at this node, so any later lookup in the tree finds it.
        getRootCriteria().childrenCriterias.add(newCriteria);
        return newCriteria;
    }

    public CriteriaImpl getImpl() {
        return impl;
    }

    public Criteria getCriteria() {
        return criteria;
    }

    public SLMDetachedCriteria getRootCriteria() {
        if (parentCriteria == null) {
            return this;
        }
        // Climbs parent links until reaching the node without a parent.
        return parentCriteria.getRootCriteria();
    }

    public String getFullAssociationPath() {
        return fullAssociationPath;
    }

    /**
     * These hide DetachedCriteria's static factories of the same signature and return
     * SLMDetachedCriteria instances instead.
     */
    public static DetachedCriteria forEntityName(String entityName, String alias) {
        return forEntityName_3(entityName, alias);
    }

    public static DetachedCriteria forEntityName(String entityName) {
        return forEntityName_2(entityName);
    }

}
