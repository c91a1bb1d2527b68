/*
 * An empty class with no fields or methods, so it carries no behavior.
 */
package com.veldenor.calendar.assembly;

public class test_2 {
}
