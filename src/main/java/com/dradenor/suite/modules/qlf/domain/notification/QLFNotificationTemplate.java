/*
 * Audited JPA entity for QLF notification templates: a NotificationTemplate subtype stored under
 * discriminator QLF, tied to QLFNotificationBundle and keyed in metadata by its title. It
 * overrides the four text getters only to attach mapping. Each getter returns the inherited value
 * unchanged. The annotations map each text as an eagerly joined many-to-one link to a
 * QLFMultilanguageString whose persist, save-update and delete cascade from the template.
 */
package com.dradenor.suite.modules.qlf.domain.notification;

import com.dradenor.suite.kernel.notification.domain.NotificationTemplate;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.qlf.domain.QLFMultilanguageString;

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
@DiscriminatorValue("QLF")
@XGOEntity(name="qlfNotificationTemplate", keyAttributeString = "[title]")
public class QLFNotificationTemplate extends NotificationTemplate<QLFNotificationBundle, QLFMultilanguageString> implements IQLFNotificationTBProtectedObject {

	/**
	 * Property access puts the mapping on this getter rather than on a field; the link is held in
	 * column TITLE.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.JOIN)
	@Cascade(value = { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@JoinColumn(name = "TITLE")
	@Attribute
	public QLFMultilanguageString getTitle() {
		return super.getTitle();
	}

	/**
	 * Same mapping as the title, with the foreign key in column ml_subject.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.JOIN)
	@Cascade(value = { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@JoinColumn(name = "ml_subject")
	@Attribute
	public QLFMultilanguageString getSubject() {
		return super.getSubject();
	}
	
	/**
	 * Foreign key in column ml_short_text; deleting the template also deletes this text.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.JOIN)
	@Cascade(value = { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@JoinColumn(name = "ml_short_text")
	@Attribute
	public QLFMultilanguageString getShortText() {
		return super.getShortText();
	}

	/**
	 * Foreign key in column ml_long_text, cascading like the other three texts.
	 */
	@Override
	@Access(AccessType.PROPERTY)
	@ManyToOne(fetch = FetchType.EAGER)
	@Fetch(value = FetchMode.JOIN)
	@Cascade(value = { CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE })
	@JoinColumn(name = "ml_long_text")
	@Attribute
	public QLFMultilanguageString getLongText() {
		return super.getLongText();
	}
	
}
