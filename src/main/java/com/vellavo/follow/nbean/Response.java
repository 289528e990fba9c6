/*
 * Empty Serializable type; it declares no fields or methods of its own.
 */
package com.vellavo.follow.nbean;

import java.io.Serializable;

public class Response implements Serializable{
}
