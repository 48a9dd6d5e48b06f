/*
 * Exposes the sourcing proxy service, injected as its concrete implementation, through the
 * interface type for callers that need it indirectly.
 */
package com.dradenor.suite.proxy.sourcing.services;

import com.dradenor.suite.kernel.spring.initializer.ICircularReferencingBean;

import org.springframework.beans.factory.annotation.Autowired;

public class SourcingProxyFactory implements ICircularReferencingBean {

	@Autowired
	private SourcingProxyServiceImpl sourcingProxyService;

	public ISourcingProxyService getSourcingProxyService() {
		return this.sourcingProxyService;
	}
}
