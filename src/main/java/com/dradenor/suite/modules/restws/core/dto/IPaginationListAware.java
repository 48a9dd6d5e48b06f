package com.dradenor.suite.modules.restws.core.dto;

/**
 * Paging state of a list response; page and size are boxed and may be null.
 */
public interface IPaginationListAware
{
    /**
     * get Current Page
     * 
     * @return {@link Integer}
     */
    public Integer getCurrentPage();

    /**
     * set Current Page
     * 
     * @param currentPage - {@link Integer}
     */
    public void setCurrentPage( Integer currentPage );

    /**
     * has Next Page
     * 
     * @return boolean
     */
    public boolean hasNextPage();

    /**
     * set Has Next Page
     * 
     * @param hasNextPage - boolean
     */
    public void setHasNextPage( boolean hasNextPage );

    /**
     * get Page Size
     * 
     * @return {@link Integer}
     */
    public Integer getPageSize();

    /**
     * set Page Size
     * 
     * @param pageSize - {@link Integer}
     */
    public void setPageSize( Integer pageSize );
}
