/*
 * Fills ApplyInviteCodeActivity's isShareInviteCode field from the launching Intent's boolean
 * extra with the same key when inject is called with that activity. If the extra is absent, the
 * field keeps its current value.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ApplyInviteCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ApplyInviteCodeActivity substitute = (ApplyInviteCodeActivity)target;
    substitute.isShareInviteCode = substitute.getIntent().getBooleanExtra("isShareInviteCode", substitute.isShareInviteCode);
  }
}
