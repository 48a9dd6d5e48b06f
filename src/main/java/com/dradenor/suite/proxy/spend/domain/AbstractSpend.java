/*
 * Holds the columns shared by every kind of spend record: the period, value, currency and currency
 * sign, URL, creation and expiration dates, the aggregated data set count, and the link to the
 * owning spend account. The type parameter ties each concrete spend class to its own account
 * class. With TABLE_PER_CLASS, each concrete subclass gets a full table of its own containing
 * these columns. The supplier is not mapped at this level; subclasses map it themselves through
 * the getter, as CategorySpend does.
 */
package com.dradenor.suite.proxy.spend.domain;

import com.dradenor.suite.kernel.domain.BasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.Attribute;
import com.dradenor.suite.metadata.model.newapproach.annotation.Relation;
import com.dradenor.suite.metadata.model.newapproach.annotation.TransientField;
import com.dradenor.suite.modules.md.domain.Supplier;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.MappedSuperclass;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;

@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass
public abstract class AbstractSpend<SpendAccount extends AbstractSpendAccount> extends BasicEntity{

    /**
     * Owning side of the relation whose inverse is AbstractSpendAccount.spendBusinessObjects. The
     * S_SpendAccountId foreign key is written from this field, so it must be set for a spend to
     * stay linked to its account.
     */
    @TransientField
    @ManyToOne
    @JoinColumn(name = "S_SpendAccountId")
    private SpendAccount spendBusinessObjectAccount;

    /**
     * Kept out of persistence here so that each subclass can map its supplier column itself by
     * overriding getSupplier.
     */
    @Transient
    @Relation(forbiddenDeletion = Relation.DeletionMode.NOT_FORBIDDEN_DELETION)
    private Supplier supplier;

    @Column(name = "S_StartDate")
    private Date startDate;

    @Column(name = "S_EndDate")
    private Date endDate;

    @Attribute
    @Column(name = "S_Value")
    private BigDecimal value;

    @Column(name = "S_CreateDate", nullable = false)
    private Date createDate;

    /**
     * Column width is 2000 characters.
     */
    @Column(name = "S_Url", length = 2000)
    private String url;

    @Column(name = "S_Currency", length = 50)
    private String currency;

    @Column(name = "S_CurrencySign", length = 50)
    private String currencySign;

    /**
     * Holds a count of aggregated data sets, stored with precision 19.
     */
    @Column(name = "S_AggrDSCount", precision = 19)
    private Long aggregatedDataSetCount;
    
    @Column(name = "S_EXPIRATIONDATE", nullable = false)
    private Date expirationDate;

    @NotNull
    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(@NotNull Date createDate) {
        this.createDate = createDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public SpendAccount getSpendBusinessObjectAccount() {
        return spendBusinessObjectAccount;
    }

    public void setSpendBusinessObjectAccount(SpendAccount spendBusinessObjectAccount) {
        this.spendBusinessObjectAccount = spendBusinessObjectAccount;
    }

    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Supplier getSupplier() {
        return supplier;
    }

    public void setSupplier(Supplier supplier) {
        this.supplier = supplier;
    }

    public BigDecimal getValue() {
        return value;
    }

    public void setValue(BigDecimal value) {
        this.value = value;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getCurrencySign() {
        return currencySign;
    }

    public void setCurrencySign(String currencySign) {
        this.currencySign = currencySign;
    }

    public Long getAggregatedDataSetCount() {
        return aggregatedDataSetCount;
    }

    public void setAggregatedDataSetCount(Long aggregatedDataSetCount) {
        this.aggregatedDataSetCount = aggregatedDataSetCount;
    }

	public Date getExpirationDate() {
		return expirationDate;
	}

	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
    
}
