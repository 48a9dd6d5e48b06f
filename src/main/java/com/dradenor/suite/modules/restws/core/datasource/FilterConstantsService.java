/*
 * Decides whether a parsed filter value is a named constant rather than a literal, and turns such
 * constants into range filter parameters. The attribute class picks the provider: exactly
 * Date.class selects the date constant provider, and any other class selects the common one. The
 * public validation and wrapper methods both go through one dispatcher. It rejects a missing parse
 * result, class or provider with an InvalidParameterException. Callers such as
 * HttpFilterConditionUtil first ask isFilterValueConstant, then validate, then build the wrapper.
 */
package com.dradenor.suite.modules.restws.core.datasource;

import com.google.common.base.Function;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.restws.core.datasource.dateconstants.CommonConstantProvider;
import com.dradenor.suite.modules.restws.core.datasource.dateconstants.DateConstantProvider;
import com.dradenor.suite.modules.restws.core.datasource.dateconstants.IFilterConstantProvider;
import com.dradenor.suite.modules.restws.core.exceptions.InvalidParameterException;
import com.dradenor.suite.modules.restws.core.resources.RangeFilterParametersWrapper;

import java.util.Date;

import javax.annotation.Nullable;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class FilterConstantsService {
    
    @Autowired
    private DateConstantProvider dateConstantProvider;
    
    @Autowired
    private CommonConstantProvider commonConstantProvider;
    
    /**
     * Only the first raw value is checked, so for "bt|a|b" only "a" decides. A null parse result
     * or null class returns false instead of throwing, which sends the caller down its
     * literal-value path.
     */
    public boolean isFilterValueConstant(String filterName, Class attrClass, HttpFilterConditionUtil.FilterParseResult filterParseResult) {
        if (filterParseResult != null && attrClass != null) {
            // Identity comparison, so a subclass of Date is handled by the common provider.
            if (attrClass == Date.class) {
                return dateConstantProvider.isConstantSupported(filterParseResult.getRawValue());
            } else {
                return commonConstantProvider.isConstantSupported(filterParseResult.getRawValue());
            }
        }
        return false;
    }
    
    @SuppressWarnings("unchecked")
    public RangeFilterParametersWrapper createRangeFilterParametersWrapper(final String filterName,
                                                                           Class attrClass,
                                                                           final HttpFilterConditionUtil.FilterParseResult filterParseResult) {
        // Both values come from the parse result: the condition parsed from the options segment
        // and the first raw value. The provider returns a wrapper that replaces any the caller
        // built.
        return doWithFilterConstantProvider(filterName, attrClass, filterParseResult,
                new Function<IFilterConstantProvider, RangeFilterParametersWrapper>() {
                    @Override
                    public RangeFilterParametersWrapper apply(@Nullable IFilterConstantProvider filterConstantProvider) {
                        return filterConstantProvider.createRangeFilterParametersWrapper(filterParseResult.getCondition(),
                                filterParseResult.getRawValue(), filterName);
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    public void validateFilterConstant(final String filterName, Class attrClass,
                                                                 final HttpFilterConditionUtil.FilterParseResult filterParseResult) {
        // The Boolean the callback returns is only there to fit the Function signature and is
        // discarded. Failure is reported solely by validateConstant throwing.
        doWithFilterConstantProvider(filterName, attrClass, filterParseResult,
                new Function<IFilterConstantProvider, Boolean>() {
                    @Override
                    public Boolean apply(@Nullable IFilterConstantProvider filterConstantProvider) {
                        filterConstantProvider.validateConstant(filterParseResult.getCondition(), filterParseResult.getRawValue(), filterName);
                        return true;
                    }
                });
    }
    
    private <T> T doWithFilterConstantProvider(String filterName, Class attrClass,
                                               HttpFilterConditionUtil.FilterParseResult filterParseResult, Function<IFilterConstantProvider, T> function) {
        if (filterParseResult != null && attrClass != null) {
            IFilterConstantProvider filterConstantProvider = getFilterConstantProvider(attrClass);
            if (filterConstantProvider != null) {
                return function.apply(filterConstantProvider);
            }
        }
    
        // The message names the filter and the original input string, or null when there was no
        // parse result. Either may be null when the caller passed none.
        throw new InvalidParameterException(new TranslatableLabel(
                String.format("Can't parse parameter: %s, for value %s", filterName, filterParseResult != null ? filterParseResult.getInputString() : null), false));
    }
    
    @SuppressWarnings("unchecked")
    private IFilterConstantProvider getFilterConstantProvider(Class attrClass) {
        if (attrClass == Date.class) {
            return dateConstantProvider;
        } else {
            return commonConstantProvider;
        }
    }
    
    public void setDateConstantProvider(DateConstantProvider dateConstantProvider) {
        this.dateConstantProvider = dateConstantProvider;
    }
    
    public void setCommonConstantProvider(CommonConstantProvider commonConstantProvider) {
        this.commonConstantProvider = commonConstantProvider;
    }
}
