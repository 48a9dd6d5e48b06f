/*
 * Declares one builder of a Hibernate DetachedCriteria from a collection of account ids. It also
 * receives a HibernateTemplate from Spring's hibernate3 package and a refreshCache flag.
 */
package com.dradenor.suite.modules.participant.decomposed.service;

import java.util.Collection;

import org.hibernate.criterion.DetachedCriteria;
import org.springframework.orm.hibernate3.HibernateTemplate;

public interface IPersonsCriteriaBuilder {

	DetachedCriteria getPersonsFromAllAccountsInGroup(boolean refreshCache, HibernateTemplate hibernateTemplate, Collection<Long> accountIds);
}
