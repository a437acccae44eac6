/*
 * Copies the "settingHeightOrWeightYype" string extra from the launching intent into the
 * activity's field of the same name.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SettingHeightOrWeightActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The cast requires the target to be a SettingHeightOrWeightActivity; any other object throws
    // ClassCastException.
    SettingHeightOrWeightActivity substitute = (SettingHeightOrWeightActivity)target;
    // getStringExtra gives null when the intent has no such extra.
    substitute.settingHeightOrWeightYype = substitute.getIntent().getStringExtra("settingHeightOrWeightYype");
  }
}
