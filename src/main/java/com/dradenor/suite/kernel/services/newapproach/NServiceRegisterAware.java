/*
 * Lets an implementing object receive an NServiceRegister through a setter.
 */
package com.dradenor.suite.kernel.services.newapproach;

@Deprecated
public interface NServiceRegisterAware {

    public void setNServiceRegister(NServiceRegister registry);
}
