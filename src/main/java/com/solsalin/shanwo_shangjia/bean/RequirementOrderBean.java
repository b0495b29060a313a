/*
 * Declares an empty bean class that holds no fields and no methods.
 */
package com.solsalin.shanwo_shangjia.bean;

public class RequirementOrderBean {
}
