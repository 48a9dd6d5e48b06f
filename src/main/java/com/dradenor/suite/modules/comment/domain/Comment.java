/*
 * Maps a free-text comment to the COMMENTS table. The comment refers to its owner only by the
 * owner's id held in doID, so any domain object can own comments without a join mapping.
 * CommentServiceImpl fills type with the owner's class name and account with the current user, and
 * copy() moves a comment to a new owner by id.
 */
package com.dradenor.suite.modules.comment.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.validation.constraints.NotNull;

import org.hibernate.validator.constraints.Length;

@Entity(name = "COMMENTS")
@RelatedEntity(name = "comment", XGOClass = void.class)
public class Comment extends DomainObjectVersionable
{

    /**
     * CommentServiceImpl stores the owning object's fully qualified class name here.
     */
    @Column(name = "c_type")
    private String type;

    @Column(name = "createdate", nullable = false)
    private Date createDate;

    @ManyToOne
    @JoinColumn(name = "fkcomaccount_id")
    @TransientField
    private Account account;

    @Column(name = "text", nullable = false)
    private String text;

    /**
     * Plain column holding the owner's id, not a foreign key; CommentServiceImpl queries comments
     * by this value.
     */
    @TransientField
    @Column(name = "DOID", scale = 0, precision = 10)
    private Long doID;

    @NotNull()
    public Date getCreateDate()
    {
        // Returns the result of DateUtil.safeCopy rather than the field itself.
        return DateUtil.safeCopy(createDate);
    }

    public String getType()
    {
        return type;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public void setCreateDate(final Date createDate)
    {
        this.createDate = createDate;
    }

    public Account getAccount()
    {
        return account;
    }

    public void setAccount(final Account account)
    {
        this.account = account;
    }

    /**
     * Bean validation rejects a null text or one longer than 4000 characters.
     */
    @NotNull()
    @Length(max = 4000)
    public String getText()
    {
        return text;
    }

    public void setText(final String text)
    {
        this.text = text;
    }

    @NotNull
    public Long getDoID()
    {
        return doID;
    }

    public void setDoID(Long doID)
    {
        this.doID = doID;
    }

    /**
     * Copies through the parent's copy(), then points the copy at the new owner's id, so owner
     * must not be null.
     */
    public Comment copy(IDomainObject owner)
    {
        Comment addressUsageCopy = (Comment) super.copy();
        addressUsageCopy.setDoID(owner.getId());
        return addressUsageCopy;
    }

    /**
     * Overridden only to carry the mapping: property access makes the persistence layer read and
     * write CHANGEDATE through this getter and its setter.
     */
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(value = AccessType.PROPERTY)
    @Override
    public Date getChangeDate()
    {
        return super.getChangeDate();
    }

}
