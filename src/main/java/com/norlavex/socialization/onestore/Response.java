package com.norlavex.socialization.onestore;

/**
 * Reply of the OneStore command protocol; its fields are not read.
 */
public class Response {
}
