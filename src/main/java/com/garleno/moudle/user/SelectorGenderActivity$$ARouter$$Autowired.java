/*
 * Copies the "userIcon" and "username" string extras from the launching intent into
 * SelectorGenderActivity's fields; an absent extra leaves the field null.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SelectorGenderActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SelectorGenderActivity substitute = (SelectorGenderActivity)target;
    substitute.userIcon = substitute.getIntent().getStringExtra("userIcon");
    substitute.username = substitute.getIntent().getStringExtra("username");
  }
}
