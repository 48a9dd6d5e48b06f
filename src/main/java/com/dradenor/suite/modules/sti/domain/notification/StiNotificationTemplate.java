/*
 * Maps the four multilingual text parts of a kernel notification template (title, subject, short
 * text and long text) onto columns of this module's template rows, stored under discriminator
 * "STI". Each getter only returns the inherited value. The annotations on the getter make the
 * persistence layer read and write the property through it, so the mapping is declared here while
 * the state stays in the superclass. Each text is a separate StiMultilanguageString row that is
 * loaded eagerly with a join and is persisted, saved and deleted along with the template.
 */
package com.dradenor.suite.modules.sti.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.sti.domain.StiMultilanguageString;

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

/**
 * Notification template for Strategic Importance Module.
 */
@Audited
@Entity
@XGOEntity(name = "stiNotificationTemplate", keyAttributeString="[title]")
@DiscriminatorValue(value = "STI")
public class StiNotificationTemplate extends NotificationTemplate<StiNotificationBundle, StiMultilanguageString> implements IStiNotificationTBProtectedObject {

    /**
     * Property access makes Hibernate go through this getter and its setter rather than a field.
     * The title column is named TITLE, while the other three columns use an ml_ prefix.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "TITLE")
    @Attribute
    public StiMultilanguageString getTitle() {
        return super.getTitle();
    }

    /**
     * The DELETE cascade removes the subject text together with the template. If one
     * StiMultilanguageString instance is shared by two templates, deleting one template deletes
     * the text the other still points to.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_subject")
    @Attribute
    public StiMultilanguageString getSubject() {
        return super.getSubject();
    }

    /**
     * This has the same mapping as the subject, joined on ml_short_text. The cascade means that
     * saving the template also saves a new short text that has not been persisted yet.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_short_text")
    @Attribute
    public StiMultilanguageString getShortText() {
        return super.getShortText();
    }

    /**
     * This has the same mapping as the subject, joined on ml_long_text. Being EAGER with JOIN, all
     * four texts come back in the query that loads the template.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_long_text")
    @Attribute
    public StiMultilanguageString getLongText() {
        return super.getLongText();
    }
}
