/*
 * Copies the "data" extra from the target activity's launch intent into its data field as a
 * NearbyEntity, after first fetching a serialization service from the router.
 */
package com.garleno.moudle.square;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.garleno.bean.NearbyEntity;

public class JoinListActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    JoinListActivity substitute = (JoinListActivity)target;
    // The field is null if the extra is absent, and the cast throws if the extra is another type.
    substitute.data = (NearbyEntity) substitute.getIntent().getSerializableExtra("data");
  }
}
