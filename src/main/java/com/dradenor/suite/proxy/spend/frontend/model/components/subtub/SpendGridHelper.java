/*
 * Builds a spend grid for one account and supplier, with one column per spend period and one row
 * per material group, where each cell sums the spend values of that group for that period.
 * processSpendData must run before the row, currency, URL and aggregation getters give results. It
 * first builds the period columns, then loads CategorySpend records through a Hibernate criteria
 * query, trying the account currency before the default currency. It then groups the records by
 * material group and by matching period column and sums them into SpendViewObject rows. Finally it
 * builds a link to the public spend data set that covers the widest month range found.
 */
package com.dradenor.suite.proxy.spend.frontend.model.components.subtub;

import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.md.domain.MaterialGroup;
import com.dradenor.suite.proxy.spend.domain.CategorySpend;
import com.dradenor.suite.proxy.spend.util.SpendPeriod;
import com.dradenor.suite.proxy.spend.util.SpendUtils;
import com.dradenor.suite.view.utils.StringsUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Disjunction;
import org.hibernate.criterion.Restrictions;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class SpendGridHelper {

    private static Logger log = Log.getLogger(SpendGridHelper.class);

    /**
     * Filled from properties when Spring configures the object; concatenated with
     * spendDatasetUrlPattern and expanded with vsmSupplierId, startDate and endDate in
     * buildAggregatedSpendUrl.
     */
    @Value("${spend.public.url}")
    private String spendPublicUrl;

    @Value("${spend.dataset.url.pattern}")
    private String spendDatasetUrlPattern;
    
    /**
     * accountId and supplierId become equality filters on the joined account and supplier in every
     * spend query.
     */
    private Long accountId;
    private Long supplierId;
    /**
     * Used only as the vsmSupplierId URL parameter; when it is null no data set URL is built.
     */
    private String supplierVsmId;
    /**
     * Each period gives one grid column, in list order, and one alternative date range in the
     * query; null or empty means no columns and no query.
     */
    private List<SpendPeriod> spendPeriods;
    private String defaultSpendCurrency;
    private String accountCurrency;
    /**
     * Currency of the spends actually shown, chosen by loadSpendData(); null until
     * processSpendData runs.
     */
    private String actualCurrency;

    /**
     * Ids of columns that are not periods; they come before the period ids in getSpendColumnsIds,
     * and the first one is the default sort column.
     */
    private String[] additionalNotPeriodColumns;
    /**
     * Keyed by generated column id; the LinkedHashMap keeps columns in spendPeriods order.
     */
    private Map<String, SpendPeriodColumnData> spendPeriodColumns = new LinkedHashMap<String, SpendPeriodColumnData>();

    /**
     * Replaced as a whole by each processSpendData call.
     */
    private List<SpendViewObject> spendViewObjects = new ArrayList<SpendViewObject>();

    private static final String SEPND_ACCOUNT_ALIAS = "spendaccount";
    private static final String SEPND_SUPPLIER_ALIAS = "spendsupplier";

    /**
     * Set to true when any loaded spend reports an aggregated data set count above one; it is not
     * reset to false.
     */
    private boolean aggregatedDataSetPresent;
    private String dataSetUrl;

    public SpendGridHelper(Long accountId, Long supplierId, String supplierVsmId, List<SpendPeriod> spendPeriods,
            String defaultSpendCurrency, String accountCurrency, String[] additionalNotPeriodColumns) {
        this.accountId = accountId;
        this.supplierId = supplierId;
        this.supplierVsmId = supplierVsmId;
        this.spendPeriods = spendPeriods;
        this.defaultSpendCurrency = defaultSpendCurrency;
        this.accountCurrency = accountCurrency;
        this.additionalNotPeriodColumns = additionalNotPeriodColumns;
    }

    public String[] getAdditionalNotPeriodColumnsIds() {
        return additionalNotPeriodColumns;
    }

    public String[] getPeriodColumnsIds() {
        // Empty until createSpendGridColumns has run inside processSpendData.
        if (MapUtils.isEmpty(spendPeriodColumns)) {
            return new String[0];
        }
        Set<String> notPeriosColumnsIds = spendPeriodColumns.keySet();
        return notPeriosColumnsIds.toArray(new String[notPeriosColumnsIds.size()]);
    }

    /**
     * When columns exist this returns the map's live values view, so later changes to the map show
     * through it.
     */
    public Collection<SpendPeriodColumnData> getPeriodColumns() {
        if (MapUtils.isEmpty(spendPeriodColumns)) {
            return new ArrayList<SpendPeriodColumnData>();
        }
        return spendPeriodColumns.values();
    }

    public String[] getSpendColumnsIds() {
        // Non-period ids come first, so additional {"code"} and periods {"Q1_0"} give {"code",
        // "Q1_0"}.
        return (String[]) ArrayUtils.addAll(getAdditionalNotPeriodColumnsIds(), getPeriodColumnsIds());
    }

    public List<SpendViewObject> getSpendViewObjects() {
        return spendViewObjects;
    }

    /**
     * Columns must exist before mapPeriodColumnToCategory reads them, and loadSpendData sets
     * actualCurrency, so the order of these steps matters.
     */
    public void processSpendData() {
        createSpendGridColumns();
        List<CategorySpend> categorySpends = loadSpendData();
        Map<Long, Set<CategorySpend>> categoryIdToSpendSetMap = groupSpendsByCategory(categorySpends);
        Map<String, Map<Long, Set<CategorySpend>>> columnsIdToCategorySpendMap = mapPeriodColumnToCategory(categorySpends);
        // Keeps the last spend seen per material group id only to look up the row label; spends
        // whose group or group id is null are left out here.
        Map<Long, CategorySpend> categoryIdToSpend = new HashMap<Long, CategorySpend>();
        for (CategorySpend categorySpend : categorySpends) {
            if ((categorySpend.getMaterialGroup() != null) && 
                        (categorySpend.getMaterialGroup().getId() != null)) {                
                categoryIdToSpend.put(categorySpend.getMaterialGroup().getId(), categorySpend);
            }
        }
        // Rows come from categoryIdToSpendSetMap, so a group with a null id still gets a row, but
        // without a material name.
        spendViewObjects = createSpendViewObjects(categoryIdToSpend, categoryIdToSpendSetMap, columnsIdToCategorySpendMap);
        dataSetUrl = buildAggregatedSpendUrl(categorySpends);
        // Only a count above one sets the flag; a null count or a count of one leaves it
        // unchanged.
        for (CategorySpend categorySpend : categorySpends) {
            if (categorySpend.getAggregatedDataSetCount() != null && categorySpend.getAggregatedDataSetCount() > 1L) {
                aggregatedDataSetPresent = true;
            }
        }
    }

    private List<SpendViewObject> createSpendViewObjects(Map<Long, CategorySpend> categoryIdToSpend, 
                                                         Map<Long, Set<CategorySpend>> categoryIdToSpendSetMap, 
                                                         Map<String, Map<Long, Set<CategorySpend>>> columnsIdToCategorySpendMap) {
        List<SpendViewObject> spendViewObjects = new ArrayList<SpendViewObject>();
        Set<Long> categoriesIds = categoryIdToSpendSetMap.keySet();
        
        // Rows follow HashMap key order, so their order is not tied to codes or names.
        for (Long categoryId : categoriesIds) {
            SpendViewObject viewObject = new SpendViewObject();
            spendViewObjects.add(viewObject);
            
            CategorySpend categorySpendForId = categoryIdToSpend.get(categoryId);
            if (categorySpendForId != null && categorySpendForId.getMaterialGroup() != null) {
                MaterialGroup materialGroup = categorySpendForId.getMaterialGroup();
                viewObject.setMaterialName(
                        StringsUtil.representTwoStringsWithComma(materialGroup.getCode(), materialGroup.getName().getTranslation()));
            }
            // Takes the sign of the first spend with a non-null value met in any column; spends in
            // one set are visited in HashSet order.
            String currencySign = null;
            Set<String> periodColumnIds = columnsIdToCategorySpendMap.keySet();
            for (String periodColumnId : periodColumnIds) {
                Map<Long, Set<CategorySpend>> categorySpends = columnsIdToCategorySpendMap.get(periodColumnId);
                Set<CategorySpend> categorySpendSet = categorySpends.get(categoryId);
                // Columns with no spend for this group get no entry at all rather than a zero.
                if (categorySpendSet != null) {
                    // Null values are skipped, so a set holding only null values still stores a
                    // zero for the column.
                    BigDecimal result = new BigDecimal(0);
                    for (CategorySpend categorySpend : categorySpendSet) {
                        if (categorySpend.getValue() == null) {
                            continue;
                        }                        
                        result = result.add(categorySpend.getValue());
                        if (currencySign == null) {
                            currencySign = categorySpend.getCurrencySign();
                        }
                    }
                    viewObject.getColumnIdToValueMap().put(periodColumnId, result);
                }

            }
            viewObject.setCurrencySign(currencySign);

        }
        return spendViewObjects;
    }

    /**
     * Builds column id, then material group id, then the set of spends in that cell. A spend lands
     * in each column whose month-rounded bounds it matches, so two periods with the same bounds
     * both count it. Spends that match no column appear in no cell.
     */
    private Map<String, Map<Long, Set<CategorySpend>>> mapPeriodColumnToCategory(List<CategorySpend> categorySpends) {
        Map<String, Map<Long, Set<CategorySpend>>> periodColumnToCategory = new HashMap<String, Map<Long, Set<CategorySpend>>>();
        if (MapUtils.isNotEmpty(spendPeriodColumns)) {
            Set<String> periodColumnsIds = spendPeriodColumns.keySet();
            for (String periodColumnId : periodColumnsIds) {
                SpendPeriodColumnData spendPeriodColumn = spendPeriodColumns.get(periodColumnId);
                for (CategorySpend categorySpend : categorySpends) {
                    if (categorySpend.getMaterialGroup() != null
                            && isCategorySpendMatchToSpendPeriodColumn(spendPeriodColumn, categorySpend)) {
                        Map<Long, Set<CategorySpend>> categoryMap = periodColumnToCategory.get(periodColumnId);
                        if (categoryMap == null) {
                            categoryMap = new HashMap<Long, Set<CategorySpend>>();
                            periodColumnToCategory.put(periodColumnId, categoryMap);
                        }
                        Long categoryId = categorySpend.getMaterialGroup().getId();
                        Set<CategorySpend> categorySpendSet = categoryMap.get(categoryId);
                        if (categorySpendSet == null) {
                            categorySpendSet = new HashSet<CategorySpend>();
                            categoryMap.put(categoryId, categorySpendSet);
                        }

                        categorySpendSet.add(categorySpend);
                    }
                }
            }
        }
        return periodColumnToCategory;
    }

    /**
     * Matches only when SpendUtils.compareDates finds both bounds equal to the period rounded to
     * whole months. For a period from 15 Jan to 10 Mar, the spend must run from 1 Jan to 31 Mar. A
     * spend from 1 Feb to 28 Feb returned by the query fits no such column.
     */
    private boolean isCategorySpendMatchToSpendPeriodColumn(SpendPeriodColumnData spendPeriodColumn, CategorySpend categorySpend) {
        SpendPeriod spendPeriod = spendPeriodColumn.getSpendPeriod();
        int startDateCmp = SpendUtils.compareDates(categorySpend.getStartDate(), roundToMonthBegin(spendPeriod.getStartDate()));
        if (startDateCmp == 0) {
            int endDateCmp = SpendUtils.compareDates(categorySpend.getEndDate(), roundToMonthEnd(spendPeriod.getEndDate()));
            if (endDateCmp == 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Groups by material group id; every spend with a group lands in exactly one set, keyed by a
     * possibly null id.
     */
    private Map<Long, Set<CategorySpend>> groupSpendsByCategory(List<CategorySpend> categorySpends) {
        Map<Long, Set<CategorySpend>> categoryToSpendMap = new HashMap<Long, Set<CategorySpend>>();
        for (CategorySpend categorySpend : categorySpends) {
            if (categorySpend.getMaterialGroup() == null) {
                continue; // spends without a material group are skipped
            }
            Long materialGroupId = categorySpend.getMaterialGroup().getId();
            Set<CategorySpend> categorySpendSet = categoryToSpendMap.get(materialGroupId);
            if (categorySpendSet == null) {
                categorySpendSet = new HashSet<CategorySpend>();
                categoryToSpendMap.put(materialGroupId, categorySpendSet);
            }
            categorySpendSet.add(categorySpend);
        }
        return categoryToSpendMap;
    }

    /**
     * Tries the account currency first and falls back to the default currency when that gives
     * nothing. For example, account "EUR" with no rows and default "USD" with rows gives USD data
     * and actualCurrency "USD". If both are empty, actualCurrency stays "EUR".
     */
    private List<CategorySpend> loadSpendData() {
        List<CategorySpend> categorySpends = null;
        actualCurrency = accountCurrency;
        if (accountCurrency != null) {
            categorySpends = loadSpendData(accountCurrency);
        }
        if (CollectionUtils.isEmpty(categorySpends)) {
            categorySpends = loadSpendData(defaultSpendCurrency);
            if (CollectionUtils.isNotEmpty(categorySpends)) {
                actualCurrency = defaultSpendCurrency;
            }
        }
        // Reached with null only when accountCurrency is null, so the default currency is
        // reported.
        if (actualCurrency == null) {
            actualCurrency = defaultSpendCurrency;
        }
        return categorySpends;
    }

    public String getActualCurrency() {
        return actualCurrency;
    }

    @Transactional(readOnly = true)
    private List<CategorySpend> loadSpendData(String spendCurrency) {
        if (CollectionUtils.isEmpty(spendPeriods)) {
            return new ArrayList<CategorySpend>();
        }

        DAO spendDAO = DAOImpl.createDAO(CategorySpend.class);
        DetachedCriteria detachedCriteria = spendDAO.getDetachedCriteria();
        // The aliases let the restrictions refer to properties of the joined account and supplier
        // entities.
        detachedCriteria.createCriteria("spendBusinessObjectAccount", SEPND_ACCOUNT_ALIAS)
                .add(Restrictions.eq(SEPND_ACCOUNT_ALIAS + ".account.id", accountId));
        detachedCriteria.createCriteria("supplier", SEPND_SUPPLIER_ALIAS)
                .add(Restrictions.eq(SEPND_SUPPLIER_ALIAS + ".id", supplierId));
        Disjunction disjunction = Restrictions.disjunction();
        for (SpendPeriod spendPeriod : spendPeriods) {
            disjunction.add( Restrictions.and(Restrictions.ge("startDate",roundToMonthBegin(spendPeriod.getStartDate())),
                                              Restrictions.le("endDate"  ,roundToMonthEnd(spendPeriod.getEndDate()))));
        }
        if (CollectionUtils.isNotEmpty(spendPeriods)) {
            detachedCriteria.add(disjunction);
        }
        // A null or empty currency adds no currency filter, so spends in every currency are
        // returned.
        if (StringUtils.isNotEmpty(spendCurrency)) {
            detachedCriteria.add(Restrictions.eq("currency", spendCurrency));
        }
        return spendDAO.findByCriteria(detachedCriteria);
    }

    /**
     * A null date falls back to the epoch; DateUtils.setDays returns a new Date and keeps the time
     * of day, so 17 Mar 10:00 becomes 1 Mar 10:00.
     */
    private static Date roundToMonthBegin(Date date) {
        date = date != null ? date : new Date(0);
        return DateUtils.setDays(date, 1);
    }

    /**
     * The last day comes from the date's own month in the default calendar, so 10 Feb 2024 becomes
     * 29 Feb 2024, keeping the time of day.
     */
    private static Date roundToMonthEnd(Date date) {
        date = date != null ? date : new Date(0);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateUtils.setDays(date, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /**
     * Adds entries to spendPeriodColumns; a later call reuses the same ids and overwrites them
     * rather than adding more.
     */
    private void createSpendGridColumns() {
        int index = 0;
        if (CollectionUtils.isNotEmpty(spendPeriods)) {        
            for (SpendPeriod spendPeriod : spendPeriods) {
                String columnName = getSpendPeriodColumnName(spendPeriod);
                // The position suffix keeps ids distinct when period names repeat; period "Q1" at
                // position 0 gets id "Q1_0".
                String columnId = columnName + "_" + index;
                SpendPeriodColumnData spendPeriodColumn = new SpendPeriodColumnData(columnId, columnName, spendPeriod);
                spendPeriodColumns.put(columnId, spendPeriodColumn);
                index++;
            }
        }
    }

    private String getSpendPeriodColumnName(SpendPeriod spendPeriod) {
        return spendPeriod.getName();
    }

    public boolean isAggregatedDataSetPresent() {
        return aggregatedDataSetPresent;
    }
    
    public String getDataSetUrl() {
        return dataSetUrl;
    }

    /**
     * Returns null unless the supplier id and both period bounds are present.
     */
    private String buildAggregatedSpendUrl(List<CategorySpend> catSpends) {
        Map<String, Object> urlParams = collectSpendUrlParams(catSpends, supplierVsmId, spendPeriods);
        if (isFullUrlParamsExist(urlParams)) {
            String url = spendPublicUrl + spendDatasetUrlPattern;
            return UrlUtils.expandUrlAsString(url, urlParams);
        }
        return null;
    }

    private static Map<String, Object> collectSpendUrlParams(List<CategorySpend> catSpends, String supplierVsmId,
            List<SpendPeriod> spendPeriods) {
        Map<String, Object> urlParams = new HashMap<String, Object>();
        urlParams.put("vsmSupplierId", supplierVsmId);
        // With neither spends nor periods, no dates are added, and the URL is then not built.
        if (CollectionUtils.isNotEmpty(catSpends) || CollectionUtils.isNotEmpty(spendPeriods)) {
            List<Date> startDates = new ArrayList<Date>();
            List<Date> endDates = new ArrayList<Date>();
            // Dates of the spends actually loaded are preferred; the requested periods, rounded to
            // whole months, are used only when nothing was loaded.
            if (CollectionUtils.isNotEmpty(catSpends)) {
                for (CategorySpend catSpend : catSpends) {
                    startDates.add(catSpend.getStartDate());
                    endDates.add(catSpend.getEndDate());
                }
            } else {
                for (SpendPeriod spendPeriod : spendPeriods) {
                    startDates.add(roundToMonthBegin(spendPeriod.getStartDate()));
                    endDates.add(roundToMonthEnd(spendPeriod.getEndDate()));
                }
            }
            String[] periodBounds = findWidetPeriodBounds(startDates, endDates);
            urlParams.put("startDate", periodBounds[0]);
            urlParams.put("endDate", periodBounds[1]);
        }
        return urlParams;
    }

    /**
     * Takes the earliest start and the latest end and formats each as yyyy-MM. For starts in Feb
     * and Jan 2020 and ends in Mar and Jun 2020, this gives "2020-01" and "2020-06".
     */
    private static String[] findWidetPeriodBounds(List<Date> startDates, List<Date> endDates) {
        String[] periodBounds = new String[2];
        Date minStartDate = CollectionUtils.isNotEmpty(startDates) ? Collections.min(startDates) : null;
        Date maxEndDate = CollectionUtils.isNotEmpty(endDates) ? Collections.max(endDates) : null;
        periodBounds[0] = minStartDate != null ? DateUtil.getDateByTemplate("yyyy-MM", minStartDate) : null;
        periodBounds[1] = maxEndDate != null ? DateUtil.getDateByTemplate("yyyy-MM", maxEndDate) : null;
        return periodBounds;
    }

    /**
     * True only when vsmSupplierId, startDate and endDate are all non-null.
     */
    private boolean isFullUrlParamsExist(Map<String, Object> urlParams) {
        if (!MapUtils.isEmpty(urlParams)) {
            if (urlParams.get("vsmSupplierId") == null) {
                return false;
            }
            if (urlParams.get("startDate") == null) {
                return false;
            }
            if (urlParams.get("endDate") == null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    
    private boolean isMinimalUrlParamsExist(Map<String, Object> urlParams) {
        if (!MapUtils.isEmpty(urlParams)) {
            if (urlParams.get("vsmSupplierId") == null) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when there are no additional columns.
     */
    public String getDefaultSortingColumnName() {
        if (ArrayUtils.isNotEmpty(additionalNotPeriodColumns)) {
            return additionalNotPeriodColumns[0];
        }
        return null;       
    }
    
    
}
