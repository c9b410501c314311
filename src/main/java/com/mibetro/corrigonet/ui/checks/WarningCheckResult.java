/*
 * Holds what a warning outcome of a check shows: a title, a message, two button labels, a list of
 * actions and a cancellable flag. Values are gathered on a mutable Init through chained setters,
 * and build() passes that Init to the constructor, which copies each value once into final fields.
 * Each setter returns self(), so a chain keeps the concrete builder type. Builder fixes the result
 * code to CheckResultCode.WARNING, while other Init subclasses can pass their own code.
 */
package com.mibetro.corrigonet.ui.checks;

import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.Collections;
import java.util.List;

public class WarningCheckResult<ActivityT extends MibetroUiContext> extends BaseCheckResult<ActivityT> {
   private final LS _title;
   private final LS _message;
   private final LS _dismissButtonLabel;
   private final LS _cancelButtonLabel;
   private final List<CheckAction<ActivityT>> _actions;
   private final boolean _cancellable;

   /**
    * Reads every value from init at this moment, so later setter calls on the same init leave this
    * instance unchanged. The actions list is stored by reference, not copied.
    */
   public WarningCheckResult(Init<ActivityT, ?> init) {
      super(init);
      _title = init.getTitle();
      _message = init.getMessage();
      _dismissButtonLabel = init.getDismissButtonLabel();
      _cancelButtonLabel = init.getCancelButtonLabel();
      _actions = init.getActions();
      _cancellable = init.isCancellable();
   }

   public LS getTitle() {
      return _title;
   }

   public LS getMessage() {
      return _message;
   }

   public LS getDismissButtonLabel() {
      return _dismissButtonLabel;
   }

   public LS getCancelButtonLabel() {
      return _cancelButtonLabel;
   }

   public List<CheckAction<ActivityT>> getActions() {
      return _actions;
   }

   public boolean isCancellable() {
      return _cancellable;
   }

   public static class Builder<ActivityT extends MibetroUiContext> extends Init<ActivityT, Builder<ActivityT>> {
      public Builder() {
         super(CheckResultCode.WARNING);
      }

      @Override
      public Builder<ActivityT> self() {
         return this;
      }
   }

   /**
    * T is the concrete subclass itself, so a setter's return value still exposes that subclass's
    * own methods further down the chain.
    */
   public static abstract class Init<ActivityT extends MibetroUiContext, T extends Init<ActivityT, T>>
           extends BaseCheckResult.Init<ActivityT, T> {
      /**
       * Title and message stay null unless set. Both button labels start as the same pair that
       * setYesNoStyle applies, and actions start as an immutable empty list.
       */
      private LS _title = null;
      private LS _message = null;
      private LS _dismissButtonLabel = LS.fromResId(2131820918);
      private LS _cancelButtonLabel = LS.fromResId(2131820902);
      private List<CheckAction<ActivityT>> _actions = Collections.emptyList();
      private boolean _cancellable = false;

      public Init(CheckResultCode checkResultCode) {
         super(checkResultCode);
      }

      public LS getTitle() {
         return _title;
      }

      public T setTitle(int titleResId) {
         _title = LS.fromResId(titleResId);
         return self();
      }

      public LS getMessage() {
         return _message;
      }

      public T setMessage(int messageResId) {
         return setMessage(LS.fromResId(messageResId));
      }

      public T setMessage(LS message) {
         _message = message;
         return self();
      }

      public LS getDismissButtonLabel() {
         return _dismissButtonLabel;
      }

      public LS getCancelButtonLabel() {
         return _cancelButtonLabel;
      }

      /**
       * Each of the three style setters overwrites both labels together, so the last one called
       * wins. The OK/cancel and proceed/cancel styles share the same cancel label.
       */
      public T setOkCancelStyle() {
         _dismissButtonLabel = LS.fromResId(2131820908);
         _cancelButtonLabel = LS.fromResId(2131820894);
         return self();
      }

      public T setProceedCancelStyle() {
         _dismissButtonLabel = LS.fromResId(2131820793);
         _cancelButtonLabel = LS.fromResId(2131820894);
         return self();
      }

      public T setYesNoStyle() {
         _dismissButtonLabel = LS.fromResId(2131820918);
         _cancelButtonLabel = LS.fromResId(2131820902);
         return self();
      }

      public List<CheckAction<ActivityT>> getActions() {
         return _actions;
      }

      /**
       * Stores the given list as is, so passing null replaces the empty default with null.
       */
      public T setActions(List<CheckAction<ActivityT>> actions) {
         _actions = actions;
         return self();
      }

      public boolean isCancellable() {
         return _cancellable;
      }

      public T setCancellable(boolean cancellable) {
         _cancellable = cancellable;
         return self();
      }

      /**
       * Can be called more than once. Each result takes the field values current at that call, but
       * all of them share the same actions list.
       */
      public WarningCheckResult<ActivityT> build() {
         return new WarningCheckResult<ActivityT>(this);
      }
   }
}
