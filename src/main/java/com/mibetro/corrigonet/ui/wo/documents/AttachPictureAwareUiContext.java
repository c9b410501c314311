/*
 * Lets a UI context expose the AttachPictureUiHelper it uses for attaching pictures.
 */
package com.mibetro.corrigonet.ui.wo.documents;

public interface AttachPictureAwareUiContext {
    AttachPictureUiHelper getAttachPictureUiHelper();
}
