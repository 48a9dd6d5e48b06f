/*
 * Salt source that follows a dotted property path from the user details, invoking the read method
 * for each segment on the previous result. For a path such as user.login, it resolves user on
 * CurrentUser, invokes it, then resolves login on the returned object; the last value is the salt.
 */
package com.dradenor.suite.kernel.security;

import com.dradenor.suite.common.util.ReflectUtil;

import java.lang.reflect.Method;

import org.springframework.security.AuthenticationServiceException;
import org.springframework.security.providers.dao.salt.ReflectionSaltSource;
import org.springframework.security.userdetails.UserDetails;

public class ReflectionSaltSourceForSLM extends ReflectionSaltSource
{
  public Object getSalt(UserDetails user)
  {
    String[] strs = getUserPropertyToUse().split("\\.");
    Object curObject = user;
    for (String curStr : strs)
    {
      // A segment that yields null makes the next iteration's getClass() throw
      // NullPointerException.
      Method saltMethod = ReflectUtil.getReadMethod(curObject.getClass(), curStr);

      if (saltMethod == null)
      {
        throw new AuthenticationServiceException("Unable to find salt method on user Object. Does the class '"
            + curObject.getClass().getName() + "' have a method or getter named '" + curStr + "' ?");
      }

      try
      {
        curObject = saltMethod.invoke(curObject);
      }
      catch (Exception e)
      {
        // Any reflective failure, including one thrown by the getter itself, is rethrown as
        // AuthenticationServiceException with the cause kept.
        throw new AuthenticationServiceException(e.getMessage(), e);
      }
    }
    return curObject;
  }
}
