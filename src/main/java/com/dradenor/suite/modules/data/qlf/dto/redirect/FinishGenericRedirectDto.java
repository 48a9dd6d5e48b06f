/*
 * Adds no fields, reusing GenericRedirectDto's settings under the finishGenericRedirect element.
 */
package com.dradenor.suite.modules.data.qlf.dto.redirect;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "finishGenericRedirect")
public class FinishGenericRedirectDto extends GenericRedirectDto {

}
