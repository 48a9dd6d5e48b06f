/*
 * Signals failed metadata resolution; MetaDataFactory logs it per resolver and throws it when no
 * resolver succeeds.
 */
package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.modules.impexp.exception.ImpExpException;

/**
 * IImportMetaData parsing exception.
 */
public class MetaDataParsingException extends ImpExpException {
  public MetaDataParsingException(TranslatableLabel message) {
    super(message);
  }

  public MetaDataParsingException(TranslatableLabel message, Throwable cause) {
    super(message, cause);
  }
}
