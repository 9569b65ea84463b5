/*
 * Declares no fields or methods, so its instances carry no state of their own.
 */
package com.android.consumer.entity;

public class CommentEntity {
}
