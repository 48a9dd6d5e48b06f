/*
 * Answers a request event for spend data by querying an external spend client once per configured
 * period and sending one SPEND_SPENDDATA_EXTERNALLY_UPDATED event back through sendToReplyTo with
 * the original message. The login and the material-group ids come from two private lookups. Each
 * lookup is routed through the Spring transaction aspect, and a closure class calls the matching
 * static body inside a read-only transaction. The static initializer must build the join-point
 * descriptors before the constructor or either lookup uses them.
 */
package com.dradenor.suite.adapter.spend.messaging.handler.impl;

import com.dradenor.suite.adapter.spend.dto.SpendDto;
import com.dradenor.suite.adapter.spend.messaging.conversion.impl.SpendEventBuilder;
import com.dradenor.suite.adapter.spend.module.spend.client.ISpendClient;
import com.dradenor.suite.adapter.spend.module.spend.client.SpendExternalSystemClientFactory;
import com.dradenor.suite.common.util.ICommand;
import com.dradenor.suite.kernel.dao.newapproach.DAO;
import com.dradenor.suite.kernel.dao.newapproach.impl.DAOImpl;
import com.dradenor.suite.kernel.security.AuthenticationRunner;
import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;
import com.dradenor.suite.messaging.bean.AppEvent;
import com.dradenor.suite.messaging.consumer.handler.impl.BaseEventHandler;
import com.dradenor.suite.messaging.publisher.IEventPropagator;
import com.dradenor.suite.messaging.spend.bean.SpendRequestSpendDataEventData;
import com.dradenor.suite.messaging.spend.bean.SpendType;
import com.dradenor.suite.modules.account.domain.Account;
import com.dradenor.suite.proxy.spend.util.SpendPeriod;
import com.dradenor.suite.proxy.spend.util.SpendUtils;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Message;

import lombok.Setter;

import org.apache.commons.collections.CollectionUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Projections;
import org.hibernate.criterion.Property;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.aspectj.AbstractDependencyInjectionAspect;
import org.springframework.beans.factory.aspectj.AnnotationBeanConfigurerAspect;
import org.springframework.beans.factory.aspectj.ConfigurableObject;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.aspectj.AnnotationTransactionAspect;

/**
 * Responsible for processing applications (requests) to receive data on costs.
 *
 */
@Configurable
public class SpendRequestSpendEventHandler extends BaseEventHandler implements ConfigurableObject {
	/**
	 * Descriptors for the two lookups and for constructor initialization, all assigned in
	 * ajc$preClinit.
	 */
	private static JoinPoint.StaticPart ajc$tjp_0;
	private static JoinPoint.StaticPart ajc$tjp_1;
	private static JoinPoint.StaticPart ajc$tjp_2;

	static {
		ajc$preClinit();
	}

	private Logger								log	= Log.getLogger(SpendRequestSpendEventHandler.class);

	/**
	 * Not autowired, so it must be set through the Lombok setter; onMessageInternal dereferences
	 * it whenever spend periods exist.
	 */
	@Setter
	private SpendExternalSystemClientFactory	spendExternalSystemClientFactory;

	@Autowired
	@Qualifier("jmsEventPropagator")
	private IEventPropagator					jmsEventPropagator;

	@Autowired
	private SpendEventBuilder				adapterSpendEventBuilder;
	@Autowired
	private SpendUtils							spendUtils;

	@Autowired
	private HibernateTemplate	template;

	/**
	 * Required count of HMaterialGroupEx rows per group id in the material-group query; it stays 0
	 * if the setter is never called.
	 */
	@Setter
	private int mgLevel;

	@Autowired
	private AuthenticationRunner authenticationRunner;

