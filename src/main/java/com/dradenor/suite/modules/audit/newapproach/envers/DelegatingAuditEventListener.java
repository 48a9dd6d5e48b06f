/*
 * Hibernate Envers audit event listener that forwards the configuration call and every overridden
 * event to a single delegate. init chooses the delegate: the bean qualified
 * "mockAuditEventListener" when Spring injected one, otherwise the one qualified
 * "auditEventListener". init must run after injection and before initialize or any event, because
 * until then the delegate field is null and each forwarding method would fail with
 * NullPointerException.
 */
package com.dradenor.suite.modules.audit.newapproach.envers;

import org.hibernate.cfg.Configuration;
import org.hibernate.envers.configuration.AuditConfiguration;
import org.hibernate.envers.event.AuditEventListener;
import org.hibernate.event.PostCollectionRecreateEvent;
import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostUpdateEvent;
import org.hibernate.event.PreCollectionRemoveEvent;
import org.hibernate.event.PreCollectionUpdateEvent;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;

public class DelegatingAuditEventListener extends AuditEventListener {
    @Autowired
    @Qualifier("auditEventListener")
    private AuditEventListener enversAuditEventListener;
    /**
     * Optional bean; whether it is present decides mock mode.
     */
    @Autowired(required = false)
    @Qualifier("mockAuditEventListener")
    private AuditEventListener mockAuditEventListener;

    /**
     * The delegate chosen by init; every overridden method reads it.
     */
    private AuditEventListener auditEventListener;

    private boolean isMockMode() {
        if (mockAuditEventListener != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * When both beans are injected, the mock listener wins, because isMockMode checks only the
     * mock field.
     */
    public void init() {
        if (isMockMode()) {
            initMockModeAudit();
        } else {
            initRealModeAudit();
        }
    }

    private void initRealModeAudit() {
        // Failing here, at setup, surfaces the problem early instead of as a NullPointerException
        // on the first audited event.
        if (enversAuditEventListener == null) {
            throw new IllegalStateException("Audit listener is not initialized. Audit is impossible.");
        }
        auditEventListener = enversAuditEventListener;
    }

    private void initMockModeAudit() {
        // init reaches this branch only after isMockMode saw a non-null mock listener, so this
        // check mirrors the real-mode one.
        if (mockAuditEventListener == null) {
            throw new IllegalStateException("Mock mode audit listener is not initialized. Mock audit mode is impossible.");
        }
        auditEventListener = mockAuditEventListener;
    }

    /**
     * The delegate builds its own AuditConfiguration from cfg, and getVerCfg later returns that
     * configuration.
     */
    @Override
    public void initialize(Configuration cfg) {
        auditEventListener.initialize(cfg);
    }

    @Override
    public void onPostRecreateCollection(PostCollectionRecreateEvent event) {
        auditEventListener.onPostRecreateCollection(event);
    }

    @Override
    public void onPostDelete(PostDeleteEvent event) {
        auditEventListener.onPostDelete(event);
    }

    @Override
    public void onPostInsert(PostInsertEvent event) {
        auditEventListener.onPostInsert(event);
    }

    @Override
    public void onPostUpdate(PostUpdateEvent event) {
        auditEventListener.onPostUpdate(event);
    }

    @Override
    public void onPreRemoveCollection(PreCollectionRemoveEvent event) {
        auditEventListener.onPreRemoveCollection(event);
    }

    @Override
    public void onPreUpdateCollection(PreCollectionUpdateEvent event) {
        auditEventListener.onPreUpdateCollection(event);
    }

    /**
     * Returns the delegate's configuration, which exists only after initialize has been forwarded.
     */
    @Override
    public AuditConfiguration getVerCfg() {
        return auditEventListener.getVerCfg();
    }
}
