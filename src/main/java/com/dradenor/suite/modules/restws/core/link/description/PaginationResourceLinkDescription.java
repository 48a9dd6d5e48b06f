package com.dradenor.suite.modules.restws.core.link.description;

/**
 * Just empty class for description pagination links (nextPage, prevPage etc)
 * urlTemplate from parent class will be used.
 */
public class PaginationResourceLinkDescription extends ResourceLinkDescription
{
}
