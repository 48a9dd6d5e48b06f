/*
 * Loads domain objects while a historization filter is active, handing filter handling to the
 * injected HistorizableObjectUtil. Work is wrapped either as an ICommand that initializes an
 * object or as an IEvaluator that runs a criteria query on the DAO. The util then runs that work
 * under either the last-released slice filter or an on-date filter.
 */
package com.dradenor.suite.kernel.services.newapproach.impl;

import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.common.util.IEvaluator;
import com.dradenor.suite.kernel.domain.IDomainObject;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.impl.HistorizableObjectFilter;

import java.util.Date;
import java.util.List;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;

@Configurable
public class HistorizableAwareLoader<DO extends IDomainObject> extends DOLoaderImpl<DO> {

	protected @Autowired HistorizableObjectUtil historizableObjectUtil;

	public HistorizableAwareLoader(Class<DO> domainObjectClass) {
		super(domainObjectClass);
	}

	protected void initializeWithLastReleasedData(DO object) {
		this.executeWithLastReleasedFilter(this.getInitializeCommand(object));
	}

	protected void initializeWithOnDateData(DO object, Date onDate) {
		this.executeWithOnDateFilter(this.getInitializeCommand(object), onDate);
	}

	/**
	 * Runs the criteria through the DAO with the last-released slice enabled and returns the raw
	 * result list.
	 */
	protected List executeWithLastReleasedFilter(DetachedCriteria detachedCriteria) {
		return this.executeWithLastReleasedFilter(this.getCriteriaEvaluator(), detachedCriteria);
	}

	protected void executeWithLastReleasedFilter(ICommand command) {
		historizableObjectUtil.executeWithFilter(command, HistorizableObjectFilter.LAST_RELEASED_SLICE);
	}

	protected <T, S> T executeWithLastReleasedFilter(IEvaluator<S, T> evaluator, S parameter) {
		return historizableObjectUtil.executeWithFilter(evaluator, parameter, HistorizableObjectFilter.LAST_RELEASED_SLICE);
	}

	protected void executeWithOnDateFilter(ICommand command, Date onDate) {
		historizableObjectUtil.executeWithOnDateFilter(command, onDate);
	}

	protected <T, S> T executeWithOnDateFilter(IEvaluator<S, T> evaluator, S parameter, Date onDate) {
		return historizableObjectUtil.executeWithOnDateFilter(evaluator, parameter, onDate);
	}

	/**
	 * The command only captures the object; initialize runs when execute is called, not when the
	 * command is built.
	 */
	private ICommand getInitializeCommand(final DO object) {
		return new ICommand() {
			@Override
			public void execute() {
				HistorizableAwareLoader.this.initialize(object);
			}
		};
	}

	private IEvaluator<DetachedCriteria, List> getCriteriaEvaluator() {
		return new IEvaluator<DetachedCriteria, List>() {
			@Override
			public List evaluate(DetachedCriteria detachedCriteria) {
				return HistorizableAwareLoader.this.dao.findByCriteria(detachedCriteria);
			}
		};
	}
}
