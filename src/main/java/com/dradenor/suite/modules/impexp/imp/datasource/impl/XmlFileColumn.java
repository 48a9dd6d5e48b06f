package com.dradenor.suite.modules.impexp.imp.datasource.impl;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

/**
 * Default implementation of IImportColumn object that keeps column data from a XML file.
 */
public class XmlFileColumn extends BaseFileColumn {

  private Logger log = Log.getLogger(XmlFileColumn.class);

}
