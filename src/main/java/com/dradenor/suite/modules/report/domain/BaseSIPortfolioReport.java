/*
 * Audited portfolio report entity whose one optional STI type is stored through a one-to-many
 * join-table set. getType and setType treat that set as a single value, and getObjectX and
 * setObjectX route the generic portfolio object onto the same type. copy extends the superclass
 * copy so the clone gets its own set.
 */
package com.dradenor.suite.modules.report.domain;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;
import com.dradenor.suite.modules.sti.domain.type.StiType;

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

@Audited
@Entity
@XGOEntity(name = "siPortfolioReport")
public class BaseSIPortfolioReport extends AbstractPortfolioReport implements IPortfolioReport, ISIReport {
    /**
     * Held as a set although setType keeps at most one element; it is loaded eagerly with a
     * separate select rather than on first access.
     */
    @OneToMany
    @LazyCollection(LazyCollectionOption.FALSE)
    @Fetch(FetchMode.SELECT)
    @JoinTable(
            name = "STI_REP_TYPE",
            joinColumns = @JoinColumn(name = "FKSTIREPTYPE_REP_ID", nullable = false),
            inverseJoinColumns = @JoinColumn(name = "FKSTIREPTYPE_TYPE_ID"))
    @AuditJoinTable(name = "AUDIT_STI_REP_TYPE")
    @Relation
    @ExistsInDB(groups = Flush.class)
    private Set<StiType> types = new HashSet<>();

    public StiType getType() {
        // With more than one element, which only setTypes can produce, the element returned
        // depends on HashSet iteration order.
        if (types.size() > 0) {
            return types.iterator().next();
        }
        return null;
    }

    public void setType(final StiType siType) {
        // Clearing first keeps the set at zero or one element, so passing null clears the
        // selection.
        types.clear();
        if (siType != null) {
            types.add(siType);
        }
    }

    Set<StiType> getTypes() {
        return types;
    }

    void setTypes(Set<StiType> types) {
        this.types = types;
    }

    public IDomainObject getObjectX() {
        return getType();
    }

    public void setObjectX(IDomainObject objectX) {
        // With assertions enabled, null also fails this check; without them, null reaches setType
        // and clears the type, while any other non-StiType fails at the cast.
        assert objectX instanceof StiType;
        setType((StiType)objectX);
    }

    @Override
    public BaseSIPortfolioReport copy() {
        BaseSIPortfolioReport reportClone = (BaseSIPortfolioReport) super.copy();
        // The clone gets a new HashSet with the same StiType instances, because setType clears in
        // place and a shared set would change both reports.
        reportClone.setTypes(new HashSet<>(getTypes()));
        return reportClone;
    }

}
