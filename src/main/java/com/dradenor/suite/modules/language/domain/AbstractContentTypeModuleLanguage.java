/*
 * Mapped superclass for content-type language rows: subclasses get the language link, the two
 * activity flags and the activation timestamp as columns of their own tables. Changing the active
 * flag also restamps activeDate, but the user-activity flag does not. Being abstract, it leaves
 * the aggregator getter and setter of IContentTypeLanguage to concrete subclasses.
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.envers.Audited;

@Audited
@MappedSuperclass
public abstract class AbstractContentTypeModuleLanguage<CTLA extends AbstractContentTypeLanguageAggregator> extends DomainObjectVersionable implements IContentTypeLanguage<CTLA> {

    /**
     * Loaded eagerly through a separate SELECT rather than a join.
     */
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name = "L_ID")
    @Fetch(FetchMode.SELECT)
    @ForeignKey(name = "FKQNRLANGLANG")
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Language language;

    @Column(name = "ISACTIVE")
    private boolean active;

    @Column(name = "ISACTIVE_FOR_USER")
    private boolean activeForUsers;

    /**
     * Starts as the construction time; in this class only setActive replaces it.
     */
    @Column(name = "ACTIVE_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    @TransientField
    private Date activeDate = new Date();

    public AbstractContentTypeModuleLanguage() {
    }

    public AbstractContentTypeModuleLanguage(Long id) {
        super(id);
    }

    @Override
    public Language getLanguage() {
        return language;
    }

    @Override
    public void setLanguage(Language language) {
        this.language = language;
    }

    @Override
    public boolean isActive() {
        return active;
    }

    /**
     * Stamps activeDate with the current time on every call, even when the flag keeps its value.
     */
    @Override
    public void setActive(boolean active) {
        this.active = active;
        this.activeDate = new Date();
    }

    @Override
    public boolean isActiveForUsers() {
        return activeForUsers;
    }

    @Override
    public void setActiveForUsers(boolean activeForUsers) {
        this.activeForUsers = activeForUsers;
    }

    /**
     * Returns the result of DateUtil.safeCopy instead of the field itself.
     */
    @Override
    public Date getActiveDate() {
        return DateUtil.safeCopy(activeDate);
    }

}
