/*
 * Persisted entity for one import run: its name, file, settings, status, last command, record
 * counters, control flags, phase timestamps and the errors raised against it. Most values are
 * plain columns. The last command is held in memory as an ImpExpCommandType and stored as a name
 * through the protected getLastCommand1/setLastCommand1 pair. Start date, end date and progress
 * are not stored here; they are read from the read-only ImportExtData relation, and the duration
 * is computed from those dates on each call. resetProcessDates and resetCheckFlags clear the check
 * and store timestamps and the two check flags in one step.
 */
package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.account.domain.InternalAccount;
import com.dradenor.suite.modules.impexp.imp.command.cmd.ImpExpCommandType;
import com.dradenor.suite.modules.impexp.imp.command.cmd.type.ImportCommandTypeUtil;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;
import com.dradenor.suite.modules.impexp.imp.config.ImportSettings;
import com.dradenor.suite.modules.impexp.imp.util.TimePeriodFormatter;

import java.util.Date;
import java.util.Set;
import java.util.TreeSet;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embedded;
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

/**
 * Import.
 * 
 */
@Entity(name = "import")
@XGOEntity(
    name = "import",
    keyAttributeString = "[name], [status]" )
public class Import extends BasicEntity implements IImpExp<ImportStatus> {

    @Column(name = "I_NAME", length = 256) 
    private String name;

    @Column(name = "I_COMMENT", length = 1024) 
    private String comment;

    /**
     * Loaded together with the import (LazyToOne FALSE) through a separate select. The extSystemId
     * join column carries no non-null constraint, so an import may exist without an external
     * system.
     */
    @ManyToOne()
    @LazyToOne(LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "extSystemId")
    @ForeignKey(name = "FKEXTSYSTEM")
    @Relation
    private ExternalSystem externalSystem;

