/*
 * Turns a redirect DTO into a domain redirect. getGenericRedirect picks the concrete redirect
 * class from the DTO's runtime type. convert then copies the message, URL and use-URL flag onto
 * it, the same way for every subtype.
 */
package com.dradenor.suite.modules.data.qlf.imp.redirect;

import com.dradenor.suite.modules.data.qlf.dto.redirect.AbortGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.ErrorGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.FinishGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.GenericRedirectDto;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;

public class GenericRedirectDtoConverter {

    public QLFGenericRedirect convert(GenericRedirectDto genericRedirectDto) {
        // The subtype must be chosen first because the three shared fields are set on the object
        // it returns.
        QLFGenericRedirect redirect = this.getGenericRedirect(genericRedirectDto);
        redirect.setRedirectMessage(genericRedirectDto.getRedirectMessage());
        redirect.setRedirectUrl(genericRedirectDto.getRedirectUrl());
        redirect.setUseRedirectToUrl(genericRedirectDto.isUseRedirectToUrl());
        return redirect;
    }

    /**
     * Abort and Error DTOs map to their matching classes, while Finish DTOs and any other subtype
     * both yield a QLFFinishGenericRedirect. A null DTO also reaches the else branch, but convert
     * then throws a NullPointerException on its first getter.
     */
    private QLFGenericRedirect getGenericRedirect(GenericRedirectDto genericRedirectDto) {
        final QLFGenericRedirect genericRedirect;
        if (genericRedirectDto instanceof AbortGenericRedirectDto) {
            genericRedirect = new QLFAbortGenericRedirect();
        } else if (genericRedirectDto instanceof ErrorGenericRedirectDto) {
            genericRedirect = new QLFErrorGenericRedirect();
        } else if (genericRedirectDto instanceof FinishGenericRedirectDto) {
            genericRedirect = new QLFFinishGenericRedirect();
        } else {
            genericRedirect = new QLFFinishGenericRedirect();
        }
        return genericRedirect;
    }
}
