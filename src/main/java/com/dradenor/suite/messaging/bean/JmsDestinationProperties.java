/*
 * Holds the settings for one JMS destination: its name, whether it is a publish/subscribe domain,
 * delivery persistence, transacted sessions, and an optional receive timeout and time to live.
 * equals and hashCode both use the name and the three flags. Two instances that differ only in
 * timeout or time to live are therefore equal and hash alike. compareProperties1 is a looser check
 * on just two flags.
 */
package com.dradenor.suite.messaging.bean;

/**
 * By default the destination is a topic (pubSubDomain true), delivery is persistent and the
 * session is not transacted.
 */
public class JmsDestinationProperties {

    private String destinationName;

    private boolean pubSubDomain = true;

    private boolean isPersistent = true;

    private boolean isSessionTransacted = false;

    /**
     * Both constructors leave this null, and it stays null until setRecieveTimeout is called.
     */
    private Integer recieveTimeout;

    /**
     * Stays null until setTimeToLive is called, since neither constructor sets it.
     */
    private Long timeToLive;


    public JmsDestinationProperties() {
    }

    /**
     * Persistence and transaction mode keep their field defaults of true and false here.
     */
    public JmsDestinationProperties( String destinationName, boolean pubSubDomain ) {
        this.destinationName = destinationName;
        this.pubSubDomain = pubSubDomain;
    }

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName( String destinationName ) {
        this.destinationName = destinationName;
    }

    public boolean isPersistent() {
        return isPersistent;
    }

    public void setPersistent( boolean persistent ) {
        isPersistent = persistent;
    }

    public boolean isPubSubDomain() {
        return pubSubDomain;
    }

    public void setPubSubDomain( boolean pubSubDomain ) {
        this.pubSubDomain = pubSubDomain;
    }

    public boolean isSessionTransacted() {
        return isSessionTransacted;
    }

    public void setSessionTransacted( boolean sessionTransacted ) {
        isSessionTransacted = sessionTransacted;
    }

    /**
     * Compares only persistence and transaction mode, and ignores the name, the domain, the
     * timeout and the time to live.
     */
    public boolean compareProperties1( JmsDestinationProperties that ) {
        // The argument must not be null, because a null would reach that.isPersistent and throw
        // NullPointerException.
        if (this == that)
            return true;

        if (isPersistent != that.isPersistent)
            return false;
        if (isSessionTransacted != that.isSessionTransacted)
            return false;

        return true;
    }

    /**
     * Ignores recieveTimeout and timeToLive.
     */
    @Override
    public boolean equals( Object o ) {
        if (this == o)
            return true;
        if (!( o instanceof JmsDestinationProperties ))
            return false;

        JmsDestinationProperties that = (JmsDestinationProperties) o;

        if (isPersistent != that.isPersistent)
            return false;
        if (isSessionTransacted != that.isSessionTransacted)
            return false;
        if (pubSubDomain != that.pubSubDomain)
            return false;
        // Two null names match, while a null name and a non-null name do not.
        if (destinationName != null ? !destinationName.equals( that.destinationName ) : that.destinationName != null)
            return false;

        return true;
    }


    public Integer getRecieveTimeout() {
        return recieveTimeout;
    }

    public void setRecieveTimeout( Integer recieveTimeout ) {
        this.recieveTimeout = recieveTimeout;
    }

    public Long getTimeToLive() {
        return timeToLive;
    }

    public void setTimeToLive( Long timeToLive ) {
        this.timeToLive = timeToLive;
    }

    /**
     * Ignores recieveTimeout and timeToLive, as equals does.
     */
    @Override
    public int hashCode() {
        // Worked example: a null name with all three flags true gives 0, then 31*0+1=1, then
        // 31*1+1=32, then 31*32+1=993.
        int result = destinationName != null ? destinationName.hashCode() : 0;
        result = 31 * result + ( pubSubDomain ? 1 : 0 );
        result = 31 * result + ( isPersistent ? 1 : 0 );
        result = 31 * result + ( isSessionTransacted ? 1 : 0 );
        return result;
    }

    @Override
    public String toString() {
        // Prints recieveTimeout and timeToLive as well, so two equal instances can still print
        // differently.
        return "JmsDestinationProperties{" +
                "destinationName='" + destinationName + '\'' +
                ", pubSubDomain=" + pubSubDomain +
                ", isPersistent=" + isPersistent +
                ", isSessionTransacted=" + isSessionTransacted +
                ", recieveTimeout=" + recieveTimeout +
                ", timeToLive=" + timeToLive +
                '}';
    }
}
