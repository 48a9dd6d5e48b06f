/*
 * Notification template entity for this module, stored with discriminator "CLA" and typed to
 * ClaNotificationBundle and ClaMultilanguageString. It overrides the four text getters only to
 * attach mappings, while the values still come from the superclass. Subject, short text, long text
 * and title are each a many-to-one link to a ClaMultilanguageString row, read eagerly with a join
 * and saved and deleted together with the template.
 */
package com.dradenor.suite.modules.cla.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.cla.domain.ClaMultilanguageString;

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
@DiscriminatorValue("CLA")
@XGOEntity(name = "claNotificationTemplate", keyAttributeString = "[title]")
public class ClaNotificationTemplate extends NotificationTemplate<ClaNotificationBundle, ClaMultilanguageString> implements IClaNotificationTBProtectedObject {

    /**
     * Property access makes Hibernate map this getter and read and write through the superclass
     * accessors. EAGER loading with a JOIN fetch brings the string in the same query as the
     * template, and the DELETE cascade removes the string when the template is deleted.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_subject")
    @Attribute
    public ClaMultilanguageString getSubject() {
        return super.getSubject();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_short_text")
    @Attribute
    public ClaMultilanguageString getShortText() {
        return super.getShortText();
    }

    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_long_text")
    @Attribute
    public ClaMultilanguageString getLongText() {
        return super.getLongText();
    }

    /**
     * Mapped like the other texts but to the TITLE column. Title is also the key attribute named
     * in XGOEntity.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "TITLE")
    @Attribute
    public ClaMultilanguageString getTitle() {
        return super.getTitle();
    }


}
