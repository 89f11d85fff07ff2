/*
 * Declares an empty class that holds no fields or methods.
 */
package com.tormeto.parentschools.util;

public class ViewUtils {
}
