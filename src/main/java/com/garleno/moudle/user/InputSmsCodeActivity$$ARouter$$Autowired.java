/*
 * Copies InputSmsCodeActivity's routed fields out of its launching Intent when ARouter injects it,
 * reading one extra per field under the field's own name.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.bean.LoginEntity;

public class InputSmsCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    InputSmsCodeActivity substitute = (InputSmsCodeActivity)target;
    // An absent int extra keeps the field's current value, 0 by default, while absent string or
    // serializable extras set the field to null.
    substitute.verSmsType = substitute.getIntent().getIntExtra("verSmsType", substitute.verSmsType);
    substitute.login_send_code = substitute.getIntent().getStringExtra("login_send_code");
    substitute.login_phone = substitute.getIntent().getStringExtra("login_phone");
    substitute.login_data = (LoginEntity.userInfo)substitute.getIntent().getSerializableExtra("login_data");
  }
}
