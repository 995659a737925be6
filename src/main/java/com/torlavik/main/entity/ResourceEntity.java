/*
 * Declares an entity type that holds no fields and defines no methods.
 */
package com.torlavik.main.entity;

public class ResourceEntity {

}
