package com.dradenor.suite.forks.api;

/**
 * Status of a single fork as returned by IForkStore.status; the stores do not fill it yet.
 */
public class ForkStatus {
}
