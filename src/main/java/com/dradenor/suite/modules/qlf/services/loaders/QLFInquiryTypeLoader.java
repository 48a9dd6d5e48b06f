/*
 * Loads a QLFInquiryType by id through the generic loader in a read-only transaction, then enables
 * the last-released-slice view on a historizable utility that is injected by bean name.
 */
package com.dradenor.suite.modules.qlf.services.loaders;

import com.dradenor.suite.kernel.exception.business.NoSuchObjectException;
import com.dradenor.suite.kernel.services.HistorizableObjectUtil;
import com.dradenor.suite.kernel.services.newapproach.impl.DOLoaderImpl;
import com.dradenor.suite.modules.qlf.domain.process.QLFInquiryType;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Configurable;
import org.springframework.transaction.annotation.Transactional;

@Configurable
public class QLFInquiryTypeLoader extends DOLoaderImpl<QLFInquiryType> {

  @Resource(name = "historizableObjectUtil")
  HistorizableObjectUtil historizableObjectUtil;

  public QLFInquiryTypeLoader(Class domainObjectClass) {
    super(domainObjectClass);
  }

  @Override
  @Transactional(readOnly = true)
  public QLFInquiryType load(Long id) throws NoSuchObjectException {
    QLFInquiryType inquiryType = super.load(id);
    // The view is enabled only after the object has been loaded, and it is left on when load
    // returns.
    historizableObjectUtil.enableViewLastReleasedSlice();
    return inquiryType;
  }
}
