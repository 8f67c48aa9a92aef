/*
 * Binds CricketActivity's four annotated fields to views under a root view and clears them again.
 * The constructor looks up each id and casts it to the field's type. unbind nulls the fields and
 * drops the target, so each binding can be unbound only once.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class CricketActivity_ViewBinding<T extends CricketActivity> implements Unbinder {
  protected T target;

  @UiThread
  public CricketActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or has another type, and the quoted
    // field name is used in that error.
    target.cricketBack = Utils.findRequiredViewAsType(source, R.id.cricket_back, "field 'cricketBack'", ImageView.class);
    target.cricketLogin = Utils.findRequiredViewAsType(source, R.id.cricket_login, "field 'cricketLogin'", TextView.class);
    target.cricketStoreText = Utils.findRequiredViewAsType(source, R.id.cricket_store_text, "field 'cricketStoreText'", TextView.class);
    target.myAccountText = Utils.findRequiredViewAsType(source, R.id.my_account_text, "field 'myAccountText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.cricketBack = null;
    target.cricketLogin = null;
    target.cricketStoreText = null;
    target.myAccountText = null;

    this.target = null;
  }
}
