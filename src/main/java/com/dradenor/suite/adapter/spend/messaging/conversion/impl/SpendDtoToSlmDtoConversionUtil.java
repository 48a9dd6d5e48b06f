/*
 * Converts the DTOs returned by the Spend REST API into one
 * SpendSpendDataExternallyUpdatedEventData. It tries each candidate currency in turn and builds
 * data sets, then suppliers, then categories, then measures for it. It keeps only the parts that
 * found a measure in that currency, and stops at the first currency whose result holds a category
 * measure value. It then gathers the errors reported at every level of every DTO and turns them,
 * together with the caller's internal messages, into result codes and one message text. The
 * separators, URL parts, expiry format and default currency all come from injected configuration
 * properties.
 */
package com.dradenor.suite.adapter.spend.messaging.conversion.impl;

import com.dradenor.suite.adapter.spend.dto.RestError;
import com.dradenor.suite.adapter.spend.dto.SpendCategory;
import com.dradenor.suite.adapter.spend.dto.SpendDataSet;
import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.adapter.spend.dto.SpendMeasure;
import com.dradenor.suite.adapter.spend.dto.SpendSupplier;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.util.DateUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.spend.bean.SpendRestResultCodes;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData;
import com.dradenor.suite.modules.account.domain.Account;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateUtils;
import org.springframework.beans.factory.annotation.Value;

public class SpendDtoToSlmDtoConversionUtil {
    private static Logger log = Log.getLogger(SpendDtoToSlmDtoConversionUtil.class);

    /**
     * Fallback currency, always tried last by collectCurrencies, after the user's preferred
     * currency.
     */
    @Value("${proxy.spend.currency}")
    private String defaultSpendCurrencyIsoCode;
    /**
     * Pattern for the strict parse in toDate; a data set expiry date that does not match it aborts
     * the whole conversion with a RuntimeException.
     */
    @Value("${adapter.spend.extExpireDate.format}")
    private String extExpireDateFormat;
    @Value("${spend.public.url}")
    private String spendPublicUrl;
    /**
     * Appended to spendPublicUrl and then expanded with the vsmSupplierId, categoryId, startDate
     * and endDate parameters from collectSpendUrlParams.
     */
    @Value("${spend.dataset.url.pattern}")
    private String spendDatasetUrlPattern;
    /**
     * Used together with spendValueDecimalSeparator by formatToBigDecimal to normalise measure
     * strings before BigDecimal parsing; the two should differ.
     */
    @Value("${adapter.spend.value.groupingSeparator}")
    private String spendValueGroupingSeparator;
    @Value("${adapter.spend.value.decimalSeparator}")
    private String spendValueDecimalSeparator;


    /**
     *
     * @param slmSpendDtos
     * @param currency
     * @return List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet>
     * Parse external spend events data retrieved from Spend application to internal spend events data.
     */
    private List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet> parseExternalSpendEventData(final List<SpendDto> slmSpendDtos, final String currency ) {
        // A null or empty DTO list yields an empty list, never null.
        List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet> tbmSpendDataSets = new ArrayList<>();
        if(CollectionUtils.isNotEmpty(slmSpendDtos)){
            for(SpendDto slmSpendDto : slmSpendDtos){
                if(slmSpendDto != null){
                    addSpendDataSets(tbmSpendDataSets, slmSpendDto, currency);
                }
            }
        }
        return tbmSpendDataSets;
    }

