/*
 * Audited entity for system notification templates, stored under discriminator SY and keyed by
 * title, mapping its four multilingual text parts. Each getter only returns the superclass value,
 * but property access lets the getter carry the mapping. That mapping is an eagerly join-fetched
 * many-to-one to a UIMultilanguageString, with persist, save-update and delete cascaded. Saving a
 * template therefore saves its texts, and deleting it deletes them. The four mappings differ only
 * in their join column.
 */
package com.dradenor.suite.modules.account.domain;

import com.dradenor.suite.kernel.domain.UIMultilanguageString;
import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.notifications.ISystemNotificationTBProtectedObject;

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
@DiscriminatorValue("SY")
@XGOEntity(name = "systemNotificationTemplate", keyAttributeString = "[title]")
public class SystemNotificationTemplate    extends NotificationTemplate<SystemNotificationBundle, UIMultilanguageString> 
                                           implements ISystemNotificationTBProtectedObject {

    /**
     * Title text, joined through the TITLE column.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "TITLE")
    @Attribute
    public UIMultilanguageString getTitle() {
        // The state stays in the superclass; Hibernate reads it through this overridden getter.
        return super.getTitle();
    }

    /**
     * Subject text, joined through ml_subject.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_subject")
    @Attribute
    public UIMultilanguageString getSubject() {
        return super.getSubject();
    }

    /**
     * Short text, joined through ml_short_text.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_short_text")
    @Attribute
    public UIMultilanguageString getShortText() {
        return super.getShortText();
    }

    /**
     * Long text, joined through ml_long_text; it is fetched in the same join query as the template
     * rather than lazily.
     */
    @Override
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @JoinColumn(name = "ml_long_text")
    @Attribute
    public UIMultilanguageString getLongText() {
        return super.getLongText();
    }
}
