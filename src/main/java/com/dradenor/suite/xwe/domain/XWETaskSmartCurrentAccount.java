/*
 * Maps rows of XWE_SMART_CURR_ACCOUNT_VIEW, each pairing an entity, a task, a process, an account
 * and a support class name. Every column is part of the identity and none is insertable or
 * updatable, so the mapping only reads.
 */
package com.dradenor.suite.xwe.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "XWE_SMART_CURR_ACCOUNT_VIEW")
public class XWETaskSmartCurrentAccount implements Serializable {

    @Id
    @Column(name = "entityId", insertable = false, updatable = false)
    private Long entityId;
    @Id
    @Column(name = "taskId", insertable = false, updatable = false)
    private Long taskId;
    @Id
    @Column(name = "procId", insertable = false, updatable = false)
    private Long procId;
    @Id
    @Column(name = "accountId", insertable = false, updatable = false)
    private Long accountId;
    @Id
    @Column(name = "supportClassName", insertable = false, updatable = false)
    private String supportClassName;              //TODO which value it will be?
}
