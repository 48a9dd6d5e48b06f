/*
 * Defines the base persisted report: its title, unique code, owner, creation date, publishing
 * state, and the organizations and accounts it is published to. All subclasses share one table and
 * are told apart by the string in the discriminator column. The entity is audited, except for the
 * migrate flag. The unique code lives in a transient wrapper object and reaches its unique column
 * only through the getCode and setCode property accessors. copy builds a report with a fresh code,
 * a prefixed title and its own publishing sets.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.domain.IUniqueCodeBusinessObject;
import com.dradenor.suite.kernel.domain.UniqueCode;
import com.dradenor.suite.kernel.domain.utils.UniqueCodeUtil;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Organization;
import com.dradenor.suite.modules.report.definition.IReportDefinition;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;
import org.hibernate.envers.NotAudited;

/**
 * Mapped under the entity name report_new; subclass rows are distinguished by a discriminator
 * string of up to 256 characters.
 */
@Entity(name = "report_new")
@Audited
@Inheritance(strategy = InheritanceType.SINGLE_TABLE)
@DiscriminatorColumn(name = "REPORT_DISCR", discriminatorType = DiscriminatorType.STRING, length = 256)
@XGOEntity(name = "abstractReport")
public class Report extends BasicEntity implements IReportDefinition, IUniqueCodeBusinessObject {

    public Report(){

    }

    /**
     * Package-private, so only classes in this package can fix the type and category at
     * construction; the public no-argument constructor leaves both null.
     */
    Report(String reportType, CategoryReportType categoryReportType) {
        this.reportType = reportType;
        this.categoryReportType = categoryReportType;
    }

    @Column(name = "R_TITLE", nullable = false)
    private String title;
    /**
     * Not mapped as a field; its value is persisted through getCode and setCode, which read and
     * write inside this wrapper.
     */
    @Transient
    @Attribute
    private UniqueCode code = new UniqueCode();

    /**
     * The not-null constraint sits on the getter, so bean validation checks the value returned
     * here.
     */
    @NotNull
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Persisted in its own column while also carrying TransientField.
     */
    @Column(name = "REPORT_TYPE", length = 256)
    @TransientField
    private String reportType;

    public String getReportType() {
        return reportType;
    }

    public void setReportType(String reportType) {
        this.reportType = reportType;
    }

    @Column(name = "CATEGORY_REPORT_TYPE", length = 256)
    @Enumerated(EnumType.STRING)
    private CategoryReportType categoryReportType;

    public CategoryReportType getCategoryReportType() {
        return categoryReportType;
    }

    public void setCategoryReportType(CategoryReportType categoryReportType) {
        this.categoryReportType = categoryReportType;
    }

    @ManyToOne
    @JoinColumn(name = "FKACCOUNTREPORT_ID")
    @Relation
    private Account owner;

    @Override
    public Account getOwner() {
        return owner;
    }

    public void setOwner(Account owner) {
        this.owner = owner;
    }

    /**
     * Defaults to the moment the object is built; the DATE mapping keeps only the day when stored,
     * so the time of day is gone after a reload.
     */
    @Column(name = "CREATED_ON")
    @Temporal(TemporalType.DATE)
    private Date createdOn = new Date();


    @Column(name = "PUBLISHED", nullable = false)
    private boolean published = false;


    public Date getCreatedOn() {
        return DateUtil.safeCopy(createdOn);
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = DateUtil.safeCopy(createdOn);
    }

    public boolean isPublished() {
        return published;
    }

    public void setPublished(boolean published) {
        this.published = published;
    }

    /**
     * Always true here; because the method is not final, subclasses can override it to refuse
     * publishing.
     */
    public boolean isAllowPublish() {
        return true;
    }

    /**
     * Relies on the inherited copy for field values, then replaces the code, because the code
     * column is unique and a duplicate would be rejected on save.
     */
    @Override
    public Report copy() {
        final Report report = (Report) super.copy();
        report.code = new UniqueCode(UniqueCodeUtil.getInstance().generateCode(report));
        // For example, a title of Monthly Sales becomes Copy of Monthly Sales.
        report.setTitle(COPY_OF + title);
        // Wraps the sets the copy received in new HashSet instances, so its publishing sets are
        // separate collection objects holding the same organizations and accounts.
        report.setPublishedOrganizations(new HashSet<>(report.getPublishedOrganizations()));
        report.setPublishedUsers(new HashSet<>(report.getPublishedUsers()));
        return report;
    }

    /**
     * Returns an immutable empty set by default, and the matching setter ignores its argument, so
     * a report has no business objects unless a subclass overrides both.
     */
    @TransientField
    public Set<? extends IDomainObject> getBusinessObjects() {
        return Collections.emptySet();
    }

    public void setBusinessObjects(Set<? extends IDomainObject> businessObjects) {
    }

    /**
     * Loaded eagerly by a separate select; each organization must exist in the database when
     * validated in the Flush group.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "REPORT_PUBLISH_ORG_NEW", joinColumns = {
            @JoinColumn(name = "FKREPORTREPORT_PUB_ORG_ID", nullable = false)
    }, inverseJoinColumns = {
            @JoinColumn(name = "FKORGREPORT_PUB_ORG_ID")
    })
    @AuditJoinTable(name = "AUDIT_REPORT_PUBLISH_ORG")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Organization> publishedOrganizations = new HashSet<>();

    public Set<Organization> getPublishedOrganizations() {
        return publishedOrganizations;
    }

    public void setPublishedOrganizations(Set<Organization> publishedOrganizations) {
        this.publishedOrganizations = publishedOrganizations;
    }

    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "REPORT_PUBLISH_USER", joinColumns = {
            @JoinColumn(name = "FKREPORTREPORT_PUB_ACCOUNT_ID", nullable = false)
    }, inverseJoinColumns = {
            @JoinColumn(name = "FKACCOUNTREPORT_PUB_ACCOUNT_ID")
    })
    @AuditJoinTable(name = "AUDIT_REPORT_PUBLISH_USER")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<Account> publishedUsers = new HashSet<>();

    public Set<Account> getPublishedUsers() {
        return publishedUsers;
    }

    public void setPublishedUsers(Set<Account> publishedUsers) {
        this.publishedUsers = publishedUsers;
    }

    /**
     * Overridden only to put the column mapping on the property. With property access, the
     * inherited change date is read and written through this getter and its setter, in a required
     * column.
     */
    @Override
    @Column(name = "CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    public Date getChangeDate() {
        return super.getChangeDate();
    }


    /**
     * Excluded from audit history, so its value is not recorded in revisions.
     */
    @Column(name = "MIGRATE")
    @NotAudited
    private boolean migrate = false;

    public boolean isMigrate() {
        return migrate;
    }

    public void setMigrate(boolean migrate) {
        this.migrate = migrate;
    }
    
    /**
     * Property access maps the wrapper's string to the unique, required code column, since the
     * UniqueCode field itself is transient.
     */
    @NotNull
    @Access(AccessType.PROPERTY)
    @Column(name = "code", length = 256, unique = true)
    public String getCode() {
        return this.code.getCode();
    }

    public void setCode(String code) {
        this.code.setCode(code);
    }
    
    /**
     * Prefix, including its trailing space, that copy puts in front of the original title.
     */
    @Transient
    @TransientField
    public static final String COPY_OF = "Copy of ";
}
