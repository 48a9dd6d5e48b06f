/*
 * Persists one audited JMS message as a row holding its ids, topic, event type, timestamp,
 * producer, reply-to destination and full body. A nullable link to a parent record through the
 * parentId column lets the rows form a tree.
 */
package com.dradenor.suite.messaging.audit.domain;

import com.dradenor.suite.kernel.domain.HierarchicalBasicEntity;
import com.dradenor.suite.metadata.model.newapproach.annotation.XGOEntity;

import java.util.Date;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.JoinColumn;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.Fetch;
import org.hibernate.annotations.FetchMode;

import lombok.Getter;
import lombok.Setter;

/**
 * Audit record of one JMS message; records of messages caused by another message hang below it
 * (hierarchy table HJmsAuditRecord).
 */
@Entity(name = "JmsAuditRecord")
@XGOEntity(name = "jmsAuditRecord", hierarchical = true, hEntityName = "HJmsAuditRecord", keyAttributeString = "[messageId]")
@Getter
@Setter
public class JmsAuditRecord extends HierarchicalBasicEntity<JmsAuditRecord> {

    @Column(name = "MESSAGEID")
    private String messageId;

    @Column(name = "CORRELATIONID")
    private String correlationId;

    @Column(name = "TOPICNAME")
    private String topicName;

    @Column(name = "EVENTTYPE")
    private String eventType;

    /**
     * Stored as a full timestamp, so the time of day is kept along with the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name = "CREATEDATE")
    private Date createDate;

    @Column(name = "PRODUCERID")
    private String producerId;

    @Column(name = "REPLYTO")
    private String replyTo;

    @Lob
    @Column(name = "CONTENT")
    private String content;

    /**
     * The record of the message this one replies to (its correlation id is that message's id).
     */
    @Access(AccessType.PROPERTY)
    @ManyToOne
    @JoinColumn(name = "parentId")
    @Fetch(FetchMode.SELECT)
    @Override
    public JmsAuditRecord getParent() {
        // Overridden only to carry the mapping. Property access makes the provider read the parent
        // through this getter and write it through setParent, while the other columns stay mapped
        // on the fields. SELECT fetch loads a parent with its own query instead of a join.
        return super.getParent();
    }

    /**
     * Pairs with the annotated getter so property access finds both accessors on this class.
     */
    @Override
    public void setParent(JmsAuditRecord parent) {
        super.setParent(parent);
    }
}
