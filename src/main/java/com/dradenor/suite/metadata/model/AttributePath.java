/*
 * Describes a path from a root entity through an ordered chain of relations to a final attribute.
 * Callers set the root and the attribute, then append relations in traversal order with
 * addRelation. The path helpers read that order back, so the order of the appends defines the
 * path.
 */
package com.dradenor.suite.metadata.model;

import com.dradenor.suite.metadata.model.newapproach.IAttribute;
import com.dradenor.suite.metadata.model.newapproach.IEntity;
import com.dradenor.suite.metadata.model.newapproach.IRelation;
import com.dradenor.suite.metadata.model.newapproach.util.MetadataUtil;

import java.util.LinkedList;
import java.util.List;

public class AttributePath {

    IAttribute attribute;
    IEntity root;

    public void addRelation(IRelation relation) {
        relations.add(relation);
    }

    /**
     * Returns null instead of throwing when the path has no relations.
     */
    public IRelation findLast() {
        if (relations.isEmpty()) {
            return null;
        }
        return relations.get(relations.size() - 1);
    }

    public IEntity getRoot() {
        return root;
    }

    public void setRoot(IEntity root) {
        this.root = root;
    }

    public void setAttribute(IAttribute attr) {
        this.attribute = attr;
    }

    public IAttribute getAttribute() {
        return this.attribute;
    }

    /**
     * Returns the internal list itself, so changes made by callers alter this path.
     */
    public List<IRelation> getRelations() {
        return this.relations;
    }

    List<IRelation> relations = new LinkedList<IRelation>();

    /**
     * With no relations, the attribute belongs directly to the root entity.
     */
    public boolean isSimplePath() {
        if (this.relations.size() == 0) {
            return true;
        }
        return false;
    }

    /** True when the path ends on a relation rather than a plain attribute. */
    public boolean isMappedToComplexObject() {
        return MetadataUtil.isPathMappedToComplexObject(this);
    }

    public String toString() {
        return this.attribute != null ? this.attribute.getName() : "null";
    }

    public String findPathForRelation(IRelation lm) {
        return findAbstractPathForRelation(lm, '.');
    }

    /**
     * Joins relation names with the delimiter, up to and including lm; for relations a, b, c, with
     * lm being b and the delimiter '.', the result is "a.b". Throws IllegalArgumentException when
     * lm is not on this path.
     */
    protected String findAbstractPathForRelation(IRelation lm, final char pathdelimiter) {
        if (!relations.contains(lm)) {
            throw new IllegalArgumentException("Invalid relation parameter");
        }
        StringBuffer path = new StringBuffer();
        IRelation  tlm = null;
        for(int i = 0;i<relations.size();i++) {
            tlm = relations.get(i);
            path.append(tlm.getName());
            if (lm.equals(tlm)) {
                return path.toString();
            } else {
                path.append(pathdelimiter);
            }
        }
        throw new IllegalStateException();
    }

}
