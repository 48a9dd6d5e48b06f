/*
 * Reads and writes configuration properties by key, as text or as bytes.
 */
package com.dradenor.suite.modules.config.profiles;

/**
 * Access to the configuration properties kept by the suite's central configuration service.
 */
public interface ZooFacade {

    void setSimpleProperty(String key, String value);

    /**
     * Overload that also takes an application and a node name along with the key.
     */
    void setSimpleProperty(String appName, String nodeName, String key, String value);

    void setBlobProperty(String key, byte[] value);

    void setBlobProperty(String appName, String nodeName, String key, byte[] value);

    <T> T getProperty(String key, Class<T> clazz) throws ZooUnknownPropertyException;

    /**
     * The requested property is not known to the configuration service.
     */
    class ZooUnknownPropertyException extends Exception {

        public ZooUnknownPropertyException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
