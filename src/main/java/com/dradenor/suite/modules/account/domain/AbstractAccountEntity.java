/*
 * Audited mapped superclass shared by accounts and account groups. It keeps their comments in
 * memory only and requires each subclass to supply its permission set and whether it is internal.
 * External is defined as the opposite of internal.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.comment.ICommentable;
import com.dradenor.suite.modules.comment.domain.Comment;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;

import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public abstract class AbstractAccountEntity extends BasicEntity implements ICommentable {

    /**
     * Both transient markers keep comments out of the entity's own row. Whatever fills this set
     * lives outside this class.
     */
    @Transient
    @TransientField
    private Set<Comment> comments = new HashSet<Comment>();

    /**
     * Raw Set: Account and AccountGroup both return a Set of Permission.
     */
    public abstract Set getPermissions();

    protected AbstractAccountEntity() {
    }

    protected AbstractAccountEntity(Long id) {
        super(id);
    }

    @Override
    public Set<Comment> getComments() {
        return comments;
    }

    @Override
    public void setComments(Set<Comment> comments) {
        this.comments = comments;
    }

    @Override
    public AbstractAccountEntity copy() {
        // Only narrows the result of BasicEntity.copy() to this type. Subclasses add their own
        // field handling on top.
        AbstractAccountEntity copy = (AbstractAccountEntity) super.copy();
        return copy;
    }

    public abstract boolean isInternal();

    /**
     * Final, so no subclass can make an entity both internal and external.
     */
    public final boolean isExternal() {
        return !isInternal();
    }

    /**
     * The default is true. Subclasses may override it.
     */
    public boolean isActual() {
        return true;
    }
}
