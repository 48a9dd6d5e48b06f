/*
 * A measure's lifecycle states; MctMeasure stores them by name.
 */
package com.dradenor.suite.modules.meacontrolling.domain;

public enum MctMeasureStatus {

	IN_CREATION, 

   STARTED,

   IN_PROGRESS,

   FINISHED,

   PAUSED,
   
   CANCELED;
    
}
