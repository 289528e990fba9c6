/*
 * Empty base that makes its subclasses Serializable.
 */
package com.vellavo.follow.bean.data;

import java.io.Serializable;

public class Data implements Serializable {

}
