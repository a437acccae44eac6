/*
 * Copies the boolean launch extra "isagin" into the activity's field when ARouter injects it,
 * keeping the field's current value when the intent carries no such extra.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthUserImgConfirmActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthUserImgConfirmActivity substitute = (AuthUserImgConfirmActivity)target;
    substitute.isagin = substitute.getIntent().getBooleanExtra("isagin", substitute.isagin);
  }
}
