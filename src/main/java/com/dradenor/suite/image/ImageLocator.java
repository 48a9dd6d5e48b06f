/*
 * Empty serializable type with no fields or methods of its own.
 */
package com.dradenor.suite.image;

import java.io.Serializable;

public class ImageLocator implements Serializable{
}
