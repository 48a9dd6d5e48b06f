/*
 * Builds a resource link from a primary URL template in which one query parameter is repeated once
 * per data-source row, and falls back to a standard template when the link would exceed the URL
 * length or parameter count limit, or when there are no rows. generateLink tries the primary path,
 * catches the two bounds exceptions, and on a null result renders the secondary template through
 * StandartLinkGenerator. The primary path first renders the template with an empty
 * REPEATED_PARAMETER to measure the base length and count the template's own query parameters. It
 * then loads rows through the context's DataSourceCache, appends one "name=eq|value" pair per row
 * and renders the template again. Row values are cached per field, so later links on the same
 * context reuse those strings instead of reading cells again.
 */
package com.dradenor.suite.modules.restws.core.link.generator;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.common.translation.multilanguage.IMultilanguageString;
import com.dradenor.suite.common.util.UrlUtils;
import com.dradenor.suite.datasource.ICell;
import com.dradenor.suite.datasource.IRow;
import com.dradenor.suite.kernel.domain.DomainObjectUtil;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.modules.restws.core.datasource.IColumnsContainer;
import com.dradenor.suite.modules.restws.core.datasource.RestPropertyHibernateDataSourceColumn;
import com.dradenor.suite.modules.restws.core.exceptions.ResourceLinkException;
import com.dradenor.suite.modules.restws.core.exceptions.ToManySearchParametersException;
import com.dradenor.suite.modules.restws.core.exceptions.UrlLengthNoInBoundsRestWsException;
import com.dradenor.suite.modules.restws.core.link.DataSourceCache;
import com.dradenor.suite.modules.restws.core.link.ResourceLink;
import com.dradenor.suite.modules.restws.core.link.description.RepeatedParameterLinkDescription;
import com.dradenor.suite.modules.restws.core.link.description.ResourceLinkDescription;
import com.dradenor.suite.modules.restws.core.resources.ResourceContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.NotImplementedException;
import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Value;

/*
 * This LinkGeneratorImpl introduces bounds for: amount of parameters and link length.
 * It generates ResourceLinks using primary template if parameters amount and link length is in bounds, 
 * otherwise secondary (fallback, default) template is used.
 */
@Configurable
public class ParamsAmountBoundedLinkGenerator extends BaseLinkGenerator {
	
	private static Logger log = Log.getLogger(ParamsAmountBoundedLinkGenerator.class);
	
	/**
	 * Prefix written before each encoded value, so every appended pair reads name=eq|value; the
	 * prefix itself is not encoded.
	 */
	public static final String SQL_OPERATOR = "eq|";
	
	/**
	 * Encoding used both to parse the query of the measured URL and to encode each appended value.
	 */
	@Value("${request.characterEncoding}")
	private String requestCharacterEncoding;

	/**
	 * Renders both the primary and the fallback template; this class never builds paths itself.
	 */
	private StandartLinkGenerator standartLinkGenerator;

	public ParamsAmountBoundedLinkGenerator() {
		super();
		standartLinkGenerator = new StandartLinkGenerator();
	}

	@Override
	public ResourceLink generateLink(Object dtoObject, ResourceLinkDescription linkDescription, ResourceContext resourceContext) {	
		// The cast requires a RepeatedParameterLinkDescription; any other description type raises
		// ClassCastException before either template is tried.
		RepeatedParameterLinkDescription repeatedLinkDescription = (RepeatedParameterLinkDescription) linkDescription;
		Exception caughtException = null;
		
		ResourceLink resourceLink = null;
		// Only the two bounds exceptions are caught; a ResourceLinkException from the column
		// lookup, or any other runtime exception, propagates to the caller.
		try {
			resourceLink = generateLinkUsingPrimaryTemplate(dtoObject, repeatedLinkDescription, resourceContext);
		} catch (UrlLengthNoInBoundsRestWsException urlLengthException) {
			caughtException = urlLengthException;
		} catch (ToManySearchParametersException searchParamsException) {
			caughtException = searchParamsException;
		}
		
		if (caughtException != null) {
			log.debug(caughtException.getMessage(), caughtException);
		}

		// Null means either a bounds exception was caught or the primary path found no rows.
		if (resourceLink == null) {
			// The original description is passed, so the standard generator uses its own template
			// rather than the primary one.
			resourceLink = generateLinkUsingSecondaryTemplate(dtoObject, linkDescription, resourceContext);
		}
		log.debug("Link generated: " + resourceLink);
		return resourceLink;
	}

	private ResourceLink generateLinkUsingSecondaryTemplate(Object dtoObject, ResourceLinkDescription linkDescription, ResourceContext resourceContext) {
		return standartLinkGenerator.generateLink(dtoObject, linkDescription, resourceContext);
	}

