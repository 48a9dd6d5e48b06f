/*
 * Audited notification template entity with discriminator EVA, typed to EVANotificationBundle and
 * EVAMultilanguageString. It overrides its four text getters only to place the mapping on them,
 * and each body returns the inherited value. Each getter is a many-to-one to an
 * EVAMultilanguageString row, fetched eagerly by a join. Each cascades persist, save-update and
 * delete, so the multilanguage texts are stored with the template and deleted when it is deleted.
 */
package com.dradenor.suite.modules.rating.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.rating.domain.EVAMultilanguageString;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("EVA")
@XGOEntity(name = "evaNotificationTemplate", keyAttributeString = "[title]")
public class EVANotificationTemplate extends NotificationTemplate<EVANotificationBundle, EVAMultilanguageString> implements IEVANotificationTBProtectedObject {

    /**
     * Property access makes Hibernate read and write the title through the accessors instead of a
     * field; the join column is TITLE.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "TITLE")
    @Attribute
    public EVAMultilanguageString getTitle() {
        return super.getTitle();
    }

    /**
     * Same mapping as the title, joined on ml_subject.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_subject")
    @Attribute
    public EVAMultilanguageString getSubject() {
        return super.getSubject();
    }

    /**
     * Joined on ml_short_text; deleting the template also deletes this string row.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_short_text")
    @Attribute
    public EVAMultilanguageString getShortText() {
        return super.getShortText();
    }

    /**
     * Joined on ml_long_text, with the same eager join fetch and cascades as the other texts.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_long_text")
    @Attribute
    public EVAMultilanguageString getLongText() {
        return super.getLongText();
    }
}
