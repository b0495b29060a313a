/*
 * Declares an empty order bean type with no fields or methods.
 */
package com.solsalin.shanwo_shangjia.bean.order;

public class ServiceOrderDetailBean {
}
