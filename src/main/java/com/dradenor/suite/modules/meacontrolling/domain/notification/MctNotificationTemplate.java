/*
 * Audited JPA entity for the MCT variant of the kernel notification template, stored under
 * discriminator value MCT and typed to MctNotificationBundle and MctMultilanguageString. Each of
 * the four text getters overrides the inherited one only to carry mapping metadata. Each returns
 * the superclass value unchanged, while its annotations map the value as an eagerly join-fetched
 * many-to-one MctMultilanguageString in its own column. Persist, save-update and delete cascade
 * from the template to those strings.
 */
package com.dradenor.suite.modules.meacontrolling.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.meacontrolling.domain.MctMultilanguageString;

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
@DiscriminatorValue("MCT")
@XGOEntity(name = "mctNotificationTemplate", keyAttributeString = "[title]")
public class MctNotificationTemplate extends
        NotificationTemplate<MctNotificationBundle, MctMultilanguageString>implements IMctNotificationTBProtectedObject {

    /**
     * Property access makes the persistence layer read and write the title through this getter
     * rather than a field; the title is also the key attribute named in the XGOEntity annotation.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
    @JoinColumn(name = "TITLE")
    @Attribute
    public MctMultilanguageString getTitle() {
        return super.getTitle();
    }

    /**
     * Same mapping as the title, joined through column ml_subject; because of the DELETE cascade,
     * deleting the template also deletes the linked string.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
    @JoinColumn(name = "ml_subject")
    @Attribute
    public MctMultilanguageString getSubject() {
        return super.getSubject();
    }

    /**
     * Same mapping again, joined through column ml_short_text.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
    @JoinColumn(name = "ml_short_text")
    @Attribute
    public MctMultilanguageString getShortText() {
        return super.getShortText();
    }

    /**
     * Same mapping again, joined through column ml_long_text.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
    @JoinColumn(name = "ml_long_text")
    @Attribute
    public MctMultilanguageString getLongText() {
        return super.getLongText();
    }
}
