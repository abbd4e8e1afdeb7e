/*
 * Declares an empty class with no fields or methods.
 */
package com.el.utils;

public class DateConvert {
}
