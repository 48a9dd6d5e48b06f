/*
 * Audited entity stored in UI_LANGUAGE. Each row links a Language to one
 * UIContentTypeLanguageAggregator and records whether it is active, whether it is active for
 * users, and when the active flag last changed. It declares the same fields as
 * AbstractContentTypeModuleLanguage directly rather than extending it, and adds the aggregator
 * link.
 */
package com.dradenor.suite.modules.language.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.domain.Language;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.ForeignKey;
import org.hibernate.envers.Audited;

@Audited
@Entity
@Table(name = "UI_LANGUAGE")
@RelatedEntity(name = "uiContentTypeLanguage", XGOClass = UIContentTypeLanguageAggregator.class)
public class UIContentTypeLanguage extends DomainObjectVersionable implements IContentTypeLanguage<UIContentTypeLanguageAggregator> {

    @ManyToOne
    @JoinColumn(name = "L_ID")
    @ForeignKey(name = "FKUILANGUAGELANG")
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Language language;

    @Column(name = "ISACTIVE")
    private boolean active;

    /**
     * Owning side of the aggregator's contentTypeLanguages set, whose mappedBy names this field,
     * so renaming the field breaks that mapping. The column is non-null, so the aggregator must be
     * set before a row is flushed, and adding a row to the set alone does not write this column.
     */
    @ManyToOne
    @JoinColumn(name = "CONTENT_TYPE_LANGUAGE_AGG_id", nullable = false)
    private UIContentTypeLanguageAggregator uiContentTypeLanguageAggregator;

    @Column(name = "ISACTIVE_FOR_USER")
    private boolean activeForUsers;

    /**
     * Starts as the construction time; in this class only setActive replaces it.
     */
    @Column(name = "ACTIVE_DATE")
    @Temporal(TemporalType.TIMESTAMP)
    @TransientField
    private Date activeDate = new Date();

    public UIContentTypeLanguage() {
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
     * Restamps activeDate on every call, even when the flag is unchanged.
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

    @Override
    public UIContentTypeLanguageAggregator getContentTypeLanguageAggregator() {
        return uiContentTypeLanguageAggregator;
    }

    @Override
    public void setContentTypeLanguageAggregator(UIContentTypeLanguageAggregator uiContentTypeLanguageAggregator) {
        this.uiContentTypeLanguageAggregator = uiContentTypeLanguageAggregator;
    }

    @Override
    public Date getActiveDate() {
        return DateUtil.safeCopy(activeDate);
    }
}
