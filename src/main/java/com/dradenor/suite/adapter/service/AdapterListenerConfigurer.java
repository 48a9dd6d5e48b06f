/*
 * Decides whether the adapter listener runs: it is on only when the enabled flag is set and the
 * mode string resolves to INTERNAL.
 */
package com.dradenor.suite.adapter.service;

public class AdapterListenerConfigurer {

   private boolean enabled;
   
   private String adapterModeStr;
   
   private AdapterMode adapterMode;
   
   public boolean isEnabled() {
      // Because of short-circuiting, the mode string is not resolved while enabled is false.
      return enabled && isInternalAdapter();
   }
   
   private boolean isInternalAdapter() {
      return getAdapterMode() == AdapterMode.INTERNAL;
   }

   private AdapterMode getAdapterMode() {
      // Resolved once and cached, so changing adapterModeStr after the first resolution has no
      // effect.
      if (adapterMode == null) {
         adapterMode = AdapterMode.fromString(adapterModeStr);
      }
      
      return adapterMode;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public String getAdapterModeStr() {
      return adapterModeStr;
   }

   public void setAdapterModeStr(String adapterModeStr) {
      this.adapterModeStr = adapterModeStr;
   }
   
}
