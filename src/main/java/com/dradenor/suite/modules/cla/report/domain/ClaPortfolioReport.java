/*
 * Abstract audited base for the supplier portfolio reports that keeps the report's ClaType
 * selection in a set persisted through the CLA_REP_TYPE join table. Callers treat that set as a
 * single value: setType empties it and adds at most one type, and getType reads back the first
 * element or null. The portfolio report's generic object-X accessors route to the same pair, and
 * copy gives the duplicate its own set instance.
 */
package com.dradenor.suite.modules.cla.report.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.cla.domain.ClaType;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.OneToMany;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.AuditJoinTable;
import org.hibernate.envers.Audited;

/**
 * 供应商投资组合分析报表
 */
@Audited
@Entity
@XGOEntity(name = "claPortfolioReport", keyAttributeString = "[title]")
public abstract class ClaPortfolioReport extends AbstractPortfolioReport implements IPortfolioReport, IClaReport {
    /**
     * Loaded eagerly with a separate select; the ExistsInDB constraint checks its members in the
     * Flush validation group.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(name = "CLA_REP_TYPE", joinColumns = {
            @JoinColumn(name = "FKCLAREPTYPE_REP_ID", nullable = false)}, inverseJoinColumns = {
            @JoinColumn(name = "FKCLAREPTYPE_TYPE_ID")})
    @AuditJoinTable(name = "AUDIT_CLA_REP_TYPE")
    @Relation
    @ExistsInDB(groups = {Flush.class})
    private Set<ClaType> types = new HashSet<>();

    /**
     * If the set holds more than one element, the one returned depends on HashSet iteration order.
     */
    public ClaType getType() {
        if (types.size() > 0) {
            return types.iterator().next();
        }
        return null;
    }

    public void setType(ClaType claType) {
        types.clear();
        if (claType != null) {
            types.add(claType);
        }
    }
    
    Set<ClaType> getTypes() {
        return types;
    }
    void setTypes(Set<ClaType> types) {
        this.types = types;
    }

	@Override
	public IDomainObject getObjectX() {
		return getType();
	}
	@Override
	public void setObjectX(IDomainObject objectX) {
		// The assert runs only when assertions are enabled; otherwise a non-ClaType fails at the
		// cast with ClassCastException, while null passes the cast and clears the type.
		assert(objectX instanceof ClaType);
		setType((ClaType) objectX);
	}

    @Override
    public ClaPortfolioReport copy() {
        // The new HashSet keeps later edits to the copy's types from reaching this report, though
        // both still hold the same ClaType objects.
        ClaPortfolioReport report = (ClaPortfolioReport) super.copy();
        report.setTypes(new HashSet<>(getTypes()));
        return report;
    }

}
