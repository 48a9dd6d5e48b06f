/*
 * Persists one export run as a JPA/Hibernate entity. It holds the owner account, external system,
 * configuration identifiers, status, record counters, dates, file name and control flags, plus a
 * sorted set of ExportError rows linked back through impExpObj. Progress is not stored here; it is
 * read from a linked ExportExtData row mapped onto the same ID, and the duration text is built on
 * demand from the start and end dates. The last command lives as an ImpExpCommandType in memory
 * and reaches its column as a name string through a protected property pair. Every date field
 * passes through DateUtil.safeCopy on each read and write.
 */
package com.dradenor.suite.modules.impexp.exp.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.impexp.exp.command.cmd.type.ExportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.domain.ExternalSystem;
import com.dradenor.suite.modules.impexp.imp.domain.IImpExp;
import com.dradenor.suite.modules.impexp.imp.util.TimePeriodFormatter;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OneToOne;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.ForeignKey;
import org.hibernate.annotations.LazyToOne;
import org.hibernate.annotations.LazyToOneOption;
import org.hibernate.annotations.OptimisticLock;
import org.hibernate.annotations.Sort;
import org.hibernate.annotations.SortType;

@Entity(name = "export")
@XGOEntity(name = "export", keyAttributeString = "[id], [status]")
public class Export extends BasicEntity implements IImpExp<ExportStatus> {

    @Column(name = "E_COMMENT", length = 1024)
    private String comment;

