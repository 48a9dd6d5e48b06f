/*
 * Maps the JPA entity named HJmsAuditRecord on top of HObject.
 */
package com.dradenor.suite.messaging.audit.domain;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

@Entity(name = "HJmsAuditRecord")
public class HJmsAuditRecord extends HObject {
}
