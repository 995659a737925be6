/*
 * Declares an empty class with no fields or behavior.
 */
package com.torlavik.live.entity;

public class ResourceEntity {
}