    /**
     * Loaded eagerly (LazyToOne FALSE) with a separate SELECT rather than a join; externalSystem
     * is mapped the same way.
     */
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "accountId")
    @ForeignKey(name = "FKEXPACCOUNT")
    @Relation
    private InternalAccount account;

    @Column(name = "E_EXPORTTYPEID", length = 50)
    private String typeBeanId;

    /**
     * Stored by enum constant name, so renaming an ExportStatus constant makes existing rows
     * unreadable; a new instance starts at NONE.
     */
    @Column(name = "E_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private ExportStatus status = ExportStatus.NONE;

    /**
     * Both counters start at 0 on a new instance, but they are boxed Longs on nullable columns, so
     * a loaded row can yield null.
     */
    @Column(name = "E_TOTALRECORDS", precision = 19)
    private Long totalRecords = 0L;

    @Column(name = "E_PROCESSEDRECORDS", precision = 19)
    private Long processedRecords = 0L;

    @Column(name = "E_CREATEDATE", nullable = false)
    private Date createDate;

    @Column(name = "E_EXPORTBEGINDATE")
    private Date startDate;

    @Column(name = "E_EXPORTENDDATE")
    private Date endDate;
    
    /**
     * Not persisted; getDurationDate computes its result from the start and end dates and never
     * reads this field.
     */
    @Transient
    @TransientField
    private transient String durationDate;

    @Column(name = "E_EXPORTFILETYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private DataFileType dataFileType = DataFileType.FLAT;

    // Версия конфигурации
    @Column(name = "E_EXPORTVERSION", length = 50)
    private String definitionVersion;

    @Column(name = "E_TYPE", length = 50)
    private String definitionType;

    @Column(name = "E_FNAME", length = 256)
    private String fileName;

    /**
     * Primitive booleans, so both flags default to false on a new instance and always have a value
     * for the non-null columns.
     */
    @Column(name = "E_STOPFLAG", nullable = false)
    private boolean stopFlag;

    @Column(name = "E_PROCESSINGFLAG", nullable = false)
    private boolean processingFlag;

    /**
     * Kept only in memory; its value reaches the E_LASTCOMMAND column through getLastCommand1 and
     * setLastCommand1.
     */
    @Transient
    @TransientField
    private ImpExpCommandType lastCommand;

    @OneToMany(mappedBy = "impExpObj", fetch = FetchType.LAZY)
    @Sort(type=SortType.COMPARATOR, comparator=ExportErrorComparator.class)
    @Fetch(FetchMode.SUBSELECT)
    @Relation
    private Set<ExportError> errors = new TreeSet<>(new ExportErrorComparator());
    
    @ManyToOne
    @LazyToOne(value = LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "extSystemId")
    @ForeignKey(name = "FKEXTSYSTEM")
    @Relation
    private ExternalSystem externalSystem;
    
    /**
     * Read-only link to the ExportExtData row whose key equals this export's ID; insertable and
     * updatable false stop this mapping from writing the ID column.
     */
    @OneToOne
    @JoinColumn(name = "ID", insertable = false, updatable = false)
    private ExportExtData exportCalcData;
    
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
    
    @Override
    public DataFileType getDataFileType() {
        return dataFileType;
    }

    @Override
    public void setDataFileType(DataFileType dataFileType) {
        this.dataFileType = dataFileType;
    }

    @Override
    public String getDefinitionType() {
        return definitionType;
    }

    @Override
    public void setDefinitionType(String val) {
        this.definitionType = val;
    }

    @Override
    public String getDefinitionVersion() {
        return definitionVersion;
    }

    @Override
    public void setDefinitionVersion(String definitionVersion) {
        this.definitionVersion = definitionVersion;
    }

    @Override
    public Date getStartDate() {
        return DateUtil.safeCopy(startDate);
    }

    public void setStartDate(Date startDate) {
        this.startDate = DateUtil.safeCopy(startDate);
    }

    @Override
    public Date getEndDate() {
        return DateUtil.safeCopy(endDate);
    }

    /**
     * Fixed at false for exports, as the IImpExp contract requires a value.
     */
    @Override
    public boolean isOneThreadProcess() {
        return false;
    }

    public void setEndDate(Date endDate) {
        this.endDate = DateUtil.safeCopy(endDate);
    }

    @NotNull
    public Date getCreateDate() {
        return DateUtil.safeCopy(createDate);
    }

    public void setCreateDate(@NotNull Date createDate) {
        this.createDate = DateUtil.safeCopy(createDate);
    }

    public Long getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(Long totalRecords) {
        this.totalRecords = totalRecords;
    }

    public Long getProcessedRecords() {
        return processedRecords;
    }

    public void setProcessedRecords(Long processedRecords) {
        this.processedRecords = processedRecords;
    }

    @NotNull
    public boolean isProcessingFlag() {
        return processingFlag;
    }

    public void setProcessingFlag(@NotNull boolean processingFlag) {
        this.processingFlag = processingFlag;
    }

    @NotNull
    public boolean isStopFlag() {
        return stopFlag;
    }

    public void setStopFlag(@NotNull boolean stopFlag) {
        this.stopFlag = stopFlag;
    }

    @Override
    public ExportStatus getStatus() {
        return status;
    }

    @Override
    public void setStatus(ExportStatus status) {
        this.status = status;
    }

    /**
     * Property-access column mapping: on flush Hibernate calls this getter to turn lastCommand
     * into its name, and on load it passes the stored string to setLastCommand1, which converts it
     * back through ExportCommandTypeUtil.cmdTypeFromName.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "E_LASTCOMMAND", length = 50)
    protected String getLastCommand1() {
        return ExportCommandTypeUtil.nameFromCmdType(lastCommand);
    }

    protected void setLastCommand1(String commandName) {
        setLastCommand(commandName);
    }

    public void setLastCommand(String commandName) {
        lastCommand = ExportCommandTypeUtil.cmdTypeFromName(commandName);
    }

    public void setLastCommand(ImpExpCommandType lastCommand) {
        this.lastCommand = lastCommand;
    }

    public ImpExpCommandType getLastCommand() {
        return lastCommand;
    }

    @Override
    public String getTypeBeanId() {
        return typeBeanId;
    }

    @Override
    public void setTypeBeanId(String typeBeanId) {
        this.typeBeanId = typeBeanId;
    }

    @Override
    public InternalAccount getAccount() {
        return account;
    }

    public void setAccount(InternalAccount account) {
        this.account = account;
    }

    /**
     * Overridden to map the inherited change date as the non-null E_CHANGEDATE column;
     * OptimisticLock(excluded = true) means a change to this value alone does not bump the entity
     * version.
     */
    @NotNull
    @Override
    @Column(name = "E_CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    @Sort(type = SortType.COMPARATOR, comparator = ExportErrorComparator.class)
    public Set<ExportError> getErrors() {
        return errors;
    }
    
    /**
     * Formats the span from start to end date with TimePeriodFormatter on every call; what it
     * returns when either date is null is decided by that formatter.
     */
    public String getDurationDate() {
        return TimePeriodFormatter.formatDuration(getStartDate(), getEndDate());
    }

    public void setDurationDate(String durationDate) {
        this.durationDate = durationDate;
    }
    
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }    

    /**
     * Appends a percent sign to the linked row's progress, so a progress of 42 gives "42%"; with
     * no linked ExportExtData or a null progress it returns "0%".
     */
    public String getProgress() {
        return (exportCalcData != null && exportCalcData.getProgress() != null) ? exportCalcData.getProgress() + "%" : "0%";   
    }
	    
    public ExternalSystem getExternalSystem() {
        return externalSystem;
    }

    public void setExternalSystem(ExternalSystem externalSystem) {
        this.externalSystem = externalSystem;
    }
}
