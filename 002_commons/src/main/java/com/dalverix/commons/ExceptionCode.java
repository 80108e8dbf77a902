/*
 * String constants naming the Commons exception id and its codes.
 */
package com.dalverix.commons;

public class ExceptionCode {
  public static final String ID = "Commons";

  public static final String NULL_ARGUMENT = "40201";
  public static final String ILLEGAL_ARGUMENT = "42201";
}
