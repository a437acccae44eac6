/*
 * Fills the activity's login_phone field from the "login_phone" string extra of its launching
 * intent; if the extra is absent, the field stays null.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingLoginPswActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires a SettingLoginPswActivity target.
    SettingLoginPswActivity substitute = (SettingLoginPswActivity)target;
    substitute.login_phone = substitute.getIntent().getStringExtra("login_phone");
  }
}
