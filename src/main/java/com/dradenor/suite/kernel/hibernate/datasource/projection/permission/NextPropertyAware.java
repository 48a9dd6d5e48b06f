/*
 * Single-method callback for receiving a next-property string.
 */
package com.dradenor.suite.kernel.hibernate.datasource.projection.permission;

interface NextPropertyAware
{
    void setNextProperty(String nextProperty);
}
