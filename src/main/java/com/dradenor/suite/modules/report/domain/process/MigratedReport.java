/*
 * Rating report stored under discriminator MIGRATED that holds a set of embeddable ReportMigrate
 * values, each with a file name and a file extension. Unlike its sibling report classes it carries
 * no Audited annotation, and its collection is marked NotAudited, so these entries do not go into
 * the audit tables.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.domain.definition.IMigratedReportDefinition;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.DiscriminatorValue;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;

import org.hibernate.annotations.Cascade;
import org.hibernate.annotations.CascadeType;
import org.hibernate.envers.NotAudited;

@Entity
@DiscriminatorValue("MIGRATED")
@XGOEntity(name = "migratedReport", keyAttributeString = "[title]")
public class MigratedReport extends RatingReport implements IMigratedReportDefinition {

	/**
	 * Rows live in REPORT_MIGRATE, keyed by FKREPORT_ID; both overridden columns are non-nullable,
	 * so every entry needs a file name and an extension before it is written. DELETE_ORPHAN in the
	 * cascade deletes entries that are removed from the set.
	 */
	@ElementCollection
	@JoinTable(name = "REPORT_MIGRATE", joinColumns = @JoinColumn(name = "FKREPORT_ID"))
	@AttributeOverrides({ @AttributeOverride(name = "fileExtension", column = @Column(name = "FILE_EXTENSION", nullable = false)),
			@AttributeOverride(name = "fileName", column = @Column(name = "FILE_NAME", nullable = false)) })
	@Cascade({ CascadeType.PERSIST, CascadeType.SAVE_UPDATE, CascadeType.DELETE_ORPHAN })
	@NotAudited
	@TransientField
	private Set<ReportMigrate> reportMigrates = new HashSet<>();

	/**
	 * Returns the live set, so changes to it are persisted with the report.
	 */
	public Set<ReportMigrate> getReportMigrates() {
		return reportMigrates;
	}

	/**
	 * Stores the given set itself, with no copy.
	 */
	public void setReportMigrates(Set<ReportMigrate> reportMigrates) {
		this.reportMigrates = reportMigrates;
	}

}
