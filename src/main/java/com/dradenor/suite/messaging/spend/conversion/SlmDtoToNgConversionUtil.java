/*
 * Merges spend data sets received from SLM into a spend account as domain spend objects.
 * appendSpendAccountBySpendData fills in a missing account and spend list, gives every data set an
 * expiration date, then aggregates the data sets and hands each resulting spend to the proxy
 * service chosen by the event's spend type. Aggregation groups supplier/category entries in a
 * TreeMap by supplier id, category id, currency, start time and end time. The first entry of a
 * group creates the spend, and later ones add their values to it. Entries missing required fields
 * are skipped and logged.
 */
package com.dradenor.suite.messaging.spend.conversion;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData.SpendCategory;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData.SpendDataSet;
import com.dradenor.suite.messaging.spend.bean.SpendSpendDataExternallyUpdatedEventData.SpendSupplier;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.modules.md.domain.Supplier;
import com.dradenor.suite.proxy.spend.domain.AbstractSpend;
import com.dradenor.suite.proxy.spend.domain.AbstractSpendAccount;
import com.dradenor.suite.proxy.spend.domain.CategorySpend;
import com.dradenor.suite.proxy.spend.services.AbstractSpendProxyService;
import com.dradenor.suite.proxy.spend.services.SpendProxyFactory;
import com.dradenor.suite.proxy.util.IExpirationDateCalculator;
import com.dradenor.suite.proxy.util.ProxyUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class SlmDtoToNgConversionUtil {
	private static Logger log = Log.getLogger(SlmDtoToNgConversionUtil.class);

	@Autowired
	private ProxyUtil proxyUtil;

	@Autowired
	private SpendProxyFactory spendProxyFactory;

	/**
	 * This calculator is used only when no data set carries an expiry date, and it derives the
	 * date from the spend account's class.
	 */
	@Autowired
	@Qualifier("simpleExpirationDateCalculator")
	private IExpirationDateCalculator expirationDateCalculator;

	public void appendSpendAccountBySpendData(AbstractSpendAccount doSpendAccount, SpendSpendDataExternallyUpdatedEventData spendEvent) {
		// The service is chosen by the event's spend type and receives every aggregated spend at
		// the end.
		AbstractSpendProxyService spendProxyService = spendProxyFactory.getSpendProxyService(spendEvent.getSpendType());

		// The account is looked up by the event's UUID only when the spend account has none, so an
		// account that is already set is kept.
		if (doSpendAccount.getAccount() == null) {
			Account account = proxyUtil.findAccountByUuid(spendEvent.getAccountUuid());
			doSpendAccount.setAccount(account);
		}

		if (doSpendAccount.getSpendBusinessObjects() == null) {
			doSpendAccount.setSpendBusinessObjects(new ArrayList<>());
		}

		// a spend event whose data sets had no value comes with no list (the XML leaves an empty one out)
		if (spendEvent.getDataSets() == null) {
			// This has to happen before calculateAndSetExpirationDate, whose last loop walks the
			// list without a null check.
			spendEvent.setDataSets(new ArrayList<>());
		}

		// If expiration date wasn't received from SLM then it should be calculated using Expires delta, from spend configuration file
		calculateAndSetExpirationDate(spendEvent, doSpendAccount.getClass());

		// Spends are added in the key order of the aggregation map, not in the order the data sets
		// arrived.
		Collection<AbstractSpend> abstractSpends = aggregateSpendDataSets(spendEvent.getDataSets(), spendEvent.getSpendType());
		for (AbstractSpend spend : abstractSpends) {
			spendProxyService.addSpend(doSpendAccount, spend, false);
		}
	}

	/**
	 * Aggregates SpendDataSet (come from SLM) and return set of AbstractSpend objects (for persisting in database).
	 */
	private Collection<AbstractSpend> aggregateSpendDataSets(List<SpendDataSet> dataSets, SpendType spendType) {

		// The comparator decides identity: two entries fall into one spend exactly when supplier
		// id, category id, currency, start time and end time all compare equal. Example: data sets
		// A and B each list supplier S1 with category C1 in EUR for the same period, valued 10 and
		// 5. A creates a spend of 10 with count 1, and B raises it to 15 with count 2.
		Map<SpendAggregationKey, AbstractSpend> result = new TreeMap<>(new SpendAggregationKeyComparator());

		for (SpendDataSet spendDataSet : dataSets) {
			List<SpendSupplier> spendSuppliers = spendDataSet.getSuppliers();
			// A data set with a null or empty supplier list adds nothing.
			if (!CollectionUtils.isNotEmpty(spendSuppliers)) {
				continue;
			}
			for (SpendSupplier spendSupplier : spendSuppliers) {
				if (!isSupplierDataPresent(spendSupplier)) {
					log.info(String.format("Not all necessary data presents in SpendDto. Skip. Supplier: '%s'", spendSupplier));
					continue;
				}
				// The supplier is looked up before the category checks, so the lookup runs even
				// when every category of this supplier is skipped later.
				Supplier supplierDo = proxyUtil.findSupplierByVsmId(spendSupplier.getId());

				List<SpendCategory> spendCategories = spendSupplier.getCategories();

				if (!CollectionUtils.isNotEmpty(spendCategories)) {
					continue;
				}

				for (SpendCategory spendCategory : spendCategories) {
					if (!isCategoryDataPresent(spendCategory)) {
						log.info(String.format("Not all necessary data is present in SpendDto. Skip. Supplier: '%s', Category: '%s'", spendSupplier,
								spendCategory));
						continue;
					}

					SpendAggregationKey aggregationKey = new SpendAggregationKey(spendSupplier, spendCategory);

					AbstractSpend abstractSpend = result.get(aggregationKey);
					if (abstractSpend == null) {
						// The first entry for a key fixes the spend's supplier, dates, currency,
						// URL and expiry date; later entries change only the value and the count.
						abstractSpend = createSpend(spendDataSet, spendSupplier, spendCategory, spendType, supplierDo);
						result.put(aggregationKey, abstractSpend);
					} else {
						updateSpend(abstractSpend, spendDataSet, spendSupplier, spendCategory, spendType);
					}

				}
			}
		}

		return result.values();
	}

	private AbstractSpend createSpend(SpendDataSet spendDataSet, SpendSupplier spendSupplier, //
			SpendCategory spendCategory, //
			SpendType spendType, Supplier supplier) {

		// The concrete spend class comes from the proxy service for the spend type, and only a
		// CategorySpend also gets a material group, looked up by the category id.
		AbstractSpendProxyService spendProxyService = spendProxyFactory.getSpendProxyService(spendType);
		AbstractSpend spendDomain = spendProxyService.createSpend();
		if (spendDomain instanceof CategorySpend) {
			((CategorySpend) spendDomain).setMaterialGroup(proxyUtil.findMaterialByVsmId(spendCategory.getId()));
		}

		// Start and end time are required here; entries only reach this point after
		// isSupplierDataPresent has checked both for null.
		proxyUtil.checkObjectNotEmpty(spendSupplier.getStartTime(), "StartDate can't be empty");
		proxyUtil.checkObjectNotEmpty(spendSupplier.getEndTime(), "EndDate can't be empty");
		spendDomain.setSupplier(supplier);
		spendDomain.setStartDate(spendSupplier.getStartTime());
		spendDomain.setEndDate(spendSupplier.getEndTime());
		spendDomain.setValue(spendCategory.getMeasure().getValue());
		spendDomain.setCurrency(spendCategory.getMeasure().getCurrencyCode());
		spendDomain.setCurrencySign(spendCategory.getMeasure().getCurrencySign());
		spendDomain.setCreateDate(new Date());
		// The URL is cut to at most 2000 characters, and StringUtils.left keeps a null URL null.
		spendDomain.setUrl(StringUtils.left(spendDataSet.getUrl(), 2000));
		spendDomain.setAggregatedDataSetCount(1L);
		// Where a data set lacked an expiry date, calculateAndSetExpirationDate filled it in
		// before aggregation.
		spendDomain.setExpirationDate(spendDataSet.getExpiryDate());
		return spendDomain;
	}

	private void updateSpend(AbstractSpend abstractSpend, SpendDataSet spendDataSet, SpendSupplier spendSupplier, //
			SpendCategory spendCategory, //
			SpendType spendType) {

		// A null running value takes the new measure value as is, and a non-null one adds it.
		// Example: 10 plus 5 gives 15, while null plus 5 gives 5.
		BigDecimal value = abstractSpend.getValue();
		if (value == null) {
			value = spendCategory.getMeasure().getValue();
		} else if (spendCategory.getMeasure().getValue() != null) {
			value = value.add(spendCategory.getMeasure().getValue());
		}
		abstractSpend.setValue(value);
		// This counts the data set entries merged into this spend; createSpend starts it at 1.
		abstractSpend.setAggregatedDataSetCount(abstractSpend.getAggregatedDataSetCount() + 1);
	}

	private boolean isSupplierDataPresent(SpendSupplier spendSupplier) {
		// The supplier id and both times are fields of the aggregation key, and createSpend
		// requires the times, so an entry missing any of them is skipped.
		if (spendSupplier == null || spendSupplier.getId() == null || spendSupplier.getStartTime() == null || spendSupplier.getEndTime() == null) {
			return false;
		}
		return true;
	}

	private boolean isCategoryDataPresent(SpendCategory spendCategory) {
		// Category value itself is not checked here; a null measure value is left out of
		// updateSpend's add when the running value is non-null.
		if (spendCategory == null || spendCategory.getId() == null || spendCategory.getMeasure() == null || spendCategory.getMeasure().getCurrencyCode() == null) {
			return false;
		}
		return true;
	}

	private class SpendAggregationKeyComparator implements Comparator<SpendAggregationKey> {
		@Override
		public int compare(SpendAggregationKey key1, SpendAggregationKey key2) {
			// Null fields compare as an empty string or as the epoch, so a null id matches an
			// empty id and a null date matches the epoch.
			String supId1 = key1.supId != null ? key1.supId : "";
			String catId1 = key1.catId != null ? key1.catId : "";
			String currency1 = key1.currency != null ? key1.currency : "";
			Date startDate1 = key1.d1 != null ? key1.d1 : new Date(0);
			Date endDate1 = key1.d2 != null ? key1.d2 : new Date(0);
			String supId2 = key2.supId != null ? key2.supId : "";
			String catId2 = key2.catId != null ? key2.catId : "";
			String currency2 = key2.currency != null ? key2.currency : "";
			Date startDate2 = key2.d1 != null ? key2.d1 : new Date(0);
			Date endDate2 = key2.d2 != null ? key2.d2 : new Date(0);

			// Fields are compared in the order supplier id, category id, currency, start, end. The
			// first difference decides, and this also fixes the order of the returned spends.
			int compareResult = supId1.compareTo(supId2);
			if (compareResult == 0) {
				compareResult = catId1.compareTo(catId2);
				if (compareResult == 0) {
					compareResult = currency1.compareTo(currency2);
					if (compareResult == 0) {
						compareResult = startDate1.compareTo(startDate2);
						if (compareResult == 0) {
							compareResult = endDate1.compareTo(endDate2);
						}
					}
				}
			}
			return compareResult;
		}


	}

	/**
	 * The key defines no equals or hashCode and relies entirely on the TreeMap comparator for
	 * matching.
	 */
	private class SpendAggregationKey {
		String supId;
		String catId;
		String currency;
		Date d1, d2;


		private SpendAggregationKey(SpendSpendDataExternallyUpdatedEventData.SpendSupplier spendSupplier, SpendCategory spendCategory) {
			this.supId = spendSupplier.getId();
			this.catId = spendCategory.getId();
			this.currency = spendCategory.getMeasure().getCurrencyCode();
			this.d1 = spendSupplier.getStartTime();
			this.d2 = spendSupplier.getEndTime();
		}

		/**
		 * In this constructor the two dates come before the currency in the parameter list.
		 */
		private SpendAggregationKey(String supId, String catId, Date d1, Date d2, String currency) {
			this.supId = supId;
			this.catId = catId;
			this.currency = currency;
			this.d1 = d1;
			this.d2 = d2;
		}
	}

	/**
	 * Uses the earliest expiry date among the data sets, and only when none has one does the
	 * calculator supply a date for the given class. The date is written only into data sets
	 * lacking an expiry date, so the others keep their own. Example: expiry dates of day 3, none
	 * and day 5 give day 3, and only the middle data set is set to day 3.
	 */
	private void calculateAndSetExpirationDate(SpendSpendDataExternallyUpdatedEventData spendEvent, Class expirationObjectClass) {
		Date expDate = null;
		List<SpendDataSet> dataSets = spendEvent.getDataSets();
		//Calculating expiration date.As it is not so simple as here: dataSet.getExpiryDate()-should be minimal
		if (CollectionUtils.isNotEmpty(dataSets)) {
			for (SpendDataSet dataSet : dataSets) {
				// While no date has been found yet, a null expiry date keeps expDate null, and the
				// first non-null date that follows replaces it.
				if (expDate == null) {
					expDate = dataSet.getExpiryDate();
				} else {
					if (dataSet.getExpiryDate() != null && expDate.after(dataSet.getExpiryDate())) {
						expDate = dataSet.getExpiryDate();
					}
				}
			}
		}
		if (expDate == null) {
			log.warn("Expiration date not found in spend datasets - time delta from configuration file will be used.");
			expDate = expirationDateCalculator.calculateExpirationDate(expirationObjectClass);
		}
		for (SpendDataSet dataSet : dataSets) {
			if (CollectionUtils.isNotEmpty(dataSets) && dataSet.getExpiryDate() == null) {
				dataSet.setExpiryDate(expDate);
			}
		}
	}
}
