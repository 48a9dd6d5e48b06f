/*
 * Audited entity for an MCT main focus in MCT_MFOCUS. Each focus belongs to exactly one MctType
 * and has a multilanguage name. getStringRepresentation returns the name's translation, so the
 * name serves as its display text.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
import com.dradenor.suite.kernel.util.IStringRepresentable;
import com.dradenor.suite.metadata.model.newapproach.annotation.RelatedEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.envers.Audited;

/**
 * Represents a main focus for MCT.
 */
@Audited
@Entity(name = "MCT_MFOCUS")
@RelatedEntity(name = "mctMainFocus", XGOClass = MctType.class, keyAttributeString = "[name]")
public class MctMainFocus extends DomainObjectVersionable implements IStringRepresentable {

	/**
	 * Persisting or saving a focus also saves its name, and deleting the focus deletes the name
	 * row.
	 */
	@ManyToOne
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	@JoinColumn(name = "MCTMF_MLNAME")
	private MctMultilanguageString name;
	/**
	 * The type is required by the non-null column and loaded lazily; the relation marks deletion
	 * as not forbidden.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FKMCTMF_TYPE_ID", nullable = false)
	@Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	private MctType type;

	// --------------------------------------------------------------
	//  Getter and Setter
	// --------------------------------------------------------------

	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	public Date getChangeDate() {

		// Overridden only to map the inherited change date, through property access, onto the
		// non-null CHANGEDATE column.
		return super.getChangeDate();
	}

	public MctMultilanguageString getName() {

		return name;
	}

	public void setName(MctMultilanguageString name) {

		this.name = name;
	}

	public MctType getType() {

		return type;
	}

	public void setType(MctType type) {

		this.type = type;
	}

	@Override
	public String getStringRepresentation() {

		// Throws NullPointerException when no name is set, so the name must be assigned first.
		return getName().getTranslation();
	}
}
