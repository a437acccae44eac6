/*
 * Fills the six routed string fields of the SMS-code screen from the launching Intent's extras,
 * each read under a key equal to the field name. An absent extra leaves its field null. The
 * serialization service is looked up, but none of these fields use it.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ThirdInputSmsCodeActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ThirdInputSmsCodeActivity substitute = (ThirdInputSmsCodeActivity)target;
    substitute.login_phone = substitute.getIntent().getStringExtra("login_phone");
    substitute.login_send_code = substitute.getIntent().getStringExtra("login_send_code");
    substitute.type = substitute.getIntent().getStringExtra("type");
    substitute.userIcon = substitute.getIntent().getStringExtra("userIcon");
    substitute.username = substitute.getIntent().getStringExtra("username");
    substitute.id = substitute.getIntent().getStringExtra("id");
  }
}
