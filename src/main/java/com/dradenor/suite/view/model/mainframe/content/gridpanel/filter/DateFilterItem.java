package com.dradenor.suite.view.model.mainframe.content.gridpanel.filter;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.datasource.filter.IPropertyDataSourceFilter;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.view.controls.datebox.WDateBox;

import org.apache.wicket.util.convert.ConversionException;

/**
 * The DateFilterItem represents filter of the {@link java.util.Date} property.
 *
 */
public class DateFilterItem extends PropertyFilterItem<IPropertyDataSourceFilter> {

	/** The Constant DATE_FILTER_ITEM_CONDITIONS. */
	public static final Condition[] DATE_FILTER_ITEM_CONDITIONS = {Condition.GREATER_THAN, Condition.LESS_THAN,
																   Condition.EQUALS, Condition.NOT_EQUALS};
	
	/**
	 * Instantiates a new date filter item.
	 *
	 * @param fieldName the field name
	 * @param dataSourceFilter the data source filter
	 */
	public DateFilterItem(String fieldName, IPropertyDataSourceFilter dataSourceFilter) {
		this(fieldName, (TranslatableLabel)null, dataSourceFilter);
	}
	
	/**
	 * Instantiates a new date filter item.
	 *
	 * @param fieldName the field name
	 * @param caption the caption
	 * @param dataSourceFilter the data source filter
	 */
	protected DateFilterItem(String fieldName, TranslatableLabel caption, IPropertyDataSourceFilter dataSourceFilter) {
		// Greater-than is selected by default rather than EQUALS, even though EQUALS is in the
		// list.
		super(fieldName, caption, dataSourceFilter, DATE_FILTER_ITEM_CONDITIONS);
		this.setSelectedCondition(Condition.GREATER_THAN);
	}

	/** {@inheritDoc} */
	@Override
	public void validateInput() {
		try {
			WDateBox.SpecialDateConverter converter = new WDateBox.SpecialDateConverter();
			// Conversion failures are rethrown as IllegalArgumentException, the same failure type
			// the numeric item validation throws.
			this.setValue(converter.convertToObject(this.getUserInput()));
		} catch (ConversionException e) {
			throw new IllegalArgumentException(e);
		}
	}
	
	/**
	 * Gets the date format.
	 *
	 * @return the date format
	 */
	protected String getDateFormat() {
		Account account = CurrentUser.get();
		// Null means no user, no preferences or no date format is set. Callers must handle a null
		// mask.
		if (account == null || account.getPreferences() == null || account.getPreferences().getDateFormat() == null) {
			return null;
		}
		return account.getPreferences().getDateFormat().getMask();
	}
}
