/*
 * Lets the transaction advice run XWEDeployer.init_aroundBody0 on the deployer passed to run,
 * returning null.
 */
package com.dradenor.suite.xwe.deploy;

import org.aspectj.runtime.internal.AroundClosure;

public class XWEDeployer$AjcClosure1 extends AroundClosure {
    public XWEDeployer$AjcClosure1(Object[] state) { super(state); }
    
    public Object run(Object[] os) { 
        Object[] state = super.state;
        XWEDeployer.init_aroundBody0((XWEDeployer) os[0]);
        return null;
   }
}
