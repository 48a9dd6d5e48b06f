/*
 * Mutable bean gathering the fields of one background operation's status. It is filled through
 * setters and read through getters with no checks, so any field may be null.
 */
package com.dradenor.suite.forks.api;

import com.dradenor.suite.forks.api.obj.Identity;
import com.dradenor.suite.forks.internal.domain.ForkOperationState;
import com.dradenor.suite.forks.obj.Value;

import java.util.Date;

/**
 * Public status of one fork operation, as listed in the user's background action messages.
 */
public class ForkOperationStatus {

    /**
     * Raw Identity type, so the type of the wrapped value is not tracked here.
     */
    private Identity identity;
    private String title;
    private String info;
    /**
     * The state is held as the internal ForkOperationState enum and exposed as is.
     */
    private ForkOperationState status;
    /**
     * The Date is stored and returned without copying, so changes to it show through this bean.
     */
    private Date putTime;
    /**
     * messageFactoryBean and messageFactoryClassName are two separate strings, a bean name and a
     * class name. Nothing here checks whether either one, or both, is set.
     */
    private String messageFactoryBean;
    private String messageFactoryClassName;
    /**
     * Holds the Value passed to the setter, as given.
     */
    private Value initialValue;
    /**
     * Boxed, so null is possible besides true and false. Standard bean introspection does not
     * treat isRead on a Boolean as a getter, since it accepts the is prefix only for primitive
     * boolean.
     */
    private Boolean read;

    public Identity getIdentity() {
        return identity;
    }

    public void setIdentity(Identity identity) {
        this.identity = identity;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public ForkOperationState getStatus() {
        return status;
    }

    public void setStatus(ForkOperationState status) {
        this.status = status;
    }

    public Date getPutTime() {
        return putTime;
    }

    public void setPutTime(Date putTime) {
        this.putTime = putTime;
    }

    public String getMessageFactoryBean() {
        return messageFactoryBean;
    }

    public void setMessageFactoryBean(String messageFactoryBean) {
        this.messageFactoryBean = messageFactoryBean;
    }

    public String getMessageFactoryClassName() {
        return messageFactoryClassName;
    }

    public void setMessageFactoryClassName(String messageFactoryClassName) {
        this.messageFactoryClassName = messageFactoryClassName;
    }

    public Value getInitialValue() {
        return initialValue;
    }

    public void setInitialValue(Value initialValue) {
        this.initialValue = initialValue;
    }

    public Boolean isRead() {
        return read;
    }

    public void setRead(Boolean read) {
        this.read = read;
    }
}
