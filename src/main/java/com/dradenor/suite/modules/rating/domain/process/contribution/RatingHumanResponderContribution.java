package com.dradenor.suite.modules.rating.domain.process.contribution;

import com.dradenor.suite.kernel.domain.IBasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.rating.domain.process.rating.IAbstractInquiry;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Generic class that defines a contribution answered by a human responder.
 */
@Audited
@Entity
public class RatingHumanResponderContribution extends RatingAbstractResponderContribution implements IHumanResponderContribution {

	/**
	 * These workflow fields are not audited and are marked transient for the metadata layer, yet
	 * they are still persisted in their own columns.
	 */
	@NotAudited
	@Column(name = "INSTANCEUUID")
	@TransientField
	private String instanceUUID;

	/**
	 * Stored in a separate collection table keyed by the contribution id, with each UUID limited
	 * to 256 characters.
	 */
	@NotAudited
	@TransientField
	@ElementCollection
	@CollectionTable(name = "CONTRIBUTIONINSTANCEUUID", joinColumns = @JoinColumn(name = "FKINSTANCEUUIDRESPCTR_ID"))
	@Column(name = "INSTANCEUUID", length = 256)
	private Set<String> instanceUUIDCollection = new HashSet<>();

	@NotAudited
	@Column(name = "WORKFLOWID")
	@TransientField
	public String workflowId = "SupplierContribution";

	@ManyToOne
	@LazyToOne(LazyToOneOption.PROXY)
	@JoinColumn(name = "FKRCACCOUNT_ID")
	private Account respondedBy;

	/**
	 * Constructor.
	 */
	public RatingHumanResponderContribution() {
		super();
	}

	/**
	 * Constructor.
	 *
	 * @param id
	 */
	public RatingHumanResponderContribution(Long id) {
		super(id);
	}

	/**
	 * Contructor.
	 *
	 * @param inquiry
	 * @param respondedBy
	 */
	public RatingHumanResponderContribution(IAbstractInquiry inquiry, Account respondedBy) {
		super(inquiry);
		this.respondedBy = respondedBy;
	}

	/**
	 * @return the respondedBy
	 */
	@Override
	public Account getRespondedBy() {
		return this.respondedBy;
	}

	/**
	 * @param respondedBy
	 *            the respondedBy to set
	 */
	@Override
	public void setRespondedBy(final Account respondedBy) {
		this.respondedBy = respondedBy;
	}

	public Set<String> getInstanceUUIDCollection() {
		// Returns the live set, so changes made by a caller go straight into the persisted
		// collection.
		return this.instanceUUIDCollection;
	}

	public void setInstanceUUIDCollection(final Set<String> instanceUUIDCollection) {
		this.instanceUUIDCollection = instanceUUIDCollection;
	}

	/**
	 * We override the method in order to reset the instance UUID Collection, thus no two instances of instances collection will be referenced as same.
	 */
	@Override
	public IBasicEntity copy() {
		RatingHumanResponderContribution copy = (RatingHumanResponderContribution) super.copy();
		// A fresh empty set keeps the copy from sharing the original's collection instance, which
		// would otherwise tie both entities to the same collection.
		copy.setInstanceUUIDCollection(new HashSet<>());
		return copy;
	}
}
