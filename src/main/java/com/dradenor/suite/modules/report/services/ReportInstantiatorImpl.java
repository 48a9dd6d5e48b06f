/*
 * Creates new Report domain objects prefilled from the current user and the report registry.
 * instantiate lets the parent create the object, then finds the registry entry for its runtime
 * class. It sets the owner, category, type name and a title built from two translations.
 */
package com.dradenor.suite.modules.report.services;

import com.dradenor.suite.common.translation.provider.ITranslationProvider;
import com.dradenor.suite.kernel.security.CurrentUser;
import com.dradenor.suite.kernel.services.newapproach.impl.DOInstantiatorImpl;
import com.dradenor.suite.modules.report.definition.IReportRegistryEntry;
import com.dradenor.suite.modules.report.definition.IReportRegistryUtil;
import com.dradenor.suite.modules.report.domain.process.Report;
import com.dradenor.suite.modules.report.frontend.model.components.subtab.CategoryReportType;
import com.dradenor.suite.view.utils.StringsUtil;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;

@Configurable
public class ReportInstantiatorImpl<R extends Report> extends DOInstantiatorImpl<R> {

    @Autowired
    @Qualifier("reportRegistryUtil")
    private IReportRegistryUtil reportRegistryUtil;

    @Autowired
    private ITranslationProvider translationProvider;

    public ReportInstantiatorImpl(final Class domainObjectClass) {
	super(domainObjectClass);
    }

    @Override
    public R instantiate() {
	Report report = super.instantiate();

	// The runtime class is used, so each report subclass resolves its own registry entry.
	IReportRegistryEntry reportRegistryEntry = reportRegistryUtil.getReportRegistryEntryByReportClass(report.getClass());

	report.setOwner(CurrentUser.get());
	// The cast requires the entry's category to be a CategoryReportType.
	report.setCategoryReportType((CategoryReportType) reportRegistryEntry.getCategoryReportType());
	// The report type is stored as the fully qualified class name.
	report.setReportType(report.getClass().getName());
	// The title combines the translated abbreviation key and the translated class name, joined by
	// StringsUtil.
	report.setTitle(StringsUtil.representTwoStringsWithComma(translationProvider.getTranslation(reportRegistryEntry.getAbbreviationKey()),
		translationProvider.getTranslation(report.getClass().getName())));

	return (R) report;
    }
}
