/*
 * When ARouter injects PersonalHomePageActivity, this copies the "userId" and "photoStatus" string
 * extras of its launching Intent into the matching fields. An absent extra leaves the field null,
 * and a target of another class throws ClassCastException.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PersonalHomePageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PersonalHomePageActivity substitute = (PersonalHomePageActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("userId");
    substitute.photoStatus = substitute.getIntent().getStringExtra("photoStatus");
  }
}
