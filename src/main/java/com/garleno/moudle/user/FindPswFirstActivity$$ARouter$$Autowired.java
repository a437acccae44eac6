/*
 * ARouter injector that copies the "setttingPassword" string extra from the launching Intent into
 * FindPswFirstActivity's field of the same name.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class FindPswFirstActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    FindPswFirstActivity substitute = (FindPswFirstActivity)target;
    // If the extra is absent, getStringExtra yields null, which the activity reads as the
    // find-password mode.
    substitute.setttingPassword = substitute.getIntent().getStringExtra("setttingPassword");
  }
}
