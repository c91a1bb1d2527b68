/*
 * Declares an empty public class with no fields, methods or constructors.
 */
package com.veldenor.calendar.module;

public class SelectOptions {
}
