/*
 * Copies the launching intent's extras "userIcon", "username" and "isUpdate" straight into the
 * matching package-visible fields of a CompleteUserInfoActivity. A missing "isUpdate" extra keeps
 * the field's current value. Each inject call also looks up the router's SerializationService and
 * stores it in a field.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CompleteUserInfoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CompleteUserInfoActivity substitute = (CompleteUserInfoActivity)target;
    substitute.userIcon = substitute.getIntent().getStringExtra("userIcon");
    substitute.username = substitute.getIntent().getStringExtra("username");
    substitute.isUpdate = substitute.getIntent().getBooleanExtra("isUpdate", substitute.isUpdate);
  }
}
