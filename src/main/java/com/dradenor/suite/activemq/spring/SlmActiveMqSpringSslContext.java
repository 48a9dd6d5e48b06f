/*
 * Tunes the Spring SSL context so that an empty key store location or password counts as not set,
 * and null is passed on to the ActiveMQ SSL setup instead of an empty string.
 */
package com.dradenor.suite.activemq.spring;

import org.apache.activemq.spring.SpringSslContext;

/**
 * Custom Spring based configuration for {@link SslContext} instances. If {@link SpringSslContext#getKeyStore()} or
 * {@link SpringSslContext#getKeyStorePassword()} returns zero-length ("") {@link String} value, than this property is
 * treated as null (not set) and wont be used for {@link SslContext} instances
 */
public class SlmActiveMqSpringSslContext extends SpringSslContext {

    /**
     * Both values are cleared before super.afterPropertiesSet() builds the context from them;
     * clearing them afterwards would have no effect.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        if (isZeroLength(getKeyStore())) {
            setKeyStore(null);
        }
        if (isZeroLength(getKeyStorePassword())) {
            setKeyStorePassword(null);
        }
        super.afterPropertiesSet();
    }

    /**
     * True only for a non-null empty string; null and whitespace give false.
     */
    private boolean isZeroLength(String str) {
        if (str != null && str.length() == 0) {
            return true;
        }
        return false;
    }

}
