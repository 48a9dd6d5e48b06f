/*
 * Maps an error code and message returned by the remote clearing side into a local BaseException.
 * Any message that mentions org.hibernate yields the generic unknown-error exception, whatever the
 * code. The login-not-unique code yields a UniqueFieldException with a fixed login label. Five
 * other known codes become a BusinessException whose label is the remote message text itself. Any
 * other code, including null, falls back to the generic exception.
 */
package com.dradenor.suite.modules.messaging.services;

import com.dradenor.suite.common.exception.BaseException;
import com.dradenor.suite.common.exception.business.BusinessException;
import com.dradenor.suite.common.translation.TranslatableLabel;
import com.dradenor.suite.kernel.exception.business.UniqueFieldException;

public class VSMExceptionConvertorUtil {
    /**
     * These values are compared with the exception code in the reply, so they must match the
     * remote side's class names exactly.
     */
    public static final String VSM_LOGIN_NOT_UNIQUE_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOUserLoginNotUniqueException";
    public static final String VSM_USER_CREATING_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOUserCreateException";
    public static final String VSM_SUPPLIER_CREATING_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOOrganizationCreateException";
    public static final String VSM_SUPPLIER_NAME_NON_UNIQUE_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOOrganizationNameNotUniqueException";
    public static final String VSM_SUPPLIER_UPDATING_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOOrganizationUpdateException";
    public static final String VSM_USER_UPDATING_EXCEPTION = "com.melnenix.framework.remote.common.exception.SSOUserUpdateException";

    public BaseException generateExceptionByVSMExceptionCode(String vsmExceptionCode, String vsmMessage) {
        // This generic exception is the default, and it is returned unchanged when no branch below
        // matches.
        BaseException result = new BusinessException(new TranslatableLabel("exception.business.unknown.ssm.webservice.error"));
        // This check comes before the code checks, so even a login-not-unique code with such a
        // message gets the generic error.
        if (vsmMessage != null && vsmMessage.indexOf("org.hibernate") != -1) {
            return result;
        }
        if (VSM_LOGIN_NOT_UNIQUE_EXCEPTION.equals(vsmExceptionCode)) {
            result = new UniqueFieldException(new TranslatableLabel("exception.business.unique.field.login"));
        } else if (VSM_USER_CREATING_EXCEPTION.equals(vsmExceptionCode)) {
            // Here and in the branches below, the remote message is used as the label key itself
            // rather than a local translation key.
            result = new BusinessException(new TranslatableLabel(vsmMessage));
        } else if (VSM_SUPPLIER_CREATING_EXCEPTION.equals(vsmExceptionCode)) {
            result = new BusinessException(new TranslatableLabel(vsmMessage));
        } else if (VSM_SUPPLIER_NAME_NON_UNIQUE_EXCEPTION.equals(vsmExceptionCode)) {
            result = new BusinessException(new TranslatableLabel(vsmMessage));
        } else if (VSM_SUPPLIER_UPDATING_EXCEPTION.equals(vsmExceptionCode)) {
            result = new BusinessException(new TranslatableLabel(vsmMessage));
        } else if (VSM_USER_UPDATING_EXCEPTION.equals(vsmExceptionCode)) {
            result = new BusinessException(new TranslatableLabel(vsmMessage));
        }
        return result;
    }
}
