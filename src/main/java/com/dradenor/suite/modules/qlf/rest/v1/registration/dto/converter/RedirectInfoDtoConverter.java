/*
 * Sorts a template's redirects into the finish, abort and error slots of one RedirectInfoDto. Each
 * slot holds a message and, when redirect-to-url is enabled, a url.
 */
package com.dradenor.suite.modules.qlf.rest.v1.registration.dto.converter;

import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFAbortGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFErrorGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFFinishGenericRedirect;
import com.dradenor.suite.modules.qlf.domain.process.redirect.QLFGenericRedirect;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RedirectDto;
import com.dradenor.suite.modules.qlf.rest.v1.registration.dto.RedirectInfoDto;

import java.util.Collection;

class RedirectInfoDtoConverter {

  RedirectInfoDto convert(Collection<QLFGenericRedirect> redirects) {
    final RedirectInfoDto dto = new RedirectInfoDto();
    // An empty collection yields a DTO with no slots set. If two redirects of the same kind occur,
    // the later one overwrites the earlier one's slot.
    for (QLFGenericRedirect redirect : redirects) {
      fillRedirectDto(dto, redirect);
    }
    return dto;
  }

  private void fillRedirectDto(RedirectInfoDto dto, QLFGenericRedirect redirect) {
    final RedirectDto redirectDto = new RedirectDto();
    redirectDto.setMessage(redirect.getRedirectMessage());
    // A url is sent only when the flag is set. With the flag off, any stored url is left out.
    if (redirect.isUseRedirectToUrl()) {
      redirectDto.setUrl(redirect.getRedirectUrl());
    }

    if (redirect instanceof QLFFinishGenericRedirect) {
      dto.setFinish(redirectDto);
    } else if (redirect instanceof QLFAbortGenericRedirect) {
      dto.setAbort(redirectDto);
    } else if (redirect instanceof QLFErrorGenericRedirect) {
      dto.setError(redirectDto);
    }
  }
}
