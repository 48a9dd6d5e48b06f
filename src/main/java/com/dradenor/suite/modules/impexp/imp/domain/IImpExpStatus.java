package com.dradenor.suite.modules.impexp.imp.domain;

/**
 * Status für ImpExp's.
 * 
 */
public interface IImpExpStatus {
    
}
