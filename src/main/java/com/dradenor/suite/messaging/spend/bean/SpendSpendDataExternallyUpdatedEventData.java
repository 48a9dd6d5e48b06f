/*
 * Models the spend data an outside spend system reports for an account, as a JAXB tree bound by
 * field access. The top object holds the account uuid, a spend type, result codes with a message,
 * and a list of data sets. Each data set lists suppliers. Each supplier has a time span, one total
 * measure and per-category measures, and each measure is a named amount in a currency. The nested
 * types are static so JAXB can create them without an enclosing instance.
 */
package com.dradenor.suite.messaging.spend.bean;

import com.dradenor.suite.messaging.bean.IEventData;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Spend data of an account sent by the spend system, with its result codes.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "spendSpendDataExternallyUpdated", namespace = Definitions.MESSAGING_SPEND_NAMESPACE)
public class SpendSpendDataExternallyUpdatedEventData implements IEventData {

    private String accountUuid;
    private SpendType spendType;
    /**
     * Root of the nesting: data sets contain suppliers, suppliers contain categories, and a
     * SpendMeasure sits at both supplier and category level. A null list is left out of the XML.
     * The getters return the stored list itself, not a copy.
     */
    private List<SpendDataSet> dataSets;
    /**
     * Each code becomes a separate resultCodes element. This class gives the numbers no meaning
     * and does not check them.
     */
    private List<Integer> resultCodes;
    private String message;

    public String getAccountUuid() {
        return accountUuid;
    }

    public void setAccountUuid(String accountUuid) {
        this.accountUuid = accountUuid;
    }

    public SpendType getSpendType() {
        return spendType;
    }

    public void setSpendType(SpendType spendType) {
        this.spendType = spendType;
    }

    public List<SpendDataSet> getDataSets() {
        return dataSets;
    }

    public void setDataSets(List<SpendDataSet> dataSets) {
        this.dataSets = dataSets;
    }

    public List<Integer> getResultCodes() {
        return resultCodes;
    }

    public void setResultCodes(List<Integer> resultCodes) {
        this.resultCodes = resultCodes;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Spend data set: the suppliers with their spend.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "spendDataSet", namespace = Definitions.MESSAGING_SPEND_NAMESPACE)
    public static class SpendDataSet {

        private String id;
        private String name;
        /**
         * expiryDate and url describe the data set as a whole, separate from the supplier periods
         * inside it.
         */
        private Date expiryDate;
        private String url;
        /**
         * Each supplier in the set carries its own period and measures. Nothing here checks that
         * supplier ids are unique within a set.
         */
        private List<SpendSupplier> suppliers;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public Date getExpiryDate() {
            return expiryDate;
        }

        public void setExpiryDate(Date expiryDate) {
            this.expiryDate = expiryDate;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public List<SpendSupplier> getSuppliers() {
            return suppliers;
        }

        public void setSuppliers(List<SpendSupplier> suppliers) {
            this.suppliers = suppliers;
        }
    }

    /**
     * Spend of one supplier in a period, in total and per category.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "spendSupplier", namespace = Definitions.MESSAGING_SPEND_NAMESPACE)
    public static class SpendSupplier {

        private String id;
        /**
         * startTime and endTime bound the supplier's spend period. This class does not compare
         * them.
         */
        private Date startTime;
        private Date endTime;
        /**
         * The supplier total sits beside the per-category list, and no code here sums the
         * categories. For example, a supplier with 1000.00 in one category and 500.00 in another
         * keeps whatever total was sent, which is not necessarily 1500.00.
         */
        private SpendMeasure measure;
        private List<SpendCategory> categories;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Date getStartTime() {
            return startTime;
        }

        public void setStartTime(Date startTime) {
            this.startTime = startTime;
        }

        public Date getEndTime() {
            return endTime;
        }

        public void setEndTime(Date endTime) {
            this.endTime = endTime;
        }

        public SpendMeasure getMeasure() {
            return measure;
        }

        public void setMeasure(SpendMeasure measure) {
            this.measure = measure;
        }

        public List<SpendCategory> getCategories() {
            return categories;
        }

        public void setCategories(List<SpendCategory> categories) {
            this.categories = categories;
        }
    }

    /**
     * Spend of a supplier in one category.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "spendCategory", namespace = Definitions.MESSAGING_SPEND_NAMESPACE)
    public static class SpendCategory {

        private String id;
        private SpendMeasure measure;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public SpendMeasure getMeasure() {
            return measure;
        }

        public void setMeasure(SpendMeasure measure) {
            this.measure = measure;
        }
    }

    /**
     * A spend amount in a currency.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "spendMeasure", namespace = Definitions.MESSAGING_SPEND_NAMESPACE)
    public static class SpendMeasure {

        /**
         * name labels the measure. currencyCode and currencySign travel side by side and are not
         * checked against each other.
         */
        private String name;
        private String currencyCode;
        private String currencySign;
        /**
         * BigDecimal keeps the amount exact, so 0.10 plus 0.20 stays 0.30 without binary rounding
         * error. JAXB writes it as xs:decimal.
         */
        private BigDecimal value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCurrencyCode() {
            return currencyCode;
        }

        public void setCurrencyCode(String currencyCode) {
            this.currencyCode = currencyCode;
        }

        public String getCurrencySign() {
            return currencySign;
        }

        public void setCurrencySign(String currencySign) {
            this.currencySign = currencySign;
        }

        public BigDecimal getValue() {
            return value;
        }

        public void setValue(BigDecimal value) {
            this.value = value;
        }
    }
}