	public SpendRequestSpendEventHandler() {
		// The initialization join point lets AnnotationBeanConfigurerAspect inject the @Autowired
		// fields into this instance, but only when both aspect checks pass.
		JoinPoint point = Factory.makeJP(ajc$tjp_2, this, this);
		if (!AnnotationBeanConfigurerAspect.ajc$if$bb0(getClass().getAnnotation(Configurable.class))
				&& AbstractDependencyInjectionAspect.ajc$if$6f1(point)) {
			AnnotationBeanConfigurerAspect.aspectOf().ajc$afterReturning$org_springframework_beans_factory_aspectj_AbstractDependencyInjectionAspect$2$1ea6722c(this);
		}
	}

	/**
	 * The login lookup runs before the period check, so an empty-period reply also carries the
	 * login. The login is used for the reply, runAs and the group lookup, while the raw uuid goes
	 * to the external client.
	 */
	protected void onMessageInternal(AppEvent appEvent, Message originalMessage) {
		List<SpendPeriod> spendPeriods = getSpendPeriods();
		SpendRequestSpendDataEventData eventData = (SpendRequestSpendDataEventData) appEvent
				.getEventData();
		String accountId = getAccountLogin(eventData.getUuid());
		final String accountUuid = eventData.getUuid();
		String sessionId = eventData.getSessionId();

		// Both lists are captured by the anonymous command below and filled there before the reply
		// is built.
		List<SpendDto> extCategorySpends = new ArrayList<SpendDto>();
		List<String> extCategorySpendErrors = new ArrayList<String>();

		// Если не найдены (не заданы) периоды запроса суммарных данных по заказам, отрабатываем с соответствующим выводом в журнал
		if (CollectionUtils.isEmpty(spendPeriods)) {
			String notSpendPeriodsErr = "No spend periods found in config.";
			log.warn(notSpendPeriodsErr);
			extCategorySpendErrors.add(notSpendPeriodsErr);
			// With no periods, the requester still gets a reply: an empty spend list and this
			// single error.
			AppEvent spendCategoryEvent = adapterSpendEventBuilder.build("SPEND_SPENDDATA_EXTERNALLY_UPDATED", 
					accountId, SpendType.MATERIAL, extCategorySpends, extCategorySpendErrors);
			jmsEventPropagator.sendToReplyTo(spendCategoryEvent, originalMessage);
			return;
		}

		final ISpendClient spendWsClient = spendExternalSystemClientFactory.getSpendWsClient();
		// Runs the queries and the reply under the login passed as the second argument.
		authenticationRunner.runAs(new ICommand() {

			@Override
			public void execute() {
				// The query behind this call does not use its argument; the ids depend only on
				// mgLevel, and the same list is sent for every period.
				List<String> materialGroupVsmIds = getAccessibleCategoriesVsmIds(accountId);
				String supplierVsmId = eventData.getSupplierVsmId();
				for (SpendPeriod spendPeriod : spendPeriods) {
					// Built before the call so that any error names the full request, for example
					// accountId='jdoe' with the period's start and end dates.
					String errMsgParams = String.format(
							"Request for Spend Information return error. Request data (accountId='%s', supplierVsmId='%s', materialGroupVsmIds='%s', startDate='%s', endDate='%s'). ",
							accountId, supplierVsmId, materialGroupVsmIds, spendPeriod.getStartDate(), spendPeriod.getEndDate());
					// Periods are independent, so a failure only adds an error. With three periods
					// where the second throws, the reply holds two spends and one error.
					try {
						SpendDto extSpendData = spendWsClient.getCategorySpendData(accountUuid, supplierVsmId, materialGroupVsmIds,
								spendPeriod.getStartDate(), spendPeriod.getEndDate(), sessionId);
						// A null result is dropped without recording an error.
						if (extSpendData != null) {
							extCategorySpends.add(extSpendData);
						}
					} catch (Exception e) {
						String errMsg = errMsgParams + String.format("Response exception ('%s')", e.getMessage());
						extCategorySpendErrors.add(errMsg);
						log.error(errMsg, e);
					}
				}

				AppEvent spendCategoryEvent = adapterSpendEventBuilder.build("SPEND_SPENDDATA_EXTERNALLY_UPDATED", 
						accountId, SpendType.MATERIAL, extCategorySpends, extCategorySpendErrors);
				jmsEventPropagator.sendToReplyTo(spendCategoryEvent, originalMessage);
			}
		}, accountId);
	}

