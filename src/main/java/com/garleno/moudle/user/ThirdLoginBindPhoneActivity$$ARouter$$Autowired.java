/*
 * Copies the four String extras "type", "id", "userIcon" and "username" from the target activity's
 * launching Intent into that activity's fields of the same names, as the ARouter injection step
 * for the phone binding screen.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdLoginBindPhoneActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdLoginBindPhoneActivity substitute = (ThirdLoginBindPhoneActivity)target;
    // getStringExtra returns null for an absent key, so any extra the caller did not put leaves
    // its field null.
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.id = substitute.getIntent().getStringExtra("id");
    substitute.userIcon = substitute.getIntent().getStringExtra("userIcon");
    substitute.username = substitute.getIntent().getStringExtra("username");
  }
}
