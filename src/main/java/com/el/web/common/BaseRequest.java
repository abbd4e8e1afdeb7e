/*
 * An empty request base class, with no fields or methods.
 */
package com.el.web.common;

public class BaseRequest{

}
