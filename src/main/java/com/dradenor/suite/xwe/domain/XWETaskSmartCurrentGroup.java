/*
 * Maps rows of XWE_SMART_CURR_GROUP_VIEW, each pairing an entity, a task, a process, an account
 * group and a support class name. Every column is part of the identity and none is insertable or
 * updatable, so the mapping only reads.
 */
package com.dradenor.suite.xwe.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity(name = "XWE_SMART_CURR_GROUP_VIEW")
public class XWETaskSmartCurrentGroup implements Serializable {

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
    @Column(name = "groupId", insertable = false, updatable = false)
    private Long groupId;
    @Id
    @Column(name = "supportClassName", insertable = false, updatable = false)
    private String supportClassName;              //TODO which value it will be?
}
