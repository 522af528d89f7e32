package com.norlavex.socialization.onestore;

/**
 * Receipt-check reply of the OneStore command protocol; its fields are not read.
 */
public class VerifyReceipt {
}
