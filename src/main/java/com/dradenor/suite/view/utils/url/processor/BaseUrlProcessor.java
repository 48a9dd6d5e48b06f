package com.dradenor.suite.view.utils.url.processor;

/**
 * Basic {@link IUrlProcessor} implementation.
 */
public abstract class BaseUrlProcessor implements IUrlProcessor {

}//BaseUrlProcessor