    /**
     * Mapped the same way as externalSystem. getAccount returns this InternalAccount as the
     * Account that IImpExp requires.
     */
    @ManyToOne()
    @LazyToOne(LazyToOneOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinColumn(name = "accountId")
    @ForeignKey(name = "FKIMPACCOUNT")
    @Relation
    private InternalAccount account;

    /** Name des Typ's für diesen Import */
    @Column(name = "I_IMPORTTYPEID", length = 50)
    private String typeBeanId;


    /**
     * Letzter Job/Command für diesen Import. Wird über getLastCommand1 als
     * Name in der Datenbank gespeichert.
     */
    @TransientField
    @Transient
    private ImpExpCommandType lastCommand;

    /**
     * Stored as the enum constant's name, so renaming an ImportStatus constant breaks rows that
     * already exist. A new import starts as NONE.
     */
    @Column(name = "I_STATUS", length = 50)
    @Enumerated(EnumType.STRING)
    private ImportStatus status = ImportStatus.NONE;

    /**
     * stopFlag, processingFlag and manualFlag are primitive columns declared non-null, so a new
     * import starts with all three false.
     */
    @Column(name = "I_STOPFLAG", nullable = false)
    private boolean stopFlag;

    @Column(name = "I_PROCESSINGFLAG", nullable = false)
    private boolean processingFlag;

    @Column(name = "I_ERRMSG", length = 250)
    private String errorMessage;

    /**
     * Both counters may stay null until they are set. getProgress does not use them; it reads
     * importCalcData instead.
     */
    @Column(name = "I_TOTALRECORDS", precision = 19)
    private Long totalRecords;

    @Column(name = "I_PROCESSEDRECORDS", precision = 19)
    private Long processedRecords;

    @Column(name = "I_MANUALFLAG", nullable = false)
    private boolean manualFlag;

    /**
     * The column is declared non-null, so setCreateDate must be called before the import is first
     * saved.
     */
    @Column(name = "I_CREATEDATE", nullable = false)
    private Date createDate;

    @Column(name = "I_UPLOADDATE")
    private Date uploadDate;

    @Column(name = "I_CHECKBEGINDATE")
    private Date checkBeginDate;

    @Column(name = "I_CHECKENDDATE")
    private Date checkEndDate;

    @Column(name = "I_STOREBEGINDATE")
    private Date storeBeginDate;

    @Column(name = "I_STOREENDDATE")
    private Date storeEndDate;

    /**
     * Stored by name and starts as UNKNOWN until the file type has been set.
     */
    @Column(name = "I_IMPORTFILETYPE", length = 50)
    @Enumerated(EnumType.STRING)
    private DataFileType dataFileType = DataFileType.UNKNOWN;

    @Column(name = "I_IMPORTTYPE", length = 50)
    private String definitionType;

    @Column(name = "I_IMPORTVERSION", length = 50)
    private String definitionVersion;

    /**
     * The embedded ImportSettings has its seven properties mapped onto I_ columns of this same
     * table. Five of them (check1Enabled, check2Enabled and the three runXxxAfterUpload flags) are
     * declared non-null.
     */
    @Embedded
    @AttributeOverrides({
        @AttributeOverride(name = "deleteBeforeInsert",
            column = @Column(name = "I_DELETEBEFOREINSERT")),
        @AttributeOverride(name = "importMode",
            column = @Column(name = "I_MODE", length = 50)),
        @AttributeOverride(name = "check1Enabled",
            column = @Column(name = "I_ENABLECHECK1", nullable = false)),
        @AttributeOverride(name = "check2Enabled",
            column = @Column(name = "I_ENABLECHECK2", nullable = false)),
        @AttributeOverride(name = "runCheckAfterUpload",
            column = @Column(name = "I_RUNCHECKAFTERUPLOAD", nullable = false)),
        @AttributeOverride(name = "runCheckAndStoreAfterUpload",
            column = @Column(name = "I_RUNCHECKANDSTOREAFTERUPLOAD", nullable = false)),
        @AttributeOverride(name = "runStoreAfterUpload",
            column = @Column(name = "I_RUNSTOREAFTERUPLOAD", nullable = false))})
    private ImportSettings importSettings;

    /**
     * These two check flags are persisted and cleared together by resetCheckFlags.
     */
    @Column(name = "I_SYNTACTICALCHECKED", nullable = false)
    private boolean syntacticalChecked;

    @Column(name = "I_SEMANTICCHECKED", nullable = false)
    private boolean semanticChecked;

    /**
     * Not persisted, so every freshly loaded import starts with ALL_RECORDS whatever mode was set
     * before saving.
     */
    @Transient
    @TransientField
    private ImportProcessMode processMode = ImportProcessMode.ALL_RECORDS;

    /**
     * Alle Fehler für diesen Import.
     */
    @OneToMany(mappedBy = "impExpObj", fetch = FetchType.LAZY)
    @Sort(
        type = SortType.COMPARATOR,
        comparator = ImportErrorComparator.class)
    @Fetch(FetchMode.SUBSELECT)
    @Relation
    private Set<ImportError> errors = new TreeSet<>(new ImportErrorComparator());

    /**
     * Not persisted and false on every load, so a one-thread run has to be requested again on each
     * loaded instance.
     */
    @Transient
    @TransientField
    private boolean oneThreadProcess;

    /** Berechnete Zusatzdaten (Start, Ende, Fortschritt) */
    @OneToOne(optional = false, fetch = FetchType.LAZY)
    @JoinColumn(name = "ID", insertable = false, updatable = false)
    private ImportExtData importCalcData;

    @Transient
    @TransientField
    private transient String durationDate;

    @Column(name = "I_FNAME", length = 256)
    private String fileName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public DataFileType getDataFileType() {
        return dataFileType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDataFileType(DataFileType dataFileType) {
        this.dataFileType = dataFileType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefinitionType() {
        return definitionType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setDefinitionType(String definitionType) {
        this.definitionType = definitionType;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDefinitionVersion() {
        return definitionVersion;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public void setDefinitionVersion(String definitionVersion) {
        this.definitionVersion = definitionVersion;
    }

    /**
     * Like every date accessor in this class, both the getter and the setter pass the value
     * through DateUtil.safeCopy. resetProcessDates shows that null is passed through as well.
     */
    public Date getStoreEndDate() {
        return DateUtil.safeCopy(storeEndDate);
    }

    public void setStoreEndDate(Date storeEndDate) {
        this.storeEndDate = DateUtil.safeCopy(storeEndDate);
    }

    public Date getStoreBeginDate() {
        return DateUtil.safeCopy(storeBeginDate);
    }

    public void setStoreBeginDate(Date storeBeginDate) {
        this.storeBeginDate = DateUtil.safeCopy(storeBeginDate);
    }

    public Date getCheckEndDate() {
        return DateUtil.safeCopy(checkEndDate);
    }

    public void setCheckEndDate(Date checkEndDate) {
        this.checkEndDate = DateUtil.safeCopy(checkEndDate);
    }

    public Date getCheckBeginDate() {
        return DateUtil.safeCopy(checkBeginDate);
    }

    public void setCheckBeginDate(Date checkBeginDate) {
        this.checkBeginDate = DateUtil.safeCopy(checkBeginDate);
    }

    public Date getUploadDate() {
        return DateUtil.safeCopy(uploadDate);
    }

    public void setUploadDate(Date uploadDate) {
        this.uploadDate = DateUtil.safeCopy(uploadDate);
    }

    @NotNull
    public Date getCreateDate() {
        return DateUtil.safeCopy(createDate);
    }

    public void setCreateDate(@NotNull Date createDate) {
        this.createDate = DateUtil.safeCopy(createDate);
    }

    @NotNull
    public boolean isManualFlag() {
        return manualFlag;
    }

    public void setManualFlag(@NotNull boolean manualFlag) {
        this.manualFlag = manualFlag;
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

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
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

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#getStatus()
     */
    @Override
    public ImportStatus getStatus() {
        return status;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#setStatus(com.dradenor.suite.modules.impexp.imp.domain.IImpExpStatus)
     */
    @Override
    public void setStatus(ImportStatus newStatus) {
        this.status = newStatus;
    }

    /**
     * Property-access mapping for I_LASTCOMMAND. On save the mapper reads the command's name from
     * ImportCommandTypeUtil.nameFromCmdType(lastCommand). On load it calls setLastCommand1 with
     * the stored name, which turns it back into a type. The method is protected, so other code
     * uses the typed accessors instead.
     */
    @Access(AccessType.PROPERTY)
    @Column(name = "I_LASTCOMMAND", length = 50)
    protected String getLastCommand1() {
        return ImportCommandTypeUtil.nameFromCmdType(lastCommand);
    }

    protected void setLastCommand1(String commandName) {
        // Delegates to the public String setter so that the conversion from name to type happens
        // in one place for both loading and callers.
        setLastCommand(commandName);
    }

    /**
     * Setzt den letzten Job/Command für diesen Import.
     * 
     * @param commandName Name von Job/Command
     */
    public void setLastCommand(String commandName) {
        // Keeps only the type that ImportCommandTypeUtil derives from the name; the name itself is
        // not stored.
        this.lastCommand = ImportCommandTypeUtil.cmdTypeFromName(commandName);
    }

    /**
     * Setzt den letzten Job/Command für diesen Import.
     * 
     * @param lastCommand Typ von Job/Command
     */
    public void setLastCommand(ImpExpCommandType lastCommand) {
        // Stores the type as given. The persisted column is derived from it through
        // getLastCommand1 the next time the entity is written.
        this.lastCommand = lastCommand;
    }

    /**
     * Liefert den letzten Job/Command für diesen Import.
     * 
     * @return letzter Job/Command
     */
    public ImpExpCommandType getLastCommand() {
        return lastCommand;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#getTypeBeanId()
     */
    @Override
    public String getTypeBeanId() {
        return typeBeanId;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#setTypeBeanId(java.lang.String)
     */
    @Override
    public void setTypeBeanId(String typeBeanId) {
        this.typeBeanId = typeBeanId;
    }

    public ExternalSystem getExternalSystem() {
        return externalSystem;
    }

    public void setExternalSystem(ExternalSystem externalSystem) {
        this.externalSystem = externalSystem;
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#getAccount()
     */
    @Override
    public InternalAccount getAccount() {
        return account;
    }

    public void setAccount(InternalAccount account) {
        this.account = account;
    }

    @Override
    @NotNull
    @Column(name = "I_CHANGEDATE", nullable = false)
    @Access(AccessType.PROPERTY)
    @OptimisticLock(excluded = true)
    public Date getChangeDate() {
        return super.getChangeDate();
    }

    /**
     * Returns the live, comparator-sorted set, so callers change it in place. The set loads
     * lazily, and FetchMode.SUBSELECT fetches the errors of all imports from the same query at
     * once. Adding an error here does not link it in the database; ImportError.impExpObj owns that
     * link.
     */
    @Sort(
        type = SortType.COMPARATOR,
        comparator = ImportErrorComparator.class)
    public Set<ImportError> getErrors() {
        return errors;
    }

    public ImportSettings getImportSettings() {
        return importSettings;
    }

    public void setImportSettings(ImportSettings importSettings) {
        this.importSettings = importSettings;
    }

    public boolean getSyntacticalChecked() {
        return syntacticalChecked;
    }

    public void setSyntacticalChecked(boolean syntacticalChecked) {
        this.syntacticalChecked = syntacticalChecked;
    }

    public boolean getSemanticChecked() {
        return semanticChecked;
    }

    public void setSemanticChecked(boolean semanticChecked) {
        this.semanticChecked = semanticChecked;
    }

    public ImportProcessMode getProcessMode() {
        return processMode;
    }

    public void setProcessMode(ImportProcessMode processMode) {
        this.processMode = processMode;
    }

    /**
     * Clears only the check and store begin and end dates; the upload and creation dates stay
     * unchanged.
     */
    public void resetProcessDates() {
        setCheckBeginDate(null);
        setCheckEndDate(null);
        setStoreBeginDate(null);
        setStoreEndDate(null);
    }

    /**
     * Sets both check flags to false, so the syntactical and semantic checks count as not yet
     * done.
     */
    public void resetCheckFlags() {
        setSemanticChecked(false);
        setSyntacticalChecked(false);
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#getStartDate()
     */
    @Override
    public Date getStartDate() {
        // importCalcData is a lazy one-to-one that shares this entity's ID column and is never
        // inserted or updated from here. While it is absent, the start date is null; getEndDate
        // follows the same rule.
        return importCalcData == null ?
            null :
            DateUtil.safeCopy(importCalcData.getStartDate());
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#getEndDate()
     */
    @Override
    public Date getEndDate() {
        return importCalcData == null ?
            null :
            DateUtil.safeCopy(importCalcData.getEndDate());
    }

    /**
     * Recomputed on every call from getStartDate and getEndDate, either of which may be null; the
     * formatting is left to TimePeriodFormatter.
     */
    public String getDurationDate() {
        return TimePeriodFormatter.formatDuration(getStartDate(), getEndDate());
    }

    public void setDurationDate(String date) {
        this.durationDate = date;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Builds a percentage text. For example, a stored progress of 42 gives "42%", while a missing
     * importCalcData or a null progress gives "0%".
     */
    public String getProgress() {
        return importCalcData != null && importCalcData.getProgress() != null
            ? importCalcData.getProgress() + "%"
            : "0%";
    }

    /* (non-Javadoc)
     * @see com.dradenor.suite.modules.impexp.imp.domain.IImpExp#isOneThreadProcess()
     */
    @Override
    public boolean isOneThreadProcess() {
        return oneThreadProcess;
    }

    public void setOneThreadProcess(boolean oneThreadProcess) {
        this.oneThreadProcess = oneThreadProcess;
    }

    public ImportExtData getImportCalcData() {
        return importCalcData;
    }
}
