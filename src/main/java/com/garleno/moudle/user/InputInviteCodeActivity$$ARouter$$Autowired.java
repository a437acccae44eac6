/*
 * Copies the launching intent's "userIcon" and "username" string extras into the matching fields
 * of `InputInviteCodeActivity`. Extras that are absent leave the fields null.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class InputInviteCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // `target` must be an `InputInviteCodeActivity`, or the cast throws.
    InputInviteCodeActivity substitute = (InputInviteCodeActivity)target;
    substitute.userIcon = substitute.getIntent().getStringExtra("userIcon");
    substitute.username = substitute.getIntent().getStringExtra("username");
  }
}
