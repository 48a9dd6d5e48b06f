/*
 * Search engine for alerts in the 360 view. During init it gives the restrictions callback the
 * data source of the assessment 360 view engine and installs the callback as the restrictions
 * criteria callback on this engine's own Hibernate data source. Both setters must be called before
 * init.
 */
package com.dradenor.suite.modules.ris.frontend.gridpanel;

import com.dradenor.suite.frontend.model.search.impl.SearchEngineImpl;
import com.dradenor.suite.frontend.model.search.impl.View360SearchEngineImpl;
import com.dradenor.suite.kernel.hibernate.datasource.HibernateDataSource;
import com.dradenor.suite.modules.ris.util.datasource.AlertsFor360ViewRestrictionsCallback;
import com.dradenor.suite.view.model.mainframe.content.search.ISearchEngine;

import org.springframework.beans.factory.annotation.Required;

public class Alert360ViewSearchEngine extends View360SearchEngineImpl {

	private ISearchEngine assessment360ViewSearchEngine;
	private AlertsFor360ViewRestrictionsCallback alertsFor360ViewRestrictionsCallback;

	public Alert360ViewSearchEngine(SearchEngineImpl businessModuleSearchEngine) {
		super(businessModuleSearchEngine);
	}

	@Override
	public void init() {
		// configureDataSource runs after the inherited init; assessment360ViewSearchEngine is not
		// marked @Required, so if it was never set, init fails with NullPointerException.
		super.init();

		configureDataSource();
	}

	private void configureDataSource() {
		// The callback receives the assessment data source first and is attached afterwards; the
		// cast throws ClassCastException if this engine's data source is not a
		// HibernateDataSource.
		alertsFor360ViewRestrictionsCallback.setAssessment360ViewDataSource(assessment360ViewSearchEngine.getDataSourceProvider().getDataSource());
		((HibernateDataSource) getDataSourceProvider().getDataSource()).setRestrictionsCriteriaCallback(alertsFor360ViewRestrictionsCallback);
	}

	public void setAssessment360ViewSearchEngine(ISearchEngine assessment360ViewSearchEngine) {
		this.assessment360ViewSearchEngine = assessment360ViewSearchEngine;
	}

	@Required
	public void setAlertsFor360ViewRestrictionsCallback(AlertsFor360ViewRestrictionsCallback alertsFor360ViewRestrictionsCallback) {
		this.alertsFor360ViewRestrictionsCallback = alertsFor360ViewRestrictionsCallback;
	}
}
