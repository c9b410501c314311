/*
 * Wraps the platform LayoutInflater so that every view it inflates has its texts passed through
 * the application's term substitution. Each inflate call delegates, then walks the returned tree.
 * It replaces each TextView's text and each non-empty EditText hint with the result of
 * substituteTerms. The application context is taken as the MibetroContext that supplies the
 * substitution.
 */
package com.mibetro.common.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.mibetro.common.ui.core.BaseActivity;
import com.mibetro.common.utils.tools.StringTools;
import com.mibetro.corrigonet.MibetroContext;

public class LayoutInflaterWrapper {

  private final LayoutInflater _delegate;
  private final MibetroContext _context;

  private LayoutInflaterWrapper(Context context) {
    _delegate = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // The application context must be a MibetroContext, or this cast throws ClassCastException.
    _context = (MibetroContext)context.getApplicationContext();
  }

  private LayoutInflaterWrapper(LayoutInflater inflater) {
    _delegate = inflater;
    // Same cast rule as the other constructor, here using the inflater's own context.
    _context = (MibetroContext)inflater.getContext().getApplicationContext();
  }

  public static LayoutInflaterWrapper getInstance(Context context) {
    return new LayoutInflaterWrapper(context);
  }

  public static LayoutInflaterWrapper getInstance(ViewGroup viewGroup) {
    return new LayoutInflaterWrapper(viewGroup.getContext());
  }

  public static LayoutInflaterWrapper getInstance(LayoutInflater other) {
    return new LayoutInflaterWrapper(other);
  }
  
  public Context getContext() {
    return _delegate.getContext();
  }

  public View inflate(int resource, ViewGroup root) {
    // With a non-null root the view is attached and the root is returned, so the walk also covers
    // the root's earlier children and substitutes their texts again.
    View view = _delegate.inflate(resource, root);
    visitViewsTree(view);
    return view;
  }

  public View inflate(int resource, ViewGroup root, boolean attachToRoot) {
    View view = _delegate.inflate(resource, root, attachToRoot);
    visitViewsTree(view);
    return view;
  }

  private void visitViewsTree(View view) {
    BaseActivity.visitViewsTree(view, new BaseActivity.ViewVisitor() {
      @Override
      public void visit(View eachView) {
        if (eachView instanceof TextView) {
          TextView textView = (TextView)eachView;
          textView.setText(_context.substituteTerms(textView.getText().toString()));
        }
        // EditText is a TextView, so its text was already replaced above; this step adds the hint
        // and skips it when empty.
        if (eachView instanceof EditText) {
          EditText textView = (EditText)eachView;
          if (!StringTools.isEmpty(textView.getHint())) {
            textView.setHint(_context.substituteTerms(textView.getHint().toString()));
          }
        }
      }
    });
  }

}
