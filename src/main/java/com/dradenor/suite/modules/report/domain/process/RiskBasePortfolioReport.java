/*
 * Portfolio report persisted under RISK_BASE_PORTFOLIO and built around a single Type; it is the
 * base for the other risk portfolio report classes. Generic portfolio code reaches that Type
 * through getObjectX and setObjectX, so the type doubles as the report's X object.
 */
package com.dradenor.suite.modules.report.domain.process;

import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.validation.constrants.ExistsInDB;
import com.dradenor.suite.kernel.validation.groups.Flush;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;
import com.dradenor.suite.modules.report.definition.portfolio.IPortfolioReport;
import com.dradenor.suite.modules.report.domain.portfolio.AbstractPortfolioReport;
import com.dradenor.suite.modules.ris.domain.process.Type;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;
import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;
import org.hibernate.envers.Audited;

@Audited
@Entity
@DiscriminatorValue("RISK_BASE_PORTFOLIO")
@XGOEntity(name = "riskBasePortfolioReport", keyAttributeString = "[title]")
public class RiskBasePortfolioReport extends AbstractPortfolioReport
        implements IPortfolioReport, IRISReport {


    /**
     * Many-to-one reference mapped through the RIS_REP_TYPE join table, using the same table and
     * columns that RiskPortfolioReport uses for its type.
     */
    @ManyToOne @LazyCollection(LazyCollectionOption.FALSE) @Fetch(FetchMode.SELECT) @JoinTable(name = "RIS_REP_TYPE", joinColumns = @JoinColumn(name = "FKRISREPTYPE_REP_ID", nullable = false), inverseJoinColumns = @JoinColumn(name = "FKRISREPTYPE_TYPE_ID")) @ExistsInDB(groups = Flush.class)
    Type type;

    public Type getType() {
        return type;
    }

    public void setType(final Type type) {
        this.type = type;
    }

    @Override
    public IDomainObject getObjectX() {
        // Returns the same value as getType, so reading either one gives the same Type.
        return getType();
    }

    public void setObjectX(IDomainObject objectX) {
        // Only a Type is accepted; any other object fails at the cast, or earlier at the assert
        // when assertions are enabled.
        assert (objectX instanceof Type);
        setType((Type) objectX);
    }
}
