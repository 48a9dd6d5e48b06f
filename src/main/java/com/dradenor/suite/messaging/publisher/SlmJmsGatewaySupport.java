package com.dradenor.suite.messaging.publisher;

import org.springframework.jms.core.support.JmsGatewaySupport;

/**
 * Support class of Jms Template for the core event producer.
 */
public class SlmJmsGatewaySupport extends JmsGatewaySupport {
}
