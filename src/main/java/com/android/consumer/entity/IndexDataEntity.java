/*
 * Subclass of DataEntity that adds nothing, so it inherits all of that class's properties and its
 * serializability.
 */
package com.android.consumer.entity;

public class IndexDataEntity extends DataEntity {
}
