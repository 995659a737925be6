/*
 * Declares an empty public class with no fields or methods.
 */
package com.torlavik.main;

public class LiveNetRequest {
}
