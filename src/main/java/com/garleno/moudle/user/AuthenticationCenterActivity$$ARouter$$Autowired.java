/*
 * When inject is called, the sex, auth, goddess, isagin and isSubmit extras of the target's
 * launching intent are copied into the matching fields of an AuthenticationCenterActivity. Absent
 * string extras become null, while the boolean and int reads fall back to each field's current
 * value.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AuthenticationCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AuthenticationCenterActivity substitute = (AuthenticationCenterActivity)target;
    substitute.sex = substitute.getIntent().getStringExtra("sex");
    substitute.auth = substitute.getIntent().getStringExtra("auth");
    substitute.goddess = substitute.getIntent().getStringExtra("goddess");
    substitute.isagin = substitute.getIntent().getBooleanExtra("isagin", substitute.isagin);
    substitute.isSubmit = substitute.getIntent().getIntExtra("isSubmit", substitute.isSubmit);
  }
}
