/*
 * Audited entity for an MCT maturity level in MCT_MATLEVEL. Each level belongs to one MctType and
 * has an integer rank and a multilanguage name. The rank is what MctMaturityLevelComparator sorts
 * by, and swapLevels exchanges ranks to reorder two levels.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

import com.dradenor.suite.kernel.domain.DomainObjectVersionable;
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
 * Represents a maturity level for MCT.
 */
@Audited
@Entity(name = "MCT_MATLEVEL")
@RelatedEntity(name = "mctMaturityLevel", XGOClass = MctType.class, keyAttributeString = "[name]")
public class MctMaturityLevel extends DomainObjectVersionable {

	/**
	 * Primitive int, so a level that was never set holds 0.
	 */
	@Column(name = "MCTML_LEVEL")
	private int level;
	/**
	 * Saving the level cascades to its name, and deleting the level deletes the name.
	 */
	@ManyToOne
	@Cascade({CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE})
	@JoinColumn(name = "MCTML_MLNAME")
	private MctMultilanguageString name;
	/**
	 * Required type reference, loaded lazily.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "FKMCTML_TYPE_ID", nullable = false)
	@Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
	private MctType type;

	// --------------------------------------------------------------
	//  Getter and Setter
	// --------------------------------------------------------------

	@Override
	@Access(AccessType.PROPERTY)
	@Column(name = "CHANGEDATE", nullable = false)
	public Date getChangeDate() {

		// Exists only to map the change date onto the non-null CHANGEDATE column.
		return super.getChangeDate();
	}

	public int getLevel() {

		return level;
	}

	public void setLevel(int level) {

		this.level = level;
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

	/**
	 * Swaps only the rank values, in place; names and types stay put. For example, ranks 1 and 3
	 * become 3 and 1.
	 */
	public static void swapLevels(MctMaturityLevel maturityLevel1, MctMaturityLevel maturityLevel2) {

		int tmpLevel = maturityLevel1.getLevel();
		maturityLevel1.setLevel(maturityLevel2.getLevel());
		maturityLevel2.setLevel(tmpLevel);
	}
}