    /**
     *
     * @param slmSpendDtos
     * @param tbmUpdatedEventData
     * @param errorMessages
     * Parse external spend events data retrieved from Spend application to internal spend events data.
     */
    public void externalSpendDtoToSpendExternallyUpdatedEventData(final List<SpendDto> slmSpendDtos, SpendSpendDataExternallyUpdatedEventData tbmUpdatedEventData, final List<String> errorMessages) {

        List<RestError> errors = new ArrayList<>();

        // Preferred currency first, then the default; e.g. preference "EUR" with default "USD"
        // gives [EUR, USD], and if both are equal the same currency is simply tried twice.
        List<String> currencies = collectCurrencies(CurrentUser.get());

        // Only the first currency whose data sets contain a category measure value is used; if
        // none does, setDataSets is never called.
        for(String currency: currencies){
            List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet> tbmSpendDataSets = parseExternalSpendEventData(slmSpendDtos, currency);
            if(!isEventDataEmpty(tbmSpendDataSets)){
                tbmUpdatedEventData.setDataSets(tbmSpendDataSets);
                break;
            }
        }

        // slmSpendDtos must not be null here, since this loop dereferences it directly, unlike
        // parseExternalSpendEventData; errors are gathered whatever the currency outcome.
        for(SpendDto slmSpendDto : slmSpendDtos){
            if(slmSpendDto != null){
                collectExtErrors(errors, slmSpendDto);
            }
        }
        // Combines the external errors with the caller's internal messages into result codes and a
        // message.
        addResultCodes(tbmUpdatedEventData, errors, errorMessages);
    }

    /**
     * Create simple list of currencies which can be used to find spend data
     */
    private List<String> collectCurrencies(Account currentUser) {

        List<String> currencies = new ArrayList<>();

        // Each step of the chain is null-checked, so a missing user, missing preferences or
        // missing code just leaves the list to the default currency.
        if(currentUser != null && currentUser.getPreferences() != null && currentUser.getPreferences().getCurrencyCode() != null){
            currencies.add(currentUser.getPreferences().getCurrencyCode());
        }
        currencies.add(this.defaultSpendCurrencyIsoCode);
        return currencies;

    }