	private ResourceLink generatePrimaryLink(Object dtoObject, RepeatedParameterLinkDescription linkDescription, ResourceContext resourceContext, String substitutionValue) {
		Map<String, String> extraParameters = new HashMap<String, String>();
		// The template's REPEATED_PARAMETER placeholder is replaced with this value; the measuring
		// pass passes an empty string.
		extraParameters.put("REPEATED_PARAMETER", substitutionValue);
		
		// A fresh description carrying the primary template, so the standard generator renders
		// that template instead of the default one.
		ResourceLinkDescription ld = new ResourceLinkDescription(linkDescription.getLinkId(), linkDescription.getPrimaryUrlTemplate());
		return standartLinkGenerator.generateLink(dtoObject, ld, resourceContext, extraParameters);
	}

	private ResourceLink generateLinkUsingPrimaryTemplate(Object dtoObject, RepeatedParameterLinkDescription linkDescription, ResourceContext resourceContext) {

		ResourceLink tempLink = generatePrimaryLink(dtoObject, linkDescription, resourceContext, "");
		// StringUtils.length yields 0 for a null href, so a missing href passes the length check.
		int tempUrlLength = StringUtils.length(tempLink.getHref());
		checkUrlLength(tempUrlLength);
		
		int defParametersAmount = getDefaultParametersAmount(tempLink.getHref());
		// Checks the template's own parameters before any rows are selected, so an over-limit
		// template falls back without querying.
		checkUrlParamsAmount(0, defParametersAmount);
		
		List<IRow> selectedRows = getAllEntities(resourceContext);
		if (CollectionUtils.isEmpty(selectedRows)) {
			return null; //Link can't be generated if no entities matching field
		}
		
		// Example: with a maximum of 20 and 3 template parameters, 18 rows give 21 and throw,
		// which triggers the fallback. Because at most max+1 rows are selected, a larger data set
		// always fails here.
		checkUrlParamsAmount(selectedRows.size(), defParametersAmount);
		
		StringBuilder sbParameters = new StringBuilder();
		DataSourceCache dataSourceCache = resourceContext.getDataSourceCache();
		
		String repeatParameterFieldName = linkDescription.getRepeatParameterFieldName();
		// If another link on the same context has already cached values for this field, those
		// strings are reused and no cells are read.
		if (!dataSourceCache.isDataPresentForField(repeatParameterFieldName)) {
			createParametersString(resourceContext, linkDescription, sbParameters, tempUrlLength, selectedRows);
		} else {
			createParametersStringUsingCache(resourceContext, linkDescription, sbParameters, tempUrlLength);
		}
		
		return generatePrimaryLink(dtoObject, linkDescription, resourceContext, sbParameters.toString());
	}

	/**
	 * Counts every value, so a query like a=1&a=2&b=3 yields 3; an empty query yields 0.
	 */
	private int getDefaultParametersAmount(String url) {
		int parametersAmount = 0;
		Map<String, List<String>> defaultUrlParams = UrlUtils.getUrlQuery(url, requestCharacterEncoding);
		
		if (CollectionUtils.isNotEmpty(defaultUrlParams.keySet())) {
			Collection<List<String>> values = defaultUrlParams.values();
			for (List<String> value : values) {
				parametersAmount += CollectionUtils.size(value);
			}
			return parametersAmount;
		} else {
			return parametersAmount;
		}
		
	}

	/**
	 * Returns the position of the column whose DTO field name matches; that position is later used
	 * to index each row's cells. It throws when the name is empty, the container is missing or no
	 * column matches.
	 */
	private int findKeyColumnIndex(String repeatParameterFieldName, ResourceContext resourceContext) {
		IColumnsContainer columnsContainer = resourceContext.getColumnsContainer();
		if (StringUtils.isNotEmpty(repeatParameterFieldName) && columnsContainer != null && columnsContainer.getColumnsContainer() != null){
			List<RestPropertyHibernateDataSourceColumn> fieldColumns = columnsContainer.getColumnsContainer().getFieldColumns();
			if (CollectionUtils.isNotEmpty(fieldColumns)) {
				for (int i = 0; i < fieldColumns.size(); i++) {
					RestPropertyHibernateDataSourceColumn column = fieldColumns.get(i);
					if (repeatParameterFieldName.equals(column.getDtoFieldName())) {
						return i;
					}
				}
			}
		}
		//no column matches the dto field name
		throw new ResourceLinkException(new TranslatableLabel("Can't find column index for dto field name '" + repeatParameterFieldName + "'"));
	}

	/**
	 * Returns null when the row has no cells or the indexed cell is null, and addAndCheckParameter
	 * then skips the row. A null or unsupported object type throws instead.
	 */
	private String getParameterValue(IRow selectedRow, int keyColumnIndex) {
		String result = null;
		if (CollectionUtils.isNotEmpty(selectedRow.getCells())) {
			ICell cell = selectedRow.getCells().get(keyColumnIndex);
			if (cell != null) {
				Object fieldValue = DomainObjectUtil.unwrap(cell.getObject());
				if ((fieldValue instanceof String) || (fieldValue instanceof Integer) || (fieldValue instanceof Long)) {
					result = String.valueOf(fieldValue);
				} else if (fieldValue instanceof IMultilanguageString) {
					IMultilanguageString msString = (IMultilanguageString) fieldValue;
					result = msString.getTranslation();	
				} else {
					throw new ResourceLinkException(new TranslatableLabel("ParamsAmountBoundedLinkGenerator does not support repeated parameter of type '" + (fieldValue == null ? "null" : fieldValue.getClass()) + "'"));
				}
			}
		}
		return result;
	}

