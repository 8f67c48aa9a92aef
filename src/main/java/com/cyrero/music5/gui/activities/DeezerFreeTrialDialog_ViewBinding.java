/*
 * Wires the trial dialog's layout to its fields and click methods, and undoes that wiring on
 * request. The constructor looks up each required view by id in the given root and casts it into
 * the matching dialog field. For the two labels and the checkbox it also installs a debouncing
 * listener that calls the dialog's handler. Those three clickable views are kept here, since
 * unbind needs them to detach their listeners after the dialog's fields have been cleared. The
 * binding is single use: once unbind has run, target is null and a second call throws.
 */
package com.cyrero.music5.gui.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.cyrero.music5.R;

public class DeezerFreeTrialDialog_ViewBinding<T extends DeezerFreeTrialDialog> implements Unbinder {
  protected T target;

  /**
   * These three keep the clickable views: view2131624099 is the not-now label, view2131624100 the
   * subscribe label and view2131624103 the checkbox.
   */
  private View view2131624099;

  private View view2131624100;

  private View view2131624103;

  @UiThread
  public DeezerFreeTrialDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout; the description text names the field and method
    // in that error.
    view = Utils.findRequiredView(source, R.id.tv_not_now, "field 'tvNotNow' and method 'onNotNowClick'");
    target.tvNotNow = Utils.castView(view, R.id.tv_not_now, "field 'tvNotNow'", TextView.class);
    view2131624099 = view;
    // The debouncing base drops a repeat click that arrives before the previous one has been
    // processed, so a quick double tap does not run the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onNotNowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_subscribe, "field 'tvSubscribe' and method 'onSubscribeClick'");
    target.tvSubscribe = Utils.castView(view, R.id.tv_subscribe, "field 'tvSubscribe'", TextView.class);
    view2131624100 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSubscribeClick();
      }
    });
    // No handler is bound to this layout, so it is found and cast in one call and not kept for
    // unbind.
    target.llCheckBox = Utils.findRequiredViewAsType(source, R.id.ll_check_box, "field 'llCheckBox'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.cb_do_not_show, "field 'cbDoNotShow' and method 'doNotShowAgain'");
    target.cbDoNotShow = Utils.castView(view, R.id.cb_do_not_show, "field 'cbDoNotShow'", CheckBox.class);
    view2131624103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.doNotShowAgain();
      }
    });
    target.contentTextView = Utils.findRequiredViewAsType(source, R.id.textView3, "field 'contentTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvNotNow = null;
    target.tvSubscribe = null;
    target.llCheckBox = null;
    target.cbDoNotShow = null;
    target.contentTextView = null;

    // Detaching the listeners drops the references to the dialog that the views held through the
    // captured target.
    view2131624099.setOnClickListener(null);
    view2131624099 = null;
    view2131624100.setOnClickListener(null);
    view2131624100 = null;
    view2131624103.setOnClickListener(null);
    view2131624103 = null;

    this.target = null;
  }
}
