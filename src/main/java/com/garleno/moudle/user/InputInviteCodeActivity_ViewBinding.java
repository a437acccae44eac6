/*
 * Binds the invite-code screen's five views on top of the base title bindings. Clicks on the apply
 * and member views go to the activity's `onClick`. `unbind` clears the fields and listeners, then
 * lets the base class clear its own.
 */
package com.garleno.moudle.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.garleno.BaseTitleActivity_ViewBinding;
import com.garleno.R;

public class InputInviteCodeActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
    private InputInviteCodeActivity target;

    /**
     * `view7f090485` keeps the `tv_apply_invite_code` view and `view7f0904f0` keeps
     * `tv_opening_member`, so `unbind` can remove their listeners.
     */
    private View view7f090485;
    private View view7f0904f0;

    /**
     * Uses the window's decor view, so ids are searched across the whole activity layout.
     */
    public InputInviteCodeActivity_ViewBinding(InputInviteCodeActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public InputInviteCodeActivity_ViewBinding(final InputInviteCodeActivity target, View source) {
        // The base binding runs first, so title views such as `title_name` are ready before the
        // subclass fields.
        super(target, source);

        this.target = target;

        View view;
        // The view is found once, then cast for the field and reused for the listener. The quoted
        // text names both the field and the method in any failure.
        view = Utils.findRequiredView(source, R.id.tv_apply_invite_code, "field 'tv_apply_invite_code' and method 'onClick'");
        target.tv_apply_invite_code = Utils.castView(view, R.id.tv_apply_invite_code, "field 'tv_apply_invite_code'", TextView.class);
        view7f090485 = view;
        // `DebouncingOnClickListener` drops rapid repeat clicks before calling `doClick`, which
        // forwards the clicked view so `onClick` can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_opening_member, "field 'tv_opening_member' and method 'onClick'");
        target.tv_opening_member = Utils.castView(view, R.id.tv_opening_member, "field 'tv_opening_member'", TextView.class);
        view7f0904f0 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onClick(clicked);
            }
        });
        // These three views need no listener; `tv_next` is wired with `RxView` in the activity
        // instead.
        target.et_invite_code = Utils.findRequiredViewAsType(source, R.id.et_invite_code, "field 'et_invite_code'", EditText.class);
        target.tv_next = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tv_next'", TextView.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'", TextView.class);
    }

    @Override
    public void unbind() {
        InputInviteCodeActivity target = this.target;
        // A second `unbind` throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tv_apply_invite_code = null;
        target.tv_opening_member = null;
        target.et_invite_code = null;
        target.tv_next = null;
        target.tv_tip = null;

        // Removing the listeners frees the inner classes that hold the activity before the stored
        // views are dropped.
        view7f090485.setOnClickListener(null);
        view7f090485 = null;
        view7f0904f0.setOnClickListener(null);
        view7f0904f0 = null;

        // The base class is unbound last, after this class has cleared its own fields.
        super.unbind();
    }
}
