/*
 * Copies launch extras into a SquareContentDetailActivity when inject is called. The int fields
 * type and eventType keep their current values when the extra is absent. eventId is read with no
 * default, so it becomes null when missing.
 */
package com.garleno.moudle.square;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class SquareContentDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    SquareContentDetailActivity substitute = (SquareContentDetailActivity)target;
    substitute.type = substitute.getIntent().getIntExtra("type", substitute.type);

    substitute.eventType = substitute.getIntent().getIntExtra("eventType", substitute.eventType);

    substitute.eventId = substitute.getIntent().getStringExtra("eventId");

  }
}
