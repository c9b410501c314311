/*
 * Entry point that fills an AttachmentActivity's injected members.
 */
package com.mibetro.common.ui.activities;

public interface AttachmentActivity_GeneratedInjector {
  void injectAttachmentActivity(AttachmentActivity attachmentActivity);
}
