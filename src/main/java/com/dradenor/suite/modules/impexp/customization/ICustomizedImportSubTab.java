package com.dradenor.suite.modules.impexp.customization;

/**
 * This interface is used for SubTab that should be customized for special use.
 * 
 */

public interface ICustomizedImportSubTab extends ICustomized {
    
}
