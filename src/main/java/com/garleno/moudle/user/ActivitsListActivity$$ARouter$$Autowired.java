/*
 * Copies route parameters into an ActivitsListActivity: inject casts the given target and sets its
 * userId field from the launching Intent's "userId" string extra, which is null when that extra is
 * absent.
 */
package com.garleno.moudle.user;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ActivitsListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ActivitsListActivity substitute = (ActivitsListActivity)target;
    substitute.userId = substitute.getIntent().getStringExtra("userId");
    
  }
}
