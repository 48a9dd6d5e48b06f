/*
 * Lists adapter modes and turns configured names into them, falling back to INTERNAL.
 */
package com.dradenor.suite.adapter.service;

import com.dradenor.suite.log.Log;
import com.dradenor.suite.log.Logger;

public enum AdapterMode {
   
   INTERNAL,
   
   CUSTOM;
   
   private static Logger log = Log.getLogger(AdapterMode.class);

   /**
    * Resolves the mode by name, case-insensitive. A null or unknown name
    * yields INTERNAL.
    */
   public static AdapterMode fromString(String modeName) {
      if (modeName == null) {
         return AdapterMode.INTERNAL;
      }
      
      AdapterMode mode;
      
      try {
         // Upper-casing makes the match case-insensitive, e.g. "custom" gives CUSTOM.
         mode = AdapterMode.valueOf(modeName.toUpperCase());
      } catch (IllegalArgumentException e) {
         mode = AdapterMode.INTERNAL;
         // The fallback is logged as a warning with the exception, and the caller still gets a
         // mode.
         log.warn("Wrong adapter mode, default will be used (" + mode + ")", e);
      }
      
      return mode;
   }
   
}
