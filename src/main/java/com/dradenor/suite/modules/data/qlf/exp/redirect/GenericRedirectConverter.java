/*
 * Turns a domain redirect into an export DTO whose concrete class follows the domain subtype
 * (abort, error, finish or plain), then copies the message, URL and use-URL flag onto it. The DTO
 * class is chosen first, so the shared fields land on the specialised object.
 */
package com.dradenor.suite.modules.data.qlf.exp.redirect;

import com.dradenor.suite.modules.data.qlf.dto.redirect.AbortGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.ErrorGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.FinishGenericRedirectDto;
import com.dradenor.suite.modules.data.qlf.dto.redirect.GenericRedirectDto;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;

public class GenericRedirectConverter {

    public GenericRedirectDto convert(QLFGenericRedirect from) {
        // The setters below act on whatever class this returns, so adding a new redirect kind only
        // needs a new branch in getGenericRedirectDto.
        GenericRedirectDto result = getGenericRedirectDto(from);
        result.setRedirectMessage(from.getRedirectMessage());
        result.setRedirectUrl(from.getRedirectUrl());
        result.setUseRedirectToUrl(from.isUseRedirectToUrl());
        return result;
    }

    private GenericRedirectDto getGenericRedirectDto(QLFGenericRedirect from) {
        GenericRedirectDto result;
        // Checks run in order and the first match wins; any other subtype falls back to a plain
        // GenericRedirectDto instead of being rejected.
        if (from instanceof QLFAbortGenericRedirect) {
            result = new AbortGenericRedirectDto();
        } else if (from instanceof QLFErrorGenericRedirect) {
            result = new ErrorGenericRedirectDto();
        } else if (from instanceof QLFFinishGenericRedirect) {
            result = new FinishGenericRedirectDto();
        } else {
            result = new GenericRedirectDto();
        }
        return result;
    }

}
