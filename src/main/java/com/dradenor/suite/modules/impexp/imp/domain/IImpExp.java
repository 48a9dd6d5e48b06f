package com.dradenor.suite.modules.impexp.imp.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.impexp.imp.config.DataFileType;

import java.util.Date;

/**
 * Basis für alle ImpExp's.
 * 
 * @param <ImpExpStatus> Status für dieses ImpExpType's
 */
public interface IImpExp<ImpExpStatus extends IImpExpStatus> extends IDomainObject {
    
    /** Typ dieses Import's */
    public String getTypeBeanId();

    /**
     * The bean id names the type of this import and is stored as-is.
     */
    public void setTypeBeanId(String typeBeanId);


    /** Status für dieses ImpExpType's */
    public ImpExpStatus getStatus();

    /**
     * The status type is fixed by the implementing class through the type parameter.
     */
    public void setStatus(ImpExpStatus newStatus);


    /** Account zu diesem Import */ 
    public Account getAccount();


    /** Version für die Definition */
    public String getDefinitionVersion();

    public void setDefinitionVersion(String definitionVersion);


    /** Typ der Definition für diesen Import */
    public String getDefinitionType();

    /**
     * Definition type and version together describe how the data file is read.
     */
    public void setDefinitionType(String definitionType);


    /** Typ der Import-Datei */
    public DataFileType getDataFileType();

    /**
     * Implementations start this as UNKNOWN until a type is set.
     */
    public void setDataFileType(DataFileType fileType);


    /** Datum und Zeit für den Start vom ImpExpProcess */
    public Date getStartDate();


    /** Datum und Zeit für das Ende vom ImpExpProcess */
    public Date getEndDate();

    /**
     * Flag zum Starten der Import-Jobs in einem Thread
     * @return true - Jobs werden in einem Thread gestartet
     *         false - sonst
     */
    public boolean isOneThreadProcess();
}
