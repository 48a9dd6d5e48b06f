package com.dradenor.suite.adapter.module.client.mock;

/**
 * Marker interface for all storage models.
 */
public interface IStorage {

}
