/*
 * Fills a GodAuthActivity's sex, auth and goddess fields from the string extras of the same names
 * on its launch intent, after fetching a SerializationService through ARouter into a field.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class GodAuthActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    GodAuthActivity substitute = (GodAuthActivity)target;
    substitute.sex = substitute.getIntent().getStringExtra("sex");
    substitute.auth = substitute.getIntent().getStringExtra("auth");
    substitute.goddess = substitute.getIntent().getStringExtra("goddess");
  }
}
