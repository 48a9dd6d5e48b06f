package com.dradenor.suite.messaging.audit.domain;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;

@Entity(name = "HJmsAuditEx")
public class HJmsAuditRecordEx extends HObject {
}
