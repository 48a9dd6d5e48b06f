package com.dradenor.suite.messaging.audit.domain;

import com.dradenor.suite.kernel.domain.hierarchical.HObject;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * The extended hierarchy of the audit records (each record's ancestors and the record itself), read by the hierarchy
 * queries under the name they derive from the hierarchy entity HJmsAuditRecord.
 */
@Entity(name = "HJmsAuditRecordEx")
@Table(name = "HJmsAuditEx")
public class HJmsAuditRecordEx extends HObject {
}