	private List<SpendPeriod> getSpendPeriods() {
		return spendUtils.getSpendPeriods();
	}
	
	@Transactional(readOnly = true)
	private String getAccountLogin(String uuid) {
		// Wraps the body in a read-only transaction; the closure carries the handler and uuid, and
		// ajc$tjp_0 describes this method.
		return (String) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SpendRequestSpendEventHandler$AjcClosure1(new Object[] {this, uuid}), ajc$tjp_0);
	}

	@Transactional(readOnly = true)
	private List<String> getAccessibleCategoriesVsmIds(String accountUuid) {
		// Same read-only transactional wrapping as getAccountLogin, using the second closure and
		// ajc$tjp_1.
		return (List<String>) AnnotationTransactionAspect.aspectOf().ajc$around$org_springframework_transaction_aspectj_AbstractTransactionAspect$1$2a73e96c(this,
				new SpendRequestSpendEventHandler$AjcClosure3(new Object[] {this, accountUuid}), ajc$tjp_1);
	}

	// Body of getAccountLogin, run inside the transaction
	static final String getAccountLogin_aroundBody0(SpendRequestSpendEventHandler handler, String uuid) {
		// Selects only the login of the Account whose uuid matches and returns the first row. If
		// nothing matches, get(0) throws IndexOutOfBoundsException, and no reply is sent.
		DAO accountDao = DAOImpl.createDAO(Account.class);
		DetachedCriteria dc = accountDao.getDetachedCriteria();
		dc.add(Property.forName("uuid").eq(uuid));
		return (String) accountDao.findByCriteria(dc.setProjection(Projections.property("login"))).get(0);
	}

	// Body of getAccessibleCategoriesVsmIds, run inside the transaction
	static final List getAccessibleCategoriesVsmIds_aroundBody2(SpendRequestSpendEventHandler handler, String accountUuid) {
		// getCurrentSession depends on the session bound by the surrounding transaction opened in
		// the wrapper.
		Session currentSession = handler.template.getSessionFactory().getCurrentSession();
        // Keeps groups with a non-null vsmId whose id appears exactly :level times in
        // HMaterialGroupEx; with level 2, an id found in two rows qualifies.
        String hql = "select vsmId " +
				" from MaterialGroup where vsmId is not null and id in (select id from HMaterialGroupEx group by id having count(id)=:level)";
        Query q = currentSession.createQuery(hql);
        q.setInteger("level", handler.mgLevel);
        List list = q.list();
		// A null or empty result becomes a new empty list, so callers never receive null.
		return (CollectionUtils.isNotEmpty(list)) ? list : new ArrayList<String>();
	}

	/**
	 * Registers method-execution signatures for both private lookups and an initialization
	 * signature for the public no-argument constructor.
	 */
	private static void ajc$preClinit() {
		Factory factory = new Factory("SpendRequestSpendEventHandler.java", SpendRequestSpendEventHandler.class);
		ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getAccountLogin", "com.dradenor.suite.adapter.spend.messaging.handler.impl.SpendRequestSpendEventHandler",
				"java.lang.String", "uuid", "", "java.lang.String"), 148);
		ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "getAccessibleCategoriesVsmIds", "com.dradenor.suite.adapter.spend.messaging.handler.impl.SpendRequestSpendEventHandler",
				"java.lang.String", "accountUuid", "", "java.util.List"), 153);
		ajc$tjp_2 = factory.makeSJP("initialization", factory.makeConstructorSig("1", "com.dradenor.suite.adapter.spend.messaging.handler.impl.SpendRequestSpendEventHandler", "", "", ""), 71);
	}
}