    /**
     * Check that the data created from spend payload have any measure value.
     * @param tbmSpendDataSets
     */
    private boolean isEventDataEmpty(List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet> tbmSpendDataSets) {
        // Returns false at the first category whose measure has a non-null value. Supplier-level
        // measures are not considered. A data set can therefore exist yet count as empty when
        // every category measure string was empty, because parseMeasureValue then gives null.
        if(CollectionUtils.isNotEmpty(tbmSpendDataSets)){
            for(SpendSpendDataExternallyUpdatedEventData.SpendDataSet tbmSpendDataSet: tbmSpendDataSets){
                if(CollectionUtils.isNotEmpty(tbmSpendDataSet.getSuppliers())){
                    for(SpendSpendDataExternallyUpdatedEventData.SpendSupplier spendSupplier :tbmSpendDataSet.getSuppliers()){
                        if(CollectionUtils.isNotEmpty(spendSupplier.getCategories())){
                            for(SpendSpendDataExternallyUpdatedEventData.SpendCategory spendCategory: spendSupplier.getCategories()){
                                if(spendCategory.getMeasure() != null && spendCategory.getMeasure().getValue() != null) return false;
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    /**
     *
     * @param tbmSpendDataSets
     * @param slmSpendDto
     * @param currency
     * Check for empty data sets and if not set tbmSpendDataSets.
     */
    private void addSpendDataSets(List<SpendSpendDataExternallyUpdatedEventData.SpendDataSet> tbmSpendDataSets, SpendDto slmSpendDto, final String currency) {
        // Each data set for which createSpendDataSet returns null (no supplier with data) is
        // skipped rather than added.
        if(CollectionUtils.isNotEmpty(slmSpendDto.getDataSets())){
            for(SpendDataSet slmSpendDataSet: slmSpendDto.getDataSets()){
                SpendSpendDataExternallyUpdatedEventData.SpendDataSet tbmSpendDataSet = createSpendDataSet(slmSpendDataSet, slmSpendDto, currency);
                if(tbmSpendDataSet != null) tbmSpendDataSets.add(tbmSpendDataSet);
            }
        }
    }

    /**
     *
     * @param errors
     * @param slmSpendDto
     * Collect errors reported in the spend DTO, its data sets, suppliers and categories.
     */
    private void collectExtErrors(List<RestError> errors, final SpendDto slmSpendDto) {
        // Order of collection is DTO errors, then for each data set its own errors, then each
        // supplier's errors followed by its categories' errors.
        if(CollectionUtils.isNotEmpty(slmSpendDto.getErrors())){
            errors.addAll(slmSpendDto.getErrors());
        }

        if(CollectionUtils.isNotEmpty(slmSpendDto.getDataSets())){
            for(SpendDataSet spendDataSet: slmSpendDto.getDataSets()){
                List<RestError> setErrors =  spendDataSet.getErrors();
                if(CollectionUtils.isNotEmpty(setErrors)){
                    errors.addAll(setErrors);
                }

                List<SpendSupplier> spendSuppliers =  spendDataSet.getSuppliers();
                if(CollectionUtils.isNotEmpty(spendSuppliers)){
                    for(SpendSupplier spendSupplier: spendSuppliers){
                        List<RestError> suppErrors =  spendSupplier.getErrors();
                        if(CollectionUtils.isNotEmpty(suppErrors)){
                            errors.addAll(suppErrors);
                        }

                        List<SpendCategory> spendCategories =  spendSupplier.getCategory();

                        if(CollectionUtils.isNotEmpty(spendCategories)){
                            for(SpendCategory spendCategory: spendCategories){
                                // A category carries at most one error, not a list, so it is added
                                // singly when present.
                                RestError catErrors =  spendCategory.getError();
                                if(catErrors != null){
                                    errors.add(catErrors);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     *
     * @param slmSpendDataSet
     * @param spendDto
     * @param currency
     * @return SpendSpendDataExternallyUpdatedEventData.SpendDataSet
     * Create order to build spend events data
     */
    private SpendSpendDataExternallyUpdatedEventData.SpendDataSet createSpendDataSet(SpendDataSet slmSpendDataSet, SpendDto spendDto, final String currency) {
        if(slmSpendDataSet == null || spendDto == null) return null;

        SpendSpendDataExternallyUpdatedEventData.SpendDataSet tbmDataSet = new SpendSpendDataExternallyUpdatedEventData.SpendDataSet();
        boolean supplierWithDataExist = false;

        // The suppliers list is only created when the source has suppliers; otherwise
        // supplierWithDataExist stays false and the set is dropped below.
        if(CollectionUtils.isNotEmpty(slmSpendDataSet.getSuppliers())){
            tbmDataSet.setSuppliers(new ArrayList<SpendSpendDataExternallyUpdatedEventData.SpendSupplier>());
            for(SpendSupplier slmSpendSupplier: slmSpendDataSet.getSuppliers()){
                SpendSpendDataExternallyUpdatedEventData.SpendSupplier tbmSupplier = createSpendSupplier(slmSpendSupplier, spendDto, currency);
                if(tbmSupplier != null){
                    tbmDataSet.getSuppliers().add(tbmSupplier);
                    // Overwritten for each kept supplier, so the data set ends up with the URL
                    // built from the last supplier that had data.
                    tbmDataSet.setUrl(buildSpendUrl(tbmSupplier));
                    supplierWithDataExist = true;
                }
            }
        }

        // A data set with no supplier holding a category measure in this currency is discarded,
        // which lets the caller fall back to the next currency.
        if(!supplierWithDataExist) return null;

        tbmDataSet.setId(slmSpendDataSet.getId());
        tbmDataSet.setName(slmSpendDataSet.getName());
        // An expiry date that fails the strict parse throws from toDate and stops the conversion
        // of all DTOs.
        tbmDataSet.setExpiryDate(toDate(slmSpendDataSet.getExpiryDate()));

        return tbmDataSet;
    }

    /**
     * Builds the Spend link for one supplier; if collecting parameters or expansion throws, the
     * error is logged and the unexpanded base-plus-pattern string is returned instead.
     */
    private String buildSpendUrl(final SpendSpendDataExternallyUpdatedEventData.SpendSupplier tbmSupplier) {
        String spendUrl = spendPublicUrl + spendDatasetUrlPattern;
        try {
            Map<String, Object> urlParams = collectSpendUrlParams(tbmSupplier);
            spendUrl = UrlUtils.expandUrlAsString(spendUrl, urlParams);
        } catch (Exception ex){
            log.error(ex.getMessage(), ex);
        }
        return spendUrl;
    }

    /**
     * Supplier id and the yyyy-MM start and end months are always put; categoryId is put as a list
     * only when at least one category has a non-empty id.
     */
    private static Map<String, Object> collectSpendUrlParams(SpendSpendDataExternallyUpdatedEventData.SpendSupplier tbmSupplier) {
        Map<String, Object> urlParams = new HashMap<>();
        urlParams.put("vsmSupplierId", tbmSupplier.getId());
        List<String> categoriesVsmIdList = new ArrayList<>();
        List<SpendSpendDataExternallyUpdatedEventData.SpendCategory> tbmCategories = tbmSupplier.getCategories();
        if(CollectionUtils.isNotEmpty(tbmCategories)){
            for(SpendSpendDataExternallyUpdatedEventData.SpendCategory tbmCategory :tbmCategories){
                if(StringUtils.isNotEmpty(tbmCategory.getId())){
                    categoriesVsmIdList.add(tbmCategory.getId());
                }
            }
        }
        if(CollectionUtils.isNotEmpty(categoriesVsmIdList)) urlParams.put("categoryId", categoriesVsmIdList);


        String stStartDate = DateUtil.getDateByTemplate("yyyy-MM", tbmSupplier.getStartTime());
        String stEndDate = DateUtil.getDateByTemplate("yyyy-MM", tbmSupplier.getEndTime());
        urlParams.put("startDate", stStartDate);
        urlParams.put("endDate", stEndDate);
        return urlParams;
    }


    /**
     * Strict parsing rejects values the pattern does not match exactly, and the checked
     * ParseException is rethrown unchecked.
     */
    private Date toDate(String expiryDate) {
        try {
            return DateUtils.parseDateStrictly(expiryDate, new String[]{extExpireDateFormat});
        } catch (ParseException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Moves the date to the last day of its own month, keeping the time of day, using the default
     * Calendar; e.g. any day in February of a leap year becomes day 29, in a 30-day month day 30.
     */
    private static Date roundToMonthEnd(Date spendDate) {
        Calendar instance = Calendar.getInstance();
        instance.setTime(spendDate);
        int actualMaximum = instance.getActualMaximum(Calendar.DAY_OF_MONTH);
        return DateUtils.setDays(spendDate, actualMaximum);
    }

    /**
     *
     * @param slmSpendSupplier
     * @param slmSpendDto
     * @param currency
     * @return - SpendSpendDataExternallyUpdatedEventData.SpendSupplier
     * Create order to build spend
     */
    private SpendSpendDataExternallyUpdatedEventData.SpendSupplier createSpendSupplier(SpendSupplier slmSpendSupplier, SpendDto slmSpendDto, final String currency) {

        if(slmSpendSupplier == null) return null;

        SpendSpendDataExternallyUpdatedEventData.SpendSupplier tbmSpendSupplier = new SpendSpendDataExternallyUpdatedEventData.SpendSupplier();
        boolean categoryWithDataExist = false;

        // Categories without a measure in the requested currency are left out; the supplier is
        // kept only if at least one category survives.
        if(CollectionUtils.isNotEmpty(slmSpendSupplier.getCategory())){
            List<SpendSpendDataExternallyUpdatedEventData.SpendCategory> tbmCategories = new ArrayList<>();
            for(SpendCategory slmSpendCategory: slmSpendSupplier.getCategory()){
                SpendSpendDataExternallyUpdatedEventData.SpendCategory tbmCategory =  createSpendCategory(slmSpendCategory, currency);
                if(tbmCategory != null){
                    tbmCategories.add(tbmCategory);
                    categoryWithDataExist = true;
                }
            }
            tbmSpendSupplier.setCategories(tbmCategories);
        }

        // Returning null here makes createSpendDataSet ignore this supplier.
        if(!categoryWithDataExist) return null;

        tbmSpendSupplier.setId(slmSpendSupplier.getId());

        // The period comes from the enclosing SpendDto, not the supplier, so all suppliers of one
        // DTO share it; the end month is extended to its last day.
        tbmSpendSupplier.setStartTime(DateUtil.toDate("yyyy-MM", slmSpendDto.getStartPeriod()));
        tbmSpendSupplier.setEndTime(roundToMonthEnd(DateUtil.toDate("yyyy-MM", slmSpendDto.getEndPeriod())));

        // The supplier's own measure is optional and does not decide whether the supplier is kept.
        SpendSpendDataExternallyUpdatedEventData.SpendMeasure spendMeasure =  createMeasure(findMeasureForCurrency(slmSpendSupplier.getMeasuries(), currency), currency);
        if(spendMeasure != null) tbmSpendSupplier.setMeasure(spendMeasure);

        return tbmSpendSupplier;

    }

    /**
     * Take measure for currency from measuries list.
     * @param measuries
     * @param currencyIsoCode
     */
    private SpendMeasure findMeasureForCurrency(List<SpendMeasure> measuries, String currencyIsoCode){
        // Returns the first measure whose non-blank currency code SpendCurrencyUtil judges equal
        // to the requested one; later matches are ignored, and null is returned when none matches.
        if(CollectionUtils.isNotEmpty(measuries)){
            for(SpendMeasure slSpendMeasure: measuries){
                String measureCurrencyCode = slSpendMeasure.getCurrencyCode();
                if(StringUtils.isNotBlank(measureCurrencyCode) && SpendCurrencyUtil.isSpendAppCurrencyEqualsToSlmCurrency(measureCurrencyCode, currencyIsoCode)) return slSpendMeasure;
            }
        }
        return null;
    }

    /**
     *
     * @param slmSpendMeasure
     * @return SpendSpendDataExternallyUpdatedEventData.SpendMeasure
     * Create order to build spend measure
     */
    private SpendSpendDataExternallyUpdatedEventData.SpendMeasure createMeasure(final SpendMeasure slmSpendMeasure, final String currencyCode) {
        if(slmSpendMeasure == null) return null;

        SpendSpendDataExternallyUpdatedEventData.SpendMeasure spendMeasure = new SpendSpendDataExternallyUpdatedEventData.SpendMeasure();
        spendMeasure.setName(slmSpendMeasure.getName());
        // Stores the requested currency code rather than the measure's own code, which may be
        // spelled differently yet still match.
        spendMeasure.setCurrencyCode(currencyCode);
        // The sign arrives HTML-escaped; e.g. "&euro;" becomes "€".
        spendMeasure.setCurrencySign(StringEscapeUtils.unescapeHtml(slmSpendMeasure.getCurrencySign()));
        spendMeasure.setValue(parseMeasureValue(slmSpendMeasure.getValue()));
        return spendMeasure;
    }

    private BigDecimal parseMeasureValue(String slmMeasureValue) {
        // An empty or null string gives a null value, which isEventDataEmpty treats as no data.
        if(StringUtils.isEmpty(slmMeasureValue)) return null;
        String stMeasureValue = formatToBigDecimal(slmMeasureValue, this.spendValueGroupingSeparator, this.spendValueDecimalSeparator);
        // A string that still contains characters BigDecimal rejects after normalisation throws
        // NumberFormatException out of the conversion.
        return StringUtils.isNotBlank(stMeasureValue) ? new BigDecimal(stMeasureValue) : null;
    }

    /**
     * Change string representing spend value to format like '0.00'
     * @param value
     * @param groupingSeparator
     * @param decimalSeparator
     */
    private static String formatToBigDecimal(String value, String groupingSeparator, String decimalSeparator) {
        // Only logged; conversion continues, and since the grouping entry is listed first that
        // separator gets removed rather than turned into a decimal point.
        if(StringUtils.equals(groupingSeparator, decimalSeparator)){
            log.error(String.format("Grouping separator: '%s' equals to decimalSeparator: '%s'. Spend value(originall string:'%s') will be wrong!", groupingSeparator, decimalSeparator, value));
        }
        // Parallel arrays for replaceEach: index i of separators is replaced by index i of
        // replacementsForSeparators.
        List<String> separators = new ArrayList<>();
        List<String> replacementsForSeparators = new ArrayList<>();
        //change non-breaking space
        separators.add("\u00A0");
        replacementsForSeparators.add("");
        if(StringUtils.isNotEmpty(groupingSeparator)){
            separators.add(groupingSeparator);
            replacementsForSeparators.add("");
        }
        if(StringUtils.isNotEmpty(decimalSeparator)){
            separators.add(decimalSeparator);
            replacementsForSeparators.add(".");
        }
        // replaceEach works in one pass over the original text, so the "." produced for the
        // decimal separator is not then removed as a grouping separator; e.g. grouping "." and
        // decimal "," turn "1.234,56" into "1234.56".
        return StringUtils.replaceEach(value, separators.toArray(new String[separators.size()]), replacementsForSeparators.toArray(new String[replacementsForSeparators.size()]));
    }

    /**
     *
     * @param slmSpendCategory
     * @return SpendSpendDataExternallyUpdatedEventData.SpendCategory
     * Create order to build spend category
     */
    private SpendSpendDataExternallyUpdatedEventData.SpendCategory createSpendCategory(SpendCategory slmSpendCategory, String currency) {
        if(slmSpendCategory == null) return null;
        // A category without a measure in this currency yields null and is dropped by
        // createSpendSupplier.
        SpendSpendDataExternallyUpdatedEventData.SpendMeasure spendMeasure = createMeasure(findMeasureForCurrency(slmSpendCategory.getMeasuries(), currency), currency);
        if(spendMeasure != null) {
            SpendSpendDataExternallyUpdatedEventData.SpendCategory spendCategory = new SpendSpendDataExternallyUpdatedEventData.SpendCategory();
            spendCategory.setId(slmSpendCategory.getId());
            spendCategory.setMeasure(spendMeasure);
            return spendCategory;
        }
        return null;
    }

    /**
     *
     * @param tbmSpendSpendDataExternallyUpdatedEventData
     * @param slmSpendErrors
     * @param errorMessages
     * The method of customization the event-data of spend updates in combination with error messages and error codes.
     */
    private void addResultCodes(SpendSpendDataExternallyUpdatedEventData tbmSpendSpendDataExternallyUpdatedEventData,
                                List<RestError> slmSpendErrors, final List<String> errorMessages) {

        List<Integer> resultCodes = new ArrayList<>();
        StringBuilder resultMessage = new StringBuilder();

        // One code per external error, duplicates kept; a message is appended, followed by a
        // newline, only when it is not blank.
        if(CollectionUtils.isNotEmpty(slmSpendErrors)){
            for(RestError slmSpendError: slmSpendErrors){
                resultCodes.add(slmSpendError.getCode());
                if(StringUtils.isNotBlank(slmSpendError.getMessage())){
                    resultMessage.append(slmSpendError.getMessage()).append("\n");
                }
            }
        }

        if(CollectionUtils.isNotEmpty(errorMessages)){
            // A single ERR_INTERNAL code is added however many internal messages there are; e.g.
            // two external errors and three internal messages give three codes.
            resultCodes.add(SpendRestResultCodes.ERR_INTERNAL.getCode());
            for(String errorMessage: errorMessages){
                resultMessage.append(errorMessage).append("\n");
            }
        }

        // OK with its message is used only when neither external errors nor internal messages
        // produced a code.
        if(CollectionUtils.isEmpty(resultCodes)){
            resultCodes.add(SpendRestResultCodes.OK.getCode());
            resultMessage.append(SpendRestResultCodes.OK.getMessage());
        }

        tbmSpendSpendDataExternallyUpdatedEventData.setResultCodes(resultCodes);
        tbmSpendSpendDataExternallyUpdatedEventData.setMessage(resultMessage.toString());
    }
}
