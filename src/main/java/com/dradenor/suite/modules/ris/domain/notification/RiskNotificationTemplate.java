/*
 * The risk module's notification template, stored under discriminator RIS and audited, with its
 * multilanguage texts typed as RiskMultilanguageString. The four text getters are overridden only
 * to carry mapping: each is a property-access, eagerly join-fetched many-to-one to its own column,
 * with persist, save-update and delete cascading from the template. Each returns the superclass
 * value unchanged.
 */
package com.dradenor.suite.modules.ris.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.ris.domain.configuration.RiskMultilanguageString;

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

@Entity
@DiscriminatorValue("RIS")
@XGOEntity(name = "risNotificationTemplate", keyAttributeString = "[title]")
@Audited
public class RiskNotificationTemplate extends NotificationTemplate<RiskNotificationBundle,RiskMultilanguageString> implements RiskNotificationTBProtectedObject{

    /**
     * Property access makes Hibernate go through this getter rather than a field, which lets this
     * subclass map a value it does not declare as a field. Because delete cascades, sharing one
     * string between two templates would make deleting either remove text the other still points
     * to.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "TITLE")
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @Attribute
    @Override
    public RiskMultilanguageString getTitle() {
        return super.getTitle();
    }
    
    /**
     * Mapped like the title, except that its column is the lower-case ml_subject rather than
     * TITLE.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ml_subject")
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @Attribute
    @Override
    public RiskMultilanguageString getSubject() {
        return super.getSubject();
    }
    
    /**
     * Same mapping and delete cascade as the subject, stored in ml_short_text.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ml_short_text")
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @Attribute
    @Override
    public RiskMultilanguageString getShortText() {
        return super.getShortText();
    }
    
    /**
     * Same mapping and delete cascade as the subject, stored in ml_long_text.
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne(fetch = FetchType.EAGER)
    @Fetch(FetchMode.JOIN)
    @JoinColumn(name = "ml_long_text")
    @Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
    @Attribute
    @Override
    public RiskMultilanguageString getLongText() {
        return super.getLongText();
    }
}