	private String appendParameterString(String parameterName, String parameterValue, StringBuilder sbParameters) {
		// Only the value is encoded; the name and the prefix are appended as given.
		parameterValue = UrlUtils.encodeParameter(parameterValue, requestCharacterEncoding);
		
		String parameterString = parameterName + "=" + SQL_OPERATOR + parameterValue;
		// "&" goes only between pairs, so the result has no leading separator.
		if (sbParameters.length() > 0) {
			parameterString = "&" + parameterString;				
		}
		sbParameters.append(parameterString);
		return parameterString;
	}

	/**
	 * Rows are selected only once per cache. Requesting max+1 rows from offset 0 is enough to
	 * detect that the limit is exceeded without loading everything.
	 */
	private List<IRow> getAllEntities(ResourceContext resourceContext) {
		final DataSourceCache dataSourceCache = resourceContext.getDataSourceCache();
		List<IRow> preselectedRows = dataSourceCache.getRows();
		if (CollectionUtils.isEmpty(preselectedRows)) {
			final List<IRow> selectedRows  = resourceContext.getDataSource().select(0, getMaxParametersCount() + 1);
			dataSourceCache.setRows(selectedRows);
		}
		return dataSourceCache.getRows();
	}

	private void createParametersString(ResourceContext resourceContext, RepeatedParameterLinkDescription linkDescription, StringBuilder sbParameters, int urlLength, List<IRow> selectedRows) {
		// A failing column lookup here is outside the per-row try, so it aborts the whole link.
		int parameterColumnIndex = findKeyColumnIndex(linkDescription.getRepeatParameterFieldName(), resourceContext);
		List<String> fieldValues = new ArrayList<String>();
		for (IRow selectedRow : selectedRows) {
			
			String paramValue;
			try {
				paramValue = getParameterValue(selectedRow, parameterColumnIndex);
				addAndCheckParameter(sbParameters, linkDescription.getRepeatParameterName(), paramValue, urlLength);
				fieldValues.add(paramValue);
			} catch (ResourceLinkException ex) {
				log.warn(ex.getMessage(), ex);
			}
		}
		// Only values that were actually appended are stored, so the cached path rebuilds the same
		// pairs.
		resourceContext.getDataSourceCache().addFieldValues(linkDescription.getRepeatParameterFieldName(), fieldValues );
	}

	private void createParametersStringUsingCache(ResourceContext resourceContext, RepeatedParameterLinkDescription linkDescription, StringBuilder sbParameters, int urlLength) {
		List<String> fieldValues = resourceContext.getDataSourceCache().getDataForField(linkDescription.getRepeatParameterFieldName());
		for (String fieldValue : fieldValues) {
			addAndCheckParameter(sbParameters, linkDescription.getRepeatParameterName(), fieldValue, urlLength);
		}
	}

	/**
	 * The length is a local copy of the base length; the check covers it plus all parameters
	 * appended so far.
	 */
	private void addAndCheckParameter(StringBuilder sbParameters, String parameterName, String paramValue, int urlLength) {
		if (StringUtils.isNotEmpty(paramValue)) {
			String parameterString = appendParameterString(parameterName, paramValue, sbParameters);
			// sbParameters holds all pairs so far, so the check is cumulative. Example: a base of
			// 180 and 50 characters of pairs checks 230 against the limit.
			urlLength += sbParameters.length();
			checkUrlLength(urlLength);
		}
	}

	/**
	 * The second argument is the template's own parameter count, measured from the
	 * empty-placeholder render.
	 */
	private void checkUrlParamsAmount(int parametersAmount, int extraParamsAmount) {
		int totalPrametersAmount = parametersAmount + extraParamsAmount;
		if (totalPrametersAmount > getMaxParametersCount()) {
			throw new ToManySearchParametersException(totalPrametersAmount, getMaxParametersCount());
		}
	}

	private void checkUrlLength(long tempUrlLength) {
		if (tempUrlLength > getMaxLinkUrlLength()) {
			throw new UrlLengthNoInBoundsRestWsException(tempUrlLength, getMaxLinkUrlLength());
		}
	}

	@Override
	protected String createResourcePath(Object dtoObject, ResourceLinkDescription linkDescription, ResourceContext resourceContext, Map<String, String> extraParameters) {
		// Path creation is unsupported here, because generateLink is overridden and delegates
		// rendering to the standard generator.
		throw new NotImplementedException();
	}

}
