package com.dradenor.suite.modules.restws.postfunction.dto;

import javax.xml.bind.annotation.XmlTransient;

/**
 * Base of the risk module's own template reference wrapper: a post-function root like
 * {@link AbstractTemplateReferenceWrapper}.
 */
@XmlTransient
public abstract class AbstractRiskTemplateReferenceWrapper extends AbstractTemplateReferenceWrapper {
}
